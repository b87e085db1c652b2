/*
 * Renders a caller-supplied HTML fragment inside an Android WebView hosted in Compose, with
 * JavaScript disabled and the renderer at waived priority. SafeWebView builds the WebView once
 * through createWebView, then each update wraps the fragment in a styled page through
 * loadHtmlContent. Renderer and page events pass from the WebViewClient and
 * WebViewRenderProcessClient callbacks to the caller's latest lambdas, read through remembered
 * state so the view is not rebuilt when they change.
 */
package com.selvaria.apotheke.common.ui

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient
import android.webkit.WebViewRenderProcess
import android.webkit.WebViewRenderProcessClient
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun SafeWebView(
    htmlContent: String,
    modifier: Modifier = Modifier,
    onCrashed: (() -> Unit)? = null,
    onUnresponsive: (() -> Unit)? = null,
    onResponsive: (() -> Unit)? = null,
    onFinished: (() -> Unit)? = null,
) {
    // The factory builds the view once, so each lambda is read from these states at call time;
    // capturing onCrashed directly would keep the first composition's callback.
    val crashed = rememberUpdatedState(onCrashed)
    val unresponsive = rememberUpdatedState(onUnresponsive)
    val responsive = rememberUpdatedState(onResponsive)
    val finished = rememberUpdatedState(onFinished)
    AndroidView(
        factory = { context ->
            createWebView(
                { crashed.value?.invoke() },
                { finished.value?.invoke() },
                { unresponsive.value?.invoke() },
                { responsive.value?.invoke() },
                context
            )
        },
        update = { webView -> webView.loadHtmlContent(htmlContent) },
        modifier = modifier.alpha(0.99f)
    )
}

private fun createWebView(
    onRendererCrashed: (() -> Unit)?,
    onPageFinished: (() -> Unit)?,
    onRenderProcessUnresponsive: (() -> Unit)?,
    onRenderProcessResponsive: (() -> Unit)?,
    context: Context
) = WebView(context).apply {
    // With scripts off, any script markup in htmlContent does not run.
    settings.javaScriptEnabled = false
    settings.defaultTextEncodingName = "utf-8"
    webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            onPageFinished?.invoke()
        }

        override fun onRenderProcessGone(
            view: WebView,
            detail: RenderProcessGoneDetail
        ): Boolean {
            Log.e("SafeWebView", "Renderer crashed: didCrash=${detail.didCrash()}")
            // Detach and destroy the dead WebView; returning true keeps the app process alive.
            (view.parent as? ViewGroup)?.removeView(view)
            view.destroy()
            // This runs after destroy, so a handler must not use this WebView again; returning
            // true reports the loss as handled.
            onRendererCrashed?.invoke()
            return true
        }
    }

    // Waived priority lets the system reclaim this renderer, and that loss arrives at
    // onRenderProcessGone above.
    setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_WAIVED, false)
    setWebViewRenderProcessClient(object : WebViewRenderProcessClient() {
        override fun onRenderProcessUnresponsive(
            view: WebView,
            renderer: WebViewRenderProcess?
        ) {
            onRenderProcessUnresponsive?.invoke()
            // Terminating a hung renderer leads to onRenderProcessGone, so the unresponsive
            // callback is followed by the crash callback.
            renderer?.terminate()
        }

        override fun onRenderProcessResponsive(
            view: WebView,
            renderer: WebViewRenderProcess?
        ) {
            onRenderProcessResponsive?.invoke()
        }
    })
}

fun WebView.loadHtmlContent(htmlContent: String) {
    // htmlContent goes into the body unescaped, so it should be a body fragment, not a full
    // document.
    val html = """
        <html>
          <head>
            <style>
              body { font-size: 15px; font-family: sans-serif; color: #151515; line-height: 1.5; padding: 12px; }
              h2, h3 { margin-top: 1.2em; font-weight: bold; }
              ul { padding-left: 20px; }
              li { margin-bottom: 0.4em; }
              strong { font-weight: bold; }
              a { color: #0055cc; text-decoration: underline; }
            </style>
          </head>
          <body>$htmlContent</body>
        </html>
        """.trimIndent()
    // There is no base or history URL, and the encoding matches defaultTextEncodingName.
    loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
}
