/*
 * STAND-IN for the vendor UI kit's empty card (eos.uptrade.ui_components, not served by a
 * registry): a card that shows the text its layout gives.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class EosUiEmptyCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
