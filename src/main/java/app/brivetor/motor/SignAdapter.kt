package app.brivetor.motor

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The sign list is filtered once, at construction, so later changes to DataSingleton.fullSign do
 * not show until a new adapter is made.
 */
class SignAdapter(
        private val context: Context,
        private val signType: SignType
    ) :
    RecyclerView.Adapter<SignAdapter.ViewHolder>() {

    // Keep only the signs belonging to the given sign type
    private val signs = DataSingleton.fullSign.filter { sign -> sign.signType == signType.code };

    inner class ViewHolder(
            listItemView: View
        ) : RecyclerView.ViewHolder(listItemView) {
            val textLabel: TextView = itemView.findViewById(R.id.textLabel)
            val textSubtitleLabel: TextView = itemView.findViewById(R.id.textSubtitleLabel)
            var imageTopic: ImageView = itemView.findViewById(R.id.imageTopic)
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
        val sign: Sign = signs[position]
        val textLabel = viewHolder.textLabel
        val textSubtitleLabel = viewHolder.textSubtitleLabel
        val imageTopic = viewHolder.imageTopic


        textLabel.text = sign.name
        textSubtitleLabel.text = sign.detail
        // For example, image "12" opens "sign12.png" from assets. open() throws if the file is
        // missing.
        val ims = context.assets.open("sign" + sign.image + ".png")
        val d = ims.use { Drawable.createFromStream(it, null) }
        imageTopic.setImageDrawable(d)
        // Fixed 200×200 pixels, set again on every bind because holders are reused.
        imageTopic.layoutParams.height = 200
        imageTopic.layoutParams.width = 200
        // Removes the background that topic_item sets for the icon.
        imageTopic.setBackgroundResource(0)
    }

    override fun getItemCount(): Int {
        // Return the size of THE data in our set
        return signs.size
    }


}
