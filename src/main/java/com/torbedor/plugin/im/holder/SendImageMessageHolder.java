/*
 * Binds an image message sent by the user to a chat row. bindData captures the image body, starts
 * loadThumbnail and installs a status callback while the message is unsent, then syncs the sending
 * animation and progress views. loadThumbnail takes an already-scaled bitmap from BitmapCache, or
 * decodes one on ThreadPool and hands it back to the UI thread. There scaleBitmap sizes it and
 * resizeImageView fits the bubble to it. Upload events are posted to the UI thread and drawn by
 * updateProgress only while the row still shows the same message.
 */
package com.torbedor.plugin.im.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.UriUtils;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.ui.view.widget.RoundImageView;
import com.torbedor.plugin.im.R;
import com.torbedor.plugin.im.bean.MessageWrap;
import com.torbedor.plugin.im.presenter.ChatPresenter;
import com.torbedor.plugin.im.util.BitmapCache;
import com.torbedor.plugin.im.util.ChatTimeFormat;
import com.torbedor.plugin.im.util.ImHelper;
import com.torbedor.plugin.im.util.ImageLoadUtil;
import com.torbedor.plugin.im.widget.AdapterImageView;

import java.io.File;
import java.io.IOException;

/**
 * Chat row for an image sent by the current user. It shows a scaled thumbnail with upload progress
 * and a fail icon.
 */
public class SendImageMessageHolder extends AnimatedMessageHolder<MessageWrap> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Both bounds come from the same dimen, so thumbnails fit a square box.
     */
    private static final int maxWidth = PluginRely.getDimen(R.dimen.message_image_max_size);
    private static final int maxHeight = PluginRely.getDimen(R.dimen.message_image_max_size);
    /**
     * Used on the worker thread to check files behind URIs, turn URIs into paths and decode
     * through URIs.
     */
    private Context context;
    private ChatPresenter presenter;
    /**
     * Replaced on every bind. Posted work compares against it to detect that the row has been
     * reused for another message.
     */
    private MessageWrap messageWrap;

    private TextView timeView;
    private AdapterImageView avatarView;
    private ViewGroup imageContainer;
    private RoundImageView imageView;
    private ViewGroup progressContainer;
    private ImageView sendingIcon;
    private TextView progressText;
    private ImageView failIcon;


    /**
     * Stored by bindData, so a tap on the image previews the body from the latest bind.
     */
    private EMImageMessageBody imageBody;

    public SendImageMessageHolder(View itemView, ChatPresenter presenter) {
        super(itemView);
        this.context = itemView.getContext();
        this.presenter = presenter;
        timeView = itemView.findViewById(R.id.message_time_view);
        avatarView = itemView.findViewById(R.id.avatar_view);
        imageContainer = itemView.findViewById(R.id.message_image_container);
        imageView = itemView.findViewById(R.id.message_image_view);
        progressContainer = itemView.findViewById(R.id.message_image_progress_container);
        sendingIcon = itemView.findViewById(R.id.message_sending_view);
        progressText = itemView.findViewById(R.id.message_image_progress);
        failIcon = itemView.findViewById(R.id.message_status_view);

        imageView.setRadius(PluginRely.getDimen(R.dimen.message_image_radius));
        avatarView.setOnClickListener(this);
        imageContainer.setOnClickListener(this);
        failIcon.setOnClickListener(this);
        imageContainer.setOnLongClickListener(this);
    }

    /**
     * Follows the same rule as the status icon: the loader spins for every status except SUCCESS
     * and FAIL.
     */
    private void updateAnimation() {
        if (messageWrap.message.status() == EMMessage.Status.SUCCESS || messageWrap.message.status() == EMMessage.Status.FAIL) {
            sendingIcon.clearAnimation();
        } else {
            sendingIcon.startAnimation(super.loadingAnimation);
        }
    }

    /**
     * Fits the bitmap to the max box while keeping its aspect ratio. It shrinks when either side
     * is too large and grows when both sides are smaller. With a max of 300, 600x200 gives a scale
     * of 2 and becomes 300x100. 100x50 gives a scale of 0.333 and becomes 300x150. 300x100 is
     * returned unchanged. Null returns null.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int thumbWidth = bitmap.getWidth();
            int thumbHeight = bitmap.getHeight();
            if (thumbWidth > maxWidth || thumbHeight > maxHeight || (thumbWidth < maxWidth && thumbHeight < maxWidth)) {
                float wScale = thumbWidth / (float) maxWidth;
                float hScale = thumbHeight / (float) maxHeight;
                // Dividing by the larger ratio puts the limiting side on the max, so neither side
                // leaves the box.
                float scale = Math.max(wScale, hScale);
                // Casting to int truncates, so a side may come out one pixel under the exact
                // ratio.
                thumbWidth = (int) (thumbWidth / scale);
                thumbHeight = (int) (thumbHeight / scale);
                bitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);
            }
        }
        return bitmap;
    }

    /**
     * Decodes from the file path when it resolves to an existing file. On API 24 and above it
     * otherwise decodes through the URI. Returns null if neither works or an IOException occurs.
     */
    private Bitmap decodeLocalImage(Uri uri) {
        String filePath = UriUtils.getFilePath(context, uri);
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            // maxWidth is passed for both bounds, which matches the square box.
            return ImageUtils.decodeScaleImage(filePath, maxWidth, maxWidth);
        }
        // Below API 24, a URI with no usable file path ends in null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return ImageUtils.decodeScaleImage(context, uri, maxWidth, maxWidth);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void showBitmap(Bitmap bitmap) {
        // resetResource runs before each new bitmap, just as it does before the placeholder is
        // set.
        imageView.resetResource();
        imageView.setImageBitmap(bitmap);

    }

    /**
     * Sizes the container, not the image view, to the bitmap so the bubble matches the image.
     */
    private void resizeImageView(int width, int height) {
        ViewGroup.LayoutParams params = imageContainer.getLayoutParams();
        // Uses the pixel size of the scaled bitmap, so the container wraps it exactly.
        params.height = height;
        params.width = width;
        imageContainer.setLayoutParams(params);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadThumbnail(final Uri thumbnailUri, final Uri localUri, final EMMessage message) {
        // Cache entries are keyed by the thumbnail URI string and stored already scaled, so a hit
        // skips decoding.
        Bitmap bitmap = BitmapCache.getInstance().get(thumbnailUri.toString());
        if (bitmap != null) {
            // A cached bitmap was stored after scaleBitmap, so this call normally returns it as it
            // is.
            bitmap = scaleBitmap(bitmap);
            resizeImageView(bitmap.getWidth(), bitmap.getHeight());
            showBitmap(bitmap);
        } else {
            // Shows a placeholder until the background decode finishes.
            imageView.resetResource();
            imageView.setImageResource(R.drawable.im_img_default);

            // Decoding runs off the UI thread. Only the finished bitmap is posted back.
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {

                    // Tries the thumbnail first, then the full local image. The result stays null
                    // when neither file exists.
                    Bitmap result = null;
                    // first try to load thumbnail image from uri
                    if (UriUtils.isFileExistByUri(context, thumbnailUri)) {
                        result = decodeLocalImage(thumbnailUri);
                    } else if (UriUtils.isFileExistByUri(context, localUri)) {
                        result = decodeLocalImage(localUri);
                    } else {
                        if (message.direct() == EMMessage.Direct.SEND) {
                            if (UriUtils.isFileExistByUri(context, localUri)) {
                                String localThumb = UriUtils.getFilePath(context, localUri);
                                if (!TextUtils.isEmpty(localThumb)) {
                                    result = ImageUtils.decodeScaleImage(localThumb, maxWidth, maxWidth);
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    try {
                                        result = ImageUtils.decodeScaleImage(context, localUri, maxWidth, maxWidth);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    // If nothing decodes, the placeholder stays.
                    if (result != null) {
                        final Bitmap mBitmap = result;
                        PluginRely.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The result is dropped if the presenter's view is no longer
                                // attached or the row now shows another message.
                                if (presenter.isViewAttached() && message == messageWrap.message) {
                                    Bitmap finalBitmap = scaleBitmap(mBitmap);
                                    resizeImageView(finalBitmap.getWidth(), finalBitmap.getHeight());
                                    showBitmap(finalBitmap);
                                    // Cached after scaling, so later binds of the same thumbnail
                                    // reuse this bitmap.
                                    BitmapCache.getInstance().put(thumbnailUri.toString(), finalBitmap);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The progress value is used only in INPROGRESS. Every other status ignores it, which is why
     * callers pass 0.
     */
    private void updateProgress(final int progress) {
        // Called from bindData and from the posted status events. It reads the status when it
        // runs, so a late event still draws the current state.
        switch (messageWrap.message.status()) {
            case CREATE:
                progressContainer.setVisibility(View.VISIBLE);
                failIcon.setVisibility(View.GONE);
                // CREATE always shows 0% whatever value is passed.
                progressText.setText("0%");
                break;
            case INPROGRESS:
                progressContainer.setVisibility(View.VISIBLE);
                failIcon.setVisibility(View.GONE);
                progressText.setText(progress + "%");
                break;
            case SUCCESS:
                // Clearing the spin here as well as in updateAnimation lets a SUCCESS event that
                // arrives after bind stop the loader.
                sendingIcon.clearAnimation();
                progressContainer.setVisibility(View.GONE);
                failIcon.setVisibility(View.GONE);
                break;
            case FAIL:
                sendingIcon.clearAnimation();
                progressContainer.setVisibility(View.GONE);
                // The fail icon doubles as the resend button wired up in the constructor.
                failIcon.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) return;
        if (v == avatarView) {
            ImHelper.jumpProfile(ImHelper.getCurUserName());
        } else if (v == failIcon) {
            // Resets the row to the sending state before resending, so the progress text is
            // visible again.
            if (messageWrap.message.status() == EMMessage.Status.FAIL) {
                failIcon.setVisibility(View.GONE);
                // Puts the image-loading drawable back on sendingIcon before updateAnimation
                // decides whether to spin it.
                sendingIcon.setImageResource(R.drawable.im_image_loading);
                progressText.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.VISIBLE);
                presenter.resend(messageWrap.message, false);
                updateAnimation();
            }
        } else if (v == imageContainer) {
            // Opens the preview for the image body captured in the latest bind.
            ImHelper.jumpImgPreview(imageBody, presenter.getToChatUsername(), presenter.getChatType(), imageView);
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so the container's click does not also open the
        // preview.
        presenter.showMsgOperation(messageWrap.message, v);
        return true;
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // Stops the sending animation so a reused view does not carry it to another message.
        sendingIcon.clearAnimation();
    }

    @Override
    public void bindData(MessageWrap item, int position, int count) {
        super.bindData(item, position, count);
        messageWrap = item;

        if (messageWrap.showTime) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(ChatTimeFormat.formatChatTime(messageWrap.message.getMsgTime()));
        } else {
            timeView.setVisibility(View.GONE);
        }

        ImageLoadUtil.loadImageQuick(avatarView, MineRely.getUserAvatar(), R.drawable.v7_ic_default_avatar);
        // Assumes an image body; any other body type throws ClassCastException here.
        imageBody = (EMImageMessageBody) messageWrap.message.getBody();
        // localUri is the fallback source when the thumbnail file is missing.
        final Uri localUri = imageBody.getLocalUri();
        // Passing the message lets the posted decode result be matched against
        // messageWrap.message.
        loadThumbnail(imageBody.thumbnailLocalUri(), localUri, messageWrap.message);
        // Each callback posts to the UI thread and skips the update once the view is detached or
        // the row shows another message.
        if (messageWrap.message.status() != EMMessage.Status.SUCCESS) {
            messageWrap.message.setMessageStatusCallback(new EMCallBack() {

                @Override
                public void onSuccess() {
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // item is the parameter captured at bind time. If messageWrap no
                            // longer matches it, the row has been rebound and the event is
                            // dropped.
                            if (presenter.isViewAttached() && messageWrap == item) {
                                updateProgress(0);
                            }
                        }
                    });
                }

                @Override
                public void onProgress(final int progress, String status) {
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter.isViewAttached() && messageWrap == item) {
                                // The value is shown with a percent sign, so 42 becomes 42%.
                                updateProgress(progress);
                            }
                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter.isViewAttached() && messageWrap == item) {
                                // What gets drawn depends on the message status, not on the error
                                // code or text.
                                updateProgress(0);
                            }
                        }
                    });
                }
            });
        }
        // Runs on every bind so a reused row matches this message's current status.
        updateAnimation();
        // updateAnimation first starts or stops the spin, then updateProgress sets the views. For
        // SUCCESS or FAIL it clears the animation once more.
        updateProgress(0);
    }


}
