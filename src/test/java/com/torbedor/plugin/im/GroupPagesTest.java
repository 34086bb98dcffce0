/*
 * Opens the group list and group member pages under Robolectric against ChatServer groups, and
 * checks their order, navigation and membership edits. Groups are created or destroyed on
 * ChatServer while the pages are open, and the tests settle and read row texts to see the pages
 * follow. members opens the member page for a group id and a type, which is 3 in every test here.
 * The owner test chains the manage menu, a picker activity and a removal page, waiting on each
 * step before it checks the server's membership.
 */
package com.torbedor.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.ChatServer;
import com.torbedor.backend.Backend;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.widget.Sidebar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My groups (GroupListFragment) and a group's members (GroupMemberListFragment). */
@RunWith(RobolectricTestRunner.class)
public class GroupPagesTest {


    /**
     * Passes the group id under "id" and the page mode under "type".
     */
    private static Activity members(String groupId, int type) {
        Bundle args = new Bundle();
        args.putString("id", groupId);
        args.putInt("type", type);
        return Start.open("GroupMemberListFragment", args);
    }

    @Test
    public void myGroupsNewestFirstOpenTheirChatAndReloadOnATip() throws Exception {
        Start.signIn("ZHANGWEI");
        // A group created just now by another account, with the signed-in user as a member, ranks
        // above the older group.
        String newer = ChatServer.createGroup(Backend.imId("LIMING"), "新群", "", true, 6, Backend.imId("ZHANGWEI"));
        Activity activity = Start.open("GroupListFragment", new Bundle());
        RecyclerView list = activity.findViewById(R.id.recycler_list_view);
        assertEquals(List.of("新群", "周末读书会"), Start.texts(list));

        // Position 1 is the older group, and its chat page receives the group id as its "id"
        // argument. Finishing that page returns to the list.
        Start.tap(list.getLayoutManager().findViewByPosition(1));
        assertEquals("ChatFragment", Start.topPage(activity));
        assertEquals("100001", ((ActivityBase) activity).getCoverFragmentManager().getTopFragment().getArguments().getString("id"));
        ((ActivityBase) activity).getCoverFragmentManager().getTopFragment().finish();
        Start.settle();

        // Destroying the group on the server makes the open list drop it without reopening the
        // page.
        ChatServer.destroyGroup(newer);
        Start.settle();
        assertEquals(List.of("周末读书会"), Start.texts(list));

        Start.tap(Start.find(activity.findViewById(R.id.title_bar), "群广场"));
        assertEquals("GroupSquareFragment", Start.topPage(activity));
    }

    @Test
    public void withNoGroupsTheEmptyViewLinksToTheSquare() throws Exception {
        Start.signIn("LIMING");
        Activity activity = Start.open("GroupListFragment", new Bundle());
        // With no groups, the empty view shows both its title and the hint that points to the
        // square.
        assertTrue(Start.texts(activity.findViewById(R.id.empty_view)).containsAll(List.of("暂无群聊", "还没有加入群聊，去群广场看看吧")));
    }

    @Test
    public void membersAreSortedByInitialWithTheOwnerFirstAndTheSidebarJumps() throws Exception {
        Start.signIn("HUANGTAO");
        // Rows come as the owner with the owner tag first, then, for each initial, a letter header
        // followed by the members under it.
        Activity activity = members("100002", 3);
        ListView list = activity.findViewById(R.id.list);
        Start.settle();
        List<String> rows = Start.texts(list);
        assertEquals("黄涛", rows.get(0));
        assertEquals("群主", rows.get(1));
        assertEquals(List.of("S", "孙鹏", "W", "吴强", "X", "徐慧", "Z", "周敏"), rows.subList(2, rows.size()));

        String[] everyone = {"LIMING", "WANGFANG", "ZHANGWEI", "LIUYANG", "CHENJING", "YANGLEI", "ZHAOLI", "ZHOUMIN", "WUQIANG", "XUHUI", "SUNPENG", "MAJUN", "ANNA"};
        for (int i = 0; i < everyone.length; i++) {
            everyone[i] = Backend.imId(everyone[i]);
        }
        // A 14-person group makes the list long enough that jumping to a letter actually scrolls
        // it.
        activity = members(ChatServer.createGroup(Backend.imId("HUANGTAO"), "全员", "", false, 20, everyone), 3);
        list = activity.findViewById(R.id.list);
        Start.settle();

        Sidebar sidebar = activity.findViewById(R.id.sidebar);
        // The sidebar is drawn once into an offscreen bitmap before the touch is sent.
        sidebar.draw(new Canvas(Bitmap.createBitmap(sidebar.getWidth(), sidebar.getHeight(), Bitmap.Config.ARGB_8888)));
        TextView header = activity.findViewById(R.id.tv_float_header);
        // Touch the lower part of the letter W as the sidebar draws it: rows of 14dp, 1dp apart.
        List<String> letters = List.of((String[]) ((SectionIndexer) list.getAdapter()).getSections());
        // With n letters, each one row plus one gap tall and no gap after the last, the column is
        // n*(row+gap)-gap high, and top centres it. For example, height 400, 10 letters, row 14
        // and gap 1 give top = (400-150+1)/2 = 125.5. Letter i starts at top + i*(row+gap), and
        // adding three quarters of a row lands in its lower part.
        float row = PluginRely.getDimen(R.dimen.dp_14), gap = PluginRely.getDimen(R.dimen.dp_1);
        float top = (sidebar.getHeight() - letters.size() * (row + gap) + gap) / 2;
        sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sidebar.getWidth() / 2f, top + letters.indexOf("W") * (row + gap) + row * 3 / 4, 0));
        Start.settle();
        // The floating header shows the touched letter, and the list's first visible child is the
        // member under W.
        assertEquals("W", header.getText().toString());
        assertTrue(Start.texts(list.getChildAt(0)).contains("吴强"));

        // Tapping a member opens the native profile route with that account as targetUser.
        Start.tap(Start.row(list, "周敏"));
        assertEquals("ireaderpro://native/user/profile?targetUser=ZHOUMIN", PluginRely.OPENED.get(PluginRely.OPENED.size() - 1));

        // An owner the backend no longer knows still lets the members show.
        activity = members(ChatServer.createGroup("p-7-gone", "旧群", "", false, 20, Backend.imId("HUANGTAO"), Backend.imId("SUNPENG")), 3);
        Start.settle();
        assertTrue(Start.texts(activity.findViewById(R.id.list)).contains("孙鹏"));
    }

    /**
     * Returns the ListView of the most recent dialog, which here is the manage menu.
     */
    private static ListView bottomMenu() {
        return Start.findType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
    }

    @Test
    public void theOwnerInvitesAndRemovesMembers() throws Exception {
        Start.signIn("WANGFANG");
        Activity activity = members("100001", 3);
        ListView list = activity.findViewById(R.id.list);
        // The manage menu offers invite, remove and cancel, and item 0 starts a picker activity.
        Start.tap(Start.find(activity.findViewById(R.id.title_bar), "管理"));
        ListView menu = bottomMenu();
        assertEquals(List.of("邀请成员", "移除成员", "取消"), Start.texts(menu));
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Activity picker = Start.openStarted(activity);
        assertEquals("ContactListFragment", Start.topPage(picker));
        RecyclerView contacts = picker.findViewById(R.id.recycle_org_user_list);
        Start.tap(Start.row(contacts, "李明"));
        Start.tap(picker.findViewById(R.id.im_common_next));
        Start.waitFor(picker::isFinishing);
        // The picker's result is handed back to the member page, and waitFor polls until the
        // invitee shows in its list.
        Start.returnResult(activity, picker, 25);
        Start.waitFor(() -> Start.texts(list).contains("李明"));

        Start.tap(Start.find(activity.findViewById(R.id.title_bar), "管理"));
        menu = bottomMenu();
        // Item 1 pushes a second GroupMemberListFragment for choosing members to remove.
        menu.performItemClick(menu.getChildAt(1), 1, 0);
        Start.settle();
        assertEquals("GroupMemberListFragment", Start.topPage(activity));
        View page = ((ActivityBase) activity).getCoverFragmentManager().getTopFragment().getView();
        ListView picks = page.findViewById(R.id.list);
        Start.settle();
        // Here Start.row gives null instead of failing, because the signed-in owner is not offered
        // for removal. The sections come only from the remaining members.
        assertEquals(null, Start.row(picks, "王芳"));
        assertEquals(List.of("C", "L", "Z"), List.of(((SectionIndexer) picks.getAdapter()).getSections()));
        Start.tap(Start.row(picks, "张伟"));
        TextView confirm = page.findViewById(R.id.textView_confirm_select);
        // Choosing one member makes the confirm text count 1.
        assertEquals("确定(1)", confirm.getText().toString());
        Start.tap(page.findViewById(R.id.textView_remove_members));
        Start.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Waits until the original list, read through the saved variable, drops the removed
        // member. The toast and the server's membership are checked after that, and the earlier
        // invitee must still be there.
        Start.waitFor(() -> "GroupMemberListFragment".equals(Start.topPage(activity)) && !Start.texts(list).contains("张伟"));
        assertEquals("已移除1人", ShadowToast.getTextOfLatestToast());
        assertFalse(ChatServer.group("100001").getMembers().contains(Backend.imId("ZHANGWEI")));
        assertTrue(ChatServer.group("100001").getMembers().contains(Backend.imId("LIMING")));
    }
}
