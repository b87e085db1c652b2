/*
 * Shows a legal document as a full screen whose only action is a close button. The route collects
 * the ViewModel's state in a lifecycle-aware way and hands it to a stateless screen composable.
 * The screen picks a title and a body from the UiState variant: a spinner for Loading, the message
 * for Error, or the HTML in a SafeWebView for Content. Two remembered flags, set from SafeWebView
 * callbacks, put a spinner over the page until it finishes and swap the view for a German message
 * once a crash is reported.
 */
package com.selvaria.apotheke.features.legal

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvaria.apotheke.common.ui.SafeWebView

/**
 * A legal document shown as its own screen with a single close action.
 *
 * The document state comes from [LegalDocViewModel].
 */
@Composable
fun LegalDocRouteCloseOnly(
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    model: LegalDocViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and the delegated value is read
    // again on each recomposition.
    val state by model.state.collectAsStateWithLifecycle()
    LegalDocScreenCloseOnly(state, onClose, modifier)
}

/**
 * Shows the loading, error or content state of a legal document. The HTML is
 * rendered in a [SafeWebView]; a crash of the WebView replaces it with a message.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LegalDocScreenCloseOnly(
    state: LegalDocViewModel.UiState,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only Content carries a title, so Loading and Error both fall back to "Info".
    val title = when (state) {
        is LegalDocViewModel.UiState.Content -> state.title
        is LegalDocViewModel.UiState.Error,
        is LegalDocViewModel.UiState.Loading -> "Info"
    }
    // Page-load progress is tracked apart from the ViewModel's Loading state, because the WebView
    // still renders after Content has arrived.
    var isLoading by androidx.compose.runtime.remember {
        androidx.compose.runtime.mutableStateOf(true)
    }
    // Only onCrashed sets this flag and nothing resets it, so the crash message stays for as long
    // as this composable remains in composition.
    var isCrashed by androidx.compose.runtime.remember {
        androidx.compose.runtime.mutableStateOf(false)
    }

    androidx.compose.material3.Scaffold(
        topBar = {
            androidx.compose.material3.TopAppBar(
                title = { androidx.compose.material3.Text(title) },
                navigationIcon = {},
                actions = {
                    // Close button
                    androidx.compose.material3.IconButton(onClick = onClose) {
                        androidx.compose.material3.Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "Close",
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        androidx.compose.foundation.layout.Box(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxSize(),
        ) {
            // The when covers every UiState variant checked here, so each state draws exactly one
            // centred body.
            when (state) {
                is LegalDocViewModel.UiState.Loading -> {
                    androidx.compose.material3.CircularProgressIndicator(
                        modifier = androidx.compose.ui.Modifier.align(androidx.compose.ui.Alignment.Center),
                    )
                }
                is LegalDocViewModel.UiState.Error -> {
                    androidx.compose.material3.Text(
                        state.message,
                        modifier = androidx.compose.ui.Modifier.align(androidx.compose.ui.Alignment.Center),
                    )
                }
                is LegalDocViewModel.UiState.Content -> {
                    if (isCrashed) {
                        androidx.compose.material3.Text(
                            "WebView ist abgestürzt. Bitte versuchen Sie es erneut.",
                            modifier = androidx.compose.ui.Modifier.align(androidx.compose.ui.Alignment.Center),
                        )
                    } else {
                        // Both callbacks write remembered state, and that write recomposes the
                        // screen.
                        SafeWebView(
                            htmlContent = state.html,
                            modifier = androidx.compose.ui.Modifier.fillMaxSize(),
                            onCrashed = { isCrashed = true },
                            onFinished = { isLoading = false },
                        )
                        // The spinner is drawn after the WebView in the same Box, so it sits on
                        // top until onFinished clears isLoading.
                        if (isLoading) {
                            androidx.compose.material3.CircularProgressIndicator(
                                modifier = androidx.compose.ui.Modifier.align(androidx.compose.ui.Alignment.Center)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders [html] in a [SafeWebView] with no-op callbacks.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun HtmlWebView(
    html: String,
    modifier: Modifier = Modifier,
) {
    // The arguments are positional: the HTML, the modifier, then three empty lambdas.
    SafeWebView(html, modifier, {}, {}, {})
}
