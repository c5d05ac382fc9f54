/*
 * Dialog whose setters only record the title, message or custom view, buttons and their listeners.
 * onCreate then builds the views from those fields, so setters must run before the dialog is first
 * shown and later calls do not update visible views. Button clicks go to separate listener classes
 * that read the package-visible listener fields and the result index. The constructor casts its
 * context to Activity and keeps it in a static field used for assets and title resources.
 */
package com.newland.device.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newland.distribution2.R;

@SuppressLint("Override")
public class CustomAlertDialog extends Dialog {
	private final int typeMessage = 1;
	private final int typeTwo = 2;
	private final int typeThree = 3;

	private int contentType;
	/**
	 * Package-visible so the separate click listener classes can call them.
	 */
	DialogInterface.OnClickListener positiveListener,
			negativeListener, neutralListener;
	private CharSequence positiveText, negativeText, neutralText;
	private LayoutInflater inflater;

	private LinearLayout topPanel;

	private boolean topPanelVisible = true;
	private CharSequence title;

	private TextView titleView;

	/**
	 * Static, so each new dialog replaces the activity seen by every instance.
	 */
	protected static Activity ownerActivity;
	private Button neutralButton, positiveButton, negativeButton;
	private ImageView titleImageView;
	private CharSequence message;
	private View customView;
	private final int typeCustomView = 4;
	private final int typeFive = 5;
	private boolean hasPositive = false;
	private boolean hasNegative = false;
	private boolean hasNeutral = false;
	private int titleIconRes;
	/**
	 * Passed as the which argument to each button listener; this class never changes it from 0.
	 */
	int result = 0; // Button Index
	public Cursor cursor = null;

	private int pendingIndex = -1;
	private boolean useCustomFont = false;

	public CustomAlertDialog(Context context) {
		super(context, R.style.MyDialog);
		// A context that is not an Activity throws ClassCastException here.
		ownerActivity = (Activity) context;
	}

	private void updateButtons() {
		// The button panel is hidden only when none of the three buttons was set.
		if (!hasPositive && !hasNegative && !hasNeutral) {
			findViewById(R.id.buttonPanel).setVisibility(View.GONE);
		}
	}

	private void addCustomView() {
		FrameLayout custom = (FrameLayout) findViewById(R.id.custom);
		custom.addView(customView);
	}

	private void addMessageView() {
		View dialogLayout = inflater.inflate(R.layout.dialog_msg, null);
		TextView msgContent = (TextView) dialogLayout
				.findViewById(R.id.dialogMsg);

		// The font is read from the assets of the owner activity last stored in the static field.
		if (useCustomFont) {
			Typeface myTypeFace = Typeface.createFromAsset(
					ownerActivity.getAssets(), "consola.ttf");
			msgContent.setTypeface(myTypeFace);
		}

		msgContent.setText(message);

		// The message view goes into the same frame that addCustomView fills.
		FrameLayout custom = (FrameLayout) findViewById(R.id.custom);
		custom.addView(dialogLayout);
	}

	private void updateTitle() {
		titleView.setText(title);
		titleImageView.setImageResource(titleIconRes);
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.titleText);
		titleImageView = (ImageView) findViewById(R.id.titleImage);
		positiveButton = (Button) findViewById(R.id.button1);
		topPanel = (LinearLayout) findViewById(R.id.topPanel);
		positiveButton.setText(positiveText);
		// Buttons are only made visible here, never hidden, so unset buttons keep the visibility
		// from the layout; click handlers are attached to all three.
		if (hasPositive)
			positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setOnClickListener(new PositiveClickListener(this));
		negativeButton = (Button) findViewById(R.id.button2);
		negativeButton.setText(negativeText);
		if (hasNegative)
			negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setOnClickListener(new NegativeClickListener(this));
		neutralButton = (Button) findViewById(R.id.button3);
		neutralButton.setText(neutralText);
		if (hasNeutral)
			neutralButton.setVisibility(View.VISIBLE);
		neutralButton.setOnClickListener(new NeutralClickListener(this));
	}

	public CustomAlertDialog setCustomView(View view) {
		customView = view;
		// Whichever of setCustomView and setMessage runs last decides what onCreate adds.
		contentType = typeCustomView;
		return this;
	}

	public CustomAlertDialog setMessage(CharSequence msg) {
		message = msg;
		contentType = typeMessage;
		return this;
	}

	public CustomAlertDialog setPositiveButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		hasPositive = true;
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	public CustomAlertDialog setTitleText(String title) {
		this.title = title;
		return this;
	}

	/**
	 * Has an effect only before onCreate, which reads the flag once.
	 */
	public void hideTopPanel() {
		topPanelVisible = false;
	}

	public CustomAlertDialog setNegativeButton(CharSequence text,
			android.content.DialogInterface.OnClickListener listener) {

		hasNegative = true;
		negativeText = text;
		negativeListener = listener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before bindViews looks up its views.
		setContentView(R.layout.custom_dialog);
		inflater = getLayoutInflater();
		bindViews();
		updateTitle();
		if (topPanelVisible == false) {
			topPanel.setVisibility(View.GONE);
		}
		// Content types other than message and custom view add nothing to the content area.
		switch (contentType) {
		case typeMessage:
			addMessageView();
			break;
		case typeCustomView:
			addCustomView();
			break;
		default:
			break;
		}
		updateButtons();
	}

	@Override
	public void setTitle(int titleId) {
		// Only stores the text for updateTitle in onCreate; the superclass window title is not
		// set.
		title = ownerActivity.getResources().getString(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
	}
}
