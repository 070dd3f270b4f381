package talnolor

import java.io.Serializable

/** Content outside the app that a message links to: a button with text and icon opens url. */
@kotlinx.serialization.Serializable
class ExternalContent(
    val text: String,
    val url: String,
    val iconName: String? = null,
) : Serializable
