/*
 * Runs a camera measuring screen: it loads the saved mudwatts, makes sure camera permission is
 * granted, puts a CameraSurfaceView into the preview frame, then moves the UI through seeking,
 * measuring and a result panel. Public methods such as setPowerLevel, setMeasureStatus,
 * doMeasureSuccess and stopCameraPreview let code that is handed this activity (the camera view
 * gets it in setInitParams) feed values in. Views change through mhandler. setPowerLevel has to
 * run before doMeasureSuccess, because the handler reads fPowerLevel and microbes when it builds
 * the result panel. Record saves the truncated level against the selected mudwatt, and Analyze
 * finishes with RESULT_OK.
 */
package com.vallero.mudwatt;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.vallero.mudwatt.data.MeasurementData;
import com.vallero.mudwatt.data.MudwattData;
import com.vallero.mudwatt.global.GlobalConstant;
import com.vallero.mudwatt.utils.AddNewMudWattDlg;
import com.vallero.mudwatt.utils.CustomMenuDialog;
import com.vallero.mudwatt.utils.DbAdapter;
import com.vallero.mudwatt.utils.TextViewPlus;
import com.vallero.mudwatt.utils.Utils;

import java.util.List;

public class MeasureActivity extends Activity implements View.OnClickListener{
    /**
     * Matched in onRequestPermissionsResult to tell this camera request apart from other
     * permission answers.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    RelativeLayout layoutResult;
    RelativeLayout btnBack, btnAnalyze;
    CameraSurfaceView cameraView;
    ImageView imgCaptured;
    ImageView imgTarget;
    ProgressBar progressBar;
    ImageView btnRefresh;
    LinearLayout layoutMeasureState;
    LinearLayout layoutMeasureRecorded;
    LinearLayout layoutRecordButton;
    TextViewPlus txtMeasureState, txtMeasureDesc;
    int TARGET_SIZE;
    int SCREEN_WIDTH, SCREEN_HEIGHT;
    Bitmap bluredBitmap;
    ImageView imgRepresent;
    FrameLayout mPreviewFrame;
    TextViewPlus txtMicroWatts;
    TextViewPlus txtElectricBacterias;
    TextViewPlus txtCong, txtElec;
    TextViewPlus txtRepresent;
    TextViewPlus txtSelectMudWatt;
    /**
     * Raw level set by setPowerLevel; it is cut to an int both for display and for the stored
     * record.
     */
    float  fPowerLevel;

    /**
     * Estimated bacteria count worked out from the power level in setPowerLevel and shown by
     * message 0.
     */
    long microbes;

    /**
     * Status codes for setMeasureStatus; only SEEKING and MEASURING change any views there.
     */
    public static final int MEASURE_STATUS_SEEKING = 1;
    public static final int MEASURE_STATUS_MEASURING = 2;
    public static final int MEASURE_STATUS_MEASURED = 3;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity, the main thread. Its messages therefore run on the UI thread, and
     * callers can change views by sending a what code: 0 shows the result panel, 1 shows the
     * recorded state.
     */
    public Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Sent by insertDataIntoDB after a record is saved; the back and refresh buttons come
            // back so the user can leave or measure again.
            if (msg.what == 1){
                txtMeasureState.setText(getResources().getString(R.string.measurerecorded));
                txtMeasureDesc.setText(getResources().getString(R.string.measurerecordeddesc));
                btnBack.setVisibility(View.VISIBLE);
                btnRefresh.setVisibility(View.VISIBLE);
                return;
            }

            // Sent by doMeasureSuccess. It shows the truncated level and the formatted bacteria
            // count, picks a milestone picture and caption, swaps the status block for the record
            // button, and shows the blurred capture in place of the target.
            if (msg.what == 0){        
            	int powerLevel = (int) fPowerLevel;
                txtMicroWatts.setText(Integer.toString(powerLevel));
                txtElectricBacterias.setText(Utils.getFormattedString(microbes));

                int mImage;
                String mText;

                // Each bucket includes its upper bound and tests the truncated level: 20.9 becomes
                // 20, fails <=15, passes <=25 and shows the 16-25 picture. Anything above 119
                // falls to the last branch.
                if (powerLevel <= 5){
                    mImage = R.drawable.bg_measure_power_5;
                    mText = getString(R.string.measure_milestone_cat_hair);
                }
                else if (powerLevel <= 15){
                    mImage = R.drawable.bg_measure_power_6_15;
                    mText = getString(R.string.measure_milestone_eiffel_tower);
                }
                else if (powerLevel <= 25){
                    mImage = R.drawable.bg_measure_power_16_25;
                    mText = getString(R.string.measure_milestone_us_population);
                }
                else if (powerLevel <= 34){
                    mImage = R.drawable.bg_measure_power_26_34;
                    mText = getString(R.string.measure_milestone_na_population);
                }
                else if (powerLevel <= 52){
                    mImage = R.drawable.bg_measure_power_35_52;
                    mText = getString(R.string.measure_milestone_cloud_atmosphere);
                }
                else if (powerLevel <= 119){
                    mImage = R.drawable.bg_measure_power_53_119;
                    mText = getString(R.string.measure_milestone_golden_gate_bridge);
                }
                else{
                    mImage = R.drawable.bg_measure_power_120;
                    mText = getString(R.string.measure_milestone_grains_rice);
                }

                imgRepresent.setImageResource(mImage);
                // Milestone strings are parsed as HTML so any markup in them is rendered.
                txtRepresent.setText(Html.fromHtml(mText));

                layoutMeasureState.setVisibility(View.INVISIBLE);
                layoutRecordButton.setVisibility(View.VISIBLE);

                layoutResult.setVisibility(View.VISIBLE);
                imgTarget.setVisibility(View.INVISIBLE);
                imgCaptured.setImageBitmap(bluredBitmap);
                btnBack.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Mudwatts from the database in stored order, plus one sentinel entry that onCreate adds at
     * the end.
     */
    private List<MudwattData> mwDataList = null;
    /**
     * Holds the _id of the chosen mudwatt, not its list position; -1 means the add-new sentinel is
     * selected.
     */
    private int nSelectedMudIdx = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_measure);
        // Keeps the display on while the user aims the camera.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The adapter is opened and closed around this one read, so no connection stays open for
        // the life of the activity.
        DbAdapter mDbAdapter = new DbAdapter(this);
        mDbAdapter.open();
        mwDataList = mDbAdapter.getMudwattsList();
        mDbAdapter.close();

        // Added last so "add new" sits at the end of the selection menu. Its _id of -1 is not
        // above 0, which sends doRecord into the add-new dialog.
        MudwattData new_mw = new MudwattData();
        new_mw._id = -1;
        new_mw._name = getResources().getString(R.string.measure_add_new_mudwatt);
        mwDataList.add(new_mw);

        TextViewPlus.setAllTextViewFonts(this, (ViewGroup) findViewById(R.id.layoutRoot), "fonts/futura_medium.ttf");

        mPreviewFrame = (FrameLayout)findViewById(R.id.previewFrame);
        imgTarget = (ImageView)findViewById(R.id.imgTarget);

        layoutResult = (RelativeLayout) findViewById(R.id.layoutResult);
        layoutResult.setVisibility(View.GONE);
        imgCaptured = (ImageView) findViewById(R.id.imgCaptured);

        txtMicroWatts = (TextViewPlus) findViewById(R.id.txtMicroWatts);
        txtMicroWatts.setCustomFont(this, "fonts/futura-bold.ttf");
        txtElectricBacterias = (TextViewPlus) findViewById(R.id.txtElectricBacterias);
        txtElectricBacterias.setCustomFont(this, "fonts/futura-bold.ttf");
        txtCong = (TextViewPlus) findViewById(R.id.txtCong);
        txtElec = (TextViewPlus) findViewById(R.id.txtElec);

        imgRepresent = (ImageView) findViewById(R.id.imgRepresent);

        txtRepresent = (TextViewPlus) findViewById(R.id.txtRepresent);
        txtRepresent.setCustomFont(this, "fonts/futura-futura_medium.ttf");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        txtMeasureState = (TextViewPlus) findViewById(R.id.txtMeasureState);
        txtMeasureDesc = (TextViewPlus) findViewById(R.id.txtMeasureDesc);

        layoutMeasureState = (LinearLayout) findViewById(R.id.layoutMeasureState);
        layoutMeasureRecorded = (LinearLayout) findViewById(R.id.layoutMeasureRecorded);
        layoutRecordButton = (LinearLayout) findViewById(R.id.layoutRecordButton);

        btnBack = (RelativeLayout) findViewById(R.id.btnBack);
        btnAnalyze = (RelativeLayout) findViewById(R.id.btnAnalyze);
        btnRefresh = (ImageView) findViewById(R.id.btnRefresh);

        btnBack.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnAnalyze.setOnClickListener(this);

        txtSelectMudWatt = (TextViewPlus) findViewById(R.id.btnSelect);
        // The first list entry starts selected. With no saved mudwatts that entry is the sentinel,
        // so the first Record opens the add dialog.
        txtSelectMudWatt.setText(mwDataList.get(0)._name);
        nSelectedMudIdx = mwDataList.get(0)._id;

        findViewById(R.id.btnSelect).setOnClickListener(this);
        findViewById(R.id.btnRecord).setOnClickListener(this);

        // Runtime permission checks exist only from API 23 on. Earlier versions grant camera
        // access at install, so the preview starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkCameraPermission();
        else
            InitCameraPreview();
    }

    @TargetApi(23)
    private void checkCameraPermission(){
        String permission = android.Manifest.permission.CAMERA;
        // If permission is not yet granted, the answer arrives in onRequestPermissionsResult,
        // which either starts the preview or asks again.
        int granted = checkSelfPermission(permission);
        if (granted == PackageManager.PERMISSION_GRANTED)
            InitCameraPreview();
        else
            requestPermissions(new String[]{permission}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    /**
     * Reads the screen size and passes it, the blur resize rate from resources and the preview
     * frame to a new camera view. startMeasuring is called only after cameraView exists, because
     * it calls into it.
     */
    private void InitCameraPreview(){
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // Display.getSize exists from API 13; older versions read the width and height directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            SCREEN_WIDTH = size.x;
            SCREEN_HEIGHT = size.y;

            Log.e("display", "x=" + size.x + ", y=" + size.y);
        } else {
            SCREEN_WIDTH = display.getWidth();
            SCREEN_HEIGHT = display.getHeight();

            Log.e("display", "x=" + display.getWidth() + ", y=" + display.getHeight());
        }
        cameraView = new CameraSurfaceView(getApplicationContext());
        cameraView.setInitParams(this, SCREEN_WIDTH, SCREEN_HEIGHT, getResources().getInteger(R.integer.blur_image_resize_rate), mPreviewFrame);
        mPreviewFrame.addView(cameraView);

        startMeasuring();
    }
    /**
     * Resets every panel to the seeking state, hiding the result, record and analyze controls,
     * then asks the camera view to restart measuring. It needs cameraView, so it only works after
     * InitCameraPreview has run.
     */
    private void startMeasuring(){
        progressBar.setVisibility(View.INVISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        btnAnalyze.setVisibility(View.INVISIBLE);
        layoutResult.setVisibility(View.GONE);
        imgTarget.setVisibility(View.VISIBLE);
        layoutMeasureState.setVisibility(View.VISIBLE);
        layoutMeasureRecorded.setVisibility(View.GONE);
        layoutRecordButton.setVisibility(View.GONE);
        btnAnalyze.setVisibility(View.INVISIBLE);
        setMeasureStatus(MEASURE_STATUS_SEEKING);

        cameraView.refreshMeasuring();
    }

    /**
     * Any other code, MEASURE_STATUS_MEASURED included, leaves the target image and texts as they
     * are.
     */
    public void setMeasureStatus(int nStatus){
        if ( nStatus == MEASURE_STATUS_SEEKING ) {
            imgTarget.setImageResource(R.drawable.measure_target_seeking_img);
            txtMeasureState.setText(getResources().getString(R.string.seeking));
            txtMeasureDesc.setText(getResources().getString(R.string.seekingdesc));
        }
        else if (nStatus == MEASURE_STATUS_MEASURING){
            imgTarget.setImageResource(R.drawable.measure_target_measured_img);
            txtMeasureState.setText(getResources().getString(R.string.measuring));
            txtMeasureDesc.setText(getResources().getString(R.string.measuringdesc));
        }
    }

    /**
     * Stores the capture first, because the handler reads this field when message 0 later runs on
     * the UI thread.
     */
    public void doMeasureSuccess(Bitmap bluredBitmap){
        this.bluredBitmap = bluredBitmap;
        mhandler.sendEmptyMessage(0);
    }

    public void showProgressBar(){
        progressBar.setVisibility(View.VISIBLE);
    }
    public void setPowerLevel(float pl){
        fPowerLevel = pl;
        // The level is truncated before scaling, so 12.7 gives 12 * 10000000 / 0.48 = 250000000.
        microbes = (long)((int)pl*10000000L / 0.48);
    }
    public void setMeasureSuccessText(){
        txtMeasureState.setText(getResources().getString(R.string.measuresuccessed));
        txtMeasureDesc.setText(getResources().getString(R.string.measuresuccesseddesc));
    }
    /**
     * Shows the spinner, then stops the camera preview; message 0 hides the spinner again when the
     * result is shown.
     */
    public void stopCameraPreview(){
        showProgressBar();
        cameraView.stopPreview();
    }
    /**
     * Saves one row holding the selected mudwatt id, the current time in milliseconds and the
     * level cut to an int, then posts message 1 to switch the status text to recorded.
     */
    private void insertDataIntoDB(){
        Log.d("MeasureActivity", "MudWattId:" + nSelectedMudIdx);
        DbAdapter mDbAdapter = new DbAdapter(this);
        mDbAdapter.open();
        MeasurementData mes = new MeasurementData();
        mes._midx = nSelectedMudIdx;
        mes._rectime = System.currentTimeMillis();
        mes._mudwatt = (int)fPowerLevel;
        mDbAdapter.insertMeasurement(mes);
        mDbAdapter.close();
        mhandler.sendEmptyMessage(1);
    }
    /**
     * An id above 0 is recorded at once. Any other id, including the -1 sentinel, opens the
     * add-new dialog, and recording waits until that dialog is dismissed.
     */
    private void doRecord(){

        if ( nSelectedMudIdx > 0 ) {
            insertDataIntoDB();

            layoutRecordButton.setVisibility(View.GONE);
            layoutMeasureRecorded.setVisibility(View.VISIBLE);
            btnAnalyze.setVisibility(View.VISIBLE);
            // The pulse on Analyze starts 400 ms after the button becomes visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation anim = AnimationUtils.loadAnimation(MeasureActivity.this, R.anim.pulse);
                    btnAnalyze.startAnimation(anim);
                }
            }, 400);
        }
        else {
            AddNewMudWattDlg addDlg = new AddNewMudWattDlg(this);
            addDlg.show();
            addDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only an id above 0 counts as added; for any other value nothing is selected
                    // or saved. Once an id is accepted it becomes the selection, so later records
                    // on this screen go to the new mudwatt.
                    int nAddedMudWatIdx = ((AddNewMudWattDlg) dialog).nAddedMudWatIdx;
                    if ( nAddedMudWatIdx > 0){
                        nSelectedMudIdx = nAddedMudWatIdx;
                        insertDataIntoDB();

                        layoutRecordButton.setVisibility(View.GONE);
                        layoutMeasureRecorded.setVisibility(View.VISIBLE);
                        btnAnalyze.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation anim = AnimationUtils.loadAnimation(MeasureActivity.this, R.anim.pulse);
                                btnAnalyze.startAnimation(anim);
                            }
                        }, 400);
                    }
                }
            });
        }
    }
    /**
     * Builds the menu from mwDataList in order, so menu positions match list indexes, with the
     * sentinel last.
     */
    private void doSelectMudwatt(){
        int nMudWattNumber = mwDataList.size();
        String [] mwMenuList = new String[nMudWattNumber];
        for ( int i=0; i<nMudWattNumber; i++ ) {
            mwMenuList[i] = mwDataList.get(i)._name;
        }

        CustomMenuDialog customMenuDialog = new CustomMenuDialog( this, "", mwMenuList );
        customMenuDialog.setMudWattList(true);
        customMenuDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CustomMenuDialog cdlg = (CustomMenuDialog)dialog;
                // Any result but MENU_DLG_NONE is a 1-based position in mwMenuList, so 1 is
                // mwDataList.get(0).
                if ( cdlg.nResult == GlobalConstant.MENU_DLG_NONE )
                    return;
                // The label and the id come from the same entry, so picking the sentinel sets
                // nSelectedMudIdx to -1.
                txtSelectMudWatt.setText(mwDataList.get(cdlg.nResult-1)._name);
                nSelectedMudIdx = mwDataList.get(cdlg.nResult-1)._id;
            }
        });
        customMenuDialog.show();
    }
    @Override
    public void onClick(View v) {
        // Back finishes without setting a result, so the caller gets the default RESULT_CANCELED;
        // only Analyze returns RESULT_OK.
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnAnalyze:
                setResult(RESULT_OK);
                finish();
                break;
            // Resets the UI and camera measuring, then restarts the preview that stopCameraPreview
            // halted.
            case R.id.btnRefresh:
                startMeasuring();
                cameraView.startPreview();
                break;
            case R.id.btnRecord:
                doRecord();
                break;
            case R.id.btnSelect:
                doSelectMudwatt();
                break;
            default:
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array counts as not granted. If the request is denied and no
        // rationale should be shown, nothing further happens and the preview never starts.
        if ( requestCode == CAMERA_PERMISSION_REQUEST_CODE ) {
            if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                InitCameraPreview();
            }else if (shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)){
                // User refused to grant permission; ask again, unless "never ask again" was chosen.
                checkCameraPermission();
            }
        }
    }
}
