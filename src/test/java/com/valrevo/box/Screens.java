package com.valrevo.box;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.luck.picture.lib.utils.DoubleUtils;
import com.valrevo.box.activity.MainActivity;
import com.valrevo.box.bean.LoginBean;
import com.valrevo.box.manager.ApkInstallUpdataManage;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.manager.DownloadManage;
import com.valrevo.box.mvp.presenter.InitAppPresenter;
import com.valrevo.box.utils.MyAppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import boxstub.BoxServer;

/**
 * Test helper: the box server stand-in with fresh state, a player logged in as the start's token login does it,
 * screens opened as the app opens them, and waits until the IO threads' replies have been handled.
 */
public final class Screens {

    private Screens() {
    }

    /** The stand-in running with its seed state, and the app logged out. */
    public static void fresh() {
        BoxServer.start();
        BoxServer.reset();
        DataManager.getInstance().clear();
    }

    /**
     * No downloads yet, as in a new process. Robolectric makes a new Application for each test but keeps static
     * state, so the download manager's tasks, records and listeners, the games kept for install or update,
     * MyAppUtils' context and FileProvider's cached folders (an earlier test's) are set back.
     */
    public static void freshDownloads() {
        DownloadManage.getInstance().removeAllDownloadCallback();
        DownloadManage.getInstance().pauseAllDownload();
        DownloadManage.getInstance().setDownloadInfoHashMap(new HashMap<>());
        ApkInstallUpdataManage.getInstance().getGameInfoHashMap().clear();
        try {
            Field context = MyAppUtils.class.getDeclaredField("context");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new event bus (RxBus) for the test: the activities of earlier tests are never destroyed here, so on the old
     * bus they would still hear the events this test's screens post, and answer with requests and toasts of their own.
     */
    public static void newEventBus() {
        try {
            Field bus = RxBus.class.getDeclaredField("sBus");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The picture selector takes a tap within 600 ms of its last opening for a double tap (DoubleUtils, on
     * SystemClock, which restarts in each test): this sets its last opening long past, as a person's pause would.
     */
    public static void pictureSelectorRested() {
        try {
            Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in with a seed token as InitAppPresenter.checkLogin does at start: /auth/login/token, then /user/info. */
    public static void logIn(String token) {
        DataManager.getInstance().setLoginInfo(login(token));
        InitAppPresenter presenter = new InitAppPresenter();
        presenter.attachView(null);
        presenter.checkLogin();
        waitFor(() -> DataManager.getInstance().getUserInfo().getId() != null);
    }

    /** A stored LoginBean as the login screens keep it. */
    public static LoginBean login(String token) {
        return new Gson().fromJson("{\"code\":0,\"data\":{\"token\":\"" + token
                + "\",\"user\":{\"id\":\"10001\",\"username\":\"player01\"}}}", LoginBean.class);
    }

    /** MainActivity as the launch screen starts it, on the home tab. */
    public static MainActivity main() {
        return open(MainActivity.class, null);
    }

    /** Creates, starts and resumes the activity with the intent (or a plain one), then waits for its replies. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent == null
                ? new Intent(RuntimeEnvironment.getApplication(), type) : intent).setup().get();
        idle();
        return activity;
    }

    /** A new activity made from this one's saved state, as the system brings a screen back after its process ended. */
    public static Activity restore(Activity activity) {
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        Activity restored = Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
        idle();
        return restored;
    }

    /** Opens the activity that the given one started last; fails if it started none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view with this id in the activity's window (popups included), then waits. */
    public static View click(Activity activity, int id) {
        View view = activity.getWindow().getDecorView().findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
        return view;
    }

    /** Brings the row at this adapter position of the list into view and clicks it (viewId 0) or its view viewId, then waits. */
    public static View clickRow(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, row);
        View view = viewId == 0 ? row.itemView : row.itemView.findViewById(viewId);
        view.performClick();
        idle();
        return view;
    }

    /** Hands the result that the started activity set (as it finished or was left) back to the one that started it, then waits. */
    public static void result(Activity from, Activity started) {
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle();
    }

    /** Lets this much time pass on the main looper (delayed posts run), then waits. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    /** Clicks the text view showing exactly this text, then waits. */
    public static View clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        idle();
        return view;
    }

    /** Clicks the list item (the RecyclerView row) that holds the text view showing exactly this text, then waits. */
    public static View clickItem(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
        return view;
    }

    /** Finishes the activity that `from` started for a result and hands its result back to `from`, then waits. */
    public static void returnTo(Activity from, Activity next) {
        next.finish();
        shadowOf(from).receiveResult(next.getIntent(), shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        idle();
    }

    /** The text of the TextView with this id in the activity's window (popups included). */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first TextView under root that shows exactly this text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list (the RecyclerView child, the innermost one) that shows exactly this text; fails if none. */
    public static View row(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no row shows " + text, view);
        while (!(view.getParent() instanceof RecyclerView)) {
            assertTrue("no list row holds " + text, view.getParent() instanceof View);
            view = (View) view.getParent();
        }
        return view;
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the main looper until it has nothing due and no RxJava IO thread is working, three checks in a row
     * (at most 10 s), so that requests sent have been answered and their results handled.
     */
    public static void idle() {
        long end = System.currentTimeMillis() + 10_000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
            quiet = ioBusy() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
    }

    /** Idles until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            sleep();
        }
    }

    private static boolean ioBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("RxCachedThreadScheduler") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
