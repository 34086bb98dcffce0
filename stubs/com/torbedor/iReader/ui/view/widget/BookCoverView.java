// Host app stand-in: a book cover of a given width (3:4), drawn without a shadow; a picture at the url
// (a local path or http(s)) replaces the placeholder when it has loaded.
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;

import java.io.InputStream;
import java.net.URL;

public class BookCoverView extends ImageView {
    private int coverWidth;
    private String url;

    public BookCoverView(Context context) {
        this(context, null);
    }

    public BookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setBackgroundColor(Color.rgb(0xd7, 0xcc, 0xc8));
    }

    public void setCoverWidth(int width, boolean shadow) {
        coverWidth = width;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (coverWidth > 0) {
            setMeasuredDimension(coverWidth, coverWidth * 4 / 3);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setCover(int type, String coverUrl) {
        url = coverUrl;
        setImageDrawable(null);
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        ThreadPool.submit(() -> {
            Bitmap bitmap;
            try (InputStream in = coverUrl.startsWith("http") ? new URL(coverUrl).openStream() : new java.io.FileInputStream(coverUrl)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return;
            }
            PluginRely.runOnUiThread(() -> {
                if (coverUrl.equals(url)) {
                    setImageBitmap(bitmap);
                }
            });
        });
    }

    /** A book's cover by its id: the host's cover service is not rebuilt, so the placeholder shows. */
    public void setCover(int type, int bookId) {
        setCover(type, (String) null);
    }

    public int getShadowHeightTop() {
        return 0;
    }

    public int getShadowHeightBottom() {
        return 0;
    }

    public int getShadowHor() {
        return 0;
    }
}
