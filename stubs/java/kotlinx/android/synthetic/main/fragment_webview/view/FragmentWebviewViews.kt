// Stands in for the retired Kotlin Android Extensions' synthetic view properties of
// fragment_webview, which WebViewFragment.kt imports.
package kotlinx.android.synthetic.main.fragment_webview.view

import android.view.View
import android.webkit.WebView
import com.melrotia.vpqlib.R

val View.wvMain: WebView get() = findViewById(R.id.wvMain)
