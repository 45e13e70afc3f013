package app.brivetor.motor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

class ExamFragment : Fragment(), ITopicAdapterDelegate {

    /*
        Open the saved data template for showing Exam as button for user to press
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val supportActionBar: ActionBar? =
            (activity as MainActivity).supportActionBar
        supportActionBar?.title = "Thi theo bộ đề"
        return inflater.inflate(R.layout.fragment_exam, container, false)
    }

    /*
        Load the data for showing Exam as button
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every exam starts as "Chưa hoàn thành"; saved results replace that subtitle below.
        val exams = DataSingleton.fullExams.map { Topic(it.exam, "Đề thi số ${it.exam}", "Chưa hoàn thành") }
        /*
            First, filter through Topic tables of code and displayedName for all exams
         */
        val topics = exams
            .distinctBy { it.code }
        /*
            Then continue to find Topic:
             - Which result is saved on SharedPreferences and update to code and displayName
             - If there was no result saved, then it is not completed
         */
        val examList: MutableList<Topic> = ArrayList()
        for (t in topics) {
            // This key must match the one ExamResultFragment writes: license code plus exam code.
            // With no saved entry, the default "Chưa hoàn thành" is returned.
            val result = activity?.getPreferences(Context.MODE_PRIVATE)
                ?.getString(
                    "saved_license_" + DataSingleton.license.code + "_exam_" + t.code + "_result",
                    "Chưa hoàn thành"
                )
            // The subtitle carries the saved result text, which ExamAdapter scans for the pass and
            // fail words.
            examList.add(Topic(t.code, t.displayedName, result.toString()))
        }
        /*
            Adapter the selected Topic to showing on the Button and click event
         */
        val adapter = ExamAdapter(examList, this)
        requireView().findViewById<RecyclerView>(R.id.examView).adapter = adapter
    }

    /*
        Handle the click event to display the selected topic screen
     */
    override fun choose(topic: Topic) {
        // Only the exam code travels to the next screen, under the key "topicCode".
        val bundle = bundleOf(
            "topicCode" to topic.code
        )
        findNavController().navigate(R.id.action_ExamFragment_to_MasterExamFragment, bundle)
    }
}
