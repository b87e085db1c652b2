/*
 * Holds the five tab identifier strings as constants; the single INSTANCE and the private
 * constructor keep the class from being created elsewhere.
 */
package com.selvaria.apotheke.navigation;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class Tabs {
    public static final int $stable = 0;
    public static final Tabs INSTANCE = new Tabs();

    public static final String HOME = "tab_home";

    public static final String CATEGORIES = "tab_categories";

    public static final String CART = "tab_cart";

    public static final String EREZEPT = "tab_erezept";

    public static final String ACCOUNT = "tab_account";

    private Tabs() {
    }
}
