package org.dorvivan.parser;

/**
 * 解析与输出时的上下文，各对象只向下传递
 */
public class PdfContext {
}
