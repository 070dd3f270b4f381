/*
 * Loads images bundled in the app's assets. The factory accepts only data whose subtitle is "file"
 * and whose first path segment is "android_asset". The fetcher drops that segment and opens the
 * remaining path through the asset manager. It then wraps the buffered stream in a disk-sourced
 * result whose MIME type is inferred from the same path.
 */
package talnolor

class AssetFetcher(
    private val source: LabelBundle,
    private val fetchContext: ImageRequestOptions
) : ImageFetcher {

    override suspend fun fetch(): FetchOutcome {
        // Segments such as ["android_asset", "img", "a.png"] lose their first entry and are joined
        // into the relative asset path "img/a.png".
        val pathSegments = UriUtils.pathSegments(source)
            .let { it.drop(1) }

        val fileUri = pathSegments
            .let { it.joinToString("/") }

        // The asset is opened right away, so a missing file makes AssetManager.open throw and the
        // exception leaves fetch unhandled.
        val assetSource = bufferedSource(
            inputStreamSource(fetchContext.context.assets.open(fileUri))
        )

        return SourceResult(
            source = StreamImageSource(
                assetSource,
                fetchContext.fileSystem,
                AssetPathMetadata(fileUri),
            ),
            mimeType = MimeTypes.fromPath(fileUri),
            dataSource = ImageDataSource.DISK,
        )
    }

    class AssetFetcherFactory : ImageFetcher.Factory<LabelBundle> {

        override fun create(data: LabelBundle, options: ImageRequestOptions, imageLoader: ImageLoaderService): ImageFetcher? {
            return if (data.subtitle == "file" &&
                UriUtils.pathSegments(data).firstOrNull() == "android_asset"
            ) {
                AssetFetcher(data, options)
            } else {
                null
            }
        }
    }
}
