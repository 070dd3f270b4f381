/*
 * Runs one stored image request through the loader and suspends until its result returns.
 */
package talnolor

class ImageLoadCoroutine(
    private val realImageLoader: RealImageLoader,
    private val imageRequest: ImageRequest,
) {
    public suspend fun enqueueJob(): Any? {
        return realImageLoader.execute(imageRequest, 0)
    }
}
