/*
 * Lists product categories fetched from the server and returns the one the user taps to the
 * calling screen. onCreate restores the last choice from shared preferences, builds the adapter
 * with it, and only then starts the request. The reply comes back through httpResponse, which
 * routes it by request code to listProductCategoryHandler to parse and merge into mList. A tap
 * records the choice, saves it back to preferences and finishes with RESULT_4000 carrying the
 * category id, the name and the saved choice.
 */
package com.solrobex.canmao.ui.second;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.solrobex.canmao.R;
import com.solrobex.canmao.adapter.ProductCategoryAdapter;
import com.solrobex.canmao.model.ProductCategory;
import com.solrobex.canmao.ui.BaseActivity;
import com.solrobex.canmao.ui.Constant;
import com.solrobex.canmao.utils.ClickCallBackListener;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.ProductUrlUtil;
import com.solrobex.canmao.utils.ToastUtil;
import com.solrobex.canmao.utils.TopBarClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class ProductCategoryActivity extends BaseActivity {

    private ProductCategoryAdapter mAdapter;
    private XListView xListView;
    private List<ProductCategory> mList = new ArrayList<ProductCategory>();
    private ProductCategory productCategory;

    private String productCategoryStr = "";

    /**
     * Choice handed to the adapter; the click handler sets it to the tapped item's categoryId, and
     * -1 means nothing has been chosen yet.
     */
    private int select_pos = -1;
    private int categoryId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_category);
        sp = CommonMethod.initSharedPreferences(this, sp);
        select_pos = sp.getInt("SELECT_POS", -1);
        initTop();
        initView();
        listProductCategory();
    }

    private void initTop() {
        initTopBar();
        initCenterTV(R.string.product_category);
        Drawable leftDrawable = getResources().getDrawable(R.drawable.left);
        initLeftTV(R.string.back, leftDrawable, new TopBarClickListener() {

            @Override
            public void hit() {
                onBackPressed();
            }
        });
        // The right button has no label; its handler returns the same result as a tap, but check()
        // blocks it until productCategoryStr has been set by choosing an item.
        initRightTV(null, null, new TopBarClickListener() {

            @Override
            public void hit() {
                if (check()) {
                    sp.edit().putInt("SELECT_POS", select_pos).commit();
                    Intent intent = new Intent();
                    intent.putExtra("SELECT_POS", select_pos);
                    intent.putExtra("CATEGORYID", categoryId);
                    intent.putExtra("PRODUCTCATEGORY", productCategoryStr);
                    setResult(Constant.RESULT_4000, intent);
                    finish();
                }
            }

        });
    }

    private void initView() {
        xListView = (XListView) findViewById(R.id.xlistview);
        mAdapter = new ProductCategoryAdapter(this, mList, select_pos, new ClickCallBackListener() {

            @Override
            public void click(int position) {
                // One tap both selects and confirms: it stores the item's name and id, refreshes
                // the highlight, persists the choice so the next visit starts with it, and
                // finishes at once.
                productCategory = mList.get(position);
                productCategoryStr = productCategory.categoryName;
                select_pos = mList.get(position).categoryId;
                categoryId = productCategory.categoryId;
                mAdapter.notifyDataSetChanged();
                sp.edit().putInt("SELECT_POS", select_pos).commit();
                Intent intent = new Intent();
                intent.putExtra("SELECT_POS", select_pos);
                intent.putExtra("CATEGORYID", categoryId);
                intent.putExtra("PRODUCTCATEGORY", productCategoryStr);
                setResult(Constant.RESULT_4000, intent);
                finish();
            }

        });
        xListView.setAdapter(mAdapter);
    }

    private boolean check() {
        if (productCategoryStr.length() == 0) {
            ToastUtil.showShort(ProductCategoryActivity.this, R.string.product_category_fit);
            return false;
        }
        return true;
    }

    private void listProductCategory() {
        mProgressDialog = getProgressDialog(R.string.loading);
        // Touching outside the dialog does not close it, so the user waits while the request is
        // running.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        // API_LIST_PRODUCT_CATEGORY must match the case in httpResponse.
        httpGetRequest(ProductUrlUtil.getListProductCategoryUrl(),
                ProductUrlUtil.API_LIST_PRODUCT_CATEGORY);
    }

    @Override
    public void httpResponse(String result, int requestCode) {
        super.httpResponse(result, requestCode);
        // super.httpResponse runs before this switch; any other request code passes through here
        // without action.
        switch (requestCode) {
            case ProductUrlUtil.API_LIST_PRODUCT_CATEGORY:
                listProductCategoryHandler(result);
                break;
        }
    }

    private void listProductCategoryHandler(String result) {
        // Stays null when Gson throws on malformed JSON; the list is then left as it was, but
        // onLoad and the redraw below still run.
        List<ProductCategory> responseList = null;
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<ProductCategory>>() {
            }.getType();
            responseList = gson.fromJson(result, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (responseList != null && responseList.size() > 0) {
            // Merges without duplicates, as judged by ProductCategory.equals: with mList [A, B]
            // and a reply [B, C], containsAll is false, the reply shrinks to [C] and mList becomes
            // [A, B, C]; a reply of [A] alone adds nothing.
            if (!mList.containsAll(responseList)) {
                responseList.removeAll(mList);
                mList.addAll(responseList);
            }
        }
        // Calls CommonMethod.onLoad on the list view and redraws the rows even when nothing was
        // added.
        CommonMethod.onLoad(xListView);
        mAdapter.notifyDataSetChanged();
    }

}
