/*
 * Edit text that intercepts paste so that pasted emoji codes appear as inline images: the
 * clipboard text passes through SmiledTextHelper before it replaces the selection.
 */
package com.torbedor.plugin.im.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.util.emoji.SmiledTextHelper;

public class PasteListenedEditText extends EditText {

	public PasteListenedEditText(Context context) {
		super(context);
	}

	public PasteListenedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasteListenedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private CharSequence getClipTxt() {
		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		if (clip != null && clip.getItemCount() > 0)
			return clip.getItemAt(clip.getItemCount() - 1).getText();
		return null;
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			// When unfocused, the range is the whole text, so a paste replaces everything; when
			// focused, it is the selection with its ends ordered, so a backwards selection from 5
			// to 2 gives 2 to 5.
			int min = 0;
			int max = length();

			if (isFocused()) {
				final int selStart = getSelectionStart();
				final int selEnd = getSelectionEnd();

				min = Math.max(0, Math.min(selStart, selEnd));
				max = Math.max(0, Math.max(selStart, selEnd));
			}

			setSelection(max);
			final CharSequence clipText = getClipTxt();
			if (clipText != null) {
				Spannable clipBoardText = SmiledTextHelper.getSmiledText(PluginRely.getCurrActivity(), clipText);
				getEditableText().replace(min, max, clipBoardText);
			}
			// Paste is reported as handled even when there was no clip text.
			return true;
		}
		return super.onTextContextMenuItem(id);
	}
}
