/*
 * When invoked, copies the configured annotations onto the given serial descriptor builder.
 */
package talnolor

class DescriptorBuilderAction(private val config: DescriptorConfig) :
    (SerialDescriptorBuilder) -> Unit {
    override fun invoke(desc: SerialDescriptorBuilder) {
        desc.annotations = config.annotations
    }
}
