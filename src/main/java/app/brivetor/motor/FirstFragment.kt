/*
 * Builds the home screen: it sets the action bar title from the current license code, adjusts the
 * shared options menu, and wires each tile to a navigation action. Ad loading starts once the view
 * exists. The interstitial is held in a field that the load callback fills asynchronously, and
 * only the store-link and imageView5 handlers show it, if it has arrived by then. Menu items come
 * from DataSingleton.menu, which may be null, so every visibility change uses safe calls. The
 * summary counts are computed once from DataSingleton.fullQuestions and wrongIndexes when the view
 * is created.
 */
package app.brivetor.motor

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class FirstFragment : Fragment() {
    /**
     * Null until the load callback delivers an ad, and set back to null on load failure, so a tap
     * before loading finishes simply skips the ad.
     */
    private var interstitialAds: InterstitialAd? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as MainActivity).supportActionBar?.title = "Bằng ${DataSingleton.license.code}"
        val mainMenu = DataSingleton.menu
        // On the home screen submit is hidden and settings is shown; the click handlers below hide
        // both before navigating away.
        mainMenu?.findItem(R.id.action_submit)?.isVisible = false
        mainMenu?.findItem(R.id.action_settings)?.isVisible = true
        return inflater.inflate(R.layout.fragment_first, container, false)
    }
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context is null only while the fragment is detached, and in that case no interstitial is
        // requested.
        context?.let { contextLet ->
            MobileAds.initialize(contextLet) {}
            InterstitialAd.load(
                contextLet,
                DataSingleton.googleAdInterstitialId,
                AdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    // Clearing the field makes later taps skip the interstitial entirely.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        interstitialAds = null
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        interstitialAds = interstitialAd
                    }
                })
        }

        // The banner loads independently of the interstitial and needs no callback.
        val mAdView: AdView = requireView().findViewById(R.id.adViewHome)
        mAdView.loadAd(AdRequest.Builder().build())


        requireView().findViewById<ImageView>(R.id.imageView1).setOnClickListener {
            DataSingleton.menu?.findItem(R.id.action_submit)?.isVisible = false
            DataSingleton.menu?.findItem(R.id.action_settings)?.isVisible = false
            // The destination receives topicCode through the bundle; imageView5 and imageView6
            // send other codes to a different destination.
            val bundle = bundleOf("topicCode" to 99)
            findNavController().navigate(R.id.action_FirstFragment_to_MasterExamFragment,bundle)
        }
        requireView().findViewById<ImageView>(R.id.imageView2).setOnClickListener{
            DataSingleton.menu?.findItem(R.id.action_submit)?.isVisible = false
            DataSingleton.menu?.findItem(R.id.action_settings)?.isVisible = false
            findNavController().navigate(R.id.action_FirstFragment_to_ExamFragment)
        }
        requireView().findViewById<ImageView>(R.id.imageView3).setOnClickListener{
            DataSingleton.menu?.findItem(R.id.action_submit)?.isVisible = false
            DataSingleton.menu?.findItem(R.id.action_settings)?.isVisible = false
            findNavController().navigate(R.id.action_FirstFragment_to_TopicFragment)
        }
        requireView().findViewById<ImageView>(R.id.imageView4).setOnClickListener{
            DataSingleton.menu?.findItem(R.id.action_submit)?.isVisible = false
            DataSingleton.menu?.findItem(R.id.action_settings)?.isVisible = false
            findNavController().navigate(R.id.action_FirstFragment_to_SignTypeFragment)
        }
        requireView().findViewById<TextView>(R.id.textView7).setOnClickListener{
            DataSingleton.menu?.findItem(R.id.action_submit)?.isVisible = false
            DataSingleton.menu?.findItem(R.id.action_settings)?.isVisible = false
            findNavController().navigate(R.id.action_FirstFragment_to_ViolationTypeFragment)
        }
        requireView().findViewById<TextView>(R.id.textView8).setOnClickListener{
            // Shows the interstitial over the activity if one has loaded; the store launch below
            // follows immediately.
            interstitialAds?.let { interstitial -> activity?.let { interstitial.show(it) } }
            val appPackageName = "com.example.onthigplx"
            // Tries the market: scheme first; if no app handles it, ActivityNotFoundException
            // sends the same package id to the web store URL instead.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                                + "com.example.onthigplx")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            "https://play.google.com/store/apps/details?id=$appPackageName"
                        )
                    )
                )
            }

        }
        requireView().findViewById<ImageView>(R.id.imageView5).setOnClickListener{
            interstitialAds?.let { interstitial -> activity?.let { interstitial.show(it) } }
            DataSingleton.menu?.findItem(R.id.action_submit)?.isVisible = false
            DataSingleton.menu?.findItem(R.id.action_settings)?.isVisible = false
            // imageView5 and imageView6 both go to MasterFragment and differ only in topicCode.
            val bundle = bundleOf("topicCode" to 8)
            findNavController().navigate(R.id.action_FirstFragment_to_MasterFragment,bundle)
        }
        requireView().findViewById<ImageView>(R.id.imageView6).setOnClickListener{
            DataSingleton.menu?.findItem(R.id.action_submit)?.isVisible = false
            DataSingleton.menu?.findItem(R.id.action_settings)?.isVisible = false
            val bundle = bundleOf("topicCode" to 88)
            findNavController().navigate(R.id.action_FirstFragment_to_MasterFragment,bundle)
        }
        // These texts reflect DataSingleton at the moment the view is created and are not
        // refreshed while this screen stays visible.
        requireView().findViewById<TextView>(R.id.textView3).text = "Ôn tập ${DataSingleton.fullQuestions.size} câu"
        // Counts questions whose required field is greater than zero; for example, three such
        // questions in fullQuestions show 3 followed by the label.
        requireView().findViewById<TextView>(R.id.textView5).text = StringBuilder()
            .append(DataSingleton.fullQuestions.filter { it.required > 0 }.size)
            .append(" Câu liệt").toString()
        // Counts each question in fullQuestions whose index appears in wrongIndexes, so a
        // duplicate entry in wrongIndexes counts once and an index with no matching question adds
        // nothing.
        requireView().findViewById<TextView>(R.id.textView6).text = DataSingleton.fullQuestions.filter { DataSingleton.wrongIndexes.contains(it.index) }.size
            .toString() + " câu sai"

    }
}
