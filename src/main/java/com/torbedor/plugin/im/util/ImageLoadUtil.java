/*
 * Loads a picture into an ImageView on a worker thread. The view is tagged with the url, so a late
 * result for an older url is dropped. Decoding reads http(s) urls over the network and treats
 * everything else as a file path. Any failure gives null and leaves the placeholder showing.
 */
package com.torbedor.plugin.im.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.plugin.im.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoadUtil {

    /**
     * Shows the placeholder, then loads the picture (a local path or file uri, or an http(s) url)
     * off the main thread and sets it, unless the view has been given another url since.
     */
    public static void loadImageQuick(final ImageView view, final String url, int placeholder) {
        view.setImageResource(placeholder);
        // The tag is set before the empty check, so an empty url also cancels any earlier load
        // still running for this view.
        view.setTag(R.id.tag_url, url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url);
                if (bitmap == null) {
                    return;
                }
                PluginRely.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // List rows are reused. If the view was given another url during decoding,
                        // this result is stale and is dropped.
                        if (url.equals(view.getTag(R.id.tag_url))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String url) {
        try {
            // Network pictures are decoded straight from the stream, allowing 5 s to connect and
            // 10 s to read.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            // A file: uri becomes its path; any other string is used as a path unchanged.
            String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }
}
