package org.widget.passwordstronglevel;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Stand-in for the password strength checker (not served): watches the password field and shows
 * the strength of what is typed on the level view. Empty is no level; shorter than 6 characters,
 * or of one kind only (digits, lower case, upper case, other signs), is weak; two kinds medium;
 * three or more kinds strong.
 */
public class PasswordStrongLevelChecker implements TextWatcher {

    private static final int MIN_LENGTH = 6;
    private final PasswordStrongLevelView levelView;

    public PasswordStrongLevelChecker(Activity activity, EditText passwordEdit, PasswordStrongLevelView levelView) {
        this.levelView = levelView;
        passwordEdit.addTextChangedListener(this);
        levelView.setLevel(levelOf(passwordEdit.getText().toString()));
    }

    public static int levelOf(String password) {
        if (password == null || password.isEmpty()) {
            return PasswordStrongLevelView.LEVEL_NONE;
        }
        boolean digit = false, lower = false, upper = false, other = false;
        for (char c : password.toCharArray()) {
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else {
                other = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
        if (password.length() < MIN_LENGTH || kinds == 1) {
            return PasswordStrongLevelView.LEVEL_WEAK;
        }
        return kinds == 2 ? PasswordStrongLevelView.LEVEL_MEDIUM : PasswordStrongLevelView.LEVEL_STRONG;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        levelView.setLevel(levelOf(s.toString()));
    }
}
