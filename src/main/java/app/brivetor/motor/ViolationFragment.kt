/*
 * Shows one law topic's header and the violations in it that match a second code, then opens the
 * detail screen for the one tapped. Both codes come from the fragment arguments. The header is
 * read from DataSingleton.fullLawTopics and the list is filtered from
 * DataSingleton.fullViolations. ViolationAdapter calls back into choose through the delegate
 * interface.
 */
package app.brivetor.motor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

public class ViolationFragment : Fragment(), IViolationAdapterDelegate {
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        (activity as MainActivity).supportActionBar?.title = "Luật giao thông"
        return inflater.inflate(R.layout.fragment_violation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both keys are read with getInt, which gives 0 for a missing key; first below throws
        // NoSuchElementException if no topic has this code.
        val topicCode = arguments?.getInt("topicCode")
        val code = arguments?.getInt("code")
        DataSingleton.fullLawTopics
                .first { it.code == topicCode }
                .let { topic ->
                    context?.resources?.getIdentifier("topic_$topicCode", "drawable", context?.packageName)
                            ?.let {
                                requireView().findViewById<ImageView>(R.id.imageTopic)
                                        .setImageResource(it)
                            }
                    val drawableView = requireView().findViewById<CardView>(R.id.cardTopic)
                    // Same formula as ViolationTypeAdapter, so this card matches the topic's row
                    // color there: with 5 topics, code 7 picks palette entry 2.
                    drawableView.setCardBackgroundColor(
                            DataSingleton.paletteColor[topicCode!! % DataSingleton.fullLawTopics.size]
                    )
                    requireView().findViewById<TextView>(R.id.textViolationType).text = topic.displayedName

                    // Both codes must match, so a violation in the right topic but with another
                    // code is left out.
                    val violations = DataSingleton.fullViolations.filter {
                        it.topicCode == topicCode && it.code == code
                    }
                    // Without a context the adapter is null, which leaves the list empty.
                    val adapter = context?.let { ViolationAdapter(it, violations, this) }
                    requireView().findViewById<RecyclerView>(R.id.violationView).adapter = adapter
                }
    }

    /**
     * Called by the adapter for a tapped item; the number goes under the key
     * ViolationDetailFragment reads.
     */
    override fun choose(violation: Violation) {
        val bundle = bundleOf(
                "violationNo" to violation.no
        )
        findNavController().navigate(R.id.action_ViolationFragment_to_ViolationDetailFragment, bundle)
    }
}
