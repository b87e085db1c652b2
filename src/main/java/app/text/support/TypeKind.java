package app.text.support;

public enum TypeKind implements Enumerated {
    TYPE_UNKNOWN(0),
    TYPE_THIN(1),
    TYPE_THICK(2),
    TYPE_GMV(3);

    /**
     * The codes run from 0 to 3; getValue returns this code, not ordinal().
     */
    public final int value;

    private TypeKind(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
