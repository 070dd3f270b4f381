package talnolor

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * View Holder for loading view item
 */
class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)
