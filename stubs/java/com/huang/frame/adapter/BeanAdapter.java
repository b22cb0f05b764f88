/*
 * Stand-in for the app framework's (com.huang.frame) list adapter over a list of beans: inflates
 * the row layout, lets the subclass bind each row, and wires the in-row clicks that were asked for.
 */
package com.huang.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BeanAdapter<T> extends BaseAdapter {

	public interface InViewClickListener {
		void OnClickListener(View view, View parentView, Integer position, Object data);
	}

	protected final Context mContext;
	private final int layout;
	private final List<T> values = new ArrayList<T>();
	private final Map<Integer, InViewClickListener> inViewClicks = new LinkedHashMap<Integer, InViewClickListener>();
	protected Class<?> jumpClazz;

	public BeanAdapter(Context context, int layout) {
		this.mContext = context;
		this.layout = layout;
	}

	public abstract void bindView(View itemV, int position, T item);

	public void add(T item) {
		values.add(item);
		notifyDataSetChanged();
	}

	public void addAll(List<T> items) {
		values.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		values.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	public T getTItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Clicks on the row's view with this id reach the listener with the row and its bean. */
	public void setOnInViewClickListener(int viewId, InViewClickListener listener) {
		inViewClicks.put(viewId, listener);
	}

	/** The screen that a tap on a row opens; null when rows open nothing. */
	public Class<?> getJumpClazz() {
		return jumpClazz;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View itemV = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(layout, parent, false);
		final T item = values.get(position);
		bindView(itemV, position, item);
		for (Map.Entry<Integer, InViewClickListener> e : inViewClicks.entrySet()) {
			View target = itemV.findViewById(e.getKey());
			final InViewClickListener listener = e.getValue();
			if (target != null) {
				target.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.OnClickListener(v, itemV, position, item);
					}
				});
			}
		}
		return itemV;
	}
}
