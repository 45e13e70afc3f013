package app.brivetor.motor

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Asks for a store rating once the app has been started STARTS_BEFORE_ASKING times, until the
 * user rates or declines for good. Its counts live in their own preferences, which the history
 * reset does not clear.
 */
class RateMeNow(private val activity: Activity) {
    private val preferences = activity.getSharedPreferences("rate_me_now", Context.MODE_PRIVATE)

    fun onStart() {
        preferences.edit().putInt(KEY_STARTS, preferences.getInt(KEY_STARTS, 0) + 1).apply()
    }

    fun showIfNeeded() {
        if (preferences.getBoolean(KEY_DONE, false) || preferences.getInt(KEY_STARTS, 0) < STARTS_BEFORE_ASKING) {
            return
        }
        // "Later" starts the count again, so the prompt returns after as many starts.
        AlertDialog.Builder(activity)
            .setTitle("Đánh giá ứng dụng")
            .setMessage("Nếu bạn thấy ứng dụng hữu ích, hãy dành một phút để đánh giá nhé.")
            .setPositiveButton("Đánh giá") { _, _ ->
                preferences.edit().putBoolean(KEY_DONE, true).apply()
                openStore()
            }
            .setNeutralButton("Để sau") { _, _ -> preferences.edit().putInt(KEY_STARTS, 0).apply() }
            .setNegativeButton("Không bao giờ") { _, _ -> preferences.edit().putBoolean(KEY_DONE, true).apply() }
            .show()
    }

    private fun openStore() {
        val appPackageName = "com.example.onthigplx"
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (anfe: ActivityNotFoundException) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName"))
            )
        }
    }

    companion object {
        const val STARTS_BEFORE_ASKING = 5
        private const val KEY_STARTS = "starts"
        private const val KEY_DONE = "done"
    }
}
