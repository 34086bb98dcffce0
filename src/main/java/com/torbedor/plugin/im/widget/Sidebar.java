/*
 * Vertical letter index that draws its sections in a column and scrolls a linked ListView to the
 * touched letter. Layout values are recomputed from the view height on each draw and read by touch
 * handling, so touches line up only after the first draw. The section indexer comes from the
 * list's adapter, or from the adapter that a HeaderViewListAdapter wraps.
 */
package com.torbedor.plugin.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.plugin.im.R;

/**
 * 选择控件
 */
public class Sidebar extends View {

    private static final int itemSpacing = PluginRely.getDimen(R.dimen.dp_1);
    private static final int defaultItemHeight = PluginRely.getDimen(R.dimen.dp_14);

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 基线偏移量
     */
    private float baselineOffset;

    /**
     * 项目高度
     */
    private float itemHeight;

    /**
     * 顶部偏移量
     */
    private float topOffset;

    /**
     * 内容总高度
     */
    private float contentHeight;

    /**
     * 联系人列表控件
     */
    private ListView listView;

    /**
     * 字母排列
     */
    private SectionIndexer sectionIndexer = null;

    /**
     * 所有字母
     */
    private String[] sections = new String[]{};

    /**
     * Ctor.
     */
    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 计算排列
     */
    private void computeLayout() {
        // Items start at the default height and shrink when the sections and gaps do not fit. With
        // 27 sections, 14-pixel items and 1-pixel gaps, the content is 26 + 378 = 404; in a
        // 300-pixel view, items become (300 - 26) / 27, about 10.15, and the top offset is 0.
        this.itemHeight = defaultItemHeight;
        int nameSize = sections.length;
        int height = getHeight();
        contentHeight = ((nameSize - 1) * itemSpacing) + (nameSize * itemHeight);

        if (contentHeight > height) {
            itemHeight = (float) (height - ((nameSize - 1) * itemSpacing)) / nameSize;
            contentHeight = ((nameSize - 1) * itemSpacing) + (nameSize * itemHeight);
        }

        // Centres the column vertically when it is shorter than the view.
        this.topOffset = (getHeight() - contentHeight) / 2f;
    }

    /**
     * 计算基线偏移量。
     */
    private static float computeBaselineOffset(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float descent = metrics.descent;
        // Adding this to a y position puts the text's vertical centre, halfway between ascent and
        // descent, on that position.
        return (descent - metrics.ascent) / 2f - descent;
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(PluginRely.getColor(R.color.common_text_primary));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(PluginRely.getDimen(R.dimen.dp_10));
        baselineOffset = computeBaselineOffset(paint);
    }

    private int getSectionIndex(float y) {
        // 通过比较y的坐标来回滚到上面listView的item
        int sectionIndex = (int) ((y - topOffset) / (itemHeight + itemSpacing));

        // Each row is one item plus one gap tall: with a top offset of 10 and 15-pixel rows, y =
        // 41 gives (41 - 10) / 15 = 2. The result is clamped to the first and last section.
        if (sectionIndex < 0)
            sectionIndex = 0;

        if (sectionIndex > sections.length - 1)
            sectionIndex = sections.length - 1;

        return sectionIndex;
    }

    /**
     * 设置头部文本，并设置滚动位置
     */
    private void setHeaderTextAndScroll(MotionEvent event) {
        if (listView == null) {
            // 如果没有设置listview ，那么不做
            return;
        }

        String section = sections[getSectionIndex(event.getY())];
        ListAdapter adapter = listView.getAdapter();

        // Resolved on the first touch and cached; an adapter that is not a SectionIndexer fails
        // here.
        if (sectionIndexer == null) {
            if (adapter instanceof HeaderViewListAdapter) {
                sectionIndexer = (SectionIndexer) ((HeaderViewListAdapter) adapter).getWrappedAdapter();

            } else if (adapter instanceof SectionIndexer) {
                sectionIndexer = (SectionIndexer) adapter;

            } else {
                throw new RuntimeException("listview sets adapter does not implement SectionIndexer interface");
            }
        }

        // The touched letter is matched against the indexer's own sections from the end, so the
        // last equal entry wins; with no match, the list stays where it is.
        String[] sections = (String[]) sectionIndexer.getSections();

        // 通过点击来滚动listview
        try {
            int length = sections.length;

            for (int i = length - 1; i > -1; i--) {
                if (sections[i].equals(section)) {
                    listView.setSelection(sectionIndexer.getPositionForSection(i));
                    break;
                }
            }

        } catch (Exception e) {
            LOG.e(e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float x = getWidth() / 2f;
        computeLayout();

        for (int i = 0; i < sections.length; i++) {
            float y = topOffset + (i * (itemHeight + itemSpacing)) + baselineOffset;
            canvas.drawText(sections[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only touches inside the drawn column are consumed; all others get the default
                // handling.
                if (event.getY() > topOffset && event.getY() < topOffset + contentHeight) {
                    setHeaderTextAndScroll(event);
                    return true;
                }

                break;
        }

        return super.onTouchEvent(event);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Redraws so that the new sections are laid out on the next pass.
     */
    public void setSections(String[] sections) {
        this.sections = sections;
        invalidate();
    }
}
