/*
 * Defers one of two calls until run time: kind 0 fetches prescriptions through CardLinkMqttHandler
 * for an activity and a byte payload, and any other kind asks a repository to check session status
 * with a callback.
 */
package com.selvaria.apotheke.features.erezept;

/** Runnable that dispatches by kind to the card-link handler or the repository. */
public final class CardLinkRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    public CardLinkRunnable(int kind, Object target, Object argument) {
        this.kind = kind; this.target = target; this.argument = argument;
    }
    @Override public void run() {
        // Target and argument are stored as Object, so they must match the casts of their kind, or
        // run throws ClassCastException.
        switch (kind) {
            case 0: CardLinkMqttHandler.executeFetchPrescriptions(
                    (CardReadActivity) target, (byte[]) argument); break;
            default: ((EgkRepository) target).checkSessionStatusSync(
                    (EgkRepository.Callback) argument); break;
        }
    }
}
