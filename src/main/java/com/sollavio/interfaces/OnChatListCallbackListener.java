/*
 * Callback pair: one method delivers a ChatListDataBean, the other reports failure with no data.
 */
package com.sollavio.interfaces;

import com.sollavio.model.ChatListDataBean;

public interface OnChatListCallbackListener {
	public void OnChatListCallback(ChatListDataBean chatListDataBean);
	public void onChatListFail();
}
