package talnolor

import android.graphics.drawable.Drawable
import android.widget.CompoundButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.ui.view.ProductCheckBox

/** A map layer the user can show or hide: its name, icon and whether it is shown. */
data class LayerItem(val id: String, val text: String, val productIcon: Drawable?, val isChecked: Boolean)

/** Hears a layer switched on or off. */
fun interface OnCheckedChangeListener {
    fun onCheckedChanged(item: LayerItem, checked: Boolean)
}

/** Rows are the same layer by id, unchanged when all fields are equal. */
object ProductDiffCallback : DiffUtil.ItemCallback<LayerItem>() {
    override fun areItemsTheSame(oldItem: LayerItem, newItem: LayerItem) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: LayerItem, newItem: LayerItem) = oldItem == newItem
}

/** Finds a layer row's check box and hands its user changes, with the row's layer, to [listener]. */
class ProductCheckBoxInitializer(
    private val itemView: android.view.View,
    private val listener: OnCheckedChangeListener,
    private val holder: RecyclerView.ViewHolder,
) : () -> ProductCheckBox {
    override fun invoke(): ProductCheckBox = itemView.requireViewById<ProductCheckBox>(R.id.check_layer).apply {
        setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { button, checked ->
            val adapter = holder.bindingAdapter as? MapLayerSelectAdapter ?: return@OnCheckedChangeListener
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION && adapter.currentList[position].isChecked != checked) listener.onCheckedChanged(adapter.currentList[position], checked)
        })
    }
}
