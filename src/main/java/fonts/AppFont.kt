package fonts

import androidx.compose.ui.text.font.Font
import com.selvaria.apotheke.R

/**
 * The app's font, Lato (res/font/lato.ttf).
 */
fun appFont(): Font = Font(R.font.lato)
