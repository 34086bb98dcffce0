/*
 * Drives the contact list page under Robolectric against the test backend and IM server, and
 * checks what its rows show and where taps lead. Each test signs in a fixture account and opens
 * ContactListFragment through Start with a Bundle of arguments. It then reads and taps rows of the
 * recycler on the top cover fragment. With no arguments the page browses the organisation. With
 * type 4, a group id and an "extra" list of IM ids it acts as a member picker, with a selected
 * counter and a next button. The assertions then read what the page left behind: routes in
 * PluginRely.OPENED, toasts, dialogs and groups on ChatServer.
 */
package com.torbedor.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMGroup;
import com.torbedor.backend.Backend;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.im.widget.GroupNickGuideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactListPageTest {

    /**
     * Looks up the list on the current top cover fragment, not on the activity. So after a tap
     * pushes a new page of the same fragment, it returns that page's list rather than the one
     * beneath it.
     */
    private static RecyclerView list(Activity activity) {
        return ((ActivityBase) activity).getCoverFragmentManager().getTopFragment().getView().findViewById(R.id.recycle_org_user_list);
    }


    /** The row whose texts include text, scrolled into view. */
    private static View row(RecyclerView list, String text) {
        // Scrolls one position at a time because RecyclerView only binds rows near the viewport,
        // and findViewByPosition gives null for the rest, hence the null check. The first matching
        // row wins, so a duplicate name matches the earlier row. If nothing matches, the test
        // fails with the text in the message.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Idling the main looper lets the scroll and its layout pass run before the row is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && Start.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String page(Activity activity) {
        return Start.topPage(activity);
    }

    @Test
    public void browsingShowsGroupsCompanyDepartmentsAndUsersPageByPage() throws Exception {
        Start.signIn("WANGFANG");
        Activity activity = Start.open("ContactListFragment", new Bundle());
        RecyclerView list = list(activity);
        // The texts come in row order, so the group header and each department give a name entry
        // followed by a head-count entry.
        List<String> top = Start.texts(list);
        assertEquals("我的群聊（1）", top.get(0));
        assertEquals("星河书院", top.get(1));
        assertEquals("（14人）", top.get(2));
        assertEquals("编辑部", top.get(3));
        assertEquals("（7人）", top.get(4));
        // 2 header rows, 3 departments, a first page of 10 users and the footer
        assertEquals(16, list.getAdapter().getItemCount());
        // Position 15 is the footer, and scrolling to it loads the next page. The count rising
        // from 16 to 20 means four more users were appended, with the headers and departments
        // unchanged.
        list.scrollToPosition(15);
        Start.settle();
        assertEquals(20, list.getAdapter().getItemCount());

        // Entering a department pushes another ContactListFragment that lists only its
        // sub-departments and members, so a user from elsewhere must be absent.
        Start.tap(row(list, "编辑部"));
        assertEquals("ContactListFragment", page(activity));
        List<String> branch = Start.texts(list(activity));
        assertTrue(branch.toString(), branch.containsAll(List.of("文学组", "科普组", "李明", "王芳")));
        assertFalse(branch.contains("张伟"));

        // A fresh open is needed because the department page is still on top of the first
        // activity.
        activity = Start.open("ContactListFragment", new Bundle());
        Start.tap(row(list(activity), "我的群聊（1）"));
        assertEquals("GroupListFragment", page(activity));
    }

    @Test
    public void theErrorViewRetriesWhenTheBackendIsBack() throws Exception {
        Start.signIn("WANGFANG");
        Backend.stop();
        Activity activity = Start.open("ContactListFragment", new Bundle());
        com.torbedor.iReader.ui.view.widget.CommonEmptyView error = activity.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, error.mErrorView.getVisibility());
        Backend.listen();
        Start.tap(error.mErrorView);
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(Start.texts(list(activity)).contains("星河书院"));
    }

    @Test
    public void tappingAnActiveUserOpensTheChatAndAnInactiveOneToasts() throws Exception {
        Start.signIn("WANGFANG");
        Activity activity = Start.open("ContactListFragment", new Bundle());
        Bundle args = new Bundle();
        // The chat opened for an active user carries that user's IM id, as mapped by Backend.imId,
        // in its "id" argument.
        Start.tap(row(list(activity), "李明"));
        assertEquals("ChatFragment", page(activity));
        assertEquals(Backend.imId("LIMING"), ((ActivityBase) activity).getCoverFragmentManager().getTopFragment().getArguments().getString("id"));

        activity = Start.open("ContactListFragment", args);
        // For an inactive user the tap only shows the toast and leaves the contact list on top.
        Start.tap(row(list(activity), "杨磊"));
        assertEquals("该用户未激活", ShadowToast.getTextOfLatestToast());
        assertEquals("ContactListFragment", page(activity));
    }

    @Test
    public void theNicknameGuideShowsUntilClosedAndSetOpensTheProfileEditor() throws Exception {
        Start.signIn("LIUYANG");
        // This account sees the nickname guide. Tapping its set button opens the profile-editor
        // route and hides the guide.
        Activity activity = Start.open("ContactListFragment", new Bundle());
        GroupNickGuideView guide = activity.findViewById(R.id.guide_root);
        assertEquals(View.VISIBLE, guide.getVisibility());
        Start.tap(guide.setNickButton);
        assertEquals("plugin://pluginweb_pub_mine/EditProfileFragment", PluginRely.OPENED.get(PluginRely.OPENED.size() - 1));
        assertEquals(View.GONE, guide.getVisibility());

        // The second open finds no guide view at all, so the closed state outlives the activity
        // that showed it.
        activity = Start.open("ContactListFragment", new Bundle());
        assertNull(activity.findViewById(R.id.guide_root));
    }

    @Test
    public void theAdminCreatesGroupsFromPickedUsers() throws Exception {
        Start.signIn("LIMING");
        Activity home = Start.open("ContactListFragment", new Bundle());
        // The title bar's add item is found by its label. It starts a separate picker activity,
        // which Start.openStarted brings up.
        TextView menu = (TextView) Start.find(home.findViewById(R.id.titlebar), "添加");
        Start.tap(menu);
        Activity picker = Start.openStarted(home);
        assertEquals("ContactListFragment", page(picker));
        RecyclerView list = list(picker);
        // Each tap toggles one user into the selection, and the counter text shows the total.
        for (String name : new String[]{"王芳", "张伟", "刘洋", "陈静", "赵丽", "黄涛", "周敏"}) {
            Start.tap(row(list, name));
        }
        TextView selected = picker.findViewById(R.id.im_common_selected);
        assertEquals("已选择(7)", selected.getText().toString());

        // Tapping the counter opens a dialog listing the picks. Tapping position 6, the seventh
        // pick, removes it, and after the dismissal the counter drops from 7 to 6.
        Start.tap(selected);
        RecyclerView chosen = ShadowDialog.getLatestDialog().findViewById(R.id.rv_content);
        Start.settle();
        Start.tap(chosen.getLayoutManager().findViewByPosition(6));
        ShadowDialog.getLatestDialog().dismiss();
        Start.settle();
        assertEquals("已选择(6)", selected.getText().toString());

        // With 6 picks and at most 5 per group, the confirmation announces 2 groups: the picks
        // split as 5 then 1, matching the member counts asserted below.
        Start.tap(picker.findViewById(R.id.im_common_next));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("每个群最多5人，将创建2个群聊，是否继续？", shadowOf(confirm).getTitle().toString());
        Start.tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        // The picker finishes by itself once the groups exist, and returnResult passes its result
        // back to the home activity before the header row is tapped.
        Start.waitFor(picker::isFinishing);
        Start.returnResult(home, picker, 28);
        Start.tap(row(list(home), "我的群聊（0）"));
        assertEquals("GroupListFragment", page(home));

        // The groups come from the IM client's group manager. The first is owned by the signed-in
        // admin, and the member counts 5 and 1 equal the picks per group.
        List<EMGroup> mine = com.hyphenate.chat.EMClient.getInstance().groupManager().getAllGroups();
        assertEquals(2, mine.size());
        assertEquals(Backend.imId("LIMING"), mine.get(0).getOwner());
        assertEquals(5, mine.get(0).getMembers().size());
        assertEquals(1, mine.get(1).getMembers().size());
        assertEquals("$#zyjx_%group_name%_zyjx#$", mine.get(0).getGroupName());
        // Each invited member gets a text message in the new group that names the creator as the
        // inviter.
        String member = mine.get(0).getMembers().get(0);
        assertEquals("李明 邀请你加入了群聊", ((com.hyphenate.chat.EMTextMessageBody) ChatServer.messagesOf(member, mine.get(0).getGroupId()).get(0).getBody()).getMessage());
    }

    @Test
    public void picksInsideADepartmentCountOnTheWayBack() throws Exception {
        Start.signIn("WANGFANG");
        Bundle args = new Bundle();
        // Type 4 with a group id and an "extra" list holding the signed-in user's IM id opens the
        // page as a member picker for that group.
        args.putInt("type", 4);
        args.putString("id", "100001");
        args.putStringArrayList("extra", new ArrayList<>(List.of(Backend.imId("WANGFANG"))));
        Activity picker = Start.open("ContactListFragment", args);
        Start.tap(row(list(picker), "李明"));
        // A pick made inside a department must carry back to the parent's counter on back press:
        // one pick at the top plus one inside gives 2, and next becomes enabled.
        Start.tap(row(list(picker), "市场部"));
        Start.tap(row(list(picker), "黄涛"));
        picker.onBackPressed();
        assertEquals("已选择(2)", ((TextView) picker.findViewById(R.id.im_common_selected)).getText().toString());
        assertTrue(picker.findViewById(R.id.im_common_next).isEnabled());
    }

    @Test
    public void addingMembersCapsPicksAndAddsThemToTheGroup() throws Exception {
        Start.signIn("WANGFANG");
        String group = "100001";
        // The extra list is the group's current members from ChatServer, with the signed-in user's
        // id put first. Their rows show an in-group label, and tapping one leaves the counter at
        // 0.
        ArrayList<String> members = new ArrayList<>(ChatServer.group(group).getMembers());
        members.add(0, Backend.imId("WANGFANG"));
        Bundle args = new Bundle();
        args.putInt("type", 4);
        args.putString("id", group);
        args.putStringArrayList("extra", members);
        Activity picker = Start.open("ContactListFragment", args);
        RecyclerView list = list(picker);
        assertTrue(Start.texts(row(list, "张伟")).contains("已在群中"));
        Start.tap(row(list, "张伟"));
        assertEquals("已选择(0)", ((TextView) picker.findViewById(R.id.im_common_selected)).getText().toString());

        // The third pick is refused with the five-person cap toast, which leaves the counter at 2.
        Start.tap(row(list, "李明"));
        Start.tap(row(list, "刘洋"));
        Start.tap(row(list, "赵丽"));
        assertEquals("最多选择5人", ShadowToast.getTextOfLatestToast());
        assertEquals("已选择(2)", ((TextView) picker.findViewById(R.id.im_common_selected)).getText().toString());
        // Next invites the picks directly, sets RESULT_OK and finishes. The toast counts the
        // invitees, and ChatServer's group then contains them.
        Start.tap(picker.findViewById(R.id.im_common_next));
        Start.waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("已邀请2人", ShadowToast.getTextOfLatestToast());
        assertTrue(ChatServer.group(group).getMembers().contains(Backend.imId("LIMING")));
    }
}
