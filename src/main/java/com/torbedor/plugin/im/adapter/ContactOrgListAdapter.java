/*
 * Feeds a RecyclerView of contact-directory rows, picking a holder class from each bean's view
 * type and giving each holder the shared ContactListPresenter. The rows live in items.
 * loadMoreDown and refreshDown change items without notifying, so the caller has to call a notify
 * method afterwards.
 */
package com.torbedor.plugin.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.bean.IHolderBean;
import com.torbedor.plugin.im.holder.AnimatedMessageHolder;
import com.torbedor.plugin.im.holder.BranchHolder;
import com.torbedor.plugin.im.holder.ContactViewHolder;
import com.torbedor.plugin.im.holder.GroupHolder;
import com.torbedor.plugin.im.holder.OrgHolder;
import com.torbedor.plugin.im.presenter.ContactListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录 子菜单 adapter 类
 */
public class ContactOrgListAdapter extends RecyclerView.Adapter<AnimatedMessageHolder<IHolderBean>> {
	/**
	 * Adapter for contact directory sub-menus. View types 12–15 map to group, org, branch and
	 * contact rows. Any other type yields a null holder.
	 */
	private LayoutInflater inflater;
	/**
	 * The list starts empty and this instance is never replaced, so getData hands out the live
	 * list.
	 */
	private List<IHolderBean> items = new ArrayList<>();
	private ContactListPresenter presenter;

	public ContactOrgListAdapter(Context context, ContactListPresenter presenter) {
		this.presenter = presenter;
		inflater = LayoutInflater.from(context);
	}

	public List<IHolderBean> getData() {
		return items;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Each bean reports its own view type, and onCreateViewHolder uses it to choose the
		// holder.
		return items.get(position).getViewType();
	}

	/**
	 * Null or empty batches are ignored; other users are appended after the current rows.
	 */
	public void loadMoreDown(List<ContactOrgUser> array) {
		if (array == null || array.size() == 0) {
			return;
		}
		items.addAll(array);
	}

	/**
	 * Replaces the rows without notifying the adapter. newItems must be non-null. Passing the list
	 * returned by getData empties it, because clear runs before addAll.
	 */
	public void refreshDown(List<IHolderBean> newItems) {
		items.clear();
		items.addAll(newItems);
	}

	@Override
	public void onBindViewHolder(AnimatedMessageHolder<IHolderBean> holder, int position) {
		// Holders receive the position and the total count along with the bean.
		holder.bindData(items.get(position), position, items.size());
	}

	@Override
	public AnimatedMessageHolder<IHolderBean> onCreateViewHolder(ViewGroup parent, int viewType) {
		AnimatedMessageHolder<IHolderBean> result = null;
		switch (viewType) {
		case IHolderBean.ITEM_TYPE_CONTACT_MY_GROUP:
			result = new GroupHolder(inflater.inflate(R.layout.item_contact_group, parent, false), presenter);
			break;
		case IHolderBean.ITEM_TYPE_CONTACT_ORG:
			result = new OrgHolder(inflater.inflate(R.layout.item_contact_org, parent, false), presenter);
			break;
		case IHolderBean.ITEM_TYPE_CONTACT_ORG_BRANCH:
			result = new BranchHolder(inflater.inflate(R.layout.item_contact_branch, parent, false), presenter);
			break;
		case IHolderBean.ITEM_TYPE_CONTACT_ORG_USER:
			result = new ContactViewHolder(inflater.inflate(R.layout.item_contact_user, parent, false), presenter);
			break;
		}
		return result;
	}
}
