package app.brivetor.motor

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.flexbox.FlexboxLayout

class ExamResultFragment : Fragment() {
    /*
        Handle the back button event for showing the final result of Exam screen
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back skips the finished exam and goes straight to FirstFragment.
        val callback = object : OnBackPressedCallback(true /* enabled by default */) {
            override fun handleOnBackPressed() {
                findNavController().navigate(
                    R.id.action_ExamResultFragment_to_FirstFragment
                )
            }
        }
        // The submit action is hidden once results show. getMenu may return null, so both steps
        // use safe calls.
        val item = DataSingleton.menu?.findItem(R.id.action_submit)
        item?.isVisible = false
        // This fragment is the lifecycle owner, so the callback is dropped with it. It is
        // registered before the early return below, so back handling works even if saving is
        // skipped.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,  // LifecycleOwner
            callback
        )
        val examTopic = DataSingleton.examTopic
        /*
            Store the exam result against SharePreferences for further display in Topic Screen
         */
        val sharedPref = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        with(sharedPref.edit()) {
            // The key format must match the one ExamFragment reads, or the exam list keeps showing
            // "Chưa hoàn thành".
            putString(
                "saved_license_" + DataSingleton.license.code + "_exam_" + examTopic + "_result",
                DataSingleton.examResult
            )
            // commit writes synchronously, so the list screen reads the new value.
            commit()
        }
    }

    /*
        Open Result Exam template
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_result_exam, container, false)
    }
    /*
        Display the exam result in this screen by final number of correct answers,
         combining with no of skipped questions and required questions that be still not done yet
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fail phrase is checked first because it also contains "ĐẠT".
        if (DataSingleton.examResult.contains("KHÔNG ĐẠT")) {
            requireView().findViewById<TextView>(R.id.textResult).text = "KHÔNG ĐẠT"
            requireView().findViewById<TextView>(R.id.textResult)
                .setTextColor(Color.parseColor("#cb114e"))
        } else if (DataSingleton.examResult.contains("ĐẠT")) {
            requireView().findViewById<TextView>(R.id.textResult).text = "ĐẠT"
            requireView().findViewById<TextView>(R.id.textResult)
                .setTextColor(Color.parseColor("#0fa05d"))
        }
        requireView().findViewById<TextView>(R.id.txtSubtitle).text =
            "(Phải trả lời đúng " + DataSingleton.license.pass + " câu và đúng tất cả câu liệt)"
        // Removes the verdict phrase and keeps only the score part for textScore.
        requireView().findViewById<TextView>(R.id.textScore).text =
            DataSingleton.examResult.replace("Kết quả: KHÔNG ĐẠT", "").replace("Kết quả: ĐẠT", "")

        /*
            Display the question boxes
             - With Text box as number of question;
             - Correct Icon for correct answer question
             - Wrong Icon for wrong answer question
             - No Icon for skipped question
             - Result text box with color Orange for required question options
         */
        val layoutInflater = LayoutInflater.from(context)
        // The saved lists are parallel: index i in savedCorrectAnswers, savedQuestionNos and
        // savedAnswers describes the same question.
        for (i in DataSingleton.savedCorrectAnswers.indices) {
            // attachToRoot is false; the box is added explicitly at the end of each pass.
            val boxView: View = layoutInflater.inflate(
                R.layout.question_box_layout,
                requireView().findViewById<FlexboxLayout>(R.id.containerLayout),
                false
            )
            val textResult = boxView.findViewById<TextView>(R.id.textQuestionBox);
            val imageResult = boxView.findViewById<ImageView>(R.id.imageQuestionBox);
            // Labels count from 1, so i = 0 shows "Câu 1".
            textResult.text = "Câu " + (i + 1)
            // first throws if no question has this saved number.
            val matchedQuestion = DataSingleton.fullQuestions.first{q -> q.index == DataSingleton.savedQuestionNos[i]}
            // Required questions (required > 0) get an orange label.
            if (matchedQuestion.required > 0) textResult.setTextColor(Color.parseColor("#ff9300"))
            // -1 means unanswered, 0 wrong and 1 correct. Other values leave the layout's image.
            when (DataSingleton.savedCorrectAnswers[i]) {
                -1 -> imageResult.setImageResource(R.drawable.uncheck)
                0 -> imageResult.setImageResource(R.drawable.wrongcheck)
                1 -> imageResult.setImageResource(R.drawable.check)
                else -> {}
            }
            /*
                Handle Click Event of the question boxes
                 - If being clicked, then it will show the exam question screen view corresponding
                    to the done exam, but the selected answers were still recorded
                 - By this feature we can easily see all the questions and answers, and see what
                    questions we got right/wrong answers what exactly
             */
            boxView.setOnClickListener {
                val bundle = bundleOf()
                // The question number and recorded answer are passed so the question screen shows
                // the choice made in the exam.
                bundle.putInt(
                    "QuestionFragment_question_no",
                    DataSingleton.savedQuestionNos[i]
                )
                bundle.putInt(
                    "QuestionFragment_question_answer",
                    DataSingleton.savedAnswers[i]
                )
                findNavController().navigate(
                    R.id.action_ExamResultFragment_to_QuestionFragment,
                    bundle
                )
            }
            requireView().findViewById<FlexboxLayout>(R.id.containerLayout).addView(boxView)
        }
    }
}
