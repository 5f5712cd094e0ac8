package org.dorvivan.parser;

import org.dorvivan.objects.PdfArray;
import org.dorvivan.objects.PdfBoolean;
import org.dorvivan.objects.PdfNumber;
import org.dorvivan.objects.PdfObject;

/**
 * 从当前位置解析一个 PDF 基础对象：数组、数值、布尔值
 */
public class PdfParser {

	/**
	 * The lexer must stand on the object's first character; afterwards it stands just past the
	 * object. Any other token throws IllegalArgumentException.
	 */
	public static PdfObject parseObject(Lexer lex, PdfContext context) {
		byte c = lex.data[lex.position];
		if (c == '[') {
			return new PdfArray(lex, context);
		}
		if (c == '+' || c == '-' || c == '.' || (c >= '0' && c <= '9')) {
			return new PdfNumber(Double.parseDouble(readToken(lex)));
		}
		String token = readToken(lex);
		if ("true".equals(token) || "false".equals(token)) {
			return new PdfBoolean(Boolean.valueOf(token));
		}
		throw new IllegalArgumentException("unsupported PDF object at " + lex.position + ": " + token);
	}

	/**
	 * Reads up to whitespace or a delimiter such as ']'.
	 */
	private static String readToken(Lexer lex) {
		int start = lex.position;
		while (lex.position < lex.limit && !Lexer.isWhitespace(lex.data[lex.position])
				&& "[]()<>/%".indexOf(lex.data[lex.position]) < 0) {
			lex.position++;
		}
		return new String(lex.data, start, lex.position - start);
	}
}
