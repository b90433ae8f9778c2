/*
 * Tracks the current user's author code and community code, keeping each both in memory and in
 * shared preferences so they survive restarts. The single instance registers itself with
 * DALDEZOCore on construction. Whenever the core reports a new role, currentRoleChange maps the
 * role's user type to a code and stores the role's community code.
 */
package com.garnevik.mobilephone.config;

import android.content.Context;
import android.text.TextUtils;

import com.daldezo.bean.api.JHRole;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.utils.StringUtils;

public class CurrentRoleHolder implements DALDEZOListener.CurrentRoleListener {
    public static CurrentRoleHolder instance;
    private Context context = AppApplication.getAppContext();
    /**
     * Defaults to 1, which is also the fallback when nothing has been persisted yet.
     */
    private int currentAuthor = 1;
    private int storedAuthor;
    private String commCode;

    public CurrentRoleHolder() {
        DALDEZOCore.addListener(this);
    }


    public static CurrentRoleHolder getInstance() {
        if (instance == null) {
            synchronized (CurrentRoleHolder.class) {
                if (instance == null) {
                    instance = new CurrentRoleHolder();
                }
            }
        }
        return instance;
    }

    public int getAuthor() {
        // The ternary yields storedAuthor in both branches, so the result is always the persisted
        // value, and currentAuthor only serves as the default on first run.
        storedAuthor = SharedPreUtils.getIntValue(context, "KEY_CURRENT_AUTHOR", currentAuthor);
        return currentAuthor == storedAuthor ? currentAuthor : storedAuthor;
    }

    public void setAuthor(int currentAuthor) {
        // Writes only when the value differs from what is stored, which avoids a redundant
        // preference write.
        if (currentAuthor != getAuthor()) {
            SharedPreUtils.putIntValue(context, "KEY_CURRENT_AUTHOR", currentAuthor);
        }
        this.currentAuthor = currentAuthor;
    }

    /**
     * Null or empty maps to 1, the same as the owner type; an unrecognized non-empty type matches
     * no branch and leaves the code unchanged.
     */
    public void setAuthorByRole(String roletype) {
        if (roletype == null || roletype.equals("")) {
            setAuthor(1);
        } else {
            if (roletype.equals("ROLE_OWNER_TYPE")) {//业主
                setAuthor(1);
            } else if (roletype.equals("ROLE_FAMILY_TYPE")) {//家属
                setAuthor(8);
            } else if (roletype.equals("ROLE_MANAGER_TYPE")) {//管家
                setAuthor(4);
            } else if (roletype.equals("ROLE_VILLA_TYPE")) {
                setAuthor(2);
            }
        }
    }

    private void setCommCode(String commCode) {
        if (!TextUtils.equals(this.commCode, commCode)) {
            SharedPreUtils.putStringValue(context, "commCode", commCode);
        }
        this.commCode = commCode;
    }

    public String getCommCode() {
        // Fills the field lazily from preferences; an empty stored value leaves it empty, so it is
        // read again on the next call.
        if (StringUtils.isEmpty(commCode)) {
            commCode = SharedPreUtils.getStringValue(context, "commCode", "");
        }
        return commCode;
    }

    @Override
    public void currentRoleChange(JHRole oldRole, JHRole newRole) {
        // A null new role is ignored, which keeps the previous code and community.
        if (newRole != null) {
            setAuthorByRole(newRole.getUserType());
            setCommCode(newRole.getCommCode());
        }
    }
}
