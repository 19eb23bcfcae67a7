/*
 * Yes/no dialog on a custom layout whose four texts are cast to TextViewPlus for a custom font, so
 * the layout must declare those ids with that class. One shared listener serves both buttons. It
 * stores the choice in nAction and only then dismisses, so anything reacting to the dismissal
 * already sees the result.
 */
package com.vallero.mudwatt.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.vallero.mudwatt.R;
import com.vallero.mudwatt.global.GlobalConstant;

public class CustomAlertDialog extends Dialog {
	
	/**
	 * 0 until a button is pressed, then DIALOG_ACTION_OK or DIALOG_ACTION_CANCEL. Stays 0 if the
	 * dialog is closed any other way.
	 */
	public int nAction;
	
	String strAlert;
	Context mContext;
	
	public CustomAlertDialog(Context context, String strMessage) {
		super(context);
		
		// Set context.
		this.mContext	=	context;
		this.strAlert 	=	strMessage;
		
		// Action.
		nAction			= 	0;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested below, before setContentView, because Android refuses
		// window feature requests once content has been added.
		super.onCreate(savedInstanceState);
		
		// Custom title.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Transparent background.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// Layout.
		this.setContentView(R.layout.dlg_customized_alert);
		
		// Set description font.
		((TextViewPlus)this.findViewById(R.id.txtAlertBold)).setCustomFont(mContext, "fonts/futura_medium.ttf");
		((TextViewPlus)this.findViewById(R.id.txtAlertNormal)).setCustomFont(mContext, "fonts/futura_medium.ttf");
		((TextViewPlus)this.findViewById(R.id.txtYes)).setCustomFont(mContext, "fonts/futura_medium.ttf");
		((TextViewPlus)this.findViewById(R.id.txtNo)).setCustomFont(mContext, "fonts/futura_medium.ttf");
		
		// Register OK & Cancel event.
		this.findViewById(R.id.btnOK).setOnClickListener(mClickListener);
		this.findViewById(R.id.btnCancel).setOnClickListener(mClickListener);
	}
	
	View.OnClickListener	mClickListener	=	new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// OK & Cancel.
			switch (v.getId()) {
			case R.id.btnOK:
				
				nAction = GlobalConstant.DIALOG_ACTION_OK;
				CustomAlertDialog.this.dismiss();
				break;
				
			case R.id.btnCancel:
				
				// Cancel stores its own constant instead of leaving 0, so a caller can tell a
				// pressed Cancel apart from a dialog closed some other way.
				nAction = GlobalConstant.DIALOG_ACTION_CANCEL;
				CustomAlertDialog.this.dismiss();
				break;
			}
		}
	};
	
}
