/*
 * Lets the logged-in user change the password using three text fields. The title bar's right
 * button reads the fields and validates them in check. Only then does it show a blocking progress
 * dialog and send a GET request with the user id, the old password and the new one. On success,
 * httpOnSuccess clears the saved password, opens LoginActivity and finishes every stacked
 * activity, so the user must sign in again.
 */
package com.solrobex.canmao.ui.five.fragment;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.BaseFragment;
import com.solrobex.canmao.ui.login.LoginActivity;
import com.solrobex.canmao.utils.ActivityStack;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.MemberUrlUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;

/**
 * 修改密码
 */
public class ModifyPwdFragment extends BaseFragment  {
	private EditText oriPwdET,pwdET,confirmPwdET;
	/**
	 * These hold the field texts captured by initStr. check and modifyPwd read them rather than
	 * the EditTexts, so initStr must run first.
	 */
	private String oriPwdStr,pwdStr,confirmPwdStr;

	public ModifyPwdFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.modify_pwd, null);
		if(getActivity()!=null){
			sp = CommonMethod.initSharedPreferences(getActivity(), sp);
		}
		initTop(view);
		initView(view);
		return view;
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTop(View view) {
		initTopBar(view);
		initCenterTV(R.string.modify_pwd);// 中间标题
		Drawable leftDrabale = getResources().getDrawable(R.drawable.left);
		initLeftTV(R.string.back, leftDrabale, new TopBarClickListener() {
			
			@Override
			public void hit() {
				if(getActivity()!=null){
					getActivity().onBackPressed();
				}
			}
		});// 初始化返回按钮
		initRightTV(R.string.modify, null, new TopBarClickListener() {
			
			@Override
			public void hit() {
				initStr();
				if(check()){
					modifyPwd();
				}
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		oriPwdET = (EditText) view.findViewById(R.id.ori_pwd_et);
		pwdET = (EditText) view.findViewById(R.id.pwd_et);
		confirmPwdET = (EditText) view.findViewById(R.id.confirm_pwd_et);
	}
	
	/**
	 * 初始化字符串
	 */
	private void initStr() {
		oriPwdStr = CommonMethod.getETText(oriPwdET);
		pwdStr = CommonMethod.getETText(pwdET);
		confirmPwdStr = CommonMethod.getETText(confirmPwdET);
	}
	
	/**
	 * 检测密码
	 */
	private boolean check(){
		boolean flag = false;
		// Empty fields are reported before any mismatch. With "abc", "abc" and "abd", no field is
		// empty, so the mismatch toast is shown and false is returned. The original password is
		// only checked for being non-empty.
		if(oriPwdStr.length()==0||pwdStr.length()==0||confirmPwdStr.length()==0){
			if(getActivity()!=null){
				ToastUtil.showShort(getActivity(), R.string.pwd_fit);
			}
		} else if (!confirmPwdStr.equals(pwdStr)) {
			if(getActivity()!=null){
				ToastUtil.showShort(getActivity(), R.string.twice_pwd_difference);
			}
		}else{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 修改密码
	 */
	private void modifyPwd(){
		mProgressDialog = getProgressDialog(R.string.submit);
		// Touches outside the dialog cannot dismiss it, so the form stays blocked while the
		// request runs.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// The user id comes from preferences under SHOPUSERID, with 0 as the default.
		httpGetRequest(MemberUrlUtil.getModifyPwdUrl(sp.getInt("SHOPUSERID", 0), 
				oriPwdStr, pwdStr), MemberUrlUtil.API_MODIFY_PWD);
	}
	
	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		switch (action) {
		case MemberUrlUtil.API_MODIFY_PWD:
			// If the fragment has already detached, none of this runs, and the stored password and
			// the open activities are left as they were.
			if(getActivity()!=null){
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("PWD", "");// 清空保存的密码
				editor.commit();
				ToastUtil.showShort(getActivity(), R.string.modify_pwd_success);
				CommonMethod.startTopActivity(getActivity(), LoginActivity.class);
				ActivityStack.getInstance().finishActivities();
			}
			break;

		default:
			break;
		}
	}

}
