/*
 * Writes one fixed German status message, chosen by statusCode, to the shared display held in
 * StatusHolder when run. The code is fixed at construction, so each status needs its own instance.
 */
package app.healthcard;

public final class StatusTextUpdater implements Runnable {
    public final int statusCode;

    public StatusTextUpdater(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public final void run() {
        // Codes outside 0 to 5 match no case and leave the current status text unchanged.
        switch (statusCode) {
            case 0:
                StatusHolder.display.setStatusText("Karte nicht lesbar");
                break;
            case 1:
                StatusHolder.display.setStatusText("Karte wurde entfernt");
                break;
            case 2:
                StatusHolder.display.setStatusText("Fehler bei Karte lesen");
                break;
            case 3:
                StatusHolder.display.setStatusText("Falsche PIN");
                break;
            case 4:
                StatusHolder.display.setStatusText("Verschlüsselung fehlgeschlagen");
                break;
            case 5:
                StatusHolder.display.setStatusText("Verschlüsselung aktiviert");
                break;
        }
    }

    private final void reset() {
    }
}
