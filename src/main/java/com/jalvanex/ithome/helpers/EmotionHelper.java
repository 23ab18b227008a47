/*
 * Converts between emotion names and emotion images, in both directions, using `EmojiManager`. It
 * covers `img` tags in a jsoup document, bracketed names in comment text, and a `WebView` resource
 * response built from an emotion bitmap. The response is produced by PNG-encoding the bitmap into
 * an in-memory stream.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.jalvanex.emotionkeyboard.emoji.EmojiManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class EmotionHelper {
    public static void replaceEmotionImgToName(Context context, Document doc) {
        // Each `img` whose `src` maps to a known name is replaced in place by that name. Images
        // with no name are left unchanged.
        for (Element element : doc.getElementsByTag("img")) {
            String name = EmojiManager.findNameForIcon(context, element.attr("src"));
            if (!TextUtils.isEmpty(name)) {
                element.after(name);
                element.remove();
            }
        }
    }

    public static String replaceEmotionNameToImg(Context context, String commentBody) {
        // Matches a bracket, one or more CJK ideographs or word characters, then a closing
        // bracket; for example, "hi [smile]" yields "[smile]".
        String emotionRegex = "\\[([\u4e00-\u9fa5\\w])+\\]";
        Pattern p = Pattern.compile(emotionRegex);
        Matcher m = p.matcher(commentBody);
        // The matcher keeps scanning the original text. A repeated name is found again, but the
        // first `replace` already swapped every copy of it.
        while (m.find()) {
            String emotionName = m.group();
            String imgHtml = EmojiManager.toHtml(context, emotionName);
            // Names without HTML from `EmojiManager` stay as plain text.
            if (!TextUtils.isEmpty(imgHtml)) {
                commentBody = commentBody.replace(emotionName, imgHtml);
            }
        }
        return commentBody;
    }

    public static WebResourceResponse getEmotionResponseByUrl(Context context, String urlStr) {
        Bitmap bitmap = EmojiManager.loadBitmap(context, urlStr);
        if (bitmap != null) {
            InputStream is = Bitmap2InputStream(bitmap);
            // The MIME type comes from the URL's file extension; a null bitmap yields null.
            return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(urlStr)), "UTF-8", is);
        }
        return null;
    }

    private static InputStream Bitmap2InputStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes losslessly as PNG; the quality argument has no effect for PNG.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
