/*
 * Dialog around the app's own NumberPicker. It loads the values and the start index, and on OK
 * hands back the picker's value or, when that is empty, the starting entry. Cancel calls onCancel
 * and reports no value.
 */
package com.garvotra.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.garvotra.R;
import com.garvotra.picker.NumberPicker;

/**
 * Dialog with a one-row NumberPicker over the given values. OK reports the value shown, Cancel
 * reports nothing.
 */
public class NumberPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnNumberSetListener {
        void onNumberSet(NumberPicker view, String text);
        void onCancel();
    }

    private final NumberPicker numberPicker;
    /**
     * Kept so that the start value can be looked up again when the picker reports nothing.
     */
    private final String[] values;
    private final int startIndex;
    private final OnNumberSetListener listener;

    public NumberPickerDialog(Context context, String[] values, int startIndex, OnNumberSetListener listener) {
        super(context);
        this.values = values;
        this.startIndex = startIndex;
        this.listener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.number_picker, null);
        numberPicker = (NumberPicker) view.findViewById(R.id.number_picker_custom);
        // startIndex must lie within values, because onClick uses it again as an array index.
        numberPicker.initialize(values, startIndex);
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != BUTTON_POSITIVE) {
            listener.onCancel();
            return;
        }
        // The picker has no value until it is moved; until then the start value is shown.
        String value = numberPicker.getValue();
        // For example, values {"S", "M", "L"} with startIndex 1 and an untouched picker report
        // "M".
        listener.onNumberSet(numberPicker, value.isEmpty() ? values[startIndex] : value);
    }
}
