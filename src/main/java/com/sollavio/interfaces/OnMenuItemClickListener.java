/*
 * Single-method callback that passes an int position to the implementer.
 */
package com.sollavio.interfaces;

public interface OnMenuItemClickListener {
	public void onMenuItemClicked(int position);
}
