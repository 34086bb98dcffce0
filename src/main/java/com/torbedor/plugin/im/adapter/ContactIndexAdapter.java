/*
 * Shows a group's members in a ListView with alphabetical section headers, tick boxes in select
 * mode and a badge on the owner's row. getSections builds two maps from the rows' initial letters,
 * and getPositionForSection and getSectionForPosition only read those maps, so getSections has to
 * run before either lookup. getView reuses row views through a holder kept in the view's tag. It
 * sets header, tick and badge visibility from the presenter's select mode and owner. On click a
 * row either toggles its selection and reports it to SelectedUserManager and the presenter, or
 * opens the user's profile.
 */
package com.torbedor.plugin.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.presenter.GroupMemberPresenter;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImageLoadUtil;
import com.torbedor.plugin.im.manager.SelectedUserManager;
import com.torbedor.plugin.im.widget.AdapterImageView;

import java.util.ArrayList;
import java.util.List;

public class ContactIndexAdapter extends ArrayAdapter<ContactOrgUser> implements SectionIndexer {
	/**
	 * Maps a section index to the first list position of that section; it is filled only by
	 * getSections.
	 */
	private SparseIntArray sectionPositions;
	/**
	 * Maps a list position to its section index; it is filled only by getSections, so a position
	 * it skipped reads as 0.
	 */
	private SparseIntArray sectionIndexes;
	private GroupMemberPresenter presenter;
	private LayoutInflater inflater;

	public ContactIndexAdapter(Context context, List<ContactOrgUser> userList, GroupMemberPresenter presenter) {
		super(context, 0, userList);
		this.presenter = presenter;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getPositionForSection(int section) {
		// SparseIntArray.get returns 0 for a key it does not hold, so an unknown section maps to
		// the top of the list.
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionIndexes.get(position);
	}

	@Override
	public Object[] getSections() {
		// Both maps are rebuilt on every call. Position 0, the owner outside select mode, is left
		// out of all sections. For example, initials A, A, B at positions 1–3 give sections [A, B],
		// positions {0→1, 1→3} and indexes {1→0, 2→0, 3→1}.
		sectionPositions = new SparseIntArray();
		sectionIndexes = new SparseIntArray();
		int itemCount = getCount();
		List<String> sections = new ArrayList<>();
		// Outside select mode the loop starts at 1, so row 0 gets no section; in select mode row 0
		// is treated like any member.
		for (int i = presenter.isSelectMode() ? 0 : 1; i < itemCount; i++) {
			ContactOrgUser groupMember = getItem(i);
			// A null member counts as an empty-string initial, so it can still open or join a
			// section.
			String section = (groupMember == null) ? "" : groupMember.getInitialLetter();
			int sectionIndex = 0;
			if (sections.size() == 0) {
				sections.add(section);
				sectionPositions.put(sectionIndex, i);
			} else if (sections.get(sections.size() - 1) != null && !sections.get(sections.size() - 1).equals(section)) {
				sectionIndex = sections.size();
				sections.add(section);
				sectionPositions.put(sectionIndex, i);
			} else {
				// The letter matches the current section, so the row reuses that section's index.
				sectionIndex = sections.size() - 1;
			}
			sectionIndexes.put(i, sectionIndex);
		}
		return sections.toArray(new String[sections.size()]);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ContactViewHolderCache boundHolder;
		View rowView;
		// A new row is inflated and its child views are looked up once and cached in the tag; a
		// recycled row reads them back from the tag.
		if (convertView == null) {
			boundHolder = new ContactViewHolderCache();
			rowView = inflater.inflate(R.layout.item_group_member, parent, false);
			boundHolder.selectIcon = (ImageView) rowView.findViewById(R.id.iv_select_status);
			boundHolder.avatarView = (AdapterImageView) rowView.findViewById(R.id.iv_avatar);
			boundHolder.nameText = (TextView) rowView.findViewById(R.id.tv_nick);
			boundHolder.sectionHeader = (TextView) rowView.findViewById(R.id.tv_header);
			boundHolder.ownerBadge = (TextView) rowView.findViewById(R.id.tv_owner);
			rowView.setTag(boundHolder);
		} else {
			rowView = convertView;
			boundHolder = (ContactViewHolderCache) rowView.getTag();
		}
		final ContactOrgUser user = getItem(position);
		String section = (user == null) ? "" : user.getInitialLetter();

		// Row 0 has no previous row to compare with, so its header depends only on select mode and
		// whether its letter is empty.
		if (position == 0) {
			if (presenter.isSelectMode()) {
				if (TextUtils.isEmpty(section)) {
					boundHolder.sectionHeader.setVisibility(View.GONE);
				} else {
					boundHolder.sectionHeader.setVisibility(View.VISIBLE);
					boundHolder.sectionHeader.setText(section);
				}
			} else {
				boundHolder.sectionHeader.setVisibility(View.GONE);
			}
		} else {
			ContactOrgUser preItem = getItem(position - 1);
			String preSection = (preItem == null) ? "" : preItem.getInitialLetter();
			// For other rows the header shows only when the letter is non-null, non-empty and
			// differs from the previous row's; for letters A, A, B the second A hides its header
			// and B shows "B".
			if (section == null || (section != null && section.equals(preSection))) {
				boundHolder.sectionHeader.setVisibility(View.GONE);
			} else {
				if (TextUtils.isEmpty(section)) {
					boundHolder.sectionHeader.setVisibility(View.GONE);
				} else {
					boundHolder.sectionHeader.setVisibility(View.VISIBLE);
					boundHolder.sectionHeader.setText(section);
				}
			}
		}

		// The tick icon is set on every bind because a recycled row may still show another user's
		// state.
		if (presenter.isSelectMode()) {
			boundHolder.selectIcon.setVisibility(View.VISIBLE);
			boolean isSelect = user == null ? false : user.isSelected;
			boundHolder.selectIcon.setImageResource(isSelect ? R.drawable.icon_cb_checked : R.drawable.icon_cb_normal);
		} else {
			boundHolder.selectIcon.setVisibility(View.GONE);
		}

		String avatar = (user == null) ? "" : user.avatar;
		String name = (user == null) ? "" : user.nickName;
		final String imName = user == null ? "" : user.userName;

		ImageLoadUtil.loadImageQuick(boundHolder.avatarView, avatar, R.drawable.icon_default_avatar);
		// When the nickname is empty, the name falls back to the user name.
		boundHolder.nameText.setText(TextUtils.isEmpty(name) ? imName : name);

		// The badge is set or cleared on each bind so a recycled owner row does not keep it.
		if (user != null && ImHelper.isSameImUser(user.userName, presenter.getOwner())) {
			boundHolder.ownerBadge.setVisibility(View.VISIBLE);
		} else {
			boundHolder.ownerBadge.setVisibility(View.GONE);
		}
		// A new listener is set on each bind so the click acts on this position's user and holder,
		// not on the row's previous occupant.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (presenter.isSelectMode()) {
					// The icon is updated in place without notifyDataSetChanged; the shared
					// selection manager and the presenter's count are updated right after.
					user.isSelected = !user.isSelected;
					boolean isSelect = user.isSelected;
					boundHolder.selectIcon.setImageResource(isSelect ? R.drawable.icon_cb_checked : R.drawable.icon_cb_normal);
					SelectedUserManager.getInstance().update(user);
					presenter.countSelectedUser();
				} else {
					ImHelper.jumpProfile(ImHelper.getUserName(imName));
				}
			}
		});
		return rowView;
	}

	/**
	 * Caches one row's child views so getView skips repeated findViewById calls on reused rows.
	 */
	private static class ContactViewHolderCache {
		ImageView selectIcon;
		AdapterImageView avatarView;
		TextView nameText, sectionHeader, ownerBadge;
	}

}
