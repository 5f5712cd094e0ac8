/*
 * Common contract for PDF values that write themselves to an output stream, with a context.
 */
package org.dorvivan.objects;

import java.io.IOException;
import java.io.OutputStream;

import org.dorvivan.parser.PdfContext;

/**
 * PDF 基础对象：能把自身写回 PDF 数据流
 */
public interface PdfObject {

	void produce(OutputStream output, PdfContext context) throws IOException;
}
