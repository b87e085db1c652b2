/*
 * Runs a camera barcode scanner screen: it asks for camera permission, then binds a CameraX
 * controller for image analysis, shows its preview, and feeds frames to an ML Kit barcode scanner
 * while the view model's state says scanning and not loading. A decoded code travels from the
 * analyzer through onBarcodesScanned, which keeps only the first barcode, drops DATA_MATRIX and
 * trims one prefix character, and then through handleBarcodeDecoded to the view model, which is
 * handed a callback that navigates to the product. The controller must be bound to the lifecycle
 * before the view model gets it. The analyzer is replaced every time the scanning or loading flags
 * change.
 */
package com.selvaria.apotheke.features.barcode

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.ui.MyAppBar
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppDimens
import com.selvaria.apotheke.ui.theme.AppTypography
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

/**
 * Entry composable for the scan screen; all screen state comes from the view model, and the camera
 * part is composed only after permission is granted.
 */
@Composable
fun BarcodeScanRoute(
    onBack: () -> Unit,
    onNavigateToProduct: (String) -> Unit,
    title: String = stringResource(id = R.string.barcode_scan),
    viewModel: BarcodeScanViewModel = hiltViewModel(),
) {
    // Recomposes on every ui emission; permissionGranted, torchEnabled, scanning and isLoading
    // drive what is shown and whether frames are analyzed.
    val state by viewModel.ui.collectAsState()
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        onPermissionResult(viewModel, granted)
    }

    // Keyed on Unit, so this runs once when the screen enters composition; the system dialog is
    // launched only if the permission is not already held, and its answer arrives through
    // onPermissionResult.
    LaunchedEffect(Unit) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            viewModel.onPermissionGranted()
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        MyAppBar(title, onBack)

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.backgroundLight),
        ) {
            // Until permission is granted no controller is created and no camera is bound; only
            // the explanatory text is shown.
            if (!state.permissionGranted) {
                Text(
                    text = stringResource(id = R.string.barcode_camerpermission),
                    modifier = Modifier.align(Alignment.Center),
                    style = AppTypography.bodyLarge,
                )
            } else {
                // Create one controller per screen, used for image analysis only
                val controller = remember {
                    // remember keeps one controller across recompositions; enabling the analysis
                    // use case is what lets the analyzer bound later receive frames.
                    LifecycleCameraController(context).apply {
                        setEnabledUseCases(CameraController.IMAGE_ANALYSIS)
                    }
                }

                // Bind controller once
                LaunchedEffect(controller) {
                    // Binding happens first so the view model only ever receives a controller
                    // already tied to this screen's lifecycle.
                    controller.bindToLifecycle(lifecycleOwner)
                    viewModel.onControllerReady(controller)
                }

                DisposableEffect(controller) {
                    // Removing the analyzer on dispose stops frames reaching an analyzer whose
                    // scanner ScannerOverlay closes when it leaves composition.
                    onDispose { controller.clearImageAnalysisAnalyzer() }
                }

                // The factory runs once, so the PreviewView is created once and shares the
                // remembered controller.
                AndroidView(
                    factory = { ctx -> createPreviewView(controller, ctx) },
                    modifier = Modifier.fillMaxSize(),
                )

                // Torch + Labels
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppColors.textPrimary.copy(alpha = 0.6f))
                        .padding(horizontal = AppDimens.mediumSpacing, vertical = AppDimens.smallSpacing),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.lightwhite),
                        contentDescription = "Licht",
                        modifier = Modifier.size(AppDimens.largeSpacing).clickable { onTorchIconClick(viewModel) },
                        colorFilter = ColorFilter.tint(AppColors.textPrimary),
                    )
                    Spacer(Modifier.width(AppDimens.smallSpacing))
                    Text(
                        stringResource(R.string.Licht_ein_aus),
                        modifier = Modifier.clickable { onTorchButtonClick(viewModel) },
                        color = AppColors.textPrimary,
                        style = AppTypography.bodyLarge,
                    )

                    // The weighted spacer takes the free width, pushing the On/Off label to the
                    // end of the row.
                    Spacer(Modifier.weight(1f))

                    // Shows the torch state from the view model; the icon, the text and this label
                    // all call the same toggle.
                    Text(
                        text = if (state.torchEnabled) "On" else "Off",
                        modifier = Modifier
                            .clip(MaterialTheme.shapes.small)
                            .background(AppColors.backgroundLight.copy(alpha = 0.4f))
                            .clickable { onTorchLabelClick(viewModel) }
                            .padding(horizontal = AppDimens.mediumSpacing, vertical = AppDimens.smallSpacing),
                        color = AppColors.textPrimary,
                        style = AppTypography.bodySmall,
                    )
                }

                // Overlay
                ScannerOverlay(
                    scanning = state.scanning,
                    loading = state.isLoading,
                    onBarcodeDecoded = { raw, type -> handleBarcodeDecoded(viewModel, onNavigateToProduct, raw, type) },
                    bindAnalyzer = { analyzer -> bindAnalyzer(controller, context, analyzer) },
                )

                // Bottom hints
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .background(AppColors.textPrimary.copy(alpha = 0.6f))
                        .padding(AppDimens.mediumSpacing),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    if (!state.scanning && !state.isLoading) {
                        // Shown only when idle, that is neither scanning nor loading, so the user
                        // can start the next scan.
                        Button(onClick = { resumeScanning(viewModel) }) { Text("Scan") }
                        Spacer(Modifier.height(AppDimens.smallSpacing))
                    }
                    Text(
                        text = stringResource(id = R.string.erezeptScanText),
                        color = AppColors.textPrimary,
                        style = AppTypography.bodySmall,
                    )
                }
            }
        }
    }
}

@androidx.annotation.OptIn(ExperimentalGetImage::class)
@Composable
private fun ScannerOverlay(
    scanning: Boolean,
    loading: Boolean,
    onBarcodeDecoded: (rawValue: String, formatName: String) -> Unit,
    bindAnalyzer: (ImageAnalysis.Analyzer) -> Unit,
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Worked example: an 800dp tall screen gives 280dp, inside the range; a 500dp screen gives
    // 175dp, raised to 220dp.
    val centerBoxHeight = (configuration.screenHeightDp.dp * 0.35f).coerceIn(220.dp, 360.dp)
    // A 400dp wide screen gives 32dp per side bar; a 250dp screen gives 20dp, raised to 24dp.
    val centerBoxWidth = (configuration.screenWidthDp.dp * 0.08f).coerceAtLeast(24.dp)

    // One scanner client is kept for the overlay's lifetime and closed by the effect below when
    // the overlay leaves composition.
    val scanner = remember { BarcodeScanning.getClient() }

    DisposableEffect(scanner) {
        onDispose { scanner.close() }
    }

    // Keyed on both flags, so each change installs a fresh analyzer that has captured the new
    // shouldAnalyze value; the empty onDispose relies on the next bind replacing the old analyzer
    // and on the route clearing it.
    DisposableEffect(scanning, loading) {
        val shouldAnalyze = scanning && !loading
        bindAnalyzer(
            ImageAnalysis.Analyzer { imageProxy ->
                if (!shouldAnalyze) {
                    imageProxy.close(); return@Analyzer
                }

                // Reading the underlying media image is the call that needs the
                // ExperimentalGetImage opt-in on this function.
                val mediaImage = imageProxy.image
                if (mediaImage == null) {
                    imageProxy.close(); return@Analyzer
                }

                val inputImage = InputImage.fromMediaImage(
                    mediaImage,
                    imageProxy.imageInfo.rotationDegrees,
                )

                // The frame is closed in the complete listener, so it is released after ML Kit
                // finishes whether recognition succeeds or fails; failures deliver nothing.
                scanner.process(inputImage)
                    .addOnSuccessListener { barcodes -> onBarcodesScanned(onBarcodeDecoded, barcodes) }
                    .addOnCompleteListener { imageProxy.close() }
            },
        )

        onDispose { }
    }

    val transition = rememberInfiniteTransition(label = "scan")
    // slideY runs from 0 to 1 in 1700ms and back; the scan line's offset is the box height minus
    // the line height times slideY, so with a 280dp box its top moves between 0 and 280dp less the
    // line height.
    val slideY by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1700, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "slideY",
    )

    // Overlay UI
    Box(Modifier.fillMaxSize()) {
        // A full-width band, vertically centered, that holds the side bars and the viewing frame.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(centerBoxHeight)
                .align(Alignment.Center),
        ) {
            // Dimmed side bars
            Box(
                modifier = Modifier
                    .width(centerBoxWidth)
                    .fillMaxHeight()
                    .align(Alignment.CenterStart)
                    .background(AppColors.textPrimary.copy(alpha = 0.6f)),
            )
            // Mirror of the left bar on the end side, with the same width and tint.
            Box(
                modifier = Modifier
                    .width(centerBoxWidth)
                    .fillMaxHeight()
                    .align(Alignment.CenterEnd)
                    .background(AppColors.textPrimary.copy(alpha = 0.6f)),
            )
            val frameShape = MaterialTheme.shapes.medium
            // Horizontal padding equal to the bar width leaves the frame exactly in the gap
            // between the two dimmed bars.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .align(Alignment.Center)
                    .padding(horizontal = centerBoxWidth)
                    .clip(frameShape),
            ) {
                // A faint light tint over the whole frame area marks the viewing window.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(AppColors.backgroundLight.copy(alpha = 0.15f))
                        .clip(frameShape),
                )
                // Moving scan line
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(AppDimens.smallSpacing)
                        .align(Alignment.TopCenter)
                        .offset(y = (centerBoxHeight - AppDimens.smallSpacing) * slideY)
                        .background(AppColors.textPrimary),
                )
            }
        }
    }
}

// ---- Small helpers ----
private fun onTorchButtonClick(viewModel: BarcodeScanViewModel) {
    // Each torch control has its own wrapper, but all three do the same toggle.
    viewModel.toggleTorch()
}

private fun onTorchLabelClick(viewModel: BarcodeScanViewModel) {
    viewModel.toggleTorch()
}

private fun onTorchIconClick(viewModel: BarcodeScanViewModel) {
    viewModel.toggleTorch()
}

private fun resumeScanning(viewModel: BarcodeScanViewModel) {
    // Asks the view model to start a new scan; the analyzer is rebound once the resulting state
    // change reaches ScannerOverlay.
    viewModel.resumeScan()
}

private fun onPermissionResult(viewModel: BarcodeScanViewModel, granted: Boolean) {
    // Both answers go to the view model, which owns permissionGranted and so decides whether the
    // camera part is shown.
    if (granted) {
        viewModel.onPermissionGranted()
    } else {
        viewModel.onPermissionDenied()
    }
}

private fun createPreviewView(
    controller: LifecycleCameraController,
    ctx: android.content.Context,
): PreviewView {
    // FILL_CENTER scales the preview to cover the whole view, cropping the edges that overflow.
    val view = PreviewView(ctx, null)
    view.controller = controller
    view.scaleType = PreviewView.ScaleType.FILL_CENTER
    return view
}

private fun bindAnalyzer(
    controller: LifecycleCameraController,
    context: android.content.Context,
    analyzer: ImageAnalysis.Analyzer,
) {
    // The main executor runs the analyzer on the main thread; Context.getMainExecutor needs API
    // level 28 or higher.
    controller.setImageAnalysisAnalyzer(context.mainExecutor, analyzer)
}

private fun handleBarcodeDecoded(
    viewModel: BarcodeScanViewModel,
    onNavigateToProduct: (String) -> Unit,
    raw: String,
    format: String,
) {
    // Navigation happens only if the view model calls this callback with a PZN; the raw value
    // alone never navigates.
    viewModel.onBarcodeDecoded(raw, format) { pzn -> invokeWithPzn(onNavigateToProduct, pzn) }
}

private fun invokeWithPzn(onNavigateToProduct: (String) -> Unit, pzn: String) {
    // Passes the PZN unchanged to the navigation callback supplied to BarcodeScanRoute.
    onNavigateToProduct(pzn)
}

private fun onBarcodesScanned(
    onBarcodeDecoded: (String, String) -> Unit,
    barcodes: List<com.google.mlkit.vision.barcode.common.Barcode>,
) {
    // Only the first barcode in a frame is used; an empty result or a barcode with no raw value
    // ignores the frame.
    val first = barcodes.firstOrNull() ?: return
    val raw = first.rawValue ?: return

    // Maps ML Kit format constants to names for the view model; a format not listed here, such as
    // QR, is passed on as UNKNOWN.
    val formatName = when (first.format) {
        com.google.mlkit.vision.barcode.common.Barcode.FORMAT_EAN_13 -> "EAN_13"
        com.google.mlkit.vision.barcode.common.Barcode.FORMAT_EAN_8 -> "EAN_8"
        com.google.mlkit.vision.barcode.common.Barcode.FORMAT_UPC_A -> "UPC_A"
        com.google.mlkit.vision.barcode.common.Barcode.FORMAT_UPC_E -> "UPC_E"
        com.google.mlkit.vision.barcode.common.Barcode.FORMAT_CODE_128 -> "CODE_128"
        com.google.mlkit.vision.barcode.common.Barcode.FORMAT_CODE_39 -> "CODE_39"
        com.google.mlkit.vision.barcode.common.Barcode.FORMAT_CODE_93 -> "CODE_93"
        com.google.mlkit.vision.barcode.common.Barcode.FORMAT_ITF -> "ITF"
        com.google.mlkit.vision.barcode.common.Barcode.FORMAT_DATA_MATRIX -> "DATA_MATRIX"
        else -> "UNKNOWN"
    }

    // DATA_MATRIX codes end here, so they never reach the view model.
    if (formatName == "DATA_MATRIX") return

    // Strip a leading '-' or 'ß' prefix
    val cleaned = if (raw.startsWith("-") || raw.startsWith("ß")) raw.drop(1) else raw
    // Example: a raw value of "-12345678" is passed on as "12345678"; only one character is
    // dropped, so "--1" becomes "-1".
    onBarcodeDecoded(cleaned, formatName)
}
