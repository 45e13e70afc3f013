package app.brivetor.motor

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows one card per topic, then one extra card for quick-answer tips at position topics.size.
 */
class TopicAdapter(
    private val topics: List<Topic>,
    private val delegate: ITopicAdapterDelegate,
    private val tipDelegate: ITipAdapterDelegate
) : RecyclerView.Adapter<TopicAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        val contactView = inflater.inflate(R.layout.topic_item, parent, false)
        return ViewHolder(contactView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val textLabel = viewHolder.textLabel
        val textSubtitleLabel = viewHolder.textSubtitleLabel
        val imageTopic = viewHolder.imageTopic
        val cardTopic = viewHolder.cardTopic
        // A recycled holder may still show the code-8 topic's red, so the layout's black comes back first.
        textLabel.setTextColor(Color.BLACK)
        // The tips card sits at index topics.size, so it must be handled before topics[position],
        // which would throw out of range.
        if (position == topics.size) {
            textLabel.text = "Mẹo trả lời nhanh"
            textSubtitleLabel.text = "Không khuyến khích. Bạn nên học thuộc lòng và nắm vững lý thuyết vì sẽ giúp ích cho bạn sau này"
            // Topic images are consecutive drawable ids starting at the first topic image
            imageTopic.setImageResource(R.drawable.question_topic_0 + position)
            cardTopic.setCardBackgroundColor(DataSingleton.paletteColor[6])
            viewHolder.itemView.setOnClickListener { tipDelegate.openTips() }
            return
        }

        val topic = topics[position]
        textLabel.text = topic.displayedName
        if (topic.code == 8) textLabel.setTextColor(Color.parseColor("#cb114e"))
        textSubtitleLabel.text = topic.subTitle + " câu"
        imageTopic.setImageResource(R.drawable.question_topic_0 + position)
        // Position is always below topics.size here, so the palette index equals the position.
        cardTopic.setCardBackgroundColor(DataSingleton.paletteColor[position % topics.size])
        viewHolder.itemView.setOnClickListener { delegate.choose(topic) }
    }

    // Return the total count of items
    override fun getItemCount(): Int {
        // The +1 is the trailing tips card bound in onBindViewHolder.
        return topics.size + 1
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    inner class ViewHolder(listItemView: View) : RecyclerView.ViewHolder(listItemView) {
        val textLabel: TextView = itemView.findViewById(R.id.textLabel)
        val textSubtitleLabel: TextView = itemView.findViewById(R.id.textSubtitleLabel)
        var imageTopic: ImageView = itemView.findViewById(R.id.imageTopic)
        var cardTopic: CardView = itemView.findViewById(R.id.cardTopic)

    }
}
