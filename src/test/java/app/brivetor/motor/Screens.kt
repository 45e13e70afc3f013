package app.brivetor.motor

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Drives the app as a person would: starts it, taps its views and menu, reads its screens. */
object Screens {
    /** Starts the launcher activity and follows it to MainActivity, as Android does. */
    fun start(): MainActivity {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash.get()).nextStartedActivity).setup().get()
        idle()
        return main
    }

    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The fragment the navigation graph shows now. */
    val MainActivity.screen: Fragment
        get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    val MainActivity.barTitle: String get() = supportActionBar!!.title.toString()

    fun MainActivity.text(id: Int): String = screen.requireView().findViewById<TextView>(id).text.toString()

    fun MainActivity.tap(id: Int) {
        screen.requireView().findViewById<View>(id).performClick()
        idle()
    }

    fun MainActivity.menu(id: Int) {
        findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        idle()
    }

    /** The list's row at position, scrolled into view. */
    fun MainActivity.row(listId: Int, position: Int): View = screen.requireView().row(listId, position)

    fun View.row(listId: Int, position: Int): View {
        val list = findViewById<RecyclerView>(listId)
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Turns the exam's pager to position and taps a right or a wrong answer there. */
    fun MainActivity.answer(position: Int, correct: Boolean) {
        screen.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = position
        idle()
        val question = DataSingleton.fullQuestions.first { it.index == DataSingleton.savedQuestionNos[position] }
        answerButtons(position)[question.answers.indexOfFirst { it.correct == correct }].performClick()
        idle()
    }

    /** The answer buttons of the exam page at position. */
    fun MainActivity.answerButtons(position: Int): List<RadioButton> {
        val page = screen.childFragmentManager.fragments
            .first { it.requireArguments().getInt("QuestionExamFragment_question_index") == position }
        val group = page.requireView().findViewById<RadioGroup>(R.id.radioGroup)
        return (0 until group.childCount).map { group.getChildAt(it) as RadioButton }
    }

    fun View.label(id: Int): String = findViewById<TextView>(id).text.toString()

    fun <T> asset(name: String, type: Class<Array<T>>): List<T> =
        Gson().fromJson(RuntimeEnvironment.getApplication().assets.open(name).reader(), type).toList()
}
