package com.drasarel.xiaoanbao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.init.RealmHelper;

import io.github.ralvinia.libnetwork.ApiFactory;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in for each test and points the app at it; helpers to wait for the
 * app's asynchronous work and to follow the activities it starts.
 */
public abstract class AppTestSupport {
    /** One server for all tests, so that the app's singletons keep a live address. */
    protected static StandInServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            System.setProperty(ApiFactory.BASE_URL_PROPERTY, server.url());
        }
        server.reset();
        // The last test's screens may still have answers on their way; they land before this one begins.
        settle();
        org.robolectric.shadows.ShadowToast.reset();
    }

    /**
     * Runs the main looper until the condition holds, for up to ten seconds of real time; its
     * clock moves on with the real one, as on a phone.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idleFor(20);
        }
    }

    /** Waits until the stand-in has been idle a while and its answers have reached the screen, as a user would before a tap. */
    public static void settle() {
        waitUntil(() -> server.quietFor(250));
    }

    /** Lets the main looper's clock run on, and its due work run. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Logs in as the seed account with that mobile number, as LoginActivity stores it. */
    public static AccountEntity storeAccount(String mobile, String id, String token) {
        AccountEntity account = new AccountEntity();
        account.setId(id);
        account.setUsername(mobile);
        account.setMobile(mobile);
        account.setToken(token);
        RealmHelper.getInstance().insertAccount(account);
        return account;
    }

    /** The activity started last by that one, created and resumed as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("no activity started by " + from);
        }
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next);
        return controller.setup().get();
    }

    /** The code the SMS stand-in last "sent" to that number. */
    public static String smsCode(String mobile) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.startsWith("code for " + mobile + ": ")) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** Fails unless the control is shown and laid out with its centre inside its window, where a finger can reach it. */
    public static void assertReachable(View control) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        int x = at[0] + control.getWidth() / 2;
        int y = at[1] + control.getHeight() / 2;
        View window = control.getRootView();
        if (!control.isShown() || control.getWidth() <= 0 || control.getHeight() <= 0
                || x < 0 || y < 0 || x >= window.getWidth() || y >= window.getHeight()) {
            throw new AssertionError("out of reach: " + control + " " + control.getWidth() + "x" + control.getHeight()
                    + " at " + at[0] + "," + at[1] + " in " + window.getWidth() + "x" + window.getHeight());
        }
    }

    /** Taps a control that a finger can reach. */
    public static void tap(View control) {
        // A finger first scrolls it into view, where a scrolling parent lets it.
        control.requestRectangleOnScreen(new android.graphics.Rect(0, 0, control.getWidth(), control.getHeight()), true);
        assertReachable(control);
        control.performClick();
    }

    /** Taps the row at that adapter position, as a finger would. */
    public static void tapItem(RecyclerView list, int adapterPosition) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(adapterPosition) != null);
        View row = list.findViewHolderForAdapterPosition(adapterPosition).itemView;
        assertReachable(row);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's data once it holds count rows. */
    public static java.util.List<?> waitForRows(RecyclerView list, int count) {
        waitUntil(() -> list.getAdapter() != null
                && ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count);
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** A JSON array of count rows made from that one, each "%d" in it the row's number from 1. */
    public static String rows(int count, String row) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            out.append(i > 1 ? "," : "").append(row.replace("%d", String.valueOf(i)));
        }
        return out.append("]").toString();
    }

    /**
     * Scrolls to the list's load-more row, waits for it to show the failure of that failing call,
     * lets the call through again and taps the row to retry.
     */
    public static void retryFailedLoadMore(RecyclerView list, String failing) {
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        waitUntil(() -> list.findViewHolderForAdapterPosition(last) != null && list.findViewHolderForAdapterPosition(last)
                .itemView.findViewById(R.id.load_more_load_fail_view).getVisibility() == View.VISIBLE);
        server.fail(failing, false);
        tapItem(list, last);
    }

    /** Pulls the screen's list down to refresh, and waits until the spinner has stopped. */
    public static void pullToRefresh(View screen, Runnable onRefresh) {
        android.support.v4.widget.SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeLayout);
        swipe.setRefreshing(true);
        onRefresh.run();
        waitUntil(() -> !swipe.isRefreshing());
    }

    /** Taps the slide at that position of the banner under root. */
    public static void tapBanner(View root, int position) {
        android.support.v4.view.ViewPager slides = find(find(root, io.github.ralvinia.libwidget.banner.Banner.class), android.support.v4.view.ViewPager.class);
        waitUntil(() -> slides.getAdapter() != null && slides.getAdapter().getCount() > position);
        slides.setCurrentItem(position);
        idleFor(100);
        for (int i = 0; i < slides.getChildCount(); i++) {
            if (slides.getChildAt(i).getLeft() == slides.getScrollX()) {
                slides.getChildAt(i).performClick();
            }
        }
    }

    /** Clicks the view of that id in the row at that adapter position. */
    public static void clickInRow(RecyclerView list, int adapterPosition, int viewId) {
        settle();
        waitUntil(() -> list.findViewHolderForAdapterPosition(adapterPosition) != null);
        list.findViewHolderForAdapterPosition(adapterPosition).itemView.findViewById(viewId).performClick();
    }

    /** Taps a confirm button during its countdown, and checks it still reads 已确认 once the countdown would have run out. */
    public static void confirmBeforeTheCountdownEnds(TextView action) {
        waitUntil(() -> action.getText().toString().startsWith("确认("));
        tap(action);
        waitUntil(() -> "已确认".contentEquals(action.getText()));
        long end = System.currentTimeMillis() + 3500;
        waitUntil(() -> System.currentTimeMillis() > end);
        org.junit.Assert.assertEquals("已确认", action.getText().toString());
    }

    /** Waits for the toast with that text. */
    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the main screen for the stored account, as the login hands over to it. */
    public static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ((com.flyco.tablayout.CommonTabLayout) main.findViewById(R.id.tl_bottom)).getCurrentTab() == 1);
        return main;
    }

    /** Opens a fragment in EmptyFragmentActivity, as openFragmentByJump does. */
    public static com.drasarel.xiaoanbao.init.EmptyFragmentActivity openHosted(Class<?> fragment,
            io.github.ralvinia.libwidget.appbase.FragmentDataEntity data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.drasarel.xiaoanbao.init.EmptyFragmentActivity.class)
                .putExtra(com.drasarel.xiaoanbao.init.EmptyFragmentActivity.ARG_FRAGMENT, fragment.getName())
                .putExtra(com.drasarel.xiaoanbao.init.EmptyFragmentActivity.ARG_TITLEBAR, true);
        if (data != null) {
            intent.putExtra("ARG_0", data);
        }
        return Robolectric.buildActivity(com.drasarel.xiaoanbao.init.EmptyFragmentActivity.class, intent).setup().get();
    }

    /** The fragment that the screen EmptyFragmentActivity hosts. */
    @SuppressWarnings("unchecked")
    public static <T extends android.support.v4.app.Fragment> T hosted(Activity activity) {
        return (T) ((com.drasarel.xiaoanbao.init.EmptyFragmentActivity) activity).getFragment();
    }

    /** The first view of that type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A small PNG written under that name in the app's cache, as a picked photo. */
    public static java.io.File picture(String name) throws java.io.IOException {
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Taps an attachment screen's add-picture cell and answers the file picker with a new picture of that name. */
    public static void pickPicture(Activity attachScreen, RecyclerView pictures, String name) throws java.io.IOException {
        java.io.File picture = picture(name);
        clickInRow(pictures, 0, R.id.iv);
        Intent pick = shadowOf(attachScreen).getNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals(com.vincent.filepicker.activity.ImagePickActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<com.vincent.filepicker.filter.entity.ImageFile> picked = new ArrayList<>();
        picked.add(new com.vincent.filepicker.filter.entity.ImageFile(picture.getAbsolutePath(), name));
        shadowOf(attachScreen).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", picked));
        waitForRows(pictures, 2);
    }

    /** The check box labelled text under root, or null. */
    public static android.widget.CheckBox box(View root, String text) {
        if (root instanceof android.widget.CheckBox && text.contentEquals(((android.widget.CheckBox) root).getText())) {
            return (android.widget.CheckBox) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.CheckBox found = box(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the form's recipient chooser, checks those names in every class and sends them back. */
    public static void chooseRecipients(com.drasarel.xiaoanbao.init.EmptyFragmentActivity screen, View form, String... names) {
        form.findViewById(R.id.ll4).performClick();
        idleFor(100);
        com.drasarel.xiaoanbao.ui.classroom.homework.ChooseStudentFragment2 chooser = (com.drasarel.xiaoanbao.ui.classroom.homework.ChooseStudentFragment2) screen.getSupportFragmentManager().findFragmentByTag("ChooseStudentFragment2");
        ViewGroup blocks = chooser.getView().findViewById(R.id.ll_school);
        waitUntil(() -> blocks.getChildCount() > 0);
        for (int i = 0; i < blocks.getChildCount(); i++) {
            blocks.getChildAt(i).findViewById(R.id.tv_action1).performClick();
        }
        for (String name : names) {
            waitUntil(() -> box(blocks, name) != null);
            box(blocks, name).setChecked(true);
        }
        tap(chooser.getView().findViewById(R.id.btn_publish));
        idleFor(100);
    }

    /** The texts of the visible TextViews under view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
