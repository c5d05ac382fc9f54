/*
 * Drop-down menu shown under a title-bar view: a PopupWindow holding a ListView whose PopAdapter
 * draws each ActionItem's title as a padded black TextView. setAction swaps the item list and
 * refreshes the adapter. show anchors the window under a view, aligned to its end edge. A tap
 * closes the popup before reporting the item and its position to the listener set with
 * setItemOnClickListener.
 */
package com.newland.wstdd.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.newland.wstdd.entity.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏右上角弹出的按钮菜单
 */
public class TitlePopup extends PopupWindow {

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private Context mContext;
	private ListView mListView;
	private List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopup(Context context, int width, int height, String title) {
		super(context);
		mContext = context;
		setWidth(width);
		setHeight(height);
		// Focusable and outside-touchable, together with a background drawable, lets a touch
		// outside or the back key close the popup.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mListView = new ListView(context);
		mListView.setAdapter(new PopAdapter());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed before the callback runs, so the popup is already closed when the
				// listener acts.
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
		setContentView(mListView);
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		mItemOnClickListener = listener;
	}

	public void setAction(List<ActionItem> items) {
		// The given list is kept, not copied, so later changes to it show after the next refresh;
		// a null list would make getCount throw.
		mActionItems = items;
		((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * 在指定控件下方靠右显示
	 */
	public void show(View anchor) {
		showAsDropDown(anchor, 0, 0, Gravity.END);
	}

	private class PopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mActionItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mActionItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row is created below as a TextView, so the cast of a recycled view always
			// holds.
			TextView textView = (TextView) convertView;
			if (textView == null) {
				textView = new TextView(mContext);
				// This is 12 dp in pixels: on a density-2.0 screen the padding is 24.
				int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
				textView.setPadding(padding, padding, padding, padding);
				textView.setTextColor(Color.BLACK);
			}
			textView.setText(mActionItems.get(position).getTitle());
			return textView;
		}
	}
}
