/*
 * Exercises the about screen and its update download, the notification, network and advanced
 * settings, shortcuts, feedback, tutorials, and the in-app browser's native links with the payment
 * screen. Each test signs in or starts the SDK, opens the real screens, and acts on views with the
 * shared helpers. Asynchronous results are awaited through dialogs, toasts and the intents each
 * screen records. Where one screen starts another, the test opens the target or feeds its result
 * back by hand, because Robolectric does not chain screens.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.OWNER_DOOR;
import static com.garnevik.mobilephone.TestSupport.clickInDialog;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.startSdk;
import static com.garnevik.mobilephone.TestSupport.started;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.answerDialog;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.choose;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.click;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.dialogText;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.likeAPhone;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.appcore.R;
import com.daldezo.bean.JHSettingInfo;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.utils.X5Browser.X5BrowserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.valnoza.activity.ValnoZaActivity;

import java.util.List;
import java.util.zip.ZipFile;

/**
 * About, the settings screens, the in-app browser with its payment screen, and the update check,
 * through their screens against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Test
    public void aboutShowsTheVersionAndTheUpdateCheckDownloadsAndInstallsTheNewerOne() throws Exception {
        // likeAPhone must run before the screen opens, so the download directory and FileProvider
        // use the external storage.
        likeAPhone();
        AboutActivity about = open(AboutActivity.class, new Intent());
        assertTrue(((TextView) about.findViewById(R.id.about_version_text)).getText().toString().endsWith("V1.0"));
        about.findViewById(R.id.check_update).performClick();
        // With the installed version as it is, the server reports nothing newer.
        waitFor(() -> dialogText().contains("当前已是最新版本"));

        // an older installed version: the server's newer one is offered, downloaded and handed to the installer
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        about.findViewById(R.id.check_update).performClick();
        waitFor(() -> dialogText().contains("发现新版本"));
        clickInDialog("确定");
        // The download dialog shows as soon as the offer is confirmed.
        assertTrue(dialogText().contains("正在下载"));
        // The installer intent is started only after the download finishes, so its appearance
        // marks the end of the download.
        waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must be a real package: a zip holding AndroidManifest.xml.
        try (ZipFile apk = new ZipFile(AppConstants.apkDir + "temp.apk")) {
            assertNotNull("the package the server holds", apk.getEntry("AndroidManifest.xml"));
        }
    }

    @Test
    public void doNotDisturbAndWifiSwitches() throws Exception {
        signIn(OWNER);
        MessageNotificationActivity notification = open(MessageNotificationActivity.class, new Intent());
        tap(notification.findViewById(R.id.sSwitchDonotDisturb));
        // do-not-disturb logs in again and the registration state shows 250
        waitFor(() -> DALDEZOCore.getUserService().registerStateCode() == 250);
        assertTrue(JHSettingInfo.instance().isDonotDisturb());
        tap(notification.findViewById(R.id.sound_togglebutton));
        // The default passed is true, so reading false proves the toggle stored the value.
        assertFalse(SharedPreUtils.getBooleanValue(notification, "KEY_MESSAGE_SOUND", true));

        NetworkORJurisdictionActivity network = open(NetworkORJurisdictionActivity.class, new Intent().putExtra("TYPE", "Network"));
        tap(network.findViewById(R.id.only_wifi_togglebutton));
        // Here the default is false, so true proves the value was stored.
        assertTrue(SharedPreUtils.getBooleanValue(network, "KEY_ONLY_WIFI", false));
        // The value is read before the tap and the test checks that it flipped, so it holds
        // whatever the starting state.
        boolean video = JHSettingInfo.instance().getOnlyWifiVideo();
        tap(network.findViewById(R.id.only_wifi_video_togglebutton));
        assertEquals(!video, JHSettingInfo.instance().getOnlyWifiVideo());
    }

    @Test
    public void advancedSettingsSaveTheStunServerAndChooseTheWebServer() throws Exception {
        // Only the SDK is started; these settings need no signed-in user.
        startSdk();
        AdvancedSettingsActivity advanced = open(AdvancedSettingsActivity.class, new Intent());
        click(advanced, R.id.setting_stun);
        answerDialog("stun.example");
        assertEquals("stun.example", ((TextView) advanced.findViewById(R.id.setting_stun_text)).getText().toString());
        // The STUN server is both shown and saved in the preferences under KEY_STUN_SERVER.
        assertEquals("stun.example", SharedPreUtils.getStringValue(advanced, "KEY_STUN_SERVER", ""));

        choose(advanced.findViewById(R.id.dropDownListServerMode), "园区服务器");
        // Choosing the server mode sets the web server address in JHSettingInfo immediately.
        assertEquals("http://district.example:8082/", JHSettingInfo.instance().getWebServer());
    }

    @Test
    public void shortcutFeedbackAndTutorials() throws Exception {
        signIn(OWNER);
        NetworkORJurisdictionActivity shortcut = open(NetworkORJurisdictionActivity.class, new Intent().putExtra("TYPE", "ShortCut"));
        // The toast shows when the pin has been requested; the shortcut manager then holds one
        // pinned shortcut that opens UnlockActivity.
        shortcut.findViewById(R.id.right_button).performClick();
        assertEquals("您已经点击过了，赶快去桌面查看吧！", ShadowToast.getTextOfLatestToast());
        List<ShortcutInfo> pinned = shortcut.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(UnlockActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());

        SubmitFeedbackActivity feedback = open(SubmitFeedbackActivity.class, new Intent());
        click(feedback, R.id.right_button);
        // With the text empty, the screen stays open.
        assertFalse("an empty text sends nothing", feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.feed_back_propose_edit)).setText("开门很快，谢谢");
        feedback.findViewById(R.id.right_button).performClick();
        // The submit answer is asynchronous; the screen finishes once the server accepts.
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        BackgroundSettingsActivity tutorials = open(BackgroundSettingsActivity.class, new Intent());
        RecyclerView recycler = tutorials.findViewById(R.id.recycler_view);
        waitFor(() -> recycler.getAdapter().getItemCount() > 0);
        // The list must be measured and laid out before it has child views; without this,
        // getChildAt(0) is null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 1280);
        recycler.getChildAt(0).performClick();
        // A tutorial opens the browser with a title and an http or https address.
        Intent browser = shadowOf(tutorials).getNextStartedActivity();
        assertEquals(X5BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertNotNull(browser.getStringExtra("TITLE"));
        assertTrue(browser.getData().toString().startsWith("http"));
    }

    @Test
    public void browserCallsOpensScreensAndShowsPaymentsUnpaid() throws Exception {
        signIn(OWNER);
        // the user allowed the phone state earlier, so the browser asks for nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        X5BrowserActivity browser = open(X5BrowserActivity.class,
                new Intent().setData(Uri.parse("https://gerneralfiles.oss-cn-shenzhen.aliyuncs.com/h5/fee.html")).putExtra("TITLE", "物业缴费"));
        // The helper is a shared instance; each handleNativeUrl returns true when it handles the
        // link.
        X5BrowserHelper helper = X5BrowserHelper.getInstance();

        // a call link places the call: the app opens its call screen
        assertTrue(helper.handleNativeUrl(browser, "native:appCall:" + OWNER_DOOR));
        // started() checks that the call screen was started and returns its intent.
        assertEquals(OWNER_DOOR, started(VideoScreenActivity.class).getStringExtra("SIP_NUM"));
        // Drains every start-for-result the browser recorded, including the call screen's, so the
        // next read returns the repair screen.
        while (shadowOf(browser).getNextStartedActivityForResult() != null) {
            // the call screen was started from the browser too
        }

        assertTrue(helper.handleNativeUrl(browser, "native:goto:activity=RepairListActivity,"));
        assertEquals(RepairListActivity.class.getName(),
                shadowOf(browser).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Alipay: the order comes from the server, the payment screen answers unpaid, the failure shows
        assertTrue(helper.handleNativeUrl(browser, "native:ali_app:totalFee=12800&orderType=1&attach=fee-2026-12&body=物业费&detail=12月物业费"));
        // The order is fetched from the server first, so the payment screen starts only after that
        // answer.
        waitFor(() -> shadowOf(browser).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(ValnoZaActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("ALIPAY_WIRE_APP", pay.getStringExtra("PAY_METHOD"));
        ValnoZaActivity alipay = open(ValnoZaActivity.class, pay);
        // The payment screen finishes by itself with the unpaid outcome.
        waitFor(alipay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // A payResult of 2 accompanies the failure toast here; the wx_app case below returns 1.
        assertEquals(2, shadowOf(alipay).getResultIntent().getIntExtra("payResult", -1));
        // The payment result is returned to the browser by hand, which then shows the failure in a
        // dialog.
        shadowOf(browser).receiveResult(pay, shadowOf(alipay).getResultCode(), shadowOf(alipay).getResultIntent());
        idle();
        assertTrue("the payment failure shows", dialogText().contains("支付失败"));

        // WeChat is not on this phone: its message shows
        assertTrue(helper.handleNativeUrl(browser, "native:wx_app:totalFee=12800&orderType=1&attach=fee-2026-12&body=物业费&detail=12月物业费"));
        waitFor(() -> shadowOf(browser).peekNextStartedActivityForResult() != null);
        Intent wxPay = shadowOf(browser).getNextStartedActivityForResult().intent;
        ValnoZaActivity wechat = open(ValnoZaActivity.class, wxPay);
        assertEquals("未检测到微信客户端", ShadowToast.getTextOfLatestToast());
        // Without the client app the payment screen shows its message and finishes at once,
        // without waiting.
        assertTrue(wechat.isFinishing());
        assertEquals(1, shadowOf(wechat).getResultIntent().getIntExtra("payResult", -1));
    }

}
