/*
 * Lets the user look up a driver's licence through a web form that runs in an off-screen WebView,
 * while native views take the input and show the output. When a page load finishes, a script
 * copies the form's captcha image into a data URL, which is decoded to a bitmap, and the second
 * row of a result table is split into seven labels. The submit button writes the licence type,
 * number, birth value and typed captcha into the page's fields with scripts, then clicks the
 * page's lookup button. Before that it may show an interstitial ad that was loaded when the view
 * was created.
 */
package app.brivetor.motor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import org.json.JSONObject

@SuppressLint("NewApi")
class QueryDriverLicenseFragment : Fragment() {

    /**
     * Set only by the load callback, so it is null until an ad loads or after a failed load, and
     * submitting then shows no ad.
     */
    private var interstitialAds : InterstitialAd? = null

    /**
     * Created in onViewCreated and not added to the layout here, so the page is never seen; it
     * exists only to load the form and run scripts on it.
     */
    private lateinit var webView: WebView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_query_driver_license, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Ads start loading only while the fragment has a context.
        context?.let {
            MobileAds.initialize(it) {}

            InterstitialAd.load(it, DataSingleton.googleAdInterstitialId, AdRequest.Builder().build(), object :
                InterstitialAdLoadCallback(){
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    interstitialAds = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    interstitialAds = interstitialAd
                }
            })
        }

        // Buttons 1 and 2 ask for a full birth date as yyyyMMdd, while button 3 asks for only the
        // birth year.
        view.findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                R.id.radioButton1,R.id.radioButton2 -> {
                    requireView().findViewById<TextInputLayout>(R.id.textLayoutYear).hint = "Ngày sinh: yyyyMMdd"
                }
                R.id.radioButton3 -> {
                    requireView().findViewById<TextInputLayout>(R.id.textLayoutYear).hint = "Năm sinh: yyyy"
                }
            }
        }

        webView = context?.let { ctx-> WebView(ctx) } !!

        webView.webViewClient = object : WebViewClient() {
            // Fires after each finished load, so whenever the page reloads, the captcha and the
            // result row are read again.
            override fun onPageFinished(view2: WebView, url: String) {
                webView.evaluateJavascript(SCRIPT, fun(s) {
                    try {
                        // The script's completion value is the data URL, and stripping its prefix
                        // leaves the base64 JPEG data.
                        val imgBase64 = s.replace("data:image/jpeg;base64,","")

                        // Any decoding or view failure is dropped by the catch, which leaves the
                        // earlier captcha image in place.
                        val bmp = BitmapFactory.decodeByteArray(Base64.decode(imgBase64, Base64.DEFAULT),0,Base64.decode(imgBase64, Base64.DEFAULT).size)
                        requireView().findViewById<ImageView>(R.id.webCaptcha).setImageBitmap(bmp)
                    }
                    catch (e : Exception){}
                })
                requireView().findViewById<TextView>(R.id.textConnecting).text = "Đã kết nối tới tổng cục đường bộ VN thành công"
                // Reads the HTML of the second row in the first body of the result table; the
                // callback gets it JSON-encoded, or "null" when the expression gives no value.
                view2.evaluateJavascript("document.querySelector(\"[id='ctl00_m_g_7a640385_0766_4af4_bc09_89ae9e79308a_ctl00_fb457264_9f71_4852_9e09_2721b6d15497']\").tBodies[0].rows[1].innerHTML"){v ->
                    if (v != "null"){
                        val spl = v.replace("\"","").replace(" align=\\center\\","").replace("\\u003Ctd>","").replace("\\u003C/td>","|").replace("\\n","").replace("\\t","").split("|")
                        requireView().findViewById<TextView>(R.id.textSubtitleLabel1).text = spl[0]
                        requireView().findViewById<TextView>(R.id.textSubtitleLabel2).text = spl[1]
                        requireView().findViewById<TextView>(R.id.textSubtitleLabel3).text = spl[2]
                        requireView().findViewById<TextView>(R.id.textSubtitleLabel4).text = spl[3]
                        requireView().findViewById<TextView>(R.id.textSubtitleLabel5).text = spl[4]
                        requireView().findViewById<TextView>(R.id.textSubtitleLabel6).text = spl[5]
                        requireView().findViewById<TextView>(R.id.textSubtitleLabel7).text = spl[6]
                    }
                }
            }
        }

        // config
        webView.settings.javaScriptEnabled = true
        // These two settings lay the page out at its wide width, scaled to fit.
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        // load link
        webView.loadUrl("https://gplx.gov.vn")

        // Copies the native inputs into the page and clicks its lookup button; the labels change
        // only when a later load finishes and onPageFinished reads the row.
        view.findViewById<Button>(R.id.submitButton).setOnClickListener {
            // show ads
            interstitialAds?.let {
                activity?.let { act->
                    it.show(act)
                }
            }
            // The checked button's tag holds the value that is put into the page's licence-type
            // field.
            val radio = view.findViewById<RadioButton>(requireView().findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId)

            val combineString1 = "var inputField = document.querySelector(\"[name='ctl00\$m\$g_7a640385_0766_4af4_bc09_89ae9e79308a\$ctl00\$ddlLoaiGplx']\"); inputField.value = '"+(radio.tag as String)+"';"

            // user input is passed as a quoted JS string literal
            val combineString2 = "var inputField = document.querySelector(\"[name='ctl00\$m\$g_7a640385_0766_4af4_bc09_89ae9e79308a\$ctl00\$txt564858f0_935d_48eb_8bc4_cbb01d95fac9']\"); inputField.value = "+JSONObject.quote(requireView().findViewById<TextInputEditText>(R.id.textLicenseNo).text.toString())+";"

            // JSONObject.quote escapes quotes and backslashes, so the typed text cannot end the JS
            // string literal early.
            val combineString3 = "var inputField = document.querySelector(\"[name='ctl00\$m\$g_7a640385_0766_4af4_bc09_89ae9e79308a\$ctl00\$txtf8f10b44_097e_4198_9525_50ec5f96803f']\"); inputField.value = "+JSONObject.quote(requireView().findViewById<TextInputEditText>(R.id.textYear).text.toString())+";"

            val combineString4 = "var inputField = document.querySelector(\"[id='ctl00_m_g_7a640385_0766_4af4_bc09_89ae9e79308a_ctl00_txtCapchaTextbox']\"); inputField.value = "+JSONObject.quote(requireView().findViewById<TextInputEditText>(R.id.textCaptcha).text.toString())+";"

            webView.evaluateJavascript(combineString4){
                Log.d("WEB",it)
            }
            webView.evaluateJavascript(combineString1){
                Log.d("WEB",it)
            }
            webView.evaluateJavascript(combineString2){
                Log.d("WEB",it)
            }
            webView.evaluateJavascript(combineString3){
                Log.d("WEB",it)
            }

            // Issued last, after the four scripts that fill the fields.
            webView.evaluateJavascript("document.querySelector(\"[name='ctl00\$m\$g_7a640385_0766_4af4_bc09_89ae9e79308a\$ctl00\$cmdTraCuu']\").click()"){
                Log.d("WEB",it)
            }

            closeKeyBoard()
        }
    }

    override fun onDestroyView() {
        // The page stops with the screen, so no page load or script result reaches a view that is gone.
        webView.destroy()
        super.onDestroyView()
    }

    private fun closeKeyBoard(){
        // Gets the input method service from the host activity and hides the keyboard for this
        // fragment's window.
        val imm =  activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }
}

/**
 * Draws the captcha image onto a canvas of the same size, encodes it as a JPEG data URL and sets
 * it as the image's src; that assignment is the last statement, so its value, the data URL, is
 * what evaluateJavascript returns.
 */
private const val SCRIPT = """
                function getDataUrl(img) {
                   // Create canvas
                   const canvas = document.createElement('canvas');
                   const ctx = canvas.getContext('2d');
                   // Set width and height
                   canvas.width = img.width;
                   canvas.height = img.height;
                   // Draw the image
                   ctx.drawImage(img, 0, 0);
                   return canvas.toDataURL('image/jpeg');
                }

                const img = document.querySelector("[id='ctl00_m_g_7a640385_0766_4af4_bc09_89ae9e79308a_ctl00_imgCapchaTracuucongdan']");

                const dataUrl = getDataUrl(img);

                document.querySelector("[id='ctl00_m_g_7a640385_0766_4af4_bc09_89ae9e79308a_ctl00_imgCapchaTracuucongdan']").src = dataUrl;
            """
