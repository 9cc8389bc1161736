/*
 * Stand-in for XCL-Charts (not served by any registry): the options the app sets.
 */
package org.xclcharts.renderer;

public class XEnum {

	/** Where slice labels go; the stand-in draws them outside the ring. */
	public enum SliceLabelPosition {
		OUTSIDE
	}
}
