/*
 * Robolectric tests for licence choice, history reset, the store link, the online licence lookup,
 * the home-screen widget and the rating prompt. Two shadows make this observable. RecordingWebView
 * keeps each script that is evaluated along with its callback, so a test can answer in the page's
 * place. ProviderWidgetManager turns a provider-wide update into per-widget updates that the test
 * can read back. Each test starts from a freshly started MainActivity and reads the activity's
 * MainActivity preferences file.
 */
package app.brivetor.motor

import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RemoteViews
import android.widget.TextView
import app.brivetor.motor.Screens.barTitle
import app.brivetor.motor.Screens.label
import app.brivetor.motor.Screens.menu
import app.brivetor.motor.Screens.row
import app.brivetor.motor.Screens.screen
import app.brivetor.motor.Screens.tap
import app.brivetor.motor.Screens.text
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView

/** Keeps every script a WebView evaluates, with its callback. */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    /**
     * The script is recorded first and then passed to the shadow's own handling, so ShadowWebView
     * still tracks it as before.
     */
    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts.add(script to callback)
        super.evaluateJavascript(script, callback)
    }

    companion object {
        /**
         * The list lives in the companion, so it outlasts any one WebView. The lookup test clears
         * it before it reads the scripts from the submit.
         */
        val scripts = mutableListOf<Pair<String, ValueCallback<String>?>>()
    }
}

/** Applies a provider-wide widget update to each of its widgets, as Android's widget host does. */
@Implements(AppWidgetManager::class)
class ProviderWidgetManager : ShadowAppWidgetManager() {
    /**
     * Delegates to the id-based update for every widget id the provider has, so each widget's view
     * reflects the new RemoteViews.
     */
    @Implementation
    protected fun updateAppWidget(provider: ComponentName, views: RemoteViews) = updateAppWidget(getAppWidgetIds(provider), views)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class, ProviderWidgetManager::class])
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a var because the rating tests replace it with later starts; the field's own start
     * already counts as one start.
     */
    private var home = Screens.start()
    private val preferences = app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
    /**
     * This is the market URI that both the home rate link and the rating prompt are expected to
     * open first.
     */
    private val store = "market://details?id=com.example.onthigplx"

    /**
     * Yields null when no dialog has been shown since the last ShadowDialog reset.
     */
    private fun dialogTitle() = (ShadowDialog.getLatestDialog() as AlertDialog?)?.let { shadowOf(it).title.toString() }

    @Test
    fun choosingALicenceSavesItAndRebuildsTheQuestions() {
        home.menu(R.id.SettingFragment)
        assertTrue(home.screen is SettingFragment)
        assertEquals("A1", home.row(R.id.settingView, 0).label(R.id.textLabel))
        assertNotNull(home.row(R.id.settingView, 0).findViewById<ImageView>(R.id.imageCheck).drawable)
        assertNull(home.row(R.id.settingView, 5).findViewById<ImageView>(R.id.imageCheck).drawable)
        val list = home.screen.requireView().findViewById<RecyclerView>(R.id.settingView)
        // The test scrolls 1200 pixels in small idle steps. Any row view recycled from the checked
        // A1 row must then have had its check cleared.
        repeat(20) { list.scrollBy(0, 60); Screens.idle() }
        assertTrue((0 until list.childCount).none { list.getChildAt(it).findViewById<ImageView>(R.id.imageCheck).drawable != null })

        // Choosing row 5 saves B2 under the licence key. The home screen must then show B2's title
        // and the size of its rebuilt question list.
        home.row(R.id.settingView, 5).performClick()
        Screens.idle()
        assertEquals("B2", preferences.getString(home.getString(R.string.saved_license_key), ""))
        home.onBackPressed()
        Screens.idle()
        assertEquals("Bằng B2", home.barTitle)
        assertEquals("Ôn tập ${DataSingleton.originalQuestion.size} câu", home.text(R.id.textView3))

        // Putting the singleton back to the first licence and starting again must still show B2,
        // so a new start reads the licence from preferences.
        DataSingleton.license = DataSingleton.fullLicenses.first()
        assertEquals("Bằng B2", Screens.start().barTitle)
    }

    @Test
    fun historyResetsFromTheLicenceListAndFromTheHomeMenu() {
        // A wrong-answer list and an exam result are seeded here. The home reset must then empty
        // the whole preferences file and the in-memory wrong list, and confirm with a dialog.
        preferences.edit().putString(home.getString(R.string.saved_wrong_answer_key), "5,0")
            .putString("saved_license_A1_exam_1_result", "Kết quả: ĐẠT").commit()
        home.menu(R.id.action_settings)
        assertTrue(preferences.all.isEmpty())
        assertTrue(DataSingleton.wrongIndexes.isEmpty())
        assertEquals("Đã làm sạch lịch sử thi", dialogTitle())
        ShadowDialog.getLatestDialog().dismiss()

        DataSingleton.wrongIndexes.add(5)
        home.menu(R.id.SettingFragment)
        // The reset row comes after every licence row, at the index equal to the licence count.
        val reset = home.row(R.id.settingView, DataSingleton.fullLicenses.size)
        assertEquals("Xoá lịch sử thi", reset.label(R.id.textLabel))
        reset.performClick()
        Screens.idle()
        assertTrue(DataSingleton.wrongIndexes.isEmpty())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun rateLinkOpensTheStoreOrItsWebPage() {
        home.tap(R.id.textView8)
        assertEquals(store, shadowOf(app).nextStartedActivity.dataString)

        val web = "https://play.google.com/store/apps/details?id=com.example.onthigplx"
        // With checkActivities on, starting an intent that nothing resolves throws. Only the web
        // URL is registered here, so the market intent fails and the fallback must open the web
        // page.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        home.tap(R.id.textView8)
        assertEquals(web, shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun licenceLookUpFillsTheSitesFormWithTheQuotedInputs() {
        home.menu(R.id.QueryDriverLicenseFragment)
        val form = home.screen.requireView()
        val year = form.findViewById<TextInputLayout>(R.id.textLayoutYear)
        assertEquals("Ngày sinh: yyyyMMdd", year.hint)
        form.findViewById<RadioButton>(R.id.radioButton3).performClick()
        assertEquals("Năm sinh: yyyy", year.hint)

        // The WebView is a private field, so reflection is used to reach it.
        val webView = QueryDriverLicenseFragment::class.java.getDeclaredField("webView").apply { isAccessible = true }.get(home.screen) as WebView
        assertEquals("https://gplx.gov.vn", shadowOf(webView).lastLoadedUrl)
        // The page load is finished by hand. The shadow does not load real pages, so this is what
        // advances the form to its connected state.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://gplx.gov.vn")
        assertEquals("Đã kết nối tới tổng cục đường bộ VN thành công", home.text(R.id.textConnecting))
        // The recorded callback gets a JSON-encoded string of seven table cells, as
        // evaluateJavascript would return it. The seventh cell's text must land in the seventh
        // label.
        RecordingWebView.scripts.last().second!!.onReceiveValue("\"\\u003Ctd>1\\u003C/td>\\u003Ctd>2\\u003C/td>\\u003Ctd>3\\u003C/td>\\u003Ctd>4\\u003C/td>\\u003Ctd>5\\u003C/td>\\u003Ctd>6\\u003C/td>\\u003Ctd>7\\u003C/td>\"")
        assertEquals("7", home.text(R.id.textSubtitleLabel7))

        RecordingWebView.scripts.clear()
        // These inputs contain a single quote, a double quote and a backslash. Each must appear in
        // a script exactly as JSONObject.quote renders it, inside an assignment.
        form.findViewById<TextInputEditText>(R.id.textLicenseNo).setText("79'0\"1")
        form.findViewById<TextInputEditText>(R.id.textYear).setText("1990")
        form.findViewById<TextInputEditText>(R.id.textCaptcha).setText("ab\\c")
        home.tap(R.id.submitButton)
        val scripts = RecordingWebView.scripts.map { it.first }
        // The year-only radio choice must set the form's type field to 3, and the final script
        // must click the submit control.
        assertTrue(scripts.any { it.endsWith("inputField.value = '3';") })
        listOf("79'0\"1", "1990", "ab\\c").forEach { input -> assertTrue(scripts.any { it.contains("= " + JSONObject.quote(input) + ";") }) }
        assertTrue(scripts.last().endsWith(".click()"))
        // Leaving the screen must destroy the WebView.
        home.onBackPressed()
        Screens.idle()
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }

    @Test
    fun widgetShowsTheSampleThenARandomQuestionOnTap() {
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        // A newly created widget first shows the layout's sample question.
        val id = manager.createWidget(GPLXWidget::class.java, R.layout.gplx_widget)
        fun shown(viewId: Int) = manager.getViewFor(id).findViewById<TextView>(viewId).text.toString()
        assertEquals("Câu hỏi 1", shown(R.id.textWidgetOrder))
        assertEquals("2. Phần đường xe chạy.", shown(R.id.textWidgetAnswer2))

        // Views are recreated on each update so that getViewFor returns the latest RemoteViews.
        // The question list is emptied, so the receiver must load the questions again before it
        // draws one.
        manager.setAlwaysRecreateViewsDuringUpdate(true)
        DataSingleton.fullQuestions = listOf()
        GPLXWidget().onReceive(app, Intent(app, GPLXWidget::class.java).setAction(ACTION_SIMPLEAPPWIDGET))
        // The shown question is found by its text in the reloaded list, then its number and first
        // answer are checked against the widget.
        val question = DataSingleton.fullQuestions.first { it.text == shown(R.id.textWidgetQuestion) }
        assertEquals("Câu hỏi ${question.no}", shown(R.id.textWidgetOrder))
        assertEquals("1. ${question.answers[0].text}", shown(R.id.textWidgetAnswer1))
        assertTrue(manager.getViewFor(id).findViewById<TextView>(R.id.textWidgetQuestion).hasOnClickListeners())
    }

    @Test
    fun rateMePromptComesAfterItsStartsAndRateOpensTheStore() {
        // Together with the field's start, these make STARTS_BEFORE_ASKING − 1 starts, which is
        // not enough for the prompt. The next start reaches the threshold and shows it.
        repeat(RateMeNow.STARTS_BEFORE_ASKING - 2) { home = Screens.start() }
        assertNull(ShadowDialog.getLatestDialog())
        home = Screens.start()
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Đánh giá ứng dụng", dialogTitle())
        // Rating marks the prompt done and opens the store.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Screens.idle()
        assertEquals(store, shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun laterAsksAgainAndNeverStopsThePromptForGood() {
        // Clears the dialog record, then counts starts until a prompt appears. That must take
        // exactly STARTS_BEFORE_ASKING starts, because the earlier choice set the count back to
        // zero.
        fun startUntilPrompt(): AlertDialog {
            ShadowDialog.reset()
            var starts = 0
            while (ShadowDialog.getLatestDialog() == null) { Screens.start(); starts++ }
            assertEquals(RateMeNow.STARTS_BEFORE_ASKING, starts)
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        // Together with the field's start, these reach the threshold, so the last start shows the
        // prompt and "Later" is chosen on it.
        repeat(RateMeNow.STARTS_BEFORE_ASKING - 1) { Screens.start() }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        // "Never" stops the prompt for good, so twice the threshold of further starts must show no
        // dialog.
        startUntilPrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowDialog.reset()
        repeat(RateMeNow.STARTS_BEFORE_ASKING * 2) { Screens.start() }
        assertNull(ShadowDialog.getLatestDialog())
    }
}
