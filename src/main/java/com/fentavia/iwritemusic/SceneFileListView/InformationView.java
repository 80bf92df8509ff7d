package com.fentavia.iwritemusic.SceneFileListView;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.R;

public class InformationView extends FrameLayout{
	private static final String TAG = "[InformationView]";
private Context context;

    private TextView appTitle;
    private TextView details;
    private ImageView imageOfBeethoven;
    
    private int height, width;
    private int labelTextColor;
    private float titleTextSize, detailsTextSize;
    private float titleHeight, detailsHeight;
	public InformationView(Context context) {
		super(context);
		
		this.context = context;
		labelTextColor = context.getColor(R.color.iWMBlackColor);
		// Title and details heights come from dimension resources in pixels and are used only by
		// layoutViews; the text sizes below are in sp, which is what setTextSize(float) takes.
		titleHeight = context.getResources().getDimension(R.dimen.InformationViewAppTitleHeight);
		detailsHeight = context.getResources().getDimension(R.dimen.InformationViewDetailsHeight);
		titleTextSize = 20f;
		detailsTextSize = 15f;

		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		{
			imageOfBeethoven = new ImageView(context);
			imageOfBeethoven.setImageDrawable(context.getDrawable(R.drawable.iwm512x512));
			this.addView(imageOfBeethoven);
		}

		{
			appTitle = new TextView(context);
			appTitle.setText("iWriteMusic");
			appTitle.setTextSize(titleTextSize);
			appTitle.setTextColor(labelTextColor);
			appTitle.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
			this.addView(appTitle);
		}
		{
			String version = "3.5.8";
			// The build number is shown as an uppercase hexadecimal string.
			String build = Integer.toHexString(35080055).toUpperCase();
			String buildString = "(build: " + build + ")";
			String versionAndBuild_String = version + " " + buildString;

			details = new TextView(context);
			details.setText(iWriteMusicAppDelegate.copyrightText() + "\n" + "All Rights Reserved." + "\n" + versionAndBuild_String);
			details.setTextSize(detailsTextSize);
			details.setTextColor(labelTextColor);
			details.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
			this.addView(details);
		}
	}

	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
    }
	
    @Override
    protected void onLayout(boolean changed, int l, int t, int right, int bottom) {
		// right and bottom serve as the width and height, which holds when the view sits at its
		// parent's origin; children are placed in this view's own coordinates.
		width = right;
		height = bottom;
		layoutViews(width, height);
	}

	private void layoutViews(int width, int height){
		// Example for 1000x2000: the image side is 600, spanning 200..800 across and 600..1200
		// down; the 800 left below gives a 480 margin, so details start at 1520 and the title ends
		// there, titleHeight above.
		float min = Math.min(width, height);
		{
			float h_img = min * 0.6f;
			float top = height * 0.45f - h_img / 2;
			float bottom = top + h_img;
			float left = (width - h_img) / 2;
			float right = left + h_img;
			imageOfBeethoven.layout((int) left, (int) top, (int) right, (int) bottom);
			
			float bottomMargin = height - bottom;
			float topMargin = bottomMargin * 0.6f;
			top = height - topMargin;
			left = 0;
			right = width;
			bottom = top + detailsHeight;
			details.layout((int) left, (int) top, (int) right, (int) bottom);
			
			bottom = top;
			top = top - titleHeight;
			left = 9;
			right = width;
			appTitle.layout((int) left, (int) top, (int) right, (int) bottom);
		}
	}
}
