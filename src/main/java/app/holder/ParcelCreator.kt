/*
 * Rebuilds payment objects from a Parcel, with type choosing the class: 0 to 8 map to the listed
 * types, and every other value, negatives included, maps to PostalAddress. createFromParcel either
 * calls the class's Parcel constructor or creates an empty instance and fills its fields in turn.
 * newArray returns a typed array of nulls for the same mapping.
 */
package app.holder

import android.os.Parcel
import android.os.Parcelable

import com.braintreepayments.api.BraintreeError
import com.braintreepayments.api.ErrorWithResponse
import com.braintreepayments.api.PayPalAccountNonce
import com.braintreepayments.api.PayPalCheckoutRequest
import com.braintreepayments.api.PayPalCreditFinancing
import com.braintreepayments.api.PayPalCreditFinancingAmount
import com.braintreepayments.api.PayPalLineItem
import com.braintreepayments.api.PayPalVaultRequest
import com.braintreepayments.api.PaymentMethodNonce
import com.braintreepayments.api.PostalAddress

// ─── Parcelable CREATOR instances ────────────────────────────────────────────
// Used by Android's Parcelable framework to deserialize objects; [type] selects the class.

class ParcelCreator(@JvmField val type: Int) : Parcelable.Creator<Any> {
    /**
     * Each read takes the next value off the parcel, so every branch must read fields in the order
     * the matching writer wrote them; one mismatched read shifts every later field.
     */
    override fun createFromParcel(source: Parcel): Any =
        when (type) {
            0 -> {
                val e = BraintreeError()
                e.a = source.readString()
                e.b = source.readString()
                e.c = source.createTypedArrayList(BraintreeError.CREATOR)
                e
            }
            1 -> {
                val r = ErrorWithResponse()
                r.a = source.readInt()
                r.b = source.readString()
                r.c = source.readString()
                r.d = source.createTypedArrayList(BraintreeError.CREATOR)
                r
            }
            2 -> PayPalAccountNonce(source)
            3 -> PayPalCheckoutRequest(source)
            4 -> {
                val f = PayPalCreditFinancing()
                // Booleans travel as single bytes: any nonzero byte reads as true and zero as
                // false.
                f.a = source.readByte() != 0.toByte()
                // Amounts are nested Parcelables, read with PayPalCreditFinancingAmount's class
                // loader so the nested class can be resolved.
                f.b = source.readParcelable(PayPalCreditFinancingAmount::class.java.classLoader)
                f.c = source.readByte() != 0.toByte()
                f.d = source.readInt()
                f.e = source.readParcelable(PayPalCreditFinancingAmount::class.java.classLoader)
                f.f = source.readParcelable(PayPalCreditFinancingAmount::class.java.classLoader)
                f
            }
            5 -> {
                val a = PayPalCreditFinancingAmount()
                a.a = source.readString()
                a.b = source.readString()
                a
            }
            6 -> {
                val li = PayPalLineItem()
                li.a = source.readString()
                li.b = source.readString()
                li.c = source.readString()
                li.d = source.readString()
                li.e = source.readString()
                li.f = source.readString()
                li.g = source.readString()
                li.h = source.readString()
                li
            }
            7 -> {
                // The Parcel constructor consumes its part first, and then one more byte is read
                // here for k, so the writer must put that byte after everything the constructor
                // reads.
                val v = PayPalVaultRequest(source)
                v.k = source.readByte() != 0.toByte()
                v
            }
            8 -> PaymentMethodNonce(source)
            else -> {
                // The nine strings are assigned in the order c, d, e, f, g, i, a, b, h rather than
                // by field name; that sequence is the layout on the parcel.
                val a = PostalAddress()
                a.c = source.readString()
                a.d = source.readString()
                a.e = source.readString()
                a.f = source.readString()
                a.g = source.readString()
                a.i = source.readString()
                a.a = source.readString()
                a.b = source.readString()
                a.h = source.readString()
                a
            }
        }

    /**
     * newArray(3) with type 6 yields an array of three null PayPalLineItem slots, seen as
     * Array<Any?> through the unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> =
        when (type) {
            0 -> arrayOfNulls<BraintreeError>(size)
            1 -> arrayOfNulls<ErrorWithResponse>(size)
            2 -> arrayOfNulls<PayPalAccountNonce>(size)
            3 -> arrayOfNulls<PayPalCheckoutRequest>(size)
            4 -> arrayOfNulls<PayPalCreditFinancing>(size)
            5 -> arrayOfNulls<PayPalCreditFinancingAmount>(size)
            6 -> arrayOfNulls<PayPalLineItem>(size)
            7 -> arrayOfNulls<PayPalVaultRequest>(size)
            8 -> arrayOfNulls<PaymentMethodNonce>(size)
            else -> arrayOfNulls<PostalAddress>(size)
        } as Array<Any?>
}
