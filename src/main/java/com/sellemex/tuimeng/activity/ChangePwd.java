/*
 * Form for changing the signed-in user's password. Tapping the change button trims the three
 * fields and checks them in order: old, new, confirmation, then whether the two new entries match.
 * The first failed check shows a toast and stops. When all pass, change posts the user id and both
 * passwords. A status of 1 closes the screen, and any other status shows the server's errorinfo.
 */
package com.sellemex.tuimeng.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.tuimeng.AppContext;
import com.sellemex.tuimeng.R;
import com.sellemex.tuimeng.utils.NetU;
import com.sellemex.tuimeng.utils.StateUtil;
import com.sellemex.tuimeng.utils.ToastUtil;

/**
 * @title 修改密码
 */
public class ChangePwd extends BaseActivity implements OnClickListener {

    private TextView mTvChange;
    private EditText mEditOld, mEditNew, mEditNewAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        findViews();
        initVars();
        setListeners();
    }

    @Override
    public void findViews() {
        super.findViews();
        mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
        mTitle.setText("修改密码");
        mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
        mEditOld = (EditText) findViewById(R.id.tv_changepwd_old);
        mEditNew = (EditText) findViewById(R.id.tv_changepwd_new);
        mEditNewAgain = (EditText) findViewById(R.id.tv_changepwd_new_again);
        mTvChange = (TextView) findViewById(R.id.tv_changepwd);
    }

    @Override
    public void initVars() {
        super.initVars();
        mLeftImg.setImageResource(R.drawable.action_bar_left_back);
        mLeftImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        mLeftImg.setOnClickListener(this);
        mTvChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_common_actionbar_back:
            finish();
            break;
        case R.id.tv_changepwd:
            // Trimming means a field holding only spaces counts as empty, and leading or trailing
            // spaces are never sent.
            String oldPwd = mEditOld.getText().toString().trim();
            String newPwd = mEditNew.getText().toString().trim();
            String newAgaPwd = mEditNewAgain.getText().toString().trim();
            // Only the first failing check is reported; with old empty and the new entries
            // different, the user sees only the empty-old message.
            if (TextUtils.isEmpty(oldPwd)) {
                ToastUtil.showShort("原始密码不能为空");
                return;
            }
            if (TextUtils.isEmpty(newPwd)) {
                ToastUtil.showShort("新密码不能为空");
                return;
            }
            if (TextUtils.isEmpty(newAgaPwd)) {
                ToastUtil.showShort("确认密码不能为空");
                return;
            }
            // Compared after trimming, so "abc " and "abc" count as a match.
            if (!newPwd.equals(newAgaPwd)) {
                ToastUtil.showShort("两次输入的密码不一致");
                return;
            }

            // The user is identified by the uid held in AppContext.config.
            change(AppContext.config.uid, oldPwd, newPwd);
            break;

        }
    }

    /**
     * Sends the fields user_id, old_pwd and new_pwd as multipart parameters.
     */
    private void change(String uid, String oldPwd, String newPwd) {
        Ion.with(this).load(NetU.getChangePwd()).setMultipartParameter("user_id", uid)
                .setMultipartParameter("old_pwd", oldPwd).setMultipartParameter("new_pwd", newPwd).asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        // A null response, such as after a network error, is told and the form
                        // stays open for another try.
                        if (jsonObject != null) {
                            int status = jsonObject.get("status").getAsInt();
                            // A status other than 1 goes to StateUtil, the server's errorinfo is
                            // shown, and the form stays filled for another try.
                            if (status != 1) {
                                StateUtil.State(status);
                                String error = jsonObject.get("errorinfo").getAsString();
                                ToastUtil.showShort(error);

                            } else {
                                ToastUtil.showShort("密码修改成功");
                                // Only a status of 1 closes the screen.
                                finish();
                            }
                        } else {
                            ToastUtil.showShort("密码修改失败");
                        }
                    }
                });
    }

}
