package com.privavo.slboss;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.data.mode.NetworkConstants;
import com.privavo.slboss.common.data.mode.VolleyModule;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.module.main.Main;
import com.privavo.slboss.module.main.OrderStatisticsParents;
import com.privavo.slboss.module.splash.Welcome;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the server stand-in (stubs/server), started once
 * in-process on a free port and reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /** The seeded boss's login. */
    protected static final String BOSS_USER = "13800138000";
    protected static final String BOSS_PASSWORD = "888888";

    protected static ShopServer server;

    /** Volley requests of this test not yet answered and delivered. */
    private static AtomicInteger pending;

    @Before
    public void useServer() throws Exception {
        // The server is started once per test run on a free port (0 asks for one). It is reset to
        // its seed before every test.
        if (server == null) {
            server = ShopServer.start(0, "stubs/server/seed.json");
        }
        server.reset();
        // NetworkConstants holds static URLs that are set anew for each test. IMG_SERVE is built
        // from HOUGE_URL, so it must be set after it.
        NetworkConstants.HOUGE_URL = "http://127.0.0.1:" + server.port() + "/";
        NetworkConstants.IMG_SERVE = NetworkConstants.HOUGE_URL + "img/";
        // Each test gets a fresh counter, captured by the listener. A listener left on an earlier
        // queue therefore cannot change this test's count.
        final AtomicInteger count = new AtomicInteger();
        pending = count;
        // the queue of this test's App; REQUEST_FINISHED comes after the reply was handed on
        VolleyModule.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) {
                count.incrementAndGet();
            } else if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) {
                // REQUEST_FINISHED comes after delivery, so a count of 0 means every reply has
                // been handled.
                count.decrementAndGet();
            }
        });
    }

    /** Runs the main looper, sleeping a little between runs, until done holds (at most ~10 s). */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the main-looper tasks that are due, where replies are delivered. The sleep
            // gives the server and network threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until every request sent so far has been answered and handled. */
    protected static void settle() {
        // Only Volley requests already queued are waited for. One queued after this returns is
        // not.
        waitFor(() -> pending.get() == 0);
    }

    /** Runs a UserModule call and returns the message its handler got. */
    protected static Message call(Consumer<Handler> request) {
        final Message[] got = new Message[1];
        request.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles msg after dispatch, so a copy is kept. A later message
                // replaces the earlier one.
                got[0] = Message.obtain(msg);
            }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    /** Logs the seeded boss in through UserModule, as the login screen does. */
    protected static void logIn() {
        call(handler -> UserModule.getInstance().loginSend(handler, BOSS_USER, BOSS_PASSWORD));
        // An empty token after the call means the login did not succeed.
        assertFalse(App.getInstance().getToken().isEmpty());
    }

    /** Logs in, then starts the app: Welcome opens Main, whose requests are answered. */
    protected static Main startAtMain() {
        logIn();
        // Welcome must start Main next.
        Main main = next(Robolectric.buildActivity(Welcome.class).setup().get(), Main.class);
        settle();
        return main;
    }

    /** Starts at Main, taps its button and sets up the screen that opens, its first requests answered. */
    protected static <T extends Activity> T openFromMain(int button, Class<T> type) {
        Main main = startAtMain();
        main.findViewById(button).performClick();
        T screen = next(main, type);
        settle();
        return screen;
    }

    /** Main -> rl_count -> OrderStatisticsParents -> the screen of its entry, set up and settled. */
    protected static <T extends Activity> T openFromStatistics(int entry, Class<T> type) {
        OrderStatisticsParents parents = openFromMain(R.id.rl_count, OrderStatisticsParents.class);
        parents.findViewById(entry).performClick();
        T screen = next(parents, type);
        settle();
        return screen;
    }

    /** Sets up the activity from started next, which must be of the given class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the list, so each started screen can be
        // claimed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last shown dialog of the type, or null. */
    protected static <T extends Dialog> T latestDialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog back.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of the view with the id on the screen. */
    protected static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    /** The text of the view with the id inside the view. */
    protected static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    protected static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }
}
