/*
 * Drives a screen that shows one legal document as HTML and exposes its progress as a StateFlow of
 * loading, content or error. The document type comes from the saved "doc" argument. On creation a
 * cached copy is shown first if one exists, and then a network refresh replaces it. The init
 * block, refresh and retry all go through one guarded job. A failed refresh keeps any content
 * already shown and adds a notice; with nothing shown, the failure becomes an Error.
 */
package com.selvaria.apotheke.features.legal

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LegalDocViewModel(
    private val repo: LegalDocsRepository,
    savedState: SavedStateHandle
) : ViewModel() {

    /**
     * In Content, fromCache tells whether the html came from the cache, and notice holds a failed
     * refresh's message while the older content stays visible.
     */
    sealed class UiState {
        data object Loading : UiState()
        data class Content(
            val html: String,
            val fromCache: Boolean,
            val isRefreshing: Boolean,
            val title: String,
            val notice: String? = null
        ) : UiState()
        data class Error(val message: String) : UiState()
    }

    /**
     * A missing argument and an unknown argument both resolve to TERMS.
     */
    private val doc: LegalDocType =
        savedState.get<String>("doc")?.let { fromArg(it) } ?: LegalDocType.TERMS

    private val _state = MutableStateFlow<UiState>(UiState.Loading)
    val state: StateFlow<UiState> = _state
    /**
     * doRefresh checks this job so that calls cannot overlap.
     */
    private var refreshJob: Job? = null

    init {
        viewModelScope.launch {
            // 1) Cache laden
            val cached = repo.readCache(doc)
            // Blank cached html counts as no cache, so the screen stays on Loading instead of
            // showing an empty page.
            if (cached != null && cached.html.isNotBlank()) {
                // isRefreshing starts as true because doRefresh is called right after this.
                _state.value = UiState.Content(
                    html = wrapIfNeeded(cached.html),
                    fromCache = cached.fromCache,
                    isRefreshing = true,
                    title = titleOf(doc)
                )
            } else {
                _state.value = UiState.Loading
            }
            // 2) Refresh starten
            doRefresh()
        }
    }

    fun refresh() {
        doRefresh()
    }

    fun retry() {
        doRefresh()
    }

    private fun doRefresh() {
        // A call made while a refresh is still active does nothing, so refresh and retry cannot
        // start parallel requests.
        if (refreshJob?.isActive == true) return
        refreshJob = viewModelScope.launch {
            try {
                // Content that is already shown stays visible and only gets the refreshing flag;
                // Loading or Error is reset to Loading.
                _state.update {
                    when (it) {
                        is UiState.Content -> it.copy(isRefreshing = true)
                        else -> UiState.Loading
                    }
                }
                // This local doc shadows the field, so the title below needs the this@ qualifier.
                val doc = repo.refresh(doc)
                _state.value = UiState.Content(
                    html = wrapIfNeeded(doc.html),
                    fromCache = false,
                    isRefreshing = false,
                    title = titleOf(this@LegalDocViewModel.doc)
                )
            } catch (e: Throwable) {
                // Without an exception message, a fallback text is used, and it differs between
                // the notice case and the Error case.
                _state.update { cur ->
                    when (cur) {
                        is UiState.Content -> cur.copy(
                            isRefreshing = false,
                            notice = e.message ?: "Unbekannter Fehler"
                        )
                        else -> UiState.Error(e.message ?: "Netzwerkfehler, bitte versuchen Sie es erneut.")
                    }
                }
            }
        }
    }

    /**
     * Matching ignores case, so "Imprint" and "IMPRINT" both map to IMPRINT.
     */
    private fun fromArg(arg: String): LegalDocType = when (arg.lowercase()) {
        "imprint" -> LegalDocType.IMPRINT
        "terms" -> LegalDocType.TERMS
        "shipment" -> LegalDocType.SHIPMENT
        "disclaimer" -> LegalDocType.DISCLAIMER
        "dataprotection" -> LegalDocType.DATAPROTECTION
        "system" -> LegalDocType.SYSTEM
        else -> LegalDocType.TERMS
    }

    private fun titleOf(t: LegalDocType): String = when (t) {
        LegalDocType.IMPRINT -> "Impressum"
        LegalDocType.TERMS -> "AGB"
        LegalDocType.SHIPMENT -> "Lieferung"
        LegalDocType.DISCLAIMER -> "Widerrufsbelehrung"
        LegalDocType.DATAPROTECTION -> "Datenschutz"
        LegalDocType.SYSTEM -> "System"
    }

    /**
     * Trimmed input that starts with a doctype or html tag (in any case) is returned as is. Other
     * input is placed untrimmed into a page with UTF-8, a mobile viewport and basic styling.
     */
    private fun wrapIfNeeded(raw: String): String {
        val body = raw.trim()
        if (body.startsWith("<!DOCTYPE", ignoreCase = true) || body.startsWith("<html", ignoreCase = true)) {
            return body
        }
        return """
            <html>
              <head>
                <meta charset="utf-8"/>
                <meta name="viewport" content="width=device-width, initial-scale=1"/>
                <style>
                    body { font-family: sans-serif; line-height:1.6; padding: 16px; }
                    h1,h2,h3 { margin-top: 1.2em; }
                    a { text-decoration: none; }
                    ul,ol { padding-left: 1.2em; }
                    table { border-collapse: collapse; }
                    td, th { border: 1px solid #eee; padding: 6px; }
                </style>
              </head>
              <body>$raw</body>
            </html>
        """.trimIndent()
    }
}
