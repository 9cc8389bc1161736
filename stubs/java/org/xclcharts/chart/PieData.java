/*
 * Stand-in for XCL-Charts (not served by any registry): one slice of a pie.
 */
package org.xclcharts.chart;

public class PieData {

	final String key;
	final String label;
	final double percentage;
	final int color;

	public PieData(String key, String label, double percentage, int color) {
		this.key = key;
		this.label = label;
		this.percentage = percentage;
		this.color = color;
	}
}
