package com.selvaria.apotheke.features.home.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvaria.apotheke.R

@Composable
fun HotlineBanner() {
    val context = LocalContext.current
    val telnumber = stringResource(id = R.string.telnumber)
    // Only digits and '+' are kept for the dial URI
    val digits = remember(telnumber) {
        // Example: "+49 (0)30 12-34" becomes "+49030 1234" minus the space, that is "+490301234".
        telnumber.filter { it.isDigit() || it == '+' }
    }
    // Order matters: the first padding is a margin outside the rounded background, and the second
    // spaces the text inside it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 5.dp, end = 20.dp, bottom = 40.dp)
            .background(Color(0xFFFFEBEE), RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.GratisHotline),
                color = Color(0xFFB80000),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.width(12.dp))
            // Shows telnumber as written. Dialing uses the filtered digits instead.
            Text(
                text = telnumber,
                modifier = Modifier
                    .semantics {
                        setHotlineSemantics(telnumber, this)
                    }
                    .clickable(role = Role.Button) {
                        dialHotline(context, digits)
                    },
                color = Color(0xFFB80000),
                fontSize = 16.sp,
                textDecoration = TextDecoration.Underline
            )
        }
    }
}
private fun setHotlineSemantics(telnumber: String, semantics: SemanticsPropertyReceiver) {
    with(semantics) {
        contentDescription = "Hotline anrufen $telnumber"
    }
}

/**
 * ACTION_DIAL only opens the dialer with the number filled in. The user still places the call.
 */
private fun dialHotline(context: Context, digits: String) {
    val intent = Intent(
        Intent.ACTION_DIAL,
        Uri.parse("tel:$digits")
    )
    context.startActivity(intent)
}
