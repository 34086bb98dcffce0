/*
 * Checks that the generated R constants match the resources loaded at run time. A string read by
 * its numeric id must give "发送", and a layout containing a RecyclerView must inflate so that its
 * id finds that view.
 */
package com.torbedor.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource chain: aapt's output, moved to package 0x68, is what the code's ids find. */
@RunWith(RobolectricTestRunner.class)
public class ResourceChainTest {

    @Test
    public void stringReadByItsNumberAndLayoutWithRecyclerViewInflate() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1745354840, R.string.send);
        assertEquals("发送", app.getResources().getString(1745354840));

        // Inflates with a parent for layout params but without attaching, so the returned root is
        // the layout's own root view.
        View root = LayoutInflater.from(app).inflate(R.layout.fragment_group_list, new FrameLayout(app), false);
        assertTrue(root.findViewById(R.id.recycler_list_view) instanceof RecyclerView);
    }
}
