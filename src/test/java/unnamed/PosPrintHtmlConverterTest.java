package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The payment slip's print markup becomes the 签购单 HTML page. */
@RunWith(RobolectricTestRunner.class)
public class PosPrintHtmlConverterTest {

    @Test
    public void slipMarkupBecomesHtml() {
        String html = PosPrintHtmlConverter.convert("!asc n\n!hz l\n!gray 6\n"
                + "*text c 签购单POS\n"
                + "*text l 商户名称:   示例商户\n"
                + "*barcode 622202123456^6222 0212 3456\n"
                + "*qrcode https://pay.example/q?id=7&t=1\n"
                + "*line\n"
                + "*bogus 1\n");
        assertTrue(html, html.startsWith("<!DOCTYPE html>"));
        assertTrue(html, html.contains("<div class='l asc-n hz-l gray-6 yspace-6'>"));
        // ASCII and Chinese runs get their own font classes, in the order they come
        assertTrue(html, html.contains("<div class='c'><span class='hz-l'>签购单</span><span class='asc-n'>POS</span></div>"));
        // the left part and the right-aligned part of a line
        assertTrue(html, html.contains("<span class='hz-l'>商户名称</span><span class='asc-n'>:</span></div><div class='r'><span class='hz-l'>示例商户</span>"));
        assertTrue(html, html.contains("barcode=\"622202123456\" height=\"64\" hRi=\"6222 0212 3456\""));
        assertTrue(html, html.contains("content=\"https://pay.example/q?id=7&amp;t=1\""));
        assertTrue(html, html.contains("<p>-</p>"));
        assertTrue(html, html.contains("<p><del>*bogus 1</del></p>"));
        assertTrue(html, html.endsWith("</div>\n</body>\n</html>"));
    }

    @Test
    public void badAlignmentIsSkippedAndEmptyInputGivesNothing() {
        String html = PosPrintHtmlConverter.convert("*text x 不显示\n*text r 显示");
        assertFalse(html, html.contains("不显示"));
        assertTrue(html, html.contains("<div class='r'><span class='hz-'>显示</span></div>"));
        assertEquals("", PosPrintHtmlConverter.convert("  "));
    }
}
