/*
 * Shows one of a fixed set of video preview images with a title, a position counter and a
 * description. The user steps through them with left and right arrows, and tapping the image opens
 * the video for the current position. The start position comes from the "list_num" intent extra.
 * Video addresses are read from "video_url.txt" and split by Util.makeProperString into mUrlArray.
 * mListPos is the one index shared by mVideoImgArray, mUrlArray and the title and content string
 * arrays, so those must line up entry for entry.
 */
package com.lge.android.oven_ces.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Util;

import java.io.IOException;
import java.util.ArrayList;

public class CustomVideoWebViewAct extends CommonAct implements View.OnClickListener {

    public static final String tag = CustomVideoWebViewAct.class.getSimpleName();

    private Button mBtnArrowLeft;
    private Button mBtnArrowRight = null;
    private Button mHome = null;

    /**
     * Current entry; it indexes the image array, the URL array and both resource string arrays
     * with no bounds check of its own.
     */
    private int mListPos = 0;
    private String mUrl = null;
    /**
     * One URL per position, assigned once in onCreate; while it is null the arrow listener ignores
     * presses.
     */
    private String[] mUrlArray = null;

    private TextView tvTitle;
    private TextView tvTitleInfo;
    private TextView tvTitleSubInfo; // contents
    private ImageView mWebView;
    /**
     * Fourteen preview images; the right arrow wraps at this length, while the left arrow wraps
     * using mUrlArray's length.
     */
    private int[] mVideoImgArray = {
                R.drawable.video_img_1, R.drawable.video_img_2,
                R.drawable.video_img_3, R.drawable.video_img_4,
                R.drawable.video_img_5, R.drawable.video_img_6,
                R.drawable.video_img_7, R.drawable.video_img_8,
                R.drawable.video_img_9,R.drawable.video_img_10,
                R.drawable.video_img_11,R.drawable.video_img_12,
                R.drawable.video_img_13,R.drawable.video_img_14,
            };

    /**
     * Set after a right press has moved one past the last URL index and reset mListPos to 0; the
     * next right press then clears the flag instead of incrementing, so position 0 is shown rather
     * than 1.
     */
    private boolean mAllowRightEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LLog.e(tag, "onCreate()");
        setContentView(R.layout.custom_video_webview);

        Intent intent = getIntent();
        // Must run before the first image is set below, since that reads mListPos.
        onInit(intent);
        initView();
        initListener();

        // read video urls from a text file
        try {
            // On IOException the stack trace is printed and mUrl stays null, and that value is
            // still passed to makeProperString.
            mUrl = Util.readText(getApplicationContext(), "video_url.txt");
        } catch(IOException e) {
            e.printStackTrace();
        }

        LLog.d(tag, "onCreate() -  mVideoImgArray.length= " + mVideoImgArray.length);
        LLog.d(tag, "onCreate() - mListPos= " + mListPos);

        // Has to come before viewTitleByPosition, which uses mUrlArray.length as the counter's
        // total.
        mUrlArray = Util.makeProperString(mUrl);

        mWebView.setImageResource(mVideoImgArray[mListPos]);
        viewTitleByPosition(mListPos);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only mListPos changes here; this method does not redraw the image or the title.
        onInit(intent);
    }

    /**
     * Takes the position from the "list_num" extra, 0 when the extra is absent; a null intent
     * leaves mListPos as it was.
     */
    private void onInit(Intent intent) {
        if (intent != null) {
            mListPos = intent.getIntExtra("list_num", 0);
            LLog.e(tag, "onInit() -  mListPos=" + mListPos);
        } else {
            LLog.e(tag, "Activity Start Intent Null!");
        }
    }

    @Override
    public void onPause() {
        LLog.e(tag, "onPause()");
        super.onPause();
    }

    @Override
    protected void onResume() {
        LLog.e(tag, "onResume()");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LLog.e(tag, "onDestroy()");
        super.onDestroy();
    }

    private void initView() {

        // The home button is found by position: it is the first child of the first child of the
        // topTV layout, so a change to that layout's nesting breaks these casts.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.topTV);
        RelativeLayout rl2 = (RelativeLayout) rl.getChildAt(0);
        mHome = (Button) rl2.getChildAt(0);

        mBtnArrowLeft = (Button) findViewById(R.id.btn_cus_arrow_l);
        mBtnArrowRight = (Button) findViewById(R.id.btn_cus_arrow_r);
        tvTitle = (TextView) findViewById(R.id.video_title);
        tvTitleInfo = (TextView) findViewById(R.id.video_info_txt);
        tvTitleSubInfo = (TextView) findViewById(R.id.video_info_sub_txt);
        // mWebView holds an ImageView; tapping it starts playback for the current position.
        mWebView = (ImageView) findViewById(R.id.webview);
    }

    private void initListener() {
        mHome.setOnClickListener(this);

        mBtnArrowLeft.setOnClickListener(mArrowListener);
        mBtnArrowRight.setOnClickListener(mArrowListener);
        mWebView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Uses the trimmed URL at mListPos, so mListPos must lie within mUrlArray's
            	// bounds.
            	playVideo(mUrlArray[mListPos].toString().trim());
            }
        });
    }

    private void playVideo(String videoId) {

    	String pureVideoId = videoId.replace("http://www.youtube.com/embed/", "");
    	pureVideoId = pureVideoId.replace("?autoplay=1", "");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + pureVideoId));
        intent.putExtra("force_fullscreen", true);
        startActivity(intent);

    }

    private View.OnClickListener mArrowListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mUrlArray != null) {
                // Last valid URL index; with fourteen URLs it is 13.
                int arrayMaxIndex = mUrlArray.length - 1;

                switch (v.getId()) {
                    case R.id.btn_cus_arrow_l :

                        // Stepping back from 0 gives -1, which wraps to the last URL index, for
                        // example 13.
                        mListPos -= 1;

                        if (mListPos == -1) {
                            mListPos = arrayMaxIndex;
                        }
                        LLog.e(tag, "btn_cus_arrow_LL - mListPos= " + mListPos + ", arrayMaxIndex=" + arrayMaxIndex);
                        LLog.d(tag, "btn_cus_arrow_l - mVideoImgArray[mListPos]= " + mVideoImgArray[mListPos]);
                        // 정상적인 처리(URL Index 유지)일때,
                        if (mListPos > 0 && arrayMaxIndex > 0) {
                            // Positions above 0 when there are at least two URLs.
                            mWebView.setImageResource(mVideoImgArray[mListPos]);
                        }
                        // 비정상적인 처리(URL Index -1 -> min)일때
                        else if (mListPos == 0) {
                            // Position 0 needs its own branch because the one above requires
                            // mListPos > 0.
                            mWebView.setImageResource(mVideoImgArray[mListPos]);
                        }

                        // The title is refreshed even when neither branch changed the image.
                        viewTitleByPosition(mListPos);
                        break;

                    case R.id.btn_cus_arrow_r :

                        // If the previous press already wrapped to 0, stay on 0 this time.
                        if (mAllowRightEnd) {
                            mAllowRightEnd = false;
                        } else {
                            mListPos += 1;
                        }

                        // Wraps against the image count: with fourteen images, 14 becomes 0.
                        if (mListPos == mVideoImgArray.length) {
                            mListPos = 0;
                        }
                        LLog.e(tag, "btn_cus_arrow_RRR - mListPos= " + mListPos + ", arrayMaxIndex=" + arrayMaxIndex);
                        LLog.d(tag, "btn_cus_arrow_r - mVideoImgArray[mListPos]= " + mVideoImgArray[mListPos]);
                        // 정상적인 처리(URL Index 유지)일때,
                        if (mListPos >= 0 && arrayMaxIndex >= 0 && mListPos < arrayMaxIndex) {
                            // Every position below the last URL index.
                            mWebView.setImageResource(mVideoImgArray[mListPos]);
                        }
                        // 비정상적인 처리(URL Index +1 -> max)일때
                        else if (mListPos == arrayMaxIndex) {
                            // The last URL index itself.
                            mWebView.setImageResource(mVideoImgArray[mListPos]);
                        }

                        viewTitleByPosition(mListPos);

                        // 비정상적인 처리(URL Index max + 1)
                        if (mListPos == arrayMaxIndex+1) {
                            // Reached when there are fewer URLs than images. With 10 URLs,
                            // pressing right at 9 gives 10: that is not 14, so there is no wrap,
                            // neither image branch matches, and the title for 10 has already been
                            // drawn. The index then resets to 0 with the flag set.
                            mAllowRightEnd = true;
                            mListPos = 0;
                        }

                        break;

                    default:
                        break;
                }
            }
        }
    };

    // video title update
    private void viewTitleByPosition(int pos) {
        // Puts the title for pos into tvTitle and tvTitleInfo, appends a red " (n/total)" counter
        // to tvTitle only, and puts the matching content string into tvTitleSubInfo.
        ArrayList<String> mArray = new ArrayList<String>();
        ArrayList<String> mArraySub = new ArrayList<String>();
        String[] titleList = getResources().getStringArray(R.array.video_title);
        String[] contentList = getResources().getStringArray(R.array.video_content);

        int titleLength = titleList.length;
        int colorLength;

        // Maps only the values -1 and the image count back into range, mirroring the arrow wrap;
        // other out-of-range values are used as given.
        if (pos == -1) {
            pos = titleLength -1;
        } else if (pos == mVideoImgArray.length) {
            pos = 0;
        }

        int index = pos + 1;
        // The span covers the whole counter: " (9/14)" has 7 characters and " (10/14)" has 8,
        // which assumes a two-digit total.
        if (index < 10) {
            colorLength = 7;
        } else {
            colorLength = 8;
        }

        // contentList needs at least as many entries as titleList, or indexing it throws.
        for (int n=0; n<titleLength; n++)
        {
            mArray.add(titleList[n]);
            mArraySub.add(contentList[n]);
        }
        LLog.d(TAG, "viewTitleByPosition() - index= " + index);
        LLog.d(TAG, "viewTitleByPosition() - pos= " + pos);

        // The total is the URL count, not the image count.
        SpannableStringBuilder sp = new SpannableStringBuilder(" (" + index + "/" + mUrlArray.length + ")");

        sp.setSpan(new ForegroundColorSpan(0xFFC6003D), 0, colorLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTitle.setText(mArray.get(pos));
        tvTitleInfo.setText(mArray.get(pos));
        // setText followed by append leaves tvTitle holding the title plus the counter, while
        // tvTitleInfo holds the title alone.
        tvTitle.append(sp);
        tvTitleSubInfo.setText(mArraySub.get(pos));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // mHome reaches this case only if the child picked in initView carries the
            // btn_home_image id.
            case R.id.btn_home_image:
                Intent intent = new Intent(this, MainTapAct.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainTapAct in the task and finishes
                // the activities above it instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;

            default :
                break;
        }
    }
}
