/*
 * Turns raw touches on a RecyclerView into item click and long-press callbacks.
 * onInterceptTouchEvent remembers the RecyclerView and feeds each event to a GestureDetector. The
 * detector's tap and long-press handlers find the child under the touch point and report it with
 * its adapter position. It is registered through addOnItemTouchListener; with a null listener
 * nothing is reported.
 */
package com.newland.wstdd.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView的子项点击、长按监听：按手势找到触点下的子项，回调其在列表中的位置
 */
public class RecyclerViewClickListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	private OnItemClickListener mListener;
	private GestureDetector mGestureDetector;
	private RecyclerView mRecyclerView;

	public RecyclerViewClickListener(Context context, OnItemClickListener listener) {
		mListener = listener;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// mRecyclerView is set in onInterceptTouchEvent before the detector runs, so it is
				// set by the time this runs.
				View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null && mListener != null) {
					// getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a child
					// that is being removed, and that value is passed on as is.
					mListener.onItemClick(child, mRecyclerView.getChildAdapterPosition(child));
					// Returning true makes the intercept return true, so the RecyclerView takes
					// this tap and the empty onTouchEvent receives the rest of the gesture.
					return true;
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null && mListener != null) {
					mListener.onItemLongClick(child, mRecyclerView.getChildAdapterPosition(child));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		mRecyclerView = rv;
		return mGestureDetector.onTouchEvent(e);
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
