package talnolor

import okio.Path
import okio.Path.Companion.toPath

/** A file of the app as okio's [Path], the form DataStore's okio storage takes its file in. */
typealias FilePath = Path

/** The path [path], normalized when [normalize]. */
fun Path.Companion.fromString(path: String, normalize: Boolean): Path = path.toPath(normalize)

/** The owner of a DataStore whose file a loader (TimeReferenceLoader) names. */
class StoreDelegate<T>
