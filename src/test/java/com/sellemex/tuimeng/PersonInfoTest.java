/*
 * Drives PersonInfoActivity through the AppTest helpers and reads the stored profile back with
 * get. One test edits the city and interests, then checks the save in the app's memory and in what
 * the server now returns. The other checks that a name the server refuses leaves the screen open
 * and keeps the stored name.
 */
package com.sellemex.tuimeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.sellemex.tuimeng.activity.ChangePwd;
import com.sellemex.tuimeng.activity.PersonInfoActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

/** The member's profile (PersonInfoActivity). */
public class PersonInfoTest extends AppTest {

	@Test
	public void aMemberEditsTheCityAndInterestsAndSavesThem() throws Exception {
		loginAs("1001");
		final PersonInfoActivity info = start(PersonInfoActivity.class);
		assertEquals("会员甲", text(info, R.id.et_info_name));
		assertEquals("北京", text(info, R.id.et_info_city));
		final GridView interests = (GridView) info.findViewById(R.id.grid_info_interest);
		// The interests arrive after the screen starts, so the grid is polled until its adapter
		// holds all six entries, and only then is any checkbox read.
		waitFor("the interests", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return interests.getAdapter() != null && interests.getAdapter().getCount() == 6;
			}
		});
		// interest builds a fresh row on each call, so these checks read the adapter's own state
		// for the position: item 0 starts chosen and item 1 (美食) does not.
		assertTrue(interest(interests, 0).isChecked());
		assertEquals("美食", interest(interests, 1).getText().toString());
		assertFalse(interest(interests, 1).isChecked());

		click(info, R.id.tv_info_changepwd);
		next(info, ChangePwd.class);

		type(info, R.id.et_info_city, "上海");
		// A checkbox scrolled away and shown again for another interest changes no choice.
		View recycled = interests.getAdapter().getView(0, null, interests);
		// Binds position 1 into the view first made for position 0; item 0 must keep its choice,
		// which the saved value below confirms.
		interests.getAdapter().getView(1, recycled, interests);
		interest(interests, 1).performClick();
		settle(100);
		click(info, R.id.tv_info_save);
		waitForFinish(info);
		assertEquals("保存成功", toast());
		assertEquals("上海", AppContext.mUserInfoEntity.user_city);
		JsonObject saved = get("/apinew.php?m=User&a=e_point_userinfo&user_id=1001").getAsJsonObject("user_info");
		assertEquals("上海", saved.get("user_city").getAsString());
		// The chosen interest names are joined with a bar: the interest chosen from the start,
		// then 美食, clicked above.
		assertEquals("旅游|美食", saved.get("hobby_id").getAsString());
	}

	@Test
	public void aRefusedSaveShowsTheStatusAndKeepsTheScreen() throws Exception {
		loginAs("1001");
		PersonInfoActivity info = start(PersonInfoActivity.class);
		type(info, R.id.et_info_name, "小明");
		click(info, R.id.tv_info_save);
		waitFor("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// modifyInfo answers a user_name held by another user with status 109, and this is
				// the text the server's table gives 109; the toast is polled because the answer
				// comes later.
				return "该用户名已被使用".equals(toast());
			}
		});
		// The activity stays open, and the server keeps the old name because modifyInfo refuses
		// before it stores any field.
		assertFalse(info.isFinishing());
		assertEquals("会员甲", get("/apinew.php?m=User&a=e_point_userinfo&user_id=1001").getAsJsonObject("user_info")
				.get("user_name").getAsString());
	}

	private static CheckBox interest(GridView interests, int position) {
		return (CheckBox) interests.getAdapter().getView(position, null, interests).findViewById(R.id.cb_interest);
	}
}
