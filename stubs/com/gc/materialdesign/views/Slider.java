package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the material design library's Slider: a SeekBar (range from android:min and
 * android:max) whose value is its progress. Every value change goes to the value-changed
 * listener, and the value when a drag ends to the stop-tracking listener.
 */
public class Slider extends SeekBar {
	private OnValueChangedListener onValueChangedListener;
	private OnStopTrackingTouchListener onStopTrackingTouchListener;

	public interface OnValueChangedListener {
		void onValueChanged(int value);
	}

	public interface OnStopTrackingTouchListener {
		void onStopTrackingTouch(int value);
	}

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (onValueChangedListener != null) {
					onValueChangedListener.onValueChanged(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// only the end of a drag is reported
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (onStopTrackingTouchListener != null) {
					onStopTrackingTouchListener.onStopTrackingTouch(seekBar.getProgress());
				}
			}
		});
	}

	public void setValue(int value) {
		setProgress(value);
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		onValueChangedListener = listener;
	}

	public void setOnStopTrackingTouchListener(OnStopTrackingTouchListener listener) {
		onStopTrackingTouchListener = listener;
	}
}
