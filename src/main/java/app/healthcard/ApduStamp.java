/*
 * Pairs an APDU prefix with its creation time in epoch milliseconds and a counter that starts at
 * zero and is only changed by callers.
 */
package app.healthcard;

public final class ApduStamp {
    public long counter;
    public final String apduPrefix;
    public final long createdAt;

    public ApduStamp(String apduPrefix) {
        if (apduPrefix == null) {
            throw new IllegalArgumentException("apduPrefix cannot be null");
        }
        this.apduPrefix = apduPrefix;
        this.createdAt = System.currentTimeMillis();
    }

    @Override
    public final String toString() {
        // For example, prefix "00A4", created at 1000 with counter 2, gives "00A4,1000,2".
        return apduPrefix + "," + createdAt + "," + counter;
    }
}
