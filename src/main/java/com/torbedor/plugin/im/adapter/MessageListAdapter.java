/*
 * Holds the chat screen's messages as MessageWrap rows and picks a sent, received or tip holder
 * per view type. Loading is not done inline: refresh, refreshSelectLast and seekToUnreadPosition
 * queue LOAD, REFRESH and SHOW_NEW messages on a private handler. LOAD reloads every message from
 * the SDK conversation, marks them read and tells the presenter. REFRESH scrolls to the last row
 * and SHOW_NEW scrolls to the first unread row. The handler runs its messages in queue order, so a
 * LOAD queued before a scroll message finishes first.
 */
package com.torbedor.plugin.im.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.IHolderBean;
import com.torbedor.plugin.im.bean.MessageWrap;
import com.torbedor.plugin.im.holder.AnimatedMessageHolder;
import com.torbedor.plugin.im.holder.BookMessageHolder;
import com.torbedor.plugin.im.holder.ImageMessageHolder;
import com.torbedor.plugin.im.holder.SendBookMessageHolder;
import com.torbedor.plugin.im.holder.SendImageMessageHolder;
import com.torbedor.plugin.im.holder.SendTextMessageHolder;
import com.torbedor.plugin.im.holder.SimpleTextHolder;
import com.torbedor.plugin.im.holder.TextMessageHolder;
import com.torbedor.plugin.im.presenter.ChatPresenter;
import com.torbedor.plugin.im.util.ImMessageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表adapter类
 */
public class MessageListAdapter extends RecyclerView.Adapter<AnimatedMessageHolder<MessageWrap>> {
	private LayoutInflater inflater;
	private List<MessageWrap> messages = new ArrayList<>();
	private ChatPresenter presenter;
	/**
	 * Fetched once in the constructor for the presenter's chat partner and chat type; every load
	 * reads from it.
	 */
	private EMConversation conversation;
	private MessageRefreshHandler handler;

	public MessageListAdapter(Context context, ChatPresenter presenter) {
		this.presenter = presenter;
		inflater = LayoutInflater.from(context);
		// The final true asks the SDK to create the conversation when none exists yet, so
		// loadMessages has an object to read.
		conversation = EMClient.getInstance().chatManager().getConversation(this.presenter.getToChatUsername(), ImMessageUtil.getConversationType(this.presenter.getChatType()), true);
		// new Handler() binds to the constructing thread's Looper, so the adapter must be built on
		// a thread that has one; every load then runs on that thread.
		handler = new MessageRefreshHandler(this);
	}

	@Override
	public int getItemCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public int getItemViewType(int position) {
		return messages.get(position).getViewType();
	}

	public void refresh() {
		// If a LOAD is already queued, the call returns, so a burst of refresh calls collapses
		// into one reload.
		if (handler.hasMessages(MessageRefreshHandler.LOAD)) {
			return;
		}
		Message msg = handler.obtainMessage(MessageRefreshHandler.LOAD);
		handler.sendMessage(msg);
	}

	public void refreshSelectLast() {
		// Queued loads and scroll-to-last requests are dropped, then one LOAD and one REFRESH are
		// queued with the same 100 ms delay. LOAD is sent first, so the list reloads before it
		// scrolls to the end.
		handler.removeMessages(MessageRefreshHandler.LOAD);
		handler.removeMessages(MessageRefreshHandler.REFRESH);
		handler.sendEmptyMessageDelayed(MessageRefreshHandler.LOAD, 100);
		handler.sendEmptyMessageDelayed(MessageRefreshHandler.REFRESH, 100);
	}

	public void seekToUnreadPosition() {
		// A pending scroll-to-last is cancelled so it cannot override the unread jump; a reload
		// and then SHOW_NEW are queued after it.
		handler.removeMessages(MessageRefreshHandler.REFRESH);
		handler.sendEmptyMessageDelayed(MessageRefreshHandler.LOAD, 100);
		handler.sendEmptyMessageDelayed(MessageRefreshHandler.SHOW_NEW, 100);
	}

	@Override
	public void onBindViewHolder(AnimatedMessageHolder<MessageWrap> holder, int position) {
		holder.bindData(messages.get(position), position, messages.size());
	}

	@Override
	public AnimatedMessageHolder<MessageWrap> onCreateViewHolder(ViewGroup parent, int viewType) {
		// View types other than the ITEM_TYPE_CHAT_ ones leave result null. MessageWrap.getViewType
		// must return only the types handled here.
		AnimatedMessageHolder<MessageWrap> result = null;
		switch (viewType) {
		case IHolderBean.ITEM_TYPE_CHAT_SEND_TXT:
			result = new SendTextMessageHolder(inflater.inflate(R.layout.item_chat_send_txt, parent, false), presenter);
			break;
		case IHolderBean.ITEM_TYPE_CHAT_SEND_IMG:
			result = new SendImageMessageHolder(inflater.inflate(R.layout.item_chat_send_img, parent, false), presenter);
			break;
		case IHolderBean.ITEM_TYPE_CHAT_SEND_BOOK:
			result = new SendBookMessageHolder(inflater.inflate(R.layout.item_chat_send_book, parent, false), presenter);
			break;
		case IHolderBean.ITEM_TYPE_CHAT_RECEIVE_TXT:
			result = new TextMessageHolder(inflater.inflate(R.layout.item_chat_receive_txt, parent, false), presenter);
			break;
		case IHolderBean.ITEM_TYPE_CHAT_RECEIVE_IMG:
			result = new ImageMessageHolder(inflater.inflate(R.layout.item_chat_receive_img, parent, false), presenter);
			break;
		case IHolderBean.ITEM_TYPE_CHAT_RECEIVE_BOOK:
			result = new BookMessageHolder(inflater.inflate(R.layout.item_chat_receive_book, parent, false), presenter);
			break;
		case IHolderBean.ITEM_TYPE_CHAT_TIP:
			result = new SimpleTextHolder(inflater.inflate(R.layout.item_chat_tip, parent, false), presenter);
			break;
		}
		return result;
	}

	@Override
	public void onViewRecycled(AnimatedMessageHolder<MessageWrap> holder) {
		super.onViewRecycled(holder);
		holder.onViewRecycled();
	}

	private static class MessageRefreshHandler extends Handler {

		private static final int LOAD = 0;
		private static final int REFRESH = 1;
		private static final int SHOW_NEW = 2;

		/**
		 * The adapter is held weakly, so queued messages do not keep it alive; once it is gone,
		 * every case returns without acting.
		 */
		private WeakReference<MessageListAdapter> adapterRef;
		
		public MessageRefreshHandler(MessageListAdapter adapter) {
			adapterRef = new WeakReference<MessageListAdapter>(adapter);
		}
		
		private void loadMessages() {
			if (adapterRef == null || adapterRef.get() == null) {
				return;
			}
			// The list is cleared before the rebuild, so a reload never keeps rows from an earlier
			// load.
			adapterRef.get().messages.clear();
			List<EMMessage> emMsgs = adapterRef.get().conversation.getAllMessages();
			if (emMsgs == null || emMsgs.size() == 0) {
				adapterRef.get().messages.clear();
			} else {
				for (int i = 0; i < emMsgs.size(); i++) {
					// Each message is wrapped with the message before it, null for the first; m0,
					// m1, m2 give wrap(m0, null), wrap(m1, m0) and wrap(m2, m1).
					adapterRef.get().messages.add(MessageWrap.wrap(emMsgs.get(i), (i == 0) ? null : emMsgs.get(i - 1)));
				}
			}
			// Every message in the conversation is marked read after loading. The presenter is
			// told the data changed; this adapter does not call a notify method here.
			adapterRef.get().conversation.markAllMessagesAsRead();
			adapterRef.get().presenter.notifyDataChanged();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD:
				loadMessages();
				break;
			case REFRESH:
				if (adapterRef == null || adapterRef.get() == null) {
					break;
				}
				adapterRef.get().presenter.selectLast();
				break;
			case SHOW_NEW:
				if (adapterRef == null || adapterRef.get() == null) {
					break;
				}
				adapterRef.get().presenter.selectUnreadPosition();
				break;
			}
		}
	}
}
