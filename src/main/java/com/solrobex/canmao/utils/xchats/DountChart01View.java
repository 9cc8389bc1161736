/*
 * Donut chart view showing each product's share of total sales. Construction turns the
 * ShopProductSaleStat list into slices once, then configures the DountChart with them. The view's
 * size sets the chart range, and render draws the chart onto the canvas supplied by the TouchView
 * base. Only views built with a list get slices, because the two XML constructors leave the list
 * empty.
 */
package com.solrobex.canmao.utils.xchats;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import com.solrobex.canmao.model.ShopProductSaleStat;
import com.solrobex.canmao.utils.CommonMethod;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.xclcharts.chart.DountChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

/**
 * 环形图
 * 
 */
public class DountChart01View extends TouchView {
	private String TAG = "DountChart01View";
	private DountChart chart = new DountChart();

	/**
	 * Slice data, filled by chartDataSet before chartRender hands it to the chart.
	 */
	LinkedList<PieData> lPieData = new LinkedList<PieData>();

	List<ShopProductSaleStat> mList = new ArrayList<ShopProductSaleStat>();
	/**
	 * Slice colours chosen by index: slice i takes color[i].
	 */
	private int color[] = new int[] { Color.parseColor("#19DCAD"),
			Color.parseColor("#828282"), Color.parseColor("#A35DC0"),
			Color.parseColor("#5C79BC"), Color.parseColor("#FFC001"),
			Color.parseColor("#FA635C"), Color.parseColor("#C1C1C1"),
			Color.parseColor("#8765CC"), Color.parseColor("#D4D5FF"),
			Color.parseColor("#F1F1F3"), };

	public DountChart01View(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DountChart01View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public DountChart01View(Context context, List<ShopProductSaleStat> mList) {
		super(context);
		this.mList = mList;
		initView();
	}

	/**
	 * Order matters, because the slices must exist before chartRender passes lPieData to the
	 * chart. Field initialisers have already run at this point, so chart and lPieData are
	 * non-null.
	 */
	private void initView() {
		chartDataSet();
		chartRender();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the chart's drawing range equal to the view's current size.
		chart.setChartRange(w, h);
	}

	private void chartRender() {
		try {
			// 设置绘图区默认缩进px值,留置空间显示Axis,Axistitle....
			int[] ltrb = getPieDefaultSpadding();
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
			// 设置起始角度
			chart.setInitialAngle(90);
			chart.setDataSource(lPieData);
			// 设置提示信息在扇块以外
			chart.setLabelPosition(XEnum.SliceLabelPosition.OUTSIDE);
			chart.getLabelPaint().setColor(Color.BLUE);
			// 显示图例注解
			chart.getPlotLegend().showLegend();
			chart.getPlotLegend().getLegendLabelPaint().setTextSize(28.0f);
			// 设置背景色
			chart.setApplyBackgroundColor(true);
			chart.setBackgroundColor(Color.rgb(0xFF, 0xFF, 0xFF));
			// 设置中间的内圆的显示
			chart.getInnerPaint().setColor(Color.rgb(0xFF, 0xFF, 0xFF));
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Sums saleAmount over at most the first nine products, then adds one slice for each of those
	 * products, sized against that sum. For example, amounts 30, 20 and 50 give a total of 100,
	 * and the slices use CommonMethod.getPrecent(30, 100) and so on. A total of 0 adds no slices,
	 * and a list of 10 or more still contributes only items 0 to 8.
	 */
	private void chartDataSet() {
		int total = 0;
		if (mList.size() >= 10) {
			for (int i = 0; i < 9; i++) {
				ShopProductSaleStat shopProductSaleStat = mList.get(i);
				total += shopProductSaleStat.saleAmount;
			}
		} else {
			for (int i = 0; i < mList.size(); i++) {
				ShopProductSaleStat shopProductSaleStat = mList.get(i);
				total += shopProductSaleStat.saleAmount;
			}
		}
		if (total > 0) {
			if (mList.size() >= 10) {
				for (int i = 0; i < 9; i++) {
					ShopProductSaleStat shopProductSaleStat = mList.get(i);
					// The label is the shortened name, the annotation is the percentage followed
					// by a % sign, and the numeric percentage is the slice value.
					PieData pieData = new PieData(
							getSubStr(shopProductSaleStat.productName),
							CommonMethod.getPrecent(shopProductSaleStat.saleAmount,
									total) + "%",
							CommonMethod
									.getPrecent(shopProductSaleStat.saleAmount,
											total), color[i]);
					lPieData.add(pieData);
				}
			} else {

				for (int i = 0; i < mList.size(); i++) {
					ShopProductSaleStat shopProductSaleStat = mList.get(i);
					PieData pieData = new PieData(
							getSubStr(shopProductSaleStat.productName),
							CommonMethod.getPrecent(shopProductSaleStat.saleAmount,
									total) + "%",
							CommonMethod
									.getPrecent(shopProductSaleStat.saleAmount,
											total), color[i]);
					lPieData.add(pieData);
				}

			}
		}

	}

	public int randomColor() {
		Random random = new Random();
		int red = random.nextInt(256);
		int green = random.nextInt(256);
		int blue = random.nextInt(256);
		return Color.rgb(red, green, blue);
	}

	/**
	 * Names longer than three characters are cut to their first two, so a four-character name
	 * keeps only two. Names of three characters or fewer stay whole.
	 */
	public String getSubStr(String str) {
		if (str.length() > 3) {
			return str.substring(0, 2);
		} else {
			return str;
		}
	}

	/**
	 * Drawing errors from the chart library are logged rather than thrown.
	 */
	@Override
	public void render(Canvas canvas) {
		try {
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public List<XChart> bindChart() {
		List<XChart> lst = new ArrayList<XChart>();
		lst.add(chart);
		return lst;
	}

}
