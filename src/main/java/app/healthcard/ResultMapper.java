/*
 * Wraps a set of unrelated single-argument conversions behind one Function, so one class can serve
 * as many different callbacks. The mode is fixed at construction and apply casts its argument to
 * the type that mode expects. Modes 1 to 7 and 9 pass the argument to card library calls or
 * constructors, and modes 8 and 10 to 12 call a method on the argument itself.
 */
package app.healthcard;

import de.gematik.ti.cardreader.access.CardReaderControllerManager;
import de.gematik.ti.cardreader.provider.api.card.ICard;
import de.gematik.ti.cardreader.provider.spi.ICardReaderControllerProvider;
import de.gematik.ti.healthcard.control.common.CardFunction;
import de.gematik.ti.healthcard.control.common.verifyPin.PinContainer;
import de.gematik.ti.healthcardaccess.HealthCard;
import de.gematik.ti.healthcardaccess.IHealthCardStatus;
import de.gematik.ti.healthcardaccess.operation.Result;
import de.gematik.ti.healthcardaccess.operation.ResultOperation;

import app.core2.ValueWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import entries.BaseEntry;
import entries.Entry;

// Holds several mapping functions; the mode selects which one apply() runs.
public final class ResultMapper implements Function {
    public final int mode;

    public ResultMapper(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(Object value) {
        // Each case casts value before use, so passing the wrong type for the mode throws
        // ClassCastException instead of returning a result.
        switch (this.mode) {
            case 0:
                {
                    String key = (String) value;
                    // Mode 0 returns a fresh empty list on every call, so callers never share one
                    // list.
                    return new ArrayList<>();
                }
            case 1:
                return new HealthCard((ICard) value);
            case 2:
                return CardFunction.h((IHealthCardStatus) value);
            case 3:
                return CardFunction.c((IHealthCardStatus) value);
            case 4:
                return PinContainer.a((String) value);
            case 5:
                return Result.f((Throwable) value);
            case 6:
                return Result.d((Throwable) value);
            case 7:
                return ResultOperation.v((Throwable) value);
            case 8:
                return ((ValueWrapper) value).unwrap();
            case 9:
                return CardReaderControllerManager.a((ICardReaderControllerProvider) value);
            case 10:
                return ((ICardReaderControllerProvider) value).getCardReaderController();
            case 11:
                return ((ICardReaderControllerProvider) value).getDescriptor();
            case 12:
                return ((Collection) value).stream();
            case 13:
                // Class.cast returns the same object unchanged, or throws ClassCastException if it
                // is not an Entry.
                return Entry.class.cast((BaseEntry) value);
            default:
                // Every mode outside 0 to 13, negative values included, ends here and returns a
                // read-only view of the given list, not a copy.
                return Collections.unmodifiableList((List) value);
        }
    }
}
