/*
 * Hosts a two-tab screen for a year's product statistics, with a detail list tab and a chart tab
 * sharing the fl_main_container slot. onCreate reads display, timeStr and dateStr from the intent,
 * builds the top bar and the product header through DMYItemActivity methods, and then wires the
 * tab listeners. Each tab click replaces the container with a fresh fragment that carries timeStr
 * and recolours the tabs: white marks the selected tab and four_tab_grey marks the other. A first
 * start shows the detail tab.
 */
package com.solrobex.canmao.ui.four;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.ShopStatDisplay;
import com.solrobex.canmao.utils.CommonMethod;
import com.solrobex.canmao.utils.TopBarClickListener;

public class YearProductActivity extends DMYItemActivity{

    /**
     * Serializable extra "display", shown in the header together with dateStr.
     */
    private ShopStatDisplay display;
    private TextView detailTV,picTV;
    /**
     * fm and ft are reassigned on every switch, because a transaction commits only once and each
     * switch has to begin a new one.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * Copied into every tab fragment's bundle under "timeStr", and both fragments parse it as an
     * int year.
     */
    public String timeStr;
    private String dateStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_product);
        sp = CommonMethod.initSharedPreferences(this, sp);
        display = (ShopStatDisplay) getIntent().getSerializableExtra("display");
        timeStr = getIntent().getStringExtra("timeStr");
        dateStr = getIntent().getStringExtra("dateStr");
        initTop();
        initHeadView();
        setHeadProductView(dateStr,display);
        // This must run before the restore branch below, which recolours detailTV and picTV; it
        // also sets the default colours with the detail tab selected.
        initView();
        // A recreated activity gets its shown tab fragment back, so only a first start adds one,
        // and the restored tab is highlighted.
        if (savedInstanceState == null) {
            initFragment();
        } else if (getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof YearProductPicFragment) {
            detailTV.setBackgroundResource(R.color.four_tab_grey);
            picTV.setBackgroundResource(R.color.white);
        }
    }

    private void initTop() {
        initTopBar();
        initCenterTV(R.string.count_product);
        Drawable leftDrawable = getResources().getDrawable(
                R.drawable.left);
        // The left top-bar button acts like the system back key.
        initLeftTV(R.string.back, leftDrawable, new TopBarClickListener() {
            @Override
            public void hit() {
                onBackPressed();
            }
        });
    }

    private void initView(){
        detailTV = (TextView)findViewById(R.id.product_detail_textview);
        picTV = (TextView)findViewById(R.id.product_pic_textview);
        // Detail starts highlighted to match the fragment that initFragment adds.
        detailTV.setBackgroundResource(R.color.white);
        picTV.setBackgroundResource(R.color.four_tab_grey);
        setListener();
    }

    private void setListener() {
        detailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected still swaps in a new fragment, which
                // loads its data again.
                switchYearProductDetailFragment();
                detailTV.setBackgroundResource(R.color.white);
                picTV.setBackgroundResource(R.color.four_tab_grey);
            }
        });
        picTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchYearProductPicFragment();
                detailTV.setBackgroundResource(R.color.four_tab_grey);
                picTV.setBackgroundResource(R.color.white);
            }
        });
    }

    /**
     * Uses add rather than replace because the container is empty on a first start.
     */
    private void initFragment(){
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        YearProductDetailFragment fragment = new YearProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("timeStr",timeStr);
        fragment.setArguments(bundle);
        // Every tab fragment gets the same single "timeStr" argument.
        ft.add(R.id.fl_main_container, fragment).commit();
    }

    /**
     * replace removes whichever tab fragment is showing, so the container holds one at a time; the
     * switch is not added to the back stack.
     */
    private void switchYearProductDetailFragment(){
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        YearProductDetailFragment fragment = new YearProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("timeStr",timeStr);
        fragment.setArguments(bundle);
        ft.replace(R.id.fl_main_container, fragment).commit();
    }

    /**
     * Same as the detail switch, but it puts in the chart fragment, which makes its own request in
     * onCreateView.
     */
    private void switchYearProductPicFragment(){
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        YearProductPicFragment fragment = new YearProductPicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("timeStr",timeStr);
        fragment.setArguments(bundle);
        ft.replace(R.id.fl_main_container, fragment).commit();
    }
}
