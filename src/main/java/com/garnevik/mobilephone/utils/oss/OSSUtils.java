/*
 * Uploads local files or byte arrays into the fixed "temp_1day/" prefix of an Alibaba Cloud OSS
 * bucket, through one shared OSSUtils instance. setOssClient must run first. It reads the bucket
 * name from shared preferences and builds the OSSClient with an STS credential provider. Until it
 * runs, each upload reports failure at once. The credential provider fetches temporary keys from
 * the app's own API when the SDK requests a token. Progress, success and failure from the SDK are
 * passed on to the caller's ProgressCallback, and the outcome is also logged.
 */
package com.garnevik.mobilephone.utils.oss;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.daldezo.bean.JHSettingInfo;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.utils.LogUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class OSSUtils {
    private static final String TAG="OSSUtils";
    /**
     * Shared instance, created on the first call to instance(). The field is public, so code can
     * also replace it directly.
     */
    public static OSSUtils instance;
    public static OSSUtils instance(){
        if(instance==null){
            instance=new OSSUtils();
        }
        return instance;
    }
    /**
     * Null until setOssClient runs. Both upload methods check it and skip the request while it is
     * null.
     */
    private OSS oss;
    private OSSCredentialProvider mCredentialProvider;
    private String endpoint="https://oss-cn-shenzhen.aliyuncs.com";
    /**
     * Assigned only in setOssClient, so it is null before the client is built.
     */
    private String bucket;
    //上传的路径
    private static final String uploadObject ="temp_1day/";

    /**
     * Builds the client only on the first call. Later calls keep the existing client and bucket,
     * even if a different bucket has since been stored in preferences. The given context is used
     * only to read preferences; the client itself gets the application context.
     */
    public void setOssClient(Context context) {
        if(oss==null){
            bucket=(String) SharedPreUtils.get(context,"OOS_BUCKET","gerneralfiles");
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
            // credetialProvider is a field initializer, so it is already set when this runs, even
            // though it is declared further down.
            oss = new OSSClient(AppApplication.getAppContext(), endpoint, credetialProvider, conf);
        }
    }

    /**
     * 异步上传
     */
    public void asyncPutObjectFromLocalFile(final String uploadFilePath,String PutObjectKey, final ProgressCallback<PutObjectRequest, PutObjectResult> callback) {
        // Logs the current bucket, which is still null if setOssClient has not run.
        LogUtils.log("aaaaaaaa---bucket", "saveFaceInfo: "+bucket);
        // Every key gets the fixed prefix, so a PutObjectKey of "a.jpg" is stored as
        // "temp_1day/a.jpg".
        String objectKey = uploadObject+PutObjectKey;
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey,uploadFilePath);
        // Progress is passed on unchanged as byte counts, for example 512 of 2048 bytes sent.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                callback.onProgress(request,currentSize,totalSize);
            }
        });
        if(oss!=null){
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // The caller is notified before the success details are logged.
                    callback.onSuccess(request,result);
                    OSSLog.logDebug("PutObject", "UploadSuccess");
                    OSSLog.logDebug("ETag", result.getETag());
                    OSSLog.logDebug("RequestId", result.getRequestId());
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // The caller gets both exceptions exactly as received. Only the non-null ones
                    // are then printed or logged.
                    callback.onFailure(request,clientExcepion,serviceException);
                    // 请求异常
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        OSSLog.logError("ErrorCode", serviceException.getErrorCode());
                        OSSLog.logError("RequestId", serviceException.getRequestId());
                        OSSLog.logError("HostId", serviceException.getHostId());
                        OSSLog.logError("RawMessage", serviceException.getRawMessage());
                    }
                }
            });
        }else{
            // No request is sent, and onFailure receives null for the request and for both
            // exceptions, so callers must handle all three being null.
            callback.onFailure(null,null,null);
        }

    }

    /**
     * 异步上传 上传byte数组
     */
    public void asyncPutObjectFromLocalFile(final byte[] data, String PutObjectKey, final ProgressCallback<PutObjectRequest, PutObjectResult> callback) {
        // Same flow as the file overload, but it uploads the in-memory bytes and does not log the
        // bucket. Key prefixing and the null-client failure path are the same.
        String objectKey = uploadObject+PutObjectKey;
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey,data);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                callback.onProgress(request,currentSize,totalSize);
            }
        });
        if(oss!=null){
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    callback.onSuccess(request,result);
                    OSSLog.logDebug("PutObject", "UploadSuccess");
                    OSSLog.logDebug("ETag", result.getETag());
                    OSSLog.logDebug("RequestId", result.getRequestId());
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    callback.onFailure(request,clientExcepion,serviceException);
                    // 请求异常
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        OSSLog.logError("ErrorCode", serviceException.getErrorCode());
                        OSSLog.logError("RequestId", serviceException.getRequestId());
                        OSSLog.logError("HostId", serviceException.getHostId());
                        OSSLog.logError("RawMessage", serviceException.getRawMessage());
                    }
                }
            });
        }else{
            callback.onFailure(null,null,null);
        }

    }

    /**
     * 从服务端获取STS临时凭证
     */
    private OSSCredentialProvider credetialProvider = new OSSFederationCredentialProvider() {
        // Returns a token built from the API response, or null on a non-200 status, on a ret_code
        // of 0 or below, or on any exception while connecting, reading or parsing.
        @Override
        public OSSFederationToken getFederationToken() {
            try {
                String url = ApiUrls.getInstance().getOssCredentialsUrl();
                URL stsUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
                // Authenticates the request with the API token held by JHSettingInfo.
                conn.setRequestProperty("Authorization", JHSettingInfo.instance().getApiAuthToken());
                int statusCode = conn.getResponseCode();
                // Only exactly 200 counts as success; any other code, other 2xx codes included,
                // yields null.
                if (statusCode != 200) {
                    LogUtils.log(TAG,"http请求错误，错误码: " + statusCode);
                    return null;
                }
                // Reads the whole response body as UTF-8 before parsing it.
                String input = IOUtils.readStreamAsString(conn.getInputStream(), "utf-8");
                BaseJson json=new BaseJson(input);
                // A positive ret_code marks success. The data payload is then parsed by fastjson
                // into OssModel, whose credentials supply the token.
                if(json.getRet_code()>0){
                    OssModel model=JSON.parseObject(json.getData().toString(),OssModel.class);
                    Credentials resonpons=model.getCredentials();
                    // The values go in the order the OSSFederationToken constructor takes them:
                    // key id, secret, security token, then expiration.
                    return new OSSFederationToken(resonpons.getAccessKeyId(),resonpons.getAccessKeySecret(),resonpons.getSecurityToken(),resonpons.getExpiration());
                }else{
                    LogUtils.log(TAG,"errorNo: "+json.getRet_code()+"     strMsg: "+json.getData().toString());
                }
            } catch (Exception e) {
                // Exceptions are only printed, and the method then falls through to return null.
                e.printStackTrace();
            }
            return null;
        }
    };
}
