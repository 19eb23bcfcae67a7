/*
 * Menu dialog that lists one tappable row per entry and reports which row was picked. Entries come
 * either as string resource ids or as plain strings, depending on the constructor; onCreate uses
 * the string array whenever it is non-null. Every row but the last uses the body layout and the
 * last uses the bottom layout. Each row's button is tagged with its 1-based position, which the
 * shared click listener parses into nResult before dismissing.
 */
package com.vallero.mudwatt.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.vallero.mudwatt.R;
import com.vallero.mudwatt.global.GlobalConstant;

public class CustomMenuDialog extends Dialog {
	
	String sTitle;
	LinearLayout layoutMenuList;
	
	Context mContext;
	
	int[] nMenuItemRes			= 	null;
	String[] sMenuItems			=	null;
	
	/**
	 * 1-based position of the tapped row. Stays MENU_DLG_NONE if the dialog closes without a pick,
	 * for example by a touch outside.
	 */
	public int nResult;
	
	LayoutInflater inflater		=	null;
	
	/**
	 * Read only in onCreate, so it must be set before the dialog is first shown to turn the last
	 * row's text red.
	 */
	private boolean isMudWattList 		= 	false;
	
	public void setMudWattList(boolean b) {
		isMudWattList = b;
	}
	
	public CustomMenuDialog(Context context, String title, int[] menuItems) {
		super(context);
		
		// Context.
		this.mContext	=	context;
		
		// Result.
		this.nResult 	=	GlobalConstant.MENU_DLG_NONE;
		
		// Title and menu items.
		this.sTitle			= 	title;
		// Only this constructor fills nMenuItemRes and leaves sMenuItems null, which is the
		// condition onCreate branches on.
		this.nMenuItemRes 	= 	menuItems;
		
		// Layout inflater.
		this.inflater		=	LayoutInflater.from(mContext);
	}
	
	public CustomMenuDialog(Context context, String title, String[] menuItems) {
		super(context);
		
		// Context.
		this.mContext	=	context;
		
		// Result.
		this.nResult 	=	GlobalConstant.MENU_DLG_NONE;
		
		// Title and menu items.
		this.sTitle			= 	title;
		this.sMenuItems 	= 	menuItems;
		
		// Layout inflater.
		this.inflater		=	LayoutInflater.from(mContext);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Custom title.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
		// Transparent background.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// Set layout.
		this.setContentView(R.layout.dlg_customized_menu);
		
		// Where able to cancel.
		this.setCanceledOnTouchOutside(true);
		
		// Title.
		if (sTitle.equals("")) {
			// An empty title hides the title view; the title must not be null, since equals is
			// called on it.
			this.findViewById(R.id.txtTitle).setVisibility(View.GONE);
		} else {
			this.findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
			
			((TextViewPlus)this.findViewById(R.id.txtTitle)).setCustomFont(mContext, "fonts/futura_medium.ttf");
			
			((TextViewPlus)this.findViewById(R.id.txtTitle)).setText(sTitle);
		}
		
		// Menu items; each row's tag is its 1-based position.
		if (sMenuItems	==	null) {
			// At least one entry is required, because the bottom row always reads index length-1.
			layoutMenuList 	=	(LinearLayout)this.findViewById(R.id.layoutMenuList);
			// Clears whatever the layout file placed in the list, so only the rows built here
			// appear.
			layoutMenuList.removeAllViews();
			
			View v;
			
			// The loop stops one short of the end: with 3 entries it builds body rows tagged 1 and
			// 2, and the bottom row below is tagged 3.
			for (int i=0; i<nMenuItemRes.length-1; i++) {
				
				v = inflater.inflate(R.layout.view_row_menu_body, null);
				((TextViewPlus)v.findViewById(R.id.txtItemTitle)).setCustomFont(mContext, "fonts/futura_medium.ttf");
							
				((TextViewPlus)v.findViewById(R.id.txtItemTitle)).setText(mContext.getResources().getString(nMenuItemRes[i]));
				v.findViewById(R.id.imgMenuBack).setTag(i+1);
				v.findViewById(R.id.imgMenuBack).setOnClickListener(mClickListener);
				
				// Add to list.
				layoutMenuList.addView(v);
			}
			
			//Add last item.
			v = inflater.inflate(R.layout.view_row_menu_bottom, null);
			((TextViewPlus)v.findViewById(R.id.txtItemTitle)).setCustomFont(mContext, "fonts/futura_medium.ttf");
			
			// Only the bottom row can turn red; body rows keep the color from their layout.
			if (isMudWattList)
				((TextViewPlus)v.findViewById(R.id.txtItemTitle)).setTextColor(Color.RED);
			
			((TextViewPlus)v.findViewById(R.id.txtItemTitle)).setText(mContext.getResources().getString(nMenuItemRes[nMenuItemRes.length-1]));
			v.findViewById(R.id.imgMenuBack).setTag(nMenuItemRes.length);
			v.findViewById(R.id.imgMenuBack).setOnClickListener(mClickListener);
			
			// Add to list.
			layoutMenuList.addView(v);
		} else {
			layoutMenuList 	=	(LinearLayout)this.findViewById(R.id.layoutMenuList);
			layoutMenuList.removeAllViews();
			
			View v;
			
			for (int i=0; i<sMenuItems.length-1; i++) {
				
				v = inflater.inflate(R.layout.view_row_menu_body, null);
			
				((TextViewPlus)v.findViewById(R.id.txtItemTitle)).setCustomFont(mContext, "fonts/futura_medium.ttf");
				((TextViewPlus)v.findViewById(R.id.txtItemTitle)).setText(sMenuItems[i]);
				v.findViewById(R.id.imgMenuBack).setTag(i+1);
				v.findViewById(R.id.imgMenuBack).setOnClickListener(mClickListener);
				
				// Add to list.
				layoutMenuList.addView(v);
			}
			
			//Add last item.
			v = inflater.inflate(R.layout.view_row_menu_bottom, null);
			((TextViewPlus)v.findViewById(R.id.txtItemTitle)).setCustomFont(mContext, "fonts/futura_medium.ttf");
			
			if (isMudWattList)
				((TextViewPlus)v.findViewById(R.id.txtItemTitle)).setTextColor(Color.RED);
			
			((TextViewPlus)v.findViewById(R.id.txtItemTitle)).setText(sMenuItems[sMenuItems.length-1]);
			v.findViewById(R.id.imgMenuBack).setTag(sMenuItems.length);
			v.findViewById(R.id.imgMenuBack).setOnClickListener(mClickListener);
			
			// Add to list.
			layoutMenuList.addView(v);
		}
	}

	
	View.OnClickListener	mClickListener	=	new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Menu item.
			switch (v.getId()) {
			case R.id.imgMenuBack:
				// The tag is the Integer set through setTag and is read back through its string
				// form, so nResult equals the row's 1-based position.
				nResult = Integer.parseInt(v.getTag().toString());
				
				CustomMenuDialog.this.dismiss();
				
				break;
			}
		}
	};
}
