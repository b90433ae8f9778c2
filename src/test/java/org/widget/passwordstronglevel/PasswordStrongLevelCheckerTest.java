/*
 * Wires a checker to an EditText and a level view. It then sets texts and reads the level the view
 * holds after each change.
 */
package org.widget.passwordstronglevel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The strength shown follows what is typed: empty none; short or one kind of character weak; two
 * kinds medium; three or more strong.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordStrongLevelCheckerTest {

    @Test
    public void levelFollowsTheTypedPassword() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText passwordEdit = new EditText(activity);
        PasswordStrongLevelView levelView = new PasswordStrongLevelView(activity);
        // The checker is not kept. It must update the view from changes to the text, so each
        // setText below moves the level at once.
        new PasswordStrongLevelChecker(activity, passwordEdit, levelView);

        assertEquals(PasswordStrongLevelView.LEVEL_NONE, levelView.getLevel());
        // Three characters of two kinds still count as weak, because length is checked too.
        passwordEdit.setText("ab1");
        assertEquals(PasswordStrongLevelView.LEVEL_WEAK, levelView.getLevel());
        passwordEdit.setText("12345678");
        assertEquals(PasswordStrongLevelView.LEVEL_WEAK, levelView.getLevel());
        // Eight characters of letters and digits give medium.
        passwordEdit.setText("abc12345");
        assertEquals(PasswordStrongLevelView.LEVEL_MEDIUM, levelView.getLevel());
        // Seven characters with lower case, upper case, digits and a symbol give strong, so seven
        // is long enough.
        passwordEdit.setText("abC123#");
        assertEquals(PasswordStrongLevelView.LEVEL_STRONG, levelView.getLevel());
        passwordEdit.setText("");
        assertEquals(PasswordStrongLevelView.LEVEL_NONE, levelView.getLevel());
    }
}
