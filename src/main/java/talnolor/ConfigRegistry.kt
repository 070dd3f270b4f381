package talnolor

class ConfigRegistry : RouteSearchPort {
    /**
     * Order decides the match: the first provider whose hasResults is true wins. The AVV tenant
     * (AvvConfigFactory) comes after the EasyConnect profile; PlatformConfigFactory,
     * MobileConfigFactory, DirectConfigFactory, OnlineConfigFactory, TariffConfigFactory and
     * ShopConfigFactory, whose tenants no file tells, are not listed.
     */
    val providers = listOf<RouteSearchPort>(
        ClientConfigFactory,
        GvhAuthorizationConfig,
        NlProfileFactory,
        AvvConfigFactory,
        TripConfigProvider,
    )

    override fun hasResults(
        organization: String,
        client: String,
        url: String,
        commonOptions: List<Option>
    ): Boolean {
        // Organization and client are lowercased so matching ignores case.
        return findConfig(
            organization.lowercase(), client.lowercase(), url, commonOptions
        ) != null
    }

    /**
     * Throws IllegalArgumentException when no provider matches. The lookup uses the url as given.
     * Only search gets trailing slashes stripped, so "a/b/" is searched as "a/b".
     */
    override fun search(
        organization: String,
        client: String,
        url: String,
        commonOptions: List<Option>
    ) = findConfig(
        organization.lowercase(),
        client.lowercase(),
        url,
        commonOptions
    )?.search(
        organization.lowercase(),
        client.lowercase(),
        url.trimEnd('/'),
        commonOptions
    ) ?: throw IllegalArgumentException("No matching configuration found for organization '$organization' and client '$client'.")

    fun findConfig(
        organization: String,
        client: String,
        url: String,
        commonOptions: List<Option>
    ): RouteSearchPort? {
        return providers.firstOrNull { provider: RouteSearchPort ->
            provider.hasResults(organization, client, url, commonOptions)
        }
    }
}
