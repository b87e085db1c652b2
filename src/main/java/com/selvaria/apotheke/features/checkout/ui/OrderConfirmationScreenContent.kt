/*
 * Provides building blocks for the order confirmation list: edit and delete icons, full-width
 * divider lines, and an item that renders AktionHinweise. The LazyItemScope functions can only be
 * called inside a lazy list's item content.
 */
package com.selvaria.apotheke.features.checkout.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.selvaria.apotheke.R
import com.selvaria.apotheke.ui.theme.AppColors

@Composable
fun createEditIconContent() {
    // With a null content description, accessibility services skip this icon and announce only the
    // surrounding element.
    Icon(painterResource(R.drawable.edit), null)
}

/**
 * The After, Before, Top, Middle, First and Last dividers all draw the same 1 dp line, so a style
 * change must be made in each one.
 */
@Composable
fun LazyItemScope.createDividerItemContentAfter() {
    Divider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = AppColors.blackTransparent24)
}

@Composable
fun LazyItemScope.createDividerItemContentBefore() {
    Divider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = AppColors.blackTransparent24)
}

@Composable
fun LazyItemScope.createDividerItemContentTop() {
    Divider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = AppColors.blackTransparent24)
}

@Composable
fun LazyItemScope.createDividerItemContentMiddle() {
    Divider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = AppColors.blackTransparent24)
}

@Composable
fun LazyItemScope.createActionNoticeItemContent() {
    AktionHinweise()
}

@Composable
fun LazyItemScope.createDividerItemContentFirst() {
    Divider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = AppColors.blackTransparent24)
}

@Composable
fun LazyItemScope.createDividerItemContentLast() {
    Divider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = AppColors.blackTransparent24)
}

@Composable
fun createDeleteIconContent() {
    // Like the edit icon, this has no content description.
    Icon(Icons.Filled.Delete, null)
}
