/*
 * Shows SearchCategoryDialog on a bare activity, taps the second of the wheel's two entries and
 * then OK, and checks that the listener got that category and the dialog closed.
 */
package com.newland.wstdd.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.newland.distribution2.R;
import com.newland.wstdd.wheel.CategoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchCategoryDialogTest {

	@Test
	public void pickedCategoryReachesListenerOnOk() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous listener hand its result back, because captured
		// locals must be effectively final.
		final String[] picked = new String[1];
		SearchCategoryDialog dlg = new SearchCategoryDialog(activity, new SearchCategoryDialog.OnDialogClickListener() {
			public void onClickCancel(CategoryItem view, String category) {
			}

			public void onClickOK(CategoryItem view, String category) {
				picked[0] = category;
			}
		}, R.style.dialogstyle);
		dlg.myShow();
		CategoryItem wheel = (CategoryItem) dlg.findViewById(R.id.search_category);
		assertEquals(2, wheel.getChildCount());
		// Child 1 is the second entry, and the expected category below is the text that entry
		// carries.
		wheel.getChildAt(1).performClick();
		dlg.findViewById(R.id.search_category_ok).performClick();
		assertEquals("办理类", picked[0]);
		assertFalse(dlg.isShowing());
	}
}
