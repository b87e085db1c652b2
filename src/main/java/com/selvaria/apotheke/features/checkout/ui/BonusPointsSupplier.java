/*
 * Forwards a bonus points stepper tap to BonusPointsSectionKt, passing the stored callback and
 * index unchanged.
 */
package com.selvaria.apotheke.features.checkout.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Bonus points stepper callback; {@code kind} 0 decrements, otherwise increments. */
public final class BonusPointsSupplier implements Function0 {

    public BonusPointsSupplier(Function1 provider, int index, int kind) {
        this.kind = kind;
        this.provider = provider;
        this.index = index;
    }

    @Override
    public final Object invoke(){
        // Only 0 decrements; any other kind, negatives included, increments.
        switch (this.kind){
            case 0:
                BonusPointsSectionKt.decrementAndNotify(this.provider, this.index);
                return Unit.INSTANCE;
            default:
                BonusPointsSectionKt.incrementAndNotify(this.provider, this.index);
                return Unit.INSTANCE;
        }
    }
    public final int kind;
    public final Function1 provider;
    public final int index;
}
