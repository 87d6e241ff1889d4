/*
 * Runs a five-page swipe demo held in a ViewFlipper, with a shared background image and five dots
 * that mark the page shown. dispatchTouchEvent sees every touch before the child views: it records
 * the down X, feeds a VelocityTracker, and on release passes the distance travelled and the
 * velocities to detectFling. detectFling flips one page back or forward with matching slide
 * animations and stops at the first and last pages. It hides the switchable child views of the
 * outgoing page and shows those of the incoming one. It then sets the background and dots from the
 * page that was current before the flip.
 */
package com.lge.android.oven_ces.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.util.LLog;

public class SmartDiagnosisDemoAct extends CommonAct {
    
	
	private ViewFlipper mMainViewSwitcher;
	/**
	 * Obtained lazily on the first event of a gesture and recycled and nulled on up or cancel, so
	 * each gesture starts with a fresh track.
	 */
	private VelocityTracker mVelocityTracker;  

	private RelativeLayout mDemo_page01;
	private RelativeLayout mDemo_page02;
	private RelativeLayout mDemo_page03;
	private RelativeLayout mDemo_page04;
	private RelativeLayout mDemo_page05;
	
	private RelativeLayout mDemo_Layout;
	private ImageView mDot_01;
	private ImageView mDot_02;
	private ImageView mDot_03;
	private ImageView mDot_04;
	private ImageView mDot_05;
	
	/**
	 * X of the last down event, read on up to get the swipe distance.
	 */
	private float mTouchXPosition;
	/**
	 * Upper bound in pixels per second for computed velocities, scaled to the screen density.
	 */
	private int mMaximumVelocity;
		
    private Animation mAniLeftIn;
    private Animation mAniLeftOut;
    private Animation mAniRightIn;
    
    private Animation mAniRightOut;
   
	
    /** Called when the activity is first created. */
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smart_diagnosis_demo);
        
        mMainViewSwitcher = (ViewFlipper)findViewById(R.id.demo_page);
        
        mDemo_Layout = (RelativeLayout)findViewById(R.id.sdemoLayout);
        mDot_01 = (ImageView)findViewById(R.id.dot_01);
        mDot_02 = (ImageView)findViewById(R.id.dot_02);
        mDot_03 = (ImageView)findViewById(R.id.dot_03);
        mDot_04 = (ImageView)findViewById(R.id.dot_04);
        mDot_05 = (ImageView)findViewById(R.id.dot_05);
        
        mDemo_page01 = (RelativeLayout)findViewById(R.id.demo_layout1);
        mDemo_page02 = (RelativeLayout)findViewById(R.id.demo_layout2);
        mDemo_page03 = (RelativeLayout)findViewById(R.id.demo_layout3);
        mDemo_page04 = (RelativeLayout)findViewById(R.id.demo_layout4);
        mDemo_page05 = (RelativeLayout)findViewById(R.id.demo_layout5);
       
   	 	// Left animations go with moving forward through showNext, and right animations with
   	 	// moving back through showPrevious.
   	 	mAniLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
   	 	mAniLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
   	 	mAniRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
   	 	mAniRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
   	 	
        ViewConfiguration configuration = ViewConfiguration.get(getBaseContext());
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

    @Override
	public boolean dispatchTouchEvent(MotionEvent ev)  
    {  
        if (mVelocityTracker == null)  
        {  
            mVelocityTracker = VelocityTracker.obtain();  
        }  
        if (mVelocityTracker !=null)  
        {  
            mVelocityTracker.addMovement(ev);  
        }  

        int action = ev.getAction();  
        float x = ev.getX();  
           
        switch (action)  
        {  
        case MotionEvent.ACTION_DOWN:  
        	mTouchXPosition = x;
            break;  
        case MotionEvent.ACTION_UP:  
        	
            VelocityTracker tracker = mVelocityTracker;  
            // Units of 1000 give pixels per second, clamped to mMaximumVelocity in either
            // direction.
            tracker.computeCurrentVelocity(1000, mMaximumVelocity);
            final int initialVelocityX = (int)tracker.getXVelocity();  
            final int initialVelocityY = (int)tracker.getYVelocity();  
            // Positive when the finger moved left: down at 400 and up at 200 gives dx 200.
            float dx = mTouchXPosition - x;  
            detectFling((int)dx, initialVelocityX, initialVelocityY);  
            
            if (mVelocityTracker != null)  
            {  
                mVelocityTracker.recycle();  
                mVelocityTracker = null;  
            }  
            mTouchXPosition = 0;
            break;  
        case MotionEvent.ACTION_CANCEL:  
            if (mVelocityTracker != null)  
            {  
                mVelocityTracker.recycle();  
                mVelocityTracker = null;  
            }  
            break;  
        }  
		// Events are only observed here, never consumed, so child views still receive them.
		return super.dispatchTouchEvent(ev);
    }

	/**
	 * Toggles the switchable children inside the page's first child, which must be a LinearLayout.
	 * With three children the second and third change and the first stays visible. With two
	 * children both change, and any other count leaves the page untouched.
	 */
	private void displayChildView(RelativeLayout rl, boolean isVisible) {
		LinearLayout ll = (LinearLayout) rl.getChildAt(0);
		int v = isVisible ? View.VISIBLE : View.GONE;
		
		if(ll.getChildCount() == 3) {
			ll.getChildAt(1).setVisibility(v);
			ll.getChildAt(2).setVisibility(v);
		} else if(ll.getChildCount() == 2) {
			ll.getChildAt(0).setVisibility(v);
			ll.getChildAt(1).setVisibility(v);
		}
	}
    
    public void detectFling(int dx, float velocityX, float velocityY)  
    {  
    	// A swipe counts only if it travels more than 150 px and is faster horizontally than
    	// vertically. The direction then comes from the sign of velocityX, not dx, so a leftward
    	// swipe with velocityX -900 shows the next page.
    	if((Math.abs(dx) > 150 )&& ((Math.abs(velocityX) > Math.abs(velocityY) )) ){

    		// Captured before the flip, so every id check below compares the page being left, not
    		// the one shown after it.
    		View mCurrent = mMainViewSwitcher.getCurrentView();
    		
    		if (velocityX > 0) {
    			LLog.e(TAG, "right "+ velocityX+ " dx : " + dx);
    			// On the first page a rightward fling does nothing.
    			if(mCurrent.getId() == mDemo_page01.getId()){
				}else{
		    		// Hiding before the flip and showing after it means only the incoming page's
		    		// children end up visible.
		    		displayChildView((RelativeLayout) mMainViewSwitcher.getCurrentView(), false);
					mMainViewSwitcher.setInAnimation(mAniRightIn);
		    		mMainViewSwitcher.setOutAnimation(mAniRightOut);
		    		mMainViewSwitcher.showPrevious();
		    		displayChildView((RelativeLayout) mMainViewSwitcher.getCurrentView(), true);

					// Moving back from page 2 lands on page 1, so the first dot and first
					// background are set; each later branch shifts by one in the same way.
					if(mCurrent.getId() == mDemo_page02.getId()){
						mDemo_Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.oven_smart_diagnosis1));
						mDot_01.setImageResource(R.drawable.status_s);
						mDot_02.setImageResource(R.drawable.status_n);
						mDot_03.setImageResource(R.drawable.status_n);
						mDot_04.setImageResource(R.drawable.status_n);
						mDot_05.setImageResource(R.drawable.status_n);
						
					}else if(mCurrent.getId() == mDemo_page03.getId()){
						mDemo_Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.oven_smart_diagnosis2));
						mDot_01.setImageResource(R.drawable.status_n);
						mDot_02.setImageResource(R.drawable.status_s);
						mDot_03.setImageResource(R.drawable.status_n);
						mDot_04.setImageResource(R.drawable.status_n);
						mDot_05.setImageResource(R.drawable.status_n);
						
					}else if(mCurrent.getId() == mDemo_page04.getId()){
						mDemo_Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.oven_smart_diagnosis3));
						mDot_01.setImageResource(R.drawable.status_n);
						mDot_02.setImageResource(R.drawable.status_n);
						mDot_03.setImageResource(R.drawable.status_s);
						mDot_04.setImageResource(R.drawable.status_n);
						mDot_05.setImageResource(R.drawable.status_n);
						
					}else if(mCurrent.getId() == mDemo_page05.getId()){
						mDemo_Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.oven_smart_diagnosis4));
						mDot_01.setImageResource(R.drawable.status_n);
						mDot_02.setImageResource(R.drawable.status_n);
						mDot_03.setImageResource(R.drawable.status_n);
						mDot_04.setImageResource(R.drawable.status_s);
						mDot_05.setImageResource(R.drawable.status_n);
						
					}else{
						mDemo_Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.oven_smart_diagnosis4));
						mDot_01.setImageResource(R.drawable.status_n);
						mDot_02.setImageResource(R.drawable.status_n);
						mDot_03.setImageResource(R.drawable.status_n);
						mDot_04.setImageResource(R.drawable.status_n);
						mDot_05.setImageResource(R.drawable.status_s);					
					}
				}
    		}else{
    			// On the last page a leftward fling does nothing.
    			if(mCurrent.getId() == mDemo_page05.getId()){
    			}else{    				
    	    		displayChildView((RelativeLayout) mMainViewSwitcher.getCurrentView(), false);
    				mMainViewSwitcher.setInAnimation(mAniLeftIn);
    	    		mMainViewSwitcher.setOutAnimation(mAniLeftOut);
    	    		mMainViewSwitcher.showNext();
    	    		displayChildView((RelativeLayout) mMainViewSwitcher.getCurrentView(), true);

    				// Moving forward from page 2 lands on page 3 and marks the third dot.
    				if(mCurrent.getId() == mDemo_page02.getId()){
    					mDemo_Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.oven_smart_diagnosis3));
    					mDot_01.setImageResource(R.drawable.status_n);
    					mDot_02.setImageResource(R.drawable.status_n);
    					mDot_03.setImageResource(R.drawable.status_s);
    					mDot_04.setImageResource(R.drawable.status_n);
    					mDot_05.setImageResource(R.drawable.status_n);
    					
    				}else if(mCurrent.getId() == mDemo_page03.getId()){
    					mDemo_Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.oven_smart_diagnosis4));
    					mDot_01.setImageResource(R.drawable.status_n);
    					mDot_02.setImageResource(R.drawable.status_n);
    					mDot_03.setImageResource(R.drawable.status_n);
    					mDot_04.setImageResource(R.drawable.status_s);
    					mDot_05.setImageResource(R.drawable.status_n);
    					
    				}else if(mCurrent.getId() == mDemo_page04.getId()){
    					// From page 4 the fifth dot is marked while the background stays
    					// oven_smart_diagnosis4, the same image used for page 4.
    					mDemo_Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.oven_smart_diagnosis4));
    					mDot_01.setImageResource(R.drawable.status_n);
    					mDot_02.setImageResource(R.drawable.status_n);
    					mDot_03.setImageResource(R.drawable.status_n);
    					mDot_04.setImageResource(R.drawable.status_n);
    					mDot_05.setImageResource(R.drawable.status_s);					
    					
    				}else if(mCurrent.getId() == mDemo_page05.getId()){
    					mDemo_Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.oven_smart_diagnosis1));
    					mDot_01.setImageResource(R.drawable.status_s);
    					mDot_02.setImageResource(R.drawable.status_n);
    					mDot_03.setImageResource(R.drawable.status_n);
    					mDot_04.setImageResource(R.drawable.status_n);
    					mDot_05.setImageResource(R.drawable.status_n);
    					
    				}else{
    					// The first page reaches this branch, since page 5 was excluded above, so
    					// moving forward marks the second dot.
    					mDemo_Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.oven_smart_diagnosis2));
    					mDot_01.setImageResource(R.drawable.status_n);
    					mDot_02.setImageResource(R.drawable.status_s);
    					mDot_03.setImageResource(R.drawable.status_n);
    					mDot_04.setImageResource(R.drawable.status_n);
    					mDot_05.setImageResource(R.drawable.status_n);
    					
    				}
    			}
    		}
    	}
    }  
}
