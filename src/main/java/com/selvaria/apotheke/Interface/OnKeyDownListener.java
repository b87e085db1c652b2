/*
 * Callback for forwarding a key press; by Android convention, returning true marks the event as
 * handled.
 */
package com.selvaria.apotheke.Interface;

import android.view.KeyEvent;

public interface OnKeyDownListener {
	   public boolean onKeyDown(int keyCode, KeyEvent event);
	}
