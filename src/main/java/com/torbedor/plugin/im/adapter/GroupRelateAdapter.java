/*
 * Backs the group-square RecyclerView with GroupRelateInfo rows, each drawn by a
 * GroupRelateViewHolder tied to the GroupSquarePresenter. loadMoreDown appends and refreshDown
 * replaces. Neither one notifies, so the caller must.
 */
package com.torbedor.plugin.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.GroupRelateInfo;
import com.torbedor.plugin.im.holder.AnimatedMessageHolder;
import com.torbedor.plugin.im.holder.GroupRelateViewHolder;
import com.torbedor.plugin.im.presenter.GroupSquarePresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupRelateAdapter extends RecyclerView.Adapter<AnimatedMessageHolder<GroupRelateInfo>> {
	private LayoutInflater inflater;
	private List<GroupRelateInfo> items = new ArrayList<>();
	private GroupSquarePresenter presenter;

	public GroupRelateAdapter(Context context, GroupSquarePresenter presenter) {
		this.presenter = presenter;
		inflater = LayoutInflater.from(context);
	}

	public List<GroupRelateInfo> getData() {
		return items;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is the hashCode of the row's group id, so two different ids can collide.
		return items.get(position).info.groupId.hashCode();
	}

	/**
	 * Null or empty batches are ignored; other rows are appended after the current ones.
	 */
	public void loadMoreDown(List<GroupRelateInfo> array) {
		if (array == null || array.size() == 0) {
			return;
		}
		items.addAll(array);
	}

	/**
	 * newItems must be non-null. Passing the list returned by getData empties it, because clear runs
	 * before addAll.
	 */
	public void refreshDown(List<GroupRelateInfo> newItems) {
		items.clear();
		items.addAll(newItems);
	}

	@Override
	public void onBindViewHolder(AnimatedMessageHolder<GroupRelateInfo> holder, int position) {
		// Holders receive the position and the total count along with the row.
		holder.bindData(items.get(position), position, items.size());
	}

	@Override
	public AnimatedMessageHolder<GroupRelateInfo> onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GroupRelateViewHolder(inflater.inflate(R.layout.item_group_square, parent, false), presenter);
	}
}
