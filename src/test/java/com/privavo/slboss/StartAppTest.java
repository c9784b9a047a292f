/*
 * Launches Welcome with no saved login and checks that it hands off to HouGeLogin and finishes. It
 * then builds HouGeLogin from the intent Welcome started and lets ServerTest's settle() run. The
 * login window's view tree is printed as text so the first screen can be read in the test output.
 * Finally it checks the username and password fields and the login button.
 */
package com.privavo.slboss;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.privavo.slboss.module.login.HouGeLogin;
import com.privavo.slboss.module.splash.Welcome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher, Welcome, and prints what the first screen shows.
 * The README's start command runs this class, against the server stand-in.
 */
public class StartAppTest extends ServerTest {

    @Test
    public void startsAtLoginWithoutSavedLogin() {
        // setup() runs create, start and resume, so Welcome has already chosen its next screen and
        // the shadow has recorded that intent.
        ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class).setup();
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        // If Welcome started nothing, next is null and this line throws rather than failing the
        // assertion.
        assertEquals(HouGeLogin.class.getName(), next.getComponent().getClassName());

        HouGeLogin login = Robolectric.buildActivity(HouGeLogin.class, next).setup().get();
        settle();
        assertTrue(welcome.get().isFinishing());
        StringBuilder shown = new StringBuilder();
        collect(login.getWindow().getDecorView(), shown);
        System.out.println("First screen: " + login.getClass().getSimpleName() + "\n" + shown);
        assertTrue(login.findViewById(R.id.username) instanceof EditText);
        assertTrue(login.findViewById(R.id.password) instanceof EditText);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login).getVisibility());
    }

    private static void collect(View view, StringBuilder out) {
        // An INVISIBLE or GONE view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so an unfilled EditText prints its placeholder
            // marked "[field]". A view with neither text nor hint prints nothing.
            CharSequence value = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (value != null && value.length() > 0) {
                out.append(view instanceof EditText ? "  [field] " : "  ").append(value).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
