/*
 * Titles the action bar for the quick-answer tips and inflates their fixed layout; the cast at
 * view creation means it can only run inside MainActivity.
 */
package app.brivetor.motor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Shows the quick-answer tips of TopicFragment's last card.
 */
class TipFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as MainActivity).supportActionBar?.title = "Mẹo trả lời nhanh"
        return inflater.inflate(R.layout.fragment_tip, container, false)
    }
}
