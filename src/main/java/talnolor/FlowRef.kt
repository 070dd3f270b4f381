package talnolor

import kotlinx.coroutines.flow.Flow

/** A flow of a view model that screens read either directly or through [flow]. */
class FlowRef<T>(val flow: Flow<T>) : Flow<T> by flow
