/*
 * Declares the chat history MVP pair: the presenter loads with a limit and a MessageDef list, and
 * the view receives an error code together with the messages.
 */
package com.garnevik.mobilephone.mvp.contract;

import com.garnevik.mobilephone.model.MessageDef;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.mvpbase.MvpView;

import java.util.List;

public interface ChatHistoryContract {
    interface View extends MvpView {
        void chatHistory(int errorCode,List<MessageDef> messageDef);//聊天记录
    }

    interface Presenter extends MvpPresenter<View> {
        void loadChatHistory(int limit, List<MessageDef> messageDef);//加载历史数据
    }
}
