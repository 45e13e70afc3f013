/*
 * Shows one violation picked by its number, then lists the violations it relates to as tappable
 * rows. The number arrives in the fragment arguments under "violationNo" and is looked up in
 * DataSingleton.fullViolations. Each related row navigates to this same destination with the
 * related number, so tapping moves from one detail screen to the next.
 */
package app.brivetor.motor

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.fragment.app.Fragment

public class ViolationDetailFragment : Fragment() {
    /**
     * Casting activity to MainActivity throws ClassCastException if this fragment is hosted by any
     * other activity.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        (activity as MainActivity).supportActionBar?.title = "Chi tiết vi phạm"
        return inflater.inflate(R.layout.fragment_violationdetail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt yields 0 when the key is absent, and the result is null when there are no
        // arguments at all; first below throws NoSuchElementException when no violation has a
        // matching no.
        val violationNo = arguments?.getInt("violationNo")
        DataSingleton.fullViolations
                .first { it.no == violationNo }
                .let { violation ->
                    requireView().findViewById<TextView>(R.id.textEntities).text = violation.entities
                    requireView().findViewById<TextView>(R.id.textViolation).text = violation.violation
                    requireView().findViewById<TextView>(R.id.textFines).text = violation.fines
                    // The fines text gets the same color as the fines on each related row below.
                    requireView().findViewById<TextView>(R.id.textFines).setTextColor(Color.parseColor("#cb114e"))
                    requireView().findViewById<TextView>(R.id.textAdditionalPenalties).text = violation.additionalPenalties
                    requireView().findViewById<TextView>(R.id.textRemedial).text = violation.remedial
                    requireView().findViewById<TextView>(R.id.textOtherPenalties).text = violation.otherPenalties
                    // Results keep the order of fullViolations, not of relations, and a number
                    // listed twice in relations still gives each matching violation once.
                    val relatedViolations = DataSingleton.fullViolations.filter { r -> violation.relations.contains(r.no) }
                    if (relatedViolations.isNotEmpty()) {
                        for (relatedViolation in relatedViolations) {
                            // A related entry with empty violation text gets no row.
                            if (relatedViolation.violation == "") {
                                continue
                            }
                            // Inflated without a parent, so the row joins the screen only through
                            // the addView below.
                            val relatedView = layoutInflater.inflate(R.layout.topic_item_none_image, null)
                            relatedView.findViewById<TextView>(R.id.textLabel).text = relatedViolation.violation
                            relatedView.findViewById<TextView>(R.id.textSubtitleLabel).text = relatedViolation.fines
                            relatedView.findViewById<TextView>(R.id.textSubtitleLabel).setTextColor(Color.parseColor("#cb114e"))
                            requireView().findViewById<LinearLayout>(R.id.linearLayout).addView(relatedView)
                            // Each listener captures its own relatedViolation, so every row opens
                            // its own number under the same "violationNo" key this fragment reads.
                            relatedView.setOnClickListener {
                                val bundle = bundleOf(
                                        "violationNo" to relatedViolation.no
                                )
                                findNavController().navigate(
                                        R.id.action_ViolationDetailFragment_to_ViolationDetailFragment,
                                        bundle
                                )
                            }
                        }
                    }
                }
    }
}
