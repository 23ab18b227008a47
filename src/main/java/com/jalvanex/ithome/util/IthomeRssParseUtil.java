/*
 * Parses XML news feeds into lists of IthomeRssItem, from an HTTP URL, from a local file, from a
 * ranking file split into sections, or from a single item string. Each reader first loads the
 * whole input into one string, joining lines without newlines, then walks it with a
 * namespace-aware pull parser. Known child tags are copied into item setters and anything else is
 * passed to skipUnknownTag, which leaves the parser on the matching end tag. Parse errors are
 * caught inside each method, so callers get whatever was built before the failure rather than an
 * exception.
 */
package com.jalvanex.ithome.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Stateless helper: every method builds its own parser, so calls on different threads do not
 * interfere.
 */
public class IthomeRssParseUtil {

	/**
	 * Expects the first two tags to be rss and channel, then collects every item child of channel.
	 * Other channel children such as a title are skipped whole. The connection is always
	 * disconnected in finally. On any exception the method silently stops and returns the items
	 * completed so far; the item being filled at that moment is dropped.
	 */
	public static List<IthomeRssItem> readRssUrl(URL url) {
		List<IthomeRssItem> resList = null;
		HttpURLConnection urlConnection = null;
		try {
			resList = new ArrayList<IthomeRssItem>();
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer buffer = new StringBuffer();
			String str;
			// Lines are appended with no separator, so a line break inside a text field disappears
			// and the adjacent text runs together.
			while ((str = reader.readLine()) != null) {
				buffer.append(str);
			}
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(buffer.toString()));
			parser.nextTag(); // <rss>
			parser.nextTag(); // <channel>

			// <item>
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					IthomeRssItem item = new IthomeRssItem();
					// <title> <url> <pubDate> <description> <hitcounts>
					// <commentcounts> <img>
					while (parser.nextTag() == XmlPullParser.START_TAG) {
						String rssTag = parser.getName();
						if (rssTag.equals("title")) {
							item.setTitleText(parser.nextText());
						} else if (rssTag.equals("url")) {
							item.setLink(parser.nextText());
						} else if (rssTag.equals("pubDate")) {
							item.setDate(parser.nextText());
						} else if (rssTag.equals("description")) {
							item.setDescription(parser.nextText());
						} else if (rssTag.equals("hitcounts")) {
							// A non-numeric count throws NumberFormatException, which aborts the
							// whole parse through the outer catch.
							item.setHitCounts(Integer.parseInt(parser.nextText()));
						} else if (rssTag.equals("commentcounts")) {
							item.setCommentCounts(Integer.parseInt(parser.nextText()));
						} else if (rssTag.equals("img")) {
							item.setImgUrl(parser.nextText());
						} else
							skipUnknownTag(parser);
					}
					resList.add(item);
				} else
					skipUnknownTag(parser);
			}

		} catch (Exception e) {
			// do nothing
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return resList;
	}

	/**
	 * Reads the local feed format, whose field names differ from the URL feed (postdate, hitcount,
	 * image) and which also carries newsid, detail, source, author and a comment flag. Failures
	 * are logged and the partial list is returned; the list is never null once the try block
	 * starts.
	 */
	public static List<IthomeRssItem> readRssPath(String filePath) {
		List<IthomeRssItem> resList = null;
		try {
			resList = new ArrayList<IthomeRssItem>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
			StringBuffer buffer = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null) {
				buffer.append(str);
			}
			reader.close();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(buffer.toString()));
			parser.nextTag(); // <rss>
			parser.nextTag(); // <channel>

			// <item>
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					IthomeRssItem item = new IthomeRssItem();
					// <title> <url> <postdate> <description> ...
					while (parser.nextTag() == XmlPullParser.START_TAG) {
						String rssTag = parser.getName();
						if (rssTag.equals("title")) {
							item.setTitleText(parser.nextText());
						} else if (rssTag.equals("url")) {
							item.setLink(parser.nextText());
						} else if (rssTag.equals("postdate")) {
							String date = parser.nextText();
							// Only a slash after the first character triggers the replacement,
							// which changes every slash: "a/b/c" becomes "a-b-c".
							if (date.indexOf('/') > 0) {
								date = date.replace('/', '-');
							}
							item.setDate(date);
						} else if (rssTag.equals("newsid")) {
							item.setNewsId(Integer.parseInt(parser.nextText()));
						} else if (rssTag.equals("hitcount")) {
							item.setHitCounts(Integer.parseInt(parser.nextText()));
						} else if (rssTag.equals("commentcount")) {
							item.setCommentCounts(Integer.parseInt(parser.nextText()));
						} else if (rssTag.equals("description")) {
							item.setDescription(parser.nextText());
						} else if (rssTag.equals("image")) {
							item.setImgUrl(parser.nextText());
						} else if (rssTag.equals("detail")) {
							item.setDetail(parser.nextText());
						} else if (rssTag.equals("newssource")) {
							item.setNewsSource(parser.nextText());
						} else if (rssTag.equals("newsauthor")) {
							item.setNewsAuthor(parser.nextText());
						} else if (rssTag.equals("forbidcomment")) {
							// The flag is true only for the text "true" in any letter case; any
							// other text, including empty, gives false.
							item.setForbidComment(parser.nextText().equalsIgnoreCase("True"));
						} else
							skipUnknownTag(parser);
					}
					resList.add(item);
				} else
					skipUnknownTag(parser);
			}

		} catch (Exception e) {
			Log.i("ithome", "分析错误：\t" + e.getMessage());
		}
		return resList;
	}

	/**
	 * Reads a file whose root holds several ranking sections. Each section adds one header item
	 * carrying only its rank type, followed by its items tagged with the same type. Example: a
	 * channel48rank section with two items then a channelmonthrank section with one gives
	 * header(1), item(1), item(1), header(4), item(4). Item fields are parsed exactly as in
	 * readRssPath.
	 */
	public static List<IthomeRssItem> readRankXml(String filePath) {
		List<IthomeRssItem> resList = null;
		try {
			resList = new ArrayList<IthomeRssItem>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
			StringBuffer buffer = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null) {
				buffer.append(str);
			}
			reader.close();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(buffer.toString()));
			parser.nextTag(); // root element

			// <channel...rank>
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String rankTag = parser.getName();
				// An unrecognised section name keeps the default type 1, so its items merge
				// visually with the 48-hour ranking.
				int rankType = 1;
				if (rankTag.equalsIgnoreCase("channel48rank")) {
					rankType = 1;
				} else if (rankTag.equalsIgnoreCase("channelweekhotrank")) {
					rankType = 2;
				} else if (rankTag.equalsIgnoreCase("channelweekcommentrank")) {
					rankType = 3;
				} else if (rankTag.equalsIgnoreCase("channelmonthrank")) {
					rankType = 4;
				}

				// 添加头元素
				IthomeRssItem begItem = new IthomeRssItem();
				begItem.setRankType(rankType);
				resList.add(begItem);

				// <item>
				while (parser.nextTag() == XmlPullParser.START_TAG) {
					if (parser.getName().equals("item")) {
						IthomeRssItem item = new IthomeRssItem();
						item.setRankType(rankType);
						// <title> <url> <postdate> <description> ...
						while (parser.nextTag() == XmlPullParser.START_TAG) {
							String rssTag = parser.getName();
							if (rssTag.equals("title")) {
								item.setTitleText(parser.nextText());
							} else if (rssTag.equals("url")) {
								item.setLink(parser.nextText());
							} else if (rssTag.equals("postdate")) {
								String date = parser.nextText();
								if (date.indexOf('/') > 0) {
									date = date.replace('/', '-');
								}
								item.setDate(date);
							} else if (rssTag.equals("newsid")) {
								item.setNewsId(Integer.parseInt(parser.nextText()));
							} else if (rssTag.equals("hitcount")) {
								item.setHitCounts(Integer.parseInt(parser.nextText()));
							} else if (rssTag.equals("commentcount")) {
								item.setCommentCounts(Integer.parseInt(parser.nextText()));
							} else if (rssTag.equals("description")) {
								item.setDescription(parser.nextText());
							} else if (rssTag.equals("image")) {
								item.setImgUrl(parser.nextText());
							} else if (rssTag.equals("detail")) {
								item.setDetail(parser.nextText());
							} else if (rssTag.equals("newssource")) {
								item.setNewsSource(parser.nextText());
							} else if (rssTag.equals("newsauthor")) {
								item.setNewsAuthor(parser.nextText());
							} else if (rssTag.equals("forbidcomment")) {
								item.setForbidComment(parser.nextText().equalsIgnoreCase("True"));
							} else
								skipUnknownTag(parser);
						}
						resList.add(item);
					} else
						skipUnknownTag(parser);
				}
			}

		} catch (Exception e) {
			Log.i("ithome", "分析错误：\t" + e.getMessage());
		}
		return resList;
	}

	/**
	 * Accepts one item given bare, inside channel, or inside rss and channel, and returns it;
	 * returns null when no item element is reached. Example: "<item><title>x</title></item>"
	 * yields an item titled x. The date is stored as given without slash replacement, and
	 * newsauthor and forbidcomment are skipped here. An exception after the item is created
	 * returns it partly filled.
	 */
	public static IthomeRssItem parseRss(String xmlString) {
		IthomeRssItem item = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xmlString)); // <rss>

			if (parser.nextTag() == XmlPullParser.START_TAG) {
				String itemTag = parser.getName();
				// Each wrapper is optional, so the same itemTag variable is advanced step by step:
				// rss, then channel, then item.
				if (itemTag.equals("rss")) {
					if (parser.nextTag() == XmlPullParser.START_TAG) {
						itemTag = parser.getName();
					} else {
						return item;
					}
				}

				// <channel>
				if (itemTag.equals("channel")) {
					// <item>
					if (parser.nextTag() == XmlPullParser.START_TAG) {
						itemTag = parser.getName();
					} else {
						return item;
					}
				}

				if (itemTag.equals("item")) {
					item = new IthomeRssItem();
					// <title> <url> <postdate> <description> ...
					while (parser.nextTag() == XmlPullParser.START_TAG) {
						String rssTag = parser.getName();
						if (rssTag.equals("title")) {
							item.setTitleText(parser.nextText());
						} else if (rssTag.equals("url")) {
							item.setLink(parser.nextText());
						} else if (rssTag.equals("postdate")) {
							item.setDate(parser.nextText());
						} else if (rssTag.equals("newsid")) {
							item.setNewsId(Integer.parseInt(parser.nextText()));
						} else if (rssTag.equals("hitcount")) {
							item.setHitCounts(Integer.parseInt(parser.nextText()));
						} else if (rssTag.equals("commentcount")) {
							item.setCommentCounts(Integer.parseInt(parser.nextText()));
						} else if (rssTag.equals("description")) {
							item.setDescription(parser.nextText());
						} else if (rssTag.equals("image")) {
							item.setImgUrl(parser.nextText());
						} else if (rssTag.equals("detail")) {
							item.setDetail(parser.nextText());
						} else if (rssTag.equals("newssource")) {
							item.setNewsSource(parser.nextText());
						} else
							skipUnknownTag(parser);
					}
				} else
					skipUnknownTag(parser);
			}

		} catch (Exception e) {
			Log.i("ithome", "分析错误：\t" + e.getMessage());
		}
		return item;
	}

	/**
	 * Must be called while positioned on a start tag. Depth counts open elements until the
	 * matching end tag. Example <a><b/></a>: <b> raises depth to 2, </b> lowers it to 1, </a>
	 * reaches 0 and stops, leaving the parser on </a> so the caller's nextTag moves to the next
	 * sibling.
	 */
	private static void skipUnknownTag(XmlPullParser parser) throws Exception {
		int depth = 1;
		while (parser.next() > 0) {
			if (parser.getEventType() == XmlPullParser.END_TAG) {
				if (--depth == 0) {
					break;
				}
			} else if (parser.getEventType() == XmlPullParser.START_TAG) {
				depth++;
			}
		}
	}

}
