/*
 * Opens a downloaded file when the broadcast's download id equals the id the application returns
 * from getTimestamp.
 */
package com.garnevik.mobilephone.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.utils.AppUtils;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取下载的文件ID
        long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        // 判断这个id与之前的id是否相等,如果相等说明是之前的那个要下载的文件
        if (downId == AppApplication.getInstance().getTimestamp()) {
            // Any exception from the lookups or from opening the file is printed and swallowed, so
            // nothing opens and the receiver returns normally.
            try {
                DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = dManager.getUriForDownloadedFile(downId);
                // The file's URI and its MIME type both come from DownloadManager for the same id.
                AppUtils.openDownloadedFile(context, uri, dManager.getMimeTypeForDownloadedFile(downId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
