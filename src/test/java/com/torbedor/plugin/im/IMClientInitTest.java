/*
 * Checks that IMClient.init registers only in the main process and that certain disconnect codes
 * end in a logout. The listener records each callback as text in heard. Tests run in name order,
 * so a_ calls init on the IMClient singleton from a non-main process before b_ initialises it for
 * real. b_ then drives disconnects through ChatServer while an IM page is shown and counts
 * MineRely.logouts.
 */
package com.torbedor.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.hyphenate.chat.ChatServer;
import com.torbedor.backend.Backend;
import com.torbedor.iReader.module.idriver.im.IIMConnectionListener;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.plugin.im.ui.IMBaseFragment;
import com.torbedor.plugin.im.util.ImHelper;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** IMClient.init: the main process only; kick-out codes end in logout. Methods run in name order. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IMClientInitTest {
    /**
     * Callbacks are appended in arrival order, for example "connected" followed by "disconnected
     * 206".
     */
    private final List<String> heard = new ArrayList<>();
    private final IIMConnectionListener listener = new IIMConnectionListener() {
        @Override
        public void onConnected() {
            heard.add("connected");
        }

        @Override
        public void onDisconnected(int errorCode) {
            heard.add("disconnected " + errorCode);
        }
    };

    @Test
    public void a_anotherProcessRegistersNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The only listed process is the package name plus ":remote" with this pid, so init finds
        // itself outside the main process.
        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(remote));
        IMClient.getInstance().init(app, listener);
        // Init returns without initialising, so isInit stays false.
        assertFalse(IMClient.getInstance().isInit());
    }

    @Test
    public void b_kickOutCodesWhileAnImPageShowsEndInLogout() throws Exception {
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(), listener);
        Start.signIn("LIMING");
        // Signing in after init must produce exactly one onConnected.
        assertEquals(Collections.singletonList("connected"), heard);
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        // Pushing an IMBaseFragment makes ImHelper.isImPage true, which is the situation these
        // disconnect codes are checked in.
        activity.getCoverFragmentManager().push(new IMBaseFragment<>(), null, -1);
        assertTrue(ImHelper.isImPage());

        ChatServer.disconnect(Backend.imId("LIMING"), 206);
        Start.settle();
        assertEquals("disconnected 206", heard.get(1));
        // Code 206 logs out once and shows the expired-login toast.
        assertEquals(1, MineRely.logouts);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The main page "main?tab=3" is opened only after 500 ms of main-looper time, so the test
        // advances the clock before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(PluginRely.OPENED.contains("main?tab=3"));

        // Each disconnect is preceded by a reconnect, so every code arrives on a live connection.
        ChatServer.reconnect(Backend.imId("LIMING"));
        ChatServer.disconnect(Backend.imId("LIMING"), 207);
        Start.settle();
        // Code 207 also logs out, bringing the count to 2.
        assertEquals(2, MineRely.logouts);

        ChatServer.reconnect(Backend.imId("LIMING"));
        ChatServer.disconnect(Backend.imId("LIMING"), 305);
        Start.settle();
        // Code 305 does not log out, and the count stays at 2.
        assertEquals(2, MineRely.logouts);
    }

}
