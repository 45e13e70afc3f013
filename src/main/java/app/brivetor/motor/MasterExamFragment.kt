/*
 * Runs a timed exam. onViewCreated picks the question set, creates the shared answer arrays in
 * DataSingleton and pages through one QuestionExamFragment per question. A CountDownTimer started
 * in onViewCreated drives the clock. Each tick redraws the timer and score and stores the current
 * result text in DataSingleton. When time runs out, onFinish navigates to the result screen with
 * that text. calResultAns reads the answer arrays that the pages fill in, so those arrays must
 * exist before the pager is attached. Each teardown callback cancels the timer.
 */
package app.brivetor.motor

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.tabs.TabLayout

class MasterExamFragment : Fragment() {
    private lateinit var countdownTimer: CountDownTimer
    /**
     * True between startTimer and pauseTimer; onViewCreated reads it to decide whether to start a
     * new countdown.
     */
    private var isRunning:Boolean=false
    private var questions = listOf<Question>()
    /**
     * 99 selects a random exam; any other value is used as an exam number looked up in fullExams.
     */
    private var topicCode:Int = 99
    /**
     * Milliseconds left on the countdown, refreshed on each tick; calResultAns subtracts it from
     * the full duration to get elapsed time.
     */
    var timeInMilliSeconds = 0L

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Shows the submit action in the shared menu while this exam screen is displayed.
        DataSingleton.menu?.findItem(R.id.action_submit)?.isVisible=true
        return inflater.inflate(R.layout.fragment_master_exam, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Cancelling here and in the two callbacks below stops ticks, whose updateTextUI calls
        // requireView and would throw once the view is gone.
        pauseTimer()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        pauseTimer()
    }
    override fun onDestroy() {
        super.onDestroy()
        pauseTimer()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let { MobileAds.initialize(it) {} }
        requireView().findViewById<AdView>(R.id.adViewHome).loadAd(AdRequest.Builder().build())
        if(isRunning){
            pauseTimer()
        }
        else{
            // license.timer is multiplied into milliseconds, so a value of 600 starts a 600000 ms
            // countdown.
            timeInMilliSeconds = DataSingleton.license.timer*1000L
            startTimer(timeInMilliSeconds)
        }
        // The !! needs a topicCode argument; without arguments this line throws.
        topicCode = arguments?.getInt("topicCode")!!
        if(topicCode==99){
            (activity as MainActivity).supportActionBar?.setTitle("Đề thi ngẫu nhiên")
            val list = mutableListOf<Question>()
            // Each randQuestions entry adds num shuffled questions from its topic, so entries for
            // topic 1 with num 2 and topic 2 with num 3 give five questions, topic 1's first.
            for (topic in DataSingleton.license.randQuestions){
                list.addAll(DataSingleton.fullQuestions.filter { it.topic == topic.topicCode}.shuffled().take(topic.num))
            }
            questions=list.toList()
        }
        else{
            // Keeps the rows for this exam number whose licenseCode contains the current license
            // code; first() on the next line needs at least one such row.
            val examQuestions = DataSingleton.fullExams.filter { it.exam == topicCode && it.licenseCode.contains(DataSingleton.license.code) }
            (activity as MainActivity).supportActionBar?.setTitle("Đề thi số ${examQuestions.first().exam}")
            val questionNos = examQuestions.map { it.questionNo }
            // The resulting order follows fullQuestions, not the exam rows.
            questions = DataSingleton.fullQuestions.filter { questionNos.contains(it.index) }
        }
        // -1 marks an unanswered question, and calResultAns treats any negative saved answer that
        // way; index i of all three arrays refers to questions[i].
        DataSingleton.savedAnswers = IntArray(questions.size) { -1 }
        DataSingleton.savedCorrectAnswers = IntArray(questions.size) { -1 }
        DataSingleton.savedQuestionNos = questions.map { it.index }.toIntArray()
        val adapter = MasterExamPagerAdapter(childFragmentManager, questions)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            // instantiateItem hands back the fragment the adapter already holds for this position,
            // so update() reaches the page that just became visible.
            override fun onPageSelected(position: Int) {
                (adapter.instantiateItem(requireView().findViewById<ViewPager>(R.id.viewPager), position) as QuestionExamFragment).update()
            }
        })
    }
    private fun pauseTimer(){
        countdownTimer.cancel()
        isRunning=false
    }
    fun calResultAns():String{
        // The score counts questions whose correct flag is 1.
        val correctAnswer = DataSingleton.savedCorrectAnswers.filter { it==1}.count()
        var result = when (correctAnswer>=DataSingleton.license.pass){
            true-> "ĐẠT"
            else->"KHÔNG ĐẠT"
        }
        // A required question (required > 0) left unanswered or answered with a wrong option
        // forces a fail, even when the score reaches license.pass.
        for (question in questions.withIndex()){
            if(question.value.required > 0 && (DataSingleton.savedAnswers[question.index] < 0 || !question.value.answers[DataSingleton.savedAnswers[question.index]].correct)){
                result = "KHÔNG ĐẠT"
                break
            }
        }
        // The third line counts required questions answered correctly against all required
        // questions. The last line shows the elapsed time, which is the full duration minus the
        // time left.
        val answerResultStr = "Kết quả: $result\n" +
                "Điểm: $correctAnswer/${questions.count()}\n" +
                "Liệt: ${questions.withIndex().count{question ->  question.value.required > 0 && DataSingleton.savedAnswers[question.index] >= 0 && question.value.answers[DataSingleton.savedAnswers[question.index]].correct}}/${questions.filter{question->question.required>0}.count()}\n" +
                "Thời gian: ${formatTimer((DataSingleton.license.timer*1000L - timeInMilliSeconds))}"
        return answerResultStr
    }
    private fun startTimer(timeInSeconds:Long){
        // The argument is in milliseconds despite its name; a tick fires once a second.
        countdownTimer = object : CountDownTimer(timeInSeconds, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timeInMilliSeconds = millisUntilFinished
                updateTextUI()
            }

            override fun onFinish() {

                // On time-out, the result text built here goes to the result screen under the key
                // result.
                val bundle = bundleOf()
                bundle.putString("result", calResultAns())
                findNavController().navigate(
                    R.id.action_MasterExamFragment_to_ExamResultFragment, bundle
                )
            }
        }
        countdownTimer.start()
        isRunning=true
    }
    private fun formatTimer(timeInMilliSeconds:Long):String{
        val seconds = timeInMilliSeconds/1000L
        // 754000 ms is 754 s, shown as 12:34.
        return "${seconds/60L}:${seconds%60L}"
    }
    private fun updateTextUI(){
        requireView().findViewById<TextView>(R.id.textTimer).text = formatTimer(timeInMilliSeconds)
        requireView().findViewById<TextView>(R.id.textScore).text = "Điểm: ${DataSingleton.savedCorrectAnswers.filter { it==1 }.count()}"
        // Recomputed on every tick, and by QuestionExamFragment on every answer.
        DataSingleton.examResult=calResultAns()
        // Keeps the exam's topicCode alongside the result text.
        DataSingleton.examTopic=topicCode
    }
}
