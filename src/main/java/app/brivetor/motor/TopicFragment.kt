/*
 * Shows the topic list screen and acts as both delegates of the TopicAdapter it builds, so every
 * row tap comes back here. Once the view exists it binds the list and starts loading an
 * interstitial ad in the background. The load callback stores the result in a field that both tap
 * handlers read. Each tap shows that ad if one has arrived, then navigates either to the master
 * screen with the topic code or to the tips screen.
 */
package app.brivetor.motor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class TopicFragment : Fragment(), ITopicAdapterDelegate, ITipAdapterDelegate {
    /**
     * Stays null until the load callback delivers an ad, and is set back to null if loading fails.
     */
    private var interstitialAds: InterstitialAd? = null
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        (activity as MainActivity).supportActionBar?.title = "Ôn tập"
        return inflater.inflate(R.layout.fragment_topic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Topics whose subtitle is exactly "0" are left out, and the adapter adds one tips row
        // after those that remain.
        val adapter = TopicAdapter(DataSingleton.fullTopics.filter { it.subTitle != "0" }, this, this);
        requireView().findViewById<TextView>(R.id.textTopic).text = "Chủ đề"
        requireView().findViewById<RecyclerView>(R.id.previewView).adapter = adapter;
        // If the fragment has no context, ad setup is skipped, but the list is already bound.
        val ctx = context ?: return
        MobileAds.initialize(ctx) {}

        // Loading is asynchronous, so a tap before onAdLoaded finds the field null and navigates
        // without an ad.
        InterstitialAd.load(
            ctx,
            DataSingleton.googleAdInterstitialId,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    interstitialAds = null
                }

                override fun onAdLoaded(ads: InterstitialAd) {
                    interstitialAds = ads;
                }
            }
        )
    }

    override fun choose(topic: Topic) {
        if (interstitialAds!=null) {
            activity?.let { interstitialAds?.show(it) }
        }
        // The master screen receives the topic under the key "topicCode".
        val bundle = bundleOf("topicCode" to topic.code)
        findNavController().navigate(R.id.action_TopicFragment_to_MasterFragment, bundle)
    }

    override fun openTips() {
        if (interstitialAds!=null) {
            activity?.let { interstitialAds?.show(it) }
        }
        findNavController().navigate(R.id.action_TopicFragment_to_TipFragment, null)
    }
}
