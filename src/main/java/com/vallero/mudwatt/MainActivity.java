/*
 * Home screen that launches the measure, discover and analyze screens and shows a settings menu
 * dialog. Measure and discover are started for a result: RESULT_OK from measure opens analyze, and
 * RESULT_OK from discover opens measure. That measure screen is started plainly, so its own result
 * is not chained any further.
 */
package com.vallero.mudwatt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vallero.mudwatt.global.GlobalConstant;
import com.vallero.mudwatt.utils.CustomMenuDialog;
import com.vallero.mudwatt.utils.TextViewPlus;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Each constant is named for the screen opened when the request returns OK, not for the screen
	 * it launches.
	 */
	private static final int REQ_GO_ANALYZE = 100;
	private static final int REQ_GO_MEASURE = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		// Applies the app font to every text view under the root layout.
		TextViewPlus.setAllTextViewFonts(this, (ViewGroup) findViewById(R.id.layoutRoot));
		
		findViewById(R.id.btnMeasure).setOnClickListener(this);
		findViewById(R.id.btnDiscover).setOnClickListener(this);
		findViewById(R.id.btnAnalyze).setOnClickListener(this);
		findViewById(R.id.btnSetting).setOnClickListener(this);
	}

	private void goToAnalyzeActivity() {
		Intent intent = new Intent(this, AnalyzeActivity.class);
		startActivity(intent);
	}
	
	private void goToMeasureActivity() {
		Intent intent = new Intent(this, MeasureActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMeasure:
			Intent intent = new Intent(this, MeasureActivity.class);
			startActivityForResult(intent, REQ_GO_ANALYZE);
			break;
		case R.id.btnDiscover:
			intent = new Intent(this, DiscoverActivity.class);
			startActivityForResult(intent, REQ_GO_MEASURE);
			break;
		case R.id.btnAnalyze:
			goToAnalyzeActivity();
			break;
		case R.id.btnSetting:
			// Dialog results are 1-based positions in this array, and the switch below maps them
			// to actions.
			int[] strIdList = {R.string.aboutmudwatt, R.string.troubleshooting, R.string.sharemudwatt, R.string.privacy_policy};
			CustomMenuDialog dialog = new CustomMenuDialog(this, "", strIdList);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					CustomMenuDialog cdlg = (CustomMenuDialog)dialog;
					// MENU_DLG_NONE means the dialog closed without a choice.
					if (cdlg.nResult == GlobalConstant.MENU_DLG_NONE) return;
					
					switch (cdlg.nResult) {
					case 1: // about mudwatt
						// Opens the page in whichever app handles the link.
						Intent webIntent = new Intent(Intent.ACTION_VIEW);
						webIntent.setData(Uri.parse("http://www.soilbattery.example"));
						startActivity(webIntent); 
						break;
					case 2: // troubleshooting
						webIntent = new Intent(MainActivity.this, TroubleShootingActivity.class);
						startActivity(webIntent); 
						break;
					case 3: // share mudwatt
						// A plain-text share intent; the system picks the receiving app.
						webIntent = new Intent();
						webIntent.setAction(Intent.ACTION_SEND);      
						webIntent.putExtra(Intent.EXTRA_SUBJECT,"Check out MudWatt!");
						webIntent.putExtra(Intent.EXTRA_TITLE,"Check out MudWatt!");
						webIntent.putExtra(Intent.EXTRA_TEXT,"Check out the MudWatt: A battery that runs on dirt!\n\n(http://www.soilbattery.example)\n\n" + "Now Enhanced by the MudWatt App!");
						webIntent.setType("text/plain");
						startActivity(webIntent);
						break;
					case 4: // privacy policy
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.kitvendor.example/pages/privacy-policy"));
						startActivity(i);
						break;
					}
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled or failed screen chains nothing.
		if (resultCode != RESULT_OK) return;
		if (requestCode == REQ_GO_ANALYZE) {
			goToAnalyzeActivity();
		} else if (requestCode == REQ_GO_MEASURE) {
			goToMeasureActivity();
		}
	}
}
