/*
 * Finishes the activity that showed an error dialog once the dialog is confirmed or cancelled;
 * both dialog callbacks lead to the same private step.
 */
package com.mibedor.pss.zxing.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Closes the scanner screen when its error dialog is confirmed or cancelled.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
  private final Activity activityToFinish;

  public FinishListener(Context context) {
    // A context that is not an activity is kept as null, so both callbacks then do nothing.
    this.activityToFinish = context instanceof Activity ? (Activity) context : null;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    run();
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    run();
  }

  private void run() {
    if (activityToFinish != null) {
      activityToFinish.finish();
    }
  }
}
