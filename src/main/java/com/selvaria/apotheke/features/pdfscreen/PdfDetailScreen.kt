package com.selvaria.apotheke.features.pdfscreen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL

/**
 * Shows the package-insert PDF at [encodedUrl] (decoded once by Navigation, as the nav graph hands it on):
 * the file is downloaded to the cache as "tmp.pdf", like the legacy PDF download, and its pages are
 * drawn one under the other. The close icon calls [onBack].
 */
@Composable
fun PdfDetailScreen(
    encodedUrl: String,
    title: String = stringResource(R.string.productdetails_label_package_insert),
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // null while loading; an empty list when the download or the rendering failed.
    val pages = remember { mutableStateOf<List<Bitmap>?>(null) }

    LaunchedEffect(encodedUrl) {
        pages.value = withContext(Dispatchers.IO) { renderPdfPages(context, encodedUrl) }
    }

    Scaffold(
        topBar = { PdfDetailTopBar(title, onBack) },
        content = { padding -> routeContent(pages, padding) }
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PdfDetailTopBar(title: String, onBack: () -> Unit) {
    TopAppBar(
        title = { TitleText(title) },
        navigationIcon = { CloseIcon(onBack) }
    )
}

@Composable
private fun TitleText(title: String) {
    Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

@Composable
private fun CloseIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(imageVector = Icons.Filled.Close, contentDescription = "Close")
    }
}

@Composable
private fun routeContent(pages: MutableState<List<Bitmap>?>, padding: PaddingValues) {
    val loaded = pages.value
    Box(
        modifier = Modifier
            .padding(padding)
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        when {
            loaded == null -> CircularProgressIndicator()
            loaded.isEmpty() -> Text(
                "Die Packungsbeilage konnte nicht geladen werden.",
                modifier = Modifier.padding(16.dp)
            )
            else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                items(loaded) { page ->
                    Image(
                        bitmap = page.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp),
                        contentScale = ContentScale.FillWidth
                    )
                }
            }
        }
    }
}

/**
 * Downloads [url] (http switched to https) into cache/tmp.pdf and renders every page on white.
 * Any failure gives an empty list.
 */
private fun renderPdfPages(context: Context, url: String): List<Bitmap> = runCatching {
    val file = File(context.cacheDir, "tmp.pdf")
    URL(url.replace("http://", "https://")).openStream().use { input ->
        file.outputStream().use { input.copyTo(it) }
    }
    ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
        PdfRenderer(fd).use { renderer ->
            (0 until renderer.pageCount).map { index ->
                renderer.openPage(index).use { page ->
                    Bitmap.createBitmap(page.width * 2, page.height * 2, Bitmap.Config.ARGB_8888).also {
                        it.eraseColor(Color.WHITE)
                        page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    }
                }
            }
        }
    }
}.getOrDefault(emptyList())
