/*
 * Renders one discover page from the StoryData passed in its arguments. A normal page gets an
 * image sized from the activity's discover height that scrolls sideways. The unlock page fills its
 * description with the next level and a microbe count. Education mode swaps the image and caption,
 * and it is reverted whenever the page is hidden, which also pauses and rewinds the scrolling.
 */
package com.vallero.mudwatt;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.vallero.mudwatt.data.StoryData;
import com.vallero.mudwatt.libs.AutoResizeTextView;
import com.vallero.mudwatt.libs.CustomHorizontalScrollView;
import com.vallero.mudwatt.utils.TextViewPlus;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * One pager page. STORY_TYPE_NORMAL is a story page with a horizontally scrolling image. Any other
 * type shows the final-page layout, and the image, caption and scroll views stay null.
 */
public class DiscoverFragment extends Fragment {
	CustomHorizontalScrollView 	hScrollView = null;
	ImageView 		imgDiscover = null;
	AutoResizeTextView		txtCaption = null;

	private	StoryData 	storyData = null;
	private boolean		educationalMode = false;
	
	/**
	 * The story data travels as a serializable argument, so onCreateView can read it back.
	 */
	public static DiscoverFragment newInstance(StoryData data) {

		DiscoverFragment myFragment = new DiscoverFragment();

		Bundle args = new Bundle();
		args.putSerializable("story", data);
		myFragment.setArguments(args);

		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View layoutView = null;
		storyData = (StoryData) getArguments().getSerializable("story");
		if (storyData.type == StoryData.STORY_TYPE_NORMAL) {
			layoutView = inflater.inflate(R.layout.view_discover_item, container, false);
			hScrollView = (CustomHorizontalScrollView)layoutView.findViewById(R.id.hscrollView);
			imgDiscover = (ImageView)layoutView.findViewById(R.id.imgDiscover);
			// Image width keeps the 720x539 aspect ratio
			int nImageWidth = ((DiscoverActivity)getActivity()).getDiscoverHeight() * 720 / 539;
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(nImageWidth,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			imgDiscover.setLayoutParams(param);
			imgDiscover.setImageResource(storyData.image);
			
			txtCaption = (AutoResizeTextView)layoutView.findViewById(R.id.txtCaption);
			txtCaption.setCustomFont(getActivity(), "fonts/futura_medium.ttf");
			txtCaption.setText(Html.fromHtml(storyData.caption));
			// The scroll range is the part of the image wider than the screen. For example, a
			// discover height of 539 gives a 720 px image, which on a 480 px wide display can move
			// 240 px.
			hScrollView.setMaxScrollValueAndDelay(nImageWidth - ((DiscoverActivity)getActivity()).getDisplayWidth(),
					((DiscoverActivity)getActivity()).getMoveDelay());
			
		} else {
			layoutView = inflater.inflate(R.layout.view_discover_final_item, container, false);
			TextViewPlus txtDesc = (TextViewPlus)layoutView.findViewById(R.id.txtDesc);
			txtDesc.setCustomFont(getActivity(), "fonts/futura_medium.ttf");
			if (storyData.type == StoryData.STORY_TYPE_UNLOCK) {
				int nNextLevel = ((DiscoverActivity)getActivity()).getNextLevel();
				// The string resource holds the literal placeholders Next Level and microbesvalue,
				// which are replaced with the level number and the US-grouped count.
				String strDesc = getActivity().getString(R.string.unlock_desc).replace("Next Level", Integer.toString(nNextLevel));
				// Integer division happens first: a next level of 20 gives 4 * 104000000 =
				// 416,000,000, and 12 gives 2 * 104000000 = 208,000,000.
				long nMicrobes = nNextLevel / 5 * 104000000;
				strDesc = strDesc.replace("microbesvalue", NumberFormat.getNumberInstance(Locale.US).format(nMicrobes));
				txtDesc.setText(Html.fromHtml(strDesc));
			}
		}
		
		return layoutView;
	}
	
	/**
	 * Works only on normal pages, since the image and caption views are null on the final page.
	 * The caption is re-fitted only after switching to the education text.
	 */
	public void changeEducationMode() {
		educationalMode = !educationalMode;
		
		if (educationalMode) {
			imgDiscover.setImageResource(storyData.image_education);
			txtCaption.setText(Html.fromHtml(storyData.caption_education));
			txtCaption.resizeText();
		} else {
			imgDiscover.setImageResource(storyData.image);
			txtCaption.setText(Html.fromHtml(storyData.caption));
		}
	}
	
	public boolean getEducationMode() {
		return educationalMode;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// The scroll view is null on the final page and before the view is created, so visibility
		// changes are ignored then.
		if (hScrollView == null) return;
		if (isVisibleToUser) {
			hScrollView.resumeMoving();
		} else {
			hScrollView.pauseMoving();
			// Hiding rewinds the scroll and leaves education mode, so the page opens fresh the
			// next time it is shown.
			hScrollView.initScrollValues();
			if (educationalMode) {
				changeEducationMode();
			}
		}
	}
	
	/**
	 * Needs the view to exist and the page to be a normal page.
	 */
	public void setScrollResuming() {
		hScrollView.resumeMoving();
	}
}
