package com.garvotra.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

public class NumberPicker extends DrumPicker {
	private String mValue = "";
	private String[] VALUES;
	
	public NumberPicker(Context context) {
		this(context, null);
	}
	
	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Must run before setIndex, which reads VALUES.
	 */
	public void initialize(String[] values, int defIndex) {
		VALUES = values;
		init(defIndex);
	}
	
	public String getValue() {
		return mValue;
	}
	
	public void setIndex(int index) {
		if((0 <= index) && (VALUES.length > index)) {
			setPosition(0, index);
		}
	}
	
	TimePicker.OnTimeChangedListener mListener = null;
	public void init(int defIndex) {
		addRow(VALUES, 80);
		// Selects defIndex on row 0; mValue stays empty until a position change is reported.
		setPosition(0, defIndex);
		setOnPostionChangedListener(new OnPositionChangedListener() {
			@Override
			public void onPositionChanged(int index, int position) {
				if(index == 0) {
					mValue = VALUES[position];
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sets the height, not the width: 150 times scale, e.g. 300 at 2.0, keeping the parent's
		// mode.
		int width = (int)(DrumPickerUtil.getDisplayScale(getContext())*150);
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.getMode(heightMeasureSpec)));
	}
	
}
