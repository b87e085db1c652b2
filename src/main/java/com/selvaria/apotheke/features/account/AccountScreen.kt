/*
 * Builds the account menu screen in Compose: a Scaffold with an app bar wraps a scrolling column
 * of menu rows. Each row is tied to one of the callbacks passed into AccountScreen. The screen
 * keeps no state of its own, so the caller's email string and lambdas decide what is shown and
 * what each tap does. RowMenuWithIcon and RowMenuWithChevron draw the two row shapes. Both, like
 * the logout row, render their images through DrawableImage, which hosts a classic ImageView
 * inside Compose.
 */
package com.selvaria.apotheke.features.account

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.selvaria.apotheke.R
import com.selvaria.apotheke.common.ui.MyAppBar
import com.selvaria.apotheke.ui.theme.ApothekeTheme
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle

/**
 * Gap between the logout icon and its label; RowMenuWithIcon uses the same 12dp as a literal, so
 * change both to keep the rows aligned.
 */
private val TextGap = 12.dp
private val LeadingIconWidth = 50.dp

/* ------------------------------------------------------------------------- */
/* Screen                                                                    */
/* ------------------------------------------------------------------------- */
@Composable
fun AccountScreen(
    email: String = "",
    onBack: (() -> Unit)? = null,
    onPersonalData: () -> Unit = {},
    onWishlist: () -> Unit = {},
    onOrders: () -> Unit = {},
    onDelivery: () -> Unit = {},
    onTerms: () -> Unit = {},
    onRevocation: () -> Unit = {},
    onPrivacy: () -> Unit = {},
    onImprint: () -> Unit = {},
    onFeedback: () -> Unit = {},
    onSecurity: () -> Unit = {},
    extraAction: () -> Unit = {},
    onLogout: () -> Unit = {}

) {
    // The Scaffold's innerPadding holds the space taken by the app bar and any bottom inset. It is
    // fed into contentPadding so the first item starts below the bar. The extra 24dp at the bottom
    // lets the logout row scroll clear of the screen edge.
    Scaffold(
        topBar = {
            MyAppBar(
                stringResource(R.string.menu_title),
                onBack
            )
        }
    ) { innerPadding ->

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.myWhite),
            contentPadding = PaddingValues(
                start = 20.dp, end = 20.dp,
                top = innerPadding.calculateTopPadding(),
                bottom = innerPadding.calculateBottomPadding() + 24.dp
            )
        ) {
            // The header item is shown whether or not an email is known; only its content changes.
            item {
                // isBlank treats an empty or whitespace-only email, such as "  ", as missing. That
                // case gets a 12dp spacer instead of text, so the divider below still keeps a gap
                // from the app bar.
                if (email.isBlank()) {
                    Spacer(Modifier.height(12.dp))
                } else {
                    Text(
                        text = email,
                        style = AppTextStyle.body14,
                        color = AppColors.blackTransparent50,
                        modifier = Modifier.padding(
                            start = 0.dp,
                            end = 0.dp,
                            top = 20.dp,
                            bottom = 12.dp
                        )
                    )
                }
                // The divider sits inside the same item as the header, so both scroll and recycle
                // as one unit.
                Divider(thickness = 1.dp, color = AppColors.myGrey2)
            }
            item {
                RowMenuWithIcon(
                    title = stringResource(R.string.menu_MeineDaten),
                    icon = R.drawable.meindaten_btn,
                    onClick = onPersonalData
                )
                Divider(thickness = 1.dp, color = AppColors.myGrey2)
            }
            item {
                RowMenuWithIcon(
                    title = stringResource(R.string.wishlist_title),
                    icon = R.drawable.meine_merkliste_btn,
                    onClick = onWishlist
                )
                Divider(thickness = 1.dp, color = AppColors.myGrey2)
            }
            // The orders row has no divider because the Service heading comes next and separates
            // it.
            item {
                RowMenuWithIcon(
                    title = stringResource(R.string.menu_MeineBestellungen),
                    icon = R.drawable.meine_bestellungen_btn,
                    onClick = onOrders
                )
            }
            // The 8dp spacer keeps the section heading off the last icon row. The Box only
            // stretches the heading's slot to full width.
            item {
                Spacer(Modifier.height(8.dp))
                Box(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = stringResource(R.string.Service),
                        style = AppTextStyle.sectionHeader18Bold
                    )
                }
            }
            // Each chevron row is paired with its own divider in a single item, including the last
            // one before logout.
            item {
                RowMenuWithChevron(
                    title = stringResource(R.string.menu_lieferung_label),
                    onClick = onDelivery
                )
                Divider(thickness = 1.dp, color = AppColors.myGrey2)
            }
            item {
                RowMenuWithChevron(
                    title = stringResource(R.string.menu_AGB_label),
                    onClick = onTerms
                )
                Divider(thickness = 1.dp, color = AppColors.myGrey2)
            }
            item {
                RowMenuWithChevron(
                    title = stringResource(R.string.menu_Wiederruf_label),
                    onClick = onRevocation
                )
                Divider(thickness = 1.dp, color = AppColors.myGrey2)
            }
            item {
                RowMenuWithChevron(
                    title = stringResource(R.string.datenschutz),
                    onClick = onPrivacy
                )
                Divider(thickness = 1.dp, color = AppColors.myGrey2)
            }
            item {
                RowMenuWithChevron(
                    title = stringResource(R.string.Imprint),
                    onClick = onImprint
                )
                Divider(thickness = 1.dp, color = AppColors.myGrey2)
            }
            item {
                RowMenuWithChevron(
                    title = stringResource(R.string.menu_Feedback),
                    onClick = onFeedback
                )
                Divider(thickness = 1.dp, color = AppColors.myGrey2)
            }
            item {
                RowMenuWithChevron(
                    title = stringResource(R.string.SystemSicherheit),
                    onClick = onSecurity
                )
                Divider(thickness = 1.dp, color = AppColors.myGrey2)
            }
            // The logout row is built inline rather than with RowMenuWithIcon because it uses the
            // larger heading style. Because padding is applied after clickable, the 15dp above and
            // below is part of the tap area.
            item {
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onLogout)
                        .padding(vertical = 15.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 40dp matches the icon size in RowMenuWithIcon, so the logout icon lines up
                    // with the icons above it.
                    DrawableImage(R.drawable.menu_logout_btn, Modifier.size(40.dp))
                    Spacer(Modifier.width(TextGap))
                    Text(
                        text = stringResource(R.string.menu_logout),
                        style = AppTextStyle.sectionHeader18Bold
                    )
                }
            }
        }
    }
}

/* ---------------------------- Row Components ----------------------------- */
@Composable
fun RowMenuWithChevron(title: String, onClick: () -> Unit) {
    // The row's height comes from the text's 15dp vertical padding plus its line height, not from
    // the chevron.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all width left after the chevron, which pins the chevron to
        // the row's end even for short titles.
        Text(
            text = title,
            style = AppTextStyle.sectionHeader18Bold,
            modifier = Modifier
                .padding(vertical = 15.dp)
                .weight(1f)
        )
        // The chevron is fixed at 35dp, so a long title wraps instead of pushing it off screen.
        DrawableImage(R.drawable.chevron_down, Modifier.size(35.dp))
    }
}

/**
 * Draws a 40dp icon, a 12dp gap and a bold title. heightIn(min = 48.dp) with wrapContentHeight
 * gives each row at least 48dp of height, centres the text vertically in it, and still lets long
 * titles grow the row. The icon parameter is handed unchanged to DrawableImage, so it must be a
 * drawable resource id.
 */
@Composable
private fun RowMenuWithIcon(title: String, icon: Int, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        DrawableImage(icon, Modifier.size(40.dp))
        Spacer(Modifier.width(12.dp))
        Text(
            text = title,
            style = AppTextStyle.subtitle16.copy(fontWeight = FontWeight.Bold),
            modifier = Modifier
                .heightIn(min = 48.dp)
                .wrapContentHeight()
                .weight(1f)
        )
    }
}

/* ---------------------- Drawable inside AndroidView ---------------------- */
@Composable
private fun DrawableImage(@DrawableRes imageRes: Int, modifier: Modifier = Modifier) {
    // factory runs once when the node is created, and update runs after that and again whenever
    // imageRes changes. The same ImageView is therefore reused and only its image is swapped.
    // adjustViewBounds keeps the drawable's aspect ratio inside the size the caller's modifier
    // sets.
    AndroidView(
        factory = { ctx ->
            AppCompatImageView(ctx, null).apply {
                adjustViewBounds = true
            }
        },
        modifier = modifier,
        update = { it.setImageResource(imageRes) }
    )
}

/**
 * The sample email makes the header take the text branch rather than the spacer. Every callback
 * keeps its empty default and onBack stays null, so tapping in the preview does nothing.
 */
@Composable
@Preview(showBackground = true)
private fun PreviewAccountScreen_WithEmail() = ApothekeTheme {
    AccountScreen(
        email = "customer@mail.example"

    )
}
