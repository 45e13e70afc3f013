/*
 * Feeds a list of questions to a pager as QuestionFragment pages, one per question. Each tab is
 * titled position over total, so index 2 of 40 reads 3/40; only the current page is resumed.
 */
package app.brivetor.motor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class MasterPagerAdapter(fragmentManager: FragmentManager, private val questions: List<Question>) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return questions.size
    }

    override fun getItem(position: Int): Fragment {
        return QuestionFragment.newInstance(questions[position])
    }

    override fun getPageTitle(position: Int): CharSequence {
        return "${position + 1}/${questions.size}"
    }
}
