/*
 * Builds image cache keys for file-like LabelBundle data by appending the file's last-modified
 * time to the data's string form, so a changed file gets a new key; every other case returns null.
 */
package talnolor

import okio.Path.Companion.toPath

class ImageCacheKeyFactory: CacheKeyFactory {
    override fun buildCacheKey(data: Any, options: ImageRequestOptions): String? {
        val test = data as LabelBundle

        if((test.subtitle == null || test.subtitle == "file") && test.badge != null ) {
            // A bundle whose subtitle is "file" and whose first path segment is "android_asset"
            // gets no key.
            if (test.subtitle != "file" || LabelBundles.pathSegments(test).firstOrNull() != "android_asset") {
                if (RequestExtras.get(options, FileCacheKeys.addLastModified)) {
                    val path = LabelBundles.filePath(data)
                    if (path != null) {
                        // lastModifiedAtMillis is nullable, in which case the key ends in "-null".
                        val file = options.fileSystem.metadata(path.toPath(false))
                        val d = file.lastModifiedAtMillis
                        return "$data-$d"

                    }


                }
            }
            return null
        }
        return null
    }
}
