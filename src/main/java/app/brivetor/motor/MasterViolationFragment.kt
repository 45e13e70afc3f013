package app.brivetor.motor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * Traffic-law screen: three tabs (Xe máy, Xe hơi, Khác) of law topics. A chosen topic opens its
 * violations for the selected tab, whose position is the violations' code.
 */
class MasterViolationFragment : Fragment(), ITopicAdapterDelegate {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_master, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = MasterViolationPagerAdapter(childFragmentManager, this)
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)
    }

    override fun choose(topic: Topic) {
        val bundle = bundleOf(
            "topicCode" to topic.code,
            "code" to requireView().findViewById<ViewPager>(R.id.viewPager).currentItem
        )
        findNavController().navigate(R.id.action_MasterViolationFragment_to_ViolationFragment, bundle)
    }
}
