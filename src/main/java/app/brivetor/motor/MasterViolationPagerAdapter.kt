/*
 * Provides three fixed pager pages. Each page is a new ViolationTypeFragment holding the same
 * delegate, and each position has its own fixed tab title.
 */
package app.brivetor.motor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class MasterViolationPagerAdapter(private val fragmentManager: FragmentManager, private val delegate: ITopicAdapterDelegate) : FragmentStatePagerAdapter(fragmentManager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
    override fun getCount(): Int {
        return 3
    }

    /**
     * position is not used, so the three pages differ only in their tab titles.
     */
    override fun getItem(position: Int): Fragment {
        val fragment = ViolationTypeFragment()
        fragment.delegate = delegate
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position){
            0 -> "Xe máy"
            1 -> "Xe hơi"
            // While getCount returns 3, no higher position is requested; the else branch only
            // makes the when complete.
            2 -> "Khác"
            else->""
        }
    }
}
