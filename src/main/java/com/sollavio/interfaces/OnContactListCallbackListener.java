/*
 * Single-method callback that receives a BaseSerializable, so any subclass of it can be passed.
 */
package com.sollavio.interfaces;

import com.sollavio.model.BaseSerializable;

public interface OnContactListCallbackListener {
	public void onContactListCallback(BaseSerializable serializable);
}
