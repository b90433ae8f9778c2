/*
 * Registers a new account through the SDK, then attaches a view to PasswordPresenter and runs a
 * retrieve, a modify with the old password and a modify with the retrieved one. Each step waits
 * for one more result before the next starts, so results arrive in a known order. The final list
 * shows that each result reached its own view method, with codes 1, -1 and 1.
 */
package com.garnevik.mobilephone.mvp.presenter.impl;

import static org.junit.Assert.assertEquals;

import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.JHCallback;
import com.garnevik.mobilephone.TestSupport;
import com.garnevik.mobilephone.mvp.contract.PasswordContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordPresenterTest {

    private static final String ACCOUNT = "13700001717";

    /**
     * Filled by the registration callback and by both view methods, in the order the callbacks
     * arrive.
     */
    private final List<String> results = new ArrayList<>();

    @Test
    public void aRetrieveAndAModifyEachReachTheirOwnHandler() throws Exception {
        // the SDK keeps one core per process: start a fresh one, as JhServer does
        TestSupport.freshProcess();
        // The core is initialised on the fresh process before getUserService is used.
        DALDEZOCore.init(RuntimeEnvironment.getApplication(), "client-1");
        DALDEZOCore.getUserService().registeredAccount(ACCOUNT, "first123", new JHCallback<String>() {
            @Override
            public void onSuccess(String s) {
                results.add("registered");
            }

            @Override
            public void onFailure(int code, String message) {
                results.add("register failed " + message);
            }
        });
        waitFor(1);
        // The registration entry is removed so the presenter's results are counted from zero.
        assertEquals("registered", results.remove(0));

        // as ResetActivity uses the presenter that Dagger builds
        PasswordPresenter presenter = new PasswordPresenter();
        presenter.attachView(new PasswordContract.View() {
            @Override
            public void modifyPasswordResualt(int errorCode, String message) {
                results.add("modify " + errorCode);
            }

            @Override
            public void retrievePasswordResualt(int errorCode, String message) {
                results.add("retrieve " + errorCode);
            }
        });
        // onAction is the retrieve path here, as the expected "retrieve 1" shows, and sets the
        // password to second123.
        presenter.onAction(ACCOUNT, "second123");
        waitFor(1);
        // first123 is no longer the password after the retrieve, so this modify is expected to
        // report -1.
        presenter.modifyPassword(ACCOUNT, "first123", "third123");
        waitFor(2);
        // With the password set by the retrieve the same modify succeeds and reports 1.
        presenter.modifyPassword(ACCOUNT, "second123", "third123");
        waitFor(3);
        assertEquals("[retrieve 1, modify -1, modify 1]", results.toString());
    }

    /**
     * Waits until the list holds at least count entries, so each call adds one to the count it
     * waits for.
     */
    private void waitFor(int count) throws Exception {
        TestSupport.waitFor(() -> results.size() >= count);
    }
}
