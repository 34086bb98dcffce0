/*
 * Runs Start.run directly and checks which page ends up on top, choosing the page through the page
 * system property. clear() removes that property after each test so it can't leak into later tests
 * in the same JVM.
 */
package com.torbedor.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.plugin.PluginRely;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The start: the default page without an argument, else the page it names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @After
    public void clear() {
        System.clearProperty("page");
    }

    @Test
    public void withoutAPageItOpensTheConversationList() throws Exception {
        System.clearProperty("page");
        File png = new File("target/start.png");
        // Deleted first, so the length check proves that this run wrote the screenshot.
        png.delete();
        new Start().run();
        assertEquals("ConversationListFragment", Start.topPage(PluginRely.getCurrActivity()));
        assertTrue(png.length() > 0);
    }

    @Test
    public void withAPageItOpensThatPage() throws Exception {
        System.setProperty("page", "SettingsFragment");
        new Start().run();
        assertEquals("SettingsFragment", Start.topPage(PluginRely.getCurrActivity()));
    }
}
