/*
 * Builds the discover story pager from the stored measurements: once the pager is laid out, the
 * highest recorded MudWatt reading decides how many level pages are unlocked, and one final page
 * is added at the end. The activity owns the page list, the adapter and the bottom controls. Each
 * DiscoverFragment reads the image height, scroll delay, display width and next level back through
 * the public getters, so those values must be set before fragments create their views. The static
 * MAX_STORY_PAGE_SEEN carries over between visits in the same process and limits how far ahead the
 * opening page may jump.
 */
package com.vallero.mudwatt;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.vallero.mudwatt.data.MeasurementData;
import com.vallero.mudwatt.data.StoryData;
import com.vallero.mudwatt.global.GlobalConstant;
import com.vallero.mudwatt.global.Globals;
import com.vallero.mudwatt.libs.NonSwipeableViewPager;
import com.vallero.mudwatt.utils.ClickEffectImageView;
import com.vallero.mudwatt.utils.DbAdapter;
import com.vallero.mudwatt.utils.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one story page per discover level the highest recorded MudWatt reading has unlocked, plus
 * a final page. That page is STORY_TYPE_UNLOCK (asks the user to unlock more) when a level is
 * still locked, and STORY_TYPE_LAST when every level is unlocked.
 */
public class DiscoverActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * One entry per discover level in GlobalConstant order, including levels that are still
	 * locked.
	 */
	private List<StoryData>		datalist = null;
	private int			discoverHeight;
	private int			displayHeight;
	private int			displayWidth;
	/**
	 * Delay handed to each page's auto-scrolling image; onCreate replaces the 10 with the resource
	 * integer.
	 */
	private int			nMoveDelay = 10;
	
	List<StoryData>		pageList = null;
	NonSwipeableViewPager	viewpager;
	DiscoverPagerAdapter	pagerAdapter;
	LayoutInflater 		mInflater;
	
	TextViewPlus	txtPageNum;
	ClickEffectImageView 	btnNavLeft;
	ClickEffectImageView 	btnNavRight;
	View 		btnAnalyze;
	RelativeLayout		btnMeasure;
	
	/**
	 * _maxPage counts the unlocked level pages; _nextLevel is the first level above the best
	 * reading, or 0 when no level is locked.
	 */
	int 		_maxPage = 0;
	int 		_nextLevel = 0;
	/**
	 * A 1-based count of the furthest page shown so far. It is static, so it carries over to later
	 * openings of this activity while the process lives.
	 */
	public static int 		MAX_STORY_PAGE_SEEN = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover);
		
		Display display = getWindowManager().getDefaultDisplay();
		// Older platforms lack getSize, so the deprecated width and height getters are used there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			displayWidth = size.x;
			displayHeight = size.y;
		} else {
			displayWidth = display.getWidth();
			displayHeight = display.getHeight();
		}
		
		
		viewpager = (NonSwipeableViewPager)findViewById(R.id.view_pager);
		mInflater = LayoutInflater.from(this);
		
		// Discover level tab
		btnAnalyze = findViewById(R.id.btnAnalyze);
		txtPageNum = (TextViewPlus)findViewById(R.id.txtPageNum);
		txtPageNum.setCustomFont(this, "fonts/futura_medium.ttf");
		btnNavLeft = (ClickEffectImageView)findViewById(R.id.btnNavLeft);
		btnNavRight = (ClickEffectImageView)findViewById(R.id.btnNavRight);
		btnMeasure = (RelativeLayout)findViewById(R.id.btnMeasure);
		btnNavLeft.setOnClickListener(this);
		btnNavRight.setOnClickListener(this);
        findViewById(R.id.btnAnalyze).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
		btnMeasure.setOnClickListener(this);
		
		nMoveDelay = getResources().getInteger(R.integer.discover_image_move_delay);
		
		// The pager height is only known after layout
		viewpager.post(new Runnable() {
			@Override
			public void run() {
				// The height left for the story image is the pager height minus the status bar and
				// the caption strip. Fragments scale the image width from it, so InitStoryDatas,
				// which creates them, runs only after this value is set.
				discoverHeight = viewpager.getHeight() - Globals.getInstance().getStatusBarHeight(DiscoverActivity.this) 
												- getResources().getDimensionPixelSize(R.dimen.discover_pager_item_desc_text_height);
				
				InitStoryDatas();
			}
		});
		
	}
	
	private void InitStoryDatas() {
		datalist = new ArrayList<StoryData>();		
		
		String[] captions = getResources().getStringArray(R.array.discover_normal_contents);
		String[] captions_education = getResources().getStringArray(R.array.discover_education_contents);
		
		
		// Captions and drawables are matched by index, so both string arrays need at least as many
		// entries as DISCOVER_LEVELS. Image names are 1-based: index 0 loads discover_img_1 and
		// discover_img_1_e.
		for (int i = 0; i < GlobalConstant.DISCOVER_LEVELS.length; i ++) {
			StoryData data = new StoryData();
			data.level = GlobalConstant.DISCOVER_LEVELS[i];
			data.caption = captions[i];
			data.caption_education = captions_education[i];
			data.image = getResources().getIdentifier("discover_img_" + Integer.toString(i + 1), "drawable", "com.vallero.mudwatt");
			data.image_education = getResources().getIdentifier("discover_img_" + Integer.toString(i + 1) + "_e", "drawable", "com.vallero.mudwatt");
			data.type = StoryData.STORY_TYPE_NORMAL;
			data.education = false;
			datalist.add(data);
		}
		
		DbAdapter		dbAdapter = new DbAdapter(this);
		dbAdapter.open();
		
		// Every stored measurement is scanned for the largest _mudwatt; with no measurements the
		// maximum stays 0.
		List<MeasurementData> mdatas = dbAdapter.getMeasurementsList(-1);
		
		dbAdapter.close();
		
		int nMaxMudWatt = 0;
		for (int i = 0; i < mdatas.size(); i ++) {
			if (nMaxMudWatt < mdatas.get(i)._mudwatt)
				nMaxMudWatt = mdatas.get(i)._mudwatt;
		}
		
		int nMaxLevel = -1;
		int nCurrentPage = 1;
		// Levels are walked in order and counting stops at the first locked one, so only the
		// leading run of levels counts as unlocked. Example: levels 5, 10, 20 with a best reading
		// of 12 give _maxPage 2, nCurrentPage 2 and _nextLevel 20.
		for (int i = 0; i < datalist.size(); i ++) {
			if (datalist.get(i).level <= nMaxMudWatt) {
				_maxPage ++;
				if (datalist.get(i).level > nMaxLevel) {
					nMaxLevel = datalist.get(i).level;
					nCurrentPage = _maxPage;
				}
			}
			else {
				_nextLevel = datalist.get(i).level;
				break;
			}
		}
		
		// The opening page may be at most one past the furthest page already seen. In the example
		// above, with nothing seen yet, page 2 drops to page 1.
		if (nCurrentPage > MAX_STORY_PAGE_SEEN + 1)
			nCurrentPage = MAX_STORY_PAGE_SEEN + 1;
		
		// Both branches copy the same unlocked pages and differ only in the type of the final page
		// added after them; with no unlocked level the list holds just that final page.
		pageList = new ArrayList<StoryData>();
		if (_nextLevel != 0) {
			for (int i = 0; i < _maxPage; i ++) {
				pageList.add(datalist.get(i));
			}
			// Final page asking to unlock more levels
			StoryData data = new StoryData();
			data.type = StoryData.STORY_TYPE_UNLOCK;
			pageList.add(data);
		}
		else {			
			for (int i = 0; i < _maxPage; i ++) {
				pageList.add(datalist.get(i));
			}
			
			StoryData data = new StoryData();
			data.type = StoryData.STORY_TYPE_LAST;
			pageList.add(data);
		}
		
		pagerAdapter = new DiscoverPagerAdapter(getSupportFragmentManager(), pageList);
		viewpager.setAdapter(pagerAdapter);
		viewpager.setCurrentItem(nCurrentPage - 1);
		// Posted so the fragment's view exists before its image starts scrolling.
		viewpager.post(new Runnable() {
			
			@Override
			public void run() {
				((DiscoverFragment)pagerAdapter.getItem(viewpager.getCurrentItem())).setScrollResuming();
			}
		});
		MAX_STORY_PAGE_SEEN = nCurrentPage;
		// The listener is attached only afterwards, so this direct call sets up the controls for
		// the opening page.
		onPageSelectedProcess(nCurrentPage - 1);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int page) {
				onPageSelectedProcess(page);
			}
			
		});
	}
	
	/**
	 * Updates the seen counter and the bottom controls for a 0-based page. The last page hides the
	 * page number and the analyze button, and shows the pulsing measure button only when that page
	 * is the unlock page.
	 */
	private void onPageSelectedProcess(int page) {
		if (MAX_STORY_PAGE_SEEN <= page)
			MAX_STORY_PAGE_SEEN = page + 1;
		
		if (page <= 0)
			btnNavLeft.setVisibility(View.INVISIBLE);
		else
			btnNavLeft.setVisibility(View.VISIBLE);
		if (page >= pagerAdapter.getCount() - 1) {
			btnNavRight.setVisibility(View.INVISIBLE);
			txtPageNum.setText("");
			btnAnalyze.setVisibility(View.GONE);
			
			if (pageList.get(pageList.size() - 1).type == StoryData.STORY_TYPE_UNLOCK) {
				btnMeasure.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Animation animation = AnimationUtils.loadAnimation(DiscoverActivity.this, R.anim.pulse);
						btnMeasure.startAnimation(animation);
					}
				}, 400);
			}
		}
		else {
			btnNavRight.setVisibility(View.VISIBLE);	
			btnAnalyze.setVisibility(View.VISIBLE);
			txtPageNum.setText(Integer.toString(page + 1));
			btnMeasure.setVisibility(View.GONE);
		}
		
		// On any page before the last, the analyze button pulses 400 ms after the page is
		// selected.
		if (page < pagerAdapter.getCount() - 1)
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Animation animation = AnimationUtils.loadAnimation(DiscoverActivity.this, R.anim.pulse);
				btnAnalyze.startAnimation(animation);
			}
		}, 400);
	}
	
	/**
	 * Toggles education mode on the visible fragment and shows its new state on the analyze button
	 * background.
	 */
	private void doChangeMode() {
		DiscoverFragment fragment = (DiscoverFragment)pagerAdapter.getItem(viewpager.getCurrentItem());
		fragment.changeEducationMode();
		setEducationModeButton(fragment.getEducationMode());
	}
	
	private void setEducationModeButton(boolean bEducationMode) {
		if (bEducationMode)
			btnAnalyze.setBackgroundResource(R.drawable.bg_discover_analyze_selected_btn);
		else
			btnAnalyze.setBackgroundResource(R.drawable.bg_discover_analyze_normal_btn);
	}
	
	public int getDiscoverHeight() {
		return discoverHeight;
	}
	
	public int getMoveDelay() {
		return nMoveDelay;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnAnalyze:
			doChangeMode();
			break;
		case R.id.btnNavLeft:
		case R.id.btnNavRight:
			// Leaving a page resets the button to normal, matching the fragment, which drops
			// education mode when it stops being visible.
			setEducationModeButton(false);
			int curItem = viewpager.getCurrentItem();
			int targetItem = 0;
			if (v.getId() == R.id.btnNavLeft)
				targetItem = curItem - 1;
			else
				targetItem = curItem + 1;
			
			viewpager.setCurrentItem(targetItem, true);
			break;
		case R.id.btnMeasure:
			// RESULT_OK tells MainActivity to open the measure screen.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
	
	public int getNextLevel() {
		return _nextLevel;
	}
	
	public int getDisplayWidth() {
		return displayWidth;
	}
}
