/*
 * Drives the plug-in's group-square and reading-list pages in Robolectric against the in-process
 * backend and chat server, using the helpers in Start. Each test signs a sample user in with
 * Start.signIn. It then seeds groups or their visibility through ChatServer and Backend, opens a
 * page by name with Start.open, and reads rows back from the page's RecyclerView. Rows are read
 * with findViewByPosition, which only sees rows that are laid out. So the tests scroll and let the
 * main looper settle before they read a row further down.
 */
package com.torbedor.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.ChatServer;
import com.torbedor.backend.Backend;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.bean.ReadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The group square, related groups and the reading list. */
@RunWith(RobolectricTestRunner.class)
public class SquareAndReadListPagesTest {


    /**
     * Settles first so the row at position has been laid out; findViewByPosition gives null for a
     * row that isn't, and the cast and getText would then fail with a NullPointerException. The id
     * must name a TextView inside that row.
     */
    private static String field(RecyclerView list, int position, int id) {
        Start.settle();
        return ((android.widget.TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity activity) {
        // A plug-in page is a fragment held by the host activity's cover fragment manager, so the
        // list is looked up in the top fragment's view rather than in the activity's content; this
        // only works once Start.open has put a page on top.
        return ((ActivityBase) activity).getCoverFragmentManager().getTopFragment().getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void theSquareListsShownGroupsPageByPageAndOpensTheirProfile() throws Exception {
        Start.signIn("ZHANGWEI");
        // Ten public groups owned by LIMING, each made shown, so that together with the groups
        // already there the square needs more than one page.
        for (int i = 0; i < 10; i++) {
            Backend.setShown(ChatServer.createGroup(Backend.imId("LIMING"), "群" + i, "", true, 6), true);
        }
        Activity activity = Start.open("ConversationListFragment", new Bundle());
        RecyclerView conversations = activity.findViewById(R.id.recycler_list_view);
        // Position 1 of the conversation list is the entry the test expects to lead to the group
        // square.
        Start.tap(conversations.getLayoutManager().findViewByPosition(1));
        assertEquals("GroupSquareFragment", Start.topPage(activity));
        RecyclerView list = list(activity);
        // 11 rows on the first page, ten groups and one more row after them; the newest created
        // group, 群9, comes first, so the square lists newest first.
        assertEquals(11, list.getAdapter().getItemCount());
        List<String> first = Start.texts(list.getLayoutManager().findViewByPosition(0));
        assertEquals("群9", first.get(0));

        // Scrolling to the last row makes the page ask for the next page; after settling the list
        // has grown by two rows to 13.
        list.scrollToPosition(10);
        Start.settle();
        assertEquals(13, list.getAdapter().getItemCount());
        list.scrollToPosition(11);
        Start.settle();
        List<String> reading = Start.texts(list.getLayoutManager().findViewByPosition(11));
        // Row 11 is a group not created in this test, and its row carries the name, member count,
        // joined state, linked reading list and books, which shows that a later page is rendered
        // in full.
        assertTrue(reading.toString(), reading.containsAll(List.of("周末读书会", "3人", "已加入", "共读：春季共读", "三体", "活着")));

        // Tapping a group in the square opens the visitor profile, even for a group the row marks
        // as joined.
        Start.tap(list.getLayoutManager().findViewByPosition(11));
        assertEquals("GroupProfileVisitorFragment", Start.topPage(activity));
    }

    @Test
    public void anEmptySquareShowsItsTips() throws Exception {
        Start.signIn("ZHANGWEI");
        // Hiding the two groups the square would otherwise list leaves it with nothing, so the
        // page's empty view shows instead.
        Backend.setShown("100001", false);
        Backend.setShown("100002", false);
        Bundle args = new Bundle();
        // The square page is opened directly here with type 5, not through the conversation list.
        args.putInt("type", 5);
        Activity activity = Start.open("GroupSquareFragment", args);
        assertTrue(Start.texts(activity.findViewById(R.id.common_empty_view)).contains("群广场还没有群"));
    }

    @Test
    public void relatedGroupsPutTheGivenBookFirst() throws Exception {
        Start.signIn("ZHANGWEI");
        Bundle args = new Bundle();
        args.putInt("type", 6);
        // Type 6 lists only the groups whose ids come in data, under the title 相关群聊.
        args.putStringArrayList("data", new ArrayList<>(List.of("100001", "100002")));
        // id names the book the page puts first in each group's book list, which the expected
        // order of the row's last two texts checks.
        args.putInt("id", 11002);
        Activity activity = Start.open("GroupSquareFragment", args);
        RecyclerView list = list(activity);
        assertEquals("相关群聊", Start.texts(activity.findViewById(R.id.title_bar)).get(0));
        assertEquals(List.of("已加入", "周末读书会", "3人", "每周末一起读一本书", "共读：春季共读", "活着", "三体"),
                Start.texts(list.getLayoutManager().findViewByPosition(0)));
    }

    @Test
    public void relatedGroupsRetryAFailedPageWithTheSameIds() throws Exception {
        Start.signIn("ZHANGWEI");
        ArrayList<String> ids = new ArrayList<>();
        // Eleven groups, in this order, for a list of related groups; the first page then shows
        // ten of them plus one more row.
        for (int i = 0; i < 11; i++) {
            ids.add(ChatServer.createGroup(Backend.imId("LIMING"), "群" + i, "", true, 6));
        }
        Bundle args = new Bundle();
        args.putInt("type", 6);
        args.putStringArrayList("data", ids);
        Activity activity = Start.open("GroupSquareFragment", args);
        RecyclerView list = list(activity);
        assertEquals(11, list.getAdapter().getItemCount());

        // With the backend stopped the next page request is expected to fail and the list shows
        // its retry row; listening again before the tap lets the retry succeed.
        Backend.stop();
        list.scrollToPosition(10);
        Start.waitFor(() -> Start.find(list, "加载失败，点击重试") != null);
        Backend.listen();
        Start.tap(Start.find(list, "加载失败，点击重试"));
        // 12 rows after the retry: the 11 groups and the row after them. Row 10 being 群10 shows
        // that the retry asked again for the same remaining id, without skipping it or repeating
        // an earlier one.
        Start.waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(10);
        Start.settle();
        assertEquals("群10", Start.texts(list.getLayoutManager().findViewByPosition(10)).get(0));
    }

    @Test
    public void theReadingListLinksOneListAtATimeToTheGroup() throws Exception {
        Start.signIn("WANGFANG");
        Bundle args = new Bundle();
        // WANGFANG manages group 100001's reading lists; data carries the list currently linked
        // (id 203), so its row shows 取消关联 and the others 关联.
        args.putString("id", "100001");
        ReadInfo linked = new ReadInfo();
        linked.id = 203;
        args.putParcelable("data", linked);
        Activity activity = Start.open("ReadListFragment", args);
        RecyclerView list = list(activity);
        assertEquals("经典重读", field(list, 0, R.id.tv_im_read_title));
        assertEquals("取消关联", field(list, 0, R.id.tv_im_read_relate));
        String notStarted = field(list, 0, R.id.tv_im_read_time);
        // A list that hasn't started shows a time ending in 开始 that isn't a 今天 one.
        assertTrue(notStarted, notStarted.endsWith("开始") && !notStarted.startsWith("今天"));
        assertEquals("春季共读", field(list, 1, R.id.tv_im_read_title));
        assertEquals("关联", field(list, 1, R.id.tv_im_read_relate));
        // Linking row 2, an ended list, still succeeds and its time stays 已结束.
        Start.tap(list.getLayoutManager().findViewByPosition(2).findViewById(R.id.tv_im_read_relate));
        Start.waitFor(() -> "关联成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已结束", field(list, 2, R.id.tv_im_read_time));

        // Linking row 1 takes the link away from row 0, so only one row shows 取消关联 at a time, and
        // the list under way shows a time ending in " 结束".
        Start.tap(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_im_read_relate));
        Start.waitFor(() -> "关联成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关联", field(list, 0, R.id.tv_im_read_relate));
        assertEquals("取消关联", field(list, 1, R.id.tv_im_read_relate));
        String underWay = field(list, 1, R.id.tv_im_read_time);
        assertTrue(underWay, underWay.endsWith(" 结束") && !underWay.startsWith("已"));

        // Tapping 取消关联 on the linked row unlinks it, leaving no list linked.
        Start.tap(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_im_read_relate));
        Start.waitFor(() -> "已取消关联".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关联", field(list, 1, R.id.tv_im_read_relate));

        // Row 0 is the list with id 203, so the tap records that list's detail URL in
        // PluginRely.OPENED.
        Start.tap(list.getLayoutManager().findViewByPosition(0));
        assertEquals("ireaderpro://native/commonread/detail?id=203", PluginRely.OPENED.get(PluginRely.OPENED.size() - 1));
        ((ActivityBase) activity).getCoverFragmentManager().getTopFragment().finish();
        // Finishing the page sets RESULT_OK on the host activity, read through its shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
