/*
 * Holds any PDF number as a double and writes it back as the shortest plain decimal text.
 */
package org.dorvivan.objects;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;

import org.dorvivan.parser.PdfContext;

/**
 * PDF 数值对象，整数与实数共用
 */
public class PdfNumber implements PdfObject {

	private final double value;

	public PdfNumber(double value) {
		this.value = value;
	}

	public int intValue() {
		// The cast truncates toward zero, so -2.7 gives -2.
		return (int) value;
	}

	public float floatValue() {
		return (float) value;
	}

	/**
	 * Whole numbers are written without a fraction: 612 gives "612", 0.5 gives "0.5".
	 */
	@Override
	public void produce(OutputStream output, PdfContext context) throws IOException {
		output.write(toString().getBytes());
	}

	@Override
	public String toString() {
		// rint equality picks whole values. Otherwise BigDecimal strips trailing zeros, so 2.50
		// gives "2.5", and toPlainString writes 1e-7 as "0.0000001" rather than in exponent form.
		if (value == Math.rint(value)) {
			return String.valueOf((long) value);
		}
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}
}
