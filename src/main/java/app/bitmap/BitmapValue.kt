/*
 * Holds a bitmap with an untyped extras map; toString labels it Value.
 */
package app.bitmap

import android.graphics.Bitmap

data class BitmapValue(
    val bitmap: Bitmap,
    val extras: Map<*, *>,
) {
    override fun toString(): String = "Value(bitmap=$bitmap, extras=$extras)"
}
