/*
 * Holds three mutable integer results, all starting at zero, returned together by ResolveRunner.
 */
package app.settings;

public final class ResolveResult {
    public int tertiary = 0;
    public int secondary = 0;
    public int primary = 0;
}
