package com.selvaria.apotheke.features.legal;

import kotlin.enums.EnumEntries;

import kotlin.NoWhenBranchMatchedException;

import kotlin.enums.EnumEntriesKt;

public enum LegalDocType {
    TERMS,
    SHIPMENT,
    DISCLAIMER,
    DATAPROTECTION,
    IMPRINT,
    SYSTEM;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the lowercase key for each document. A new constant needs its own case here, or the
     * default branch throws NoWhenBranchMatchedException.
     */
    public final String getDocumentName() {
        switch (this) {
            case TERMS:
                return "terms";
            case SHIPMENT:
                return "shipment";
            case DISCLAIMER:
                return "disclaimer";
            case DATAPROTECTION:
                return "dataprotection";
            case IMPRINT:
                return "imprint";
            case SYSTEM:
                return "system";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
