/*
 * Shows the cooperation agreement. onCreate registers the activity on ActivityStack, sets up a top
 * bar whose back button finishes it, and then loads the registerProtocol.txt asset into a WebView
 * as HTML.
 */
package com.solrobex.canmao.ui.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.webkit.WebView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.utils.ActivityStack;
import com.solrobex.canmao.utils.TopBarClickListener;

import java.io.IOException;
import java.io.InputStream;

public class ServiceItemActivity extends BaseActivity {
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.serviceitem);
		ActivityStack.getInstance().pushActivity(this);
		this.initTop();
		this.initView();
		this.initData();
	}

	private void initTop() {
		this.initTopBar();
		this.initCenterTV("合作协议");
		Drawable drawable = this.getResources().getDrawable(R.drawable.left);
		this.initLeftTV(R.string.back, drawable, new TopBarClickListener() {

			@Override
			public void hit() {
				ServiceItemActivity.this.finish();
			}
		});
	}

	private void initView() {
		this.webView = (WebView) this.findViewById(R.id.webView1);
	}

	private void initData() {
		// If an IOException occurs, the error is printed and the WebView stays blank.
		String result = "";
		try {
			InputStream is = getAssets().open("registerProtocol.txt");
			// The buffer is sized from available() and filled by a single read, then decoded as
			// UTF-8 and passed to loadData as text/html.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			result = new String(buffer, "UTF-8");
			this.webView.loadData(result, "text/html", "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
