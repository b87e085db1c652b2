/*
 * Renders an info page as a top app bar with the title and a close button over a body that shows
 * HTML in SafeWebView. Two remembered flags, loading and error, are created in InfoDetailScreen
 * and handed down as MutableState so the web view callbacks can write them. The page-loaded
 * callback clears loading, which removes the spinner. The crash callback logs, sets error and
 * clears loading, which swaps the web view for a centred message. Both DisposableEffects only
 * register empty disposal handlers.
 */
@file:JvmName("InfoDetailScreenKt")

package com.selvaria.apotheke.features.infodetails

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.ui.SafeWebView

@Composable
fun InfoDetailScreen(
    title: String,
    contentHtml: String,
    onClose: () -> Unit
) {
    // Loading starts true so the spinner shows from the first frame, and remember keeps both flags
    // across recompositions.
    val webViewLoading = remember { mutableStateOf(true) }
    val webViewError = remember { mutableStateOf(false) }

    // Keyed on Unit, so this effect starts once when the screen enters composition and is not
    // restarted when the title changes; its empty onDispose runs when the screen leaves
    // composition.
    DisposableEffect(Unit) { disposeNoOpWithTitle(title, this) }

    Scaffold(
        topBar = { topAppBarContent(title, onClose) },
        content = { padding -> contentBody(contentHtml, webViewError, webViewLoading, padding) }
    )

    DisposableEffect(Unit) { disposeNoOp(this) }
}

/**
 * Returns an empty disposal handler; the title parameter is never read.
 */
private fun disposeNoOpWithTitle(title: String, scope: DisposableEffectScope): DisposableEffectResult {
    return scope.onDispose { }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun topAppBarContent(title: String, onClose: () -> Unit) {
    TopAppBar(
        title = { titleText(title) },
        navigationIcon = { closeButton(onClose) }
    )
}

@Composable
private fun titleText(title: String) {
    Text(title)
}

@Composable
private fun contentBody(
    html: String,
    webViewError: MutableState<Boolean>,
    webViewLoading: MutableState<Boolean>,
    padding: PaddingValues
) {
    Box(
        modifier = Modifier
            .padding(padding)
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Once the error flag is true, the web view leaves composition and only the message is
        // shown, because nothing here sets the flag back to false.
        if (webViewError.value) {
            Text(
                text = stringResource(R.string.infodetails_error_webview_crash),
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(16.dp),
                textAlign = TextAlign.Center
            )
        } else {
            // Callbacks in order: crash, two unused hooks, page loaded
            SafeWebView(
                html,
                Modifier.fillMaxSize().alpha(0.99f),
                { onWebViewCrash(webViewError, webViewLoading) },
                { emptyAction() },
                { emptyCallback() },
                { finishLoading(webViewLoading) }
            )

            // Drawn after SafeWebView inside the same Box, so the centred spinner sits on top of
            // the page until finishLoading sets the flag to false.
            if (webViewLoading.value) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}

/**
 * Sets error so contentBody shows the message instead of the web view, and also sets loading to
 * false so neither flag still reports a load in progress.
 */
private fun onWebViewCrash(
    webViewError: MutableState<Boolean>,
    webViewLoading: MutableState<Boolean>
) {
    Log.e("InfoDetailScreen", "WebView crashed")
    webViewError.value = true
    webViewLoading.value = false
}

private fun invokeClose(onClose: () -> Unit) {
    onClose()
}

private fun finishLoading(webViewLoading: MutableState<Boolean>) {
    webViewLoading.value = false
}

private fun emptyAction() { }

@Composable
private fun closeButton(onClose: () -> Unit) {
    IconButton(onClick = { invokeClose(onClose) }) {
        Icon(imageVector = Icons.Filled.Close, contentDescription = null)
    }
}

/**
 * Works like disposeNoOpWithTitle without the unused title, for the effect registered after the
 * Scaffold.
 */
private fun disposeNoOp(scope: DisposableEffectScope): DisposableEffectResult {
    return scope.onDispose { }
}

private fun emptyCallback() { }
