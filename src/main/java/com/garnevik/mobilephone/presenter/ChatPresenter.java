/*
 * Loads chat history pages through a MessageStore model, which is built with this presenter as its
 * listener. Pages come back through the two-argument loadChatHistory and go to the view.
 * findMessage is synchronous and returns what the model's saveMessage gives.
 */
package com.garnevik.mobilephone.presenter;

import android.content.Context;

import com.garnevik.mobilephone.model.MessageDef;
import com.garnevik.mobilephone.mvp.contract.ChatHistoryContract;
import com.garnevik.mobilephone.callback2.MessageCallback;
import com.garnevik.mobilephone.presenter.impl.MessageStore;
import com.garnevik.mobilephone.mvpbase.BasePresenter;

import java.util.List;

import javax.inject.Inject;

public class ChatPresenter extends BasePresenter<ChatHistoryContract.View> implements ChatHistoryContract.Presenter {

    private final MessageCallback model;

    @Inject
    public ChatPresenter() {
        model = new MessageStore(this);
    }

    /**
     * size and offset are passed through unchanged for paging, together with the role code that
     * selects the conversation.
     */
    public void loadChatHistory(Context context, int size, int offset, String roleCode) {
        model.queryMessages(context, size, offset, roleCode);
    }

    @Override
    public void loadChatHistory(int page, List<MessageDef> message) {
        // Unlike the other presenters here, this one forwards without checking whether view is
        // null.
        view.chatHistory(page, message);
    }

    public MessageDef findMessage(String order, String currentRoldCode, String roleCode) {
        // Whatever saveMessage returns, including null, is handed straight back to the caller.
        MessageDef message = model.saveMessage(order, currentRoldCode, roleCode);
        return message;
    }


}
