/*
 * A pull-to-refresh, load-more list that installs an inflated header and footer in init, drives
 * the header arrow, progress and tip texts from the superclass's state callbacks, and loads the
 * next page when the footer is clicked. When a BeanAdapter with a jump class is set, item clicks
 * build an Intent from the row's JSON and either start it or hand the click to an
 * OnInvalidItemClickListener, depending on the adapter's jump key and the row's fields. Both click
 * paths reach the adapter through getNetAdapter. mSwitchState is shared across state callbacks so
 * each arrow rotation plays only on a change.
 */
package com.ralralio.wheretopark.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.huang.frame.adapter.BeanAdapter;
import com.huang.frame.adapter.INetAdapter;
import com.huang.frame.adapter.NetJSONAdapter;
import com.huang.frame.dialog.IDialog;
import com.huang.frame.ioc.IocContainer;
import com.huang.frame.net.JSONUtil;
import com.huang.frame.net.Response;
import com.huang.frame.util.DhUtil;
import com.huang.frame.util.ViewUtil;
import com.huang.frame.view.RefreshAndMoreListView;
import com.ralralio.wheretopark.R;

import org.json.JSONObject;

/**
 * 基于RefreshAndMoreListView，配合BeanAdapter、NetJSONAdapter实现异步加载的ListView
 */
public class RMListView extends RefreshAndMoreListView {
	View refreshheadView;
	public View footView;
	RotateAnimation mFlipAnimation; // 翻转动画
	RotateAnimation mReverseFlipAnimation; // 反向翻转动画
	/**
	 * Starts at 1 so the arrow begins unflipped and the first pull does not replay the reverse
	 * rotation.
	 */
	int mSwitchState = 1; // 标识图标的状态
	private Context mContext; // 调用者的上下文

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public RMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		if (!this.isInEditMode()) {
			init();
		}
	}

	/**
	 * 获取Adapter
	 * 
	 * @return
	 */
	public INetAdapter getNetAdapter() {
		// Finds an adapter only when getAdapter returns a HeaderViewListAdapter wrapping an
		// INetAdapter; a bare adapter or any other wrapped type yields null.
		if (getAdapter() instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter headadapter = (HeaderViewListAdapter) getAdapter();
			if (headadapter.getWrappedAdapter() instanceof INetAdapter) {
				return (INetAdapter) headadapter.getWrappedAdapter();
			}
		}
		return null;
	}

	/**
	 * 重写父类方法，根据Adapter的跳转配置自动处理条目点击
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof INetAdapter) {
			INetAdapter netAfapter = (INetAdapter) adapter;
			netAfapter
					.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {

						@Override
						public void callBack(Response response) {
						}
					});
		}
		if (adapter instanceof BeanAdapter) {
			BeanAdapter<?> beanadapter = (BeanAdapter<?>) adapter;
			if (beanadapter.getJumpClazz() != null) {
				setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reads the jump settings from the unwrapped adapter rather than the one
						// passed to setAdapter, so header rows are skipped in the position
						// arithmetic below.
						NetJSONAdapter adapter = (NetJSONAdapter) getNetAdapter();
						if (adapter != null) {
							Intent it = new Intent(getContext(),
									adapter.getJumpClazz());
							// Ignores header rows: with one header, position 0 gives 0 > 0 and
							// nothing happens, while position 1 maps to row 0.
							if (position - getHeaderViewsCount() + 1 > 0) {
								JSONObject jo = adapter.getTItem(position
										- getHeaderViewsCount());
								// The whole row travels as JSON text under "listTemp", whichever
								// jump key is used.
								it.putExtra("listTemp", jo.toString());
								it.putExtra(adapter.getJumpKey(),
										adapter.getJumpAs());
								try {
									// Adds the row's value of the jump-key field under the jumpAs
									// name; if that read throws, the Intent still goes out without
									// it.
									it.putExtra(
											adapter.getJumpAs(),
											JSONUtil.getString(jo,
													adapter.getJumpKey()));
								} catch (Exception e) {
								}
								// The jump key chooses the launch rule; an unmatched key starts
								// nothing.
								if ("SubjectKey".equals(adapter.getJumpKey())) {
									getContext().startActivity(it);
								} else if ("SponsorId".equals(adapter
										.getJumpKey())) {
									try {
										// With no SubjectKey in the row, the adapter's jumpAs is
										// parsed instead and only values 1 to 4 launch.
										if (TextUtils.isEmpty(jo
												.getString("SubjectKey"))) {
											int subjectKey = Integer
													.parseInt(adapter
															.getJumpAs());
											if (subjectKey > 0
													&& subjectKey < 5) {
												getContext()
														.startActivity(it);
											} else {
												if (onInvalidClick != null) {
													onInvalidClick
															.onInvalidClick(
																	parent,
																	view,
																	position,
																	id);
												}
											}
										} else {
											// Example: SubjectKey "3" with IsDistributor "False"
											// launches, with "True" passes the row to
											// onSpecifyAuditClick, and "7" goes to onInvalidClick.
											int subjectKey = Integer
													.parseInt(jo
															.getString("SubjectKey"));
											if (subjectKey > 0
													&& subjectKey < 5
													&& "False".equals(jo
															.getString("IsDistributor"))) {
												getContext()
														.startActivity(it);
											} else if (subjectKey > 0
													&& subjectKey < 5
													&& "True".equals(jo
															.getString("IsDistributor"))) {
												if (onInvalidClick != null) {
													onInvalidClick
															.onSpecifyAuditClick(
																	parent, view,
																	position, id,
																	jo);
												}
											} else {
												if (onInvalidClick != null) {
													onInvalidClick
															.onInvalidClick(
																	parent,
																	view,
																	position,
																	id);
												}
											}

										}
									} catch (Exception e) {
										// Any exception above, such as a missing field or
										// non-numeric SubjectKey, falls back to the same 1 to 4
										// check on jumpAs.
										int subjectKey = Integer
												.parseInt(adapter.getJumpAs());
										if (subjectKey > 0 && subjectKey < 5) {
											getContext().startActivity(it);
										} else {
											if (onInvalidClick != null) {
												onInvalidClick.onInvalidClick(
														parent, view, position,
														id);
											}
										}
									}
								} else if ("connections".equals(adapter
										.getJumpKey())) {
									// Only jumpAs values 1, 2 and 3 launch; every other number
									// does nothing.
									switch (Integer.parseInt(adapter
											.getJumpAs())) {
									case 1:
										getContext().startActivity(it);
										break;
									case 2:
										getContext().startActivity(it);
										break;
									case 3:
										getContext().startActivity(it);
										break;
									default:
										break;
									}
								} else if ("title".equals(adapter.getJumpKey())) {
									getContext().startActivity(it);

								}
							}

						}

					}
				});
			}
		}

	}

	/**
	 * Optional; every call site null-checks it, so refused clicks are dropped silently when it is
	 * unset.
	 */
	private OnInvalidItemClickListener onInvalidClick;

	/**
	 * onInvalidClick gets clicks whose subject value is outside 1 to 4 or otherwise refused;
	 * onSpecifyAuditClick also receives the row JSON.
	 */
	public interface OnInvalidItemClickListener {
		public void onInvalidClick(AdapterView<?> parent, View view,
				int position, long id);

		public void onSpecifyAuditClick(AdapterView<?> parent, View view,
				int position, long id, JSONObject jo);
	}

	public void setOnInvalidItemClickListener(
			OnInvalidItemClickListener onInvalidClick) {
		this.onInvalidClick = onInvalidClick;
	}

	/**
	 * 初始化方法，绑定头和底部的View
	 */
	@SuppressLint("InflateParams")
	private void init() {
		// Rotates the arrow about its own centre between 0 and -180 degrees in 150 ms; fill-after
		// keeps the final angle, so the arrow stays flipped until the reverse animation runs.
		mFlipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setDuration(150);
		mFlipAnimation.setFillAfter(true);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setDuration(150);
		mReverseFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		// Inflated without a parent and handed to the superclass as the refresh header.
		refreshheadView = LayoutInflater.from(mContext).inflate(
				R.layout.rmlistview_refresh_head, null);
		setRefreshView(refreshheadView);
		final View arrow = refreshheadView
				.findViewById(R.id.pull_to_refresh_arrow);
		final View progress = refreshheadView
				.findViewById(R.id.pull_to_refresh_progress);
		footView = LayoutInflater.from(mContext).inflate(
				R.layout.rmlistview_more_view, null);
		// Loads the next page while the adapter reports more; otherwise hides the footer's root
		// view, shows the no-more-data tip and raises a short toast through the dialog from
		// IocContainer.
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				INetAdapter trueAdapter = getNetAdapter();
				if (trueAdapter != null && trueAdapter.hasMore()) {
					trueAdapter.showNext();
				} else {
					footView.findViewById(R.id.root).setVisibility(View.GONE);
					ViewUtil.bindView(footView.findViewById(R.id.tips),
							"没有更多数据");
					IocContainer.getShare().get(IDialog.class)
							.showToastShort(mContext, "没有更多数据");
				}
			}

		});
		// The refresh height is 60 dp converted to pixels for this screen density.
		setRefreshHeight(DhUtil.dip2px(mContext, 60));
		setMoreView(footView, ViewGroup.LayoutParams.WRAP_CONTENT);
		setOnStateChangeListener(new OnStateChangeListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void StateChange(int state, View view) {
				switch (state) {
				case 0:
					ViewUtil.bindView(
							refreshheadView.findViewById(R.id.tips), "松开刷新");
					// Flips only on entering state 0 from another state, so repeated 0 callbacks
					// during a drag do not restart the animation.
					if (mSwitchState != state) {
						arrow.clearAnimation();
						arrow.startAnimation(mFlipAnimation);
					}
					mSwitchState = state;
					break;
				case 1:
					ViewUtil.bindView(
							refreshheadView.findViewById(R.id.tips), "下拉刷新");
					if (mSwitchState != state) {
						arrow.clearAnimation();
						arrow.startAnimation(mReverseFlipAnimation);
					}
					mSwitchState = state;
					arrow.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
					break;
				case 2:
					ViewUtil.bindView(
							refreshheadView.findViewById(R.id.tips), "正在刷新");
					// Reverses only if the arrow was flipped, then records 1 so a following
					// state-1 callback does not rotate it again; e.g. 0 then 2 reverses once, and
					// a later 1 plays nothing.
					if (mSwitchState == 0) {
						arrow.clearAnimation();
						arrow.startAnimation(mReverseFlipAnimation);
					}
					mSwitchState = 1;
					arrow.setVisibility(View.GONE);
					progress.setVisibility(View.VISIBLE);
					break;
				// Footer states only change the footer tip text.
				case 8:
					ViewUtil.bindView(footView.findViewById(R.id.tips), "上拉加载更多");
					break;
				case 7:
					ViewUtil.bindView(footView.findViewById(R.id.tips), "松开加载更多");
					break;
				case 5:
					ViewUtil.bindView(footView.findViewById(R.id.tips), "正在努力加载...");
					break;
				case 6:
					ViewUtil.bindView(footView.findViewById(R.id.tips), "加载完成");
					break;
				default:
					break;
				}
			}
		});
	}
}
