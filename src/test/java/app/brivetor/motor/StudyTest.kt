/*
 * Robolectric tests for the study screens: topic review, the quick-answer tips card, the required
 * and wrong-answer pagers, signs by type, and the traffic-law tabs with their violations. The
 * helpers always read whichever fragment the navigation graph shows now: its pager, its resumed
 * child page, or a list's item count.
 */
package app.brivetor.motor

import android.graphics.Color
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.brivetor.motor.Screens.barTitle
import app.brivetor.motor.Screens.label
import app.brivetor.motor.Screens.row
import app.brivetor.motor.Screens.screen
import app.brivetor.motor.Screens.tap
import app.brivetor.motor.Screens.text
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StudyTest {
    private val home = Screens.start()

    /**
     * The pager of the screen shown now, re-read on each call because navigation replaces the
     * screen.
     */
    private fun pager() = home.screen.requireView().findViewById<ViewPager>(R.id.viewPager)

    /** The question page that the pager shows now. */
    private fun page(): Fragment = home.screen.childFragmentManager.fragments.first { it.isResumed }

    private fun count(listId: Int) = home.screen.requireView().findViewById<RecyclerView>(listId).adapter!!.itemCount

    @Test
    fun topicsListOnlyTopicsWithQuestionsAndOpenReadOnlyPages() {
        home.tap(R.id.imageView3)
        assertEquals("Ôn tập", home.barTitle)
        // Only topics whose subtitle is not "0" are listed. One extra row follows them, which is
        // the tips card.
        val shown = DataSingleton.fullTopics.filter { it.subTitle != "0" }
        assertEquals(listOf("Tất cả câu hỏi", "Khái niệm và quy tắc giao thông", "Kỹ thuật lái xe", "Biển báo và đường bộ", "Sa hình", "Câu liệt"),
            shown.map { it.displayedName })
        assertEquals(shown.size + 1, count(R.id.previewView))
        assertEquals("11 câu", home.row(R.id.previewView, 1).label(R.id.textSubtitleLabel))
        val image = home.row(R.id.previewView, 1).findViewById<ImageView>(R.id.imageTopic)
        // The test expects the topic image's resource to be question_topic_0 offset by the row
        // position, 1 here.
        assertEquals(R.drawable.question_topic_0 + 1, shadowOf(image.drawable).createdFromResId)

        home.row(R.id.previewView, 1).performClick()
        Screens.idle()
        assertEquals("Khái niệm và quy tắc giao thông", home.barTitle)
        // Topic 1 has 11 questions. Its first page must show the first topic-1 question read-only:
        // the right answer checked and green, every button disabled, and the explanation loaded
        // into the page's only WebView with its heading prefix.
        assertEquals(11, pager().adapter!!.count)
        val question = DataSingleton.fullQuestions.first { it.topic == 1 }
        assertEquals(question.text, page().requireView().label(R.id.textQuestion))
        val group = page().requireView().findViewById<RadioGroup>(R.id.radioGroup)
        val right = group.getChildAt(question.answers.indexOfFirst { it.correct }) as RadioButton
        assertTrue(right.isChecked)
        assertEquals(Color.parseColor("#008209"), right.currentTextColor)
        assertTrue((0 until group.childCount).none { group.getChildAt(it).isEnabled })
        val tips = page().requireView().findViewById<LinearLayout>(R.id.linearLayout)
        val tip = (0 until tips.childCount).map { tips.getChildAt(it) }.filterIsInstance<WebView>().single()
        assertEquals("<strong>Giải thích:</strong> <br> " + question.tip, shadowOf(tip).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun theTipsCardOpensTheQuickAnswerTips() {
        home.tap(R.id.imageView3)
        // The tips card is the list's last row.
        val tips = home.row(R.id.previewView, count(R.id.previewView) - 1)
        assertEquals("Mẹo trả lời nhanh", tips.label(R.id.textLabel))
        tips.performClick()
        Screens.idle()
        assertTrue(home.screen is TipFragment)
        assertEquals("Mẹo trả lời nhanh", home.barTitle)
    }

    @Test
    fun requiredQuestionsHaveTheirOwnPager() {
        home.tap(R.id.imageView5)
        assertEquals("Câu liệt", home.barTitle)
        assertEquals(DataSingleton.fullQuestions.count { it.required > 0 }, pager().adapter!!.count)
    }

    @Test
    fun savedWrongAnswersComeBackAtStartAndOnTheirOwnPager() {
        // The saved list, with 5 repeated, must come back after a restart as two wrong questions.
        // The list is read at start, which is why the app is started again.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit()
            .putString(home.getString(R.string.saved_wrong_answer_key), "5,14,5,0").commit()
        val restarted = Screens.start()
        assertEquals("2 câu sai", restarted.text(R.id.textView6))

        restarted.tap(R.id.imageView6)
        assertEquals("Câu sai", restarted.barTitle)
        assertEquals(2, restarted.screen.requireView().findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
    }

    @Test
    fun signTypesOpenTheirSignsWithImages() {
        home.tap(R.id.imageView4)
        // There are five sign types; the first one lists the signs of type P.
        assertEquals(5, count(R.id.signTypeView))
        home.row(R.id.signTypeView, 0).performClick()
        Screens.idle()
        assertEquals("Biển báo cấm", home.text(R.id.textSignType))
        assertEquals(DataSingleton.fullSign.count { it.signType == "P" }, count(R.id.signView))
        assertEquals("Cấm đi ngược chiều", home.row(R.id.signView, 0).label(R.id.textLabel))
        assertNotNull(home.row(R.id.signView, 0).findViewById<ImageView>(R.id.imageTopic).drawable)
    }

    @Test
    fun lawTabsOpenViolationsAndTheirRelatedDetails() {
        home.tap(R.id.textView7)
        val tabs = home.screen.requireView().findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Xe máy", "Xe hơi", "Khác"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The chosen tab's position becomes the violations' code. Row 8 on tab 1 opens the alcohol
        // violations, with a single entry.
        tabs.getTabAt(1)!!.select()
        Screens.idle()
        page().requireView().row(R.id.violationTypeView, 8).performClick()
        Screens.idle()

        assertTrue(home.screen is ViolationFragment)
        assertEquals("Nồng độ cồn, chất kích thích", home.text(R.id.textViolationType))
        assertEquals(1, count(R.id.violationView))
        home.row(R.id.violationView, 0).performClick()
        Screens.idle()
        assertEquals("Người điều khiển xe ô tô", home.text(R.id.textEntities))
        val details = home.screen.requireView().findViewById<LinearLayout>(R.id.linearLayout)
        // The details hold seven children. Tapping the last one opens a related violation, which
        // has a different entity line.
        assertEquals(7, details.childCount)
        details.getChildAt(6).performClick()
        Screens.idle()
        assertEquals("Người điều khiển xe mô tô, xe gắn máy", home.text(R.id.textEntities))
    }

    @Test
    fun relatedNumbersWithoutAViolationAreDropped() {
        home.tap(R.id.textView7)
        page().requireView().row(R.id.violationTypeView, 0).performClick()
        Screens.idle()
        home.row(R.id.violationView, 0).performClick()
        Screens.idle()
        // Violation 1 relates to numbers 2 and 99. The test takes a child count of 7 as evidence
        // that 99, which has no violation, gets no row.
        assertEquals(listOf(2, 99), DataSingleton.fullViolations.first { it.no == 1 }.relations)
        assertEquals(7, home.screen.requireView().findViewById<LinearLayout>(R.id.linearLayout).childCount)
    }
}
