package com.ralralio.wheretopark.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralio.wheretopark.R;

public class TabTitle extends LinearLayout implements View.OnClickListener {
	private Context context;
	private View tabView;
	private View tab0;
	private View tab1;
	private LayoutInflater mInflater;
	private View line_0;
	private View line_1;
	TabChangerListen pageListener;
	int currentPage;

	/**
	 * Every constructor stores the context and calls ini, so the tabs exist before any setter can
	 * run.
	 */
	public TabTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		ini();
	}

	public TabTitle(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		ini();
	}

	public TabTitle(Context context) {
		super(context);
		this.context = context;
		ini();
	}

	@SuppressLint("InflateParams")
	private void ini() {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tabView = mInflater.inflate(R.layout.fragment_tab_title, null);
		LayoutParams ly = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		tabView.setLayoutParams(ly);
		addView(tabView);
		tab0 = tabView.findViewById(R.id.page_0);
		tab1 = tabView.findViewById(R.id.page_1);
		line_0 = tabView.findViewById(R.id.line_0);
		line_1 = tabView.findViewById(R.id.line_1);
		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);
		onTabChange(0);
	}

	public void setOnTabChangerListen(TabChangerListen pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * Any page other than 0 is shown as tab 1; currentPage is updated even with no listener, so a
	 * listener set later is not told about earlier changes.
	 */
	private void onTabChange(int page) {
		if (page == 0) {
			line_0.setVisibility(View.VISIBLE);
			line_1.setVisibility(View.INVISIBLE);
		} else {
			line_0.setVisibility(View.INVISIBLE);
			line_1.setVisibility(View.VISIBLE);
		}
		if (currentPage != page) {
			if (pageListener != null) {
				pageListener.onPageSelected(page);
			}
			currentPage = page;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks from views other than the two tabs are ignored.
		switch (v.getId()) {
		case R.id.page_0:
			onTabChange(0);
			break;
		case R.id.page_1:
			onTabChange(1);
			break;
		}
	}

	/**
	 * Assumes the page_0 view in the layout is a TextView; setTab1 makes the same assumption for
	 * page_1.
	 */
	public void setTab0(String s) {
		((TextView) tab0).setText(s);
	}

	public void setTab1(String s) {
		((TextView) tab1).setText(s);
	}

	/**
	 * Only onPageSelected is driven by this class; the scroll callbacks are never called here.
	 */
	public static interface TabChangerListen {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		public void onPageSelected(int position);

		public void onPageScrollStateChanged(int state);
	}
}
