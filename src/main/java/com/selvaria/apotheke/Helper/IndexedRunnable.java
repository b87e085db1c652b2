/*
 * Runs one of six static actions, chosen by the index given to the constructor. Indices 0 to 2
 * call CustomCardCommandHandler$1 and 3 to 5 call CustomCardCommandHandler. The index is final, so
 * each instance always runs the same action.
 */
package com.selvaria.apotheke.Helper;

public final class IndexedRunnable implements Runnable {
    private final int index;

    public IndexedRunnable(int index) {
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                CustomCardCommandHandler$1.runScheduledAction();
                return;
            case 1:
                CustomCardCommandHandler$1.runDelayedAction();
                return;
            case 2:
                CustomCardCommandHandler$1.runPostedAction();
                return;
            case 3:
                CustomCardCommandHandler.runScheduledAction();
                return;
            case 4:
                CustomCardCommandHandler.runDelayedAction();
                return;
            // Index 5 shares its branch with default, so any index above 5 or below 0 also runs
            // CustomCardCommandHandler.runPostedAction.
            case 5:
            default:
                CustomCardCommandHandler.runPostedAction();
                return;
        }
    }
}
