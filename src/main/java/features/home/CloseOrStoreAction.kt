/*
 * Click handler whose mode picks the branch. Mode 0 hides the store dialog and closes the app; any
 * other mode shows the dialog and opens the store.
 */
package features.home

import android.content.Context
import androidx.compose.runtime.MutableState
import com.selvaria.apotheke.common.ui.closeApp
import com.selvaria.apotheke.common.ui.openInStore

class CloseOrStoreAction(
    val mode: Int,
    val showStoreDialog: MutableState<Boolean>,
    val appContext: Context
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                showStoreDialog.value = false
                closeApp(appContext)
            }
            else -> {
                showStoreDialog.value = true
                openInStore(appContext)
            }
        }
    }
}
