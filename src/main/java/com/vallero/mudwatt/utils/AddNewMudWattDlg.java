/*
 * Modal dialog that collects a name, a description and a construction date, then stores them as a
 * new row through DbAdapter. onCreate binds the views and seeds the shared calendar with the
 * current date. Tapping the date opens a picker that writes back into that same calendar and into
 * the date text. OK checks the name, inserts the row, records its id in nAddedMudWatIdx and
 * dismisses, while Back only dismisses.
 */
package com.vallero.mudwatt.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallero.mudwatt.R;
import com.vallero.mudwatt.data.MudwattData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AddNewMudWattDlg extends Dialog {
	
	Context mContext;
	
	/**
	 * Row id of the inserted mudwatt, cast from the long the insert returns. It stays -1 when the
	 * dialog is closed through Back, and it is also -1 when the insert itself fails.
	 */
	public int nAddedMudWatIdx = -1;
	
	EditText edtName, edtDescription;
	TextView txtDate;
	
	SimpleDateFormat df;
	/**
	 * Keeps the chosen date between picker openings, so reopening the picker starts at the last
	 * pick rather than at the current date.
	 */
	GregorianCalendar cal;
	
	public AddNewMudWattDlg(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Custom title.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
		// Transparent background.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
		
		// Layout.
		this.setContentView(R.layout.dlg_add_new_mudwatt);
		
		// Where cancel.
		this.setCanceledOnTouchOutside(false);
		
		TextViewPlus.setAllTextViewFonts(
				this.mContext, 
				(ViewGroup)this.findViewById(R.id.layoutRoot), 
				"fonts/futura_medium.ttf");
		
		// Initialize.
		edtName				=	(EditText)findViewById(R.id.edtMudwattName);
		edtDescription		=	(EditText)findViewById(R.id.edtDescription);
		txtDate				=	(TextView)findViewById(R.id.txtDateConstructed);
		
		// Register event.
		findViewById(R.id.btnBack).setOnClickListener(mClickListener);
		findViewById(R.id.btnOk).setOnClickListener(mClickListener);
		findViewById(R.id.txtDateConstructed).setOnClickListener(mClickListener);
		
		cal 		= (GregorianCalendar)GregorianCalendar.getInstance(Locale.US);
		df 			= new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		
		// The saved date is read back from this text, so its yyyy-MM-dd form is exactly what the
		// database receives.
		txtDate.setText(df.format(cal.getTime()));
	}
	
	View.OnClickListener mClickListener	=	new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Button idx.
			switch (v.getId()) {
			case R.id.btnBack:
				
				// Close dialog.
				AddNewMudWattDlg.this.dismiss();
				
				break;
			case R.id.btnOk:
				
				// Insert new mudwatt data.
				doAddNew();
				
				break;
				
			case R.id.txtDateConstructed:
				
				setDateConstructed();
				
				break;
			}
		}
	};
	
	private void doAddNew() {
		// Mudwatt name.
		String strName 			= 	edtName.getText().toString();
		// Only an exactly empty name is rejected; a name made of spaces passes and is saved as
		// typed.
		if (strName.equals("")) {
			Toast.makeText(mContext, R.string.please_input_name, Toast.LENGTH_SHORT).show();
		} else {
			// Process add new.
			DbAdapter db	 	= 	new DbAdapter(mContext);
			db.open();
			
			// Mudwatt data.
			MudwattData mw 		=	new MudwattData();
			mw._name			=	strName;
			mw._desc			=	edtDescription.getText().toString();
			mw._date			=	txtDate.getText().toString();
			
			nAddedMudWatIdx	=	db.insertNewMudwatt(mw);
			
			// Close db.
			db.close();
			// Close dialog.
			AddNewMudWattDlg.this.dismiss();
		}
	}
	
	private void setDateConstructed() {
		// Date picker dialog.
		DatePickerDialog dlg = new DatePickerDialog(
				mContext, 
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						cal.set(Calendar.YEAR, 		year);
						// monthOfYear is 0-based like Calendar.MONTH, so it is set unchanged; the
						// MM pattern prints it 1-based, so month 0 shows as 01.
						cal.set(Calendar.MONTH, 	monthOfYear);
						cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						
						txtDate.setText(df.format(cal.getTime()));
					}
				}, 
				cal.get(Calendar.YEAR), 
				cal.get(Calendar.MONTH), 
				cal.get(Calendar.DAY_OF_MONTH));
		
		dlg.show();
	}
	
}
