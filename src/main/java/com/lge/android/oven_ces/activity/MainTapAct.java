/*
 * Builds the oven app's main menu screen: five menu buttons, a login/logout button and a scrolling
 * image gallery all feed onClickLauncherIcon, which either starts the chosen screen or shows a
 * login, product-registration or logout dialog. The choice depends on the guest and non-registered
 * flags held by OvenApp. Selecting a gallery item changes the caption text, and tapping an item
 * launches only when it is the currently selected one. ImageAdapter preloads a large and a small
 * bitmap per menu image and shows the large one for the selected item. onDestroy releases the
 * gallery, the bitmaps and the shared intro dialog, and the back key opens an exit dialog that
 * logs out or sends the task to the background.
 */
package com.lge.android.oven_ces.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.OvenAppTcp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.util.AutoReflashBrRev;
import com.lge.android.oven_ces.util.CDialog;
import com.lge.android.oven_ces.util.ExtensionGallery;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Util;

import java.util.HashMap;

import smart.library.util.CSmartUtil;

/**
 * <p>Make a screen of main menu.</p>
 */
public class MainTapAct extends CommonAct implements View.OnClickListener {

	// 메뉴에서 인트로 페이지로 넘어올때 오오븐으로 로그인 결과를 전달하기 위해 사용한다.
	public static final String ACTION_INTRO_LOGIN_RESULT = "android.intent.intro.LOGIN_RESULT";

	// 오오븐 로그인 결과를 전달하기 위한 문자열 상수(로그인 성공이면 true, 실패면 false)
	public static final String INTENT_LOGIN_RESULT_DATA = "LOGIN_RESULT_DATA";

	// 로깅용 태그
	public static final String TAG = MainTapAct.class.getSimpleName();

	/**
	 * Dialog ids given to showDialog and matched in onCreateDialog(int); id 1000 is handled only
	 * by the Bundle overload further down.
	 */
	private static final int COOKING_COMPLETE_DIALOG_ID = 0; // 0.조리 완료 창

	private static final int LOGIN = 1; // 1.회원으로 로그인 하시겠습니까?

	private static final int MODEM_REGISTER = 2; // 2.model 등록이 안되어 있습니다.

	private static final int LOGOUT = 3; // 3.logout 확인 창

	/**
	 * Message code the close handler reacts to by dismissing the intro dialog and showing a retry
	 * toast; closeDialog also drops any pending messages with this code.
	 */
	private static final int TIME_OUT = 100; // 타임 아웃

	/**
	 * <p>
	 * definition of home screen image size.
	 * </p>
	 */
	public static final int MAIN_HOME_IMAGE_SIZE = 5; // 이미지갤러리의 사이즈

	// 메인 메뉴의 버튼
	private Button mBtnMonitoringAct;
	private Button mBtnRecipesAct;
	private Button mBtnShoppingListAct;
	private Button mBtnMoreAct;
	private Button mBtnDiagnosisAct;
	private Button mBtnLogout;

	// 메인 메뉴 상단 메뉴 설명
	private TextView mMainTapText;

	/**
	 * Unregistered and reset to null in onDestroy whenever it is non-null.
	 */
	private BroadcastReceiver receiver = null;

	// gallery
	private ExtensionGallery mGallery = null;

	// gallery 이미지 Adapter
	private ImageAdapter mImgAdapter = null;

	// Event Listener for Gallery Image scroll
	private AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Positions 0 to 4 map to captions in the same order onItemClickGallery maps them to
			// buttons: monitoring, recipes, shopping list, diagnosis, more. The raw position is
			// used here without modulo, so any position above 4 leaves the caption unchanged.
			switch (position) {
			case 0:
				mMainTapText.setText(R.string.intro_smart_monitoring_text);
				break;
			case 1:
				mMainTapText.setText(R.string.intro_lg_oven_recipes_text);
				break;
			case 2:
				mMainTapText.setText(R.string.intro_shopping_list_text);
				break;
			case 3:
				mMainTapText.setText(R.string.intro_smart_diagnosis_text);
				break;
			case 4:
				mMainTapText.setText(R.string.intro_more);
				break;

			default:
				break;
			}
			// Selecting the position again keeps the gallery's selected index current;
			// ImageAdapter.getView reads that index to decide which image gets the large bitmap.
			mGallery.setSelected(true);
			mGallery.setSelection(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	// Closes the intro dialog and asks for a retry when the time out message arrives
	private Handler mHandlerCloseDialog = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIME_OUT:
				closeDialog();
				OvenApp.toast(R.string.retry, 0);
				break;
			default:
				break;
			}
		}
	};

	// Initiate first screen
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// 1. dis density 출력
		Display dis = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The display size and density are only logged and not used for layout.
		int mDisWidth = dis.getWidth();
		int mDisHeight = dis.getHeight();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float Dpi = metrics.density;
		LLog.i("MainTapAct", "1. width=" + mDisWidth);
		LLog.i("MainTapAct", "1. height=" + mDisHeight);
		LLog.i("MainTapAct", "1. density(dpi)=" + Dpi);

		// 각 메뉴에 대한 View 참조
		mBtnMonitoringAct = (Button) findViewById(R.id.Bt_MonitoringAct);
		mBtnRecipesAct = (Button) findViewById(R.id.Bt_RecipesAct);
		mBtnShoppingListAct = (Button) findViewById(R.id.Bt_ShoppingListAct);
		mBtnMoreAct = (Button) findViewById(R.id.Bt_MoreAct);
		mBtnDiagnosisAct = (Button) findViewById(R.id.Bt_DiagnosisAct);
		mBtnLogout = (Button) findViewById(R.id.logout);

		// Button 버튼을 선언하고 클릭 이벤트에 대해서 리스너를 붙인다.
		mBtnMonitoringAct.setOnClickListener(this);
		mBtnRecipesAct.setOnClickListener(this);
		mBtnShoppingListAct.setOnClickListener(this);
		mBtnMoreAct.setOnClickListener(this);
		mBtnDiagnosisAct.setOnClickListener(this);
		mBtnLogout.setOnClickListener(this);

		// mMainText 소개 글귀
		mMainTapText = (TextView) findViewById(R.id.intro_text);

		// GALLERY
		mGallery = (ExtensionGallery) findViewById(R.id.gallery);
		mImgAdapter = new ImageAdapter(this);
		// Building the adapter decodes every large and small menu bitmap at once, so this work
		// happens during onCreate.
		mGallery.setAdapter(mImgAdapter);
		mGallery.setOnItemSelectedListener(mItemSelectedListener);
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClickGallery(position);
			}
		});
	}

	private void onItemClickGallery(int position) {
		/**
		 * <p>
		 * Name: onItemClickGallery()
		 * </p>
		 * <p>
		 * Action: At main screen, item click the banner.
		 * </p>
		 */

		int clickedViewId = R.id.Bt_RecipesAct;

		// The tapped position is reduced modulo the image count, so for example position 7 with 5
		// images gives 2 and selects the shopping list button.
		switch (position % MAIN_HOME_IMAGE_SIZE) {
		case 0:
			clickedViewId = R.id.Bt_MonitoringAct;
			break;
		case 1:
			clickedViewId = R.id.Bt_RecipesAct;
			break;
		case 2:
			clickedViewId = R.id.Bt_ShoppingListAct;
			break;
		case 3:
			clickedViewId = R.id.Bt_DiagnosisAct;
			break;
		case 4:
			clickedViewId = R.id.Bt_MoreAct;
			break;
		}

		// if it's center, launch that app
		if ((mGallery.getSelectedItemPosition() % MAIN_HOME_IMAGE_SIZE) == (position % MAIN_HOME_IMAGE_SIZE))

		{
			// Reached only when the tapped item is also the selected one, e.g. selected position 2
			// and tapped position 7 both give 2 modulo 5; tapping any other item only changes the
			// selection.
			onClickLauncherIcon(clickedViewId);
		}
	}

	@Override
	protected void onResume() {
		// The button reads Logout only for a logged-in member who is neither guest nor
		// non-registered, otherwise Login; checking on every resume updates the label after
		// returning from the login screen.
		super.onResume();

		// 로그인/로그아웃 버튼의 텍스트 변경
		if (!((OvenApp) OvenApp.getGlobalContext()).getIsGuest()
				&& !((OvenApp) OvenApp.getGlobalContext()).getIsNonReg()) {
			// "Logout" String
			mBtnLogout.setText(getResources().getString(R.string.main_logout));
		} else {
			mBtnLogout.setText(getResources().getString(R.string.main_login));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The reference is set to null after unregistering, so a second pass through this code
		// does not unregister twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}

		// Remove gallery resource
		if (mGallery != null) {
			mGallery.clearAnimation();
			// The adapter is detached before imageRecycle sets its ImageView array to null,
			// because getView indexes that array and would throw if the gallery still asked for
			// views.
			mGallery.setAdapter(null);
		}

		if (mImgAdapter != null) {
			mImgAdapter.imageRecycle();
		}

		// The bitmaps and views released above become unreachable here, and a collection is
		// requested right away.
		System.gc();

		// closeDialog also removes pending TIME_OUT messages, so the handler cannot touch the
		// intro dialog after this activity is gone.
		closeDialog();
	}

	// 버튼들의 클랙 이벤트 처리에 대한 함수
	@Override
	public void onClick(View v) {
		int clickedViewId = v.getId();
		LLog.i(TAG, "onClick() : " + clickedViewId);
		// Every button click goes through the same dispatcher as a gallery tap on the selected
		// item.
		onClickLauncherIcon(clickedViewId);
	}

	private void onClickLauncherIcon(int clickedViewId) {
		switch (clickedViewId) {
		// A logged-in member gets the LOGOUT confirmation dialog. A guest or non-registered user
		// goes straight to LoginAct with the LOGOUT extra, clearing activities above it, and this
		// screen finishes. Both paths set LoginAct.FULL_SCREEN to 1.
		case R.id.logout:
			if (!((OvenApp) OvenApp.getGlobalContext()).getIsGuest()
					&& !((OvenApp) OvenApp.getGlobalContext()).getIsNonReg()) {

				OvenApp.setGuest(false);
				OvenApp.setNonReg(false);

				showDialog(LOGOUT);

			} else {
				Intent intent = new Intent(OvenApp.getGlobalContext(), LoginAct.class);
				intent.putExtra("LOGOUT", true);
				OvenApp.setGuest(false);
				OvenApp.setNonReg(false);

				// The logout setting preference is written as false before the login screen opens.
				PrefManager.setLogoutSettingPreference(getApplicationContext(), false);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				finish();
			}

			LoginAct.FULL_SCREEN = 1;
			break;

		case R.id.Bt_MonitoringAct:
			// Monitoring needs a member with a registered product: a guest gets the LOGIN dialog
			// and a non-registered user gets MODEM_REGISTER. Otherwise AccessStateAct starts only
			// when the presenter reports the connection online; when it is offline the click does
			// nothing.
			if (((OvenApp) getApplicationContext()).getIsGuest())
			{
				showDialog(LOGIN);
			} else if (((OvenApp) getApplicationContext()).getIsNonReg())
			{
				showDialog(MODEM_REGISTER);
			} else {
				if (mPresenter.getmConnectionStatus().isOnline()) {

					// The monitoring start flag is raised before AccessStateAct is started.
					AccessObj.needStartMonitoring = true;

					// make intent
					Intent intent = new Intent(this, AccessStateAct.class);

					// call next activity
					startActivity(intent);

				}
			}

			break;
		case R.id.Bt_RecipesAct:
			Intent intent = new Intent(getBaseContext(), RecipesAct.class);
			startActivity(intent);
			break;
		case R.id.Bt_ShoppingListAct:
			// Shopping List
			Intent intent_shoppinglist = new Intent(getBaseContext(), CartAct.class);
			startActivity(intent_shoppinglist);
			break;
		case R.id.Bt_DiagnosisAct:
			// Diagnosis uses the same guest and non-registered gate, but shows a one-off CDialog
			// built here instead of a managed dialog from onCreateDialog.
			if (((OvenApp) OvenApp.getGlobalContext()).getIsGuest()
					|| ((OvenApp) OvenApp.getGlobalContext()).getIsNonReg()) {

				// 멤버쉽 가입시 팝업
				String loginMsg = getResources().getString(R.string.intro_message);
				String loginOK = getResources().getString(R.string.ok);

				{
					new CDialog.Builder(this).setMessage(loginMsg).setPopupIcon(R.drawable.popup_icon_alert)
							.setBtnText(loginOK).setBtnlistener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
				}
			} else {
				Intent intent02 = new Intent(getBaseContext(), SmartDiagnosisMainAct.class);
				startActivity(intent02);
			}
			break;
		case R.id.Bt_MoreAct:
			Intent intent04 = new Intent(getBaseContext(), MoreAct.class);
			startActivity(intent04);
			break;
		default:
			// Nothing
			break;
		}
	}

	/**
	 * The intro dialog is a static field on OvenAppTcp shared across screens; dismissing it and
	 * setting it to null lets repeated calls skip the dismiss.
	 */
	private void closeDialog() {
		/**
		 * <p>
		 * Name: closeDialog()
		 * </p>
		 * <p>
		 * Action: Close Dialog.
		 * </p>
		 */
		if (OvenAppTcp.mDialogInIntro != null) {
			OvenAppTcp.mDialogInIntro.dismiss();
			OvenAppTcp.mDialogInIntro = null;
		}

		if (mHandlerCloseDialog != null) {
			mHandlerCloseDialog.removeMessages(TIME_OUT);
		}
	}

	// 각 버튼 클릭시 Dialog 창 생성
	@Override
	protected Dialog onCreateDialog(int id) {
		// These strings are read for every id but used only by the LOGIN case.
		String loginMsg = getResources().getString(R.string.intro_message);
		String loginOK = getResources().getString(R.string.ok);

		Dialog dialog;
		// Dialogs created here are managed by showDialog, which keeps each created dialog per id
		// and shows the same instance again later.
		switch (id) {

		case COOKING_COMPLETE_DIALOG_ID:
			dialog = new CDialog.Builder(this).setMessage(R.string.dialog_cooking_complete)
					.setPopupIcon(R.drawable.popup_icon_alert).setBtnText("View", "Close")
					.setOneBtnVisibility(View.GONE).setBtnlistener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The View button resets the access state to _READY before opening
							// AccessStateAct.
							AccessObj.curState = AccessObj.e_curState._READY;
							Intent intent = new Intent(getBaseContext(), AccessStateAct.class);
							startActivity(intent);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					}).create();

			return dialog;
		case LOGIN:
			dialog = new CDialog.Builder(this).setMessage(loginMsg).setPopupIcon(R.drawable.popup_icon_alert).setBtnText(loginOK)
					.setBtnlistener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			return dialog;

		case MODEM_REGISTER:
			String plsReg = getResources().getString(R.string.plsregister);
			String now = getResources().getString(R.string.nowregister);
			String later = getResources().getString(R.string.laterregister);

			dialog = new CDialog.Builder(this).setMessage(plsReg).setPopupIcon(R.drawable.popup_icon_alert)
					.setBtnText(now, later).setOneBtnVisibility(View.GONE)
					.setBtnlistener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Register now opens the product registration screen; the other button
							// only dismisses.
							Intent i = new Intent(getApplicationContext(), SettingProductResAct.class);

							startActivity(i);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();
			return dialog;

		case LOGOUT:
			dialog = new CDialog.Builder(this).setTag(CDialog.e_Size._2H).setMessage(R.string.logout_dlg_info)
					.setBtnText(R.string.ok, R.string.cancel).setOneBtnVisibility(View.GONE)
					.setBtnlistener(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();

							// The diagnosis counters are cleared before logoutOnClick runs with
							// false, while the exit path passes true.
							DialogSmartDiagnosisAct.counters = null;

							{
								logoutOnClick(MainTapAct.this, false);
							}

						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					}).create();
			return dialog;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	// Back button 선택시 종료 Dialog 생성
	@Override
	public void onBackPressed() {
		/**
		 * <p>
		 * Name: onBackPressed()
		 * </p>
		 * <p>
		 * Action: Pressed Back button.
		 * </p>
		 */

		LoginAct.FULL_SCREEN = 0;

		// Exit Dialog 적용
		String exitMsg = getResources().getString(R.string.exit_dlg_info);
		String exitYes = getResources().getString(R.string.exit_btn_yes);
		String exitNo = getResources().getString(R.string.exit_btn_no);

		// super.onBackPressed is not called, so the back key only opens this dialog; the activity
		// closes only through the yes button.
		CDialog.Builder dialogExit = new CDialog.Builder(this).setMessage(exitMsg).setTag(CDialog.e_Size._2H)
				.setBtnText(exitYes, exitNo).setOneBtnVisibility(View.GONE)
				.setBtnlistener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// For a logged-in member, the app logs out through logoutOnClick when
						// OvenApp reports it is ready. Otherwise the session keep alarm is
						// unregistered and the task is moved back and finished. Guests and
						// non-registered users skip logout: the auto refresh force count is set,
						// the stored product list is cleared, and the task is moved back and
						// finished.
						if (!((OvenApp) getApplication()).getIsGuest() && !((OvenApp) getApplication()).getIsNonReg()) {
							// screen off시, 2D screen 초기화
							DialogSmartDiagnosisAct.counters = null;

							OvenApp.setGuest(false);
							OvenApp.setNonReg(false);

							// End 2D
							setChangeActivityStatus(false);

							if (((OvenApp) OvenApp.getGlobalContext()).isReady()) {
								Util.LogMessage(getApplicationContext(), "[ST]LOGOUT ");

								{
									logoutOnClick(MainTapAct.this, true);
								}
							}

							else {
								AutoReflashBrRev.unregisterSessionKeepAutoReflashAlarm();

								moveTaskToBack(true);
								finish();
							}
						} else {
							// Exit 선택시 device status mode 초기화
							OvenApp.setGuest(false);
							OvenApp.setNonReg(false);
							// End 2D

							setChangeActivityStatus(false);

							// The force count is set to 20 before leaving.
							AutoReflashBrRev.setSessionAutoReflashForceCount(20);

							// Model Name 초기화
							PrefManager.setPreferenceList(OvenApp.getGlobalContext(),
									"product", null);
							// moveTaskToBack keeps the task alive in the background, and finish
							// removes this screen from it.
							moveTaskToBack(true);
							finish();
						}
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		dialogExit.create().show();
	}

	// 오픈 소스 라이선스 정보 창 생성
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		// For ids other than 1000 the framework's default implementation delegates to
		// onCreateDialog(int), so the LOGIN, MODEM_REGISTER, LOGOUT and cooking dialogs still come
		// from the overload above.
		case 1000:

			// License title 및 content 다이얼로그 화면
			dialog = new AlertDialog.Builder(this).setTitle(R.string.open_source_license)
					.setMessage(R.string.open_source_license_text).create();
			break;

		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}

		return dialog;
	}

	// ImageAdapter of Gallery
	public class ImageAdapter extends BaseAdapter {

		private Context mContext = null;

		/**
		 * Both caches are keyed by image index: the large bitmap is shown for the selected item
		 * and the small one for every other item.
		 */
		private HashMap<Integer, Bitmap> mImageCache = new HashMap<Integer, Bitmap>();
		private HashMap<Integer, Bitmap> mImageCacheSmall = new HashMap<Integer, Bitmap>();

		private TypedArray card_s_img = null;
		private TypedArray card_img = null;

		// ARRAY
		private ImageView[] iv;
		private int cnt;

		// Constructor
		public ImageAdapter(Context c) {
			Bitmap bitmap = null;
			Bitmap b2 = null;

			card_img = getResources().obtainTypedArray(R.array.mainmenu_img);
			card_s_img = getResources().obtainTypedArray(R.array.mainmenu_s_img);

			mContext = c;
			// The count comes from the large image array, and the same indices are used to read
			// card_s_img, so both arrays are expected to list the menu images in the same order.
			cnt = card_img.length();
			iv = new ImageView[cnt];

			for (int i = 0; i < cnt; i++) {
				iv[i] = new ImageView(mContext);

				// On a stored preference size of 720 by 1230, photoResize is used; any other size
				// goes through flexphotoResize with the context, using mode 1 for large images and
				// 2 for small ones.
				if (CSmartUtil.getPreferenceHeight(mContext) == 1230
						&& CSmartUtil.getPreferenceWidth(mContext) == 720) {

					bitmap = Util.photoResize(1, card_img.getResources(), card_img.getResourceId(i, -1));
					LLog.e(TAG, "aaa w:" + bitmap.getWidth() + " h:" + bitmap.getHeight());

				} else {
					bitmap = Util.flexphotoResize(1, card_img.getResources(), card_img.getResourceId(i, -1), c);
				}
				iv[i].setImageBitmap(bitmap);
				iv[i].setScaleType(ImageView.ScaleType.FIT_XY);
				iv[i].setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				iv[i].setBackgroundResource(R.color.argb_000_179_179_179);

				mImageCache.put(i, bitmap);

				if (CSmartUtil.getPreferenceHeight(mContext) == 1230
						&& CSmartUtil.getPreferenceWidth(mContext) == 720) {
					b2 = Util.photoResize(1, card_s_img.getResources(), card_s_img.getResourceId(i, -1));
					mImageCacheSmall.put(i, b2);
					LLog.e(TAG, "bbb w:" + b2.getWidth() + " h:" + b2.getHeight());
				} else {
					mImageCacheSmall.put(i, Util.flexphotoResize(2, card_s_img.getResources(),
							card_s_img.getResourceId(i, -1), mContext));
					LLog.e(TAG, "ddd");
				}

			}

			// Both TypedArrays are recycled only after every resource id has been read in the
			// loop.
			card_img.recycle();
			card_s_img.recycle();
		}

		// Resource Recycle
		public void imageRecycle() {

			// After this runs, iv is null and getCount returns 0, so the adapter must already be
			// detached from the gallery.
			if (iv != null) {
				for (int i = 0; i < cnt; i++) {
					Util.recursiveRecycle(iv[i]);
				}
				iv = null;
			}

			mImageCache.clear();
			mImageCacheSmall.clear();
		}

		@Override
		public int getCount() {
			// The count equals cnt while the cache is filled and drops to 0 after imageRecycle
			// clears it.
			return mImageCache.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored and one of cnt shared ImageViews is returned. Each call
			// reassigns every bitmap: the selected index gets the large one and all others get the
			// small one. For example, with 5 images and selected position 7, index 2 is large, and
			// position 12 returns iv[2].
			LinearLayout ly = (LinearLayout) findViewById(R.id.BtnLayout);
			int i;
			for (i = 0; i < cnt; i++) {
				if (i == (mGallery.getSelectedItemPosition() % mImageCache.size())) {
					iv[i].setImageBitmap(mImageCache.get(i));
					// The large image takes the id of the BtnLayout child at the same index, so
					// the children of BtnLayout must follow the image order.
					iv[i].setId(ly.getChildAt(i).getId());
					// The string is stored as a tag keyed by that same button id.
					iv[i].setTag(ly.getChildAt(i).getId(), "com.fusionsoft.AccessStateAct");
				} else {
					iv[i].setImageBitmap(mImageCacheSmall.get(i));
				}
			}
			// Wrapping the position by the cache size lets the gallery ask for positions beyond
			// the image count while the same cnt views are reused.
			i = (position % mImageCache.size());

			return iv[i];
		}
	}

}
