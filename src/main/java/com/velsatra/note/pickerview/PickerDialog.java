/*
 * Builds a modal dialog around a platform DatePicker for CALENDAR, or a 24-hour TimePicker for any
 * other type, and both start at the current moment. PickerBuilder writes straight into the fields
 * of one PickerDialog instance, so its setters run before the dialog is shown. targetView and
 * format must be set, because the OK handler uses both. On OK the picked fields go into the same
 * Calendar that seeded the picker, and the formatted result replaces the target's text; Cancel
 * leaves the target untouched.
 */
package com.velsatra.note.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velsatra.note.pickerview.data.PickerType;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Lets the user pick a date (CALENDAR) or an hour and minute (HOURS_MINS) with the platform
 * pickers. On confirm the choice, formatted with the given format, is written into the target view.
 */
public class PickerDialog extends DialogFragment {

    /**
     * Only CALENDAR is tested below, so a null type falls to the time picker branch.
     */
    private PickerType type;
    private String title;
    private int themeColor;
    private int textSize;
    private int textColor;
    private EditText targetView;
    private SimpleDateFormat format;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // One Calendar both seeds the picker and receives the choice, so fields the picker doesn't
        // show keep their current values. A date pick keeps today's hour and minute, and a time
        // pick keeps today's date.
        final Calendar calendar = Calendar.getInstance();
        final View picker;
        if (type == PickerType.CALENDAR) {
            DatePicker datePicker = new DatePicker(getActivity());
            // DatePicker months are zero-based like Calendar.MONTH, so the value passes through
            // unchanged. No change listener is given because the value is read only on OK.
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), null);
            picker = datePicker;
        } else {
            TimePicker timePicker = new TimePicker(getActivity());
            // 24-hour mode matches the HOUR_OF_DAY field used both to seed and to read back, so 15
            // stays 15 rather than 3 PM.
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            picker = timePicker;
        }

        TextView titleView = new TextView(getActivity());
        titleView.setText(title);
        titleView.setTextColor(themeColor);
        // textSize is read in scale-independent pixels, so 18 means 18sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCustomTitle(titleView)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The picker's own class picks the branch, so it always matches the picker
                        // built above.
                        if (picker instanceof DatePicker) {
                            DatePicker datePicker = (DatePicker) picker;
                            // Only year, month and day change; seconds and milliseconds keep the
                            // values of the moment the dialog was built.
                            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        } else {
                            TimePicker timePicker = (TimePicker) picker;
                            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        }
                        // With a "dd.MM.yyyy" format, a pick of 15 March 2031 writes "15.03.2031".
                        targetView.setText(format.format(calendar.getTime()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The dialog's buttons exist only once it is shown, so their colour is set in the show
        // listener rather than right after create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                    Button button = dialog.getButton(which);
                    button.setTextColor(textColor);
                }
            }
        });
        return dialog;
    }

    /**
     * Each builder owns one dialog, and build() hands back that same instance, so a setter called
     * after build() still changes it.
     */
    public static class PickerBuilder {
        private final PickerDialog dialog = new PickerDialog();

        public PickerBuilder setType(PickerType type) {
            dialog.type = type;
            return this;
        }

        public PickerBuilder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public PickerBuilder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        /**
         * The format decides what text lands in the view, so a date picker needs a date pattern
         * and a time picker a time pattern.
         */
        public PickerBuilder setTargetView(EditText view, SimpleDateFormat format) {
            dialog.targetView = view;
            dialog.format = format;
            return this;
        }

        public PickerBuilder setTextSize(int size) {
            dialog.textSize = size;
            return this;
        }

        public PickerBuilder setTextColor(int color) {
            dialog.textColor = color;
            return this;
        }

        public PickerDialog build() {
            return dialog;
        }
    }
}
