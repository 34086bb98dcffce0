/*
 * Plays the host app's part for the plug-in tests. signIn starts the backend and chat replacements
 * and signs one user in, and open puts a plug-in page into a fresh ActivityBase. tap, settle and
 * waitFor advance Robolectric's paused main looper while real background threads finish their
 * work. Every opened activity's controller is kept in OPEN: signIn pauses and clears it, and
 * openStarted and returnResult use it to move the lifecycle between two activities. texts, find,
 * row and findType read the view tree, and run uses all of these to open the page named by system
 * properties, save a screenshot and print what the page shows.
 */
package com.torbedor.plugin.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torbedor.backend.Backend;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.module.idriver.im.IMCallBack;
import com.torbedor.iReader.module.idriver.im.bean.ImInfo;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.net.netHelper.NetHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start: does the host's part and no more. It starts the backend and chat service replacements,
 * signs a sample account in, inits and logs in IMClient, opens a plug-in page by its plug-in URL (the
 * property "page", by default the conversation list), lets it settle, writes target/start.png and prints
 * the texts on screen. Run: mvn -q test -Dtest=Start [-Dpage=ChatFragment -Did=100001 -Dtype=2] [-Duser=LIMING]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    static final String DEFAULT_PAGE = "ConversationListFragment";

    @Test
    public void run() throws Exception {
        // Each property falls back to a default: user LIMING, no id, no type, and page
        // DEFAULT_PAGE.
        signIn(System.getProperty("user", "LIMING"));
        Bundle args = new Bundle();
        // An empty id property counts as absent, so the page gets no id rather than an empty one.
        if (!System.getProperty("id", "").isEmpty()) {
            args.putString("id", System.getProperty("id"));
        }
        // Integer.getInteger gives the default 0 for a missing or non-numeric property, so 0 means
        // no type argument and can't itself be passed.
        if (Integer.getInteger("type", 0) != 0) {
            args.putInt("type", Integer.getInteger("type"));
        }
        Activity activity = open(System.getProperty("page", DEFAULT_PAGE), args);
        File png = new File("target/start.png");
        screenshot(activity, png);
        System.out.println("page: " + PluginRely.getCurrActivity().getClass().getSimpleName() + " "
                + topPage(activity) + ", screenshot: " + png.getAbsolutePath());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }

    /**
     * Controllers of every activity opened since the last signIn, oldest first, minus those
     * returnResult has ended.
     */
    private static final List<ActivityController<ActivityBase>> OPEN = new ArrayList<>();

    /** Starts the replacements and signs the sample user in, in the host and in IMClient. */
    static void signIn(String userName) throws Exception {
        // pages of an earlier sign-in stop listening (the host's process would have ended them)
        for (ActivityController<ActivityBase> controller : OPEN) {
            // Paused only, never stopped or destroyed, and after the clear below controller() can
            // no longer find them.
            controller.pause();
        }
        OPEN.clear();
        Application app = RuntimeEnvironment.getApplication();
        Backend.start();
        JSONObject user = Backend.user(userName);
        ImInfo info = new ImInfo();
        info.appKey = Backend.appKey();
        // The user's admin flag is read as an int; appKey and companyId come from the backend.
        info.isAdmin = user.getIntValue("admin");
        PluginRely.signIn(app, userName, user.getString("nickName"), user.getString("avatar"), Backend.companyId(), info);
        // IMClient is one instance for the process: init runs on the first sign-in only, and later
        // sign-ins just log in again.
        if (!IMClient.getInstance().isInit()) {
            IMClient.getInstance().init(app, null);
        }
        // A one-element array because the anonymous callback can only capture effectively final
        // locals; waitFor polls it until onSuccess has run.
        boolean[] done = new boolean[1];
        IMClient.getInstance().login(Backend.imId(userName), user.getString("password"), new IMCallBack() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int code, String error) {
                // A failed login throws from the callback; if that runs on the main looper the
                // test fails at once, otherwise waitFor ends in "timed out".
                throw new IllegalStateException("login failed: " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        waitFor(() -> done[0]);
    }

    /** Opens a page of the plug-in by its plug-in URL in a new host activity. */
    static Activity open(String page, Bundle args) {
        // setup() takes the activity through create, start and resume before the page is pushed
        // into it.
        ActivityController<ActivityBase> controller = Robolectric.buildActivity(ActivityBase.class).setup();
        OPEN.add(controller);
        Activity activity = controller.get();
        // The page is addressed as the host addresses plug-in pages, by the plug-in name
        // pluginweb_pub_im and the page's class name.
        PluginRely.startActivityOrFragment(activity, PluginUtil.makePluginUrl("pluginweb_pub_im", page), args);
        settle();
        return activity;
    }

    /** The host starts the activity a page asked for (a page opened in an activity of its own); the opener pauses. */
    static Activity openStarted(Activity opener) {
        // Takes the intent the opener passed to startActivityForResult; if the page started
        // nothing that way this is null and the field access throws.
        Intent intent = shadowOf(opener).getNextStartedActivityForResult().intent;
        // The opener pauses before the new activity is set up and resumed, the order of a forward
        // transition.
        controller(opener).pause();
        ActivityController<ActivityBase> controller = Robolectric.buildActivity(ActivityBase.class, intent).setup();
        OPEN.add(controller);
        settle();
        return controller.get();
    }

    /** The host ends a finished activity and hands its result to the one that started it, which resumes. */
    static void returnResult(Activity opener, Activity finished, int requestCode) {
        // Back-transition order: the finished activity pauses, the opener gets onActivityResult
        // and resumes, and only then is the finished one stopped, destroyed and dropped from OPEN.
        ActivityController<ActivityBase> ended = controller(finished).pause();
        shadowOf(opener).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        controller(opener).resume();
        ended.stop().destroy();
        OPEN.remove(ended);
        settle();
    }

    private static ActivityController<ActivityBase> controller(Activity activity) {
        // Matches by identity; throws NoSuchElementException for an activity not opened here or
        // dropped by a later signIn.
        return OPEN.stream().filter(controller -> controller.get() == activity).findFirst().orElseThrow();
    }

    /** A tap, after the 500 ms the host takes for a quick second tap. */
    static void tap(View view) {
        // 600 ms clears the host's 500 ms window with 100 ms to spare, so a tap right after
        // another isn't dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        settle();
    }

    static String topPage(Activity activity) {
        Object top = ((ActivityBase) activity).getCoverFragmentManager().getTopFragment();
        // Gives "none" instead of throwing when no page is on top.
        return top == null ? "none" : top.getClass().getSimpleName();
    }

    /**
     * Runs the main thread, its clock 10 ms a step, for at least 300 ms and until no request or
     * background work is under way (10 s at most).
     */
    static void settle() {
        int quiet = 0;
        // quiet counts consecutive steps in which both the network helper and the thread pool were
        // idle; a busy step resets it to 0 and sleeps 10 ms of real time so background threads can
        // progress. The loop runs at least 30 steps and ends once 3 quiet steps follow one
        // another, or after 1000 steps without failing. If everything is idle from the start it
        // ends at step 30.
        for (int i = 0; i < 1000 && (i < 30 || quiet < 3); i++) {
            step();
            if (NetHelper.getInstance().isIdle() && ThreadPool.isIdle()) {
                quiet++;
            } else {
                quiet = 0;
                sleep();
            }
        }
    }

    private static void step() {
        // Runs every task due within the next 10 ms of the main looper's clock, which Robolectric
        // moves only when told.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each step and again after it, and the thread sleeps only
        // while it is still false; 500 rounds allow about 5 s of looper time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            step();
            if (!condition.getAsBoolean()) {
                sleep();
            }
        }
        // The last check passes if the condition became true during the final step.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set rather than losing it; later sleeps then return at
            // once, so the loops only run faster.
            Thread.currentThread().interrupt();
        }
    }

    /** The first visible view under root showing text. */
    static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // TextView matches its text case-insensitively as a substring, so "群1" would also match
        // "群10"; views that aren't visible are skipped, and the first match in tree order wins.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The row of a list that shows text. */
    static View row(ViewGroup list, String text) {
        View view = find(list, text);
        // Climbs until the parent is list itself, so the result is the list's direct child, the
        // row holding the text; null when nothing matched.
        while (view != null && view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The first view of a type under root, itself included. */
    static <T extends View> T findType(View root, Class<T> type) {
        // Depth-first and parent before children, so the outermost match on the first branch wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findType(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that isn't VISIBLE is skipped with all its children, so hidden and gone texts
        // never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out; the rest come depth-first, parent before children, the order
        // the tests' expected lists follow.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps createBitmap from throwing for a view that has no size yet, since a
        // zero width or height isn't allowed.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White under the views, since a new ARGB bitmap starts transparent.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // Creates target/ if needed; the file is overwritten on each run.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
