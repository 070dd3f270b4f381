package talnolor

import androidx.core.content.FileProvider

/** The library parts' file providers: each shares files of its own paths (its manifest entry names them). */
open class BaseFileProvider : FileProvider()
