/*
 * Maps adapter positions to consecutive calendar days around a reference day, one text item per
 * day. There are pastLimit days before the reference day and futureLimit days after it. getDateAt
 * and indexOfDate are inverses that use the same reference choice and offset, and onBindViewHolder
 * uses getDateAt to fill each item.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.common.R
import de.talnolor.utils.DateFormatType
import de.talnolor.utils.DateTimeFormatter

class DatePagerAdapter(
    private val context: Context,
    private var referenceDate: DateValue,
    private val initialDate: DateValue,
    private val clickListener: View.OnClickListener?,
    private val requestedPastLimit: Int,
    private val requestedFutureLimit: Int
) : RecyclerView.Adapter<DatePagerAdapter.DateViewHolder>() {

    private val pastLimit: Int
    private val futureLimit: Int

    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    
    fun getDateAt(position: Int): DateValue {
        /**
         * The mutable referenceDate is used only when both requested limits are exactly -1; any
         * other combination anchors on initialDate. Position pastLimit is the reference day
         * itself: with the default of 730, position 730 gives offset 0 and position 0 gives 730
         * days earlier.
         */
        val referenceDate = if (requestedPastLimit == -1 && requestedFutureLimit == -1) this.referenceDate else initialDate
        return DateValueParser.plus(referenceDate, position - pastLimit, DateUnit.DAY)
    }
    
    fun indexOfDate(date: DateTimeValue): Int {
        val referenceDate = if (requestedPastLimit == -1 && requestedFutureLimit == -1) this.referenceDate else initialDate
        // The result is not clamped, so a date outside the range gives an index below 0 or at
        // least getItemCount(). For example, a date 3 days after the reference gives pastLimit +
        // 3.
        return pastLimit + DateValueParser.daysBetween(referenceDate, date.date)
    }

    override fun getItemCount(): Int {
        return pastLimit + 1 + futureLimit
    }

    override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
        val date: DateValue = getDateAt(position)
        val dateView = holder.itemView as TextView
        dateView.text = DateTimeFormatter.getDateString(date, dateView.context)
        dateView.contentDescription = dateView.context.getString(R.string.haf_descr_date_prefix) + " " + DateTimeFormatter.getDateString(
            date, dateView.context, DateFormatType.DESCRIPTION)
        // The bound date is stored on the view under tag_date, so code handling the shared click
        // listener can read it from the clicked view.
        dateView.setTag(R.id.tag_date, date)
        dateView.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.haf_date_viewpager_item, parent, false) as TextView
        itemView.setLayoutParams(
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        return DateViewHolder(itemView)
    }

    init {
        // Any negative request falls back to 730 days, so with defaults getItemCount() is 730 + 1
        // + 730 = 1461.
        this.pastLimit = if (requestedPastLimit > -1) requestedPastLimit else 730
        this.futureLimit = if (requestedFutureLimit > -1) requestedFutureLimit else 730
    }
}
