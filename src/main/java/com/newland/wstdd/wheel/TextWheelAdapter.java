/*
 * Abstract base that builds one wheel row view per index. It inflates itemResourceId unless a
 * convertView is passed, then writes getItemText into the view named by itemTextResourceId.
 * Subclasses supply the count and the texts.
 */
package com.newland.wstdd.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮选择器的文字适配器：按条目布局生成每一项，文字取自getItemText
 */
public abstract class TextWheelAdapter {

	protected final Context context;
	private final int itemResourceId;
	private int itemTextResourceId;

	protected TextWheelAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indexes outside 0 to count-1 return null without inflating anything.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		// With a text id of 0, the row's root view itself must be a TextView.
		TextView textView = (TextView) (itemTextResourceId == 0 ? convertView
				: convertView.findViewById(itemTextResourceId));
		textView.setText(getItemText(index));
		return convertView;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);
}
