package com.jalvanex.ithome.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalvanex.ithome.helpers.ThemeHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Html模板构建辅助类
 * <p/>
 * 将模板语法 {@code {{key}}} 替换成指定的值，获得html文本
 * <p/>
 * {@code {{key.value}}}，key 最好要和 value 一一对应，且没有key相同的值，以便识别
 */
public class HtmlTemplate {

    /**
     * Shared by all instances and keyed by asset path. It holds the marker-converted text and is
     * never cleared, so each asset is read once per process, and a failed read stays cached as "".
     */
    private static Map<String, String> templateCache;

    private String template;
    private String output = "";
    /**
     * Template "{{" and "}}" are rewritten to these markers once at load, and placeholders are
     * matched only in marker form, so a literal {{...}} inside an inserted value is never filled
     * later.
     */
    private String openTag = "{{&*!@$&#$5";
    private String closeTag = "&*!@$&#$5}}";

    /**
     * 初始化 html 模板
     * <p/>
     * 目录在 assets 文件夹下，且采用 {@code {{key}}} 语法的 html 模板
     * <p/>
     * 目录存在 /assets/"dirPath"/template_"sourceName".html
     *
     * @param context     获取 assets 中资源
     * @param dirPath     模板存放的文件夹
     * @param sourceName  模板名
     */
    public HtmlTemplate(Context context, String dirPath, String sourceName) {
        String path = dirPath.concat("/template_").concat(sourceName).concat(".html");
        if (templateCache == null) templateCache = new HashMap<>();
        if (templateCache.containsKey(path)) {
            this.template = templateCache.get(path);
        } else {
            this.template = readAsset(context, path).replace("{{", openTag).replace("}}", closeTag);
            templateCache.put(path, template);
        }
        // Filled per instance rather than in the cache, so each template picks up the
        // colour-reverse theme current when it is built.
        setPlaceholder("nightPlaceHolder", ThemeHelper.getInstance().isColorReverse() ? "_night" : "");
    }

    /**
     * 初始化 html 模板
     * <p/>
     * 目录在 assets 文件夹下，且采用 {@code {{key}}} 语法的 html 模板
     * <p/>
     * 目录存在 /assets/QuanPost/template_"sourceName".html
     *
     * @param context     获取 assets 中资源
     * @param sourceName  模板名
     */
    @Deprecated
    public HtmlTemplate(Context context, String sourceName) {
        this(context, "QuanPost", sourceName);
    }

    /**
     * 设置 html 占位符
     *
     * @param placeholder 占位符
     * @param value       值
     */
    protected HtmlTemplate setPlaceholder(String placeholder, String value) {
        // Replacement runs on the already-filled output. Each placeholder is filled once, because
        // replace removes every occurrence of its marker and a later call with the same key finds
        // nothing. If the output has become empty, work restarts from the template.
        if (TextUtils.isEmpty(output)) output = template;
        String target = openTag.concat(placeholder).concat(closeTag);
        output = output
                .replace(target, TextUtils.isEmpty(value) ? "" : value);
        return this;
    }

    /**
     * 替换模板中的value值
     *
     * @param key   key
     * @param value value
     */
    public HtmlTemplate setValue(String key, String value) {
        // Matches {{value.key}}; the other setters use the prefixes template., templates., link.,
        // script. and style.custom.
        return setPlaceholder("value.".concat(key), value);
    }

    public HtmlTemplate setIntValue(String key, int value) {
        return setValue(key, String.valueOf(value));
    }

    /**
     * 插入模板
     *
     * @param name 待插入模板的 key
     * @param tpl  插入的模板
     */
    public HtmlTemplate setTemplate(String name, HtmlTemplate tpl) {
        if (tpl == null) {
            return setPlaceholder("template.".concat(name), "");
        } else {
            // The child is rendered now, so its unfilled placeholders arrive as bare names and can
            // no longer be set through this template.
            return setPlaceholder("template.".concat(name), tpl.render());
        }
    }

    /**
     * 插入模板的内容
     *
     * @param name    待插入模板的 key
     * @param content 插入的模板的内容
     */
    public HtmlTemplate setTemplateText(String name, String content) {
        content = TextUtils.isEmpty(content) ? "" : content;
        return setPlaceholder("template.".concat(name), content);
    }

    /**
     * 插入多个模板内容
     *
     * @param name      待插入模板的 key
     * @param contentSb 插入的多个模板的内容
     */
    public HtmlTemplate setTemplates(String name, String contentSb) {
        contentSb = TextUtils.isEmpty(contentSb) ? "" : contentSb;
        return setPlaceholder("templates.".concat(name), contentSb);
    }

    /**
     * 插入多个模板列表
     *
     * @param name 待替换模板的 key
     * @param tpls 待插入的多个模板的列表
     */
    @Deprecated
    public HtmlTemplate setTemplateList(String name, List<HtmlTemplate> tpls) {
        // A null or empty list clears the placeholder.
        String html = "";
        if (tpls != null && tpls.size() > 0) {
            for (int i = 0; i < tpls.size(); i++) {
                html += tpls.get(i).render();
            }
        }
        return setPlaceholder("templates.".concat(name), html);
    }

    /**
     * 替换模板中的link内容
     *
     * @param name    替换link处的key
     * @param content 替换为content
     */
    public HtmlTemplate setLink(String name, String content) {
        content = TextUtils.isEmpty(content) ? "" : content;
        return setPlaceholder("link.".concat(name), content);
    }

    /**
     * 替换模板中的script内容
     *
     * @param name    替换script处的key
     * @param content 替换为content
     */
    public HtmlTemplate setScript(String name, String content) {
        content = TextUtils.isEmpty(content) ? "" : content;
        return setPlaceholder("script.".concat(name), content);
    }

    /**
     * 替换模板中的style内容
     *
     * @param content 替换为的style标签内容
     */
    public HtmlTemplate setCustomStyle(String content) {
        return setPlaceholder("style.custom", content);
    }

    /**
     * 获得生成的 html 文本
     */
    public String render() {
        // Markers of unfilled placeholders are stripped, so an unset "{{value.title}}" renders as
        // the bare text "value.title"; only style.custom is removed whole.
        String html = TextUtils.isEmpty(output) ? template : output;
        html = html.replace(openTag + "style.custom" + closeTag, "")
                .replace(openTag, "")
                .replace(closeTag, "");
        return html;
    }

    /**
     * 读取 assets 文件夹下的文件
     *
     * @param context  Context
     * @param fileName 文件名称
     */
    private String readAsset(Context context, String fileName) {
        String Result = "";
        try {
            //assets文件夹下的文件
            InputStream is = context.getAssets().open(fileName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;

            // Lines are joined without line breaks, so the template text contains none.
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
            Result = builder.toString();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Result;
    }
}
