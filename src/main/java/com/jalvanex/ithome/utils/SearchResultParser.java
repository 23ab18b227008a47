/*
 * Walks the search XML once with a pull parser, gathering each item element's direct children into
 * a map and appending the map to the list when that item's end tag arrives.
 */
package com.jalvanex.ithome.utils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SearchResultParser {

    /**
     * 解析新闻搜索结果 XML：每个 item 元素成为一个 Map，键为子元素名（小写，如 newsid、title、postdate），
     * 值为其文本。解析出错时返回已解析的部分。
     */
    public static ArrayList<Map<String, String>> parseNewsList(String xml) {
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // A null xml makes the StringReader constructor throw, which the catch below turns
            // into an empty list.
            parser.setInput(new StringReader(xml));
            Map<String, String> current = null;
            // Depth of the open item; only its direct children at depth + 1 become entries.
            int itemDepth = -1;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (current == null && "item".equalsIgnoreCase(name)) {
                        current = new HashMap<String, String>();
                        itemDepth = parser.getDepth();
                    } else if (current != null && parser.getDepth() == itemDepth + 1) {
                        // nextText moves to the child's end tag, so the loop's next() continues
                        // after it; a child with elements of its own makes nextText throw and ends
                        // parsing, and a repeated child name keeps the last value.
                        current.put(name.toLowerCase(Locale.ROOT), parser.nextText().trim());
                    }
                } else if (event == XmlPullParser.END_TAG && current != null && parser.getDepth() == itemDepth) {
                    list.add(current);
                    current = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
