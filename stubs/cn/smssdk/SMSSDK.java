package cn.smssdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the SMS verification service (it cannot be had here). getVerificationCode issues
 * a random 4-digit code for the number and logs it under the tag "SMS" where the SMS would arrive;
 * submitVerificationCode accepts only that code, once. Results reach every registered
 * EventHandler: RESULT_COMPLETE with the event, or RESULT_ERROR with a Throwable whose message is
 * the JSON {"status", "detail"} the callers read.
 */
public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static final Map<String, String> issuedCodes = new HashMap<String, String>();
    private static final Random random = new Random();

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        synchronized (SMSSDK.class) {
            issuedCodes.put(country + phone, code);
        }
        Log.i("SMS", "+" + country + " " + phone + ": 您的验证码是 " + code);
        // Always reports success. Handlers run on the caller's thread before this returns, whereas
        // the SDK calls afterEvent on a background thread.
        notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String issued;
        synchronized (SMSSDK.class) {
            issued = issuedCodes.get(country + phone);
            if (issued != null && issued.equals(code)) {
                issuedCodes.remove(country + phone);
            }
        }
        if (issued != null && issued.equals(code)) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("country", country);
            data.put("phone", phone);
            notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
        }
    }

    private static void notifyHandlers(int event, int result, Object data) {
        List<EventHandler> current;
        synchronized (SMSSDK.class) {
            current = new ArrayList<EventHandler>(handlers);
        }
        for (EventHandler handler : current) {
            handler.afterEvent(event, result, data);
        }
    }
}
