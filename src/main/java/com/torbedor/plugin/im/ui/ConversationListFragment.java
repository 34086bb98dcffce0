/*
 * Shows the conversations in a RecyclerView whose adapter is built once over the presenter and
 * then reused. Data is loaded on first creation or restored from saved state in onViewCreated.
 * After that, onResume and every message broadcast call refreshPage, which asks the adapter to
 * refresh. The receiver is registered only between onResume and onPause, so messages that arrive
 * while the page is hidden do nothing; the refresh on resume covers them.
 */
package com.torbedor.plugin.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.adapter.ConversationListAdapter;
import com.torbedor.plugin.im.presenter.ConversationListPresenter;

/**
 * The conversation list: system messages, the group square, then one row per conversation. It
 * refreshes on resume and whenever a message arrives.
 */
public class ConversationListFragment extends IMBaseFragment<ConversationListPresenter> {

    /**
     * Kept across view recreations: onCreateView inflates only while this is null and otherwise
     * returns the same view.
     */
    private RecyclerView recyclerView;
    private ConversationListAdapter adapter;

    /**
     * Refreshes on every message-received broadcast, but only while the fragment is resumed.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPage();
        }
    };

    /**
     * The presenter is set at construction, so it already exists when onCreateView hands it to the
     * adapter.
     */
    public ConversationListFragment() {
        setPresenter(new ConversationListPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the view keeps the one adapter and its rows instead of building a second adapter
        // each time.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_conversation_list, container, false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new ConversationListAdapter(getActivity(), mPresenter);
            recyclerView.setAdapter(adapter);
        }
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With saved state the presenter restores its data instead of loading it again.
        if (savedInstanceState != null) {
            mPresenter.onRestore(savedInstanceState);
        } else {
            mPresenter.reloadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the pair stays balanced.
        ActionManager.registerBroadcastReceiver(messageReceiver, new IntentFilter("ACTION_IM_ON_MESSAGE_RECEIVED"));
        refreshPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        ActionManager.unregisterBroadcastReceiver(messageReceiver);
    }

    public void refreshPage() {
        // The adapter is null until onCreateView runs, so a call that comes earlier does nothing.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Redraws one row in place without reloading the list, and also does nothing before the view
     * exists.
     */
    public void notifyItemChange(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }
}
