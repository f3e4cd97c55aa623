/*
 * Drives the launch path (start, guide, advertisement) and the home screen with its column tabs
 * and task lists under Robolectric against the test server. Launch tests follow each screen to the
 * next one with next() and use settle() to prove that no later start fires, for example from a
 * timer that was left running. Home tests wait for a column's list by the column_name of its first
 * task, change the server's tasks or columns, and check the list again after a pull, after
 * reaching its bottom or offline. The private helpers add home tasks on the server, wait for the
 * ad's answer and read the tab names.
 */
package com.sellemex.tuimeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellemex.tuimeng.activity.AdvertisementActivity;
import com.sellemex.tuimeng.activity.GuideActivity;
import com.sellemex.tuimeng.activity.HomeDetailActivity;
import com.sellemex.tuimeng.activity.MainActivity;
import com.sellemex.tuimeng.db.DataHelper;
import com.sellemex.tuimeng.entity.ColumnEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

/** The start, advertisement and home jobs. */
public class HomeTest extends AppTest {

	@Test
	public void firstLaunchShowsTheGuideWhoseLastPageStartsTheAppAndLaterLaunchesSkipIt() throws Exception {
		// On the first launch, StartActivity goes to the guide; the second StartActivity at the
		// end goes to the ad instead, which proves the first launch was recorded.
		GuideActivity guide = next(start(StartActivity.class), GuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_pager);
		assertEquals(3, pages.getAdapter().getCount());
		pages.setCurrentItem(2);
		View button = null;
		// The pager holds only the pages it has built, and the loop checks that exactly one of
		// them shows the start button.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View page = pages.getChildAt(i).findViewById(R.id.btnStart);
			if (page.getVisibility() == View.VISIBLE) {
				assertNull("only the last page has the start button", button);
				button = page;
			}
		}
		button.performClick();
		next(guide, MainActivity.class);
		assertTrue(guide.isFinishing());
		next(start(StartActivity.class), AdvertisementActivity.class);
	}

	@Test
	public void theSplashOrTheAdLeftBeforeTheirTimeOpenNothingLater() throws Exception {
		// After the first launch, a later one left within its second.
		next(start(StartActivity.class), GuideActivity.class);
		// This splash is paused right after setup, so even after its usual second has passed it
		// must start nothing.
		ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
		splash.pause();
		settle(1500);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());

		ActivityController<AdvertisementActivity> ad = Robolectric.buildActivity(AdvertisementActivity.class).setup();
		waitForAd(ad.get());
		ad.get().onBackPressed();
		// Destroying the ad after back is pressed must cancel its timer, which the 2500 ms wait
		// then checks.
		ad.pause().stop().destroy();
		settle(2500);
		assertNull(shadowOf(ad.get()).getNextStartedActivity());
	}

	@Test
	public void theAdShowsForItsDatelineThenMainOpens() throws Exception {
		final AdvertisementActivity ad = start(AdvertisementActivity.class);
		waitForAd(ad);
		// The time is taken once the ad's answer has come, so the check below measures how long
		// the ad stays on screen, which must be over 1500 ms.
		long shown = System.nanoTime();
		final ImageView image = (ImageView) ad.findViewById(R.id.advertisement_image);
		waitFor("the ad's image", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
		next(ad, MainActivity.class);
		assertTrue((System.nanoTime() - shown) / 1_000_000 > 1500);
	}

	@Test
	public void skipOpensMainAtOnceAndOnlyOnce() throws Exception {
		AdvertisementActivity ad = start(AdvertisementActivity.class);
		waitForAd(ad);
		click(ad, R.id.btnskip);
		// The click fires exactly one start; the settle below then proves the ad's timer does not
		// fire a second one.
		assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		settle(2500);
		assertNull(shadowOf(ad).getNextStartedActivity());
	}

	@Test
	public void tappingTheAdOpensItsPageWhoseBackOpensMain() throws Exception {
		AdvertisementActivity ad = start(AdvertisementActivity.class);
		waitForAd(ad);
		click(ad, R.id.advertisement_image);
		HomeDetailActivity page = next(ad, HomeDetailActivity.class);
		WebView web = (WebView) page.findViewById(R.id.home_detail);
		// The ad's page is loaded from the server's address, so the expected URL is built from
		// server.url().
		assertEquals(server.url() + "/page/ad", shadowOf(web).getLastLoadedUrl());
		click(page, R.id.iv_common_actionbar_back);
		next(page, MainActivity.class);
		settle(2500);
		// Reads the ad's own shadow, so a start fired by the ad's timer after the page opened
		// would show up here.
		assertNull("the ad's timer was cancelled", shadowOf(ad).getNextStartedActivity());
	}

	@Test
	public void withoutAnAdMainOpensAtOnceAndAfterAFailedRequestAfterASecond() throws Exception {
		// With no ad on the server, Main opens as soon as the answer comes.
		server.data().remove("ad");
		AdvertisementActivity ad = start(AdvertisementActivity.class);
		waitForAd(ad);
		assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());

		serverDown();
		AdvertisementActivity failed = start(AdvertisementActivity.class);
		waitForAd(failed);
		// After a failed request, nothing opens at once and the image cannot be tapped; Main comes
		// later, within the 15-second wait that next() allows.
		assertNull(shadowOf(failed).getNextStartedActivity());
		assertFalse(failed.findViewById(R.id.advertisement_image).isEnabled());
		next(failed, MainActivity.class);
	}

	@Test
	public void columnsAreTabsSavedForOfflineUseWithTheCachedHomeList() throws Exception {
		MainActivity main = start(MainActivity.class);
		taskList(main, "首页");
		assertEquals("首页 应用推广 品牌活动", tabs(main));
		// The columns saved to the local database let the tabs show without the network.
		List<ColumnEntity> saved = new DataHelper(main).SelectInfoTitle();
		assertEquals(3, saved.size());
		assertEquals("应用推广", saved.get(1).column_name);

		ConnectivityManager connectivity = (ConnectivityManager) AppContext.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marking every network as disconnected and also pointing the app at a port where nothing
		// answers makes it take the offline path.
		for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		serverDown();
		MainActivity offline = start(MainActivity.class);
		assertEquals("首页 应用推广 品牌活动", tabs(offline));
		// The failed index load shows the cached rows: all six, as saved before filtering.
		ListView cached = taskList(offline, "首页");
		// The extra settle lets the failed request finish, so the count below is read after the
		// cached rows are shown.
		settle(500);
		assertEquals(6, tasks(cached).size());
		assertEquals("新春红包大派送", tasks(cached).get(0).task_name);
		View running = cached.getAdapter().getView(cached.getHeaderViewsCount(), null, cached);
		assertEquals("转发挣钱", ((TextView) running.findViewById(R.id.btn_share)).getText().toString());
	}

	@Test
	public void anEmptyColumnListShowsNoTabs() throws Exception {
		// JsonObject.add replaces the seed's columns with an empty array, so no tabs are built and
		// tabs() returns "".
		server.data().add("columns", new JsonArray());
		assertEquals("", tabs(start(MainActivity.class)));
	}

	@Test
	public void homeShowsTheBannerAndTheTasksOfTheRegionFoundByIp() throws Exception {
		MainActivity main = start(MainActivity.class);
		final ListView home = homeList(main);
		// The seed holds six tasks, and h4, from another area, is filtered out for the region
		// found by IP, leaving five.
		assertEquals("h1 h2 h3 h5 h6", ids(tasks(home)));
		assertEquals("北京", main.getSharedPreferences("test1", Context.MODE_PRIVATE).getString("region", ""));
		assertEquals("新春红包大派送", text(main, R.id.top_news_title));
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.dots_ll)).getChildCount());

		// The change is made only on the server, so the new name can appear on the list only by
		// way of the reload.
		server.data().getAsJsonArray("tasks").get(0).getAsJsonObject().addProperty("task_name", "红包加码");
		// Scrolling to the top and idling comes first, since a list that has not been scrolled
		// back to its top may not take the drag as a pull.
		home.setSelection(0);
		settle(100);
		pullDown((View) home.getParent());
		waitFor("the reloaded list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tasks(home).size() == 5 && "红包加码".equals(tasks(home).get(0).task_name);
			}
		});
	}

	@Test
	public void aStoredRegionAndTheLoginAreasPickTheTasksOfOtherAreas() throws Exception {
		AppContext.getInstance().getSharedPreferences("test1", Context.MODE_PRIVATE).edit().putString("region", "上海").commit();
		AppContext.getInstance().getSharedPreferences("test", Context.MODE_PRIVATE).edit().putString("mobile", "天津")
				.putString("ip_area", "哈尔滨").commit();
		// h7 and h8 are copies of the first home task; only their area decides whether the list
		// shows them.
		homeTask("h7", "港");
		homeTask("h8", "哈尔滨");
		MainActivity main = start(MainActivity.class);
		final ListView home = taskList(main, "首页");
		waitFor("the home list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tasks(home).size() == 6;
			}
		});
		// 全国 and " " always, 上海 by the region, 北京|天津 by the mobile's area, the ended 广州 task,
		// 哈尔滨 by the login's address; not 北京, not 港.
		assertEquals("h1 h2 h4 h5 h6 h8", ids(tasks(home)));
	}

	@Test
	public void withoutItsBannerTheHomeListOpensItsRowsAndTakesNewTasks() throws Exception {
		// Without a banner the list has no header, so position 0 is the first task, h1; in the
		// test below it is position 1.
		server.data().getAsJsonObject("banners").remove("root");
		MainActivity main = start(MainActivity.class);
		final ListView home = taskList(main, "首页");
		waitFor("the home list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tasks(home).size() == 5;
			}
		});
		assertEquals(0, home.getHeaderViewsCount());
		home.performItemClick(null, 0, 0);
		HomeDetailActivity page = next(main, HomeDetailActivity.class);
		assertEquals(server.url() + "/page/task/h1", shadowOf((WebView) page.findViewById(R.id.home_detail)).getLastLoadedUrl());

		// A task published since the list loaded comes when its bottom is reached.
		homeTask("h7", "全国");
		// Position 4 is the fifth and last row, which triggers the load of the next page, whose
		// new task becomes index 5.
		home.setSelection(4);
		waitFor("the new task", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tasks(home).size() == 6;
			}
		});
		assertEquals("h7", tasks(home).get(5).encrypt_id);
	}

	@Test
	public void otherColumnsPageThroughTheirTasksAndReloadOnPull() throws Exception {
		MainActivity main = start(MainActivity.class);
		taskList(main, "首页");
		// The tab strip is the indicator's first child, and its children are the tabs in column
		// order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		final ListView apps = taskList(main, "应用推广");
		// 20 tasks is one page; the next page adds 5 more, for 25.
		assertEquals(20, tasks(apps).size());
		// Each column pages on from its own last task.
		tabs.getChildAt(2).performClick();
		taskList(main, "品牌活动");
		apps.setSelection(19);
		waitFor("the next page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tasks(apps).size() == 25;
			}
		});
		assertEquals("a20", tasks(apps).get(19).encrypt_id);
		assertEquals("a21", tasks(apps).get(20).encrypt_id);
		apps.setSelection(0);
		settle(100);
		pullDown((View) apps.getParent());
		// The pull reloads only the first page, so the count goes back from 25 to 20.
		waitFor("the first page again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tasks(apps).size() == 20;
			}
		});
	}

	@Test
	public void aRowOpensItsPageAndAnEndedTaskCannotBeShared() throws Exception {
		MainActivity main = start(MainActivity.class);
		final ListView home = homeList(main);
		// Position 1 is h1 because the banner header takes position 0.
		home.performItemClick(null, 1, 0);
		HomeDetailActivity page = next(main, HomeDetailActivity.class);
		assertEquals(server.url() + "/page/task/h1", shadowOf((WebView) page.findViewById(R.id.home_detail)).getLastLoadedUrl());

		View running = home.getAdapter().getView(1, null, home);
		// Position 5 with the header is the fifth task, h6, which has ended.
		View ended = home.getAdapter().getView(5, null, home);
		assertEquals("转发挣钱", ((TextView) running.findViewById(R.id.btn_share)).getText().toString());
		assertEquals("已结束", ((TextView) ended.findViewById(R.id.btn_share)).getText().toString());
	}

	/** A running task of the home column, published on the server. */
	private static void homeTask(String id, String area) {
		// deepCopy keeps the seed's first task unchanged; the seed itself is reset before each
		// test by startServer.
		JsonObject task = server.data().getAsJsonArray("tasks").get(0).getAsJsonObject().deepCopy();
		task.addProperty("encrypt_id", id);
		task.addProperty("area", area);
		server.data().getAsJsonArray("tasks").add(task);
	}

	private static void waitForAd(final AdvertisementActivity ad) throws Exception {
		waitFor("the ad's answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The skip button becomes visible once the ad request has been answered, whether
				// with an ad, without one or with a failure.
				return ad.findViewById(R.id.btnskip).getVisibility() == View.VISIBLE;
			}
		});
	}

	/**
	 * Waits until the indicator exists, then joins the tab texts with single spaces; with no tabs
	 * the result is "".
	 */
	private static String tabs(final MainActivity main) throws Exception {
		waitFor("the tabs", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.findViewById(R.id.indicator) != null;
			}
		});
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.append(i == 0 ? "" : " ").append(((TextView) tabs.getChildAt(i)).getText());
		}
		return names.toString();
	}
}
