/*
 * Holds the barcode screen's state as an immutable UiState published read-only through a
 * StateFlow, and keeps the camera controller that the UI hands in. The torch toggle does nothing
 * until onControllerReady has stored a controller. Decoding and resuming work as a pair:
 * onBarcodeDecoded passes on at most one code until resumeScan clears the latch.
 */
package com.selvaria.apotheke.features.barcode

import androidx.lifecycle.ViewModel
import androidx.camera.view.LifecycleCameraController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BarcodeScanViewModel : ViewModel() {

    data class UiState(
        val permissionGranted: Boolean = false,
        val controllerReady: Boolean = false,
        val torchEnabled: Boolean = false,
        val scanning: Boolean = true,
        val isLoading: Boolean = false,
    )

    private val _ui = MutableStateFlow(UiState())
    val ui: StateFlow<UiState> = _ui.asStateFlow()

    private var controller: LifecycleCameraController? = null
    /**
     * Latch that stops repeated decode callbacks from navigating more than once; only resumeScan
     * resets it.
     */
    private var fired = false

    fun onControllerReady(c: LifecycleCameraController) {
        controller = c
        _ui.value = _ui.value.copy(controllerReady = true)
    }

    fun onPermissionGranted() {
        _ui.value = _ui.value.copy(permissionGranted = true)
    }

    fun onPermissionDenied() {
        _ui.value = _ui.value.copy(permissionGranted = false)
    }

    fun toggleTorch() {
        // With no controller yet, both the torch and torchEnabled stay unchanged.
        val ctrl = controller ?: return
        val newVal = !_ui.value.torchEnabled
        ctrl.enableTorch(newVal)
        _ui.value = _ui.value.copy(torchEnabled = newVal)
    }

    fun onBarcodeDecoded(raw: String, @Suppress("UNUSED_PARAMETER") format: String, navigate: (String) -> Unit) {
        if (fired) return
        fired = true
        // Clearing scanning here and setting it again in resumeScan lets the UI stop and restart
        // its scan indicator in step with the latch.
        _ui.value = _ui.value.copy(scanning = false, isLoading = false)
        // The trimmed code is what the navigate callback receives, so a raw value of " 123 "
        // arrives as "123".
        navigate(raw.trim())
    }

    fun resumeScan() {
        fired = false
        _ui.value = _ui.value.copy(scanning = true, isLoading = false)
    }
}
