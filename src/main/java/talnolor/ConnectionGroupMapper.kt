package talnolor

import de.talnolor.model.ConnectionGroupConfiguration

object ConnectionGroupMapper {

    /**
     * Adds the group's product ids to [products] under the group's name and returns the group's
     * configuration with its icon out of [icons].
     */
    @Suppress("UNUSED_PARAMETER")
    fun toConfiguration(
        group: HciConnectionGroup,
        icons: List<HciIcon>,
        products: MutableMap<String?, MutableList<Int>>,
        common: HciCommon,
    ): ConnectionGroupConfiguration {
        products.getOrPut(group.name) { mutableListOf() }.addAll(group.productIds)
        return ConnectionGroupConfiguration(group.name, (ListUtils.getOrNull(icons, group.iconIndex) as HciIcon?)?.res)
    }
}
