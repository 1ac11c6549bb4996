/*
 * Dialog that takes a date and a time in one step. The constructor copies the given date into both
 * pickers, and one click handler serves both buttons: OK reports the picked fields and the other
 * button calls onCancel. The values are read back only when the button is pressed, so they are
 * whatever the pickers hold at that moment.
 */
package com.garvotra.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.garvotra.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Dialog with a DatePicker and a TimePicker that start on the given date. OK reports the chosen
 * date and time, with the month zero-based as DatePicker gives it.
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(DatePicker view, TimePicker timePicker, int year, int month, int day, int hour, int minutes);
        void onCancel();
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final OnDateTimeSetListener listener;

    public DateTimePickerDialog(Context context, OnDateTimeSetListener listener, Date date) {
        super(context);
        this.listener = listener;

        // Inflated with a null parent, because the dialog becomes its parent through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.date_time_picker, null);
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        Calendar calendar = Calendar.getInstance();
        // The given date must not be null; its fields are read in the default time zone.
        calendar.setTime(date);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // setHour and setMinute need API level 23 or later.
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only button presses reach this method; closing the dialog with Back or a tap outside
        // calls neither listener method.
        if (which != BUTTON_POSITIVE) {
            listener.onCancel();
            return;
        }
        // For example, picking 5 March at 14:30 reports month 2, hour 14 and minute 30.
        listener.onDateTimeSet(datePicker, timePicker, datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute());
    }
}
