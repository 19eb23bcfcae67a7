/*
 * Sets typefaces loaded from the app's assets on text views, but only while the language code from
 * Utils is "en"; otherwise each entry point returns early. Inflating constructors load a font path
 * given as a layout attribute, and the static helpers walk a view tree, setting fonts on each
 * TextViewPlus from one given path or from a path chosen by its tag.
 */
package com.vallero.mudwatt.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallero.mudwatt.R;

public class TextViewPlus extends TextView {
	
	private static final String TAG = "TextViewPlus";

	public TextViewPlus(Context context) {
		super(context);
	}
	
	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont(context, attrs);
	}
	
	public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomFont(context, attrs);
	}

	private void setCustomFont(Context context, AttributeSet attrs) {
		if (!Utils.getLanguageCode().equals("en")) {
			return;
		}
		
		// Index 0 is the first attribute of the CustomView styleable; the array is recycled after
		// reading.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
		String customFont = a.getString(0);
		if (customFont != null) {
			setCustomFont(context, customFont);
		}
		a.recycle();
	}
	
	public boolean setCustomFont(Context context, String customFontPath) {
		
		if (!Utils.getLanguageCode().equals("en")) {
			return false;
		}
		
		Typeface tf = null;
		
		// A path missing from the assets makes createFromAsset throw, so the method returns false
		// and the current typeface stays.
		try {
			tf = Typeface.createFromAsset(context.getAssets(), customFontPath);
		} catch (Exception e) {
			return false;
		}

		setTypeface(tf);
		return true;
	}
	
	public static void setAllTextViewFonts(Context context, ViewGroup parent, String fontPath) {
		
		if (!Utils.getLanguageCode().equals("en")) {
			return;
		}
		
		// Nested groups are searched depth first; empty groups are skipped, and views that are
		// neither groups nor TextViewPlus are ignored.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof ViewGroup) {
				ViewGroup groupChild = (ViewGroup)child;
				if (groupChild.getChildCount() > 0) {
					setAllTextViewFonts(context, groupChild, fontPath);
				}
			} else if (child instanceof TextViewPlus) {
				TextViewPlus tvp = (TextViewPlus)child;
				tvp.setCustomFont(context, fontPath);
			}
		}
		
	}
	
	public static void setAllTextViewFonts(Context context, ViewGroup parent) {
		
		if (!Utils.getLanguageCode().equals("en")) {
			return;
		}
		
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof ViewGroup) {
				ViewGroup groupChild = (ViewGroup)child;
				if (groupChild.getChildCount() > 0) {
					setAllTextViewFonts(context, groupChild);
				}
			} else if (child instanceof TextViewPlus) {
				TextViewPlus tvp = (TextViewPlus)child;
				// The tag picks one of three bundled fonts, e.g. "medium" loads
				// fonts/futura_medium.ttf; any other tag, or none, keeps the current typeface.
				if (tvp.getTag() != null) {
					String fontType = tvp.getTag().toString();
					if (fontType.equals("bold")) {
						tvp.setCustomFont(context, "fonts/futura_condensed_extra_bold.ttf");
					} else if (fontType.equals("medium")) {
						tvp.setCustomFont(context, "fonts/futura_medium.ttf");
					} else if (fontType.equals("regular")) {
						tvp.setCustomFont(context, "fonts/futura_normal.ttf");
					}
				}
			}
		}
		
	}
}
