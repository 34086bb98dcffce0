// Host app stand-in: a bottom menu of items by key; a tapped item reports its key as the id.
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BottomMenuDialogHelper {
    private final List<Integer> keys = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private final List<Integer> disabled = new ArrayList<>();
    private ZYDialog dialog;

    public BottomMenuDialogHelper(Map<Integer, String> items) {
        for (Map.Entry<Integer, String> item : items.entrySet()) {
            keys.add(item.getKey());
            labels.add(item.getValue());
        }
    }

    public void buildDialog(Context context, OnZYItemClickListener listener) {
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels) {
            @Override
            public boolean areAllItemsEnabled() {
                return disabled.isEmpty();
            }

            @Override
            public boolean isEnabled(int position) {
                return !disabled.contains(keys.get(position));
            }

            @Override
            public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                android.view.View view = super.getView(position, convertView, parent);
                view.setAlpha(isEnabled(position) ? 1f : 0.3f);
                return view;
            }
        });
        dialog = ZYDialog.newDialog(context).setGravity(Gravity.BOTTOM).setContent(list).create();
        list.setOnItemClickListener((parent, view, position, id) ->
                listener.onItemClick(dialog, parent, view, position, keys.get(position)));
    }

    /** Items by key that show greyed out and can't be tapped; null for none. */
    public void setDisableLst(List<Integer> keys) {
        disabled.clear();
        if (keys != null) {
            disabled.addAll(keys);
        }
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
