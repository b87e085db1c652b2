/*
 * Composable modifier factory that remembers a Dp size holder and two callbacks built over it,
 * then attaches a SelectionMagnifierElement made from those callbacks to base. The StateCallback
 * is rebuilt when owner changes instance and the DensityLambda when density changes, and each
 * rebuild reuses the same remembered holder.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.callback.StateCallback
import app.modifier.ModifierChain
import app.modifier.ModifierSupport
import app.platform.Locals
import app.unit.PackedDpSize
import app.unit.ScreenDensity

/**
 * Adds the magnifier element for the owner's text field to the given modifier chain.
 */
class TextFieldMagnifierFunction(
    val owner: SelectionManager
) : kotlin.jvm.functions.Function3<ModifierChain, Composer?, Int, ModifierChain> {

    @Composable
    override fun invoke(base: ModifierChain, composer: Composer?, flags: Int): ModifierChain {
        // Every path must reach the matching endReplaceGroup, and composer must be non-null here.
        composer!!.startReplaceGroup(1980580247)
        if (isTraceInProgress()) {
            traceEventStart(
                1980580247, flags, -1,
                "androidx.compose.foundation.text.selection.textFieldMagnifier.<anonymous> (TextFieldSelectionManager.android.kt:48)"
            )
        }
        val localDensity = composer.consume(Locals.density) as ScreenDensity
        // The three rememberedValue calls read consecutive slots, so their order must stay the
        // same on every composition; on first composition each returns Composer.Empty.
        val state = composer.rememberedValue()
        val holder = if (state == Composer.Empty) {
            val zero = PackedDpSize(0L)
            mutableStateOf(zero).also {
                composer.updateRememberedValue(it)
            }
        } else {
            state as MutableState<PackedDpSize>
        }

        val owner = this.owner
        // This is checked alongside Empty so that a new owner instance gets a new callback instead
        // of one still holding the previous owner.
        val composing = composer.changedInstance(owner)
        val sourceCenter = composer.rememberedValue()
        val function0 = if (composing || sourceCenter == Composer.Empty) {
            val l = StateCallback(9, owner, holder)
            composer.updateRememberedValue(l)
            l
        } else {
            sourceCenter as kotlin.jvm.functions.Function0<Any>
        }

        val density = localDensity
        val changed = composer.changed(density)
        val left = composer.rememberedValue()
        val function1 = if (changed || left == Composer.Empty) {
            // Kind 1 makes this callback build a MagnifierElement whose size reports are written
            // into holder.
            val calc = DensityLambda(density, holder, 1)
            composer.updateRememberedValue(calc)
            calc
        } else {
            left as kotlin.jvm.functions.Function1<Any?, Any?>
        }

        val surface = MagnifierSupport.key
        val element = SelectionMagnifierElement(function0, function1)
        val result = ModifierSupport.attach(base, element)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceGroup()
        return result
    }
}
