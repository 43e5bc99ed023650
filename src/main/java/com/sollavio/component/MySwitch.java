package com.sollavio.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of the settings layouts (the distance unit in SettAccount); it is a plain
 * Switch, declared by this name in the layouts.
 */
public class MySwitch extends Switch {

	/**
	 * Layout inflation calls this two-argument constructor; without it the layouts could not
	 * create the view.
	 */
	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
