/*
 * Wraps the caller's adapter in WrapAdapter, which puts one header TextView at position 0 and
 * moves every real item down by one. Touch moves resize that header. Releasing it at or past
 * refreshHeight holds it open and calls onRefresh; releasing it shorter collapses it. When
 * scrolling stops with the last row visible, onLoadMore is called. The isRefreshing and
 * isLoadingData flags block repeat calls until refreshComplete or loadMoreComplete clears them.
 */
package com.newland.wstdd.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 带下拉刷新头（一个头部行，位置0）和上拉加载更多的RecyclerView
 */
public class XRecyclerView extends RecyclerView {

	public interface LoadingListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Any inner view type equal to this value would be taken for the header, so inner adapters
	 * must not use it.
	 */
	private static final int TYPE_REFRESH_HEADER = 10000;
	/**
	 * The header grows by the finger distance divided by this, so a 100 px drag adds 50 px.
	 */
	private static final float DRAG_RATE = 2;

	private LoadingListener mLoadingListener;
	private boolean loadingMoreEnabled = true;
	private boolean isLoadingData = false;
	private boolean isRefreshing = false;
	private TextView mHeaderView;
	private int refreshHeight;
	/**
	 * -1 means no pointer is being tracked; onTouchEvent then takes the next event's Y as the
	 * start, so that event's delta is 0.
	 */
	private float mLastY = -1;
	private WrapAdapter mWrapAdapter;
	/**
	 * Every fine-grained change becomes notifyDataSetChanged on the wrapper, because inner
	 * positions are one lower than the wrapper's.
	 */
	private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			if (mWrapAdapter != null) {
				mWrapAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			onChanged();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			onChanged();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			onChanged();
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			onChanged();
		}
	};

	public XRecyclerView(Context context) {
		this(context, null);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This is the pull distance needed to refresh: 50 dp, which is 150 px at density 3.
		refreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setText("下拉刷新");
		// At zero height the header is invisible until a pull grows it.
		mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	public void setLoadingListener(LoadingListener listener) {
		mLoadingListener = listener;
	}

	public void setLoadingMoreEnabled(boolean enabled) {
		loadingMoreEnabled = enabled;
	}

	/**
	 * 刷新结束：收起头部
	 */
	public void refreshComplete() {
		isRefreshing = false;
		mHeaderView.setText("下拉刷新");
		setHeaderHeight(0);
	}

	/**
	 * 加载更多结束：允许下一次加载
	 */
	public void loadMoreComplete() {
		isLoadingData = false;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mWrapAdapter != null) {
			// The old inner adapter stops forwarding its changes before it is replaced.
			mWrapAdapter.adapter.unregisterAdapterDataObserver(mDataObserver);
		}
		mWrapAdapter = new WrapAdapter(adapter);
		super.setAdapter(mWrapAdapter);
		adapter.registerAdapterDataObserver(mDataObserver);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private boolean isOnTop() {
		// The list counts as being at its top whenever the header view is attached to a parent.
		return mHeaderView.getParent() != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, raw Y moving from 400 to 460 gives a delta of 60 and makes the header
			// 30 px taller.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (isOnTop() && !isRefreshing && mLoadingListener != null) {
				int height = mHeaderView.getLayoutParams().height + (int) (deltaY / DRAG_RATE);
				setHeaderHeight(height);
				mHeaderView.setText(height >= refreshHeight ? "释放立即刷新" : "下拉刷新");
				if (height > 0) {
					// While the header is open, the move skips super.onTouchEvent, so the list
					// does not scroll during the pull.
					return false;
				}
			}
			break;
		default:
			// Every action other than DOWN and MOVE, such as UP or CANCEL, ends the gesture. With
			// refreshHeight 150, a header at 160 snaps to 150 and refreshes, while a header at 120
			// collapses.
			mLastY = -1;
			if (isOnTop() && !isRefreshing && mLoadingListener != null) {
				if (mHeaderView.getLayoutParams().height >= refreshHeight) {
					isRefreshing = true;
					mHeaderView.setText("正在刷新...");
					setHeaderHeight(refreshHeight);
					mLoadingListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		// Load more runs only after scrolling has stopped, with a listener set, nothing in
		// progress and the feature enabled.
		if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || isRefreshing
				|| !loadingMoreEnabled) {
			return;
		}
		LayoutManager layoutManager = getLayoutManager();
		int lastVisible = -1;
		if (layoutManager instanceof LinearLayoutManager) {
			lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			// Staggered layouts report one last position per span, and the largest one is used.
			int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
			for (int position : last) {
				lastVisible = Math.max(lastVisible, position);
			}
		}
		// These positions include the header, and so does getItemCount. With 10 inner items there
		// are 11 rows, so loading starts once position 10 is visible.
		if (layoutManager != null && layoutManager.getChildCount() > 0
				&& lastVisible >= layoutManager.getItemCount() - 1) {
			isLoadingData = true;
			mLoadingListener.onLoadMore();
		}
	}

	/**
	 * 在使用者的Adapter前加一个刷新头
	 */
	private class WrapAdapter extends Adapter<ViewHolder> {
		private final Adapter adapter;

		WrapAdapter(Adapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getItemCount() {
			return adapter.getItemCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// Wrapper position 3 shows inner item 2.
			return position == 0 ? TYPE_REFRESH_HEADER : adapter.getItemViewType(position - 1);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_REFRESH_HEADER) {
				// The same header view is returned every time, inside an empty ViewHolder
				// subclass.
				return new ViewHolder(mHeaderView) {
				};
			}
			return adapter.onCreateViewHolder(parent, viewType);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (position > 0) {
				adapter.onBindViewHolder(holder, position - 1);
			}
		}

		@Override
		public void onViewAttachedToWindow(ViewHolder holder) {
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			// In a staggered grid, the header spans every column.
			if (holder.itemView == mHeaderView && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
				((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
			}
		}
	}
}
