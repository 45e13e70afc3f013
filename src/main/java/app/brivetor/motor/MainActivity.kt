/*
 * Hosts the toolbar and the navigation host fragment, and fills DataSingleton at startup. onCreate
 * restores the saved license code from activity preferences, then parses four JSON assets with
 * Gson. It then calls initialQuestion, restores the saved wrong-answer indexes and starts loading
 * an interstitial ad. The options menu can clear stored history, or show the ad if it has loaded
 * and move from the exam to its result. A RateMeNow helper is created at the end of onCreate and
 * called from onStart and onResume, so it must exist before they run.
 */
package app.brivetor.motor

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.app.AlertDialog

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.gson.Gson

class MainActivity : AppCompatActivity() {
    /**
     * Stays null until the asynchronous load succeeds, and is reset to null if the load fails. The
     * submit action shows it only when it is set.
     */
    private var interstitialAds: InterstitialAd? = null
    private lateinit var rateMeNow: RateMeNow
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        var sharedPref = getPreferences(Context.MODE_PRIVATE)
        if (sharedPref != null) {
            val defaultValue = "A1"
            // Falls back to A1 when no code was saved, for example after the settings action
            // cleared the preferences.
            val licenseCode = sharedPref.getString(getString(R.string.saved_license_key), defaultValue)
            // first throws NoSuchElementException if no license has this code, so fullLicenses
            // must already be filled and contain it. The license is set before initialQuestion
            // runs below.
            DataSingleton.license = DataSingleton.fullLicenses.first { x -> x.code == licenseCode }
        }
        supportActionBar?.title = "Bằng ${DataSingleton.license.code}"

        // Each asset is read whole into a string, and use closes the reader afterwards.
        val bufferQuestions = application.assets.open("question.json")
        val stringQuestions = bufferQuestions.bufferedReader().use { it.readText() }

        val bufferSigns = application.assets.open("sign.json")
        val stringSigns = bufferSigns.bufferedReader().use { it.readText() }

        val bufferViolations = application.assets.open("law.json")
        val stringViolations = bufferViolations.bufferedReader().use { it.readText() }


        val bufferExams = application.assets.open("exams.json")
        val stringExams = bufferExams.bufferedReader().use { it.readText() }

        DataSingleton.apply {
            // Each file holds a JSON array, which is parsed to a typed array and then copied into
            // a mutable list.
            originalQuestion = Gson().fromJson(
                stringQuestions,
                Array<Question>::class.java
            ).toMutableList()
            fullSign = Gson().fromJson(
                stringSigns,
                Array<Sign>::class.java
            ).toMutableList()
            fullViolations = Gson().fromJson(
                stringViolations,
                Array<Violation>::class.java
            ).toMutableList()
            originalExams = Gson().fromJson(
                stringExams,
                Array<Exam>::class.java
            ).toMutableList()
            // Runs only after all four lists above are assigned.
            initialQuestion()

        }

        if (sharedPref != null) {
            val defaultValue = "0"
            val savedWrongIndexes =
                sharedPref.getString(getString(R.string.saved_wrong_answer_key), defaultValue)

            if (savedWrongIndexes != null) {
                // The value is comma-separated integers with duplicates removed, so "4,7,4"
                // becomes [4, 7]. The default "0" yields [0]. Any piece that is not an integer
                // makes toInt throw NumberFormatException.
                DataSingleton.wrongIndexes = ArrayList(savedWrongIndexes.split(',').map {
                    it.toInt()
                }.distinct())
            }
        }


        MobileAds.initialize(this) {}
        var adRequest = AdRequest.Builder().build()

        // Loading is asynchronous, and only the callback below sets or clears interstitialAds.
        InterstitialAd.load(
            this,
            DataSingleton.googleAdInterstitialId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    interstitialAds = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAds = ad
                }
            })

        // lateinit must be assigned here, or onStart would throw
        // UninitializedPropertyAccessException.
        rateMeNow = RateMeNow(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        // The toolbar menu is kept in DataSingleton. Submit starts hidden and settings starts
        // visible.
        DataSingleton.menu = toolbar?.menu

        DataSingleton.menu?.findItem(R.id.action_submit)?.isVisible = false
        DataSingleton.menu?.findItem(R.id.action_settings)?.isVisible = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_settings -> {
                //clear setting
                var sharedPref = getPreferences(Context.MODE_PRIVATE)
                if (sharedPref != null) {
                    // clear removes every key in this preferences file, including the saved
                    // license. commit writes synchronously before the dialog appears.
                    with(sharedPref.edit()) {
                        clear()
                        commit()

                    }
                }

                // The in-memory list is emptied too, so the running session matches the cleared
                // storage.
                DataSingleton.wrongIndexes = ArrayList<Int>()
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Đã làm sạch lịch sử thi")
                builder.setMessage("Bạn có thể bắt đầu học lại")
                builder.show()
                true
            }
            R.id.action_submit -> {
                // The ad is shown only if it has loaded, and navigation to the result happens
                // either way.
                interstitialAds?.show(this)
                NavHostFragment.findNavController(
                    supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                ).navigate(R.id.action_MasterExamFragment_to_ExamResultFragment)
                true
            }
            else -> NavigationUI.onNavDestinationSelected(
                item,
                NavHostFragment.findNavController(supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!)
            ) || super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        val examResultFragment =
            supportFragmentManager.findFragmentById(R.layout.fragment_result_exam)
        // While this branch matches, back presses are only logged and not passed on, so the screen
        // does not change.
        if (examResultFragment is ExamResultFragment) {
            Log.i("BACK PRESSED", "BACK PRESSED")

        } else {
            super.onBackPressed()

        }
    }

    override fun onStart() {
        super.onStart()
        // Forwards the start callback to RateMeNow every time the activity starts.
        rateMeNow.onStart()
    }

    override fun onResume() {
        super.onResume()
        // RateMeNow decides for itself, on each resume, whether to show anything.
        rateMeNow.showIfNeeded()
    }
}
