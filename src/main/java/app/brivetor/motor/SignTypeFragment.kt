/*
 * Lists every sign type and opens the sign screen for the one tapped. The fragment passes itself
 * to SignTypeAdapter as delegate, so a row tap calls choose. That method bundles the type code and
 * row position and navigates to SignFragment, which reads both values back.
 */
package app.brivetor.motor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

/**
 * A simple [Fragment] subclass.
 */

class SignTypeFragment : Fragment(), ISignTypeAdapterDelegate {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Setup toolbar title
        val supportActionBar = (activity as MainActivity).supportActionBar
        supportActionBar?.apply {
            title = "Biển báo"
        }

        return inflater.inflate(R.layout.fragment_signtype, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // build adapter:
        val signTypeAdapter = context?.let { SignTypeAdapter(it, DataSingleton.fullSignTypes, this) }

        // Set the adapter on the recycler view
        view.findViewById<RecyclerView>(R.id.signTypeView).adapter = signTypeAdapter;
    }

    override fun choose(signType: SignType, index: Int) {
        // These keys must match those SignFragment reads; the row position doubles as the image
        // index there.
        val args: Bundle = bundleOf("signType" to signType.code, "index" to index)
        findNavController().navigate(
            R.id.action_SignTypeFragment_to_SignFragment,
            args)
    }
}
