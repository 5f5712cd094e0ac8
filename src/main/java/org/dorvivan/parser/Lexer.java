/*
 * Holds a byte buffer with a cursor and an end bound. Parsers move position directly, and
 * skipWhitespace advances it past whitespace but never beyond limit.
 */
package org.dorvivan.parser;

/**
 * PDF 词法位置：待分析的数据 data，当前位置 position，结束位置 limit
 */
public class Lexer {

	public byte[] data;
	public int position;
	public int limit;

	public Lexer(byte[] data) {
		this.data = data;
		this.position = 0;
		this.limit = data.length;
	}

	/**
	 * 略过空白字符（空格、制表、换行、回车、换页、NUL）
	 */
	public void skipWhitespace() {
		while (position < limit && isWhitespace(data[position])) {
			position++;
		}
	}

	public static boolean isWhitespace(byte c) {
		return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f' || c == 0;
	}
}
