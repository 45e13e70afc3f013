/*
 * Robolectric tests that drive the exam screens through the Screens helpers. They cover four
 * things: how a random exam is drawn, how answers lock, how submission and its result boxes work,
 * and how each exam set's saved result comes back. JUnit builds a new instance for each test, so
 * every test starts the app afresh. To choose which button is right or wrong, the tests read
 * DataSingleton's drawn question numbers, given answers and right flags directly; the app fills
 * these as it runs.
 */
package app.brivetor.motor

import android.content.Context
import android.graphics.Color
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.brivetor.motor.Screens.answer
import app.brivetor.motor.Screens.answerButtons
import app.brivetor.motor.Screens.barTitle
import app.brivetor.motor.Screens.label
import app.brivetor.motor.Screens.menu
import app.brivetor.motor.Screens.row
import app.brivetor.motor.Screens.screen
import app.brivetor.motor.Screens.tap
import app.brivetor.motor.Screens.text
import com.google.android.flexbox.FlexboxLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExamTest {
    /**
     * Activity.getPreferences opens the file named after the activity's class, which is the same
     * MainActivity file that the other tests open by name.
     */
    private val home = Screens.start()
    private val preferences = home.getPreferences(Context.MODE_PRIVATE)

    /**
     * The pager adapter's count is the number of question pages in the exam shown now.
     */
    private fun pagerSize() = home.screen.requireView().findViewById<ViewPager>(R.id.viewPager).adapter!!.count

    @Test
    fun randomExamDrawsTheLicencesQuestionsTimesAndLocksEachAnswer() {
        home.tap(R.id.imageView1)
        assertTrue(home.screen is MasterExamFragment)
        assertEquals("Đề thi ngẫu nhiên", home.barTitle)
        assertTrue(home.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_submit).isVisible)
        // The total page count must equal the sum of every topic's quota, and the loop below
        // checks each topic on its own. It maps every drawn number back to its question's topic
        // and counts the matches.
        assertEquals(DataSingleton.license.randQuestions.sumOf { it.num }, pagerSize())
        DataSingleton.license.randQuestions.forEach { rand ->
            val drawn = DataSingleton.savedQuestionNos.count { no -> DataSingleton.fullQuestions.first { it.index == no }.topic == rand.topicCode }
            assertEquals(rand.num, drawn)
        }

        // A wrong answer must lock every button, colour the given one red and the right one green,
        // and record the question as wrong both in memory and in preferences.
        home.answer(0, correct = false)
        val question = DataSingleton.fullQuestions.first { it.index == DataSingleton.savedQuestionNos[0] }
        val buttons = home.answerButtons(0)
        assertTrue(buttons.none { it.isEnabled })
        assertEquals(Color.parseColor("#cb114e"), buttons[DataSingleton.savedAnswers[0]].currentTextColor)
        assertEquals(Color.parseColor("#008209"), buttons[question.answers.indexOfFirst { it.correct }].currentTextColor)
        assertTrue(question.index in DataSingleton.wrongIndexes)
        // The stored wrong-answer list is comma-separated; the test only requires this question's
        // index to lead it.
        assertTrue(preferences.getString(home.getString(R.string.saved_wrong_answer_key), "")!!.startsWith("${question.index},"))

        home.answer(1, correct = true)
        // One idle second must move the countdown into the 14:5x range, and the score counts the
        // single right answer given so far.
        Screens.idle(1)
        assertTrue(home.text(R.id.textTimer).startsWith("14:5"))
        assertEquals("Điểm: 1", home.text(R.id.textScore))
    }

    @Test
    fun submitShowsTheVerdictScoreAndBoxesThatOpenTheAnswerGiven() {
        home.tap(R.id.imageView1)
        // The first question that is not required is the one missed. This costs one point without
        // failing a required question, so a 25-page exam must still pass with 24/25.
        val wrong = DataSingleton.savedQuestionNos.indexOfFirst { no -> DataSingleton.fullQuestions.first { it.index == no }.required == 0 }
        for (position in 0 until pagerSize()) home.answer(position, correct = position != wrong)
        home.menu(R.id.action_submit)

        assertTrue(home.screen is ExamResultFragment)
        assertEquals("ĐẠT", home.text(R.id.textResult))
        assertTrue(home.text(R.id.textScore).contains("Điểm: 24/25"))
        // The random exam's result is stored under exam number 99 for licence A1, in the same key
        // format the exam sets use.
        assertTrue(preferences.getString("saved_license_A1_exam_99_result", "")!!.contains("Kết quả: ĐẠT"))
        val boxes = home.screen.requireView().findViewById<FlexboxLayout>(R.id.containerLayout)
        assertEquals(25, boxes.childCount)

        // Tapping the missed question's box opens it read-only, with the answer that was given in
        // red and the right one checked.
        boxes.getChildAt(wrong).performClick()
        Screens.idle()
        assertTrue(home.screen is QuestionFragment)
        val question = DataSingleton.fullQuestions.first { it.index == DataSingleton.savedQuestionNos[wrong] }
        assertEquals(question.text, home.text(R.id.textQuestion))
        val group = home.screen.requireView().findViewById<RadioGroup>(R.id.radioGroup)
        val given = group.getChildAt(DataSingleton.savedAnswers[wrong]) as RadioButton
        assertEquals(Color.parseColor("#cb114e"), given.currentTextColor)
        assertTrue((group.getChildAt(question.answers.indexOfFirst { it.correct }) as RadioButton).isChecked)

        home.onBackPressed()
        Screens.idle()
        // Two backs leave the result screen and the exam; the home screen's wrong count must then
        // show the one miss.
        home.onBackPressed()
        Screens.idle()
        assertTrue(home.screen is FirstFragment)
        assertEquals("1 câu sai", home.text(R.id.textView6))
    }

    @Test
    fun examSetsListTheLicencesExamsWithTheirSavedResults() {
        home.tap(R.id.imageView2)
        // A1 has two exam sets, and neither has a saved result yet.
        assertEquals("Chưa hoàn thành", home.row(R.id.examView, 0).label(R.id.textSubtitleLabel))
        assertEquals(2, home.screen.requireView().findViewById<RecyclerView>(R.id.examView).adapter!!.itemCount)

        home.row(R.id.examView, 0).performClick()
        Screens.idle()
        assertEquals("Đề thi số 1", home.barTitle)
        // Set 1 draws question numbers 1 to 25 in order.
        assertEquals((1..25).toList(), DataSingleton.savedQuestionNos.toList())
        for (position in 0 until pagerSize()) home.answer(position, correct = true)
        home.menu(R.id.action_submit)
        assertEquals("ĐẠT", home.text(R.id.textResult))
        home.onBackPressed()
        Screens.idle()

        home.tap(R.id.imageView2)
        home.row(R.id.examView, 1).performClick()
        Screens.idle()
        assertEquals("Đề thi số 2", home.barTitle)
        // Set 2 draws numbers 3 to 25, which is 23 questions. None are answered, so when the
        // countdown runs out after license.timer idle seconds the exam submits itself and fails.
        assertEquals((3..25).toList(), DataSingleton.savedQuestionNos.toList())
        Screens.idle(DataSingleton.license.timer.toLong())
        assertTrue(home.screen is ExamResultFragment)
        assertEquals("KHÔNG ĐẠT", home.text(R.id.textResult))
        home.onBackPressed()
        Screens.idle()

        home.tap(R.id.imageView2)
        // Back on the list, each set shows its stored verdict, and a failed set's subtitle is red.
        assertTrue(home.row(R.id.examView, 0).label(R.id.textSubtitleLabel).contains("Kết quả: ĐẠT"))
        val failed = home.row(R.id.examView, 1).findViewById<TextView>(R.id.textSubtitleLabel)
        assertTrue(failed.text.contains("KHÔNG ĐẠT"))
        assertEquals(Color.parseColor("#cb114e"), failed.currentTextColor)
    }

    @Test
    fun passNeedsThePassMarkAndEveryRequiredQuestionRight() {
        home.tap(R.id.imageView2)
        home.row(R.id.examView, 0).performClick()
        Screens.idle()
        // Set 1 is opened only to get a live MasterExamFragment whose calResultAns can be called
        // directly.
        val exam = home.screen as MasterExamFragment
        // The helper writes answers straight into DataSingleton. Each required question gets the
        // `required` value: 1 means right, 0 means wrong, -1 means unanswered. Each other question
        // is right only if its position is below `score`. The helper then returns the first line
        // of the verdict. For example, verdict(25, 0) makes every ordinary question right and
        // every required one wrong, and it must fail.
        fun verdict(score: Int, required: Int): String {
            DataSingleton.fullQuestions.filter { it.index in DataSingleton.savedQuestionNos }.forEachIndexed { position, question ->
                val right = if (question.required > 0) required else if (position < score) 1 else 0
                // The answer index is the first answer whose correct flag matches the wanted
                // outcome; -1 marks an unanswered question.
                DataSingleton.savedAnswers[position] = if (right < 0) -1 else question.answers.indexOfFirst { it.correct == (right == 1) }
                DataSingleton.savedCorrectAnswers[position] = right
            }
            return exam.calResultAns().lines().first()
        }
        assertEquals("Kết quả: ĐẠT", verdict(score = 25, required = 1))
        assertEquals("Kết quả: ĐẠT", verdict(score = DataSingleton.license.pass, required = 1))
        assertEquals("Kết quả: KHÔNG ĐẠT", verdict(score = DataSingleton.license.pass - 1, required = 1))
        assertEquals("Kết quả: KHÔNG ĐẠT", verdict(score = 25, required = 0))
        assertEquals("Kết quả: KHÔNG ĐẠT", verdict(score = 25, required = -1))
    }
}
