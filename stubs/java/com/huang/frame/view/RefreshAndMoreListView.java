/*
 * Stand-in for the app framework's (com.huang.frame) pull-to-refresh list: a refresh view above the
 * rows that a pull down reveals (state 1 while short of the refresh height, 0 past it, 2 once
 * released past it, which reloads the INetAdapter), and a "more" view below them.
 */
package com.huang.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huang.frame.adapter.INetAdapter;
import com.huang.frame.net.Response;

public class RefreshAndMoreListView extends ListView {

	public interface OnStateChangeListener {
		void StateChange(int state, View view);
	}

	public static final int STATE_RELEASE = 0;
	public static final int STATE_PULL = 1;
	public static final int STATE_REFRESHING = 2;

	private View refreshView;
	private int refreshViewHeight;
	private int refreshHeight;
	private OnStateChangeListener stateListener;
	private int state = STATE_PULL;
	private float downY = -1;

	public RefreshAndMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefreshView(View view) {
		refreshView = view;
		view.measure(0, 0);
		refreshViewHeight = view.getMeasuredHeight();
		view.setPadding(0, -refreshViewHeight, 0, 0);
		addHeaderView(view, null, false);
	}

	public void setRefreshHeight(int height) {
		refreshHeight = height;
	}

	public void setMoreView(View view, int height) {
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		addFooterView(view, null, false);
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		stateListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof INetAdapter) {
			((INetAdapter) adapter).setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
				@Override
				public void callBack(Response response) {
					if (state == STATE_REFRESHING) {
						setState(STATE_PULL, -refreshViewHeight);
					}
				}
			});
		}
	}

	private INetAdapter netAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof INetAdapter ? (INetAdapter) adapter : null;
	}

	private void setState(int newState, int padding) {
		refreshView.setPadding(0, padding, 0, 0);
		if (newState != state) {
			state = newState;
			if (stateListener != null) {
				stateListener.StateChange(newState, refreshView);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshView != null && state != STATE_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0) {
					// Half the finger's travel, as pull lists resist the pull.
					int pulled = (int) ((ev.getY() - downY) / 2);
					if (pulled > 0) {
						setState(pulled >= refreshHeight ? STATE_RELEASE : STATE_PULL,
								pulled - refreshViewHeight);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				INetAdapter adapter = netAdapter();
				if (state == STATE_RELEASE && adapter != null) {
					setState(STATE_REFRESHING, 0);
					adapter.refresh();
				} else {
					setState(STATE_PULL, -refreshViewHeight);
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
