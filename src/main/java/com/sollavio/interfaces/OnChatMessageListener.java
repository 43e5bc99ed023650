/*
 * Single-method callback that hands a ChatMessageInfoBean to the implementing class.
 */
package com.sollavio.interfaces;

import com.sollavio.model.ChatMessageInfoBean;

public interface OnChatMessageListener {
	public void onChatMessageHistory(ChatMessageInfoBean chatMessageInfoBean);
}
