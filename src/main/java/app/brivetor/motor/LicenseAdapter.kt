/*
 * Shows every entry of DataSingleton.fullLicenses as a card, followed by one extra row that clears
 * history. Each bind loads the card's image from assets, tints it from DataSingleton.paletteColor,
 * and ticks only the row whose code matches DataSingleton.license. Clicks go to the delegate. A
 * license row first updates the shared selection and then calls refresh. The extra row calls
 * reset.
 */
package app.brivetor.motor

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import java.io.InputStream

class LicenseAdapter(
        private val context: Context,
        val delegate: ILicenseAdapterDelegate
) :
        RecyclerView.Adapter<LicenseAdapter.ViewHolder>() {
    inner class ViewHolder(listItemView: View) : RecyclerView.ViewHolder(listItemView) {
        val textLabel: TextView = itemView.findViewById(R.id.textLabel)
        val textSubtitleLabel: TextView = itemView.findViewById(R.id.textSubtitleLabel)
        var imageTopic: ImageView = itemView.findViewById(R.id.imageTopic)
        var imageCheck: ImageView = itemView.findViewById(R.id.imageCheck)
        var cardTopic: CardView = itemView.findViewById(R.id.cardTopic)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.topic_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count is one more than the number of licenses, for the trailing reset row. With
        // three licenses, positions 0 to 2 are licenses and position 3 is the reset row.
        return DataSingleton.fullLicenses.size + 1
    }
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val textLabel = viewHolder.textLabel
        val textSubtitleLabel = viewHolder.textSubtitleLabel
        val imageTopic = viewHolder.imageTopic
        val imageCheck = viewHolder.imageCheck
        val cardTopic = viewHolder.cardTopic
        // Recycled rows keep the previous row's tick, so it is cleared before each bind.
        imageCheck.setImageDrawable(null)
        // The item after the last license resets the history
        if(position == DataSingleton.fullLicenses.size) {
            textLabel.text = "Xoá lịch sử thi"
            textSubtitleLabel.text = "Xoá tất lịch sử sử dụng ứng dụng"
            val ims: InputStream = context.assets.open("reset.png")
            val drawable = ims.use { Drawable.createFromStream(it, null) }
            imageTopic.setImageDrawable(drawable)
            // Here the position equals the size, so the colour index is 0 and the reset row reuses
            // the first card's colour. With 3 licenses, 3 % 3 = 0. The modulus is the license
            // count, so at least one license must exist.
            cardTopic.setCardBackgroundColor(DataSingleton.paletteColor[position % DataSingleton.fullLicenses.size])
            viewHolder.itemView.setOnClickListener { delegate.reset() }
        } else {
            val license = DataSingleton.fullLicenses[position]
            // Only the selected license gets a tick, and the clear above keeps recycled rows from
            // showing a stale one.
            if(license.code == DataSingleton.license.code) {
                imageCheck.setImageResource(R.drawable.tick)
            }

            textLabel.text = license.code
            textSubtitleLabel.text = license.display
            // The asset name is built from the code, so code A1 loads license_A1.png.
            // AssetManager.open throws IOException when no such file exists.
            val ims: InputStream = context.assets.open("license_${license.code}.png")
            // use closes the stream once the drawable is decoded, even if decoding throws.
            val drawable = ims.use { Drawable.createFromStream(it, null) }
            imageTopic.setImageDrawable(drawable)
            cardTopic.setCardBackgroundColor(DataSingleton.paletteColor[position % DataSingleton.fullLicenses.size])
            viewHolder.itemView.setOnClickListener {
                // The global selection is set first, so it is already current when refresh runs.
                DataSingleton.license = DataSingleton.fullLicenses[position]
                delegate.refresh(license)
            }
        }
    }
}
