package org.dorvivan.geom;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import org.dorvivan.objects.PdfArray;
import org.dorvivan.objects.PdfObject;
import org.dorvivan.parser.PdfContext;

/**
 * 表示坐标矩形
 */
public class Rectangle implements PdfObject {
	
	private float left = 0;
	private float bottom = 0;
	private float right = 0;
	private float top = 0;
	
	/**
	 * Entries are left, bottom, right, top, read with getFloat, so a non-number entry becomes 0.
	 * normalize then orders them: [10 50 0 20] becomes [0 20 10 50].
	 */
	public Rectangle(PdfArray array) {
		//按顺序依次是 left, bottom, right, top. 
		left = array.getFloat(0);
		bottom = array.getFloat(1);
		right = array.getFloat(2);
		top = array.getFloat(3);
		normalize();
	}
	
	@Override
	public void produce(OutputStream output, PdfContext context) throws IOException {
		// Written as a PDF array with two decimals per value.
		output.write(String.format(Locale.ROOT, "[%.2f %.2f %.2f %.2f]", left, bottom, right, top).getBytes());
	}
	
	@Override
	public String toString() {
		return String.format("[%.2f %.2f %.2f %.2f]", left, bottom, right, top);
	}
	
	/**
	 * 矩形坐标规范化，使得左下角为[l b], 右上角为 [r t]
	 */
	public void normalize() {
		if ( left > right ) {
			float t = left;
			left = right;
			right = t;
		}
		if ( bottom > top ) {
			float t = bottom;
			bottom = top;
			top = t;
		}
	}
}
