/*
 * Parses an XML string with a new SAX parser on each call, sending every parse event to the given
 * handler, which is where results collect.
 */
package com.torvevo.zhuzhou.ui.xml;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 用SAX解析一段XML文本，结果由传入的handler收集。
 */
public class SAXParserUtils {

    public static void parser(DefaultHandler handler, String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        // Parse and configuration errors are not caught here; they reach the caller through the
        // throws clause.
        parser.parse(new InputSource(new StringReader(xml)), handler);
    }
}
