/*
 * Shows the license list on the settings screen and handles the license adapter's callbacks as its
 * delegate. Choosing a license saves its code in the activity's private preferences, reinitialises
 * the questions through DataSingleton and rebuilds the list. Resetting wipes those preferences,
 * empties the recorded wrong indexes and confirms with a dialog.
 */
package app.brivetor.motor

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

class SettingFragment : Fragment(), ILicenseAdapterDelegate {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Hides the settings action while this screen is built; if the shared menu is null,
        // nothing is hidden.
        val settingsItem: MenuItem? = DataSingleton.menu?.findItem(R.id.action_settings)
        settingsItem?.isVisible = false

        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        // Without an attached context the adapter is null, so the list stays empty.
        val licenseAdapter = context?.let { LicenseAdapter(it, this) }

        view.findViewById<RecyclerView>(R.id.settingView).adapter = licenseAdapter

    }

    override fun refresh(license: License) {
        val sharedPref = activity?.getPreferences(Context.MODE_PRIVATE)

        if (sharedPref != null) {
            with(sharedPref.edit()) {
                putString(getString(R.string.saved_license_key), license.code)
                // commit writes synchronously, so the key is stored before initialQuestion runs.
                commit()
            }
        }
        DataSingleton.initialQuestion()
        // A fresh adapter replaces the old one so the rows are rebuilt from the updated state.
        val licenseAdapter = context?.let { LicenseAdapter(it, this) }
        view!!.findViewById<RecyclerView>(R.id.settingView).adapter = licenseAdapter
    }


    override fun reset() {
        val sharedPref = activity?.getPreferences(Context.MODE_PRIVATE)

        if (sharedPref != null) {
            with(sharedPref.edit()) {
                // clear removes every key in these preferences, not only the saved license.
                clear()
                commit()
            }
        }

        // Replacing the list with a new empty one drops all recorded wrong answers.
        DataSingleton.wrongIndexes = ArrayList()

        val builder = AlertDialog.Builder(this.context)
        with(builder)
        {
            setTitle("Đã làm sạch lịch sử thi")
            setMessage("Bạn có thể bắt đầu học lại")
            show()
        }
    }

}
