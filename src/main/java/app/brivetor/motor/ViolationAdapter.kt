/*
 * Lists violations with one row per entry and no extra rows. Each row shows the violation text as
 * the title and the fines in red beneath it. Tapping a row passes that violation to the delegate's
 * choose.
 */
package app.brivetor.motor

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ViolationAdapter(private val context: Context, private val violations: List<Violation>, private val delegate: IViolationAdapterDelegate) : RecyclerView.Adapter<ViolationAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        // Uses the row layout without an image, so the holder binds only the two text views.
        val contactView = inflater.inflate(R.layout.topic_item_none_image, parent, false)
        return ViewHolder(contactView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val violation: Violation = violations[position]
        val textLabel = viewHolder.textLabel
        val textSubtitleLabel = viewHolder.textSubtitleLabel
        textLabel.text = violation.violation
        textSubtitleLabel.text = violation.fines
        // The red is set on every bind, so a recycled row cannot keep an older colour.
        textSubtitleLabel.setTextColor(Color.parseColor("#cb114e"))
        viewHolder.itemView.setOnClickListener { delegate.choose(violation) }

    }

    // Return the total count of items
    override fun getItemCount(): Int {
        // An empty list shows no rows.
        return violations.size
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    inner class ViewHolder(listItemView: View) : RecyclerView.ViewHolder(listItemView) {
        val textLabel: TextView = itemView.findViewById(R.id.textLabel)
        val textSubtitleLabel: TextView = itemView.findViewById(R.id.textSubtitleLabel)
    }
}
