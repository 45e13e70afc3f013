/*
 * Shows each Topic as a topic_item card with its name and subtitle, and picks the subtitle color
 * and icon from pass or fail text in that subtitle. A tap forwards the bound Topic to the
 * delegate's choose; ExamFragment, as delegate, uses it to navigate with the topic code.
 */
package app.brivetor.motor

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

class ExamAdapter(private val topics: List<Topic>, private val delegate: ITopicAdapterDelegate) :
    RecyclerView.Adapter<ExamAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Inflate the custom layout
        val contactView = inflater.inflate(R.layout.topic_item, parent, false)

        // Return a new holder instance
        return ViewHolder(contactView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val topic: Topic = topics[position]
        val textLabel = viewHolder.textLabel
        val textSubtitleLabel = viewHolder.textSubtitleLabel
        val imageTopic = viewHolder.imageTopic
        val cardTopic = viewHolder.cardTopic
        textLabel.text = topic.displayedName
        textSubtitleLabel.text = topic.subTitle
        // Gray text and the uncheck icon are reset on every bind because a recycled holder may
        // still show a previous item's pass or fail styling.
        textSubtitleLabel.setTextColor(Color.GRAY)
        imageTopic.setImageResource(R.drawable.uncheck)
        // The fail text is checked first because KHÔNG ĐẠT also contains ĐẠT. A subtitle such as
        // Chưa hoàn thành matches neither and keeps the defaults.
        if (topic.subTitle.contains("KHÔNG ĐẠT")) {
            textSubtitleLabel.setTextColor(Color.parseColor("#cb114e"))
            imageTopic.setImageResource(R.drawable.wrongcheck)
        } else if (topic.subTitle.contains("ĐẠT")) {
            textSubtitleLabel.setTextColor(Color.parseColor("#0fa05d"))
            imageTopic.setImageResource(R.drawable.check)
        }
        cardTopic.setCardBackgroundColor(Color.TRANSPARENT)
        // The listener captures this position's Topic and replaces any listener set when the
        // holder was bound before.
        viewHolder.itemView.setOnClickListener { delegate.choose(topic) }
    }

    override fun getItemCount(): Int {
        return topics.size
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    inner class ViewHolder(listItemView: View) : RecyclerView.ViewHolder(listItemView) {
        val textLabel: TextView
        val textSubtitleLabel: TextView
        var imageTopic: ImageView
        var cardTopic: CardView

        init {
            textLabel = itemView.findViewById(R.id.textLabel)
            textSubtitleLabel = itemView.findViewById(R.id.textSubtitleLabel)
            imageTopic = itemView.findViewById(R.id.imageTopic)
            cardTopic = itemView.findViewById(R.id.cardTopic)
        }
    }
}
