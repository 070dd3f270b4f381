package talnolor

import androidx.lifecycle.ViewModel

/** What FeatureViewModel is built from (FeatureViewModelInitializer resolves it lazily). */
interface FeatureDependency

/** The view model FeatureViewModelInitializer builds from its dependency. */
class FeatureViewModel(val dependency: FeatureDependency) : ViewModel()
