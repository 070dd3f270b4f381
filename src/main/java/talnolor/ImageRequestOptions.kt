/*
 * Bundles the settings for one image load, covering size and scaling, caching and extra values,
 * into an immutable value whose equals, hashCode and toString each cover all ten constructor
 * properties.
 */
package talnolor

import android.content.Context
import coil3.Extras as ImageExtras
import coil3.request.CachePolicy as ImageCachePolicy
import coil3.size.Precision as ImagePrecision
import coil3.size.Scale as ImageScale
import coil3.size.Size as ImageSize
import okio.FileSystem as ImageFileSystem

class ImageRequestOptions(
    context: Context,
    size: ImageSize,
    scale: ImageScale,
    precision: ImagePrecision,
    diskCacheKey: String?,
    fileSystem: ImageFileSystem,
    memoryCachePolicy: ImageCachePolicy,
    diskCachePolicy: ImageCachePolicy,
    networkCachePolicy: ImageCachePolicy,
    extras: ImageExtras,
) {
    
    val context: Context
    
    val size: ImageSize
    
    val scale: ImageScale
    
    val precision: ImagePrecision
    
    /**
     * Null when no explicit disk cache key is set; hashCode then adds 0 for it and toString prints
     * null.
     */
    val diskCacheKey: String?
    val fileSystem: ImageFileSystem
    val memoryCachePolicy: ImageCachePolicy
    val diskCachePolicy: ImageCachePolicy
    val networkCachePolicy: ImageCachePolicy
    val extras: ImageExtras
    /**
     * Assigns each constructor argument to its property as given, without checks.
     */
    init {
        this.context = context
        this.size = size
        this.scale = scale
        this.precision = precision
        this.diskCacheKey = diskCacheKey
        this.fileSystem = fileSystem
        this.memoryCachePolicy = memoryCachePolicy
        this.diskCachePolicy = diskCachePolicy
        this.networkCachePolicy = networkCachePolicy
        this.extras = extras
    }
    
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is ImageRequestOptions) return false
        val options: ImageRequestOptions = o
        if (context != options.context) return false
        if (size != options.size) return false
        // Scale, precision and the three cache policies are Coil enums, so identity comparison
        // works for them; the other properties use equals.
        if (scale !== options.scale) return false
        if (precision !== options.precision) return false
        if (diskCacheKey != options.diskCacheKey) return false
        if (fileSystem != options.fileSystem) return false
        if (memoryCachePolicy !== options.memoryCachePolicy) return false
        if (diskCachePolicy !== options.diskCachePolicy) return false
        if (networkCachePolicy !== options.networkCachePolicy) return false
        return if (extras != options.extras) false else true
    }
    
    override fun hashCode(): Int {
        // Folds the ten properties with the usual 31 multiplier in declaration order, matching the
        // fields equals compares, so equal options hash alike. For example, with context, size,
        // scale and precision each hashing to 1 and no disk cache key, the running value goes 1,
        // 32, 993, 30784, 954304.
        var result: Int = context.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + scale.hashCode()
        result = 31 * result + precision.hashCode()
        result = 31 * result + if (diskCacheKey != null) diskCacheKey.hashCode() else 0
        result = 31 * result + fileSystem.hashCode()
        result = 31 * result + memoryCachePolicy.hashCode()
        result = 31 * result + diskCachePolicy.hashCode()
        result = 31 * result + networkCachePolicy.hashCode()
        result = 31 * result + extras.hashCode()
        return result
    }
    
    override fun toString(): String {
        // Prints under the label Options, listing every property in declaration order.
        return "Options(context=" + context.toString() + ", size=" + size + ", scale=" + scale + ", precision=" + precision + ", diskCacheKey=" + diskCacheKey + ", fileSystem=" + fileSystem + ", memoryCachePolicy=" + memoryCachePolicy + ", diskCachePolicy=" + diskCachePolicy + ", networkCachePolicy=" + networkCachePolicy + ", extras=" + extras.toString() + ")"
    }
}
