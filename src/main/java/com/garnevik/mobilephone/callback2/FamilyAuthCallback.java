/*
 * Contract for authorizing a person by name and phone; FamilyAuthorizer implements it.
 */
package com.garnevik.mobilephone.callback2;

import android.content.Context;

public interface FamilyAuthCallback {
    void authorizeOwner(Context context, String accountName, String accountPhone);
}
