/*
 * Single-row drum picker over a string array: initialize stores the values and calls init, which
 * adds them as row 0, moves to the default index and installs a listener keeping mValue equal to
 * the selected string. getValue returns that string, empty until the listener first fires.
 */
package com.garvotra.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

public class NumberPicker extends DrumPicker {
	private String mValue = "";
	private String[] values;
	
	public NumberPicker(Context context) {
		this(context, null);
	}
	
	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Must run before setIndex, which reads values.
	 */
	public void initialize(String[] values, int defIndex) {
		this.values = values;
		init(defIndex);
	}
	
	public String getValue() {
		return mValue;
	}
	
	public void setIndex(int index) {
		if((0 <= index) && (values.length > index)) {
			setPosition(0, index);
		}
	}
	
	TimePicker.OnTimeChangedListener mListener = null;
	public void init(int defIndex) {
		addRow(values, 80);
		setPosition(0, defIndex);
		setOnPositionChangedListener(new OnPositionChangedListener() {
			@Override
			public void onPositionChanged(int index, int position) {
				if(index == 0) {
					mValue = values[position];
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fixes the height while keeping the parent's measure mode; at scaledDensity 2.0 this
		// gives 300 pixels.
		int height = (int)(DrumPickerUtil.getDisplayScale(getContext())*150);
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.getMode(heightMeasureSpec)));
	}
	
}
