/*
 * Shows an image chat message as a rounded thumbnail sized to fit a 160dp box, with a status icon,
 * progress text and placeholder that follow the thumbnail download. bindData stores the image
 * body, puts a status callback on the message and calls refreshDownloadState; every later download
 * event calls it again on the UI thread. When the download has neither failed nor is pending or
 * running, loadThumbnail takes the bitmap from BitmapCache or decodes the thumbnail or full local
 * file in an AsyncTask, then scales it and resizes the container. A failed load sets loadFailed,
 * so the next tap on the image requests the thumbnail again before opening the preview.
 */
package com.torbedor.plugin.im.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.UriUtils;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.RoundImageView;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.ContactOrgUser;
import com.torbedor.plugin.im.bean.MessageWrap;
import com.torbedor.plugin.im.manager.ContactUserManager;
import com.torbedor.plugin.im.presenter.ChatPresenter;
import com.torbedor.plugin.im.util.BitmapCache;
import com.torbedor.plugin.im.util.ChatTimeFormat;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImageLoadUtil;
import com.torbedor.plugin.im.widget.AdapterImageView;

import java.io.File;
import java.io.IOException;

public class ImageMessageHolder extends AnimatedMessageHolder<MessageWrap> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Bounds of the thumbnail box in pixels, read once when the class loads; scaleBitmap fits
     * images inside them and decodeUri uses maxWidth for both sides.
     */
    private static final int maxWidth = PluginRely.getDimen(R.dimen.dimen_160dp);
    private static final int maxHeight = PluginRely.getDimen(R.dimen.dimen_160dp);
    private TextView timeView;
    private AdapterImageView avatarView;
    private TextView nickView;
    private ViewGroup thumbContainer;
    private RoundImageView imageView;
    private ViewGroup placeholderContainer;
    private ImageView statusImage;
    private TextView progressView;
    private MessageWrap message;
    private ChatPresenter presenter;
    private Context context;
    /**
     * Set by a failed download or decode and cleared on each bind; onClick reads it to request the
     * thumbnail again.
     */
    private boolean loadFailed = false;
    /**
     * Body of the bound message; bindData must set it before refreshAnimation or
     * refreshDownloadState read it.
     */
    private EMImageMessageBody imageBody;

    public ImageMessageHolder(View itemView, ChatPresenter presenter) {
        super(itemView);
        context = itemView.getContext();
        this.presenter = presenter;

        timeView = itemView.findViewById(R.id.chat_item_time);
        avatarView = itemView.findViewById(R.id.chat_item_avatar);
        nickView = itemView.findViewById(R.id.chat_item_nick);
        thumbContainer = itemView.findViewById(R.id.chat_item_image_container);
        imageView = itemView.findViewById(R.id.chat_item_image);
        placeholderContainer = itemView.findViewById(R.id.chat_item_image_placeholder_container);
        statusImage = itemView.findViewById(R.id.chat_item_image_status);
        progressView = itemView.findViewById(R.id.chat_item_image_progress);

        imageView.setRadius(PluginRely.getDimen(R.dimen.dimen_10dp));

        avatarView.setOnClickListener(this);

        thumbContainer.setOnClickListener(this);
        thumbContainer.setOnLongClickListener(this);
    }

    /**
     * Spins the status icon while the thumbnail download is neither finished nor failed, and stops
     * it once either end state is reached.
     */
    private void refreshAnimation() {
        if (imageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED
                || imageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.SUCCESSED) {
            statusImage.clearAnimation();
        } else {
            statusImage.startAnimation(loadingAnimation);
        }
    }

    /**
     * Fits the bitmap into maxWidth by maxHeight with its aspect ratio kept by dividing both sides
     * by the larger ratio; with both limits at 160, a 320x160 bitmap gives ratios 2 and 1 and
     * becomes 160x80, while an 80x40 bitmap gives 0.5 and 0.25 and is enlarged to 160x80. A null
     * bitmap gives null.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        Bitmap ret = null;
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float scaleW = 1.0f * w / maxWidth;
            float scaleH = 1.0f * h / maxHeight;
            float maxScale = Math.max(scaleW, scaleH);

            ret = Bitmap.createScaledBitmap(bitmap, (int) (w / maxScale), (int) (h / maxScale), true);
        }
        return ret;
    }

    /**
     * Resets the view's own image state before the new bitmap is set; a null bitmap blanks the
     * thumbnail.
     */
    private void setThumbnail(Bitmap bitmap) {
        imageView.resetResource();
        imageView.setImageBitmap(bitmap);
    }

    private void showNickName(String nick) {
        if (message.message.getChatType() == EMMessage.ChatType.GroupChat) {
            nickView.setVisibility(View.VISIBLE);
            nickView.setText(nick);
        } else {
            nickView.setVisibility(View.GONE);
        }
    }

    /**
     * The container takes the exact pixel size of the scaled bitmap, so the rounded image never
     * leaves empty space around it.
     */
    private void setThumbnailSize(int width, int height) {
        ViewGroup.LayoutParams params = thumbContainer.getLayoutParams();
        params.height = height;
        params.width = width;
        thumbContainer.setLayoutParams(params);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadThumbnail(final Uri thumbUri, final Uri localUri) {

        // The cache is keyed by the thumbnail URI string and holds the unscaled bitmap, so each
        // hit is scaled again before it is shown.
        Bitmap cache = BitmapCache.getInstance().get(thumbUri.toString());
        if (cache != null) {
            Bitmap bitmap = scaleBitmap(cache);
            setThumbnailSize(bitmap.getWidth(), bitmap.getHeight());
            setThumbnail(bitmap);

            placeholderContainer.setVisibility(View.GONE);
        } else {
            // Decoding runs off the main thread. onPostExecute touches the views back on the UI
            // thread, unless the row was rebound to another message meanwhile.
            final MessageWrap boundMessage = message;
            new AsyncTask<Object, Void, Bitmap>() {

                // Decodes from a file path when the URI resolves to an existing file; otherwise
                // only on Android 7.0 (API 24) and above does it decode through the URI itself,
                // and below that it gives null.
                private Bitmap decodeUri(Uri thumbUri) {
                    Bitmap ret;
                    String filePath = UriUtils.getFilePath(context, thumbUri);
                    if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                        ret = ImageUtils.decodeScaleImage(filePath, maxWidth, maxWidth);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            ret = ImageUtils.decodeScaleImage(context, thumbUri, maxWidth, maxWidth);
                        } catch (IOException e) {
                            ret = null;
                            e.printStackTrace();
                        }
                    } else {
                        ret = null;
                    }
                    return ret;
                }

                @Override
                protected Bitmap doInBackground(Object... params) {
                    Bitmap ret;
                    // The thumbnail file wins; the full-size local file is the fallback when no
                    // thumbnail exists, and with neither the result is null.
                    if (UriUtils.isFileExistByUri(context, thumbUri)) {
                        ret = decodeUri(thumbUri);
                    } else if (UriUtils.isFileExistByUri(context, localUri)) {
                        ret = decodeUri(localUri);
                    } else {
                        ret = null;
                    }
                    return ret;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (boundMessage != message) return;
                    Bitmap ret;
                    if (bitmap != null) {
                        ret = scaleBitmap(bitmap);
                        setThumbnailSize(ret.getWidth(), ret.getHeight());
                        setThumbnail(ret);
                        placeholderContainer.setVisibility(View.GONE);

                        // The cache receives the decoded bitmap, not the scaled copy, under the
                        // thumbnail URI even when the full local file was decoded.
                        BitmapCache.getInstance().put(thumbUri.toString(), bitmap);
                    } else {
                        // A null result marks the load as failed and shows the error icon over a
                        // blank thumbnail, so a later tap asks for the thumbnail again.
                        loadFailed = true;
                        setThumbnail(null);
                        placeholderContainer.setVisibility(View.VISIBLE);
                        statusImage.setImageResource(R.drawable.icon_chat_error);
                    }
                }
            }.execute();
        }
    }

    private void refreshDownloadState() {
        // Posts the work to the UI thread so the message status callback can update views from
        // whatever thread it runs on.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Updates are skipped once the presenter's view is detached.
                if (presenter.isViewAttached()) {
                    if (imageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING
                            || imageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                        placeholderContainer.setVisibility(View.VISIBLE);
                        statusImage.setImageResource(R.drawable.icon_chat_start);
                        progressView.setVisibility(View.VISIBLE);

                        // The message's progress value followed by a percent sign, for example 42
                        // shows as 42%.
                        String progress = message.message.progress() + "%";
                        progressView.setText(progress);
                    } else if (imageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED) {
                        // The next tap on the image requests the thumbnail again.
                        loadFailed = true;
                        statusImage.clearAnimation();
                        placeholderContainer.setVisibility(View.VISIBLE);
                        statusImage.setImageResource(R.drawable.icon_chat_error);
                        progressView.setVisibility(View.GONE);
                    } else {
                        statusImage.clearAnimation();
                        Uri thumbUri = imageBody.thumbnailLocalUri();
                        loadThumbnail(thumbUri, imageBody.getLocalUri());
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        if(PluginRely.inQuickClick()){
            return;
        }
        if (view == avatarView) {
            ImHelper.jumpProfile(ImHelper.getUserName(message.message.getFrom()));
        } else if (view == thumbContainer) {
            // Only a failed load requests the thumbnail again; the preview opens either way.
            if (loadFailed) {
                EMClient.getInstance().chatManager().downloadThumbnail(message.message);
            }
            ImHelper.jumpImgPreview(imageBody, presenter.getToChatUsername(), presenter.getChatType(), imageView);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        presenter.showMsgOperation(message.message, view);
        return true;
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // Stops the spinner so a recycled row does not keep animating off screen.
        statusImage.clearAnimation();
    }

    @Override
    public void bindData(MessageWrap item, int position, int count) {
        super.bindData(item, position, count);

        // Cleared on every bind so a failure from the previous message does not trigger a
        // re-download for this one.
        loadFailed = false;
        message = item;

        if (message.showTime) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(ChatTimeFormat.formatChatTime(message.message.getMsgTime()));
        } else {
            timeView.setVisibility(View.GONE);
        }

        String avatarUrl = message.message.getStringAttribute("avatar", "");
        String nickName = message.message.getStringAttribute("nick", "");
        showNickName(nickName);

        ImageLoadUtil.loadImageQuick(avatarView, avatarUrl, R.drawable.user_logo_default_s);

        ContactUserManager.getInstance()
                .getUserInfo(ImHelper.getUserName(this.message.message.getFrom()),
                        new IRequestCallback<ContactOrgUser>() {
                            @Override
                            public void onSuccess(ContactOrgUser response, boolean fromCache) {
                                if (ImHelper.isSameImUser(response.userName, message.message.getFrom())) {
                                    if (!TextUtils.equals(response.avatar, avatarUrl)) {
                                        ImageLoadUtil.loadImageQuick(avatarView, response.avatar, R.drawable.user_logo_default_s);
                                    }
                                    if (!TextUtils.equals(response.nickName, nickName)) {
                                        showNickName(response.nickName);
                                    }
                                }
                            }

                            @Override
                            public void onFailed(NetException t) {
                            }
                        });

        // Must be set before the status callback and the refresh calls below, which all read
        // imageBody.
        imageBody = (EMImageMessageBody) message.message.getBody();
        // Success, error and progress events all run the same refresh, which reads the current
        // download status instead of the event's own arguments.
        message.message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                refreshDownloadState();
            }

            @Override
            public void onError(int code, String error) {
                refreshDownloadState();
            }

            @Override
            public void onProgress(int progress, String status) {
                refreshDownloadState();
            }
        });

        refreshAnimation();

        // Blanks the thumbnail so the previous message's image is not shown while this one loads.
        setThumbnail(null);

        // Draws the current download state right away instead of waiting for the first status
        // event.
        refreshDownloadState();
    }
}
