/*
 * Checks the share flow of HomeShareActivity: opening it from a home-list row, choosing a title,
 * and sharing through the platform dialog. The server's record of the share is read back with get.
 * The other tests check that a failed upload is not told as done, that an ended task offers no
 * dialog, and that an unknown task id gives a status message. blue and titleColor read which title
 * row is highlighted.
 */
package com.sellemex.tuimeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellemex.tuimeng.activity.HomeShareActivity;
import com.sellemex.tuimeng.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Sharing a task to earn (HomeShareActivity). */
public class ShareTest extends AppTest {

	@Test
	public void aTaskSharedFromTheHomeListIsReportedAndListedAsOngoing() throws Exception {
		loginAs("1002");
		MainActivity main = start(MainActivity.class);
		final ListView home = homeList(main);
		assertEquals("h2", tasks(home).get(1).encrypt_id);
		// Adapter positions include the list's headers, so header count + 1 is the second task,
		// h2, checked just above.
		home.getAdapter().getView(home.getHeaderViewsCount() + 1, null, home).findViewById(R.id.btn_share).performClick();
		HomeShareActivity share = next(main, HomeShareActivity.class);
		final ListView titles = (ListView) share.findViewById(R.id.list_homeshare_title);
		waitFor("the titles", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles.getAdapter() != null;
			}
		});
		// taskTitle lists one entry per name in the task's titles array, with ids counted from 1;
		// h2 has three.
		assertEquals(3, titles.getAdapter().getCount());
		assertEquals(blue(), titleColor(titles, 0));
		// Clicking row 1 moves the highlight, so row 1 turns blue and row 0 loses the color.
		titles.performItemClick(null, 1, 1);
		assertEquals(blue(), titleColor(titles, 1));
		assertTrue(titleColor(titles, 0) != blue());

		click(share, R.id.tv_homeshare_share);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// h2 is spread on 微信, 朋友圈 and QQ好友 only.
		assertTrue(dialog.findViewById(R.id.layout_dialog_qq).getVisibility() == View.VISIBLE);
		assertTrue(dialog.findViewById(R.id.layout_dialog_weibo).getVisibility() == View.GONE);
		dialog.findViewById(R.id.layout_dialog_wxfriend).performClick();
		// The dialog closes as soon as a platform is picked.
		assertFalse(dialog.isShowing());
		waitFor("the share in the member's ongoing tasks", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// userTasks with task_status=1 lists the member's shares of tasks whose status is
				// 1, each tid being the task's encrypt_id, so the quoted h2 appears once share has
				// recorded it.
				return get("/apinew.php?m=User&a=e_point_usertask&user_id=1002&task_status=1").toString().contains("\"h2\"");
			}
		});
	}

	@Test
	public void aShareTheServerDidNotRecordIsNotToldAsUploaded() throws Exception {
		loginAs("1002");
		HomeShareActivity share = start(HomeShareActivity.class, new Intent().putExtra("id", "h2").putExtra("status", "1"));
		final ListView titles = (ListView) share.findViewById(R.id.list_homeshare_title);
		waitFor("the titles", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles.getAdapter() != null;
			}
		});
		// SocialService.postShare, as given here, reports code 200 at once, so the platform side
		// succeeds while the report to the stopped server fails; only the failure may be told.
		serverDown();
		click(share, R.id.tv_homeshare_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_wxfriend).performClick();
		waitForToast("上传失败");
		assertFalse(ShadowToast.showedToast("上传成功"));
	}

	@Test
	public void anEndedTaskSharesNothingAndAnUnknownOneShowsTheServersStatus() throws Exception {
		loginAs("1001");
		HomeShareActivity ended = start(HomeShareActivity.class, new Intent().putExtra("id", "h6").putExtra("status", "0"));
		// Status extra 0 marks an ended task, and the share button reads 已结束 from the start.
		assertEquals("已结束", text(ended, R.id.tv_homeshare_share));
		final TextView content = (TextView) ended.findViewById(R.id.tv_homeshare_content);
		// Waiting for the content makes the click come after the task has loaded, so the missing
		// dialog is not a matter of timing.
		waitFor("the task", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return content.getText().length() > 0;
			}
		});
		click(ended, R.id.tv_homeshare_share);
		assertTrue(ShadowDialog.getLatestDialog() == null);

		start(HomeShareActivity.class, new Intent().putExtra("id", "x9").putExtra("status", "1"));
		// taskTitle answers an unknown id with status 200 and errorinfo 该任务不存在, yet the test
		// expects the text the server's MESSAGES table lists for status 200.
		waitFor("the status message", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "暂时没有可开放的任务".equals(toast());
			}
		});
	}

	private static int blue() {
		// Resolved through the application's resources into a plain color int, so it compares
		// directly with getCurrentTextColor.
		return AppContext.getInstance().getResources().getColor(R.color.color_base_blue);
	}

	private static int titleColor(ListView titles, int position) {
		// A fresh row for the position, so its color comes from the adapter's current selection
		// rather than from a recycled view.
		View row = titles.getAdapter().getView(position, null, titles);
		return ((TextView) row.findViewById(R.id.tv_taskshare_title)).getCurrentTextColor();
	}
}
