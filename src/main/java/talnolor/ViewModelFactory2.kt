/*
 * Creates a FeatureViewModel from the lazily resolved dependency and ignores the creation extras.
 */
package talnolor

class FeatureViewModelInitializer(val dependency: Lazy<FeatureDependency>) : Function1<CreationExtras, Any> {
    override fun invoke(extras: CreationExtras): Any {
        return FeatureViewModel(dependency.value)
    }
}
