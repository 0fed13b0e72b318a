package com.mitavel.android.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.mitavel.android.R

class WebPageFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_webpage, container, false)
    }

    override fun initViews() {
        val webView = view?.findViewById<WebView>(R.id.webView)
        // Needs an attached activity: without one, the !! throws a NullPointerException.
        webView?.webViewClient = activity?.let { WebViewClt(it) }!!
        webView?.webChromeClient = this@WebPageFragment.activity?.let { WebChromeClt(it) }
        webView?.loadUrl("https://google.com")
    }

    class WebViewClt(private val activity: Activity) : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A null request yields the string "null", which takes the explicit-load branch.
            val url = request?.url.toString()
            //google.com links are left to the WebView itself
            return if (url.contains("https://google.com")) false
            else {
                /*Any other URLs we loading inside our webView  */
                view?.loadUrl(url)
                true
            }
        }

        /**
         * Older String-based overload of the callback, applying the same substring rule.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            //google.com links are left to the WebView itself
            return if (!url.contains("https://google.com")) {
                /*Any other URLs we loading inside our webView  */
                view.loadUrl(url)
                true
            } else false
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            Toast.makeText(activity, "Got Error! $error", Toast.LENGTH_SHORT).show()
        }
    }

    class WebChromeClt(private val activity: Activity) : WebChromeClient() {
        /**
         * Example: a progress of 40 is passed on as 4000.
         */
        override fun onProgressChanged(view: WebView, progress: Int) {
            // The window progress runs 0..10000, the page's 0..100.
            activity.setProgress(progress * 100)
        }

    }
}
