/*
 * Starts the app afresh and checks that the home screen shows the A1 licence. It also checks
 * counts that it computes on its own from the question.json asset: the A1 questions, the required
 * questions among them, and no wrong answers. The println only logs what was shown.
 */
package app.brivetor.motor

import app.brivetor.motor.Screens.text
import app.brivetor.motor.Screens.barTitle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startsOnTheHomeScreenWithTheLicenceAndItsCounts() {
        val home = Screens.start()
        println("${home.barTitle}: ${home.text(R.id.textView3)}, ${home.text(R.id.textView5)}, ${home.text(R.id.textView6)}")

        val a1 = Screens.asset("question.json", Array<Question>::class.java).filter { it.a1 > 0 }
        assertEquals("Bằng A1", home.barTitle)
        assertEquals("Ôn tập ${a1.size} câu", home.text(R.id.textView3))
        assertEquals("${a1.count { it.required > 0 }} Câu liệt", home.text(R.id.textView5))
        assertEquals("0 câu sai", home.text(R.id.textView6))
    }
}
