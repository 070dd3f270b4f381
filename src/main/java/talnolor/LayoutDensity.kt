/*
 * Answers font scale and density from the source's current value on each call, and keeps the
 * layout content made most recently.
 */
package talnolor

class LayoutDensity : Density {
    
    var source: DensitySource = DensityDefaults.source
    
    var content: LayoutContent? = null
    
    
    override fun fontScale(): Float {
        return source.current().fontScale()
    }
    
    override fun density(): Float {
        return source.current().density()
    }
    
    /**
     * Creates a new content for [block] and stores it in [content].
     */
    fun createContent(block: LayoutScope.() -> Unit): LayoutContent {
        val newContent = LayoutContent()
        newContent.function = block
        // Any earlier content is overwritten.
        content = newContent
        return newContent
    }
    
}
