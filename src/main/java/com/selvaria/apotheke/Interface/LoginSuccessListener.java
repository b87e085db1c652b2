/*
 * Callback pair that a caller implements to learn whether a login succeeded or not.
 */
package com.selvaria.apotheke.Interface;

public interface LoginSuccessListener {
	public void isLogined();
	public void notLogined();
}
