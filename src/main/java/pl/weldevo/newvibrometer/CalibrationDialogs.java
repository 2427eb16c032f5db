/*
 * Shows two dialogs for the main screen. The calibration dialog zeroes the stored offset, displays
 * the live level pushed in through updateCalibrationValue, and on confirm stores the kept value
 * less one. The info dialog only shows fixed text. onDialogRequested picks one by id. Both offset
 * changes go out as a "CalibrationAction" broadcast, which DetectorManager's receiver hands to the
 * sensor listener, so a change takes effect without a relaunch.
 */
package pl.weldevo.newvibrometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Calibration and info dialogs. All state is static, and messageView holds the text view of the
 * most recently built calibration dialog.
 */
class CalibrationDialogs {
  /**
   * Last value given to updateCalibrationValue. If no reading arrives while a dialog is open,
   * confirming uses the value left from an earlier dialog, or 0 if there never was one.
   */
  public static float calibrationValue;
  private static TextView messageView;

  private static void onCalibrateConfirmed(Activity activity, DialogInterface dialog,
                                           int whichButton) {
    // Stores one less than the last reported value (2.5 becomes 1.5). It is broadcast under the
    // same action and extra names used when the dialog opens.
    AppSettings.getInstance().setCalibration(calibrationValue - 1.0f);
    Intent intent = new Intent("CalibrationAction");
    // Reads the value back from storage rather than recomputing it, so receivers get exactly what
    // was persisted.
    intent.putExtra("CalibrationArg", AppSettings.getInstance().getCalibration());
    activity.sendBroadcast(intent);
    dialog.dismiss();
    // The cast requires the activity to be an AppCompatActivity. 300 is passed on as the request
    // code.
    PremiumFacade.INSTANCE.showHappyMomentRate((AppCompatActivity) activity, 300);
  }

  private static void onDismissClick(AlertDialog dialog, View v) {
    dialog.dismiss();
  }

  /**
   * Shows richterValue as plain Float.toString text, so 3.8 appears as "3.8". The separately
   * passed calibrationValue is what confirming stores, and the two need not be equal.
   */
  public static void updateCalibrationValue(float richterValue, float calibrationValue) {
    // messageView is only set when a calibration dialog is built, so values reported before that
    // are dropped and calibrationValue stays unchanged.
    if (messageView != null) {
      // messageView is never cleared, so after a dialog closes, later readings still overwrite
      // calibrationValue and the detached view's text.
      messageView.setText(Float.toString(richterValue));
      CalibrationDialogs.calibrationValue = calibrationValue;
    }
  }

  private static void showCalibrationDialog(Activity activity) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
    final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_calibration_text, null);
    builder.setView(view);
    final String message = activity.getString(R.string.dialog_calibrate_message);
    // Calibration is zeroed and broadcast before the dialog opens. A dialog closed without
    // confirming therefore leaves it at 0.
    AppSettings.getInstance().setCalibration(0f);
    Intent intent = new Intent("CalibrationAction");
    intent.putExtra("CalibrationArg", AppSettings.getInstance().getCalibration());
    activity.sendBroadcast(intent);
    // From here on, readings land in this dialog's view, replacing any earlier dialog's view.
    messageView = view.findViewById(R.id.calibration_text_base_value_tv);
    builder.setTitle(R.string.calibrate_menu_title);
    // Only a positive button is defined, so any other way of closing the dialog skips
    // onCalibrateConfirmed.
    builder.setMessage(message)
        .setPositiveButton(R.string.dialog_button_calibrate,
            (dialog, which) -> onCalibrateConfirmed(activity, dialog, which));
    android.app.AlertDialog dialog = builder.create();
    dialog.show();
  }

  public static void onDialogRequested(int id, Activity activity) {
    // Only ids 2 and 5 open a dialog; any other id is ignored.
    switch (id) {
      case 2:
        showCalibrationDialog(activity);
        break;
      case 5:
        showInfoDialog(activity, R.string.dialog_acceleration_title,
            R.string.dialog_acceleration_message);
        break;
    }
  }

  /**
   * title and description are string resource ids. The layout brings its own OK button instead of
   * builder buttons.
   */
  private static void showInfoDialog(Activity activity, int title, int description) {
    final AlertDialog.Builder builder =
        new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
    View view =
        activity.getLayoutInflater().inflate(R.layout.dialog_vibration_parameter_info, null);
    builder.setView(view);
    // Created before the listener is set, so the OK handler can capture the dialog it dismisses.
    final android.app.AlertDialog dialog = builder.create();
    ((TextView) view.findViewById(R.id.dialog_title)).setText(activity.getString(title));
    ((TextView) view.findViewById(R.id.dialog_info_tv)).setText(
        activity.getString(description));
    view.findViewById(R.id.dialog_ok_button)
        .setOnClickListener(v -> onDismissClick(dialog, v));
    dialog.show();
  }
}
