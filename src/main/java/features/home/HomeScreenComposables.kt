/*
 * Holds shared Compose content lambdas as properties of a single object, so each one is created
 * once and the same instance is reused wherever it is referenced.
 */
package features.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvaria.apotheke.R
import androidx.compose.runtime.currentComposer
import com.selvaria.apotheke.features.home.ui.GratisVersandBannerKt
import com.selvaria.apotheke.features.home.ui.HotlineBanner
import com.selvaria.apotheke.features.home.ui.TopAppBarWithLogo
import com.selvaria.apotheke.ui.theme.AppTextStyle

/**
 * Composable content lambdas used by the home screen's list items, dialogs and buttons.
 */
object HomeScreenComposables {
    val topAppBarItemContent: @Composable LazyItemScope.() -> Unit = {
        TopAppBarWithLogo()
    }

    /**
     * Calls the banner's entry point on GratisVersandBannerKt directly and passes the current
     * composer and 0 explicitly.
     */
    val gratisVersandBannerContent: @Composable LazyItemScope.() -> Unit = {
        GratisVersandBannerKt.GratisVersandBanner(currentComposer, 0)
    }

    val hotlineBannerContent: @Composable LazyItemScope.() -> Unit = {
        HotlineBanner()
    }

    /**
     * This is a label for RowScope content, such as a dialog button, and it uses a fixed literal
     * rather than a string resource.
     */
    val okButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "OK")
    }

    /**
     * infoContent and updateInfoContent render the same literal but are kept as separate
     * properties.
     */
    val infoContent: @Composable () -> Unit = {
        Text(text = "Info")
    }

    val updateNowButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Bitte jetzt updaten")
    }

    val updateInfoContent: @Composable () -> Unit = {
        Text(text = "Info")
    }

    /**
     * This uses the larger body style, while the other texts here take the default style.
     */
    val updateNecessaryContent: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.updateNecessary),
            style = AppTextStyle.bodyBig16
        )
    }

    /**
     * This is localized through a resource, like updateNecessaryContent, unlike the literal labels
     * above.
     */
    val maintenanceContent: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.maintenance))
    }
}
