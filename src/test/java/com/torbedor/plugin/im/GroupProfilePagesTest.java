/*
 * Drives the group profile pages in Robolectric activities opened through Start, signed in as the
 * owner, a member or a visitor of the seeded groups. Each test taps views and then checks both the
 * page and the group as ChatServer holds it. The helpers open a profile page for a group id and
 * wait until it has loaded. They also confirm the latest dialog and compute a label's WCAG
 * contrast. Every test signs in before it opens any page.
 */
package com.torbedor.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.torbedor.backend.Backend;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.SwitchLayout;
import com.torbedor.plugin.im.manager.SelectedUserManager;
import com.torbedor.plugin.im.util.ImHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The group profile as owner, member and visitor, and the group name editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupProfilePagesTest {


    /**
     * The group id goes in under "id". The method returns only once the content layer is visible
     * and the group name text is non-empty, so callers read loaded data instead of racing the
     * page's load.
     */
    private static Activity profile(String page, String groupId) {
        Bundle args = new Bundle();
        args.putString("id", groupId);
        Activity activity = Start.open(page, args);
        Start.waitFor(() -> activity.findViewById(R.id.layer_content).getVisibility() == View.VISIBLE
                && !((TextView) activity.findViewById(R.id.tv_group_name)).getText().toString().isEmpty());
        return activity;
    }

    /**
     * Taps the positive button of whatever dialog was shown last, so call it right after the tap
     * that raises the confirmation and before anything else can open a dialog.
     */
    private static void confirm() {
        Start.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The contrast ratio (WCAG) of a label's text on its background's fill in its current state. */
    private static double contrast(TextView label) {
        // Luminance of the label's current text color, which reflects the label's present state.
        double text = luminance(label.getCurrentTextColor());
        // getCurrent picks the drawable for the background's current state, and the cast expects
        // that drawable to be a GradientDrawable whose default color is the fill.
        double fill = luminance(((GradientDrawable) label.getBackground().getCurrent()).getColor().getDefaultColor());
        // The lighter luminance goes on top and 0.05 is added to both sides. For example, white on
        // black gives (1.0 + 0.05) / (0 + 0.05) = 21, while equal colors give 1.
        return (Math.max(text, fill) + 0.05) / (Math.min(text, fill) + 0.05);
    }

    /**
     * Relative luminance of an sRGB color, from 0 for black to 1 for white.
     */
    private static double luminance(int color) {
        double sum = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            // Each channel is scaled to 0..1. Values up to 0.03928 are divided by 12.92, and
            // larger ones become ((c + 0.055) / 1.055)^2.4. A channel of 128 gives about 0.216.
            double c = channels[i] / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        // The weights sum to 1.0, so white, which linearizes to 1 on every channel, gives exactly
        // 1.0.
        return sum;
    }

    /**
     * Reads the current text of the TextView with the given id as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theOwnerSeesTheGroupAndSwitchesItsSquareSettings() throws Exception {
        Start.signIn("WANGFANG");
        Activity activity = profile("GroupProfileOwnerFragment", "100001");
        List<String> texts = Start.texts(activity.findViewById(R.id.layer_content));
        // The seeded group 100001 must show its name and description, three members, an invite
        // entry, two books, the add-book row and a reading plan with its join button.
        assertTrue(texts.toString(), texts.containsAll(List.of("周末读书会", "每周末一起读一本书", "共3人", "王芳", "张伟", "陈静", "邀请",
                "2本", "三体", "活着", "添加书籍", "春季共读", "加入共读")));
        SwitchLayout square = activity.findViewById(R.id.square_switch);
        assertTrue(((SwitchLayout) activity.findViewById(R.id.public_group_switch)).isChecked());
        assertTrue(square.isChecked());

        Start.tap(square);
        // Either the server group stops being public or the switch shows off, whichever the page
        // reaches first.
        Start.waitFor(() -> !ChatServer.findGroup("100001").isPublic() || !square.isChecked());
        // Reopening the page checks the square switch as it is loaded afresh, not just as the old
        // view was left.
        Activity reloaded = profile("GroupProfileOwnerFragment", "100001");
        assertFalse(((SwitchLayout) reloaded.findViewById(R.id.square_switch)).isChecked());
        Start.tap(reloaded.findViewById(R.id.public_group_switch));
        Start.waitFor(() -> !ChatServer.findGroup("100001").isPublic());

        TextView join = (TextView) Start.find(reloaded.findViewById(R.id.layer_content), "加入共读");
        // The join label must meet 4.5:1 both before and after joining, since its background
        // drawable is read in whatever state it is in at the time.
        assertTrue(contrast(join) >= 4.5);
        Start.tap(join);
        Start.waitFor(() -> Start.texts(reloaded.findViewById(R.id.layer_group_read)).contains("已加入"));
        assertTrue(contrast(join) >= 4.5);

        Start.tap(Start.row(reloaded.findViewById(R.id.layer_group_book), "添加书籍"));
        // The add-book row opens GroupRelatedBookEditFragment through PluginRely, which records
        // each opened target in OPENED.
        assertTrue(PluginRely.OPENED.get(PluginRely.OPENED.size() - 1).endsWith("GroupRelatedBookEditFragment"));

        Start.tap(reloaded.findViewById(R.id.read_list_layout));
        assertEquals("ReadListFragment", Start.topPage(reloaded));
        androidx.recyclerview.widget.RecyclerView lists = ((ActivityBase) reloaded).getCoverFragmentManager().getTopFragment().getView().findViewById(R.id.recycler_view);
        // Taps the relate control on the row for the list "经典重读" in the reading-list page's
        // recycler view.
        Start.tap(Start.row(lists, "经典重读").findViewById(R.id.tv_im_read_relate));
        Start.waitFor(() -> "关联成功".equals(ShadowToast.getTextOfLatestToast()));
        ((ActivityBase) reloaded).getCoverFragmentManager().getTopFragment().finish();
        // After the cover fragment is finished, the profile's reading layer must list the newly
        // related reading list.
        Start.waitFor(() -> Start.texts(reloaded.findViewById(R.id.layer_group_read)).contains("经典重读"));

        // Tapping the member count pushes the member list page onto the same activity.
        Start.tap(reloaded.findViewById(R.id.layer_member_count));
        assertEquals("GroupMemberListFragment", Start.topPage(reloaded));
    }

    @Test
    public void theOwnerRenamesTheGroupAndChangesItsDescription() throws Exception {
        Start.signIn("WANGFANG");
        Activity activity = profile("GroupProfileOwnerFragment", "100001");
        Start.tap(activity.findViewById(R.id.layer_group_name));
        Activity editor = Start.openStarted(activity);
        assertEquals("GroupEditFragment", Start.topPage(editor));
        EditText edit = editor.findViewById(R.id.edit_view);
        assertEquals("周末读书会", edit.getText().toString());
        // The editor starts with the current name and the count "5/20", which is the five
        // characters of "周末读书会" out of 20.
        assertEquals("5/20", text(editor, R.id.tv_char_count));
        View save = Start.find(editor.findViewById(R.id.title_bar), "保存");

        edit.setText("违禁小组");
        Start.tap(save);
        // The backend replacement rejects this name, and the page reports it in a toast.
        Start.waitFor(() -> "内容含有不当信息，请修改".equals(ShadowToast.getTextOfLatestToast()));
        Start.tap(editor.findViewById(R.id.iv_clear));
        assertEquals("", edit.getText().toString());
        Start.tap(save);
        Start.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saving an empty name still reports success, but the editor stays open.
        assertFalse(editor.isFinishing());

        edit.setText("读书小组");
        Start.tap(save);
        Start.waitFor(editor::isFinishing);
        // Hands the finished editor's result back to the profile under request code 19, and the
        // profile then shows the new name.
        Start.returnResult(activity, editor, 19);
        Start.waitFor(() -> "读书小组".equals(ChatServer.findGroup("100001").getGroupName()));
        Start.waitFor(() -> "读书小组".equals(text(activity, R.id.tv_group_name)));

        Start.tap(activity.findViewById(R.id.layer_group_desc));
        // The description editor is opened through PluginRely with request code 20.
        assertEquals("groupDesc?requestCode=20", PluginRely.OPENED.get(PluginRely.OPENED.size() - 1));
        // The test delivers that result by hand, calling onActivityResult on the page's first
        // fragment with the new text under "data".
        activity.getFragmentManager().getFragments().get(0).onActivityResult(20, Activity.RESULT_OK, new Intent().putExtra("data", "新的介绍"));
        Start.waitFor(() -> "新的介绍".equals(ChatServer.findGroup("100001").getDescription()));
    }

    @Test
    public void dismissingTheGroupClosesTheProfileAndTheChat() throws Exception {
        Start.signIn("WANGFANG");
        Activity activity = Start.open("ConversationListFragment", new Bundle());
        // Opens the chat for group 100001 with ImHelper.jumpChat, using 2 as the type argument, on
        // top of the conversation list.
        ImHelper.jumpChat("100001", 2);
        Start.settle();
        Start.tap(activity.findViewById(R.id.iv_more));
        // The chat's more button leads to the owner profile for that group.
        Start.waitFor(() -> "GroupProfileOwnerFragment".equals(Start.topPage(activity))
                && activity.findViewById(R.id.layer_content).getVisibility() == View.VISIBLE);

        Start.tap(activity.findViewById(R.id.destroy_group_view));
        confirm();
        // Confirming the destroy pops both the profile and the chat, leaving the conversation list
        // on top, and the group is gone from ChatServer.
        Start.waitFor(() -> "ConversationListFragment".equals(Start.topPage(activity)));
        assertNull(ChatServer.findGroup("100001"));
    }

    @Test
    public void clearingHistoryEmptiesTheGroupChat() throws Exception {
        Start.signIn("WANGFANG");
        // A message from ZHANGWEI is sent first so that the group conversation has something to
        // clear.
        ChatServer.sendText(Backend.imId("ZHANGWEI"), "100001", "早", EMMessage.ChatType.GroupChat);
        Activity activity = profile("GroupProfileOwnerFragment", "100001");
        Start.tap(activity.findViewById(R.id.clear_history_view));
        confirm();
        // The toast is checked without waiting, so the clear and its toast happen as part of the
        // confirm tap.
        assertEquals("聊天记录已清空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("100001").getAllMsgCount());
    }

    @Test
    public void aMemberReadsTheDescriptionLeavesAndIsClosedWhenTheGroupGoes() throws Exception {
        Start.signIn("ZHANGWEI");
        // A sentence repeated four times makes the description long enough that the page offers an
        // expand control.
        String longDesc = "我们每周读一本书，周末线上交流读后感，欢迎大家推荐好书，一起讨论书里的人物和故事，也可以分享自己的读书笔记和划线。".repeat(4);
        // Creates a group owned by WANGFANG with ZHANGWEI as its member, which the member page is
        // then opened on.
        String group = ChatServer.createGroup(Backend.imId("WANGFANG"), "长介绍", longDesc, true, 6, Backend.imId("ZHANGWEI"));
        Activity activity = profile("GroupProfileMemberFragment", group);
        // The member page has no destroy view at all.
        assertNull(activity.findViewById(R.id.destroy_group_view));
        TextView desc = activity.findViewById(R.id.tv_group_desc);
        // The expand control becomes visible only after the page has laid out the long text, so
        // the test waits for it.
        Start.waitFor(() -> activity.findViewById(R.id.expand_layout).getVisibility() == View.VISIBLE);
        Start.tap(activity.findViewById(R.id.expand_layout));
        // Expanding lifts the line limit to Integer.MAX_VALUE, and the control's label switches to
        // "收起".
        assertEquals(Integer.MAX_VALUE, desc.getMaxLines());
        assertEquals("收起", text(activity, R.id.expand_text));

        Start.tap(activity.findViewById(R.id.leave_group_view));
        confirm();
        Start.waitFor(activity::isFinishing);
        // Confirming the leave closes the page, and ZHANGWEI is no longer among the group's
        // members on the server.
        assertFalse(ChatServer.findGroup(group).getMembers().contains(Backend.imId("ZHANGWEI")));

        Activity other = profile("GroupProfileMemberFragment", "100001");
        // Destroying the group on the server while the member page is open must finish that page.
        ChatServer.destroyGroup("100001");
        Start.waitFor(other::isFinishing);
    }

    @Test
    public void aVisitorJoinsOrIsToldWhyNot() throws Exception {
        Start.signIn("LIMING");
        Activity activity = profile("GroupProfileVisitorFragment", "100002");
        assertEquals("加入群聊", text(activity, R.id.join_button_2));
        Start.tap(activity.findViewById(R.id.join_button_2));
        // Joining the open group 100002 moves to ChatFragment, toasts success and adds LIMING to
        // the server's member list.
        Start.waitFor(() -> "ChatFragment".equals(Start.topPage(activity)));
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ChatServer.findGroup("100002").getMembers().contains(Backend.imId("LIMING")));

        Activity member = profile("GroupProfileVisitorFragment", "100002");
        Start.waitFor(() -> "已加入".equals(text(member, R.id.join_button_2)));
        Start.tap(member.findViewById(R.id.join_button_2));
        // For an existing member the button reads "已加入", and tapping it goes straight to the chat
        // with no wait.
        assertEquals("ChatFragment", Start.topPage(member));

        Activity closed = profile("GroupProfileVisitorFragment", "100003");
        Start.tap(closed.findViewById(R.id.join_button_2));
        // Group 100003 refuses a free join, and the page says so in a toast.
        Start.waitFor(() -> "该群不允许自由加入".equals(ShadowToast.getTextOfLatestToast()));

        // This group holds the owner plus ZHANGWEI, and with 2 as its capacity argument the
        // visitor page reports it as full.
        String full = ChatServer.createGroup(Backend.imId("WANGFANG"), "满员", "", true, 2, Backend.imId("ZHANGWEI"));
        Activity fullPage = profile("GroupProfileVisitorFragment", full);
        Start.tap(fullPage.findViewById(R.id.join_button_2));
        Start.waitFor(() -> "群成员已满，无法加入".equals(ShadowToast.getTextOfLatestToast()));

        SelectedUserManager.getInstance().setGroupLimitUserCount(1);
        Activity atLimit = profile("GroupProfileVisitorFragment", full);
        // With the limit set to 1, the button is already disabled and labeled "群已满" before any
        // tap.
        assertFalse(atLimit.findViewById(R.id.join_button_2).isEnabled());
        assertEquals("群已满", text(atLimit, R.id.join_button_2));
        // Sets the limit back to 499 because the SelectedUserManager singleton keeps the value.
        SelectedUserManager.getInstance().setGroupLimitUserCount(499);
    }
}
