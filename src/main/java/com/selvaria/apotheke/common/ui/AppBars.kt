/*
 * Builds the app's top bars in Jetpack Compose: two fixed-height bars with an optional back arrow,
 * plus a search bar that switches between a collapsed, tappable row and an editable text field. A
 * null callback removes its control entirely rather than disabling it. The search bar can hold its
 * own text or take it from the caller, and it stays expanded either because the caller sets
 * isActive or because the user tapped the collapsed row. Small helper composables at the end draw
 * a single icon or label and attach no click handling.
 */
package com.selvaria.apotheke.common.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors
import com.selvaria.apotheke.ui.theme.AppTextStyle

/**
 * Draws a 48dp shadowed bar. Because of SpaceBetween, the back button and title sit at the left
 * edge and the wishlist icon sits at the right edge.
 */
@Composable
fun MyAppBar(
    title: String = "",
    onBackClick: (() -> Unit)? = null,
    isWishlisted: Boolean = false,
    onWishlistClick: (() -> Unit)? = null
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        color = AppColors.backgroundLight,
        shadowElevation = 4.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Groups the back button and title so that SpaceBetween only separates this group from
            // the wishlist icon. Without it, a title shown with a back arrow would be pushed
            // toward the centre.
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (onBackClick != null) {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Zurück"
                        )
                    }
                }

                // An empty title adds no Text, so the bar can show only the back arrow, only the
                // wishlist icon, or nothing at all.
                if (title.isNotEmpty()) {
                    Text(
                        text = title,
                        style = AppTextStyle.title20Bold
                    )
                }
            }

            if (onWishlistClick != null) {
                IconButton(onClick = onWishlistClick) {
                    // The drawable is chosen from isWishlisted on every recomposition.
                    // Color.Unspecified keeps the drawable's own colours instead of tinting it
                    // with the content colour.
                    val icon =
                        painterResource(if (isWishlisted) R.drawable.wishlist_active else R.drawable.wishlist)
                    Icon(
                        painter = icon,
                        contentDescription = "Merkzettel",
                        tint = Color.Unspecified
                    )
                }
            }
        }
    }
}

/**
 * onSubmit is only ever called with non-blank text, from either the keyboard's search action or
 * the Suchen button. To control the text from outside, pass searchText and onSearchTextChange
 * together. If searchText is set and the callback is null, typing updates the internal state,
 * which is then never displayed.
 */
@Composable
fun SearchAppBar(
    onSubmit: (query: String) -> Unit,
    onScanClick: () -> Unit,
    modifier: Modifier = Modifier,
    isActive: Boolean = false,
    searchText: String? = null,
    onSearchTextChange: ((String) -> Unit)? = null,
    placeholder: String = "Suche nach Name oder PZN…",
    searchIcon: Int = R.drawable.n2022search,
    scanIcon: Int = R.drawable.n2022scanbarcode,
    onCancel: (() -> Unit)? = null
) {
    val shape = RoundedCornerShape(12.dp)
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    // rememberSaveable keeps the typed text across configuration changes. It is only read when
    // searchText is null.
    val searchTextState = rememberSaveable { mutableStateOf("") }
    val currentSearchText = searchText ?: searchTextState.value
    // Both the text field and the clear button write through this one function, so they behave the
    // same way in controlled and uncontrolled use.
    val onValueChange = onSearchTextChange ?: { text: String -> searchTextState.value = text }
    // Only plain remember is used here, so the expanded state resets to collapsed after a
    // configuration change even though the text survives.
    val isSearchActive = remember { mutableStateOf(false) }
    // For example, isActive = true keeps the field shown permanently. With isActive = false, the
    // field appears only after the collapsed row is tapped.
    val searchVisible = isActive || isSearchActive.value
    val focusedOnce = remember { mutableStateOf(false) }

    // Focus the field and show the keyboard the first time the search input appears
    LaunchedEffect(searchVisible) {
        // The effect runs after composition, when the expanded branch has already attached
        // focusRequester to the text field. focusedOnce is never reset, so collapsing and
        // reopening does not move focus again or reopen the keyboard.
        if (searchVisible && !focusedOnce.value) {
            focusRequester.requestFocus()
            keyboard?.show()
            focusedOnce.value = true
        }
    }

    // Back handling is only claimed when the internal flag expanded the field. With isActive true,
    // back presses pass to outer handlers. Collapsing keeps the typed text.
    BackHandler(enabled = !isActive && searchVisible) {
        isSearchActive.value = false
        keyboard?.hide()
    }

    // Collapsed state: a grey rounded row that only looks like a field, with no text input.
    if (!searchVisible) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(Color.LightGray, shape)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The optional back button appears in both states, so onCancel can be reached whether
            // or not the search is expanded.
            if (onCancel != null) {
                IconButton(onClick = onCancel) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Zurück"
                    )
                }
                Spacer(modifier = Modifier.width(4.dp))
            }

            // weight(1f) fills the width between the back button and the scan button. The whole
            // area acts as the tap target that expands the search.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clickable { isSearchActive.value = true }
                    .padding(horizontal = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(searchIcon),
                    contentDescription = "Suchen Icon",
                    modifier = Modifier.size(18.dp),
                    colorFilter = ColorFilter.tint(Color(0xFF858585))
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = placeholder,
                    color = Color.Gray
                )
            }

            // Scanning is offered without expanding the search first.
            IconButton(onClick = onScanClick) {
                Icon(
                    painter = painterResource(scanIcon),
                    contentDescription = "Scannen",
                    tint = Color(0xFF858585)
                )
            }
        }
    } else {
        Row(
            modifier = modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (onCancel != null) {
                IconButton(onClick = onCancel) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Zurück"
                    )
                }
            }

            // The 50dp height matches the collapsed row, so switching states does not change the
            // bar's height.
            OutlinedTextField(
                value = currentSearchText,
                onValueChange = onValueChange,
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp)
                    .focusRequester(focusRequester),
                placeholder = {
                    Text(text = placeholder)
                },
                leadingIcon = {
                    Image(
                        painter = painterResource(searchIcon),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        colorFilter = ColorFilter.tint(Color(0xFF858585))
                    )
                },
                trailingIcon = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The clear button is hidden for blank text, including whitespace-only
                        // text, so the trailing area then holds only the scan button.
                        if (currentSearchText.isNotBlank()) {
                            IconButton(
                                onClick = { onValueChange("") }
                            ) {
                                Icon(
                                    imageVector = Icons.Filled.Clear,
                                    contentDescription = "Löschen"
                                )
                            }
                        }

                        IconButton(onClick = onScanClick) {
                            Icon(
                                painter = painterResource(scanIcon),
                                contentDescription = "Scannen",
                                tint = Color(0xFF858585)
                            )
                        }
                    }
                },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(
                    onSearch = {
                        if (currentSearchText.isNotBlank()) {
                            // Blank input is ignored, so pressing search on an empty field does
                            // nothing. After a submit, the bar collapses and hides the keyboard
                            // only when it was opened internally, and the text stays for the next
                            // expansion.
                            onSubmit(currentSearchText)
                            if (!isActive) {
                                keyboard?.hide()
                                isSearchActive.value = false
                            }
                        }
                    }
                ),
                singleLine = true,
                shape = shape,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = Color.LightGray,
                    unfocusedContainerColor = Color.LightGray,
                    disabledContainerColor = Color.LightGray,
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent,
                    disabledBorderColor = Color.Transparent
                )
            )

            Spacer(modifier = Modifier.width(8.dp))

            // Repeats the keyboard's search action step for step, so both ways of submitting give
            // the same result. A change to one should be made to the other as well.
            Button(
                onClick = {
                    if (currentSearchText.isNotBlank()) {
                        onSubmit(currentSearchText)
                        if (!isActive) {
                            keyboard?.hide()
                            isSearchActive.value = false
                        }
                    }
                }
            ) {
                Text(text = "Suchen")
            }
        }
    }
}

/**
 * Same 48dp layout as MyAppBar, but the title is always drawn, even when empty, and the right side
 * holds a clickable text label instead of an icon.
 */
@Composable
fun TextActionAppBar(
    title: String,
    onBackClick: (() -> Unit)? = null,
    actionText: String,
    onActionClick: () -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        color = AppColors.backgroundLight,
        shadowElevation = 4.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (onBackClick != null) {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Zurück"
                        )
                    }
                }

                Text(
                    text = title,
                    style = AppTextStyle.title20Bold
                )
            }

            // clickable comes before padding, so the 8dp padding lies inside the touch area and
            // enlarges the tap target around the label.
            Text(
                text = actionText,
                modifier = Modifier
                    .clickable(onClick = onActionClick)
                    .padding(8.dp),
                style = AppTextStyle.subtitle16
            )
        }
    }
}

/**
 * Draws only the back arrow with its content description. It has no click handler, so callers must
 * wrap it in IconButton or a clickable modifier.
 */
@Composable
fun renderBackButton() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Zurück",
    )
}

/**
 * Draws the same icon and content description as renderBackButton.
 */
@Composable
fun renderBackButtonSecondary() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Zurück",
    )
}

/**
 * Draws the same icon and content description as renderBackButton.
 */
@Composable
fun renderBackButtonTertiary() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Zurück",
    )
}

/**
 * Draws the same icon and content description as renderBackButton.
 */
@Composable
fun renderBackButtonQuaternary() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Zurück",
    )
}

/**
 * The RowScope receiver means it can only be called inside a Row-scoped content block, such as a
 * Button's content. The body itself uses no Row members. The label comes from the string resource,
 * so it follows the device locale.
 */
@Composable
fun RowScope.renderSearchButtonText() {
    val text = stringResource(R.string.home_search)
    Text(
        text = text,
        style = AppTextStyle.body12WhiteBold,
    )
}

/**
 * Draws the Material search icon at the default icon size. It has no click handling, so a caller
 * must wrap it to make it interactive.
 */
@Composable
fun renderEmptyIcon() {
    Icon(
        imageVector = Icons.Filled.Search,
        contentDescription = "leer",
    )
}
