/*
 * Routes a ComposableContent call to one of four update functions in the profile, product-detail
 * and wishlist screens. Each call passes the stored number and label together with the Composer
 * and the Integer argument, and the kind field alone picks the target.
 */
package com.selvaria.apotheke.features.mydata;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.productdetails.ui.KurzbeschreibungKt;
import com.selvaria.apotheke.features.productdetails.ui.ProductDetailsComposablesKt;
import com.selvaria.apotheke.features.wishlist.InteractionDialogHostKt;

import functions.ComposableContent;

public final class DispatchingComposeLambda implements ComposableContent {
    public final int kind;
    public final int number;
    public final String label;

    /**
     * Fixes kind at 3, which has no case of its own, so instances built this way always reach
     * interactionDialogHostUpdate.
     */
    public DispatchingComposeLambda(int number, String label) {
        this.kind = 3;
        this.number = number;
        this.label = label;
    }

    /**
     * Takes label before number, the reverse of the two-argument constructor.
     */
    public DispatchingComposeLambda(String label, int number, int kind) {
        this.kind = kind;
        this.label = label;
        this.number = number;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Kinds 0, 1 and 2 each have a branch, and 3 or any other value falls to default. Casting
        // obj to Composer and obj2 to Integer throws ClassCastException for other types.
        switch (this.kind) {
            case 0:
                Object sectionTitle = ProfileScreenKt.sectionTitleUpdate(this.number, this.label, (Composer) obj, (Integer) obj2);
                return sectionTitle;
            case 1:
                Object kurzbeschreibung = KurzbeschreibungKt.kurzbeschreibungUpdate(this.number, this.label, (Composer) obj, (Integer) obj2);
                return kurzbeschreibung;
            case 2:
                Object rating = ProductDetailsComposablesKt.ratingUpdate(this.number, this.label, (Composer) obj, (Integer) obj2);
                return rating;
            default:
                Object interactionDialogHost = InteractionDialogHostKt.interactionDialogHostUpdate(this.number, this.label, (Composer) obj, (Integer) obj2);
                return interactionDialogHost;
        }
    }
}
