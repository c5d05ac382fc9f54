/*
 * Shows a two-entry wheel for picking a category and reports the chosen label to an
 * OnDialogClickListener. The constructor inflates the layout, configures the CategoryItem wheel
 * with the inner adapter over the category array, and wires the OK and close buttons. myShow then
 * installs the view and shows the dialog. Both buttons read the label at the wheel's current
 * index, notify the listener if one is set, and dismiss.
 */
package com.newland.wstdd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.newland.distribution2.R;
import com.newland.wstdd.wheel.CategoryItem;
import com.newland.wstdd.wheel.TextWheelAdapter;

public class SearchCategoryDialog extends Dialog {

	
	
	/**
	 * Indexed by the wheel's current item, so the adapter's count and the labels passed to the
	 * listener both come from this array.
	 */
	final String category[] = { "查询类", "办理类"};

	View view;
	/**
	 * The field is static, so each new instance replaces the listener used by every existing
	 * instance.
	 */
	static OnDialogClickListener dialogclick;

	public interface OnDialogClickListener {
		public void onClickCancel(CategoryItem view, String category);

		public void onClickOK(CategoryItem view, String category);
	}

	

	CategoryItem wheelView;
	TextView titleTxt;

	public SearchCategoryDialog(Context context, OnDialogClickListener dialogclick,
			int theme) {

		super(context, theme);
		SearchCategoryDialog.dialogclick = dialogclick;
		Context context2 = getContext();
		LayoutInflater inf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inf.inflate(R.layout.dialog_search_category, null);
		
		wheelView = (CategoryItem) view.findViewById(R.id.search_category);
		titleTxt =  (TextView) view.findViewById(R.id.search_category_title);
		// Two visible items match the two categories, so both rows show at once.
		wheelView.setVisibleItems(2);
		wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
		wheelView.setWheelForeground(R.drawable.wheel_val_holo);
		wheelView.setShadowColors(0x55FFFFFF, 0x88FFFFFF, 0x55FFFFFF);
		
		wheelView.setViewAdapter(new CityAdapter(context2));
		// Selects index 0, so an immediate OK reports the first category.
		wheelView.setCurrentItem(0);
		setButton();
	}
	
	private void setButton(){
		view.findViewById(R.id.search_category_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialogclick != null) {

					dialogclick.onClickOK(wheelView, category[wheelView
					                	                           .getCurrentItem()]);

				}
				dismiss();
			}
		});
		view.findViewById(R.id.search_category_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tryNotifyDateCancel();
				dismiss();
			}
		});
		
	}
	
	final void tryNotifyDateCancel(){
		if(dialogclick != null){
			wheelView.clearFocus();
			dialogclick.onClickCancel(wheelView,  category[wheelView
        	                           .getCurrentItem()]);
		}
	}
	
	
	private void tryNotifyDateOK() {
		if (dialogclick != null) {
			wheelView.clearFocus();
			dialogclick.onClickOK(wheelView, category[wheelView
					.getCurrentItem()]);
		}
	}

	/**
	 * Adapter for the categories
	 */
	private class CityAdapter extends TextWheelAdapter {

		protected CityAdapter(Context context) {
			super(context, R.layout.search_category_iterm, 0);
			setItemTextResource(R.id.search_category_iterm);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return category.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return category[index];
		}
	}
	
	public void myShow(){
		// The content is set before show(), unlike in DateDialog's myShow.
		setContentView(view);
		show();
	}
	
}
