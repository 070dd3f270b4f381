package talnolor

import android.os.Parcelable

/**
 * Text shown in the UI, kept in a form that can be parcelled with a dialog.
 */
interface UiText : Parcelable

/** The text entries of dialogs are [UiText]s. */
typealias UiTextEntry = UiText
