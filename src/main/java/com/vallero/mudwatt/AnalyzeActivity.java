/*
 * Shows stored MudWatt readings as a tab per record, a swipe-to-delete list of the selected
 * record's measurements, and one line chart covering every record. It also offers a menu to wipe
 * all data or to email a CSV export. Each view reads the database through short-lived DbAdapter
 * instances opened and closed around every query. State shared between the UI callbacks lives in
 * fields: datalist (the selected record's rows), mwDataList (the records) and nTotalCount (all
 * measurements). Any change to that state ends with handler message 1, which pushes datalist into
 * the list and shows either the chart or the empty-state text.
 */
package com.vallero.mudwatt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.vallero.mudwatt.data.MeasurementData;
import com.vallero.mudwatt.data.MudwattData;
import com.vallero.mudwatt.global.GlobalConstant;
import com.vallero.mudwatt.utils.CustomAlertDialog;
import com.vallero.mudwatt.utils.CustomMenuDialog;
import com.vallero.mudwatt.utils.DbAdapter;
import com.vallero.mudwatt.utils.ListItemDeleteCallback;
import com.vallero.mudwatt.utils.SwipeListView;
import com.vallero.mudwatt.utils.TextViewPlus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Listens for clicks on the back and settings buttons and on every tab, and tells them apart by
 * view id in onClick.
 */
public class AnalyzeActivity extends Activity implements View.OnClickListener {
    private GraphicalView mChart;
    LayoutInflater mInflater;

    HorizontalScrollView hscrollView;
    LinearLayout layoutTabs;
    SwipeListView listView;
    MudWattListAdapter listAdapter;
    TextViewPlus txtNoData;
    TextViewPlus txtDelDesc;

    /**
     * Fetched with id -1; its size seeds nTotalCount, and drawChart refetches it to find the axis
     * ranges.
     */
    List<MeasurementData> totallist = null;
    /**
     * Rows of the selected record only; the list adapter keeps its own copy, so edits here show
     * only after setListData runs again.
     */
    List<MeasurementData> datalist = null;
    List<MudwattData> mwDataList = null;
    /**
     * Holds a record _id, not a tab position; stays -1 when there are no records.
     */
    private int nSelectedTabIdx = -1;
    /**
     * Kept in step by hand: set on load, decremented per row delete and zeroed on delete-all, and
     * it decides both chart visibility and whether export runs.
     */
    private int nTotalCount = 0;
    /**
     * Indexed by record position modulo its length, for tab backgrounds and chart line colors
     * alike, so a tab and its line share an index.
     */
    int[] colorsList = null;

    /**
     * Created on the main thread, so messages are handled there after the current callback
     * returns.
     */
    public Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:        //Display result data
                    listAdapter.setListData(datalist);

                    // drawChart reads element 0 of the refetched total list, so it is reached only
                    // while the count is positive.
                    if (nTotalCount > 0) {
                        txtNoData.setVisibility(View.GONE);
                        AnalyzeActivity.this.findViewById(R.id.chart_layout).setVisibility(View.VISIBLE);
                        drawChart();
                    } else {
                        AnalyzeActivity.this.findViewById(R.id.chart_layout).setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analyze);

        mInflater = LayoutInflater.from(this);
        // Must be loaded before initUI, because tab creation takes the modulo of this array's
        // length.
        colorsList = getResources().getIntArray(R.array.rainbow);

        initUI();
    }

    private void initUI() {
        hscrollView = (HorizontalScrollView) findViewById(R.id.hscrollView);
        layoutTabs = (LinearLayout) findViewById(R.id.layoutTabs);

        listView = (SwipeListView) findViewById(R.id.listview);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setRightViewWidth(getResources().getDimensionPixelSize(R.dimen.analyze_list_item_delete_btn_width));
        txtNoData = (TextViewPlus) findViewById(R.id.txtNoData);
        txtDelDesc = (TextViewPlus) findViewById(R.id.txtDelDesc);
//FONT USE
        txtDelDesc.setCustomFont(this, "fonts/futura_medium.ttf");
        txtNoData.setCustomFont(this, "fonts/futura_medium.ttf");

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSetting).setOnClickListener(this);

        listAdapter = new MudWattListAdapter();
        listAdapter.setCallBack(clickDeleteCallback);

        listView.setAdapter(listAdapter);

        // Must run before the block below, since it sets nSelectedTabIdx and nTotalCount, which
        // that block and the handler depend on.
        loadMudWattTabs();

        // run() is called directly, so this executes synchronously inside initUI rather than on
        // another thread.
        new Runnable() {
            public void run() {
                // Passes false because the queued message 1 already loads datalist into the list
                // and also draws the chart.
                selectTab(nSelectedTabIdx, false);
                mhandler.sendEmptyMessage(1);
            }
        }.run();
    }

    private void loadMudWattTabs() {
        DbAdapter dbAdapter = new DbAdapter(this);
        dbAdapter.open();

        mwDataList = dbAdapter.getMudwattsList();
        // With no records the tab strip is hidden and the selected id stays -1.
        if (mwDataList.size() <= 0) {
            hscrollView.setVisibility(View.GONE);
        } else {
            nSelectedTabIdx = mwDataList.get(0)._id;
        }

        for (int i = 0; i < mwDataList.size(); i ++) {
            ViewGroup item = (ViewGroup) getLayoutInflater().inflate(R.layout.view_analyze_tab_item, null);
            TextViewPlus txtView = (TextViewPlus) item.findViewById(R.id.txtMudWatt);
            // Tab i takes background i mod the color count; with four colors, i = 5 gives
            // remainder 1 and the second background. Remainders above 3 keep the layout's default
            // background.
            if (i%colorsList.length  == 0)
                txtView.setBackgroundResource(R.drawable.bg_analyze_tab_item_1);
            else if (i%colorsList.length  == 1)
                txtView.setBackgroundResource(R.drawable.bg_analyze_tab_item_2);
            else if (i%colorsList.length  == 2)
                txtView.setBackgroundResource(R.drawable.bg_analyze_tab_item_3);
            else if (i%colorsList.length  == 3)
                txtView.setBackgroundResource(R.drawable.bg_analyze_tab_item_4);

            txtView.setText(mwDataList.get(i)._name);
            // The record id is stored as the tag and read back with toString and parseInt in
            // selectTab and onClick.
            txtView.setTag(mwDataList.get(i)._id);
            txtView.setOnClickListener(this);

            layoutTabs.addView(item);
        }

        totallist = dbAdapter.getMeasurementsList(-1);
        nTotalCount = totallist.size();
        dbAdapter.close();
    }

    /**
     * Highlights the tab whose tagged id equals idx and loads that record's rows into datalist;
     * the chart is not touched, since it always shows every record.
     */
    private void selectTab(int idx, boolean bRedraw) {
        for (int i=0; i<layoutTabs.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) layoutTabs.getChildAt(i);
            TextView txtView = (TextView)(item.findViewById(R.id.txtMudWatt));
            int nIdx = Integer.parseInt(txtView.getTag().toString());
            txtView.setSelected(false);
            if (nIdx == idx) {
                txtView.setSelected(true);
            }
        }

        DbAdapter dbAdapter = new DbAdapter(this);
        dbAdapter.open();
        datalist = dbAdapter.getMeasurementsList(idx);
        dbAdapter.close();

        // Tab clicks pass true to refresh the list at once, without going through the handler.
        if (bRedraw)
            listAdapter.setListData(datalist);
    }

    private void drawChart() {
        DbAdapter dbAdapter = new DbAdapter(this);
        dbAdapter.open();
        totallist = dbAdapter.getMeasurementsList(-1);
        dbAdapter.close();

        // Minimums start from the first element and maximums from 0, which works as long as
        // recorded times and values are not negative.
        long min_rectime = totallist.get(0)._rectime, max_rectime = 0;
        int min_mudwatt = totallist.get(0)._mudwatt, max_mudwatt = 0;
        for (int i = 0; i< totallist.size(); i++) {
            if (min_rectime > totallist.get(i)._rectime)
                min_rectime = totallist.get(i)._rectime;
            if (max_rectime < totallist.get(i)._rectime)
                max_rectime = totallist.get(i)._rectime;
            if (min_mudwatt > totallist.get(i)._mudwatt)
                min_mudwatt = totallist.get(i)._mudwatt;
            if (max_mudwatt < totallist.get(i)._mudwatt)
                max_mudwatt = totallist.get(i)._mudwatt;
        }

        long SECOND_IN_MILLIS = 1000;
        String format = "HH:mm";
        long stepInMillis = 0;
        long xAxisMin = 0, xAxisMax = 0;
        // Chooses tick step and label format from the time span, and pads the axis by one step on
        // each side. For example, a 10-minute span (600000 ms) falls in the second branch: 60000
        // ms steps with HH:mm labels.
        if (max_rectime - min_rectime < MAX_DIFF_MINUTE) {
            format = "mm:ss";
            stepInMillis = SECOND_IN_MILLIS;
            xAxisMin = min_rectime - stepInMillis;
            xAxisMax = max_rectime + stepInMillis;
        } else if (max_rectime - min_rectime < MAX_DIFF_HOUR) {
            stepInMillis = MAX_DIFF_MINUTE;
            xAxisMin = min_rectime - stepInMillis;
            xAxisMax = max_rectime + stepInMillis;
        } else if (max_rectime - min_rectime < MAX_DIFF_DAY) {
            stepInMillis = MAX_DIFF_HOUR;
            xAxisMin = min_rectime - stepInMillis;
            xAxisMax = max_rectime + stepInMillis;
        } else if (max_rectime - min_rectime < MAX_DIFF_MONTH) {
            stepInMillis = MAX_DIFF_DAY;
            format = "MM-dd";
            xAxisMin = min_rectime - stepInMillis;
            xAxisMax = max_rectime + stepInMillis;
        } else if (max_rectime - min_rectime >= MAX_DIFF_YEAR) {
            stepInMillis = MAX_DIFF_YEAR;
            format = "yyyy";
            xAxisMin = min_rectime - stepInMillis;
            xAxisMax = max_rectime + stepInMillis;
        } else {
            stepInMillis = MAX_DIFF_MONTH;
            format = "yyyy-MM";
            xAxisMin = min_rectime - stepInMillis;
            xAxisMax = max_rectime + stepInMillis;
        }

        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.setLabelsTextSize(getResources().getDimensionPixelSize(R.dimen.analyze_chart_label_axis_text_size));
        mRenderer.setChartTitle(getString(R.string.analyze_graph_title));
        mRenderer.setChartTitleTextSize(getResources().getDimensionPixelSize(R.dimen.analyze_chart_label_title_text_size));
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setMarginsColor(getResources().getColor(android.R.color.white));
        mRenderer.setXTitle("");
        mRenderer.setYTitle("");
        mRenderer.setZoomButtonsVisible(false);
        // Zero automatic X labels, so only the text labels added below appear on the axis.
        mRenderer.setXLabels(0);
        mRenderer.setPanEnabled(false);
        mRenderer.setShowLegend(false);
        mRenderer.setBackgroundColor(getResources().getColor(android.R.color.white));
        mRenderer.setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/futura_medium.ttf"));

        mRenderer.setPointSize(5.0f);
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        mRenderer.setAxesColor(Color.parseColor("#FF333333"));
        mRenderer.setYLabelsColor(0, Color.parseColor("#FF333333"));
        mRenderer.setXLabelsColor(Color.parseColor("#FF333333"));
        mRenderer.setLabelsColor(Color.parseColor("#FF333333"));
        mRenderer.setYLabelsPadding(8);

        // Margins run top, left, bottom, right, so this widens the left and right margins.
        int[] margins = mRenderer.getMargins();
        margins[1] += getResources().getDimensionPixelSize(R.dimen.padding_twenty_dp);
        margins[3] += getResources().getDimensionPixelSize(R.dimen.padding_ten_dp);
        mRenderer.setMargins(margins);
        mRenderer.setShowGrid(true);
        mRenderer.setClickEnabled(false);

        mRenderer.setXAxisMin(xAxisMin);
        mRenderer.setXAxisMax(xAxisMax);
        mRenderer.setYAxisMin(0);
        // Ten units of headroom above the largest value, with the Y axis always starting at zero.
        mRenderer.setYAxisMax(max_mudwatt + 10);

        // Label positions are aligned to whole steps; only about every fifth one gets text
        long firstLabel = xAxisMin - stepInMillis;
        // Rounds down to a whole multiple of the step. For min 120000 and max 720000 ms with a
        // 60000 step, the axis is 60000 to 780000, firstLabel is 0 and lastLabel is 840000.
        firstLabel -= firstLabel % stepInMillis;
        long lastLabel = xAxisMax + stepInMillis;
        lastLabel -= lastLabel % stepInMillis;
        int k = 0;
        // In that example there are 14 steps, so bar_gap is 2 and positions k = 0, 2, …, 14 get
        // text (8 of 15). Spans under five steps give 0, and then every position is labeled.
        int bar_gap = (int) ((lastLabel - firstLabel) / stepInMillis / 5);
        for( long i = firstLabel; i <= lastLabel; i += stepInMillis, k ++ ) {
            String label = "";
            if (bar_gap <= 0 || k % bar_gap == 0)
                label = new SimpleDateFormat(format).format(new Date(i));
            mRenderer.addXTextLabel(i, label);
        }

        XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

        for (int i = 0; i < mwDataList.size(); i++) {
            DbAdapter dbAdapter2 = new DbAdapter(this);
            dbAdapter2.open();
            List<MeasurementData> dlist = dbAdapter2.getMeasurementsList(mwDataList.get(i)._id);
            dbAdapter2.close();

            // Records with no rows get neither a series nor a renderer, which keeps the two lists
            // paired one to one; the color still uses index i, matching the tab.
            if (dlist.size() < 1) continue;
            XYSeries series = new XYSeries("");

            for (int j = 0; j < dlist.size(); j++) {
                MeasurementData dat = dlist.get(j);
                series.add(dat._rectime, dat._mudwatt);
            }

            mDataset.addSeries(series);
            XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
            seriesRenderer.setColor(colorsList[i % colorsList.length]);
            seriesRenderer.setPointStyle(PointStyle.CIRCLE);
            seriesRenderer.setLineWidth(2.0f);
            seriesRenderer.setFillPoints(true);
            mRenderer.addSeriesRenderer(seriesRenderer);
        }
        LinearLayout layout = (LinearLayout) findViewById(R.id.chart_layout);
        mChart = ChartFactory.getLineChartView(getBaseContext(), mDataset, mRenderer);
        // Replaces any earlier chart, because each refresh builds a new view.
        layout.removeAllViews();
        layout.addView(mChart);
    }

    private class MudWattListAdapter extends BaseAdapter {
        /**
         * A private copy, so list positions match datalist only as of the last setListData call.
         */
        private List<MeasurementData> listdata = new ArrayList<MeasurementData>();
        private ListItemDeleteCallback callback = null;

        public void setListData(List<MeasurementData> dlist) {
            listdata.clear();
            listdata.addAll(dlist);
            notifyDataSetChanged();
        }

        public void setCallBack(ListItemDeleteCallback callback) {
            this.callback = callback;
        }

        public int getCount() {
            return listdata.size();
        }

        /**
         * Returns the position, not the measurement; rows are read straight from listdata in
         * getView.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertview,
                            ViewGroup paramViewGroup) {
            MeasurementData item = listdata.get(position);
            final View itemView;
            if (convertview == null) {
                convertview = mInflater.inflate(R.layout.view_analyze_list_item, null);
                itemView = convertview;
                // Only freshly inflated rows get the fixed item height; recycled rows already
                // carry it.
                convertview.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.analyze_list_item_height)));
            } else {
                itemView = convertview;
            }

            TextView txtHistTime = (TextView) convertview.findViewById(R.id.txtHistTime);
            // English month names and a 12-hour clock, whatever the device locale.
            txtHistTime.setText(new SimpleDateFormat("MMM dd, yyyy, hh:mm:ss a", Locale.ENGLISH).format(new Date(item._rectime)));
            TextView txtWattValue = (TextView) convertview.findViewById(R.id.txtWattValue);
            txtWattValue.setText(Integer.toString(item._mudwatt));

            // The listener is replaced on every bind so it carries this row's current position.
            // itemView is captured so the callback can reset the swiped row.
            convertview.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Throws if no callback was set; initUI sets one before attaching the adapter.
                    callback.callOnClick(position, itemView);
                }
            });

            return convertview;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSetting:
                // Menu results 1 and 2 correspond to these two entries in this order.
                CustomMenuDialog dialog = new CustomMenuDialog(this, "", new int[]{R.string.removealldata, R.string.emaildata});
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface d) {
                        CustomMenuDialog dlg = (CustomMenuDialog) d;
                        // A dismissal without a choice leaves everything unchanged.
                        if (dlg.nResult == GlobalConstant.MENU_DLG_NONE) return;

                        switch (dlg.nResult) {
                            case 1:         // delete all data
                                CustomAlertDialog alert = new CustomAlertDialog(AnalyzeActivity.this, "");
                                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    public void onDismiss(DialogInterface dialog) {
                                        CustomAlertDialog dlg = (CustomAlertDialog) dialog;
                                        switch (dlg.nAction) {
                                            // Only OK deletes. Any other action closes the alert
                                            // with nothing changed.
                                            case GlobalConstant.DIALOG_ACTION_OK:
                                                DbAdapter dbAdapter = new DbAdapter(AnalyzeActivity.this);
                                                dbAdapter.open();
                                                dbAdapter.deleteAll();
                                                dbAdapter.close();
                                                // Zeroing the count makes the handler hide the chart
                                                // and show the empty text; the tabs and mwDataList
                                                // are not reloaded.
                                                nTotalCount = 0;
                                                datalist.clear();
                                                mhandler.sendEmptyMessage(1);
                                                break;
                                            case 2:
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                alert.show();
                                break;
                            case 2:         // email data
                                ExportCSVAndEmail();
                                break;
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.txtMudWatt:
                int nIdx = Integer.parseInt(v.getTag().toString());
                selectTab(nIdx, true);

                break;
        }
    }

    /**
     * Deletes the measurement at the list position. The position indexes datalist because the
     * adapter copy was built from it.
     */
    private ListItemDeleteCallback clickDeleteCallback = new ListItemDeleteCallback() {

        @Override
        public void callOnClick(int position, View item) {
            DbAdapter dbAdapter = new DbAdapter(AnalyzeActivity.this);
            dbAdapter.open();
            dbAdapter.deleteMeasurement(datalist.get(position)._id);
            dbAdapter.close();

            // Scrolls the swiped row back so that a recycled view does not reappear with its
            // delete button open.
            item.setScrollX(0);
            nTotalCount --;

            datalist.remove(position);
            // The refresh redraws the chart, and drawChart requeries the database, so the deleted
            // point disappears.
            mhandler.sendEmptyMessage(1);
        }
    };

    public static final String CACHE_DIR = ".mudwatt";
    public static final String EXPORT_FILE = "MudWatt.csv";
    String[] csvHeader = {"Index", "Timestamp", "Power(microWatts)"};

    public String getCacheDirPath() {
        // A subfolder of the app's private cache directory; getCSVFilePath builds on the same
        // parts.
        return String.format("%s/%s", getCacheDir().getPath(), CACHE_DIR);
    }

    public String getCSVFilePath() {
        return String.format("%s/%s/%s", getCacheDir().getPath(), CACHE_DIR, EXPORT_FILE);
    }

    private void ExportCSVAndEmail() {
        // Checks the in-memory count rather than querying, so it depends on nTotalCount being kept
        // in step.
        if (nTotalCount <= 0) {
            Toast.makeText(this, "No data to send email!", Toast.LENGTH_SHORT).show();
            return;
        }

        File dir = new File(getCacheDirPath());
        // listFiles returns null when the path is missing or not a directory, which triggers
        // mkdir.
        if (dir.listFiles() == null)
            dir.mkdir();

        try {
            File file = new File(getCSVFilePath());
            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);

            DbAdapter dbAdapter = new DbAdapter(AnalyzeActivity.this);
            dbAdapter.open();

            for (int i = 0; i < mwDataList.size(); i ++) {

                MudwattData mwdata = mwDataList.get(i);
                // Each record starts a block with a name,date,desc line and then the column
                // header. Blocks after the first are preceded by a blank line.
                String csv = (i == 0 ? "" : "\n") + mwdata._name + "," + mwdata._date + "," + mwdata._desc + "\n";
                csv += csvHeader[0] + "," + csvHeader[1] + "," + csvHeader[2] + "\n";

                List<MeasurementData> datalist = dbAdapter.getMeasurementsList(mwdata._id);
                for (int j = 0; j < datalist.size(); j++) {
                    MeasurementData dat = datalist.get(j);
                    // Rows are numbered from 1 within each record; format receives the long
                    // millisecond value, which DateFormat accepts as a Number.
                    csv += (j+1) + ","
                            + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dat._rectime) + ","
                            + dat._mudwatt + "\n";
                }
                bw.write(csv);
            }
            dbAdapter.close();
            bw.close();
        } catch (Exception e) {

        }

        // A failed write inside the try is not reported there, so this existence check is the only
        // guard before sharing.
        File csvfile = new File(getCSVFilePath());
        if (!csvfile.exists()) {
            Toast.makeText(this, "No CSV file saved to export!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The authority string must equal the one declared for the app's FileProvider, or
        // getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(this, "com.vallero.mudwatt.fileprovider", csvfile);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MudWatt Data");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi,\n\nHere's the latest data from my MudWatt.");
        emailIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        // Lets the chosen mail app read the content URI without the app exposing a file path.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AnalyzeActivity.this.startActivity(Intent.createChooser(emailIntent, "Choose an Email client:"));
    }

    /**
     * Millisecond spans for the chart's range tests and steps; a month is taken as 30 days and a
     * year as 365.
     */
    static long MAX_DIFF_MINUTE = 1 * 60000;
    static long MAX_DIFF_HOUR = 60 * MAX_DIFF_MINUTE;
    static long MAX_DIFF_DAY = 24 * MAX_DIFF_HOUR;
    static long MAX_DIFF_MONTH = 30 * MAX_DIFF_DAY;
    static long MAX_DIFF_YEAR = 365 * MAX_DIFF_DAY;
}
