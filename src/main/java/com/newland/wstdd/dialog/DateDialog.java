/*
 * Shows a date picker inside an AlertDialog, using a custom layout with its own title, OK and
 * close buttons, and reports the chosen date to an OnDialogClickListener. The constructor inflates
 * the layout and initializes the picker, but the view becomes the dialog content only in myShow,
 * which also tries to hide the day spinner by reflection. Each button click reads year, month and
 * day straight from the picker, notifies the listener and then dismisses. The picker date is saved
 * to and restored from the instance-state bundle under the year, month and day keys.
 */
package com.newland.wstdd.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newland.distribution2.R;

import java.lang.reflect.Field;
import java.util.Calendar;

@SuppressLint("NewApi") public class DateDialog extends AlertDialog implements DatePicker.OnDateChangedListener{

	private static final String YEAR = "year";
	
		private static final String MONTH = "month";
	
		private static final String DAY = "day";
	
		
	
		private final DatePicker mDatePicker;
	
		private final OnDialogClickListener dialogclick;
	
		private final Calendar mCalendar;
		
		private View view;
	
		
	
		/**
		 * Lets updateTitle set the title from the resource only once while the calendar view is
		 * shown; it is reset to true whenever the calendar view is hidden.
		 */
		private boolean mTitleNeedsUpdate = true;
	

		
	
		/**
	
		 * The callback used to indicate the user is done filling in the date.
	
		 */
	
		public interface OnDateSetListener {
	
		   /**
	
		    * @param view   The view associated with this listener.
	
		    * @param year   The year that was set.
	
		    * @param month  The month that was set (0-11) for compatibility
	
		    *  with {@link java.util.Calendar}.
	
		    * @param day    The day of the month that was set.
	
		    */
	
		   void onDateSet(DatePicker view, int year, int month, int day);
	
		}
	
		 
	
		 
	
		public interface OnDialogClickListener{
	
			public void onClickOK(DatePicker view, int year, int monthOfYear,
					int dayOfMonth);
			public void onClickCancel(DatePicker view, int year, int monthOfYear,
					int dayOfMonth);
		}
	
		@SuppressLint("NewApi") public DateDialog(Context context,
				OnDialogClickListener dialogclick,
				int year, int monthOfYear, int dayOfMonth,String title) {
			// Theme 0 lets the platform pick the default alert dialog theme.
			this(context, 0, dialogclick, year, monthOfYear, dayOfMonth , title);
		}
	
		 
	
		/**
	
		 * @param context The context the dialog is to run in.
	
		 * @param theme the theme to apply to this dialog
	
		 */
	
		@SuppressLint("NewApi") public DateDialog(Context context,
	
		           int theme,
	
		           OnDialogClickListener dialogclick,
	
		           int year,
	
		           int monthOfYear,
	
		           int dayOfMonth,String title) {
	
			super(context, theme);
		 	this.dialogclick = dialogclick;
			mCalendar = Calendar.getInstance();
			LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inf.inflate(R.layout.dialog_date_select, null);
			view.setBackgroundColor(Color.WHITE);
		 	// Writes into the layout's own title TextView, not the dialog window title.
		 	setTitle(title);
		 	mDatePicker = (DatePicker)view.findViewById(R.id.datePicker);
		 	// Registering this dialog as the change listener routes picker changes through
		 	// onDateChanged.
		 	mDatePicker.init(year, monthOfYear, dayOfMonth, this);
		 	
		 		updateTitle(year, monthOfYear, dayOfMonth);
		 	
		 	setButton();
	
		}
	
		
		// Looks only at the direct children of the given group
		private DatePicker findDatePicker(ViewGroup group) {  
			if (group != null) {  
				for (int i = 0, j = group.getChildCount(); i < j; i++) {  
					View child = group.getChildAt(i);
					if (child instanceof DatePicker) {  
						return (DatePicker) child;
					}  
				}  
			}  
			return null;  
		}  
		
		private void setButton(){
			view.findViewById(R.id.date_picker_ok).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tryNotifyDateOK();
					dismiss();
				}
			});
			view.findViewById(R.id.date_picker_close).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tryNotifyDateCancel();
					dismiss();
				}
			});
			
		}
		
		private void setTitle(String str){
			((TextView)view.findViewById(R.id.date_picker_title)).setText(str);
		}
		
		final void tryNotifyDateCancel(){
			if(dialogclick != null){
				mDatePicker.clearFocus();
				// Cancel passes the picker's 0-based month unchanged.
				dialogclick.onClickCancel(mDatePicker, mDatePicker.getYear(),
						mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
			}
		}
		final void tryNotifyDateOK() {
	
			if (dialogclick != null) {
	
		     	mDatePicker.clearFocus();
	
		     	// OK adds one to the 0-based month, so a picker month of 2 is reported as 3;
		     	// cancel does not add it.
		     	dialogclick.onClickOK(mDatePicker, mDatePicker.getYear(),
	
		            mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
	
			}
	
		}
	
		 
	
		@SuppressLint("NewApi") private void updateTitle(int year, int month, int day) {
	
			// With only the spinners shown, the date is copied into mCalendar and the title is
			// marked for refresh. With the calendar view shown, the title is set from the
			// start_time string at most once, until the spinners-only case resets the flag.
			if (!mDatePicker.getCalendarViewShown()) {
	
		     	mCalendar.set(Calendar.YEAR, year);
	
		     	mCalendar.set(Calendar.MONTH, month);
	
		     	mCalendar.set(Calendar.DAY_OF_MONTH, day);
	
		     	mTitleNeedsUpdate = true;
	
			} else {
	
		     	if (mTitleNeedsUpdate) {
	
		     		mTitleNeedsUpdate = false;
	
		     		// The argument is an int, so this resolves to the inherited
		     		// Dialog.setTitle(int) rather than the private String overload that writes the
		     		// layout title.
		     		setTitle(R.string.start_time);
	
		     	}
	
			}
	
		}
	
		
		public DatePicker getDatePicker(){
			return mDatePicker;
		}
		
		
		
		public void myShow(){
			show();
			// The inflated layout becomes the dialog content only here, after show().
			setContentView(view);
			DatePicker p = findDatePicker((ViewGroup) getWindow().getDecorView());  
			if (p != null) {
				Class c = p.getClass();
				try {
					// Hide the day spinner via reflection
					Field f = c.getDeclaredField("mDaySpinner");
					f.setAccessible(true);
					// The field is read as a LinearLayout. Each caught reflection failure is only
					// printed, and the dialog stays shown with the day spinner visible.
					LinearLayout ll = (LinearLayout) f.get(p);
					ll.setVisibility(View.GONE);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		@Override
	
		public void onDateChanged(DatePicker view, int year,
	
		           int month, int day) {
	
			// The picker calls this on each change because the constructor registered this dialog
			// as its listener.
			mDatePicker.init(year, month, day, this);
	
		 	updateTitle(year, month, day);
	
		}
	
		 
	
		@Override
	
		public void onRestoreInstanceState(Bundle savedInstanceState) {
	
			super.onRestoreInstanceState(savedInstanceState);
	
		 	final int year = savedInstanceState.getInt(YEAR);
	
		 	final int month = savedInstanceState.getInt(MONTH);
	
		 	final int day = savedInstanceState.getInt(DAY);
	
		 	mDatePicker.init(year, month, day, this);
	
		}
	
		 
	
		@Override
	
		public Bundle onSaveInstanceState() {
	
			Bundle state = super.onSaveInstanceState();
	
			// The month is stored 0-based, matching what init expects on restore.
			state.putInt(YEAR, mDatePicker.getYear());
	
			state.putInt(MONTH, mDatePicker.getMonth());
	
			state.putInt(DAY, mDatePicker.getDayOfMonth());
	
			return state;
	
		}
	
		 
	
		/**
		 * The month here is 0-based, as DatePicker uses, unlike the value onClickOK reports.
		 */
		public void updateDate(int year, int month, int dayOfMonth) {
	
			mDatePicker.updateDate(year, month, dayOfMonth);
	
		}
}
