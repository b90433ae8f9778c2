/*
 * Walks the account screens as a user would: login with failing and then good credentials,
 * registration through the SMS code, changing and retrieving a password, and editing the nickname
 * and avatar. Screens are opened with open or start and driven by the ScreensATestSupport helpers.
 * Results are checked through views, toasts and the latest dialog, with waitFor covering every
 * server round trip. Each test uses its own phone number, and later steps in a test depend on what
 * earlier steps stored on the server.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.activity.ScreensATestSupport.click;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.dialogText;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.newAccount;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.likeAPhone;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.smsCode;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.start;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.type;
import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.PASSWORD;
import static com.garnevik.mobilephone.TestSupport.clickInDialog;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.startSdk;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.appcore.R;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.model.UserAccountInfo;
import com.garnevik.mobilephone.mvp.contract.AccountContract;
import com.garnevik.mobilephone.presenter.AccountPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The account jobs through their screens, against the replacement server: log in, register an
 * account with the SMS code, change and retrieve the password, the nickname and the avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void logInSignsInAndAnEmptyOrWrongPasswordOrUnknownAccountShowsTheReason() throws Exception {
        startSdk();
        // Saved before any login screen opens; the third screen is expected to show it filled in.
        SharedPreUtils.put(RuntimeEnvironment.getApplication(), "KEY_USER_ACCOUNT", OWNER);

        LoginAcyivity empty = open(LoginAcyivity.class, new Intent());
        // With an empty password the info text turns red and the screen stays open.
        type(empty, R.id.password, "");
        click(empty, R.id.login);
        TextView info = empty.findViewById(R.id.login_info_text);
        waitFor(() -> info.getText().length() > 0);
        assertEquals(Color.RED, info.getCurrentTextColor());
        assertFalse(empty.isFinishing());

        // the SIP server checks the password and the account
        LoginAcyivity wrong = open(LoginAcyivity.class, new Intent());
        // An unknown number first, then the owner with a wrong password; each answer replaces the
        // text in the same view.
        type(wrong, R.id.username, "13700009999");
        type(wrong, R.id.password, PASSWORD);
        click(wrong, R.id.login);
        TextView reason = wrong.findViewById(R.id.login_info_text);
        waitFor(() -> "账号不存在".equals(reason.getText().toString()));
        type(wrong, R.id.username, OWNER);
        type(wrong, R.id.password, "wrongPw77");
        click(wrong, R.id.login);
        waitFor(() -> "账号或密码错误".equals(reason.getText().toString()));
        assertFalse(wrong.isFinishing());
        // Failed logins leave signInKey false.
        assertFalse(SharedPreUtils.getBooleanValue(wrong, AppConstants.signInKey, false));

        LoginAcyivity login = open(LoginAcyivity.class, new Intent());
        assertEquals("the saved account is filled in", OWNER,
                ((TextView) login.findViewById(R.id.username)).getText().toString());
        type(login, R.id.password, PASSWORD);
        click(login, R.id.login);
        // The screen finishes on success; the saved flag and the 200 state confirm the sign-in.
        waitFor(login::isFinishing);
        assertTrue(SharedPreUtils.getBooleanValue(login, AppConstants.signInKey, false));
        assertEquals(200, DALDEZOCore.getUserService().registerStateCode());
    }

    @Test
    public void registerAnAccountWithTheSmsCode() throws Exception {
        startSdk();
        // The number must be unknown to the server, since the first registration is expected to
        // succeed and the repeated one to be refused.
        String phone = "13700137011";
        RegisteredAccountActivity screen = open(RegisteredAccountActivity.class, new Intent());
        type(screen, R.id.username, phone);
        click(screen, R.id.request_code_btn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Rlayout_inout_code).getVisibility());
        String code = smsCode(phone);

        // Always a wrong code: if the real code is 1000 it types 1001, otherwise 1000.
        type(screen, R.id.input_code_et, code.equals("1000") ? "1001" : "1000");
        click(screen, R.id.next_btn);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the password form hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.Llayout_input_info).getVisibility());
        type(screen, R.id.input_code_et, code);
        click(screen, R.id.next_btn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Llayout_input_info).getVisibility());

        type(screen, R.id.password, "abc12345");
        click(screen, R.id.btn_register);
        // Only the first password is typed so far; the confirmation field is still empty when this
        // toast shows.
        assertEquals("密码输入错误！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.again_password, "abc12346");
        click(screen, R.id.btn_register);
        assertEquals("两次密码输入不一致！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.again_password, "abc12345");
        click(screen, R.id.btn_register);
        // The success layout shows once the server accepts the account.
        waitFor(() -> screen.findViewById(R.id.Llayout_login_success).getVisibility() == View.VISIBLE);

        // the server holds the account now: a second registration of the number is refused
        click(screen, R.id.btn_register);
        waitFor(() -> dialogText().contains("注册提示"));
    }

    @Test
    public void changeThenRetrieveThePassword() throws Exception {
        String phone = "13700137012";
        newAccount(phone, false);

        // flag 1 opens the change form with the account's number filled in.
        ActivityController<ResetActivity> changing = start(ResetActivity.class, new Intent().putExtra("flag", 1));
        ResetActivity change = changing.get();
        assertEquals(phone, ((TextView) change.findViewById(R.id.input_phone_et)).getText().toString());
        type(change, R.id.original_password_et, "wrong999");
        type(change, R.id.input_new_password, "abc12345");
        click(change, R.id.commit_btn);
        waitFor(() -> dialogText().contains("密码修改失败"));
        clickInDialog("确定");
        assertFalse(change.isFinishing());
        // The original password that succeeds is PASSWORD, so the account newAccount leaves must
        // hold it.
        type(change, R.id.original_password_et, PASSWORD);
        click(change, R.id.commit_btn);
        waitFor(() -> dialogText().contains("密码修改成功"));
        clickInDialog("确定");
        assertTrue(change.isFinishing());
        changing.destroy();

        // flag 0 retrieves the password with an SMS code and hides the original password field.
        ActivityController<ResetActivity> retrieving = start(ResetActivity.class, new Intent().putExtra("flag", 0));
        ResetActivity retrieve = retrieving.get();
        assertEquals(View.GONE, retrieve.findViewById(R.id.original_password_et).getVisibility());
        click(retrieve, R.id.request_code_btn);
        // The code is read after request_code_btn is tapped, for the same number.
        type(retrieve, R.id.input_code_et, smsCode(phone));
        type(retrieve, R.id.input_new_password, "xyz12345");
        click(retrieve, R.id.commit_btn);
        waitFor(() -> dialogText().contains("密码提示"));
        clickInDialog("确定");
        retrieving.destroy();

        // the retrieved password is the one the server now holds: changing from it is accepted
        ResetActivity again = open(ResetActivity.class, new Intent().putExtra("flag", 1));
        type(again, R.id.original_password_et, "xyz12345");
        type(again, R.id.input_new_password, "abc12345");
        click(again, R.id.commit_btn);
        // the retrieval's dialog says 密码修改成功 too: the change's own dialog is titled 密码修改提示
        waitFor(() -> dialogText().contains("密码修改提示") && dialogText().contains("密码修改成功"));
    }

    @Test
    public void nicknameAndAvatarAreSavedAndShownFromTheServer() throws Exception {
        String phone = "13700137013";
        newAccount(phone, false);
        likeAPhone();
        AccountInfoActivity info = open(AccountInfoActivity.class, new Intent());

        // nickname: ResetActivity flag 2 checks it and returns it
        click(info, R.id.account_nickname_layout);
        Intent toReset = shadowOf(info).getNextStartedActivityForResult().intent;
        // flag 2 is the nickname form; the same intent is reused unchanged to open it.
        assertEquals(2, toReset.getIntExtra("flag", -1));
        ResetActivity reset = open(ResetActivity.class, toReset);
        // Two characters are refused with the format toast, and the screen stays open.
        type(reset, R.id.personaldata_modify_input, "ab");
        click(reset, R.id.personaldata_modify_commit);
        assertEquals("格式不符合要求", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.personaldata_modify_input, "小区张三");
        click(reset, R.id.personaldata_modify_commit);
        assertTrue(reset.isFinishing());
        // Hands the form's result back to the info screen as the system would for
        // startActivityForResult; idle then runs its handling.
        shadowOf(info).receiveResult(toReset, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        idle();
        assertEquals("小区张三", ((TextView) info.findViewById(R.id.account_nickname_text)).getText().toString());
        // The shown nickname updates first; the success toast marks the server's answer.
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // avatar: picked, cropped by the phone's crop screen into the pictures folder, uploaded
        click(info, R.id.account_avatar_layout);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A picked image returned with RESULT_OK leads to a crop request.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        idle();
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No crop screen runs, so the test writes the crop output itself: an 8x8 JPEG at quality
        // 90, named jh_headsmall.jpg, in the public pictures folder. The folder is made first
        // because it may not exist yet.
        File cropped = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "jh_headsmall.jpg");
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Clears the nickname's success toast, so the wait below passes only on the avatar
        // upload's own toast.
        ShadowToast.reset();
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // what the personal centre loads from getAccountInfo
        AtomicReference<UserAccountInfo> loaded = new AtomicReference<>();
        AccountPresenter presenter = new AccountPresenter();
        // onLoadError ignores failures, so a failed load shows up as waitFor timing out after 30
        // s.
        presenter.attachView(new AccountContract.View() {
            @Override
            public void onLoadError(int errorCode, String message) {
            }

            @Override
            public void showUserInfo(UserAccountInfo account) {
                loaded.set(account);
            }
        });
        // The presenter loads the account from the server; the nickname and a .jpg head picture
        // URL show that both edits were stored there.
        presenter.loadAccount(phone);
        waitFor(() -> loaded.get() != null);
        assertEquals("小区张三", loaded.get().getNickName());
        assertTrue(loaded.get().getHeadpicUrl(), loaded.get().getHeadpicUrl().endsWith(".jpg"));
    }
}
