/*
 * Base activity for the app's screens, with shared title-bar setup, network error handling and
 * back-key behaviour. onCreate registers the activity with AppManager, stores it in the static
 * instance field and loads the user's private data. onDestroy undoes the registration. The title
 * setters look up rl_title and its three TextViews, and route the left and right clicks to the
 * overridable leftClick and rightClick hooks. A ResultHandler created with a request number sends
 * SUCCESS messages to successHandle and FAILED messages to failedHandle. By default failedHandle
 * goes to checkError, which shows a toast for each error type, or for some error codes opens the
 * login screen or a re-login dialog.
 */
package com.privavo.slboss.common.base;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.data.mode.UserPrivacyHougeModule;
import com.privavo.slboss.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.slboss.common.data.volley.NetworkError;
import com.privavo.slboss.common.data.volley.ParseError;
import com.privavo.slboss.common.data.volley.ServerError;
import com.privavo.slboss.common.data.volley.TimeoutError;
import com.privavo.slboss.common.data.volley.VolleyError;
import com.privavo.slboss.common.data.volley.toolbox.ImageLoader;
import com.privavo.slboss.common.utils.NetState;
import com.privavo.slboss.common.utils.NetworkUtil;
import com.privavo.slboss.common.utils.ProgressDialogUtil;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.widgets.SystemBarTintManager;
import com.privavo.slboss.common.widgets.dialog.ReLoginDialogCommon;
import com.privavo.slboss.module.login.HouGeLogin;

public class BaseAppCompatActivity extends AppCompatActivity {

	/**
	 * Time of the last back press that showed the exit prompt. Starting at 0 makes the first call
	 * to exit() show the prompt, because the current time is far larger than EXIT_TIME.
	 */
	private long time = 0;
	/**
	 * Milliseconds allowed between two calls to exit() for the second call to end the process.
	 */
	private final static int EXIT_TIME = 2000;
	private UserHougePrivacy userPrivacy;
	private int statusBarColor = R.color.white;
	/**
	 * Points at the most recently created activity; cleared when that activity is destroyed.
	 */
	public static BaseAppCompatActivity instance;

	protected View titleParent;

	private View loadingParent, nullParent;

	/**
	 * False from onCreate and true from the start of onDestroy, so subclass code that runs later
	 * can check whether the activity is being torn down.
	 */
	protected boolean isDestroy;

	/**
	 * SUCCESS and FAILED are the msg.what values that ResultHandler dispatches; any other value is
	 * ignored.
	 */
	public static final int SUCCESS = 1;

	public static final int FAILED = 2;
	/**
	 * Set to this activity in onCreate; null before that.
	 */
	protected Context mContext;

	/**
	 * Message code defined next to SUCCESS and FAILED; ResultHandler handles only those two.
	 */
	public static final int LOGOFOR = 3;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	// Receiver for the system dialog close broadcast (home key / recent apps)
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
				}
			}
		}
	};

	/**
	 * Memory cache for ImageLoader, keyed by URL. sizeOf is not overridden, so LruCache counts
	 * each bitmap as 1, and maxSize is a number of bitmaps rather than bytes: with maxSize 20,
	 * storing a 21st URL evicts the least recently used entry.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public class BitmapCache extends LruCache<String, Bitmap> implements
			ImageLoader.ImageCache {

		public BitmapCache(int maxSize) {
			super(maxSize);
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}

	}

	// Dispatches http results to successHandle / failedHandle
	public class ResultHandler extends Handler {

		// identifies which request the result belongs to; -1 is the initial value
		private int netNum = -1;

		/**
		 * netNum is passed back unchanged to the result hooks, so one screen can tell its requests
		 * apart: results sent to new ResultHandler(2) arrive as successHandle(obj, 2). The
		 * no-argument Handler constructor binds to the looper of the thread that creates the
		 * handler.
		 */
		public ResultHandler(int netNum)
		{
			this.netNum = netNum;
		}

		public void handleMessage(Message msg) {

			// Exceptions from successHandle are printed and swallowed, so the handler keeps
			// working. failedHandle is not wrapped, so anything it throws reaches the looper.
			switch (msg.what) {
			case SUCCESS:
				try {
					successHandle(msg.obj, netNum);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case FAILED:
				failedHandle(msg.obj, netNum);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * The default left title button closes the screen; override to change that.
	 */
	protected void leftClick() {
		finish();
	}

	protected void rightClick() {

	}

	protected void nullClick() {
		// Does nothing while nullParent was never assigned.
		if (nullParent != null)
			nullParent.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The most recently created activity wins. onDestroy clears the field only if it still
		// points to this activity.
		instance = this;
		mContext = this;
		// Counterpart of AppManager.finishActivity in onDestroy.
		AppManager.getAppManager().addActivity(this);
		isDestroy = false;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		userPrivacy = new UserPrivacyHougeModule(new Handler()).Load();

		if (NetworkUtil.isNetworkAvailable(BaseAppCompatActivity.this)) {
			if (nullParent != null)
				nullParent.setVisibility(View.GONE);
		}

	}

	/**
	 * Applies project_main_color as the status bar tint; override to use another colour.
	 */
	protected void setSystemBarColor(SystemBarTintManager tintManager) {
		tintManager.setStatusBarTintResource(R.color.project_main_color);

	}

	/**
	 * @return the user's private data
	 */
	public UserHougePrivacy getUserPrivacy() {
		return userPrivacy;
	}

	/**
	 * Shows a message for the given request error or asks the user to log in again.
	 *
	 * @param error
	 */
	public void checkError(VolleyError error) {
		// A null error does nothing.
		if (error != null) {
			// The four typed errors each show a toast and return. The code checks below are
			// reached only by other VolleyError types: 70000 opens the login screen, 80000 shows
			// the re-login dialog, and 60000 does nothing here.
			if (error instanceof TimeoutError) {
				T.showLong(this, getString(R.string.net_error_timeoutmsg));
				return;
			} else if (error instanceof ServerError) {
				T.showLong(this, getString(R.string.net_error_servic));
				return;

			} else if (error instanceof NetworkError) {
				T.showLong(this, getString(R.string.net_error_msg));
				return;

			} else if (error instanceof ParseError) {
				T.showLong(this, getString(R.string.net_getdata_format_msg));
				return;

			}
			if (error.getCode() == 60000) {
			} else if (error.getCode() == 70000) {
				startActivity(new Intent(getApplicationContext(),
						HouGeLogin.class));
			} else if (error.getCode() == 80000) {
				// A dialog needs a live window, so it is not shown while the activity is
				// finishing.
				if (!isFinishing()) {
					new ReLoginDialogCommon(this)
							.setMessage("\u60a8\u7684\u8d26\u53f7\u5df2\u6389\u7ebf\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u3002")
							.setDialogClick("\u786e\u5b9a", "\u53d6\u6d88",
									new ReLoginDialogCommon.DialogClick() {
										@Override
										public void okClick(
												ReLoginDialogCommon dialog) {
											// The LOGOUT command runs before the login screen starts; its
											// reply goes to the idle handler.
											new UserPrivacyHougeModule(handler)
													.execute(UserPrivacyHougeModule.LOGOUT);

											Intent intent = new Intent(
													getApplicationContext(),
													HouGeLogin.class);
											startActivity(intent);
											dialog.dismiss();
										}

										@Override
										public void cancelClick(
												ReLoginDialogCommon dialog) {
											dialog.dismiss();

										}
									}).show();
				}
			}
		}
	}

	/**
	 * Sets or clears only the translucent-status bit with OR and AND-NOT and keeps the other
	 * window flags. The flag exists from KitKat on.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onDestroy() {
		// isDestroy is set before AppManager removal, so code that checks it during teardown sees
		// the activity as gone.
		isDestroy = true;
		AppManager.getAppManager().finishActivity(this);
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	/**
	 * Must run after setContentView. If rl_title is absent, nothing happens; if it lacks any of
	 * its three child TextViews, the cast and click setup fail. A null or empty string hides that
	 * view.
	 */
	protected void setTitleNames(String leftName, String titleName,
			String rightName) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView btn_left = (TextView) titleParent
					.findViewById(R.id.tv_title_left);
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseAppCompatActivity.this.leftClick();
				}
			});
			setTitles(leftName, btn_left);
			setTitles(titleName, (TextView) titleParent
					.findViewById(R.id.tv_title));
			TextView btn_right = (TextView) titleParent
					.findViewById(R.id.tv_title_right);
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseAppCompatActivity.this.rightClick();
				}
			});
			setTitles(rightName, btn_right);
		}

	}

	/**
	 * Like setTitleNames, but the right side shows a drawable. With rightImg 0 the right view
	 * keeps whatever the layout gave it.
	 */
	protected void setTitleRightImg(String leftName, String titleName,
			int rightImg) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView btn_left = (TextView) titleParent
					.findViewById(R.id.tv_title_left);
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseAppCompatActivity.this.leftClick();
				}
			});
			setTitles(leftName, btn_left);
			setTitles(titleName, (TextView) titleParent
					.findViewById(R.id.tv_title));
			TextView btn_right = (TextView) titleParent
					.findViewById(R.id.tv_title_right);
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseAppCompatActivity.this.rightClick();
				}
			});
			setRightImg(rightImg, btn_right);
		}

	}

	/**
	 * leftImg 0 shows the default back_button drawable; rightImg 0 leaves the right view
	 * unchanged.
	 */
	protected void setTitleImg(int leftImg, String titleName, int rightImg) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView btn_left = (TextView) titleParent
					.findViewById(R.id.tv_title_left);
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseAppCompatActivity.this.leftClick();
				}
			});
			setLeftImg(leftImg, btn_left);
			setTitles(titleName, (TextView) titleParent
					.findViewById(R.id.tv_title));
			TextView btn_right = (TextView) titleParent
					.findViewById(R.id.tv_title_right);
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseAppCompatActivity.this.rightClick();
				}
			});
			setRightImg(rightImg, btn_right);
		}

	}

	/**
	 * Unlike setTitles, the right text is shown even when it is null or empty.
	 */
	protected void setTitleContent(int leftImg, String titleName,
			String rightContent) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView btn_left = (TextView) titleParent
					.findViewById(R.id.tv_title_left);
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseAppCompatActivity.this.leftClick();
				}
			});
			setLeftImg(leftImg, btn_left);
			setTitles(titleName, (TextView) titleParent
					.findViewById(R.id.tv_title));
			TextView btn_right = (TextView) titleParent
					.findViewById(R.id.tv_title_right);
			btn_right.setText(rightContent);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseAppCompatActivity.this.rightClick();
				}
			});
		}

	}

	/**
	 * A drawableId of 0 is replaced with back_button. setCompoundDrawables draws nothing unless
	 * the drawable has bounds, so the bounds are set to its minimum size first.
	 */
	public void setLeftImg(int drawableId, TextView btn_title_left) {
		if (drawableId == 0)
			drawableId = R.drawable.back_button;
		if (btn_title_left != null) {
			Drawable drawable = getResources().getDrawable(drawableId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btn_title_left
					.setCompoundDrawables(drawable, null, null, null);
			btn_title_left.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A drawableId of 0 leaves the view untouched, including its visibility.
	 */
	public void setRightImg(int drawableId, TextView btn_title_right) {
		if (btn_title_right != null && drawableId != 0) {
			Drawable drawable = getResources().getDrawable(drawableId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btn_title_right
					.setCompoundDrawables(null, null, drawable, null);
			btn_title_right.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * txt must not be null. A null or empty string gives GONE, so the view takes no space.
	 */
	public void setTitles(String str, TextView txt) {
		if (str == null || str.isEmpty())
			txt.setVisibility(View.GONE);
		else {
			txt.setText(str);
			txt.setVisibility(View.VISIBLE);
		}
	}

	public void setMidTitle(String mid) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			setTitles(mid, (TextView) titleParent.findViewById(R.id.tv_title));
		}
	}

	/**
	 * Both DOWN and UP back events return true, so the superclass never handles back. back() runs
	 * only on the first DOWN, because repeat count 0 means holding the key does not call it again.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				back();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);

	}

	/**
	 * Closes the screen by default; subclasses can override it to call exit() instead.
	 */
	protected void back() {
		finish();
	}

	// Press back twice within EXIT_TIME to quit
	protected void exit() {
		// Example: with time 0, a press at 10000 ms gives a difference above 2000, so the prompt
		// shows and time becomes 10000. A press at 11500 gives 1500, which ends the process.
		if ((System.currentTimeMillis() - time) > EXIT_TIME) {
			T.showLong(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f");
			time = System.currentTimeMillis();
		} else {
			System.exit(0);
		}
	}

	/**
	 * Override to handle a successful result. ResultHandler catches whatever this throws.
	 */
	protected void successHandle(Object obj, int netNum) throws Exception {

	}

	// Called when an http request failed
	protected void failedHandle(Object obj, int netNum) {
		// msg.obj of a FAILED message must be a VolleyError or null, otherwise the cast throws. A
		// null error passes through checkError without effect.
		checkError((VolleyError) obj);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The message shows on every resume while offline.
		if (NetState.getNetState(this) == NetState.NONE) {
			T.showLong(this, getString(R.string.net_error_msg));
		}
	}

	/**
	 * Returns a new DisplayMetrics object filled from the default display on each call.
	 */
	public DisplayMetrics getDisplayMetrics() {
		WindowManager wm = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;

	}

	// Sets the title text color
	protected void setTitleContentColor(String color) {
		// tv_title must be in the layout. Color.parseColor takes forms such as "#RRGGBB" or
		// "#AARRGGBB" and throws IllegalArgumentException on text it cannot parse.
		TextView titleContent = (TextView) findViewById(R.id.tv_title);
		titleContent.setTextColor(Color.parseColor(color));
	}

	// Sets the title bar background color
	protected void setTitleBackgroundColor(String color) {
		// Looks up rl_title here when no title setter has run yet.
		if (titleParent == null)
			titleParent = findViewById(R.id.rl_title);
		titleParent.setBackgroundColor(Color.parseColor(color));
	}

	/**
	 * For back, dismisses the progress dialog and returns false, reporting the key as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ProgressDialogUtil.dismiss(this);
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Obtained in onCreate; null before that.
	 */
	protected NotificationManager notificationManager;
	private static final int notifiId = 11;

}
