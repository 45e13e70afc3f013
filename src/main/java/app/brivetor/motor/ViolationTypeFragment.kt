/*
 * Lists every law topic through ViolationTypeAdapter and, as that adapter's delegate, passes the
 * tapped topic on to an outside delegate.
 */
package app.brivetor.motor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment

public class ViolationTypeFragment : Fragment(), IViolationTypeAdapterDelegate {
    /**
     * Must be set before any topic is tapped; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    public lateinit var  delegate: ITopicAdapterDelegate

    /**
     * Casting activity to MainActivity throws ClassCastException if this fragment is hosted by
     * another activity.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        (activity as MainActivity).supportActionBar?.title = "Luật giao thông"
        return inflater.inflate(R.layout.fragment_violationtype, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val topics = DataSingleton.fullLawTopics
        val adapter = context?.let { ViolationTypeAdapter(it, topics, this) }
        requireView().findViewById<RecyclerView>(R.id.violationTypeView).adapter = adapter
    }

    /**
     * Passes the topic on unchanged; this fragment does no navigation itself.
     */
    override fun choose(topic: Topic) {
        delegate.choose(topic)
    }
}
