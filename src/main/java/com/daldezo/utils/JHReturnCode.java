/*
 * Maps numeric registration and call result codes to user-facing text, mostly through Android
 * string resources read from the given Context. Each method is a single switch that fills a local
 * string. When no case matched, it returns a generic message that includes the code, so the result
 * is never null.
 */
package com.daldezo.utils;

import android.content.Context;

import com.cloudrtc.R;

/**
 * 将注册、呼叫状态码转换为提示文字
 */
public class JHReturnCode {

    /**
     * context is only touched for codes that map to a resource, so an unknown code or 450 works
     * even with a null context. Codes 401 and 404 share one message, and 450 is the one literal
     * string not taken from resources.
     */
    public static String showReqStatus(int errcode,Context context) {
        String resstr = null;

        switch (errcode) {
            case 200:
                resstr = context.getResources().getString(R.string.regsucss);
                break;
            case -1:
                resstr = context.getResources().getString(R.string.netnouse);
                break;
            case 0:
                resstr = context.getResources().getString(R.string.norep);
                break;
            case 401:
                resstr = context.getResources().getString(R.string.noexist);
                break;
            case 403:
                resstr = context.getResources().getString(R.string.wrongnp);
                break;
            case 404:
                resstr = context.getResources().getString(R.string.noexist);
                break;
            case 407:
                resstr = context.getResources().getString(R.string.proxynocard);
                break;
            case 250:
                resstr = context.getResources().getString(R.string.donotdisturb);
                break;
            case 606:
                resstr = context.getResources().getString(R.string.notallowreg);
                break;
            case 503:
                resstr = context.getResources().getString(R.string.service_unavailability);
                break;
            case 450:
                resstr = "ClientId 错误";
                break;
            case 99:
                resstr = context.getResources().getString(R.string.sucss);
                break;
            case 100:
                resstr = context.getResources().getString(R.string.doing);
                break;
            case 701:
                resstr = context.getResources().getString(R.string.logout_success);
                break;
            case 502:
                resstr = context.getResources().getString(R.string.network_not_connected);
                break;
        }
        // Example: showReqStatus(123, ctx) matches no case and returns "未知原因：错误码 123".
        return  resstr == null?"未知原因：错误码 "+errcode:resstr;
    }




    /**
     * 呼叫结果状态码转换为提示文字
     *
     * @param errcode
     * @return
     */
    public static String showCallReqStatus(int errcode, Context context) {
        // This table is separate from showReqStatus because one number can mean different things.
        // Here 401 and 403 use call-result messages, while 503 and 502 reuse the same resources as
        // registration.
        String resstr = null;

        switch (errcode) {
            case 400:
                resstr = context.getResources().getString(R.string.call_result_wrong_req);
                break;
            case 401:
                resstr = context.getResources().getString(R.string.call_result_data_wrong);
                break;
            case 403:
                resstr = context.getResources().getString(R.string.call_result_auth_wrong);
                break;
            case 404:
                resstr = context.getResources().getString(R.string.call_result_noexist_regist);
                break;
            case 405:
                resstr = context.getResources().getString(R.string.call_result_noallow_call);
                break;
            case 408:
                resstr = context.getResources().getString(R.string.call_result_time_out);
                break;
            case 486:
                resstr = context.getResources().getString(R.string.call_result_busy);
                break;
            case 503:
                resstr = context.getResources().getString(R.string.service_unavailability);
                break;
            case 600:
                resstr = context.getResources().getString(R.string.call_result_disturb);
                break;
            case 500:
                resstr = context.getResources().getString(R.string.call_result_internal_error);
                break;
            case 603:
                resstr = context.getResources().getString(R.string.call_result_other_line);
                break;
            case 480:
                resstr = context.getResources().getString(R.string.call_result_not_conned);
                break;
            case 477:
                // 477 has no resource, so the text shown is the code itself.
                resstr = "477";
                break;
            case 415:
                resstr = context.getResources().getString(R.string.call_result_nosupport_media);
                break;
            case 487:
                resstr = context.getResources().getString(R.string.call_result_reqterminated);
                break;
            case 407:
                resstr = context.getResources().getString(R.string.call_result_proserver_fail);
                break;
            case 502:
                resstr = context.getResources().getString(R.string.network_not_connected);
                break;
        }

        // The fallback matches showReqStatus, so both methods describe unmapped codes the same
        // way.
        return resstr == null?"未知原因：错误码 "+errcode:resstr;
    }
}
