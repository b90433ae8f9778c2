/*
 * Uploads a few bytes through OSSUtils, waits for the callback and expects the object key under
 * temp_1day. The same key is then downloaded over HTTP and must match byte for byte. The content
 * includes System.nanoTime, so an earlier run's upload under the same key cannot pass the
 * comparison.
 */
package com.garnevik.mobilephone.utils.oss;

import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** A photo uploaded as the screens do it, with credentials from the platform, then read back from the storage. */
@RunWith(RobolectricTestRunner.class)
public class OSSUtilsTest {

    @Test
    public void anUploadedPhotoIsStoredAndReadBack() throws Exception {
        // Filled by the upload callbacks; a failure adds its exceptions as text so the assertion
        // shows them.
        final List<String> results = new ArrayList<>();
        byte[] photo = ("photo " + System.nanoTime()).getBytes("UTF-8");
        // The client is set up before the upload that uses it.
        OSSUtils.instance().setOssClient(RuntimeEnvironment.getApplication());
        OSSUtils.instance().asyncPutObjectFromLocalFile(photo, "face.jpg", new ProgressCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                results.add(request.getObjectKey());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                results.add("failure " + clientException + " " + serviceException);
            }
        });
        waitFor(() -> !results.isEmpty());
        // Exactly one entry, the key the upload was stored under; the local name is placed under
        // temp_1day.
        assertEquals("[temp_1day/face.jpg]", results.toString());

        // The object is fetched from the storage's public address under the same key.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://gerneralfiles.oss-cn-shenzhen.aliyuncs.com/temp_1day/face.jpg").openConnection();
        assertEquals(200, connection.getResponseCode());
        assertArrayEquals(photo, IOUtils.readStreamAsBytesArray(connection.getInputStream()));
    }
}
