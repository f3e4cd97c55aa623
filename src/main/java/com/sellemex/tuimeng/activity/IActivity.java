package com.sellemex.tuimeng.activity;

/**
 * The four set-up hooks every screen runs from its onCreate.
 */
public interface IActivity {

	/** 取数据 **/
	void initDatas();

	/** 控件 **/
	void findViews();

	/** 其他 **/
	void initVars();

	/** 监听 **/
	void setListeners();
}
