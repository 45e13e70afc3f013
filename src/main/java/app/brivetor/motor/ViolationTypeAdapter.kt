/*
 * Binds law topics to RecyclerView rows that show a name, a drawable picked by topic code and a
 * card color from DataSingleton.paletteColor, and it reports taps to its delegate. The
 * RecyclerView asks onCreateViewHolder for row views and onBindViewHolder fills each one by
 * position. getItemCount sets how many positions there are.
 */
package app.brivetor.motor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

public class ViolationTypeAdapter(private val context: Context, private val topics: List<Topic>, private val delegate: IViolationTypeAdapterDelegate): RecyclerView.Adapter<ViolationTypeAdapter.ViewHolder>() {

    /**
     * Finds the three child views once per created row, so later binds reuse them.
     */
    inner class ViewHolder(listItemView: View): RecyclerView.ViewHolder(listItemView) {
        val textLabel: TextView = itemView.findViewById(R.id.textLabel)
        var imageTopic: ImageView = itemView.findViewById(R.id.imageTopic)
        var cardTopic: CardView = itemView.findViewById(R.id.cardTopic)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViolationTypeAdapter.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to the RecyclerView.
        val contactView = inflater.inflate(R.layout.topic_item_only_label, parent, false)
        return ViewHolder(contactView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val topic = topics[position]
        val textLabel = viewHolder.textLabel
        textLabel.text = topic.displayedName
        val imageView = viewHolder.imageTopic
        context.resources?.let {
            // A missing "topic_<code>" drawable gives identifier 0.
            imageView.setImageResource(it.getIdentifier("topic_${topic.code}", "drawable", context.packageName))
        }
        val cardView = viewHolder.cardTopic
        // The index is the topic code modulo the list size, so code 4 with 3 topics gives entry 1.
        // paletteColor needs at least as many entries as there are topics.
        cardView.setCardBackgroundColor(DataSingleton.paletteColor[topic.code % topics.size])

        // A new listener is set on each bind and replaces the one left from the row's earlier
        // topic.
        viewHolder.itemView.setOnClickListener {
            delegate.choose(topic)
        }
    }

    override fun getItemCount() = topics.size
}
