/*
 * SAX handler that turns a play-URL response into a list of Stream objects, one per Stream element
 * that ends up with a non-empty play URL. startElement opens a new Stream and applies its
 * attributes. characters collects text, and endElement assigns that text to the field named by the
 * closing child element, or adds the finished Stream to the list. Element and attribute names are
 * matched without regard to case through setValue. Read getStreamList after parsing finishes.
 */
package com.torvevo.zhuzhou.ui.xml;

import com.torvevo.zhuzhou.bean.Stream;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析直播播放地址（CISGetLiveBroadcastPlayURL的返回），每个码流一个Stream元素：
 * <pre>
 * &lt;Response&gt;&lt;StreamList&gt;
 *   &lt;Stream&gt;&lt;BitStreamName&gt;标清&lt;/BitStreamName&gt;&lt;PlayURL&gt;http://...&lt;/PlayURL&gt;&lt;IsDefault&gt;1&lt;/IsDefault&gt;&lt;/Stream&gt;
 * &lt;/StreamList&gt;&lt;/Response&gt;
 * </pre>
 * 三个值也可以写成Stream元素的同名属性；名称不区分大小写。
 */
public class LiveProgramPlayUrlXmlHandler extends DefaultHandler {

    private final List<Stream> streamList = new ArrayList<Stream>();
    /**
     * The Stream being built. It is null outside a Stream element, so text outside streams is
     * ignored.
     */
    private Stream stream;
    private final StringBuilder text = new StringBuilder();

    public List<Stream> getStreamList() {
        return streamList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = name(localName, qName);
        // Text is reset at every opening tag, so a child's value holds only the text since its own
        // start tag.
        text.setLength(0);
        if ("stream".equalsIgnoreCase(name)) {
            stream = new Stream();
            for (int i = 0; i < attributes.getLength(); i++) {
                // Attribute values are applied first. A child element with the same name closes
                // later and overwrites them.
                setValue(name(attributes.getLocalName(i), attributes.getQName(i)), attributes.getValue(i));
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = name(localName, qName);
        // Closing tags outside a Stream element are ignored.
        if (stream == null) {
            return;
        }
        if ("stream".equalsIgnoreCase(name)) {
            // A Stream without a play URL is dropped, so each listed stream has a URL to play.
            if (stream.getPlayUrl() != null && stream.getPlayUrl().length() > 0) {
                streamList.add(stream);
            }
            stream = null;
        } else {
            // Any other closing tag inside a Stream is offered to setValue with trimmed text.
            // Unknown names are ignored there.
            setValue(name, text.toString().trim());
        }
        // Cleared after each closing tag so text between elements is not added to the next value.
        text.setLength(0);
    }

    private void setValue(String name, String value) {
        if ("bitStreamName".equalsIgnoreCase(name)) {
            stream.setBitStreamName(value);
        } else if ("playURL".equalsIgnoreCase(name)) {
            stream.setPlayUrl(value);
        } else if ("isDefault".equalsIgnoreCase(name)) {
            // Only "1" or "true" in any case count as default. For example, "0", "yes" or an empty
            // value give false.
            stream.setIsdefault("1".equals(value) || "true".equalsIgnoreCase(value));
        }
    }

    private static String name(String localName, String qName) {
        // Falls back to qName when localName is null or empty, as it can be from a parser that is
        // not namespace-aware.
        return localName != null && localName.length() > 0 ? localName : qName;
    }
}
