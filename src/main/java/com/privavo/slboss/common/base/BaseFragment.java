/*
 * Abstract base for fragments that build their content once and reuse it. A subclass supplies the
 * layout id, initView and initData: getLayoutId and initView run in onCreateView, and initData
 * runs in onActivityCreated. The title helpers, findViewById and both caches work on rootView, so
 * they need onCreateView to have run. Request results come back through ResultHandler to
 * successHandle or failedHandle, as in the base activity. checkError shows toasts or a re-login
 * dialog; confirming that dialog logs out and returns to the login screen.
 */
package com.privavo.slboss.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.data.mode.UserPrivacyHougeModule;
import com.privavo.slboss.common.data.volley.Cache;
import com.privavo.slboss.common.data.volley.NetworkError;
import com.privavo.slboss.common.data.volley.ParseError;
import com.privavo.slboss.common.data.volley.ServerError;
import com.privavo.slboss.common.data.volley.TimeoutError;
import com.privavo.slboss.common.data.volley.VolleyError;
import com.privavo.slboss.common.data.volley.toolbox.DiskBasedCache;
import com.privavo.slboss.common.data.volley.toolbox.ImageLoader;
import com.privavo.slboss.common.data.volley.volleyUtils.BitmapUtil;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.widgets.dialog.ReLoginDialogCommon;
import com.privavo.slboss.module.login.HouGeLogin;

import java.io.File;

public abstract class BaseFragment extends Fragment {

	protected View titleParent;
	/**
	 * Kept for the fragment's lifetime, so a later onCreateView reuses the same view tree. Null
	 * until the first onCreateView.
	 */
	protected View rootView;

	private View loadingParent, nullParent;

	/**
	 * msg.what values matched by ResultHandler; other values are ignored.
	 */
	public static final int SUCCESS = 1;

	public static final int FAILED = 2;

	// Receiver for the system dialog close broadcast; exits on the home key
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
					System.exit(0);
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
				}
			}
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once, so its state survives when the fragment returns from the
		// back stack. A reused view may still belong to its old container, and adding a view that
		// has a parent throws IllegalStateException, so it is detached first.
		if (rootView == null) {
			rootView = inflater.inflate(getLayoutId(), container, false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (null != parent) {
			parent.removeView(rootView);
		}
		// initView runs on every onCreateView, including for the reused view, so it must be safe
		// to repeat.
		initView(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData runs after the host activity exists, each time onActivityCreated is called.
		initData();
	}

	/**
	 * Support-library LruCache keyed by URL. sizeOf is not overridden, so maxSize counts bitmaps,
	 * not bytes.
	 */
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
		 * netNum comes back unchanged in successHandle and failedHandle so a subclass can tell its
		 * requests apart.
		 */
		public ResultHandler(int netNum)
		{
			this.netNum = netNum;
		}

		public void handleMessage(Message msg) {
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
	 * Called from onActivityCreated, after getLayoutId and initView.
	 */
	protected abstract void initData();

	/**
	 * @return the resource id of the content view
	 */
	public abstract int getLayoutId();

	/**
	 * @param view
	 *            this is the content view
	 */
	protected abstract void initView(View view);

	/**
	 * Called when an http request succeeded.
	 *
	 * @param obj
	 * @param netNum
	 */
	protected void successHandle(Object obj, int netNum) throws Exception {

	}

	/**
	 * Called when an http request failed.
	 *
	 * @param obj
	 * @param netNum
	 */
	protected void failedHandle(Object obj, int netNum) {
		// obj must be a VolleyError or null, otherwise the cast throws.
		checkError((VolleyError) obj);
	}

	protected void setTitleNames(String leftName, String titleName,
			String rightName) {
		// Uses rootView, so call only after onCreateView. The left button always finishes the host
		// activity; there is no leftClick hook here.
		titleParent = rootView.findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView btn_left = (TextView) titleParent
					.findViewById(R.id.tv_title_left);
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseFragment.this.getActivity().finish();
				}
			});
			setTitles(leftName, btn_left);
			setTitles(titleName, (TextView) titleParent
					.findViewById(R.id.tv_title));
			((TextView) titleParent.findViewById(R.id.tv_title_right))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BaseFragment.this.rightClick();
						}
					});
			setTitles(rightName, (TextView) titleParent
					.findViewById(R.id.tv_title_right));
		}

	}

	/**
	 * leftImg 0 shows back_button; rightImg 0 leaves the right view unchanged.
	 */
	protected void setTitleImg(int leftImg, String titleName, int rightImg) {
		titleParent = rootView.findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView btn_left = (TextView) titleParent
					.findViewById(R.id.tv_title_left);
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseFragment.this.getActivity().finish();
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
					BaseFragment.this.rightClick();
				}
			});
			setRightImg(rightImg, btn_right);
		}

	}

	protected void nullClick() {
		if (nullParent != null)
			nullParent.setVisibility(View.GONE);
	}

	protected void rightClick() {

	}

	private void setLeftImg(int drawableId, TextView btn_title_left) {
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

	private void setRightImg(int drawableId, TextView btn_title_right) {
		if (btn_title_right != null && drawableId != 0) {
			Drawable drawable = getResources().getDrawable(drawableId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btn_title_right
					.setCompoundDrawables(null, null, drawable, null);
			btn_title_right.setVisibility(View.VISIBLE);
		}
	}

	private void setTitles(String str, TextView txt) {
		if (str == null || str.isEmpty())
			txt.setVisibility(View.GONE);
		else {
			txt.setText(str);
			txt.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void startActivity(Intent intent) {
		// Needs the fragment to be attached, because getActivity() is null otherwise.
		getActivity().startActivity(intent);
	}
	/**
	 * Shows a message for the given request error or asks the user to log in again.
	 *
	 * @param error
	 */
	public void checkError(VolleyError error) {
		// A fragment no longer attached has no activity or resources: nothing to show then
		if (error != null && getActivity() != null) {
			// One else-if chain checks each error. Code 60000 shows the server's message, 70000
			// does nothing, and 80000 opens the re-login dialog without checking whether the
			// activity is finishing.
			if (error instanceof TimeoutError) {
				T.showLong(getActivity(), getString(R.string.net_error_timeoutmsg));

			} else if (error instanceof ServerError) {

				T.showLong(getActivity(), getString(R.string.net_error_servic));

			} else if (error instanceof NetworkError) {
				T.showLong(getActivity(), getString(R.string.net_error_msg));

			} else if (error instanceof ParseError) {

				T.showLong(getActivity(), getString(R.string.net_getdata_format_msg));

			} else if (error.getCode() == 60000) {
				T.showLong(getActivity(), error.getMessage());
			} else if (error.getCode() == 70000) {
			} else if (error.getCode() == 80000) {
				new ReLoginDialogCommon(getActivity()).setMessage("\u60a8\u7684\u8d26\u53f7\u5df2\u6389\u7ebf\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u3002").setDialogClick("\u786e\u5b9a", "\u53d6\u6d88", new ReLoginDialogCommon.DialogClick() {
					@Override
					public void okClick(ReLoginDialogCommon dialog) {
						// Order: send the logout command, clear the stored token, finish every
						// activity AppManager tracks, then start the login screen. finish() only
						// schedules closing, so getActivity() still returns the host here.
						new UserPrivacyHougeModule(new Handler())
								.execute(UserPrivacyHougeModule.LOGOUT);
						App.getInstance().setToken("");

						AppManager.getAppManager()
								.finishAllActivity();

						Intent intent = new Intent(
								getActivity(),
								HouGeLogin.class);
						startActivity(intent);
						dialog.dismiss();
					}

					@Override
					public void cancelClick(ReLoginDialogCommon dialog) {
						dialog.dismiss();

					}
				}).show();
			}
		}
	}
	/**
	 * Searches only inside rootView and throws if called before onCreateView has set it.
	 */
	protected View findViewById(int id) {
		return rootView.findViewById(id);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Disk cache for ImageLoader that stores each bitmap as bytes in a DiskBasedCache entry keyed
	 * by URL. Every hit decodes a new Bitmap.
	 */
	public class DiskBitmapCache extends DiskBasedCache implements
			ImageLoader.ImageCache {

		public DiskBitmapCache(File rootDirectory, int maxCacheSizeInBytes) {
			super(rootDirectory, maxCacheSizeInBytes);
		}

		public DiskBitmapCache(File rootDirectory) {
			super(rootDirectory);
		}

		public Bitmap getBitmap(String url) {
			Cache.Entry entry = get(url);
			// A URL with no entry returns null, which lets the caller know to load the image.
			if (entry == null) {
				return null;
			} else {
				return BitmapFactory.decodeByteArray(entry.data, 0,
						entry.data.length);
			}
		}

		public void putBitmap(String url, Bitmap bitmap) {
			Entry entry = new Entry();
			// Only the data bytes are filled in on the new entry.
			entry.data = BitmapUtil.convertBitmapToBytes(bitmap);
			put(url, entry);
		}

	}

}
