/*
 * Robolectric tests of recording a measured reading into the database. Mud watts are seeded
 * straight through DbAdapter. measure() then uses MeasureActivityTest's frame helpers to reach a
 * 30 uW result. From there the tests pick or add a mud watt, press Record, and read the stored
 * rows back through fresh adapters. They also check Refresh, which measures again, and the Analyze
 * hand-off, where the measuring screen returns RESULT_OK and the home screen then starts
 * AnalyzeActivity.
 */
package com.vallero.mudwatt;

import static com.vallero.mudwatt.JobTestHelper.home;
import static com.vallero.mudwatt.JobTestHelper.idle;
import static com.vallero.mudwatt.JobTestHelper.latestDialog;
import static com.vallero.mudwatt.JobTestHelper.pickMenuItem;
import static com.vallero.mudwatt.JobTestHelper.startFromHome;
import static com.vallero.mudwatt.JobTestHelper.startNext;
import static com.vallero.mudwatt.MeasureActivityTest.flash;
import static com.vallero.mudwatt.MeasureActivityTest.openCamera;
import static com.vallero.mudwatt.MeasureActivityTest.previewingCamera;
import static com.vallero.mudwatt.MeasureActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallero.mudwatt.data.MeasurementData;
import com.vallero.mudwatt.data.MudwattData;
import com.vallero.mudwatt.utils.AddNewMudWattDlg;
import com.vallero.mudwatt.utils.DbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordReadingTest {

    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Only the name is set on the new record; the id that insertNewMudwatt returns is used later
     * to match a reading's _midx.
     */
    static int addMudWatt(String name) {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        MudwattData mudWatt = new MudwattData();
        mudWatt._name = name;
        int id = db.insertNewMudwatt(mudWatt);
        db.close();
        return id;
    }

    /**
     * Each call opens and closes its own adapter, so it reads whatever the activity has already
     * written.
     */
    static List<MeasurementData> readings() {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        List<MeasurementData> list = db.getMeasurementsList(-1);
        db.close();
        return list;
    }

    /** From Home, measures a kit that flashes every 5 s: 30 uW. */
    static MeasureActivity measure(MainActivity home) {
        MeasureActivity activity = startFromHome(home, R.id.btnMeasure, MeasureActivity.class);
        // Four flashes 5 s apart give three 5 s intervals, and 150 uJ / 5 s = 30 uW.
        flash(openCamera(activity), 4, 5_000L, 1);
        assertEquals("30", text(activity, R.id.txtMicroWatts));
        return activity;
    }

    @Test
    public void recordsTheReadingForTheChosenMudWattThenHomeOpensAnalyze() {
        // Garden is added before Pond, yet Pond is preselected and listed first, with "Add new
        // MudWatt" as the last row.
        int garden = addMudWatt("Garden");
        addMudWatt("Pond");
        MainActivity home = home();
        MeasureActivity activity = measure(home);

        assertEquals("Pond", text(activity, R.id.btnSelect));
        activity.findViewById(R.id.btnSelect).performClick();
        ViewGroup rows = latestDialog().findViewById(R.id.layoutMenuList);
        String[] names = {"Pond", "Garden", "Add new MudWatt"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) rows.getChildAt(i).findViewById(R.id.txtItemTitle)).getText().toString());
        }
        assertEquals(Color.RED, ((TextView) rows.getChildAt(2).findViewById(R.id.txtItemTitle)).getCurrentTextColor());
        // Menu items are numbered from 1, so item 2 is Garden, the second row checked above.
        pickMenuItem(2);
        assertEquals("Garden", text(activity, R.id.btnSelect));

        activity.findViewById(R.id.btnRecord).performClick();
        // Lets the recording work finish before the database is read.
        idle();
        assertEquals(1, readings().size());
        // _midx holds the chosen mud watt's id and _mudwatt holds the measured microwatts.
        assertEquals(garden, readings().get(0)._midx);
        assertEquals(30, readings().get(0)._mudwatt);
        assertEquals("Recorded", text(activity, R.id.txtMeasureState));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRefresh).getVisibility());

        activity.findViewById(R.id.btnAnalyze).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Robolectric does not hand the result back by itself; receiveResult passes it to the home
        // screen under the request that started the measuring screen. The home screen should then
        // start AnalyzeActivity, which startNext picks up.
        shadowOf(home).receiveResult(activity.getIntent(), Activity.RESULT_OK, null);
        startNext(home, AnalyzeActivity.class);
    }

    @Test
    public void refreshAfterRecordingMeasuresAgain() {
        addMudWatt("Garden");
        MeasureActivity activity = measure(home());
        activity.findViewById(R.id.btnRecord).performClick();
        idle();

        // Refresh returns to Seeking with the result hidden, and the camera is previewing again;
        // previewingCamera resets the shared clock before new flashes 2 s apart give 150 / 2 = 75
        // uW.
        activity.findViewById(R.id.btnRefresh).performClick();
        assertEquals("Seeking", text(activity, R.id.txtMeasureState));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutResult).getVisibility());
        flash(previewingCamera(activity), 4, 2_000L, 1);
        assertEquals("75", text(activity, R.id.txtMicroWatts));
    }

    @Test
    public void addsAMudWattAndRecordsTheReadingAgainstIt() {
        MeasureActivity activity = measure(home());
        // With no mud watt in the database the select button offers to add one, so Record opens
        // AddNewMudWattDlg instead of storing the reading.
        assertEquals("Add new MudWatt", text(activity, R.id.btnSelect));
        activity.findViewById(R.id.btnRecord).performClick();
        AddNewMudWattDlg dialog = (AddNewMudWattDlg) latestDialog();

        // Pressing OK with an empty name only shows a toast; the dialog stays open.
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals("Please input a name.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edtMudwattName)).setText("Window box");
        ((EditText) dialog.findViewById(R.id.edtDescription)).setText("Compost and clay");
        dialog.findViewById(R.id.txtDateConstructed).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months count from 0, so month 2 is March, which the field shows as 03.
        picker.getDatePicker().updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date-set listener fill the field before it is read.
        idle();
        assertEquals("2024-03-05", ((TextView) dialog.findViewById(R.id.txtDateConstructed)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        // OK with a name stores the mud watt and then records the reading against it, which the
        // checks below confirm.
        idle();

        DbAdapter db = new DbAdapter(activity).open();
        // The database started empty, so the first mud watt in the list is the one just added.
        MudwattData added = db.getMudwattsList().get(0);
        db.close();
        assertEquals("Window box", added._name);
        assertEquals("Compost and clay", added._desc);
        assertEquals("2024-03-05", added._date);
        assertEquals(added._id, readings().get(0)._midx);
        assertEquals("Recorded", text(activity, R.id.txtMeasureState));
    }
}
