/*
 * Shows the signs of one sign type chosen through the navigation arguments. The type code selects
 * the matching entry in DataSingleton.fullSignTypes, whose name becomes the header. The index
 * selects a drawable named topic_sign_ plus that index, the same image the type list showed for
 * that row. A SignAdapter then lists only the signs whose type matches.
 */
package app.brivetor.motor

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * A simple [Fragment] subclass.
 */

class SignFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Setup toolbar title
        val supportActionBar = (activity as MainActivity).supportActionBar
        supportActionBar?.apply {
            title = "Biển báo"
        }

        return inflater.inflate(R.layout.fragment_sign, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both values are set by SignTypeFragment.choose; with no arguments symbolType is null, no
        // type matches, and first throws.
        val symbolType = arguments?.getString("signType");
        val typeIndex = arguments?.getInt("index");
        val fullSignType = DataSingleton.fullSignTypes.first { t -> t.code == symbolType };
        view.findViewById<TextView>(R.id.textSignType).text = fullSignType.displayedName;
        val res = context?.resources;
        // Example: index 2 gives topic_sign_2, the name SignTypeAdapter used for row 2.
        val mDrawableName = "topic_sign_$typeIndex"
        if (res != null) {
            // getIdentifier returns 0 when no drawable has that name.
            val resourceId = res.getIdentifier(mDrawableName,
                "drawable",
                context?.packageName)
            print(resourceId)
            view.findViewById<ImageView>(R.id.imageTopic).setImageResource(resourceId)
        }
        // Clears the card's color so only the image shows behind it.
        view.findViewById<CardView>(R.id.cardTopic).setCardBackgroundColor(Color.TRANSPARENT);
        // build adapter:
        val signAdapter = context?.let { SignAdapter(it, fullSignType) }

        // Set the adapter on the recycler view
        view.findViewById<RecyclerView>(R.id.signView).adapter = signAdapter;
    }


}
