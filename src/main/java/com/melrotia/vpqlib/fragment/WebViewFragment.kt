/*
 * Shows a web page inside a fragment. When the view is created, it reads a URL and a type from the
 * fragment arguments. If the URL is non-empty, it sets up the layout's WebView with JavaScript,
 * DOM storage, a fixed user agent and a client that toggles the progress bar while pages load.
 */
package com.melrotia.vpqlib.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import com.melrotia.vpqlib.R

import kotlinx.android.synthetic.main.fragment_webview.view.*

class WebViewFragment : Fragment() {
    var rootView: View? = null
    var webUrl: String = ""
    var webType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.fragment_webview, container, false)
        // The arguments must hold a "URL" string; if the arguments or that key are absent, the
        // double-bang throws a NullPointerException.
        webUrl = arguments!!.getString("URL")!!
        // getInt gives 0 when the key is missing.
        webType = arguments!!.getInt("webType")
        // An empty URL skips all WebView setup and returns the bare inflated layout.
        if (webUrl != "") {
            rootView!!.wvMain.settings.javaScriptEnabled = true
            rootView!!.wvMain.settings.domStorageEnabled = true
            rootView!!.wvMain.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    // A page callback that arrives after the fragment's view is gone, or a layout
                    // without the progress bar, changes nothing.
                    this@WebViewFragment.view?.findViewById<ProgressBar?>(R.id.pbWebView)?.visibility = View.VISIBLE
                }

                // Hides the bar that onPageStarted showed, once per finished page.
                override fun onPageFinished(view: WebView, url: String) {
                    this@WebViewFragment.view?.findViewById<ProgressBar?>(R.id.pbWebView)?.visibility = View.GONE
                }
            }
            // Replaces the WebView's default user agent for every request this view sends.
            rootView!!.wvMain.settings.userAgentString = "Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17"
            rootView!!.wvMain.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
            rootView!!.wvMain.loadUrl(webUrl)
        }
        return rootView
    }


}
