/*
 * Keeps a volatile n9.k_2 slot, null until set, and makes one x1_2.c.a.b call when the class
 * loads.
 */
package startup;

import i0.f0_2;
import i0.x1_2;

import app.text.support.ee_2;

public abstract class AppInit {

    public static volatile n9.k_2 instance = null;

    static {
        x1_2.c.a.b(ee_2.a(),
                new f0_2(
                        new b1.a_2(5),
                        1
                )
        );
    }
}
