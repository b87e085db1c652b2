package com.selvaria.apotheke.common.ui

import jh.c0_2
import jh.g0_2
import jh.y_2

/**
 * App-weiter Event-Bus.
 *
 * Er transportiert nur [AppUiEvent].
 */
class AppGlobalEvents {
    private val _events = g0_2.a(1, 5, null)

    /**
     * Exposed as c0_2. Only emit adds events.
     */
    val events: c0_2 = _events

    fun emit(event: AppUiEvent) {
        _events.c(event)
    }
}
