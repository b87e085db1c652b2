package com.selvaria.apotheke.features.legal;

import enums.EnumEntryList;

import errors.UnmatchedBranchException;

import support.EnumEntriesSupport;

public enum LegalDocType {
    TERMS,
    SHIPMENT,
    DISCLAIMER,
    DATAPROTECTION,
    IMPRINT,
    SYSTEM;

    private static final EnumEntryList $ENTRIES = EnumEntriesSupport.entriesOf(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the lowercase key for each document. A new constant needs its own case here, or the
     * default branch throws UnmatchedBranchException.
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
                throw new UnmatchedBranchException();
        }
    }
}
