/*
 * Turns emoji text codes into inline images inside a Spannable. A static table, filled from
 * EmojiData when the class loads, maps a literal-match pattern for each code to either a drawable
 * resource id or a local image file path. addSmiles runs every pattern over the text and attaches
 * an image span to each match. The getSmiledText overloads first wrap plain text in a new
 * Spannable.
 */
package com.torbedor.plugin.im.util.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.widget.EmojiSpan;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmiledTextHelper {
	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
	/**
	 * Keyed by compiled Pattern, which compares by identity, so adding the same code twice keeps
	 * two entries; HashMap iteration order decides which pattern reaches overlapping text first.
	 */
	private static final Map<Pattern, Object> patterns = new HashMap<Pattern, Object>();
	private static final int emojiSize = PluginRely.getDimen(R.dimen.dp_16);
	private static final int emojiSpacing = PluginRely.getDimen(R.dimen.dp_2_5);

	static {
		for (Emoji emoji : EmojiData.getData()) {
			addPattern(emoji.getEmojiText(), emoji.getIcon());
		}
	}

	/**
	 * Quoting makes regex metacharacters in the code match literally.
	 */
	public static void addPattern(String regex, Object drawable) {
		patterns.put(Pattern.compile(Pattern.quote(regex)), drawable);
	}

	public static boolean addSmiles(Context context, Spannable spannable, boolean isContainsCN) {
		boolean hasChanges = false;

		for (Map.Entry<Pattern, Object> entry : patterns.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			while (matcher.find()) {
				boolean set = true;

				// Image spans lying wholly inside the match are dropped so the new span replaces
				// them; a span reaching outside the match leaves it without an image.
				for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
					if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end())
						spannable.removeSpan(span);
					else {
						set = false;
						break;
					}

				if (set) {
					hasChanges = true;
					Object resId = entry.getValue();
					// A String that does not start with http is read as a local file path; any
					// other value is used as a drawable resource id, bounded to an emojiSize
					// square.
					if ((resId instanceof String) && !((String) resId).startsWith("http")) {
						File file = new File((String) resId);
						// A missing file or a directory ends the whole pass with false, leaving
						// later matches unconverted and spans already set in place.
						if (file.exists() && !file.isDirectory()) {
							spannable.setSpan(new ImageSpan(context, Uri.fromFile(file)), matcher.start(), matcher.end(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else
							return false;

					} else {
						Drawable drawable = PluginRely.getDrawable((Integer) resId);
						drawable.setBounds(0, 0, emojiSize, emojiSize);
						spannable.setSpan(new EmojiSpan(drawable, emojiSpacing, isContainsCN), matcher.start(), matcher.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				}
			}
		}
		return hasChanges;
	}

	public static boolean containsKey(String lookup) {
		boolean hasChanges = false;
		for (Map.Entry<Pattern, Object> pEntry : patterns.entrySet())
			if (pEntry.getKey().matcher(lookup).find()) {
				hasChanges = true;
				break;
			}

		return hasChanges;
	}

	public static Spannable getSmiledText(Context context, CharSequence text) {
		boolean isContainsCN = ImHelper.checkChinese(text);
		return getSmiledText(context, text, isContainsCN);
	}

	public static int getSmilesSize() {
		return patterns.size();
	}

	public static Spannable getSmiledText(Context context, CharSequence text, boolean isContainsCN) {
		Spannable spannable = spannableFactory.newSpannable(text);
		addSmiles(context, spannable, isContainsCN);
		return spannable;
	}
}
