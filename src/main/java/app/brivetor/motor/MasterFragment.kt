/*
 * Shows a practice pager of QuestionFragment pages for the topicCode argument, loads a banner ad
 * and sets the action bar title. By default it shows the questions whose topic equals topicCode.
 * Code 8 selects all required questions, 0 selects every question, and 88 selects the questions
 * listed in DataSingleton.wrongIndexes.
 */
package app.brivetor.motor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.tabs.TabLayout

class MasterFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_master, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when the fragment has no arguments.
        val topicCode = arguments?.getInt("topicCode")
        context?.let { MobileAds.initialize(it) {} }
        requireView().findViewById<AdView>(R.id.adViewHome).loadAd(AdRequest.Builder().build())
        // Every code except 88, including 0 and 8, needs a matching entry in fullTopics, because
        // first throws NoSuchElementException when nothing matches.
        if (topicCode != null && topicCode == 88)
            (activity as MainActivity).supportActionBar?.setTitle("Câu sai")
        else
            (activity as MainActivity).supportActionBar?.run { setTitle(DataSingleton.fullTopics.first { it.code == topicCode }.displayedName) }
        // The checks below replace this default, and only one of them can match a given code.
        var foundQuestions = DataSingleton.fullQuestions.filter { it.topic == topicCode }
        if (topicCode!= null && topicCode == 8)
            foundQuestions = DataSingleton.fullQuestions.filter { it.required>0 }
        if (topicCode!= null && topicCode == 0)
            foundQuestions = DataSingleton.fullQuestions
        if (topicCode!= null && topicCode == 88)
            foundQuestions = DataSingleton.fullQuestions.filter { DataSingleton.wrongIndexes.contains(it.index)}
        val adapter = MasterPagerAdapter(childFragmentManager, foundQuestions)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
    }
}
