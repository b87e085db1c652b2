package com.selvaria.apotheke.features.checkout.ui;

import vg.a_2;
import vg.c_2;

/** Bonus points stepper callback; {@code kind} 0 decrements, otherwise increments. */
public final class BonusPointsSupplier implements a_2 {

    public BonusPointsSupplier(c_2 provider, int index, int kind) {
        this.kind = kind;
        this.provider = provider;
        this.index = index;
    }

    @Override
    public final Object invoke(){
        // Any nonzero kind increments. provider and index are passed unchanged to whichever target
        // runs.
        switch (this.kind){
            case 0:
                return BonusPointsSectionKt.decrementAndNotify(this.provider, this.index);
            default:
                return BonusPointsSectionKt.incrementAndNotify(this.provider, this.index);
        }
    }
    public final int kind;
    public final c_2 provider;
    public final int index;
}
