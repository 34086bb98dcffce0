/*
 * Shows the user's groups in a RecyclerView, one GroupViewHolder per EMGroup; refreshDown replaces
 * the whole list and notifies at once.
 */
package com.torbedor.plugin.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMGroup;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.holder.AnimatedMessageHolder;
import com.torbedor.plugin.im.holder.GroupViewHolder;
import com.torbedor.plugin.im.presenter.GroupListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表 adapter 类
 */
public class GroupListAdapter extends RecyclerView.Adapter<AnimatedMessageHolder<EMGroup>> {
	private LayoutInflater inflater;
	private List<EMGroup> groups = new ArrayList<>();
	private GroupListPresenter presenter;

	public GroupListAdapter(Context context, GroupListPresenter presenter) {
		this.presenter = presenter;
		inflater = LayoutInflater.from(context);
	}

	public List<EMGroup> getData() {
		return groups;
	}

	@Override
	public int getItemCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is the group id's hashCode, so two different group ids can produce the same item
		// id.
		return groups.get(position).getGroupId().hashCode();
	}

	/**
	 * The parameter shadows the field; passing the list from getData empties it, because clear
	 * runs before addAll.
	 */
	public void refreshDown(List<EMGroup> groups) {
		this.groups.clear();
		this.groups.addAll(groups);
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(AnimatedMessageHolder<EMGroup> holder, int position) {
		holder.bindData(groups.get(position), position, groups.size());
	}

	@Override
	public AnimatedMessageHolder<EMGroup> onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GroupViewHolder(inflater.inflate(R.layout.item_group_list, parent, false), presenter);
	}

	@Override
	public void onViewRecycled(AnimatedMessageHolder<EMGroup> holder) {
		super.onViewRecycled(holder);
		// The recycle event is forwarded so the holder can release its own state.
		holder.onViewRecycled();
	}
}
