/*
 * Robolectric tests that broadcasts declared in the manifest reach the app's receivers. Boot
 * starts JhServer through its action, and a download started by X5BrowserActivity.download is
 * opened with ACTION_VIEW and its own MIME type once it finishes. complete marks a shadow request
 * successful and then broadcasts ACTION_DOWNLOAD_COMPLETE for its id. The custom shadow answers
 * getMimeTypeForDownloadedFile from the stored request, so the receiver can read the type.
 */
package com.garnevik.mobilephone.receiver;

import static com.garnevik.mobilephone.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.garnevik.mobilephone.activity.X5BrowserActivity;
import com.garnevik.mobilephone.manage.JhServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The system's broadcasts reach the receivers the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemReceiversTest.ShadowDownloadManagerWithTypes.class)
public class SystemReceiversTest {

    @Test
    public void bootStartsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app, so only its manifest receivers can handle
        // it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle();
        // The receiver is expected to start the service by action, and the lines below check that
        // the action resolves to JhServer.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals("com.garnevik.mobilephone.jhServer", started.getAction());
        // Resolving the action through the package manager checks that the manifest maps it to
        // JhServer.
        ResolveInfo service = app.getPackageManager().resolveService(started, 0);
        assertEquals(JhServer.class.getName(), service.serviceInfo.name);
    }

    @Test
    public void theEndOfTheAppsDownloadOpensItsFile() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        X5BrowserActivity.download(app, "https://gerneralfiles.oss-cn-shenzhen.aliyuncs.com/app/resident-1.apk",
                "application/vnd.android.package-archive");
        // The shadow numbers requests from 0 in the order they are made, so count - 1 is the id of
        // the request just enqueued.
        long id = shadowOf(manager).getRequestCount() - 1;
        assertEquals("https://gerneralfiles.oss-cn-shenzhen.aliyuncs.com/app/resident-1.apk",
                shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
        // 其他下载完成不理会
        complete(manager, manager.enqueue(new DownloadManager.Request(Uri.parse("https://example.org/other.apk"))));
        idle();
        // A completion for a download the app did not start opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        complete(manager, id);
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The opened data is the download manager's URI for the stored file, not the original URL.
        assertEquals(manager.getUriForDownloadedFile(id), opened.getData());
        assertEquals("application/vnd.android.package-archive", opened.getType());
    }

    @Test
    public void aDownloadedDocumentOpensAsItsOwnType() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        X5BrowserActivity.download(app, "https://portal.example:8081/notice.pdf", "application/pdf");
        // Completes the request that download has just enqueued, using the same count - 1 id.
        complete(manager, shadowOf(manager).getRequestCount() - 1);
        idle();
        // The type comes from the request, so a PDF opens as application/pdf rather than as an
        // APK.
        assertEquals("application/pdf", shadowOf(app).getNextStartedActivity().getType());
    }

    /** Robolectric's download manager keeps each request's type but answers no query for it. */
    @Implements(DownloadManager.class)
    public static class ShadowDownloadManagerWithTypes extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            // String.valueOf turns a request with no type into the text "null" instead of
            // returning null.
            return String.valueOf(shadowOf(getRequest(id)).getMimeType());
        }
    }

    private static void complete(DownloadManager manager, long id) {
        // The request is marked successful before the broadcast, so a receiver that checks the
        // status sees a finished download.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Application app = RuntimeEnvironment.getApplication();
        // The id extra tells the receiver which download finished.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }
}
