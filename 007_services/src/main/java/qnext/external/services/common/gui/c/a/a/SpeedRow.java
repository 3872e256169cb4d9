/*
 * Shows a transfer speed by reusing a size value as bytes per second, with 1024 as the unit step
 * and per-second suffixes for display.
 */
package qnext.external.services.common.gui.c.a.a;

import com.qnext.utility.Toolbox;

import qnext.external.services.common.gui.table.a.a.SizeValue;

public class SpeedRow extends SizeValue {

	private static int ONE_DIMENSION = 1024;
	
	public SpeedRow(int objectID) {
		super(objectID);
	}
	
	public int getSpeed() {
		return (int) getSize();
	}
	
	public void setSpeed(int speed) {
		setSize(speed);
	}
	
	/**
	 * Dimensions 2 to 5 give B/s up to GB/s; any other value gives an empty suffix.
	 */
	public String getSuffix(int dimension) {
		
		String suffix;
		switch (dimension) {
			case 2:
				suffix = " B/s";
				break;
			case 3:
				suffix = " KB/s";
				break;
			case 4:
				suffix = " MB/s";
				break;
			case 5:
				suffix = " GB/s";
				break;
			default:
				suffix = "";
		}
		
		return suffix;
	}
	
	protected int getOneDimension() {
		return ONE_DIMENSION;
	}
	
	public String toString() {
		return Toolbox.bytesToDisplay(getSize(), " B/s", " KB/s", " MB/s");
	}
	
}
