/*
 * Holds a PDF array as a list of PdfObject elements, parsed from a Lexer cursor over a byte buffer
 * and written back in bracketed PDF syntax. Parsing hands each element to PdfParser.parseObject
 * and moves the shared lexer position forward, so the caller's lexer ends just past the closing
 * bracket and any whitespace after it.
 */
package org.dorvivan.objects;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.dorvivan.parser.Lexer;
import org.dorvivan.parser.PdfContext;
import org.dorvivan.parser.PdfParser;

/**
 * PDF 数组对象，继承自 java List
 */
public class PdfArray extends ArrayList<PdfObject> implements PdfObject {

	public PdfArray() {
	}

	public PdfArray(Lexer lex, PdfContext context) {
		parse(lex, context);
	}

	/**
	 * 根据词法分析，构造 PDF 数组
	 * 数组定义为中括号间的一系列对象，例如:  [3 4 5]  [ ( 1 ) ( 2 ) ]
	 */
	public void parse(Lexer lex, PdfContext context) {
		//略过 开始中括号
		++lex.position;
		lex.skipWhitespace();
		
		// Stops at ']' or at the buffer limit; an array with no closing bracket keeps whatever
		// elements were read before the limit.
		while (lex.position < lex.limit) {
			if (lex.data[lex.position] == ']')
				break;

			//每轮循环前先 parseObject, 得到的是 一系列基础对象
			//例如    3 4 5,  或者  ( 1 )
			PdfObject o = PdfParser.parseObject(lex, context);
			add(o);
			
			//移动到下一个对象的位置
			lex.skipWhitespace();
		}

		//略过 结束中括号
		if (lex.position != lex.limit) {
			lex.position++;
			lex.skipWhitespace();
		}
	}

	/**
	 * 将此对象数据流写入
	 */
	@Override
	public void produce(OutputStream output, PdfContext context) throws IOException {
		output.write('[');
		for (int i = 0; i < size(); ++i) {
			if (i != 0) {
				// Each twentieth element starts a new line instead of a space, e.g. elements 20
				// and 40.
				if (i % 20 == 0)
					output.write('\n');
				else
					output.write(' ');
			}
			get(i).produce(output, context);
		}
		output.write(']');
	}

	@Override
	public String toString() {
		return String.format("[ %d ]", size());
	}

	public int getInt(int index) {
		PdfObject obj = get(index);
		if (obj instanceof PdfNumber)
			return ((PdfNumber) obj).intValue();
		else
			return 0;
	}

	public float getFloat(int index) {
		PdfObject obj = get(index);
		if (obj instanceof PdfNumber)
			return ((PdfNumber) obj).floatValue();
		else
			return 0f;
	}
}
