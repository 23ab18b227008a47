/*
 * Renders templates from the app's assets under Robolectric and checks how slots are filled.
 * Repeated sets of one name keep the earliest value, text placed in a slot is never scanned again,
 * and a slot that is never set shows its bare name. The result comes back as a single line. A
 * second HtmlTemplate can be nested whole into a {{template.x}} slot of another, and a name with
 * no matching template renders as an empty string.
 */
package com.jalvanex.ithome.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Filling the app's HTML templates from assets: {{value.x}} and {{template.x}} slots, once each.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlTemplateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void placeholdersAreFilledOnceAndUnsetOnesRenderBare() {
        // Slot id gets the int 42 and then the string "43", so setIntValue and setValue share one
        // slot per name. The title carries raw & and <b>, and the check below expects them
        // unescaped.
        String html = new HtmlTemplate(app, "LinkCard", "news")
                .setValue("href", "https://a.example/1.htm")
                .setValue("title", "T {{value.author}} & <b>")
                .setIntValue("id", 42)
                .setValue("id", "43")
                .render();

        assertTrue(html, html.startsWith("<div class=\"news\">"));
        assertTrue(html, html.contains("href=\"https://a.example/1.htm\""));
        assertTrue("a value's own braces are not filled later", html.contains("<div class=\"title\">T {{value.author}} & <b></div>"));
        assertTrue("the first value wins", html.contains("<div class=\"id\">42</div>"));
        assertTrue("an unset slot renders its bare name", html.contains("<div class=\"author\">value.author</div>"));
        assertFalse("lines are joined", html.contains("\n"));

        // The inner template is passed unrendered; rendering the outer page is what fills its
        // author slot with the inner output.
        HtmlTemplate author = new HtmlTemplate(app, "LinkCard", "news").setValue("author", "Ann");
        String page = new HtmlTemplate(app, "NewsDetail", "title")
                .setValue("title", "Head")
                .setTemplate("author", author)
                .render();
        assertTrue(page, page.contains("<div class=\"title\">Head</div>"));
        assertTrue(page, page.contains("<div class=\"author\">Ann</div>"));
        assertEquals("a missing template renders empty", "", new HtmlTemplate(app, "LinkCard", "nosuch").render());
    }
}
