package com.base.widget.marquee;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Parcelable.Creator for MarqueeTextWidget.SavedState. The untyped interface methods delegate
 * to typed helpers that build a state from a parcel or allocate an array.
 */
class SavedStateCreator implements Parcelable.Creator {

	public MarqueeTextWidget.SavedState[] newStateArray(int cnt) {
		return new MarqueeTextWidget.SavedState[cnt];
	}

	public MarqueeTextWidget.SavedState createState(Parcel source) {
		return new MarqueeTextWidget.SavedState(source);
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createState(source);
	}

	@Override
	public Object[] newArray(int cnt) {
		return newStateArray(cnt);
	}

}
