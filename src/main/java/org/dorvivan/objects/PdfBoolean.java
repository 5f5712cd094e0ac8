package org.dorvivan.objects;

import java.io.IOException;
import java.io.OutputStream;

import org.dorvivan.parser.PdfContext;

/**
 * A PDF boolean object. To simplify the implementation, the boolean value is a
 * public member. Change its value directly to change the PDF.
 */
public class PdfBoolean implements PdfObject {

	private static final byte[] TRUE_BYTES  = { (byte) 't', (byte) 'r', (byte) 'u', (byte) 'e' };
	private static final byte[] FALSE_BYTES = { (byte) 'f', (byte) 'a', (byte) 'l', (byte) 's', (byte) 'e' };
	public boolean value;

	/**
	 * The Boolean is unboxed here, so passing null throws NullPointerException.
	 */
	public PdfBoolean(Boolean value) {
		this.value = value;
	}

	@Override
	public void produce(OutputStream output, PdfContext context) throws IOException {
		// The PDF keywords true and false are written with no surrounding whitespace.
		output.write(value ? TRUE_BYTES : FALSE_BYTES);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
