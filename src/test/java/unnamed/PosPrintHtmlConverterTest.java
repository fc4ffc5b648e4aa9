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
                + "*text l 商户名称:^示例商户\n"
                + "*barcode 622202123456^6222 0212 3456\n"
                + "*qrcode https://pay.example/q?id=7&t=1\n"
                + "*line\n"
                + "*bogus 1\n");
        assertTrue(html, html.startsWith("<!DOCTYPE html>"));
        // ASCII and Chinese runs of a line are spans of their own, in order
        int title = html.indexOf("<div class='c'>");
        assertTrue(html, title > 0 && html.indexOf(">签购单</span>", title) < html.indexOf(">POS</span>", title));
        // the part after ^ is the right-aligned half of the line
        int right = html.indexOf("<div class='r'>");
        assertTrue(html, html.indexOf(">商户名称</span>") < right && html.indexOf(">示例商户</span>") > right);
        assertTrue(html, html.contains("barcode=\"622202123456\" height=\"64\" hRi=\"6222 0212 3456\""));
        assertTrue(html, html.contains("content=\"https://pay.example/q?id=7&amp;t=1\""));
        assertTrue(html, html.contains("<p>-</p>"));
        assertTrue(html, html.contains("<p><del>*bogus 1</del></p>"));
        assertTrue(html, html.endsWith("</body>\n</html>"));
    }

    @Test
    public void badAlignmentIsSkippedAndEmptyInputGivesNothing() {
        String html = PosPrintHtmlConverter.convert("*text x 不显示\n*text r 显示");
        assertFalse(html, html.contains("不显示"));
        assertTrue(html, html.contains(">显示</span>"));
        assertEquals("", PosPrintHtmlConverter.convert("  "));
    }

    @Test
    public void rightPartAloneAndBarcodeWithoutTextArePrinted() {
        String html = PosPrintHtmlConverter.convert("*text l ^金额\n*barcode 622202123456");
        assertTrue(html, html.contains("<div class='l'></div><div class='r'>") && html.contains(">金额</span>"));
        assertTrue(html, html.contains("barcode=\"622202123456\" height=\"64\" hRi=\"\""));
    }
}
