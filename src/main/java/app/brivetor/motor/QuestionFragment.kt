/*
 * Shows one question in read-only review form. newInstance stores the question's index.
 * onViewCreated finds the matching entry in DataSingleton.fullQuestions and fills the label, text
 * and image. It adds one disabled radio button per answer, with the correct ones checked and
 * highlighted. When the question has a tip, an HTML WebView is appended below, followed by a 200
 * px spacer.
 */
package app.brivetor.motor

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import java.io.InputStream
import java.util.NoSuchElementException

/**
 * A simple [Fragment] subclass.
 */
class QuestionFragment : Fragment() {


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_question, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument reads as -1; if no question index matches, the loop ends in the
        // NoSuchElementException at the bottom.
        val questionNo = arguments?.getInt(ARG_QUESTION_NO, -1)
        // When this key is absent, the value is -1, which equals no answer position, so no button
        // gets the chosen-answer colour.
        val questionAnswer = arguments?.getInt("QuestionFragment_question_answer", -1)
        DataSingleton.fullQuestions.forEach {
            if (questionNo != null && (it.index == questionNo)) {
                requireView().findViewById<TextView>(R.id.textOrder).text =
                        "Câu hỏi " + it.no.toString()
                if (it.required > 0) {
                    requireView().findViewById<TextView>(R.id.textOrder).setTextColor(Color.parseColor("#e86f08"))
                }
                requireView().findViewById<TextView>(R.id.textQuestion).text = it.text
                // An asset that fails to open or decode shrinks the image view to 10 px high.
                try {
                    val istr: InputStream? = context?.assets?.open(it.image)
                    val drawable: Drawable? = istr?.use { stream -> Drawable.createFromStream(stream, null) }
                    requireView().findViewById<ImageView>(R.id.imageQuestion)
                            .setImageDrawable(drawable)
                } catch (e: Exception) {
                    requireView().findViewById<ImageView>(R.id.imageQuestion).layoutParams.height = 10
                }
                requireView().findViewById<RadioGroup>(R.id.radioGroup).isEnabled = false
                it.answers.forEachIndexed {i, it ->
                    val rdbtn = RadioButton(activity?.applicationContext)
                    rdbtn?.text = it.text
                    rdbtn?.textSize = 18f
                    rdbtn?.setTextColor(Color.BLACK)
                    val layoutParams = RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.setMargins(0, 10, 0, 10)
                    rdbtn?.layoutParams = layoutParams
                    // The chosen answer's colour is set before the correct-answer check, so a
                    // correct choice ends up in the correct colour, bold and checked.
                    if (questionAnswer != null && i == questionAnswer) {
                        rdbtn?.setTextColor(Color.parseColor("#cb114e"))
                    }

                    if (it.correct) {
                        rdbtn?.setTextColor(Color.parseColor("#008209"))
                        rdbtn?.setTypeface(Typeface.DEFAULT_BOLD)
                        rdbtn?.isChecked = true
                    }
                    // Every button is disabled; this screen only displays answers.
                    rdbtn?.isEnabled = false
                    requireView().findViewById<RadioGroup>(R.id.radioGroup)
                            .addView(rdbtn)
                }
                // The tip is treated as HTML, prefixed with a bold label, and loaded with no base
                // URL.
                if (it.tip != "") {

                    val tipView = activity?.applicationContext?.let { WebView(it) }
                    tipView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    tipView?.loadDataWithBaseURL(null, "<strong>Giải thích:</strong> <br> " + it.tip, "text/html", "utf-8", null)

                    requireView().findViewById<LinearLayout>(R.id.linearLayout).addView(tipView)

                }
                // A fixed 200 px blank view is added last, at the end of linearLayout.
                val view = View(activity?.applicationContext)
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200)
                requireView().findViewById<LinearLayout>(R.id.linearLayout).addView(view)
                return
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    companion object {
        private const val ARG_QUESTION_NO = "QuestionFragment_question_no"

        /**
         * Only the question's index goes into the arguments.
         */
        fun newInstance(question: Question) =
            QuestionFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_QUESTION_NO, question.index)
                }
            }
    }
}
