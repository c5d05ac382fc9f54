/*
 * TextView that draws its own text as a marquee, moving it right to left one pixel per draw while
 * scrolling is on. setText re-measures and resets the offset. setDataItems joins MarqueeText items
 * with gap strings and records each item's pixel span, and tap handling maps a tap back to an item
 * for the ClickDataHandler. Taps and flings restart scrolling, while long presses and drags stop
 * it, and a drag also shifts the offset.
 */
package com.base.widget.marquee;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.base.widget.marquee.text.MarqueeText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MarqueeTextWidget extends TextView {

	/**
	 * Parcelable scrolling flag and offset. The flag is written as a one-element boolean array,
	 * and both fields must be read back in the order they were written.
	 */
	public static class SavedState extends View.BaseSavedState {

		public static final Parcelable.Creator<MarqueeTextWidget.SavedState> CREATOR = new SavedStateCreator();

		public boolean scrolling = false;
		public float position = 0f;

		SavedState(Parcel source) {
			super(source);
			boolean[] tmp = new boolean[1];
			source.readBooleanArray(tmp);
			if (tmp != null && tmp.length > 0)
				scrolling = (tmp[0] == true);
			position = source.readFloat();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			boolean[] b = new boolean[1];
			b[0] = scrolling;
			out.writeBooleanArray(b);
			out.writeFloat(position);
		}

	}

	public static final String TAG = MarqueeTextWidget.class.getSimpleName();

	private String text;
	private float textWidth, viewWidth, totalWidth,
			scrollOffset, textY;
	public boolean scrolling = false;
	private ClickDataHandler onClickDataHandler;
	private List<TextSpan> spans = new ArrayList<TextSpan>();
	private int gapLength = 2;
	private char gapChar = ' ';

	GestureDetector gestureDetector = new GestureDetector(
			new GestureListener(this));

	public MarqueeTextWidget(Context context) {
		super(context);
	}

	public MarqueeTextWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Runs on every setText, so any text change restarts the marquee at offset 0. Before layout
	 * the width is 0 and the display width is used instead, which needs the context to be an
	 * Activity.
	 */
	private void updateMetrics() {
		text = this.getText().toString();
		textWidth = getPaint().measureText(text);
		viewWidth = getWidth();
		if (viewWidth == 0)
			viewWidth = ((Activity) getContext()).getWindowManager()
					.getDefaultDisplay().getWidth();
		scrollOffset = 0;
		textY = this.getTextSize() + this.getPaddingTop();
		// Text travels from the right edge until it is fully past the left edge, so one pass
		// covers text width plus view width.
		totalWidth = textWidth + viewWidth;
	}

	public void startScrolling() {
		scrolling = true;
		this.invalidate();
	}

	/**
	 * Sets the items shown in the marquee, separated by gap characters.
	 * Taps on an item are reported to the click data handler.
	 * 
	 * @param dataItems
	 *            data items
	 */
	public void setDataItems(List<MarqueeText> dataItems) {
		spans.clear();
		// The gap is gapChar repeated gapLength times, two spaces by default.
		String sgap = new String();
		for (int i = 0; i < gapLength; i++)
			sgap += gapChar;
		float gapWidth = getPaint().measureText(sgap);
		String stext = new String("");
		float xpos = 0;
		// Spans are pixel ranges from the start of the text: widths 100 and 80 with a 10-pixel gap
		// give 0-100 and 110-190. An item with null text ends the loop, dropping it and every
		// later item.
		for (MarqueeText item : dataItems) {
			if (item.getText() == null)
				break;
			TextSpan ts = new TextSpan();
			ts.data = item;
			float textWidth = getPaint().measureText(item.getText());
			ts.start = xpos;
			ts.end = xpos + textWidth;
			stext += item.getText() + sgap;
			xpos = ts.end + gapWidth;
			spans.add(ts);
		}
		setText(stext);
	}

	/**
	 * stop scrolling.
	 */
	public void stopScrolling() {
		scrolling = false;
		this.invalidate();
	}

	public char getGapChar() {
		return gapChar;
	}

	public int getGapLength() {
		return gapLength;
	}

	public ClickDataHandler getOnClickDataHandler() {
		return onClickDataHandler;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (getPaint() == null) {
			super.onDraw(canvas);
			return;
		}
		canvas.drawText(text, viewWidth - scrollOffset, textY, getPaint());

		if (scrolling) {
			// Wraps after totalWidth, so 200-pixel text in a 300-pixel view loops every 500 draws;
			// invalidate keeps the draws coming.
			scrollOffset += 1;
			if (scrollOffset > totalWidth) {
				scrollOffset = 0;

			}
			this.invalidate();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// onDown returns true, so the detector consumes the down event. An up that is neither a
		// tap nor a fling falls through and restarts scrolling, for example after a drag.
		if (gestureDetector.onTouchEvent(event))
			return true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			startScrolling();
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setGapChar(char gapChar) {
		this.gapChar = gapChar;
	}

	public void setGapLength(int gapLength) {
		this.gapLength = gapLength;
	}

	public void setOnClickDataHandler(ClickDataHandler onClickDataHandler) {
		this.onClickDataHandler = onClickDataHandler;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		updateMetrics();
	}

	public class GestureListener implements GestureDetector.OnGestureListener {

		MarqueeTextWidget owner;

		public GestureListener(MarqueeTextWidget marqTextWidget) {
			owner = marqTextWidget;
		}

		@Override
		public boolean onDown(MotionEvent event) {

			return true;
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2,
				float velocityX, float velocityY) {
			startScrolling();
			return true;
		}

		@Override
		public void onLongPress(MotionEvent event) {
			stopScrolling();
		}

		@Override
		public boolean onScroll(MotionEvent event1, MotionEvent event2,
				float distanceX, float distanceY) {
			stopScrolling();
			// Drags are ignored while the offset is 0 or past totalWidth, so a marquee stopped at
			// its start cannot be dragged.
			if (scrollOffset > totalWidth || scrollOffset <= 0)
				return true; // do nothing
			scrollOffset += distanceX;
			return true;
		}

		@Override
		public void onShowPress(MotionEvent event) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			TextSpan ts = null;
			int x = (int) event.getX();
			@SuppressWarnings("unused")
			int y = (int) event.getY();

			// Inverts the draw position to get a text coordinate: width 300, offset 400 and a tap
			// at 50 give 150, inside the span 110-190.
			float xpos = owner.scrollOffset - owner.getWidth() + x;
			if (xpos >= 0 && spans != null)
				for (Iterator<TextSpan> i = spans.iterator(); i.hasNext();) {
					TextSpan sp = i.next();
					if (xpos >= sp.start && xpos <= sp.end) {
						ts = sp;
						break;
					}
				}
			// A tap between items or before the text start reports nothing, but scrolling restarts
			// either way.
			if (onClickDataHandler != null && ts != null)
				onClickDataHandler.onDataClicked(ts.data);
			startScrolling();
			return true;
		}

	}

	private class TextSpan {
		MarqueeText data;
		float start, end;
	}

	public interface ClickDataHandler {
		public void onDataClicked(MarqueeText item);
	}
}
