/*
 * Supplies one QuestionExamFragment per exam question, passing its position, and titles each tab
 * as position over total, such as 1/25 for the first of 25; only the visible page is resumed.
 */
package app.brivetor.motor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class MasterExamPagerAdapter(fragmentManager: FragmentManager, private val questions: List<Question>) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return questions.size
    }

    override fun getItem(position: Int): Fragment {
        return QuestionExamFragment.newInstance(questions[position], position)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return "${position + 1}/${questions.size}"
    }
}
