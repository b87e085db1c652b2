/*
 * Builds the wishlist screen and its item rows. WishlistRoute collects the view model's state,
 * builds the action handlers once per model and hands everything to the stateless WishlistScreen.
 * It then mounts InteractionDialogHost with the same model, so results of the check button appear
 * as a dialog. WishlistScreen shows a spinner, an error with retry, or the item list, with the
 * interaction-check footer pinned in the bottom bar. WishlistItemRow draws each product's image,
 * discount badge, prices, availability and its remove and cart buttons.
 */
package com.selvaria.apotheke.features.wishlist

import android.graphics.BitmapFactory
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon as MaterialIcon
import androidx.compose.material.Text as MaterialText
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.ui.LegacyXmlFullScreenDialog
import com.selvaria.apotheke.common.ui.MyAppBar
import com.selvaria.apotheke.features.actionnotice.ActionSection
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle
import com.selvaria.apotheke.utils.normalizePzn8

@Composable
fun RowScope.renderAddToCartLabel() {
    MaterialText(text = stringResource(R.string.wishlist_action_add_to_cart))
}

/**
 * Unlike the other label helpers, this one sets white bold text explicitly.
 */
@Composable
fun RowScope.renderCheckButtonLabel() {
    val checkLabel = stringResource(R.string.wishlist_button_check)

    MaterialText(
        text = checkLabel,
        color = AppColors.myWhite,
        style = AppTextStyle.bodyBigBold16
    )
}

@Composable
fun RowScope.renderRetryLabel() {
    MaterialText(text = stringResource(R.string.wishlist_button_retry))
}

@Composable
fun renderTrashIcon() {
    MaterialIcon(painterResource(R.drawable.trash), contentDescription = "Löschen")
}

@Composable
fun WishlistRoute(
    onBack: () -> Unit,
    onOpenProductDetail: (String) -> Unit,
    model: WishlistViewModel = hiltViewModel(),
) {
    // Lifecycle-aware collection pauses while the screen is below STARTED and resumes with the
    // latest state.
    val state by model.stateFlow.collectAsStateWithLifecycle()

    // Rebuilt only when the model instance changes, so the screen receives the same handler
    // lambdas across recompositions.
    val handlers = remember(model) { wishlistHandlers(model) }

    // The interaction lambda reads the items at click time and normalizes each pzn through
    // normalizePzn8 before sending the codes. With an empty wishlist the list passed is empty.
    WishlistScreen(
        state = state,
        onBack = onBack,
        onRemove = handlers.onRemove,
        onAddToCart = handlers.onAddToCart,
        onAddAllToCart = handlers.onAddAllToCart,
        onCheckInteractions = {
            val codes = state.items.map { item -> normalizePzn8(item.pzn) }
            model.checkInteractions(codes)
        },
        onRefresh = handlers.onRefresh,
        onOpenProductDetail = onOpenProductDetail,
    )

    // Passing the route's model means the dialog listens to the same instance that
    // checkInteractions was called on.
    InteractionDialogHost(model)
}

/**
 * Every piece of data comes from state and every action leaves through a callback. The only local
 * state is the flag for the legacy notice dialog.
 */
@Composable
fun WishlistScreen(
    state: WishlistState,
    onBack: () -> Unit,
    onRemove: (String) -> Unit,
    onAddToCart: (String) -> Unit,
    onAddAllToCart: () -> Unit,
    onCheckInteractions: () -> Unit,
    onRefresh: () -> Unit,
    onOpenProductDetail: (String) -> Unit,
) {
    // rememberSaveable keeps the notice dialog open across configuration changes.
    var showLegacyDialog by rememberSaveable { mutableStateOf(false) }

    Scaffold(
        topBar = {
            MyAppBar(
                stringResource(R.string.wishlist_title),
                onBack,
            )
        },
        bottomBar = {
            Column(modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 16.dp, vertical = 12.dp)) {
                // The check footer lives in the bottom bar, outside the list, so it stays on
                // screen however long the list grows.
                Text(
                    text = stringResource(R.string.wishlist_action_check_interactions),
                    style = AppTextStyle.bodyBigBold16,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = stringResource(R.string.wishlist_text_interaction_warning),
                    style = AppTextStyle.body14,
                )
                Spacer(modifier = Modifier.height(12.dp))
                Button(
                    onClick = onCheckInteractions,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(2.dp),
                ) {
                    Text(text = stringResource(R.string.wishlist_action_check_interactions))
                }
                // ActionSection only opens the legacy notice dialog; closing it happens in the
                // dialog's own callback below.
                ActionSection { showLegacyDialog = true }
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(AppColors.myGrey1)
        ) {
            Spacer(modifier = Modifier.height(12.dp))

            // Order matters: loading wins over error, and error wins over the list. A state that
            // is loading and has an error still shows only the spinner.
            when {
                state.loading -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }

                state.error != null -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(text = state.error, color = Color.Red)
                            Spacer(modifier = Modifier.height(8.dp))
                            // Retry goes through onRefresh, the same handler the route wires for
                            // refreshing.
                            OutlinedButton(onClick = onRefresh) {
                                Text("Refresh")
                            }
                        }
                    }
                }

                else -> {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(AppColors.myGrey1),
                        contentPadding = PaddingValues(bottom = 96.dp)
                    ) {
                        // Rows are keyed by pzn, so Compose keeps row state tied to the product
                        // when items are removed or reordered. Keys must be unique, and two items
                        // with the same pzn would make LazyColumn throw.
                        items(items = state.items, key = { it.pzn }) { item ->
                            WishlistItemRow(
                                item = item,
                                onRemove = { onRemove(item.pzn) },
                                onAddToCart = { onAddToCart(item.pzn) },
                                onOpenProductDetail = onOpenProductDetail,
                            )
                        }
                        // The add-all button is a trailing list item, so it scrolls with the
                        // content and appears only after the last product.
                        item {
                            Spacer(modifier = Modifier.height(12.dp))
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(Color.White)
                            ) {
                                OutlinedButton(
                                    modifier = Modifier
                                        .padding(horizontal = 16.dp, vertical = 12.dp)
                                        .fillMaxWidth(),
                                    onClick = onAddAllToCart,
                                    shape = RoundedCornerShape(2.dp),
                                ) {
                                    Text(
                                        text = stringResource(R.string.wishlist_add_all_to_cart),
                                        fontWeight = FontWeight.Bold,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Drawn outside the Scaffold and driven by showLegacyDialog. The trailing lambda clears that
    // flag, which hides the dialog until ActionSection sets it again.
    LegacyXmlFullScreenDialog(
        showLegacyDialog,
        R.layout.hinweisaktion_2025,
        stringResource(R.string.HinweisezuunserenAktionen)
    ){
        showLegacyDialog = false
    }
}

/**
 * Both the image box and the text column open the product detail with the item's pzn, while the
 * two buttons only fire their own callbacks.
 */
@Composable
internal fun WishlistItemRow(
    item: WishlistItem,
    onRemove: () -> Unit,
    onAddToCart: () -> Unit,
    onOpenProductDetail: (String) -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        shape = RoundedCornerShape(1.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable { onOpenProductDetail(item.pzn) }
            ) {
                val bytes = item.imageBytes
                // Null or empty bytes skip decoding and show the grey placeholder.
                if (bytes != null && bytes.isNotEmpty()) {
                    // Keyed on the array instance, because ByteArray equality is by reference. A
                    // new array with the same content is decoded again, and bytes that fail to
                    // decode yield null and fall back to the placeholder.
                    val image = remember(bytes) {
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
                    }
                    if (image != null) {
                        Image(
                            bitmap = image,
                            contentDescription = item.title,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(AppColors.myGrey2)
                        )
                    }
                } else {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(AppColors.myGrey2)
                    )
                }

                // Drawn after the image inside the same Box so it overlays the top-left corner; a
                // discount of 15 renders as "-15 %*".
                item.discountPercent?.let { discount ->
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .background(
                                AppColors.discountBadge,
                                RoundedCornerShape(0.dp),
                            )
                            .padding(horizontal = 6.dp, vertical = 3.dp),
                    ) {
                        Text(
                            text = "-$discount %*",
                            style = AppTextStyle.body12,
                            color = AppColors.myWhite,
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.width(12.dp))

            // The weight lets the text column take all width left over after the image and the
            // buttons.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .weight(1f)
                    .clickable { onOpenProductDetail(item.pzn) }
            ) {

                Text(
                    text = item.title,
                    style = AppTextStyle.body14Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )

                Spacer(modifier = Modifier.height(6.dp))

                Row(verticalAlignment = Alignment.Bottom) {
                    // priceNow is printed as given with a euro sign appended, with no formatting
                    // applied here.
                    Text(
                        text = "${item.priceNow} €",
                        style = AppTextStyle.price,
                        color = AppColors.myRed1,
                    )

                    // The struck UVP and its spacer appear only when uvpStruck is non-null and not
                    // blank, so "" or "  " hides both.
                    item.uvpStruck?.takeIf { it.isNotBlank() }?.let { uvp ->
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = "UVP $uvp €",
                            style = AppTextStyle.strikeThrough.copy(textDecoration = TextDecoration.LineThrough),
                            color = AppColors.blackTransparent50,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(4.dp))
                // shopBlocked picks both the availability text and its colour, greyed when blocked
                // and green otherwise.
                Text(
                    text = if (item.shopBlocked) {
                        stringResource(R.string.wishlist_availability_unavailable)
                    } else {
                        stringResource(R.string.wishlist_availability_available)
                    },
                    style = AppTextStyle.body12,
                    color = if (item.shopBlocked) AppColors.blackTransparent50 else AppColors.MyGreen1,
                )
            }

            Spacer(modifier = Modifier.width(8.dp))

            Row {
                // Removing stays enabled even for blocked products.
                OutlinedIconButton(
                    onClick = onRemove,
                    shape = RoundedCornerShape(2.dp),
                ) {
                    Image(
                        modifier = Modifier.size(28.dp),
                        painter = painterResource(id = R.drawable.trash),
                        contentDescription = stringResource(R.string.pharma_remove)
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                // When shopBlocked is set, the cart button is disabled, its border and icon turn
                // grey, and its content description switches to the unavailable wording.
                OutlinedIconButton(
                    onClick = onAddToCart,
                    enabled = !item.shopBlocked,
                    shape = RoundedCornerShape(2.dp),
                    colors = IconButtonDefaults.outlinedIconButtonColors(
                        containerColor = Color.White,
                        contentColor = if (item.shopBlocked) AppColors.myGrey2 else AppColors.blackTransparent90,
                    ),
                    border = BorderStroke(
                        1.dp,
                        if (item.shopBlocked) AppColors.myGrey2 else AppColors.blackTransparent90,
                    ),
                ) {
                    Icon(
                        painter = (painterResource(id = R.drawable.cart)),
                        contentDescription = if (item.shopBlocked) "Nicht verfügbar" else "In den Warenkorb legen",
                    )
                }
            }
        }
    }
}
