package talnolor

import androidx.core.content.FileProvider

/** The library's file providers: files of the app's cache handed to other apps' viewers. */
open class BaseFileProvider : FileProvider()
