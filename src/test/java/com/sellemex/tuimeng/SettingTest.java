/*
 * Exercises the settings jobs: the cache size and its clearing, the version line, the update
 * check, the feedback dialog and the About screen's mail entries. The last test checks that the
 * NetWork fragment inflates its layout inside a bare FragmentActivity. write makes cache files of
 * known sizes, and firstText finds the fragment's message by walking its view tree.
 */
package com.sellemex.tuimeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellemex.tuimeng.activity.AboutActivity;
import com.sellemex.tuimeng.activity.NetWork;
import com.sellemex.tuimeng.activity.Setting;
import com.sellemex.tuimeng.entity.ConfigEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The settings jobs and the NetWork fragment. */
public class SettingTest extends AppTest {

	@Test
	public void theCacheSizeIsShownAndClearingItKeepsTheAccount() throws Exception {
		loginAs("1001");
		File cache = AppContext.getInstance().getCacheDir();
		File folder = new File(cache, "images");
		folder.mkdirs();
		// 1024 + 1536 = 2560 bytes, one of them inside a subfolder, so the size shown must count
		// nested files: 2560 / 1024 gives 2.50KB.
		write(new File(cache, "page.bin"), 1024);
		write(new File(folder, "image.bin"), 1536);
		Setting setting = start(Setting.class);
		assertEquals("2.50KB", text(setting, R.id.tv_clear));

		click(setting, R.id.layout_setting_clear);
		// Clearing empties the whole cache folder, subfolder included, yet the signed-in uid stays
		// both in AppContext.config and as the single stored ConfigEntity.
		assertEquals("0B", text(setting, R.id.tv_clear));
		assertEquals(0, cache.listFiles().length);
		assertEquals("1001", AppContext.config.uid);
		List<ConfigEntity> stored = U.daoConfig.queryForAll();
		assertEquals(1, stored.size());
		assertEquals("1001", stored.get(0).uid);
	}

	@Test
	public void theVersionShowsAndFeedbackAndTheUpdateCheckAnswer() throws Exception {
		Setting setting = start(Setting.class);
		assertEquals("当前版本V1.0.0", text(setting, R.id.tv_updateversion));
		click(setting, R.id.layout_setting_updateversion);
		// BDAutoUpdateSDK.uiUpdateAction, as given here, toasts this text before it calls back
		// onCheckComplete.
		assertEquals("当前已是最新版本", toast());
		click(setting, R.id.layout_setting_feedback);
		// FeedbackAgent.startFeedbackActivity shows an AlertDialog titled 意见反馈 rather than
		// starting an activity, hence the cast to AlertDialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("意见反馈", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void aboutOpensFromSettingsAndItsMailEntriesWriteToTheirAddresses() throws Exception {
		Setting setting = start(Setting.class);
		click(setting, R.id.layout_setting_about);
		AboutActivity about = next(setting, AboutActivity.class);
		click(about, R.id.tv_about_service_phone);
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:service@mail.example", mail.getDataString());
		click(about, R.id.tv_about_business_phone);
		// getNextStartedActivity takes the intent off the queue, so this second call sees only the
		// intent of the business entry.
		mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:business@mail.example", mail.getDataString());
	}

	@Test
	public void theNetWorkFragmentShowsItsLayout() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NetWork fragment = new NetWork();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// commit only schedules the transaction; running the pending ones now gives the fragment
		// its view before the asserts.
		host.getSupportFragmentManager().executePendingTransactions();
		assertTrue(fragment.getView().isShown());
		assertEquals("网络连接不可用，请检查网络设置", firstText(fragment.getView()));
	}

	private static void write(File file, int size) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes size zero bytes, so each file's length is exactly size.
			out.write(new byte[size]);
		}
	}

	/** The text of the first TextView in the view. */
	private static String firstText(View view) {
		// EditText and Button extend TextView, so they count as a match too.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		// Searches depth-first in child order. The instanceof test ends the loop at once for a
		// view that is not a group, so a leaf that is not a TextView gives null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = firstText(((ViewGroup) view).getChildAt(i));
			if (text != null) {
				return text;
			}
		}
		return null;
	}
}
