package com.selvaria.apotheke.features.home.ui

import androidx.lifecycle.ViewModel
import com.selvaria.apotheke.common.ui.AppGlobalEvents

/**
 * Hands the events of the injected AppGlobalEvents to the UI through a ViewModel.
 */
class AppGlobalEventsViewModel(events: AppGlobalEvents) : ViewModel() {

    val events = events.events
}
