/*
 * Checks the main screen's side menu, the personal centre with its online-task screen, and the
 * ranking, each against member data held by the test server. Each test logs in, starts a screen,
 * then reads its views or clicks them and checks the intent that the shadow activity records as
 * started. The private helpers build on each other: list unwraps the pull-to-refresh view, header
 * waits for the account header and returns it, and rows flattens the task rows into one string
 * that waitForRows compares. member edits the server's data in place, so a later pull or reload
 * sees the change.
 */
package com.sellemex.tuimeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sellemex.tuimeng.activity.ChangeCashActivity;
import com.sellemex.tuimeng.activity.ChangeGiftActivity;
import com.sellemex.tuimeng.activity.InviteFriendActivity;
import com.sellemex.tuimeng.activity.LoginActivity;
import com.sellemex.tuimeng.activity.MainActivity;
import com.sellemex.tuimeng.activity.PersonInfoActivity;
import com.sellemex.tuimeng.activity.PersonalActivity;
import com.sellemex.tuimeng.activity.PersonalActivityTask;
import com.sellemex.tuimeng.activity.RankActivity;
import com.sellemex.tuimeng.activity.Setting;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** The side menu, the personal centre with its online tasks, and the ranking. */
public class MenuTest extends AppTest {

	@Test
	public void theMenuShowsTheMembersAccountWithItsGradeAndTheVersion() throws Exception {
		// Two members are logged in one after the other, each with a fresh main screen, so the
		// grade text and badge are checked for two different grades in one run.
		loginAs("1001");
		MainActivity main = openMenu(start(MainActivity.class));
		waitForText(main, R.id.layout_personal_info, "会员甲(138****5678)");
		assertEquals("高级用户", text(main, R.id.tv_personal_usertype));
		assertEquals(R.drawable.personal_golden_image, resource(
				((ImageView) main.findViewById(R.id.tv_personal_usertype_image)).getDrawable()));
		assertEquals("￥120.00", text(main, R.id.tv2_money));
		assertEquals("356.50", text(main, R.id.tv_all_money));
		assertEquals("12.30", text(main, R.id.tv1_money));
		assertEquals("V1.0.0", text(main, R.id.tv_updateversion1));
		assertTrue(main.findViewById(R.id.layout_personal_info).isShown());
		// The login prompt and the account block are expected to be exclusive: logged in, only the
		// account block shows.
		assertFalse(main.findViewById(R.id.layout_login).isShown());

		loginAs("1002");
		MainActivity other = openMenu(start(MainActivity.class));
		waitForText(other, R.id.layout_personal_info, "小明(139****5678)");
		assertEquals("普通用户", text(other, R.id.tv_personal_usertype));
		assertEquals(R.drawable.personal_low_level_image, resource(
				((ImageView) other.findViewById(R.id.tv_personal_usertype_image)).getDrawable()));
	}

	@Test
	public void loggedOutTheMenuPromptsALoginAndItsEntriesOpenLoginButTheRanking() throws Exception {
		final MainActivity main = openMenu(start(MainActivity.class));
		waitFor("the login prompt", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.findViewById(R.id.layout_login).isShown();
			}
		});
		// Checked as GONE rather than only not shown, because isShown would also be false if the
		// menu itself were hidden.
		assertEquals(View.GONE, main.findViewById(R.id.layout_personal_info).getVisibility());
		// Every entry in this array is expected to divert to login with login_type person, the
		// action bar's right button included.
		int[] entries = {R.id.tv_personal_gift, R.id.tv_personal_invite, R.id.tv_common_actionbar_right,
				R.id.layout_personal_cash1, R.id.layout_personal_info, R.id.layout_personal_task, R.id.layout_setting};
		for (int entry : entries) {
			assertEquals("person", opens(main, entry, LoginActivity.class).getStringExtra("login_type"));
		}
		// The ranking is the one entry that opens its own screen even when logged out.
		opens(main, R.id.layout_Rank, RankActivity.class);
	}

	@Test
	public void aMainScreenThatIsGoneNoLongerListensForTheMenu() throws Exception {
		// setup takes the activity through create, start and resume, after which a receiver for
		// the menu action must be registered on the application.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent open = new Intent("cn.abel.action.broadcast");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(open));
		// After destroy, no receiver for that action may remain registered.
		main.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(open));
	}

	@Test
	public void loggedInTheMenuEntriesOpenTheirScreensAndBackOnceOnlyWarns() throws Exception {
		loginAs("1001");
		MainActivity main = openMenu(start(MainActivity.class));
		opens(main, R.id.tv_personal_gift, ChangeGiftActivity.class);
		opens(main, R.id.tv_personal_invite, InviteFriendActivity.class);
		opens(main, R.id.layout_personal_cash1, ChangeCashActivity.class);
		opens(main, R.id.layout_personal_info, PersonInfoActivity.class);
		opens(main, R.id.layout_personal_task, PersonalActivityTask.class);
		opens(main, R.id.layout_setting, Setting.class);
		opens(main, R.id.layout_Rank, RankActivity.class);
		// Logged in, the right action-bar button only shows a toast; a null from
		// getNextStartedActivity proves that no intent was queued.
		click(main, R.id.tv_common_actionbar_right);
		assertEquals("待确认", toast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// onKeyDown returns true, so the first back press is consumed: it only shows the hint
		// toast and must not finish the activity.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void thePersonalCentreShowsTheAccountAndTheTasksOfEachTab() throws Exception {
		loginAs("1001");
		MainActivity main = start(MainActivity.class);
		// The personal centre is reached through the HOME fragment's first action-bar image, so
		// the fragment's view is searched rather than the activity's.
		main.getSupportFragmentManager().findFragmentByTag("HOME").getView()
				.findViewById(R.id.common_action_bar_image_one).performClick();
		PersonalActivity personal = next(main, PersonalActivity.class);
		ListView list = list(personal, R.id.lv_gift);
		View header = header(list, "会员甲(138****5678)");
		assertEquals("高级用户", text(header, R.id.tv_personal_usertype));
		assertEquals("￥120.00", text(header, R.id.tv_personal_totalmoney));
		assertEquals("356.50", text(header, R.id.tv_all_money));
		assertEquals("12.30", text(header, R.id.tv1_money));
		// Before any tab is tapped, the list holds the in-progress tab's single task row.
		assertEquals("新春红包大派送 累计点击：12 累计奖金：￥1.80", rows(list));

		// The tabs live in the list header, and tapping one reloads the rows later, hence
		// waitForRows instead of rows.
		header.findViewById(R.id.task_finish).performClick();
		waitForRows(list, "广州亚运纪念品 累计点击：30 累计奖金：￥4.50");
		header.findViewById(R.id.task_ing).performClick();
		waitForRows(list, "新春红包大派送 累计点击：12 累计奖金：￥1.80");
	}

	@Test
	public void pullingThePersonalCentreDownReloadsTheAccountAndTheTasks() throws Exception {
		loginAs("1001");
		PersonalActivity personal = start(PersonalActivity.class);
		ListView list = list(personal, R.id.lv_gift);
		header(list, "会员甲(138****5678)");
		waitForRows(list, "新春红包大派送 累计点击：12 累计奖金：￥1.80");
		// member returns the live server object, so the added share and the raised rest_money are
		// what the next request returns. The pull must then show the new row after the old one,
		// and the new balance.
		member("1001").getAsJsonArray("shares").add(share("h2", "3", "0.45"));
		member("1001").getAsJsonObject("info").addProperty("rest_money", "150.00");
		pull(list);
		waitForRows(list, "新春红包大派送 累计点击：12 累计奖金：￥1.80 | 每日签到送好礼 累计点击：3 累计奖金：￥0.45");
		waitForText(header(list, "会员甲(138****5678)"), R.id.tv_personal_totalmoney, "￥150.00");
	}

	@Test
	public void thePersonalCentresLinksOpenTheirScreens() throws Exception {
		loginAs("1001");
		PersonalActivity personal = start(PersonalActivity.class);
		links(personal, header(list(personal, R.id.lv_gift), "会员甲(138****5678)"));
	}

	@Test
	public void onlineTasksSwitchTabsRedrawingBothAndReloadOnPull() throws Exception {
		loginAs("1001");
		PersonalActivityTask tasks = start(PersonalActivityTask.class);
		ListView list = list(tasks, R.id.lv_gift_task);
		waitForRows(list, "新春红包大派送 累计点击：12 累计奖金：￥1.80");
		View header = header(list, "会员甲(138****5678)");
		assertEquals("高级用户", text(header, R.id.tv_personal_usertype));
		assertEquals("￥120.00", text(header, R.id.tv_personal_totalmoney));
		// Here the tabs are clicked through the activity, not through the header view as in the
		// personal centre test.
		click(tasks, R.id.task_finish);
		waitForRows(list, "广州亚运纪念品 累计点击：30 累计奖金：￥4.50");
		// The selected tab gets the plain frame and the other tab gets a left or right half: with
		// finished chosen, the in-progress tab shows the left variant.
		assertEquals(R.drawable.login_kuang_image_write, background(tasks, R.id.task_finish));
		assertEquals(R.drawable.login_kuang_image_write_left, background(tasks, R.id.task_ing));

		// The share is added while the finished tab is active, and the pull must keep that tab, so
		// the expected rows are the finished task plus the new one.
		member("1001").getAsJsonArray("shares").add(share("b3", "7", "1.05"));
		member("1001").getAsJsonObject("info").addProperty("rest_money", "150.00");
		pull(list);
		waitForRows(list, "广州亚运纪念品 累计点击：30 累计奖金：￥4.50 | 夏日饮品节 累计点击：7 累计奖金：￥1.05");
		waitForText(header, R.id.tv_personal_totalmoney, "￥150.00");

		click(tasks, R.id.task_ing);
		waitForRows(list, "新春红包大派送 累计点击：12 累计奖金：￥1.80");
		assertEquals(R.drawable.login_kuang_image_write, background(tasks, R.id.task_ing));
		assertEquals(R.drawable.login_kuang_image_write_right, background(tasks, R.id.task_finish));
	}

	@Test
	public void onlineTasksLinksOpenTheirScreens() throws Exception {
		loginAs("1001");
		PersonalActivityTask tasks = start(PersonalActivityTask.class);
		ListView list = list(tasks, R.id.lv_gift_task);
		waitForRows(list, "新春红包大派送 累计点击：12 累计奖金：￥1.80");
		// Position 0 is read as the header here, just as header() does.
		links(tasks, list.getAdapter().getView(0, null, list));
	}

	@Test
	public void theRankingShowsMedalsThenNumbersAndALoginThatReloadsWithTheOwnRank() throws Exception {
		final RankActivity rank = start(RankActivity.class);
		waitFor("the ranking", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rank.findViewById(R.id.layout_myself_rank).isShown();
			}
		});
		ListView list = (ListView) rank.findViewById(R.id.list_rank);
		// Four rows are expected: three medal rows and one numbered row.
		assertEquals(4, list.getAdapter().getCount());
		int[] medals = {R.drawable.ranking_first_image, R.drawable.ranking_second_image, R.drawable.ranking_third_image};
		String[] phones = {"138****5678", "139****5678", "137****5678"};
		for (int i = 0; i < 3; i++) {
			// Each row is built with a null convertView, so the first three are checked without
			// recycling.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(medals[i], resource(((ImageView) row.findViewById(R.id.img_rank_num)).getDrawable()));
			assertEquals(View.VISIBLE, row.findViewById(R.id.img_rank_num).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.tv_rank_num).getVisibility());
			assertEquals(phones[i], text(row, R.id.tv_rank_phone));
		}
		assertEquals("会员甲 ￥356.50", text(list.getAdapter().getView(0, null, list), R.id.tv_rank_name) + " "
				+ text(list.getAdapter().getView(0, null, list), R.id.tv_rank_total_money));
		// The fourth row, drawn in a recycled medal row, shows its number and no medal.
		View fourth = list.getAdapter().getView(3, list.getAdapter().getView(0, null, list), list);
		// Both visibilities are checked, because the recycled view arrived with the opposite pair
		// set.
		assertEquals(View.GONE, fourth.findViewById(R.id.img_rank_num).getVisibility());
		assertEquals(View.VISIBLE, fourth.findViewById(R.id.tv_rank_num).getVisibility());
		assertEquals("4 小刚 150****5678", text(fourth, R.id.tv_rank_num) + " " + text(fourth, R.id.tv_rank_name)
				+ " " + text(fourth, R.id.tv_rank_phone));
		assertEquals("您还没有登录，点击登录", text(rank, R.id.tv_myself_rank));

		click(rank, R.id.layout_myself_rank);
		// The login is started for a result with login_type rank, so the ranking can reload when
		// the result returns.
		ShadowActivity.IntentForResult login = shadowOf(rank).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals("rank", login.intent.getStringExtra("login_type"));
		// The session is switched to 1002 before RESULT_OK is delivered, so the reload that
		// follows sees a logged-in member and shows 1002's place and income.
		loginAs("1002");
		shadowOf(rank).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		waitForText(rank, R.id.tv_myself_rank, "我当前排在2位 累计收入：￥80.00");
		// Logged in, the bottom line opens nothing.
		click(rank, R.id.layout_myself_rank);
		assertNull(shadowOf(rank).getNextStartedActivityForResult());
	}

	/**
	 * Opens the menu by sending the broadcast on the application context and draining the main
	 * looper, because the receiver runs only when queued messages are processed. The ranking entry
	 * going from hidden to shown proves that the menu opened.
	 */
	private static MainActivity openMenu(MainActivity main) {
		assertFalse(main.findViewById(R.id.layout_Rank).isShown());
		AppContext.getInstance().sendBroadcast(new Intent("cn.abel.action.broadcast"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.layout_Rank).isShown());
		return main;
	}

	/** Clicks the view and returns the intent it started, checking its screen. */
	private static Intent opens(Activity from, int id, Class<?> screen) {
		// getNextStartedActivity takes the queued intent off the shadow's queue, so each call
		// checks only what this click started.
		click(from, id);
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	/**
	 * Taps the header's four links in order, expecting person info, cash, invite and gift, then
	 * the action-bar image for settings. ids and screens are paired by index, so both arrays must
	 * keep the same length and order.
	 */
	private static void links(Activity from, View header) {
		int[] ids = {R.id.layout_personal_info, R.id.layout_personal_cash, R.id.tv_personal_invite, R.id.tv_personal_gift};
		Class<?>[] screens = {PersonInfoActivity.class, ChangeCashActivity.class, InviteFriendActivity.class,
				ChangeGiftActivity.class};
		for (int i = 0; i < ids.length; i++) {
			header.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		}
		opens(from, R.id.common_action_bar_image_one, Setting.class);
	}

	private static ListView list(Activity activity, int id) {
		// Both personal screens wrap their ListView in a PullToRefreshListView; the refreshable
		// view is the real list.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** Waits for the list's header to show the member and returns it. */
	private static View header(final ListView list, String member) throws Exception {
		// The header may not exist yet when the screen starts, so the header count reaching
		// exactly one is awaited before position 0 is read as the header.
		waitFor("the list's header", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getHeaderViewsCount() == 1;
			}
		});
		View header = list.getAdapter().getView(0, null, list);
		waitForText(header, R.id.tv_personal_info, member);
		return header;
	}

	/** The rows below the header: name, clicks and bonus of each task. */
	private static String rows(ListView list) {
		// Rows are joined with " | ", each as title, clicks and money separated by spaces; two
		// tasks give "A c m | B c m", and no rows give an empty string.
		StringBuilder rows = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(rows.length() == 0 ? "" : " | ").append(text(row, R.id.tv_personaltask_title)).append(' ')
					.append(text(row, R.id.tv_personaltask_click)).append(' ').append(text(row, R.id.tv_personaltask_money));
		}
		return rows.toString();
	}

	private static void waitForRows(final ListView list, final String rows) throws Exception {
		waitFor("rows " + rows, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A null adapter means the list is not filled yet, so rows is not called until one
				// is set.
				return list.getAdapter() != null && rows.equals(rows(list));
			}
		});
	}

	private static void pull(ListView list) throws Exception {
		// The list is scrolled to position 0 and left to settle before the drag goes to its
		// parent, the pull-to-refresh container that handles the gesture.
		list.setSelection(0);
		settle(100);
		pullDown((View) list.getParent());
	}

	private static int background(Activity activity, int id) {
		return resource(activity.findViewById(id).getBackground());
	}

	private static int resource(Drawable drawable) {
		// getCreatedFromResId gives the resource id that the drawable was loaded from, so badges
		// and backgrounds are compared by id instead of by pixels.
		return shadowOf(drawable).getCreatedFromResId();
	}

	/**
	 * Searches the server's users array by id and returns the whole user, whose info and shares
	 * the tests edit in place; an unknown id fails the test.
	 */
	private static JsonObject member(String id) {
		for (int i = 0; i < server.data().getAsJsonArray("users").size(); i++) {
			JsonObject user = server.data().getAsJsonArray("users").get(i).getAsJsonObject();
			if (id.equals(user.get("id").getAsString())) {
				return user;
			}
		}
		throw new AssertionError("no member " + id);
	}

	/**
	 * Builds a share entry in the form the server stores, with every field as a string.
	 */
	private static JsonObject share(String task, String clicks, String points) {
		JsonObject share = new JsonObject();
		share.addProperty("task_id", task);
		share.addProperty("click_num", clicks);
		share.addProperty("get_points", points);
		return share;
	}
}
