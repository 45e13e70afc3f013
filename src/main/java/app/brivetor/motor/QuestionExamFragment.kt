/*
 * Shows one exam question and records a single answer to it. newInstance stores the question's
 * index and its position in the exam. update finds the matching entry in
 * DataSingleton.fullQuestions, then fills the label, text, image and numbered radio buttons,
 * reading DataSingleton.savedAnswers to set each button's checked, enabled and highlighted state.
 * A click writes savedAnswers and savedCorrectAnswers at the exam position and logs a wrong pick
 * through saveWrongAnswer. It then refreshes examResult through the parent MasterExamFragment and
 * calls update again to redraw.
 */
package app.brivetor.motor

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import java.io.InputStream
import java.util.NoSuchElementException

/**
 * A simple [Fragment] subclass.
 */
class QuestionExamFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_question_exam, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        update()
    }

    /**
     * Rebuilds the page from the arguments and the shared answer state, so it can run again after
     * every click. The ARG_QUESTION_NO value holds Question.index, not Question.no, and is matched
     * against index. Throws NoSuchElementException when no question matches, including when
     * arguments is null.
     */
    fun update() {
        val questionNo = arguments?.getInt(ARG_QUESTION_NO)
        val questionIndex = arguments?.getInt(ARG_QUESTION_INDEX)

        DataSingleton.fullQuestions.forEach {
            if (questionNo != null && (it.index == questionNo)) {
                requireView().findViewById<TextView>(R.id.textOrder).text =
                    "Câu hỏi " + it.no.toString()
                if (it.required > 0) {
                    requireView().findViewById<TextView>(R.id.textOrder).setTextColor(Color.parseColor("#e86f08"))
                }
                requireView().findViewById<TextView>(R.id.textQuestion).text = it.text
                try {
                    // Any failure while opening or decoding the asset shrinks the image view to 10
                    // px high.
                    val istr: InputStream? = context?.assets?.open(it.image)
                    val drawable: Drawable? = istr?.use { stream -> Drawable.createFromStream(stream, null) }
                    requireView().findViewById<ImageView>(R.id.imageQuestion)
                        .setImageDrawable(drawable)
                } catch (e: Exception) {
                    requireView().findViewById<ImageView>(R.id.imageQuestion).layoutParams.height = 10
                }

                requireView().findViewById<RadioGroup>(R.id.radioGroup).isEnabled = false
                // Clears the buttons from the previous call; without this, each redraw after a
                // click would add a second set.
                requireView().findViewById<RadioGroup>(R.id.radioGroup).removeAllViews()

                val question = it
                it.answers.forEachIndexed { i, it ->
                    val rdbtn = RadioButton(activity?.applicationContext)
                    rdbtn?.text = (i+1).toString() + ". " +  (it.text)
                    rdbtn?.textSize = 18f
                    rdbtn?.setTextColor(Color.BLACK)
                    val layoutParams = RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Results are keyed by exam position (questionIndex), while the wrong-answer
                    // log gets the question's own index.
                    rdbtn?.setOnClickListener { _ ->
                        DataSingleton.savedAnswers[questionIndex!!] = i
                        if (it.correct) {
                            DataSingleton.savedCorrectAnswers[questionIndex!!] = 1
                        } else {
                            DataSingleton.savedCorrectAnswers[questionIndex!!] = 0
                            saveWrongAnswer(question.index)
                        }
                        // The result screen reads examResult, so it counts this answer at once.
                        (parentFragment as? MasterExamFragment)?.let { exam -> DataSingleton.examResult = exam.calResultAns() }
                        // Redraws the page so the answer locks and shows its colours.
                        update()
                    }
                    layoutParams.setMargins(0, 10, 0, 10)
                    rdbtn?.layoutParams = layoutParams
                    // A saved value of -1 or less means unanswered, and the buttons stay
                    // clickable. Once an answer is saved, every button is disabled, so the choice
                    // locks. Example: the correct answer is at 1 and the pick is 2, so 2 is saved.
                    // Button 2 is then checked and bold in the wrong colour, and button 1 is bold
                    // in the correct colour.
                    rdbtn?.isChecked = DataSingleton.savedAnswers[questionIndex!!] == i
                    rdbtn?.isEnabled = DataSingleton.savedAnswers[questionIndex!!] <= -1
                    if (it.correct && (DataSingleton.savedAnswers[questionIndex!!] > -1)
                    ) {
                        rdbtn?.setTextColor(Color.parseColor("#008209"))
                        rdbtn?.setTypeface(Typeface.DEFAULT_BOLD)
                    }
                    if (!it.correct && DataSingleton.savedAnswers[questionIndex!!] == i) {
                        rdbtn?.setTextColor(Color.parseColor("#cb114e"))
                        rdbtn?.setTypeface(Typeface.DEFAULT_BOLD)

                    }
                    requireView().findViewById<RadioGroup>(R.id.radioGroup)
                        .addView(rdbtn)

                }
                // Stops at the first matching question; leaving the loop means none matched.
                return
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * Adds the index to DataSingleton.wrongIndexes and prepends it to a comma-separated string in
     * the activity's private preferences. An empty store starts from the default "0", so saving 5
     * and then 7 stores "7,5,0". commit writes synchronously; without an activity, only the
     * in-memory list changes.
     */
    fun saveWrongAnswer(questionIndex: Int) {
        DataSingleton.wrongIndexes.add(questionIndex)
        activity?.getPreferences(Context.MODE_PRIVATE)?.let { sharedPref ->
            val savedValue = questionIndex.toString() + ',' + sharedPref.getString(getString(R.string.saved_wrong_answer_key), "0")
            with (sharedPref.edit()) {
                putString(getString(R.string.saved_wrong_answer_key), savedValue)
                commit()
            }
        }
    }
    companion object {
        private const val ARG_QUESTION_NO = "QuestionExamFragment_question_no"
        private const val ARG_QUESTION_INDEX = "QuestionExamFragment_question_index"
        /**
         * Stores the question's index and its exam position; update reads both back.
         */
        fun newInstance(question: Question, index: Int) =
            QuestionExamFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_QUESTION_NO, question.index)
                    putInt(ARG_QUESTION_INDEX, index)
                }
            }
    }
}
