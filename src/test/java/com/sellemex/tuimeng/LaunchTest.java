/*
 * Drives a later launch, after the first run, from the splash screen through the ad screen to the
 * main screen. It checks that the HOME fragment, the ranking entry and the version label are
 * there, then prints each screen and the task names in the home list.
 */
package com.sellemex.tuimeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.sellemex.tuimeng.activity.AdvertisementActivity;
import com.sellemex.tuimeng.activity.MainActivity;
import com.sellemex.tuimeng.entity.TaskEntity;
import com.sellemex.tuimeng.fragment.HomeFragment;
import com.sellemex.tuimeng.utils.UtilSP;

import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * The app's start on a later launch, followed through the screens it opens to the main screen
 * with the home list loaded; each screen reached is printed (README's start command).
 */
public class LaunchTest extends AppTest {

	@Test
	public void laterLaunchReachesTheMainScreen() throws Exception {
		// The test expects that, with 1 stored under newversion, the splash leads to the ad
		// screen; next fails if it opens anything else.
		new UtilSP(AppContext.getInstance()).putValueInt("newversion", 1);
		StartActivity splash = start(StartActivity.class);
		show(splash);
		final AdvertisementActivity ad = next(splash, AdvertisementActivity.class);
		waitFor("the ad", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The skip button being shown is taken as the sign that the ad screen has finished
				// its layout before it is printed and left.
				return ad.findViewById(R.id.btnskip).isShown();
			}
		});
		show(ad);
		MainActivity main = next(ad, MainActivity.class);
		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("HOME");
		assertTrue(fragment instanceof HomeFragment);
		ListView home = homeList(main);
		assertNotNull(main.findViewById(R.id.layout_Rank));
		assertEquals("V1.0.0", text(main, R.id.tv_updateversion1));
		String screen = show(main);
		assertTrue(screen, screen.contains("首页") && screen.contains("应用推广") && screen.contains("品牌活动"));
		StringBuilder names = new StringBuilder("首页 list:");
		for (TaskEntity task : tasks(home)) {
			names.append(" [").append(task.task_name).append(']');
		}
		System.out.println(names);
	}
}
