/*
 * Callback with one no-argument method that signals a failure to the implementer.
 */
package com.sollavio.interfaces;

public interface OnSetRangeListener {	
	public void onSetRengeFail();
}
