/*
 * Contact list for choosing group members, with a letter sidebar and a floating section header.
 * init sorts the given contacts in place by initial letter, then nickname. Unless the presenter is
 * in select mode, the first member stays pinned at the top. init then hands a copy to a
 * ContactIndexAdapter, gives the adapter's sections to the sidebar and links the sidebar to the
 * list. A scroll listener then sets the header's text and visibility from the contact at the first
 * visible row.
 */
package com.torbedor.plugin.im.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.adapter.ContactIndexAdapter;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.presenter.GroupMemberPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群组成员选择列表
 */
public class GroupMemberList extends RelativeLayout {
    
    protected ListView listView;
    protected ContactIndexAdapter adapter;
    protected Sidebar sidebar;
    protected TextView headerText;
    protected Context context;

    public GroupMemberList(Context context) {
        super(context);
        initViews(context);
    }

    public GroupMemberList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GroupMemberList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_contact_list, this);
        // The inflated layout must contain these three ids, with the view types the casts expect.
        listView = (ListView) findViewById(R.id.list);
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        headerText = (TextView) findViewById(R.id.tv_float_header);
    }

    public ContactIndexAdapter getAdapter() {
        return adapter;
    }

    public int getHeaderVisibility(final int firstVisibleItemPosition, String sectionName, GroupMemberPresenter presenter) {
        // The header is hidden when the section name is empty, and at row 0 also whenever the list
        // is not in select mode, where that row holds the pinned member. Row 0 with section A is
        // therefore hidden outside select mode and shown inside it.
        boolean needHeader = (firstVisibleItemPosition == 0)
                ? (!presenter.isSelectMode() || TextUtils.isEmpty(sectionName)) : (TextUtils.isEmpty(sectionName));
        return (needHeader) ? GONE : VISIBLE;
    }

    public ListView getListView() {
        return listView;
    }

    public void init(List<ContactOrgUser> contacts, GroupMemberPresenter presenter) {
        if (contacts != null && contacts.size() > 0) {
            // contacts is sorted and edited in place, so the caller's list changes.
            boolean keepFirst = !presenter.isSelectMode();
            ContactOrgUser[] first = new ContactOrgUser[1];

            if (keepFirst) {
                // 把第一个成员拿出来，不参与排序
                first[0] = contacts.remove(0);
            }

            Collections.sort(contacts, new Comparator<ContactOrgUser>() {
                @Override
                public int compare(ContactOrgUser lhs, ContactOrgUser rhs) {
                    // The same letter orders by nickname, # sorts after every other letter, and
                    // other letters compare as strings, so B, # and A give A, B, #.
                    if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                        return lhs.nickName.compareTo(rhs.nickName);

                    } else {
                        if ("#".equals(lhs.getInitialLetter())) {
                            return 1;
                        } else if ("#".equals(rhs.getInitialLetter())) {
                            return -1;
                        } else {
                            return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                        }
                    }
                }
            });

            // Re-adding at index 0 undoes the remove above, so the pinned member comes first
            // whatever its letter.
            if (keepFirst) {
                // 放回首位
                contacts.add(0, first[0]);
            }
        }
     
        // The adapter gets a copy (empty for no contacts), while onScroll below reads contacts
        // itself. Both have the same order only as of this call.
        adapter = new ContactIndexAdapter(context, contacts == null ? new ArrayList<>() : new ArrayList<>(contacts), presenter);
        // The cast assumes the adapter returns its sections as a String array.
        sidebar.setSections((String[]) adapter.getSections());
        listView.setAdapter(adapter);
        sidebar.setListView(listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem can run past contacts, for example with an empty or no list, so
                // the lookup is guarded.
                if (contacts == null || contacts.size() <= firstVisibleItem) {
                    return;
                }

                ContactOrgUser user = contacts.get(firstVisibleItem);

                if (user != null) {
                    String sectionName = user.getInitialLetter();
                    headerText.setVisibility(getHeaderVisibility(firstVisibleItem, sectionName, presenter));
                    // The text is updated even while the header is hidden, so it is current when
                    // the header next shows.
                    headerText.setText(sectionName);
                }
            }
        });
    }
}
