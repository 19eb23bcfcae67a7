/*
 * Callback contract that hands an int index and a View to an implementer.
 */
package com.vallero.mudwatt.utils;

import android.view.View;

public interface ListItemDeleteCallback {
	public abstract void callOnClick(int index,View view);
}
