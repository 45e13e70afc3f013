package app.brivetor.motor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

/**
 * Taps are reported to delegate with the type and its position.
 */
class SignTypeAdapter(
        private val context: Context,
        private val topics: List<SignType>,
        private val delegate: ISignTypeAdapterDelegate
    ) :
    RecyclerView.Adapter<SignTypeAdapter.ViewHolder>() {


    inner class ViewHolder(
            listItemView: View
        ) : RecyclerView.ViewHolder(listItemView) {
            val textLabel = itemView.findViewById<TextView>(R.id.textLabel)
            val textSubtitleLabel = itemView.findViewById<TextView>(R.id.textSubtitleLabel)
            var imageTopic = itemView.findViewById<ImageView>(R.id.imageTopic)
            var cardTopic = itemView.findViewById<CardView>(R.id.cardTopic)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context

        // Create a layout inflater and store it into a variable
        val inflater = LayoutInflater.from(context)

        // Inflate the layout described by R.layout.topic_item
        //  call it contactView
        val contactView = inflater.inflate(R.layout.topic_item, parent, false)

        // Return a new viewHolder (the parameter for the constuctor)
        return ViewHolder(contactView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // display the data at the specified position (appropriate setters for the views
        //   in the view holder( which holds the views from the itemview)
        val topic = topics[position];

        val textLabel = viewHolder.textLabel
        val textSubtitleLabel = viewHolder.textSubtitleLabel
        val imageTopic = viewHolder.imageTopic

        textLabel.text = topic.displayedName
        textSubtitleLabel.text = topic.subTitle

        val res = context?.resources;
        // The image follows list position, e.g. position 0 uses "topic_sign_0", so the order of
        // topics must match the drawable numbering.
        val mDrawableName = "topic_sign_$position"
        if (res != null) {
            val resourceId = res.getIdentifier(mDrawableName,
                "drawable",
                context?.packageName)
            imageTopic.setImageResource(resourceId)
        }

        // The listener is set on every bind so a reused holder reports its current topic.
        viewHolder.itemView.setOnClickListener{
            delegate.choose(topic, position);
        }
        // Removes the background that topic_item sets for the icon.
        imageTopic.setBackgroundResource(0);




    }

    override fun getItemCount(): Int {
        // Return the size of THE data in our set
        return topics.size
    }

}
