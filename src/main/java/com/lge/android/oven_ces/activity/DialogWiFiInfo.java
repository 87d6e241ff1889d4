/*
 * Shows a three-page setup guide in a dialog, where each page is one of the model images inside a
 * ViewFlipper, and asks the user to confirm a network connection on the last page. Arrows, the
 * bottom buttons and horizontal swipes all lead into leftMove and rightMove. Each of these reads
 * the page being left, flips the ViewFlipper, then updates the page dots, the info text, the
 * button labels and which button row is visible. Swipes are caught in dispatchTouchEvent and
 * judged in detectFling. On the last page, the right button sets mConnectFlag through rightMove
 * and, if a network is active, reports onSet(true) to the caller's listener and closes the dialog.
 */
package com.lge.android.oven_ces.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Util;

@SuppressLint("Instantiatable")
public class DialogWiFiInfo extends AlertDialog {
    /**
     * Receives the dialog's result; the code here calls onSet only with true, and only from the
     * right button on the last page while a network is active.
     */
    public interface OnConfirmClickListener {
        void onSet(boolean flag);
    }

    public static final String TAG = DialogWiFiInfo.class.getSimpleName();

    /**
     * May be null; in that case confirming on the last page neither notifies anyone nor dismisses
     * the dialog.
     */
    private final OnConfirmClickListener mCallBack;

    private Context mCtx = null;
    private ImageView mCircle_01;
    private ImageView mCircle_02;
    private ImageView mCircle_03;
    private ViewFlipper mMainViewSwitcher = null;
    /**
     * View last read from the flipper; leftMove and rightMove refresh it before flipping and
     * branch on its id, so it holds the page being left, not the page shown after the flip.
     */
    private View mCurrent = null;
    private Button btn_ok;
    private Button left_btn;
    private Button right_btn;
    private TextView wifiInfoTxt;
    private Animation mAniLeftIn = null;
    private Animation mAniLeftOut = null;
    private Animation mAniRightIn = null;
    private Animation mAniRightOut = null;
    private ImageView arrow_left;
    private ImageView arrow_right = null;
    private VelocityTracker mVelocityTracker = null;
    /**
     * X coordinate of the last ACTION_DOWN, compared with the ACTION_UP position to measure swipe
     * distance; reset to 0 after each completed gesture.
     */
    private float mTouchXPosition = 0;
    /**
     * Upper bound passed to computeCurrentVelocity; it is read from ViewConfiguration in onCreate,
     * so it stays 0 until then.
     */
    private int mMaximumVelocity = 0;
    private LinearLayout two_btn_layout = null;
    private LinearLayout one_btn_layout;
    /**
     * Set true only when rightMove runs while the last page is shown; leftMove clears it when
     * moving back, and the right button tries to connect only while it is true.
     */
    private boolean mConnectFlag = false;
    private ImageView model_1_img;
    private ImageView model_2_img;
    private ImageView model_3_img;

    @SuppressLint("Instantiatable")
    public DialogWiFiInfo(Context context, OnConfirmClickListener callBack) {
        super(context);
        mCtx = context;
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content must be set before initLayout, because its findViewById lookups need the
        // inflated layout; initListener in turn needs the views that initLayout stores.
        setContentView(R.layout.dialog_wifi_info);

        initLayout();
        initListener();

        // Start in the first-page state: single OK button with the first-page label and the left
        // arrow disabled, since there is no earlier page.
        one_btn_layout.setVisibility(View.VISIBLE);
        two_btn_layout.setVisibility(View.GONE);
        arrow_left.setEnabled(false);
        btn_ok.setText(getContext().getResources().getString(R.string.setting_product_popup_btn_1));

        final ViewConfiguration configuration = ViewConfiguration.get(mCtx);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Looks up every view the navigation code touches and loads the four slide animations;
     * leftMove and rightMove use these fields directly, so calling them before this runs would
     * throw a NullPointerException.
     */
    public void initLayout() {
        mMainViewSwitcher = (ViewFlipper) findViewById(R.id.wifi_info_page);
        wifiInfoTxt = (TextView) findViewById(R.id.wifi_model_txt);
        mCircle_01 = (ImageView) findViewById(R.id.dot_01);
        mCircle_02 = (ImageView) findViewById(R.id.dot_02);
        mCircle_03 = (ImageView) findViewById(R.id.dot_03);
        arrow_left = (ImageView) findViewById(R.id.arrow_left);
        arrow_right = (ImageView) findViewById(R.id.arrow_right);
        model_1_img = (ImageView) findViewById(R.id.model_1_img);
        model_2_img = (ImageView) findViewById(R.id.model_2_img);
        model_3_img = (ImageView) findViewById(R.id.model_3_img);
        btn_ok = (Button) findViewById(R.id.okButton);
        one_btn_layout = (LinearLayout) findViewById(R.id.one_btn_layout);
        two_btn_layout = (LinearLayout) findViewById(R.id.popup_settins_product_info_layout);
        left_btn = (Button) findViewById(R.id.left_btn);
        right_btn = (Button) findViewById(R.id.right_btn);

        mAniLeftIn = AnimationUtils.loadAnimation(mCtx, R.anim.push_left_in);
        mAniLeftOut = AnimationUtils.loadAnimation(mCtx, R.anim.push_left_out);
        mAniRightIn = AnimationUtils.loadAnimation(mCtx, R.anim.push_right_in);
        mAniRightOut = AnimationUtils.loadAnimation(mCtx, R.anim.push_right_out);
    }

    /**
     * Every control maps to one of two moves: the left arrow and left button go back, while the OK
     * button, right arrow and right button go forward.
     */
    private void initListener() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightMove();
            }
        });

        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftMove();
            }
        });

        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs first so that, on the last page, rightMove sets mConnectFlag before it is
                // tested below; on earlier pages the flag stays false and the tap only turns the
                // page.
                rightMove();
                mCurrent = mMainViewSwitcher.getCurrentView();
                LLog.d(TAG, "mConnectFlag= " + mConnectFlag);
                if (mConnectFlag == true) {
                    if (Util.isActiveNetwork(DialogWiFiInfo.this.mCtx)) {
                        if (mCallBack != null) {
                            mCallBack.onSet(true);
                            dismiss();
                        }
                    } else {
                        // No active network: the dialog stays on the last page with mConnectFlag
                        // still set, so the next tap repeats the check.
                        OvenApp.toast(R.string.network_notconnected, Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        arrow_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftMove();
            }
        });

        arrow_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightMove();
            }
        });
    }

    /*Fling*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch passes through here before child views see it, so swipes are detected even
        // when they start on a button; the tracker is created lazily on the first event of each
        // gesture and released on UP or CANCEL.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(event);
        }

        // The action is compared unmasked, so secondary-pointer actions fall into the default
        // branch and only the first finger's down and up are measured.
        final int action = event.getAction();
        final float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchXPosition = x;
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Units of 2000 give velocity in pixels per two seconds, capped at the system
                // fling maximum; detectFling uses only the sign and the relative size of X and Y.
                velocityTracker.computeCurrentVelocity(2000, mMaximumVelocity);
                final int initialXVelocity = (int) velocityTracker.getXVelocity();
                final int initialYVelocity = (int) velocityTracker.getYVelocity();
                // Positive when the finger moved left: down at x=400 and up at x=200 gives
                // xMove=200.
                final float xMove = mTouchXPosition - x;

                detectFling((int) xMove, (int) initialXVelocity, (int) initialYVelocity);

                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                mTouchXPosition = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so child views still receive touches that were also
        // counted as a swipe.
        return super.dispatchTouchEvent(event);
    }

    /**
     * A swipe counts only if it travelled more than 150 pixels and moved faster horizontally than
     * vertically; positive X velocity (finger moving right) goes back a page, anything else goes
     * forward. Example: xMove=200 with X=-800 and Y=100 passes both tests and calls rightMove,
     * while xMove=120 is ignored at any speed.
     */
    public void detectFling(int xMove, float initialXVelocity, float initialYVelocity) {
        if (Math.abs(xMove) > 150 && Math.abs(initialXVelocity) > Math.abs(initialYVelocity)) {
            if (initialXVelocity > 0) {
                leftMove();
            } else {
                rightMove();
            }
        }
    }

    /**
     * Goes back one page unless the first page is shown, so the flipper never wraps from page 1 to
     * page 3. mCurrent is read before showPrevious, so each branch matches the page being left and
     * sets up the page now shown.
     */
    private void leftMove() {
        mCurrent = mMainViewSwitcher.getCurrentView();
        if (mCurrent.getId() != model_1_img.getId()) {
            // The slide direction is set before every flip because leftMove and rightMove share
            // one flipper and each overwrites the other's animations.
            mMainViewSwitcher.setInAnimation(mAniRightIn);
            mMainViewSwitcher.setOutAnimation(mAniRightOut);
            mMainViewSwitcher.showPrevious();
            if (mCurrent.getId() == model_1_img.getId()) {
                mCircle_01.setImageResource(R.drawable.status_n);
                mCircle_02.setImageResource(R.drawable.status_n);
                mCircle_03.setImageResource(R.drawable.status_s);
                arrow_right.setEnabled(false);
                wifiInfoTxt.setText(getContext().getResources().getString(R.string.setting_product_popup_info_3));
                left_btn.setText(getContext().getResources().getString(R.string.setting_product_popup_btn_2));
                right_btn.setText(getContext().getResources().getString(R.string.setting_product_popup_btn_3));
                one_btn_layout.setVisibility(View.GONE);
                two_btn_layout.setVisibility(View.VISIBLE);
            } else if (mCurrent.getId() == model_2_img.getId()) {
                // Leaving page 2 lands on page 1, so the first-page state from onCreate is
                // restored and any pending connect request is dropped.
                arrow_left.setEnabled(false);
                mCircle_01.setImageResource(R.drawable.status_s);
                mCircle_02.setImageResource(R.drawable.status_n);
                mCircle_03.setImageResource(R.drawable.status_n);
                wifiInfoTxt.setText(getContext().getResources().getString(R.string.setting_product_popup_info));
                btn_ok.setText(getContext().getResources().getString(R.string.setting_product_popup_btn_1));
                one_btn_layout.setVisibility(View.VISIBLE);
                two_btn_layout.setVisibility(View.GONE);
                mConnectFlag = false;
            } else if (mCurrent.getId() == model_3_img.getId()) {
                // Leaving page 3 lands on page 2; both arrows are re-enabled because the middle
                // page can go either way, and mConnectFlag is cleared.
                arrow_right.setEnabled(true);
                arrow_left.setEnabled(true);
                mCircle_01.setImageResource(R.drawable.status_n);
                mCircle_02.setImageResource(R.drawable.status_s);
                mCircle_03.setImageResource(R.drawable.status_n);
                left_btn.setText(getContext().getResources().getString(R.string.setting_product_popup_btn_2));
                right_btn.setText(getContext().getResources().getString(R.string.setting_product_popup_btn_1));
                wifiInfoTxt.setText(getContext().getResources().getString(R.string.setting_product_popup_info_2));
                btn_ok.setText(getContext().getResources().getString(R.string.setting_product_popup_btn_2));
                mConnectFlag = false;
                one_btn_layout.setVisibility(View.GONE);
                two_btn_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On the last page this does not turn the page; it only sets mConnectFlag, which the right
     * button then acts on. Elsewhere it flips forward and, as in leftMove, branches on the page
     * being left to set up the next one, so the flipper never wraps from page 3 to page 1.
     */
    private void rightMove() {
        mCurrent = mMainViewSwitcher.getCurrentView();
        if (mCurrent.getId() == model_3_img.getId()) {
            mConnectFlag = true;
        } else {
            mMainViewSwitcher.setInAnimation(mAniLeftIn);
            mMainViewSwitcher.setOutAnimation(mAniLeftOut);
            mMainViewSwitcher.showNext();
            if (mCurrent.getId() == model_1_img.getId()) {
                // Leaving page 1 lands on page 2: both arrows are enabled, the second dot is
                // selected, and the two-button row replaces the OK button.
                arrow_left.setEnabled(true);
                arrow_right.setEnabled(true);
                mCircle_01.setImageResource(R.drawable.status_n);
                mCircle_02.setImageResource(R.drawable.status_s);
                mCircle_03.setImageResource(R.drawable.status_n);
                wifiInfoTxt.setText(getContext().getResources().getString(R.string.setting_product_popup_info_2));
                left_btn.setText(getContext().getResources().getString(R.string.setting_product_popup_btn_2));
                right_btn.setText(getContext().getResources().getString(R.string.setting_product_popup_btn_1));
                one_btn_layout.setVisibility(View.GONE);
                two_btn_layout.setVisibility(View.VISIBLE);
            } else if (mCurrent.getId() == model_2_img.getId()) {
                // Leaving page 2 lands on page 3: the right arrow is disabled, since going further
                // only sets mConnectFlag, and the right button gets the last page's label.
                arrow_right.setEnabled(false);
                mCircle_01.setImageResource(R.drawable.status_n);
                mCircle_02.setImageResource(R.drawable.status_n);
                mCircle_03.setImageResource(R.drawable.status_s);
                left_btn.setText(getContext().getResources().getString(R.string.setting_product_popup_btn_2));
                right_btn.setText(getContext().getResources().getString(R.string.setting_product_popup_btn_3));
                wifiInfoTxt.setText(getContext().getResources().getString(R.string.setting_product_popup_info_3));
                btn_ok.setText(getContext().getResources().getString(R.string.setting_product_popup_btn_3));
                one_btn_layout.setVisibility(View.GONE);
                two_btn_layout.setVisibility(View.VISIBLE);
            } else if (mCurrent.getId() == model_3_img.getId()) {
                arrow_left.setEnabled(false);
                mCircle_01.setImageResource(R.drawable.status_s);
                mCircle_02.setImageResource(R.drawable.status_n);
                mCircle_03.setImageResource(R.drawable.status_n);
                btn_ok.setText(getContext().getResources().getString(R.string.setting_product_popup_btn_1));
                wifiInfoTxt.setText(getContext().getResources().getString(R.string.setting_product_popup_info));
                one_btn_layout.setVisibility(View.VISIBLE);
                two_btn_layout.setVisibility(View.GONE);
            }
        }
    }

}
