/*
 * Builds modal popup dialogs from one inflated layout, choosing size, icon placement and button
 * arrangement from the builder's settings and from the exact class of the Context. Callers chain
 * Builder setters, then call create(). create() attaches the layout at a computed size, wires one
 * or two buttons to the stored listeners and fills in the message or custom content. show() then
 * displays the dialog that create() built. Most sizes are pixel values passed through
 * CSmartUtil.FlexPixelFromPixel, and some tags also check exact screen resolutions read through
 * CSmartUtil preferences.
 */
package com.lge.android.oven_ces.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.activity.LoginAct;
import com.lge.android.oven_ces.activity.SettingProductResAct;

import java.util.StringTokenizer;

import smart.library.util.CSmartUtil;

/**
 * Dialog whose two constructors only turn off cancel-on-outside-touch; all content and sizing come
 * from Builder.create().
 */
public class CDialog extends Dialog {
    private static final String TAG = CDialog.class.getSimpleName();
    
    public static enum e_Button
    {
        _NULL, 
        _OK, 
        _TWO
    }
    public static enum e_Size
    {
        _0H,
        _1H,
        _OPEN,
        _SECURITY,
        _2H,
        _ADD_NEW_AP,
        _3H,
        _4H,
        _5H,
        _6H
    }
    public CDialog(Context context, int theme) {
        super(context, theme);
        // Touches outside the window never cancel it; the back key still can unless the builder
        // later passes false to setCancelable.
        setCanceledOnTouchOutside(false);
    }

    public CDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Mutable width and height pair in unscaled pixels; create() overwrites a zero field in place
     * with a default.
     */
    public static class CRect {
        int x;
        int y;
        public CRect(int _x, int _y)
        {
            x = _x;
            y = _y;
        }
    }
    /**
     * Stores settings in fields and shows nothing until create(); each create() call builds a new
     * dialog and replaces the stored dialog and btn_positive.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        /**
         * Icon visibility, read only when a CRect size is set; setTag(e_Size) makes it VISIBLE,
         * setTag(x, y) makes it GONE.
         */
        private int mPopupVisible = View.GONE;
        DialogInterface.OnClickListener mNegativeBtnListener;
        DialogInterface.OnClickListener mPositiveBtnListener;
        private DialogInterface.OnCancelListener mFirstBtnListener;
        private int popupIcon;
        private int oneBtnVisible;
        private int titleImg;
        CDialog dialog ;
        /**
         * Read only in the SettingProductResAct branch of create(), where it picks the size and
         * icon margins.
         */
        private e_Size tag;
        /**
         * When non-null this size wins over every other branch in create(), whatever the Context
         * class is.
         */
        private CRect mRect = null;
        /**
         * Assigned in create() and null before it; setPositiveButtonEnable works through it.
         */
        Button btn_positive;
        /**
         * Set only by the three-argument setTag; turns on the bottom-aligned, left-aligned message
         * variant in the CRect branch.
         */
        private boolean misTest = false;
        private boolean mCancelable = true;

        public Builder(Context context) {

            this.context = context;
            // Reads the default display size in pixels once; getW and getH clamp requested sizes
            // against it. width and height are declared further down, but their = 0 initializers
            // run before this body, so the values set here stand.
            Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            width = display.getWidth();
            height = display.getHeight();
            LLog.e(TAG, "width = " + width);
            LLog.e(TAG, "height = " + height);
        }

        public Builder setOneBtnVisibility(int visibility){
            this.oneBtnVisible = visibility;
            return this;
        }
        /**
         * Set the Dialog message from String
         * 
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
         
        /**
         * Set the Dialog message from resource
         * 
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // Resource text is cast to String before it is stored.
            this.message = (String) context.getText(message);
            return this;
        }
         
        /**
         * Set the Dialog title from resource
         * 
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }
 
        /**
         * Set the Dialog title from String
         * 
         * @param title
         * @return
         */
 
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
         
        public void setPositiveButtonEnable(boolean on){
        	// Only works after create() has assigned btn_positive, and acts on the most recently
        	// created dialog.
        	btn_positive.setEnabled(on);
        	
        }
         
        /**
         * Set a custom content view for the Dialog. If a message is set, the
         * contentView is not added to the Dialog...
         * 
         * @param v
         * @return
         */
 
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }
         
        public Builder setOnCancelListener(DialogInterface.OnCancelListener firstlistener) {
            // create() installs this as the dialog's cancel listener near its end, so it fires on
            // back-key cancel but not on button clicks.
            this.mFirstBtnListener = firstlistener;
            return this;
        }
         
        public Builder setBtnlistener( DialogInterface.OnCancelListener firstlistener,
               DialogInterface.OnClickListener negativelistener, DialogInterface.OnClickListener positivelistener) {
            this.mFirstBtnListener = firstlistener;
            this.mNegativeBtnListener = negativelistener;
            this.mPositiveBtnListener = positivelistener;
            return this;
        }
         
        public Builder setBtnlistener( DialogInterface.OnClickListener negativelistener, DialogInterface.OnClickListener positivelistener) {
            // Listeners receive the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE; create() never
            // dismisses the dialog on a click, so the listener must do that itself.
            this.mNegativeBtnListener = negativelistener;
            this.mPositiveBtnListener = positivelistener;
            return this;
        }
         
        /**
         * Set the positive button text
         * 
         * @param positiveBtnText
         * @return
         */
        public Builder setBtnText(String  positiveBtnText) {
            // Sets only the positive text; with the negative text left null, create() puts this
            // text on the single OK button.
            this.positiveButtonText = positiveBtnText;
            return this;
        }
        public Builder setBtnText(int  negativeBtnText, int positiveBtnText) {
            this.negativeButtonText = (String) context.getText(negativeBtnText);
            this.positiveButtonText   = (String) context.getText(positiveBtnText);
            return this;
        }
        public Builder setBtnText(String  negativeBtnText, String positiveBtnText) {
            this.negativeButtonText = negativeBtnText;
            this.positiveButtonText   = positiveBtnText;
            return this;
        }
        public Builder setBtnlistener(DialogInterface.OnClickListener positivelistener) {
            this.mPositiveBtnListener = positivelistener;
            return this;
        }
         
        public Builder setPopupIcon(int icon) {
            this.popupIcon = icon;
            return this;
        }
         
        public Builder setTag(e_Size Tag) {
            // Clears any CRect so the class-based branches in create() apply again, and marks the
            // icon VISIBLE.
            this.tag = Tag;
            mRect = null;
            this.mPopupVisible = View.VISIBLE;
            return this;
        }
        public Builder setTag(int x,int y) {
            // Fixed size with the icon hidden; a zero in either coordinate is replaced by a
            // default in create().
            this.mRect = new CRect(x, y);
            this.mPopupVisible = View.GONE;
            return this;
        }
         
        public Builder setTag(int x, int y, boolean istest) {
            // The y argument is ignored and the height is always 350 before clamping and scaling;
            // popup visibility keeps its previous value.
            this.mRect = new CRect(x, 350);
            misTest = istest;
            return this;
        }
         
        public Builder setCancelable(boolean CancelFlag) {
            mCancelable = CancelFlag;
            return this;
        }
        private int width = 0;
        private int height = 0;
        public Builder setTag(int x,int y, int isVisible) {
            // Like setTag(x, y) but takes the icon visibility directly, for example View.VISIBLE.
            this.mRect = new CRect(x, y);
            this.mPopupVisible = isVisible;
            return this;
        }
        
        private int getW(int w) {
        	// Clamps before scaling. With a display 800 wide, a request of 900 becomes 780 and is
        	// then converted; a request of 600 is converted unchanged.
        	int i = w;
        	if (w > width) {
        		i = width - 20;
        	}
        	return (int)CSmartUtil.FlexPixelFromPixel(context, i);
        }
        private int getH(int h) {
        	// Same clamp against the display height: anything taller becomes height minus 20, then
        	// it is scaled.
        	int i = h;
        	if (h > height) {
        		i = height - 20;
        	}
        	return (int)CSmartUtil.FlexPixelFromPixel(context, i);
        }
        private ViewGroup.LayoutParams LayoutParams(int x, int y) {
        	// Size params for the CRect branch, with both axes clamped and scaled.
        	return new ViewGroup.LayoutParams(getW(x), getH(y));
        }
        
        private void setContentLayoutWidth(View layout, int widthInt){
        	// message must be non-null here. Tokens are split on any character of
        	// Util.LINE_SEPERATOR, and empty tokens are not counted.
        	StringTokenizer stringTokenizer = new StringTokenizer(message, Util.LINE_SEPERATOR);
        	ViewGroup.LayoutParams srclprams = layout.getLayoutParams();
        	// A long message lets the height wrap: more than 70 characters or more than two lines.
        	// A 40-character message in three lines wraps, while a 40-character single line keeps
        	// the layout's height.
        	if( message.length() > 70 || stringTokenizer.countTokens() > 2 ){
        		srclprams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        	}
        	srclprams.width = widthInt;
        	layout.setLayoutParams(srclprams);
        }

        public CDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             // Branch order: explicit CRect, then a SettingProductResAct context, then LoginAct,
             // then a default size. The class checks use equals, so a subclass of either activity
             // falls to the default.
             dialog = new CDialog(context, R.style.Dialog);
             View layout = inflater.inflate(R.layout.dialog_custom_ex, null);
             RelativeLayout custom_bg_layout = (RelativeLayout)layout.findViewById(R.id.custom_bg_layout);
             btn_positive = (Button) layout.findViewById(R.id.positiveButton);
      		 Button btn_negative = (Button) layout.findViewById(R.id.negativeButton);
      		 Button btn_ok = (Button) layout.findViewById(R.id.okButton);
             LinearLayout two_btn_layout = (LinearLayout) layout.findViewById(R.id.two_btn_layout);
             LinearLayout content = (LinearLayout) layout.findViewById(R.id.content);
             
             ImageView popupicon = (ImageView)layout.findViewById(R.id.popupicon);

             if(mRect != null) {
            	// A zero coordinate means use the default: 448 wide or 418 high, before clamping
            	// and scaling.
            	if( mRect.x == 0 ) mRect.x = 448;
            	if( mRect.y == 0 ) mRect.y = 418;
                dialog.addContentView(layout, LayoutParams(mRect.x, mRect.y));
                popupicon.setVisibility(mPopupVisible);
                // Test mode moves the background content to the bottom and left-aligns a
                // full-width message at scaled text size 15.
                if(misTest) {
                	custom_bg_layout.setGravity(Gravity.BOTTOM);

                	TextView tvMsg = (TextView)layout.findViewById(R.id.message);
                	tvMsg.setTextSize(CSmartUtil.FlexPixelFromPixel(context, 15));
                	
                	LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                    		LinearLayout.LayoutParams.MATCH_PARENT,
                    		LinearLayout.LayoutParams.WRAP_CONTENT);
                	lparams.gravity = (Gravity.LEFT);
                	tvMsg.setLayoutParams(lparams);
                }
            } else if ( context.getClass().equals(SettingProductResAct.class) ) {
               	// Title and message are set now so the tag-specific margins below apply to filled
               	// views; the message is written again after the button setup.
               	TextView tvTilte = (TextView)layout.findViewById(R.id.title);
               	if( title != null ) tvTilte.setText(title);
                TextView tvMsg = (TextView)layout.findViewById(R.id.message);
                if( message != null ) tvMsg.setText(message);
                
               	// _0H to _3H all use 640 by 610 scaled. _1H, _2H and _3H also centre the icon 34
               	// scaled below its top, and _3H gives the message a 12 scaled top margin.
               	if(tag == e_Size._0H) {
                	dialog.addContentView(layout, new ViewGroup.LayoutParams(
                			(int) CSmartUtil.FlexPixelFromPixel(context, 640), 
                			(int) CSmartUtil.FlexPixelFromPixel(context, 610))); 
                } else if(tag == e_Size._1H) {
                	dialog.addContentView(layout, new ViewGroup.LayoutParams(
                			(int) CSmartUtil.FlexPixelFromPixel(context, 640), 
                			(int) CSmartUtil.FlexPixelFromPixel(context, 610))); 
                	LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    		LinearLayout.LayoutParams.WRAP_CONTENT);
                	iparam.topMargin = (int) CSmartUtil.FlexPixelFromPixel(context, 34);
                	iparam.gravity = Gravity.CENTER;
                	popupicon.setLayoutParams(iparam);
                } else if(tag == e_Size._2H) {
                	dialog.addContentView(layout, new ViewGroup.LayoutParams(
                			(int) CSmartUtil.FlexPixelFromPixel(context, 640), 
                			(int) CSmartUtil.FlexPixelFromPixel(context, 610))); 
                	LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    		LinearLayout.LayoutParams.WRAP_CONTENT);
                	iparam.topMargin = (int) CSmartUtil.FlexPixelFromPixel(context, 34);
                	iparam.gravity = Gravity.CENTER;
                	popupicon.setLayoutParams(iparam);
                } else if(tag == e_Size._3H) {
                	dialog.addContentView(layout, new ViewGroup.LayoutParams(
                			(int) CSmartUtil.FlexPixelFromPixel(context, 640), 
                			(int) CSmartUtil.FlexPixelFromPixel(context, 610))); 
                	LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
                			LinearLayout.LayoutParams.MATCH_PARENT,
                    		LinearLayout.LayoutParams.WRAP_CONTENT);
                	lparam.topMargin = (int) CSmartUtil.FlexPixelFromPixel(context, 12);
                	tvMsg.setLayoutParams(lparam);
                	LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    		LinearLayout.LayoutParams.WRAP_CONTENT);
                	iparam.topMargin = (int) CSmartUtil.FlexPixelFromPixel(context, 34);
                	iparam.gravity = Gravity.CENTER;
                	popupicon.setLayoutParams(iparam);
                }
                else if(tag == e_Size._OPEN || tag == e_Size._ADD_NEW_AP || tag == e_Size._SECURITY) 
                {
                	// These three tags use a separate layout instance and return early. The later
                	// button modes, message, icon, cancel listener and setCancelable steps are
                	// therefore skipped for them.
                	View ap_layout = inflater.inflate(R.layout.dialog_custom_ex, null);
                	ViewGroup.LayoutParams param = null;
                	if(tag == e_Size._ADD_NEW_AP)
                	{
                        // The width depends on the exact stored resolution. At 1080 wide it
                        // matches the parent, at 480 by 800 it is 650 scaled, and at any other
                        // resolution it is 640 raw pixels with no scaling. The height wraps in all
                        // three cases.
                        if( CSmartUtil.getPreferenceWidth(context) == 1080){
                            param			= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        }
			            // 480 800
                        else if(( CSmartUtil.getPreferenceWidth(context) == 480 ) &&
                               ( CSmartUtil.getPreferenceHeight(context) == 800 ))
			            {
                            param =  new ViewGroup.LayoutParams(
                                    (int)CSmartUtil.FlexPixelFromPixel(context, 650), LinearLayout.LayoutParams.WRAP_CONTENT);
			            }
			            // other resolution.
                        else {
                            param =  new ViewGroup.LayoutParams(640, LinearLayout.LayoutParams.WRAP_CONTENT);
			            }
                   		LLog.e(TAG, "_ADD_NEW_AP");
						// _ADD_NEW_AP swaps in its own layout after the params are chosen; the
						// other two tags keep the second copy of the custom layout.
						ap_layout = inflater.inflate(R.layout.dialog_product_setting_ap, null);
                	}
                	else if(tag == e_Size._SECURITY)
                	{
						LLog.e(TAG, "_SECURITY");
                        // The height is 670 scaled by default, 740 at 768 by 1024 and 720 at 480
                        // by 800; the width is always 640 scaled.
                        int heightY = 670;
                        if ( (CSmartUtil.getPreferenceWidth(context) == 768) &&
                                (CSmartUtil.getPreferenceHeight(context) == 1024) ){

							LLog.e(TAG, "_SECURITY - size change");
                            heightY = 740;
                        } else if(( CSmartUtil.getPreferenceWidth(context) == 480 ) && ( CSmartUtil.getPreferenceHeight(context) == 800 )) {
                            heightY = 720;
                        }
			            param = new LinearLayout.LayoutParams(
			                    (int) CSmartUtil.FlexPixelFromPixel(context, 640), 
			                    (int) CSmartUtil.FlexPixelFromPixel(context, heightY));
                	}
                	else if(tag == e_Size._OPEN)
                	{
                        // The height is 420 scaled, or 465 at exactly 768 by 1024.
                        int heightY = 420;
                        if ( (CSmartUtil.getPreferenceWidth(context) == 768) &&
                                (CSmartUtil.getPreferenceHeight(context) == 1024) ){
                        	heightY = 465;
                        }
			            param = new LinearLayout.LayoutParams(
			                    (int) CSmartUtil.FlexPixelFromPixel(context, 640), 
			                    (int) CSmartUtil.FlexPixelFromPixel(context, heightY));

                	}
                    dialog.addContentView(ap_layout, param);
					popupicon.setVisibility(View.GONE);
					// This layout always uses the pair of buttons, so its OK button is hidden
					// whatever texts are set.
					ap_layout.findViewById(R.id.okButton).setVisibility(View.GONE);
					Button btn_positive1 = (Button) ap_layout.findViewById(R.id.positiveButton);
					Button btn_negative1 = (Button) ap_layout.findViewById(R.id.negativeButton);
					// Both texts are needed before these buttons are labelled and wired; otherwise
					// they keep the layout's defaults. The positive button's params object goes to
					// both buttons, so both get wrap width.
					if(positiveButtonText != null && negativeButtonText != null){
					    LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) btn_positive1.getLayoutParams());

					    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

					    btn_positive1.setLayoutParams(lp);
					    btn_negative1.setLayoutParams(lp);
						btn_positive1.setText(positiveButtonText);
						if (mPositiveBtnListener != null) {
							btn_positive1.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									mPositiveBtnListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
								}
							});
						}

						btn_negative1.setText(negativeButtonText);
						if (mNegativeBtnListener != null) {
							btn_negative1.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									mNegativeBtnListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
								}
							});
						}
					}
					((LinearLayout) ap_layout.findViewById(R.id.content)).removeAllViews();
					((LinearLayout) ap_layout.findViewById(R.id.content)).addView(contentView,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					// The content area has just been cleared and filled with contentView at wrap
					// size; this dialog is returned without the shared steps below.
					return dialog;
                }
               	else
               	{
                    // Any other tag, including null, wraps the layout to its content.
                    dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
               	}
               	// Only these tags turn the icon on; _0H and the fallback keep the layout's default
               	// visibility.
               	if(tag == e_Size._1H || tag == e_Size._2H || tag == e_Size._3H) {
                	popupicon.setVisibility(View.VISIBLE);
               	}
             }
             else if(context.getClass().equals(LoginAct.class)){
                 // Fixed at 640 by 632 scaled.
                 dialog.addContentView(layout, new ViewGroup.LayoutParams(
               			(int) CSmartUtil.FlexPixelFromPixel(context, 640), 
               			(int) CSmartUtil.FlexPixelFromPixel(context, 632))); 
                 if (message != null) {
                     TextView tvMsg = (TextView)layout.findViewById(R.id.message);
                     tvMsg.setText(message);
                     // The content width matches the button row: the OK background's minimum
                     // width, or the positive and negative minimum widths added together when both
                     // texts exist.
                     int widthInt = btn_ok.getBackground().getMinimumWidth();
        			 if (positiveButtonText != null && negativeButtonText != null) {
        			    widthInt = btn_positive.getBackground().getMinimumWidth()
        				    + btn_negative.getBackground()
        					    .getMinimumWidth();
        			 }
        			 setContentLayoutWidth(content, widthInt);
        			 
        		 } else if (contentView != null) {
        			 content.removeAllViews();
        			 content.addView(contentView, new ViewGroup.LayoutParams(
        					 ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        		 }
             }
             else {
                 // Default size is 670 by 632 scaled, with both buttons 330 scaled wide through
                 // one shared params object.
                 dialog.addContentView(layout, new ViewGroup.LayoutParams((int) CSmartUtil.FlexPixelFromPixel(context, 670), (int) CSmartUtil.FlexPixelFromPixel(context, 632))); 
                 LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) btn_positive.getLayoutParams());
                 lp.width = (int) CSmartUtil.FlexPixelFromPixel(context, 330);
                 btn_positive.setLayoutParams(lp);
                 btn_negative.setLayoutParams(lp);
             }
             
			 // Four button modes, chosen by which texts are non-null. With both, the two-button
			 // pair shows and OK is hidden. With one, that text goes on OK, wired to its own
			 // listener. With neither, a bare OK shows with no listener and the two-button row is
			 // hidden.
			 if (positiveButtonText != null && negativeButtonText != null) {
			    btn_positive.setText(positiveButtonText);
			    if (mPositiveBtnListener != null) {
				btn_positive.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					    mPositiveBtnListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				    });
			    }
			     
			    btn_negative.setText(negativeButtonText);
			    if (mNegativeBtnListener != null) {
				btn_negative.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					    mNegativeBtnListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				    });
			    }
			     
			    btn_ok.setVisibility(View.GONE);
			    btn_positive.setVisibility(View.VISIBLE);
			    btn_negative.setVisibility(View.VISIBLE);
			    LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) btn_positive.getLayoutParams());
			    // The pair is resized to 330 scaled each, overriding any width set by the branch
			    // above.
			    lp.width = (int) CSmartUtil.FlexPixelFromPixel(context, 330);
			    btn_positive.setLayoutParams(lp);
			    btn_negative.setLayoutParams(lp);
			 } else if (positiveButtonText != null && negativeButtonText == null) {
			     btn_ok.setText(positiveButtonText);
			     if (mPositiveBtnListener != null) {
			    	 btn_ok.setOnClickListener(new View.OnClickListener() {
			    		 public void onClick(View v) {
			    			 mPositiveBtnListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			    		 }
			    	 });
			     }
    			 
			     btn_ok.setVisibility(View.VISIBLE);
			     btn_positive.setVisibility(View.GONE);
			     btn_negative.setVisibility(View.GONE);
			  } else if (positiveButtonText == null && negativeButtonText != null) {
			      // A lone negative text sits on the OK button yet reports BUTTON_NEGATIVE to its
			      // listener.
			      btn_ok.setText(negativeButtonText);
			      if (mNegativeBtnListener != null) {
			    	  btn_ok.setOnClickListener(new View.OnClickListener() {
			    		  public void onClick(View v) {
			    			  mNegativeBtnListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			    		  }
			    	  });
			      }
         		 
			      btn_ok.setVisibility(View.VISIBLE);
			      btn_positive.setVisibility(View.GONE);
			      btn_negative.setVisibility(View.GONE);
			  } else if (positiveButtonText == null && negativeButtonText == null) {
			      btn_ok.setVisibility(View.VISIBLE);
			      btn_positive.setVisibility(View.GONE);
			      btn_negative.setVisibility(View.GONE);
			     two_btn_layout.setVisibility(View.GONE);
			  }
              
			 // Only replaces the cancel listener when one was supplied, so a null leaves the
			 // dialog's default.
			 if(mFirstBtnListener != null) {
			     dialog.setOnCancelListener(mFirstBtnListener);
			 }
			 
             // set the message
            if (message != null) {
                  // Runs for every branch that reaches here; contentView replaces the content only
                  // when message is null, and neither set leaves the layout's own content.
                  TextView tvMsg = (TextView)layout.findViewById(R.id.message);
                  tvMsg.setText(message);
            } else if (contentView != null) {
                  // if no message set
                  // add the contentView to the dialog body
                  content.removeAllViews();
                  content.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            
            // 0 means no icon chosen, so the default alert drawable fills in and the next block
            // also runs with it.
            if(popupIcon == 0) { 
            	popupIcon = R.drawable.popup_icon_alert;
            	popupicon.setBackgroundResource(popupIcon);
            }
            
            if(popupIcon != 0) {
            	LinearLayout.LayoutParams ilayout			= new LinearLayout.LayoutParams(
            		LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
                popupicon.setBackgroundResource(popupIcon);
            }
            
            // Runs after the button modes; a non-zero value from setOneBtnVisibility such as
            // View.GONE wins, otherwise OK ends VISIBLE except in two-button mode; View.VISIBLE is
            // 0 and reads as "not set".
            if(btn_ok != null){
            	if(oneBtnVisible != 0){
            		btn_ok.setVisibility(oneBtnVisible);
            	}
            	else if(positiveButtonText == null || negativeButtonText == null){
            		btn_ok.setVisibility(View.VISIBLE);
            	}
                
            }
            
            // Controls back-key cancelling; outside-touch cancelling stays off from the
            // constructor.
            dialog.setCancelable(mCancelable);
            return dialog;
        }
        
        

    	private int getdst()
		{
			DisplayMetrics dm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			return dm.densityDpi;
		}
        
        public void show() {
            // Shows the dialog from the latest create(); it does nothing before create() has run.
            if(dialog!=null)
                dialog.show();
        }
        
    }
}
