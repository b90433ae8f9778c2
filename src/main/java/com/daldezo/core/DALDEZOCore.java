/*
 * Static entry point to the SDK. init builds the shared CoreImpl, and each getter returns that
 * same object typed as a different service interface, so listeners, SIP registration and settings
 * are shared across all of them. Every method except init throws a RuntimeException until init has
 * succeeded.
 */
package com.daldezo.core;

import android.content.Context;

import com.daldezo.core.callback.DALDEZOListener;
import com.daldezo.core.i.ICallService;
import com.daldezo.core.i.IJHYL;
import com.daldezo.core.i.IMessageService;
import com.daldezo.core.i.ISettingService;
import com.daldezo.core.i.IUserService;

public class DALDEZOCore
{

    /**
     * 初始化入口
     * @param context
     * @param clientId
     */
    public static void init(Context context,String clientId)
    {
        // Once the core exists, later calls do nothing, even with a different clientId.
        CoreImpl.initJHManager(context,clientId);
    }

    /**
     * 获取用户服务
     * @return
     */
    public static IUserService getUserService()
    {
        return CoreImpl.instance();
    }


    /**
     * 获取呼叫服务
     * @return
     */
    public static ICallService getCallService()
    {
        return CoreImpl.instance();
    }

    /**
     * 获取内部聊天服务
     * @return
     */
    public static IMessageService getMessageService()
    {
        return CoreImpl.instance();
    }

    /**
     * 获取设置服务
     * @return
     */
    public static ISettingService getSettingService()
    {
        return CoreImpl.instance();
    }

    /**
     * 获取转接服务
     * @return
     */
    public static IJHYL getJHYLService()
    {
        return CoreImpl.instance();
    }

    /**
     * 增加监听器
     * @param listener
     */
    public static void addListener(DALDEZOListener listener)
    {
        CoreImpl.instance().addListener(listener);
    }

    /**
     * 删除监听器
     * @param listener
     */
    public static void removeListener(DALDEZOListener listener)
    {
        CoreImpl.instance().removeListener(listener);
    }

    /**
     * 设置日志等级
     * @param level
     */
    public static void setDebugLevel(int level)
    {
        CoreImpl.instance().setDebugLevel(level);
    }

    /**
     * 清除接口
     */
    public static void onDestroy()
    {
        // Tears down only SIP. The services stay reachable afterwards.
        CoreImpl.instance().onDestroy();
    }

}
