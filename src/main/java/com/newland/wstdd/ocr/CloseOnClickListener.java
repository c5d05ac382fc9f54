/*
 * Click listener that finishes the EIdPic activity it was built with, whichever view was tapped.
 */
package com.newland.wstdd.ocr;

import android.view.View;

class CloseOnClickListener
        implements View.OnClickListener
{

  final EIdPic activity;

  CloseOnClickListener(EIdPic activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.finish();
  }
}
