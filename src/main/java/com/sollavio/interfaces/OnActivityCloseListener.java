/*
 * Callback interface whose one no-argument method signals a close event.
 */
package com.sollavio.interfaces;

public interface OnActivityCloseListener {
	public void onActivityClose();
}
