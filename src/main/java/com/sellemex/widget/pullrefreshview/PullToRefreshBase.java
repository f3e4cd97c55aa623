/*
 * Stacks a hidden header hint, the child from createRefreshableView, and a hidden footer hint in a
 * vertical LinearLayout. onInterceptTouchEvent takes over a gesture once checkDrag sees a pull
 * past the touch slop at an edge the subclass reports as ready. onTouchEvent then updates the
 * header and, on release, starts a refresh or a load if the pull passed mPullDistance. Each busy
 * flag stays set until its complete method is called, and no drag starts while either flag is set.
 */
package com.sellemex.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that refreshes when pulled down at its top and loads more when pulled up at its bottom
 * (pull load) or when scrolled to its bottom (scroll load, see subclasses). The listener is told;
 * it ends each with onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	private TextView mHeader;
	private TextView mFooter;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private boolean mBeingDragged;
	private float mDownY;
	private final int mTouchSlop;
	private final int mPullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// This is 60 dp in pixels: at density 2.0, a pull must travel more than 120 px.
		mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = makeHint(context);
		mFooter = makeHint(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the child all the space the two hints leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView makeHint(Context context) {
		TextView hint = new TextView(context);
		hint.setGravity(Gravity.CENTER);
		hint.setPadding(0, 20, 0, 20);
		hint.setVisibility(GONE);
		return hint;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void onPullDownRefreshComplete() {
		mPullRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	public void onPullUpRefreshComplete() {
		mPullLoading = false;
		mFooter.setVisibility(GONE);
	}

	protected void startRefreshing() {
		mPullRefreshing = true;
		mHeader.setText("正在刷新…");
		mHeader.setVisibility(VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	protected void startLoading() {
		// Guards the scroll-load path; the touch path is already held off by checkDrag while
		// either flag is set.
		if (mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooter.setText("正在加载…");
		mFooter.setVisibility(VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mBeingDragged = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			checkDrag(event.getY() - mDownY);
		}
		// Returning true takes the rest of the gesture from the child, so onTouchEvent receives
		// it.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This is computed before the switch, so on ACTION_DOWN it uses the old mDownY; only the
		// MOVE and UP cases read dy.
		float dy = event.getY() - mDownY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			checkDrag(dy);
			if (mBeingDragged && dy > 0) {
				mHeader.setText(dy > mPullDistance ? "松开刷新" : "下拉刷新");
				mHeader.setVisibility(VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Calling checkDrag here also catches a release that no earlier move marked as a drag.
			// For example, with pull load on and mPullDistance 120, a lift at dy = -150 starts a
			// load.
			if (mBeingDragged || checkDrag(dy)) {
				mBeingDragged = false;
				if (dy > mPullDistance) {
					startRefreshing();
				} else if (-dy > mPullDistance) {
					startLoading();
				} else if (!mPullRefreshing) {
					mHeader.setVisibility(GONE);
				}
			}
			return true;
		default:
			return false;
		}
	}

	private boolean checkDrag(float dy) {
		if (!mBeingDragged && !mPullRefreshing && !mPullLoading) {
			// A pull down needs the child at its top; a pull up also needs pull load enabled.
			mBeingDragged = (dy > mTouchSlop && isReadyForPullDown())
					|| (mPullLoadEnabled && -dy > mTouchSlop && isReadyForPullUp());
		}
		return mBeingDragged;
	}
}
