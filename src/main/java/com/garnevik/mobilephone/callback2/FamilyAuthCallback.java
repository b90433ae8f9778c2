package com.garnevik.mobilephone.callback2;

import android.content.Context;

public interface FamilyAuthCallback {
    void authorizeOwner2(Context context, String accountName, String accountPhone);
}
