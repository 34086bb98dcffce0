/*
 * Lists ReadInfo rows in a RecyclerView, each drawn by a ReadRelateViewHolder bound to the
 * ReadListPresenter. loadMoreDown appends and ignores null or empty batches, and refreshDown
 * replaces the rows. Neither one notifies, so the caller must.
 */
package com.torbedor.plugin.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ReadInfo;
import com.torbedor.plugin.im.holder.AnimatedMessageHolder;
import com.torbedor.plugin.im.holder.ReadRelateViewHolder;
import com.torbedor.plugin.im.presenter.ReadListPresenter;

import java.util.ArrayList;
import java.util.List;

public class ReadInfoAdapter extends RecyclerView.Adapter<AnimatedMessageHolder<ReadInfo>> {
	private LayoutInflater inflater;
	private List<ReadInfo> items = new ArrayList<>();
	private ReadListPresenter presenter;

	public ReadInfoAdapter(Context context, ReadListPresenter presenter) {
		this.presenter = presenter;
		inflater = LayoutInflater.from(context);
	}

	public List<ReadInfo> getData() {
		return items;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	public void loadMoreDown(List<ReadInfo> array) {
		if (array == null || array.size() == 0) {
			return;
		}
		items.addAll(array);
	}

	/**
	 * newItems must be non-null. Passing the list returned by getData empties it, because clear runs
	 * before addAll.
	 */
	public void refreshDown(List<ReadInfo> newItems) {
		items.clear();
		items.addAll(newItems);
	}

	@Override
	public void onBindViewHolder(AnimatedMessageHolder<ReadInfo> holder, int position) {
		// Holders receive the position and the total count along with the row.
		holder.bindData(items.get(position), position, items.size());
	}

	@Override
	public AnimatedMessageHolder<ReadInfo> onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every view type uses the same layout and holder class.
		return new ReadRelateViewHolder(inflater.inflate(R.layout.item_read, parent, false), presenter);
	}
}
