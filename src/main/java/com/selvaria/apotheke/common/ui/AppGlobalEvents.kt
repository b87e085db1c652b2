package com.selvaria.apotheke.common.ui

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * App-weiter Event-Bus.
 *
 * Er transportiert nur [AppUiEvent].
 */
class AppGlobalEvents {
    private val _events = MutableSharedFlow<AppUiEvent>(replay = 1, extraBufferCapacity = 5)

    /**
     * Exposed read-only. Only emit adds events.
     */
    val events: SharedFlow<AppUiEvent> = _events

    fun emit(event: AppUiEvent) {
        _events.tryEmit(event)
    }
}
