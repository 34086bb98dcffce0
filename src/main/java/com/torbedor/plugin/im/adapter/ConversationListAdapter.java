/*
 * Builds the conversation list: two fixed rows from the presenter, then every chat-SDK
 * conversation that has at least one message, newest first. When there are no such conversations,
 * an empty-state row follows the fixed rows. refresh rebuilds items synchronously and notifies.
 * loadConversations also asks ContactUserManager for the profiles of one-to-one chat partners;
 * when they arrive, it posts another full notify on the view's handler if the view is still
 * attached. The view type chooses between system, empty and conversation holders, and holders are
 * told when they are recycled.
 */
package com.torbedor.plugin.im.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMConversation;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.plugin.im.IMClient;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.bean.ConversationIm;
import com.torbedor.plugin.im.bean.ConversationSys;
import com.torbedor.plugin.im.bean.EmptyBean;
import com.torbedor.plugin.im.bean.IHolderBean;
import com.torbedor.plugin.im.holder.AnimatedMessageHolder;
import com.torbedor.plugin.im.holder.ConversationViewHolder;
import com.torbedor.plugin.im.holder.EmptyViewHolder;
import com.torbedor.plugin.im.holder.SysConversationViewHolder;
import com.torbedor.plugin.im.manager.ContactUserManager;
import com.torbedor.plugin.im.presenter.ConversationListPresenter;
import com.torbedor.plugin.im.util.ImHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ConversationListAdapter extends RecyclerView.Adapter<AnimatedMessageHolder<IHolderBean>> {

	private LayoutInflater inflater;
	private Context context;
	private List<IHolderBean> items = new ArrayList<>();
	private ConversationListPresenter presenter;

	public ConversationListAdapter(Context context, ConversationListPresenter presenter) {
		this.context = context;
		this.presenter = presenter;
		inflater = LayoutInflater.from(context);
	}

	private List<ConversationIm> loadConversations() {
		Map<String, EMConversation> conversations = IMClient.getInstance().getChatManager().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<>();
		// Iteration holds the map's monitor, so code that locks the same map cannot change it
		// mid-loop.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Conversations without messages are skipped, so getLastMessage has a message to
				// return.
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// A failed sort is only logged, and the conversations are still shown.
		try {
			sortByTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 获取信息
		List<ConversationIm> conversationIms = new ArrayList<>();
		List<String> userNames = new ArrayList<>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			EMConversation cInfo = sortItem.second;
			// Only single chats add a user name; group conversations are wrapped but get no
			// profile lookup.
			if (cInfo.getType() == EMConversation.EMConversationType.Chat) {
				userNames.add(ImHelper.getUserName(cInfo.conversationId()));
			}
			ConversationIm conversationIm = ConversationIm.wrap(cInfo);
			conversationIms.add(conversationIm);
		}

		// The lookup does not block: the list is returned at once. A success only redraws every
		// row and does not change items; a failure leaves the rows as they are.
		ContactUserManager.getInstance().getUserInfo(userNames, new IRequestCallback<List<ContactOrgUser>>() {

			@Override
			public void onSuccess(List<ContactOrgUser> orgUser, boolean isCache) {
				if (!presenter.isViewAttached()) {
					return;
				}
				// The notify is posted to the view's handler, so it runs on that handler's thread
				// and not on the callback's.
				presenter.getView().getHandler().post(new Runnable() {

					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onFailed(NetException e) {
			}
		});

		return conversationIms;
	}

	private void sortByTime(List<Pair<Long, EMConversation>> sortList) {
		// Sorts by last-message time, descending: for times 5 and 9, compare(5, 9) returns 1, so 9
		// sorts first. Equal times return 0, and Collections.sort keeps such pairs in their
		// current order.
		Collections.sort(sortList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
				if (con1.first.equals(con2.first)) {
					return 0;
				}
				return con2.first.longValue() > con1.first.longValue() ? 1 : -1;
			}

		});
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public long getItemId(int position) {
		// Each bean kind supplies its own id; any other bean falls back to the default id.
		IHolderBean bean = items.get(position);
		if (bean instanceof ConversationIm) {
			return ((ConversationIm) bean).mItemId;
		} else if (bean instanceof ConversationSys) {
			return ((ConversationSys) bean).getItemId();
		} else if (bean instanceof EmptyBean) {
			return ((EmptyBean) bean).getItemId();
		} else {
			return super.getItemId(position);
		}
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getViewType();
	}

	public void refresh() {
		items.clear();
		// Rows 0 and 1 are the system entry and the group square, so a size of 2 below means no
		// conversation was added and an empty-state row becomes the third row.
		items.add(presenter.getConversationSys());
		items.add(presenter.getGroupSquare());
		items.addAll(loadConversations());
		if (items.size() == 2) {
			items.add(presenter.getEmptyData());
		}
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(AnimatedMessageHolder<IHolderBean> holder, int position) {
		holder.bindData(items.get(position), position, items.size());
	}

	@Override
	public AnimatedMessageHolder<IHolderBean> onCreateViewHolder(ViewGroup parent, int viewType) {
		AnimatedMessageHolder<IHolderBean> result = null;
		// System and group-square rows share the system-row layout. The empty row builds its view
		// from the context instead of inflating a layout. Every other type is a conversation row.
		if (viewType == IHolderBean.ITEM_TYPE_CONVERSATION_SYS || viewType == IHolderBean.ITEM_TYPE_GROUP_SQUARE) {
			result = new SysConversationViewHolder(inflater.inflate(R.layout.item_coversation_sys, parent, false), presenter);
		} else if (viewType == IHolderBean.ITEM_TYPE_EMPTY) {
			result = new EmptyViewHolder(context, presenter);
		} else {
			result = new ConversationViewHolder(inflater.inflate(R.layout.item_coversation_im, parent, false), presenter);
		}
		return result;
	}

	@Override
	public void onViewRecycled(AnimatedMessageHolder<IHolderBean> holder) {
		super.onViewRecycled(holder);
		// The recycle event is forwarded so the holder can release its own state.
		holder.onViewRecycled();
	}
}
