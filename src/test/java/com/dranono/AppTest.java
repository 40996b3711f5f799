/*
 * Provides the harness every screen test extends. Before each test it starts a local ApiServer
 * from the JSON data file on a free port and writes that server's URL into the app's SERVER_URL
 * preference. It also sends AsyncTask work to a PausedExecutorService, so background work runs
 * only when a test drains it. settle() drains that executor and the paused main looper in turns,
 * and the helpers (startApp, dashboard, next, click, pull, answerDialog) end by settling, so
 * assertions see finished results. serveData restarts the server on a new port with edited data
 * and rewrites the URL again; after each test the executor and server are stopped.
 */
package com.dranono;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranono.application.MyApplication;
import com.dranono.base.MainActivity;
import com.dranono.login.LoginActivity;
import com.dranono.splash.SplashActivity;
import com.dranono_sathi.R;
import com.utilities.PreferenceUtility;
import com.utilities.pushnotification.RegistrationIntentService;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.ApiServer;

/**
 * Runs the app under Robolectric against the stand-in server on 127.0.0.1, doing only the host's
 * part: starting the services and screens the app asks for, and letting time pass.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected ApiServer server;
    /**
     * Holds the queued AsyncTask work; nothing in it runs until runAll is called, here only
     * through settle.
     */
    protected PausedExecutorService executor;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app's crash handler ends the process; only the crash report test keeps it.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // A device always has an ANDROID_ID; Robolectric's has none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Static fields outlive a single test, so the session and year are reset before each one.
        MyApplication.sessionId = "";
        MyApplication.year = "";
        serve(new File("stubs/data/server-data.json"));
        executor = new PausedExecutorService();
        // Done last in setup, so every task the app submits from here on waits in the paused
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopHost() {
        // shutdownNow drops any tasks still queued, so none of them can run into the next test.
        executor.shutdownNow();
        server.stop();
    }

    private void serve(File data) throws IOException {
        server = new ApiServer(data);
        int port = server.start(0);
        PreferenceUtility.getInstance(app).saveString("SERVER_URL", "http://127.0.0.1:" + port + "/api/");
    }

    /** Restarts the stand-in with its data changed by edit. */
    protected void serveData(Consumer<JsonObject> edit) throws IOException {
        server.stop();
        // Reads the original data file afresh on each call, so edits from earlier calls never
        // build up.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/data/server-data.json").toPath()), "UTF-8")).getAsJsonObject();
        edit.accept(data);
        // The edited copy goes to a temp file that deleteOnExit removes when the JVM ends; serve
        // then points SERVER_URL at the new port.
        File file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        serve(file);
    }

    /** Runs background tasks and the main looper until both are quiet. */
    protected void settle() {
        // Runs at most 100 rounds, each running all queued tasks and then advancing the main
        // looper 20 ms so posted results and short delays fire. A round stops the loop only if it
        // ran nothing and a second runAll also finds nothing, since results on the looper may
        // queue new tasks. If work never stops, it returns after 100 rounds (2 s of looper time)
        // without failing.
        for (int i = 0; i < 100; i++) {
            int ran = executor.runAll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (ran == 0 && executor.runAll() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    /**
     * Polls up to 500 times, settling and sleeping 10 ms between checks. The real sleep gives
     * threads outside the paused executor time to finish. If the condition never holds it returns
     * quietly, and the caller's assertions report the failure.
     */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            settle();
            Thread.sleep(10);
        }
    }

    protected void passTime(long millis) {
        // Moves the looper clock forward first so delayed posts become due, then settles whatever
        // they started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** The splash from its start to the screen it opens, running the push registration. */
    protected Activity startApp(String senderId) throws InterruptedException {
        // 3 s of clock time lets the splash's delayed steps run before the registration service is
        // taken. A further second lets the splash act on the result.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        passTime(3000);
        runRegistration(senderId);
        passTime(1000);
        return splash;
    }

    protected void runRegistration(String senderId) throws InterruptedException {
        // Takes the next service the app started and adds the optional sender_id extra to the
        // intent the app itself built.
        Intent intent = shadowOf(app).getNextStartedService();
        if (senderId != null) {
            intent.putExtra("sender_id", senderId);
        }
        // The token is kept from before the run, so waitFor can end once registration stores a
        // different one. Waiting also ends as soon as any alert dialog exists, which covers the
        // failure path.
        final String token = PreferenceUtility.getInstance(app).getString("DEVICE_TOKEN", null);
        Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().startCommand(0, 1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                || !java.util.Objects.equals(token, PreferenceUtility.getInstance(app).getString("DEVICE_TOKEN", null)));
    }

    /** Opens the screen the given one started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) throws Exception {
        // Consumes the newest start intent and builds that activity class with the same intent, so
        // extras the screen reads are kept; if nothing was started, getComponent throws
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Logs in through the login screen by passport number (null: as a guest) and opens the dashboard. */
    protected MainActivity dashboard(String passportNumber) throws Exception {
        // A null passport clicks skip instead of filling the field; either way, next opens the
        // screen the login started and settles it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (passportNumber == null) {
            click(login, R.id.tv_skip);
        } else {
            ((TextView) login.findViewById(R.id.et_passport_number)).setText(passportNumber);
            click(login, R.id.btn_done);
        }
        return next(login);
    }

    protected Intent nextIntent(Activity from) {
        // Consumes the intent from the queue, so a second call returns the following one, or null.
        return shadowOf(from).getNextStartedActivity();
    }

    protected void click(View view) {
        // Settling after the click lets any requests or tasks it started finish before the caller
        // checks the screen.
        view.performClick();
        settle();
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** A pull to refresh on the list. */
    protected void pull(SwipeRefreshLayout layout) throws Exception {
        // setRefreshing(true) alone does not notify the listener, so the private mListener is read
        // by reflection and its onRefresh called to act as a finished pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        settle();
    }

    /** Scrolls to the end while offline: the list keeps its rows, without a loading row. */
    protected void failLoadMore(RecyclerView list) {
        // Removes the active network, scrolls to the last row to start a load, and checks the row
        // count is unchanged. It then restores the saved network and scrolls back to the top
        // before the caller scrolls again.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        int count = list.getAdapter().getItemCount();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list.scrollToPosition(count - 1);
        settle();
        assertEquals(count, list.getAdapter().getItemCount());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        list.scrollToPosition(0);
        settle();
    }

    /** Binds a shown row twice more before its background tasks run; counts the children of its part. */
    @SuppressWarnings("unchecked")
    protected int childrenAfterRebinding(RecyclerView list, int position, int id) {
        // item shows the row and settle lets its first bind finish. Both extra binds then run back
        // to back before settle, so their background tasks complete only after both binds. The
        // child count is taken after all of that work.
        item(list, position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        list.getAdapter().bindViewHolder(holder, position);
        list.getAdapter().bindViewHolder(holder, position);
        settle();
        return ((ViewGroup) holder.itemView.findViewById(id)).getChildCount();
    }

    protected static View item(RecyclerView list, int position) {
        // Only the looper is idled, so the row is laid out but any background work its bind
        // started stays queued. If the position is not laid out, findViewHolderForAdapterPosition
        // returns null and this throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog was ever shown or the latest one is no longer showing.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    protected void answerDialog(int button) {
        // Takes one of the DialogInterface.BUTTON_* constants and clicks it on the newest dialog;
        // this throws if no dialog exists.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    /** The visible texts under a view, in order. */
    protected static List<String> texts(View view) {
        // Depth first: a view that is not visible gives nothing and hides its whole subtree. A
        // TextView gives its text, or its hint in brackets when empty; for example, an empty field
        // with hint Name gives [Name]. Children follow their parent in child order.
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString());
            } else if (text.getHint() != null) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
