/*
 * Turns a numeric status code from a server reply into a long toast message; ShareUtil.upShare
 * calls it when the reply status is not 1.
 */
package com.sellemex.tuimeng.utils;

public class StateUtil {
	/**
	 * The constructor is private, so the class is used only through its static method.
	 */
	private StateUtil() {
	}

	/**
	 * The codes fall into groups: 100 to 128 for registration, login, profile and password, 200
	 * and 201 for tasks, and 300 to 307 for withdrawals and bank cards. A code that is not listed,
	 * such as 102, reaches default and shows nothing. For example, a status of 302 shows the
	 * insufficient-withdrawable-amount text.
	 */
	public static void State(int state) {
		switch (state) {
			case 100:
				ToastUtil.showLong("手机号格式不正确");
				break;
			case 101:
				ToastUtil.showLong("该手机号已被使用");
				break;
			case 103:
				ToastUtil.showLong("验证码输入错误");
				break;
			case 104:
				ToastUtil.showLong("密码格式不正确");
				break;
			case 105:
				ToastUtil.showLong("请重新获取验证码");
				break;
			// Code 106 shows the same text as 101, and 122 the same as 117, so the user cannot
			// tell either pair apart.
			case 106:
				ToastUtil.showLong("该手机号已被使用");
				break;
			case 107:
				ToastUtil.showLong("注册失败");
				break;
			case 108:
				ToastUtil.showLong("用户名格式不正确");
				break;
			case 109:
				ToastUtil.showLong("该用户名已被使用");
				break;
			case 110:
				ToastUtil.showLong("请设定头像信息");
				break;
			case 111:
				ToastUtil.showLong("设置用户信息失败");
				break;
			case 112:
				ToastUtil.showLong("单位名称设置错误");
				break;
			case 113:
				ToastUtil.showLong("工作年限设置错误");
				break;
			case 114:
				ToastUtil.showLong("请设定认证图像");
				break;
			case 115:
				ToastUtil.showLong("设置认证信息失败");
				break;
			case 116:
				ToastUtil.showLong("请填写用户名/手机号进行登录");
				break;
			case 117:
				ToastUtil.showLong("该用户不存在");
				break;
			case 118:
				ToastUtil.showLong("密码输入错误");
				break;
			case 119:
				ToastUtil.showLong("您的账号已被冻结");
				break;
			case 120:
				ToastUtil.showLong("该手机号未注册");
				break;
			case 121:
				ToastUtil.showLong("修改密码失败");
				break;
			case 122:
				ToastUtil.showLong("该用户不存在");
				break;
			case 123:
				ToastUtil.showLong("头像信息修改失败");
				break;
			case 124:
				ToastUtil.showLong("手机号修改失败");
				break;
			case 125:
				ToastUtil.showLong("修改认证信息失败");
				break;
			case 126:
				ToastUtil.showLong("旧密码输入错误");
				break;
			case 127:
				ToastUtil.showLong("新密码格式错误");
				break;
			case 128:
				ToastUtil.showLong("两次密码不一致");
				break;
			case 200:
				ToastUtil.showLong("暂时没有可开放的任务");
				break;
			case 201:
				ToastUtil.showLong("该任务已经完成");
				break;
			case 300:
				ToastUtil.showLong("提现金额须大于等于50");
				break;
			case 301:
				ToastUtil.showLong("您有未处理的提现申请");
				break;
			case 302:
				ToastUtil.showLong("用户可提现金额不足");
				break;
			case 303:
				ToastUtil.showLong("用户提现申请提交失败");
				break;
			case 304:
				ToastUtil.showLong("银行卡号格式不正确");
				break;
			case 305:
				ToastUtil.showLong("银行卡户名长度错误");
				break;
			case 306:
				ToastUtil.showLong("银行卡绑定失败");
				break;
			case 307:
				ToastUtil.showLong("修改银行卡绑定失败");
			default:
				break;
		}
	}
}
