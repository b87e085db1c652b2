/*
 * Declares two name-based lookups against a Context: a count, and an identifier also taking a
 * boolean.
 */
package app.settings;

import android.content.Context;

public interface ResourceResolver {
    int lookupCount(Context context, String name);

    int lookupIdentifier(Context context, String name, boolean flag);
}
