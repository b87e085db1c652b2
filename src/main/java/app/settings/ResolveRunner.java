/*
 * Declares one resolve step mapping a name, through a ResourceResolver, to a ResolveResult.
 */
package app.settings;

import android.content.Context;

public interface ResolveRunner {
    ResolveResult resolve(Context context, String name, ResourceResolver resourceResolver);
}
