/*
 * Drives the role screens end to end under Robolectric: applying as owner through the form and the
 * city picker, removing a pending application, switching the current role, and authorising a
 * family member. Each test first creates or signs in an account with the support helpers, then
 * opens screens one by one. When one screen starts another for a result, the test hands that
 * result back itself with receiveResult. Server answers arrive asynchronously, so state such as
 * the static RoleMangerActivity.roles list, toasts and dialogs is polled with waitFor rather than
 * read at once.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.activity.ScreensATestSupport.answerDialog;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.choose;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.click;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.dialogText;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.entries;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.newAccount;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.start;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.texts;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.type;
import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.OWNER_ROOM;
import static com.garnevik.mobilephone.TestSupport.clickInDialog;
import static com.garnevik.mobilephone.TestSupport.collect;
import static com.garnevik.mobilephone.TestSupport.dialog;
import static com.garnevik.mobilephone.TestSupport.find;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.appcore.R;
import com.daldezo.bean.api.JHOwnerInfo;
import com.daldezo.bean.api.JHRole;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.config.CurrentRoleHolder;
import com.garnevik.mobilephone.view.DropDownListEditTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Roles, the owner application and the family authorisation through their screens, against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleJobsTest {

    @Test
    public void applyAsOwnerShowsUnderReviewAndThePendingApplicationCanBeRemoved() throws Exception {
        // A fixed number, registered afresh by newAccount and expected to appear in the form's
        // phone field.
        String phone = "13700137021";
        newAccount(phone, true);
        RoleMangerActivity roles = open(RoleMangerActivity.class, new Intent());
        // With no role yet the rl_tips view is visible; the later assertions check the role list
        // view rl_snlv once a role exists.
        assertEquals("no role yet: the tips show", View.VISIBLE, roles.findViewById(R.id.rl_tips).getVisibility());

        click(roles, R.id.tv_apply_to_ower);
        // The recorded start is consumed here, and the same Intent object is passed back to
        // receiveResult later, so the result matches the request the screen made.
        Intent toApply = shadowOf(roles).getNextStartedActivityForResult().intent;
        RegisterOwnerActivity apply = open(RegisterOwnerActivity.class, toApply);
        assertEquals(phone, ((TextView) apply.findViewById(R.id.owner_phone_edit)).getText().toString());

        // the city comes from the city screen, found by its pinyin
        click(apply, R.id.owner_city_layout);
        Intent toCity = shadowOf(apply).getNextStartedActivityForResult().intent;
        SelectCtiyActivity city = open(SelectCtiyActivity.class, toCity);
        type(city, R.id.search_city_edit, "shenzhen");
        ListView found = city.findViewById(R.id.search_city_list);
        // The city search answers asynchronously; the test relies on "shenzhen" matching exactly
        // one city.
        waitFor(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        assertTrue(city.isFinishing());
        // Robolectric does not return the city screen's result on its own, so its code and data
        // are delivered to the form here.
        shadowOf(apply).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("深圳市", ((TextView) apply.findViewById(R.id.owner_city_text)).getText().toString());

        // missing fields are refused with their toasts
        click(apply, R.id.owner_commit_btn);
        // The form checks its fields in order: the name first, then the community, and later the
        // floor, so each click reports only the first missing field.
        assertEquals("必须填写真实姓名！", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.owner_name_edit, "王申请");
        click(apply, R.id.owner_commit_btn);
        assertEquals("未选择小区！", ShadowToast.getTextOfLatestToast());

        // Community and area entries are loaded from the server, so tryChoose is retried until the
        // entry exists; the building, floor and room are then chosen directly.
        waitFor(() -> tryChoose(apply.findViewById(R.id.owner_comm_drop), "演示花园"));
        waitFor(() -> tryChoose(apply.findViewById(R.id.owner_area_drop), "2栋"));
        choose(apply.findViewById(R.id.owner_building_drop), "1单元");
        click(apply, R.id.owner_commit_btn);
        assertEquals("未选择楼层号！", ShadowToast.getTextOfLatestToast());
        choose(apply.findViewById(R.id.owner_floor_drop), "2");
        choose(apply.findViewById(R.id.owner_room_drop), "1");
        click(apply, R.id.owner_commit_btn);
        waitFor(apply::isFinishing);
        // The form finishes with result code 1 when the server accepts the application.
        assertEquals(1, shadowOf(apply).getResultCode());

        // back on the role list: the result resyncs, the application shows under review
        shadowOf(roles).receiveResult(toApply, 1, shadowOf(apply).getResultIntent());
        waitFor(() -> RoleMangerActivity.roles != null && RoleMangerActivity.roles.size() == 1);
        JHRole pending = RoleMangerActivity.roles.get(0);
        // The test takes applyType 1 as the mark of an application still under review.
        assertEquals(1, pending.getApplyType());
        assertEquals("100102010201", pending.getBindingRoom());
        assertEquals(View.VISIBLE, roles.findViewById(R.id.rl_snlv).getVisibility());
        ListView list = roles.findViewById(R.id.account_listview);
        // getView with a null convertView builds a fresh row, and texts collects every string in
        // it, so the row is checked without laying out the list.
        String row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("[演示花园]") && row.contains("业主"));

        // a pending application is removed with a long press, on the server too
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        clickInDialog("确定");
        waitFor(() -> RoleMangerActivity.roles.isEmpty());
        // A refresh reloads the roles from the server, so the empty list afterwards shows the
        // removal reached the server and not only the local list.
        click(roles, R.id.right_button);
        // Waiting for the refresh toast makes sure the reload has finished before the list is
        // checked.
        waitFor(() -> "刷新成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(RoleMangerActivity.roles.isEmpty());
    }

    @Test
    public void aRemovalAnsweredAfterTheRoleListClosedIsDropped() throws Exception {
        // A random number, so every run registers an account the server does not know yet: %08d
        // pads to eight digits, so 42 gives "13700000042".
        String phone = String.format("137%08d", new Random().nextInt(100000000));
        newAccount(phone, true);
        JHOwnerInfo application = new JHOwnerInfo();
        application.setOwnerName("王申请");
        application.setOwnerMob(phone);
        application.setCommCode("1001");
        application.setAreaCode("02");
        application.setBuildingCode("01");
        application.setRoomCode("0201");
        List<String> applied = new ArrayList<>();
        // The application is sent straight through the user service, without the form;
        // collect(applied) receives the server's message.
        DALDEZOCore.getUserService().registeredOwner(application, collect(applied));
        waitFor(() -> !applied.isEmpty());
        assertEquals("提交成功，等待通过审核", applied.get(0));

        // start keeps the controller, so the test can destroy the screen while the removal is
        // still in flight.
        ActivityController<RoleMangerActivity> roles = start(RoleMangerActivity.class, new Intent());
        // The application was sent outside the screen, so a refresh is needed before it appears in
        // the list.
        click(roles.get(), R.id.right_button);
        waitFor(() -> RoleMangerActivity.roles.size() == 1);
        ListView list = roles.get().findViewById(R.id.account_listview);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The confirm button is clicked directly and the screen is destroyed at once, so the
        // server's answer arrives after the screen is gone.
        find(dialog(), TextView.class, "确定").performClick();
        // the user leaves before the server answers
        roles.destroy();
        // The removal still completes on the server; the late answer reaches a destroyed screen,
        // and the test needs that to cause no failure.
        waitFor(() -> DALDEZOCore.getUserService().getAllRole().isEmpty());
    }

    @Test
    public void eachCommunityOffersOnlyItsOwnBuildings() throws Exception {
        signIn(OWNER);
        RegisterOwnerActivity apply = open(RegisterOwnerActivity.class, new Intent().putExtra("TYPE", "RoleMangerActivity"));
        DropDownListEditTextView areas = apply.findViewById(R.id.owner_area_drop);
        // Two passes: a community in one city, then one in another. Afterwards the area drop-down
        // must hold only the second community's buildings.
        for (String[] cityAndCommunity : new String[][]{{"深圳市", "演示花园"}, {"广州市", "阳光小区"}}) {
            click(apply, R.id.owner_city_layout);
            Intent toCity = shadowOf(apply).getNextStartedActivityForResult().intent;
            // The city screen is skipped: its result is faked with RESULT_OK and a "city" extra.
            shadowOf(apply).receiveResult(toCity, Activity.RESULT_OK, new Intent().putExtra("city", cityAndCommunity[0]));
            waitFor(() -> tryChoose(apply.findViewById(R.id.owner_comm_drop), cityAndCommunity[1]));
            // The area list fills asynchronously after a community is chosen.
            waitFor(() -> entries(areas) > 0);
        }
        // If the first community's buildings had stayed in the list, the count would be higher
        // than 1.
        assertEquals("阳光小区 has only 1栋", 1, entries(areas));
    }

    /** The drop-down's entries arrive from the server: picks the entry once it is there. */
    private static boolean tryChoose(View dropDown, String text) {
        // choose throws an AssertionError while the entry is absent, and a NullPointerException
        // when no popup or list exists yet. Both are turned into false so waitFor tries again.
        try {
            choose(dropDown, text);
            return true;
        } catch (AssertionError | NullPointerException notYet) {
            return false;
        }
    }

    @Test
    public void tappingARoleMakesItCurrentAndTheHomePageFollows() throws Exception {
        signIn(OWNER);
        MainActivity main = open(MainActivity.class, new Intent());
        RecyclerView sections = main.findViewById(R.id.homepage_bttom_rv);
        waitFor(() -> sections.getAdapter().getItemCount() > 0);
        // Before the switch, the home page sections come from the default role's community and
        // lack this title.
        assertFalse(sectionTitles(sections).contains("阳光服务"));

        // the owner's room in the other community: tapped and confirmed
        RoleMangerActivity roles = open(RoleMangerActivity.class, new Intent());
        // The OWNER account has two roles.
        assertEquals(2, RoleMangerActivity.roles.size());
        // The roles' order is not assumed. The index of the commCode "1002" role is picked: if
        // roles[0] has it, other is 0, otherwise 1.
        int other = "1002".equals(RoleMangerActivity.roles.get(0).getCommCode()) ? 0 : 1;
        ListView list = roles.findViewById(R.id.account_listview);
        list.performItemClick(null, other, other);
        clickInDialog("确认");
        assertEquals("100201010101", DALDEZOCore.getUserService().getCurrentRole().getBindingRoom());
        // The default flag moves to the tapped role, and the other role drops to 0.
        assertEquals(1, RoleMangerActivity.roles.get(other).getIsDefaultRole());
        assertEquals(0, RoleMangerActivity.roles.get(1 - other).getIsDefaultRole());

        // the home page shows that community's sections
        waitFor(() -> sectionTitles(sections).contains("阳光服务"));
    }

    @Test
    public void switchingToAnOwnerRoleAfterAFamilyRoleMakesTheOwnerRightsCurrent() throws Exception {
        signIn(OWNER);
        idle();
        // the app last ran with a family member's rights; in the new process the holder starts again
        SharedPreUtils.putIntValue(RuntimeEnvironment.getApplication(), "KEY_CURRENT_AUTHOR", 8);
        CurrentRoleHolder.instance = null;
        CurrentRoleHolder.getInstance();

        RoleMangerActivity roles = open(RoleMangerActivity.class, new Intent());
        // Picks the role that is not the default: if roles[0] is the default, other is 1,
        // otherwise 0.
        int other = RoleMangerActivity.roles.get(0).getIsDefaultRole() == 1 ? 1 : 0;
        ListView list = roles.findViewById(R.id.account_listview);
        list.performItemClick(null, other, other);
        clickInDialog("确认");
        // After switching to the owner role, the holder's author must read 1 rather than the
        // stored 8.
        assertEquals(1, CurrentRoleHolder.getInstance().getAuthor());
    }

    @SuppressWarnings("unchecked")
    private static String sectionTitles(RecyclerView sections) {
        // The list is never laid out, so it has no child views; each position is bound into a
        // fresh holder instead.
        StringBuilder titles = new StringBuilder();
        RecyclerView.Adapter adapter = sections.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // View type 0 is used for every position, so this reads correctly only while the
            // adapter has one item type.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(sections, 0);
            adapter.bindViewHolder(holder, i);
            titles.append(texts(holder.itemView));
        }
        return titles.toString();
    }

    @Test
    public void anAuthorisedFamilyMemberGetsTheFamilyRole() throws Exception {
        String member = "13700137022";
        // The member is registered but not signed in; the owner signs in next and grants the
        // authorisation.
        newAccount(member, false);
        signIn(OWNER);

        FamilyAuthorize family = open(FamilyAuthorize.class, new Intent());
        click(family, R.id.commit_btn);
        // As in the owner form, the name is checked before the phone.
        assertEquals("必须填写被授权人真实姓名！", ShadowToast.getTextOfLatestToast());
        click(family, R.id.setting_authorize_name);
        answerDialog("张家属");
        click(family, R.id.commit_btn);
        assertEquals("必须填写被授权人真实电话！", ShadowToast.getTextOfLatestToast());

        // a number that is not a phone number is refused by the server: the dialog says so and the form stays
        click(family, R.id.setting_authorize_phone);
        // "12345" gets through the local check and reaches the server, which refuses it.
        answerDialog("12345");
        click(family, R.id.commit_btn);
        waitFor(() -> dialogText().contains("授权提示"));
        clickInDialog("确定");
        // After the refusal dialog is dismissed the form stays open, so the user can correct the
        // number.
        assertFalse(family.isFinishing());

        click(family, R.id.setting_authorize_phone);
        answerDialog(member);
        assertEquals(member, ((TextView) family.findViewById(R.id.setting_authorize_phone_text)).getText().toString());
        click(family, R.id.commit_btn);
        // A valid member number makes the screen finish once the server accepts.
        waitFor(family::isFinishing);

        // the member's next sign-in syncs the family role from the server
        signIn(member);
        JHRole role = DALDEZOCore.getUserService().getCurrentRole();
        assertEquals("ROLE_FAMILY_TYPE", role.getUserType());
        assertEquals(OWNER_ROOM, role.getBindingRoom());
        // Lets the remaining queued work run before the test ends.
        idle();
    }
}
