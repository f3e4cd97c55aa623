package com.sellemex.tuimeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellemex.tuimeng.entity.TaskEntity;
import com.sellemex.tuimeng.entity.UserInfoEntity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, which the first test starts on a
 * free port; every test begins with the server's seed state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		server.reset();
		System.setProperty("tuimeng.server", server.url());
	}

	/** Points the app at a port where nothing answers, as when the network or the server is down. */
	protected static void serverDown() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("tuimeng.server", "http://127.0.0.1:" + socket.getLocalPort());
		}
	}

	/** Runs the main looper until cond holds: answers and timers come from other threads. */
	protected static void waitFor(String what, Callable<Boolean> cond) throws Exception {
		long end = System.nanoTime() + 15_000_000_000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Lets the app's requests in flight finish. */
	protected static void settle(long millis) throws Exception {
		long end = System.nanoTime() + millis * 1_000_000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the screen that from starts, checks it is the expected one and starts it. */
	protected static <T extends Activity> T next(final Activity from, Class<T> screen) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor("a screen started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return start(screen, started[0]);
	}

	/** A member whose login has been stored, as after a login and a restart. */
	protected static void loginAs(String uid) throws Exception {
		AppContext.config.uid = uid;
		U.daoConfig.createOrUpdate(AppContext.config);
		JsonObject info = get("/apinew.php?m=User&a=e_point_userinfo&user_id=" + uid);
		AppContext.mUserInfoEntity = new Gson().fromJson(info.get("user_info"), UserInfoEntity.class);
	}

	/** Asks the server directly, as another client would. */
	protected static JsonObject get(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(server.url() + pathAndQuery).openStream()) {
			return JsonParser.parseString(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next())
					.getAsJsonObject();
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		return ((TextView) view).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Waits for the text of the view id, in an activity or under a view. */
	protected static void waitForText(final Object in, final int id, final String expected) throws Exception {
		waitFor("the text " + expected, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(in instanceof Activity ? text((Activity) in, id) : text((View) in, id));
			}
		});
	}

	protected static void waitForToast(final String expected) throws Exception {
		waitFor("the toast " + expected, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(toast());
			}
		});
	}

	protected static void waitForFinish(final Activity activity) throws Exception {
		waitFor(activity.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Waits for the home pager's list that shows the tasks of the column and returns it. */
	protected static ListView taskList(final Activity main, final String column) throws Exception {
		final ListView[] found = new ListView[1];
		waitFor("the tasks of " + column, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				found[0] = findTaskList((ViewGroup) main.findViewById(R.id.pager), column);
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The 首页 list once its banner and the tasks of the seed's region (five of six) have come. */
	protected static ListView homeList(Activity main) throws Exception {
		final ListView home = taskList(main, "首页");
		waitFor("the home list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.getHeaderViewsCount() == 1 && tasks(home).size() == 5;
			}
		});
		return home;
	}

	private static ListView findTaskList(ViewGroup group, String column) {
		for (int i = 0; group != null && i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ListView) {
				ListView list = (ListView) child;
				int first = list.getHeaderViewsCount();
				if (list.getAdapter() != null && list.getAdapter().getCount() > first
						&& column.equals(((TaskEntity) list.getAdapter().getItem(first)).column_name)) {
					return list;
				}
			} else if (child instanceof ViewGroup) {
				ListView list = findTaskList((ViewGroup) child, column);
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	/** A finger dragged down the view from its top, as pulling a list down to refresh. */
	protected static void pullDown(View view) {
		drag(view, 10, 500);
	}

	protected static void drag(View view, float fromY, float toY) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** The tasks a list shows, below its header. */
	protected static List<TaskEntity> tasks(ListView list) {
		List<TaskEntity> tasks = new ArrayList<TaskEntity>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			tasks.add((TaskEntity) list.getAdapter().getItem(i));
		}
		return tasks;
	}

	protected static String ids(List<TaskEntity> tasks) {
		StringBuilder ids = new StringBuilder();
		for (TaskEntity task : tasks) {
			ids.append(ids.length() == 0 ? "" : " ").append(task.encrypt_id);
		}
		return ids.toString();
	}

	/** The screen's name and every text it shows, as a line. */
	protected static String show(Activity activity) {
		StringBuilder texts = new StringBuilder(activity.getClass().getSimpleName() + ":");
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println(texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
