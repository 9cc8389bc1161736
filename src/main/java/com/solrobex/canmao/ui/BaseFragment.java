/*
 * Fragment counterpart of BaseActivity, with the same top-bar helpers and the same GET and POST
 * wrappers. application and sp are set in onAttach, and onCreateView inflates the shared base
 * layout. Replies are routed the same way, but the errorId table differs. -12 also calls the extra
 * httpOnCheckState hook, -7 calls httpNoData silently, -6 shows a toast and calls httpNoData, and
 * -4 only shows a toast. Top-bar lookups take the fragment's root view because the fragment has no
 * views of its own to search.
 */
package com.solrobex.canmao.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.utils.HttpClient;
import com.solrobex.canmao.utils.LogUtils;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class BaseFragment extends Fragment {

	public static final String TAG = BaseFragment.class.getSimpleName();
	protected MainApplication application;
	protected SharedPreferences sp;
	protected ProgressDialog mProgressDialog;

	public static final int PAGE_SIZE = 30;
	protected int currentPage = 1;
	public int maxPage = 100;

	public RelativeLayout topBarLayout;
	public TextView centerTV;
	public TextView leftTV;
	public TextView rightTV;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set on attach, so application and sp are null before the fragment is attached; unlike
		// BaseActivity, nothing is pushed onto ActivityStack.
		application = (MainApplication) activity.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		// With a null root, the layout's own root layout parameters are not applied against the
		// container.
		view = inflater.inflate(R.layout.base, null);
		return view;
	}

	/**
	 * Pass the view returned by onCreateView, and call this before any init*TV or the show and
	 * hide methods, which use these fields.
	 */
	public void initTopBar(View view) {
		centerTV = (TextView) view.findViewById(R.id.tv_top_center);
		leftTV = (TextView) view.findViewById(R.id.tv_top_left);
		rightTV = (TextView) view.findViewById(R.id.tv_top_right);
	}

	/**
	 * Same rules as in BaseActivity: the view becomes visible, its listener is replaced, stringId
	 * 0 keeps the text, and the icon goes on the left at its minimum bounds.
	 */
	public void setText(TextView tv, int stringId, Drawable icon,
			final TopBarClickListener topBarClickListener) {
		tv.setVisibility(View.VISIBLE);
		if (stringId != 0) {
			tv.setText(stringId);
		}
		if (icon != null) {
			icon.setBounds(0, 0, icon.getMinimumWidth(),
					icon.getMinimumHeight());
			tv.setCompoundDrawables(icon, null, null, null);
		}
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topBarClickListener != null) {
					topBarClickListener.hit();
				}
			}
		});
	}

	public void setText(TextView tv, String text, Drawable icon,
			final TopBarClickListener topBarClickListener) {
		tv.setVisibility(View.VISIBLE);
		if (text != null && !"".equals(text)) {
			tv.setText(text);
		}
		if (icon != null) {
			icon.setBounds(0, 0, icon.getMinimumWidth(),
					icon.getMinimumHeight());
			tv.setCompoundDrawables(icon, null, null, null);
		}
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topBarClickListener != null) {
					topBarClickListener.hit();
				}
			}
		});
	}

	public void initCenterTV(int stringId) {
		setText(centerTV, stringId, null, null);
	}

	public void initCenterTV(String text) {
		setText(centerTV, text, null, null);
	}

	public void initLeftTV(int stringId, Drawable icon,
			final TopBarClickListener topBarClickListener) {
		setText(leftTV, stringId, icon, topBarClickListener);
	}

	public void initLeftTV(String text, Drawable icon,
			final TopBarClickListener topBarClickListener) {
		setText(leftTV, text, icon, topBarClickListener);
	}

	public void initRightTV(int stringId, Drawable icon,
			final TopBarClickListener topBarClickListener) {
		setText(rightTV, stringId, icon, topBarClickListener);
	}

	public void initRightTV(String text, Drawable icon,
			final TopBarClickListener topBarClickListener) {
		setText(rightTV, text, icon, topBarClickListener);
	}

	public void showRightTV() {
		rightTV.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE keeps the view's space in the bar, unlike GONE; showRightTV makes it visible
	 * again.
	 */
	public void hideRightTV() {
		rightTV.setVisibility(View.INVISIBLE);
	}

	/**
	 * Needs the fragment's root view; topBarLayout stays null until this is called.
	 */
	public void hideTopBar(View view) {
		topBarLayout = (RelativeLayout) view.findViewById(R.id.top_bar);
		topBarLayout.setVisibility(View.GONE);
	}

	public void showAlertTips() {
		// Skipped when the fragment is detached, since the dialog needs an activity context.
		// Confirming runs the host's back handling rather than finishing it.
		if(getActivity()!= null){
			new AlertDialog.Builder(getActivity())
			.setTitle(R.string.tips)
			.setMessage("已修改的内容将不被保存，您确定要返回么？")
			.setPositiveButton(R.string.tips_ok,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
						getActivity().onBackPressed();
				}
			}).setNegativeButton(R.string.tips_cancel, null)
			.show();
		}
	}

	/**
	 * The caller must show the dialog and store it in mProgressDialog so the response handlers can
	 * dismiss it.
	 */
	public ProgressDialog getProgressDialog(int stringId) {
		ProgressDialog startupgrade = new ProgressDialog(getActivity());
		startupgrade.setMessage(getString(stringId));
		return startupgrade;
	}

	public void httpGetRequest(String url, final int action) {
		LogUtils.LOGE(TAG, "url ===> " + url);
		HttpClient.get(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String response) {
				httpResponseHandler(response, action);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				httpError(statusCode, error);
			}
		});
	}

	public void httpPostRequest(String url, RequestParams params,
			final int action) {
		LogUtils.LOGE(TAG, "url ===> " + url);
		HttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String response) {
				httpResponseHandler(response, action);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				httpError(statusCode, error);
			}
		});
	}

	/**
	 * Same substring route as in BaseActivity: a body containing errorId is parsed as an Error,
	 * and any other body goes whole to httpResponse.
	 */
	private void httpResponseHandler(String response, final int action) {
		LogUtils.LOGE(TAG, response);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		com.solrobex.canmao.model.Error error = null;
		if (response.contains("errorId")) {
			error = new Gson()
			.fromJson(response, com.solrobex.canmao.model.Error.class);
		}
		if (error != null) {
			// Example: -12 shows error_12 and calls httpOnCheckState, and -7 calls httpNoData with
			// no toast. -6 shows error_6 then calls httpNoData, and -4 only shows error_4. -11 and
			// other unlisted codes do nothing.
			switch (error.errorId) {
			case -12:
				ToastUtil.showShort(getActivity(), R.string.error_12);
				httpOnCheckState(action);
				break;
			case -7:
				httpNoData(action);
				break;
			case -5:
				ToastUtil.showShort(getActivity(), R.string.error_5);
				break;
			case -6:
				ToastUtil.showShort(getActivity(), R.string.error_6);
				httpNoData(action);
				break;
			case -4:
				ToastUtil.showShort(getActivity(), R.string.error_4);
				break;
			case -3:
				ToastUtil.showShort(getActivity(), R.string.error_3);
				break;
			case -2:
				ToastUtil.showShort(getActivity(), R.string.error_2);
				break;
			case -1:
				ToastUtil.showShort(getActivity(), R.string.error_1);
				break;
			case 0:
				httpOnSuccess(action);
				break;
			}
		} else {
			httpResponse(response, action);
		}
	}

	/**
	 * Default hooks do nothing; subclasses override the ones whose outcome they need.
	 */
	public void httpResponse(String response, final int action) {

	}

	public void httpOnSuccess(final int action) {

	}

	public void httpNoData(final int action) {

	}

	/**
	 * Hook found only in the fragment base, reached only from errorId -12.
	 */
	public void httpOnCheckState(final int action) {

	}

	public void netError(int code) {
		ToastUtil.showShort(getActivity(), R.string.netError);
	}

	/**
	 * Status 0 goes to the overridable netError, and 404 has its own message; any other status
	 * shows the code and the throwable's message.
	 */
	private void httpError(int code, Throwable error) {
		switch (code) {
		case 0:
			netError(code);
			break;
		case 404:
			ToastUtil.showShort(getActivity(), R.string.Error_404);
			break;
		default:
			ToastUtil.showShort(getActivity(),
					"code = " + code + " message = " + error.getMessage());
			break;
		}
	}
}
