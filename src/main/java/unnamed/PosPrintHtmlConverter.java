/*
 * Turns a newline-separated print script into an HTML page for a 384-pixel-wide viewport, styled
 * through class names. toHtml registers one handler per command keyword in a map, then reads the
 * script line by line and dispatches each line by its first space-separated token. Lines handled
 * by "!" keys change the current PrintStyle and emit nothing, "*" keys append markup, and unknown
 * lines are echoed struck through. Handlers share two PrintStyle objects: the current style and a
 * snapshot taken when the first "*" line opens the wrapper div.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PosPrintHtmlConverter {
    private final String tag;
    /**
     * Static, so the Context given to the second constructor is shared by all instances and is
     * what convert passes on; it stays null until that constructor has run.
     */
    static Context appContext = null;

    /**
     * Wraps each handler so any exception, such as a missing argument or a non-numeric value, is
     * logged with the offending line; processing continues with the next line, keeping whatever
     * the handler appended before it threw.
     */
    abstract class CommandHandler {
        protected abstract void handleCommand(String command);

        public final void execute(String command) {
            try {
                handleCommand(command);
            } catch (Exception e) {
                Log.e("指令解析出错：" + command, "" + e);
            }
        }
    }

    /**
     * Mutable style state whose defaults apply until a "!" command overrides a field; the handlers
     * in toHtml set only leftClass, rightClass, grayLevel, ySpacing, qrLevel and barcodeHeight.
     */
    static class PrintStyle implements Cloneable {
        String leftClass = "";
        String rightClass = "";
        String grayLevel = "5";
        String ySpacing = "6";
        String qrLevel = "2";
        int barcodeHeight = 64;
        int barcodeWidth = 256;
        int qrcodeSize = 100;
        String barcodeMode = "2";

        private PrintStyle() {}

        /**
         * Copies every field; used to snapshot the current style when the wrapper div opens.
         */
        public void copyFrom(PrintStyle other) {
            leftClass = other.leftClass;
            rightClass = other.rightClass;
            grayLevel = other.grayLevel;
            ySpacing = other.ySpacing;
            qrLevel = other.qrLevel;
            barcodeHeight = other.barcodeHeight;
            barcodeWidth = other.barcodeWidth;
            qrcodeSize = other.qrcodeSize;
            barcodeMode = other.barcodeMode;
        }
    }

    public PosPrintHtmlConverter() {
        tag = "PosPrintUtils";
    }

    public PosPrintHtmlConverter(Context context) {
        tag = "PosPrintUtils";
        appContext = context;
    }

    /**
     * Null or blank input returns an empty string without building a page.
     */
    public static String convert(String orders) {
        if ((orders == null) || (orders.trim().length() == 0)) {
            return "";
        }

        PosPrintHtmlConverter ppu = new PosPrintHtmlConverter(appContext);
        String html = ppu.toHtml(orders);
        return html;
    }

    /**
     * Handlers and both style objects are created per call, so style commands never carry over
     * between calls.
     */
    public String toHtml(String orders) {
        Map handlers = new HashMap();
        final PrintStyle style = new PrintStyle();
        final PrintStyle lastStyle = new PrintStyle();

        final StringBuilder builder = new StringBuilder();

        handlers.put("*text", new CommandHandler() {
            protected void handleCommand(String command) {
                // For "*text c  Total^12.00" the first whitespace run collapses to one space and
                // the split keeps at most three parts: ["*text", "c", " Total^12.00"]. A bare
                // "*text" has no second part and throws, which execute logs.
                String[] parts = command.replaceFirst("\\s+", " ").split(" ", 3);

                // The alignment token must be exactly l, c or r; anything else throws before any
                // markup is appended, so the line is dropped.
                if (!parts[1].matches("[lcr]")) {
                    throw new IllegalArgumentException("");
                }

                if (parts.length > 2) {
                    // Leading spaces are stripped and the text is split at the first ^ only: the
                    // part before uses the given alignment, the rest goes into a separate
                    // right-aligned div, and any later ^ stays in that right part.
                    String[] leftRight = parts[2].replaceFirst("^\\s+", "").split("\\^", 2);
                    // Encoding comes before splitting, so entities such as &amp; and &ensp; fall
                    // into single-byte runs and get the asc- class.
                    leftRight[0] = TextUtils.htmlEncode(leftRight[0]).replaceAll(" ", "&ensp;");
                    // Each run of characters above 0xFF and each run up to 0xFF gets its own span;
                    // matchesChar on the run's first character picks hz- for wide runs and asc-
                    // for the others.
                    String[] twoChars = PosPrintHtmlConverter.splitInterleaved(leftRight[0]);
                    builder.append("<div class='" + parts[1] + "'>");
                    for (int i = 0; i < twoChars.length; i++) {
                        builder.append("<span class='");
                        if (PosPrintHtmlConverter.this.matchesChar(twoChars[i].charAt(0))) {
                            builder.append(" hz-").append(style.leftClass);
                        } else {
                            builder.append(" asc-").append(style.rightClass);
                        }
                        // Gray and spacing classes are added only when they differ from the
                        // snapshot values already placed on the wrapper div.
                        if ((style.grayLevel.length() > 0) && (!style.grayLevel.equals(lastStyle.grayLevel))) {
                            builder.append(" gray-").append(style.grayLevel);
                        }
                        if ((style.ySpacing.length() > 0) && (!style.ySpacing.equals(lastStyle.ySpacing))) {
                            builder.append(" yspace-").append(style.ySpacing);
                        }
                        builder.append("'>");
                        builder.append(String.valueOf(twoChars[i]));
                        builder.append("</span>");
                    }
                    builder.append("</div>");

                    if ((leftRight != null) && (leftRight.length > 1) && (!"".equals(leftRight[1]))) {
                        leftRight[1] = TextUtils.htmlEncode(leftRight[1]).replaceAll(" ", "&ensp;");
                        String[] twoChars3 = PosPrintHtmlConverter.splitInterleaved(leftRight[1]);
                        builder.append("<div class='r'>");
                        for (int j = 0; j < twoChars3.length; j++) {
                            builder.append("<span class='");
                            if (PosPrintHtmlConverter.this.matchesChar(twoChars3[j].charAt(0))) {
                                builder.append(" hz-").append(style.leftClass);
                            } else {
                                builder.append(" asc-").append(style.rightClass);
                            }
                            if ((style.grayLevel.length() > 0) && (!style.grayLevel.equals(lastStyle.grayLevel))) {
                                builder.append(" gray-").append(style.grayLevel);
                            }
                            if ((style.ySpacing.length() > 0) && (!style.ySpacing.equals(lastStyle.ySpacing))) {
                                builder.append(" yspace-").append(style.ySpacing);
                            }
                            builder.append("'>");
                            builder.append(String.valueOf(twoChars3[j]));
                            builder.append("</span>");
                        }
                        builder.append("</div>");
                    }
                } else {
                    // With no text after the alignment, an empty paragraph holding a non-breaking
                    // space is emitted.
                    builder.append("<p class='").append(parts[1]).append("'>");
                    builder.append("&nbsp;");
                    builder.append("</p>");
                }
                // Every text line ends with a break; breaks left at the end of the page are
                // stripped after the loop.
                builder.append("<br>\n");
            }
        });
        handlers.put("*pause", new CommandHandler() {
            protected void handleCommand(String command) {
                // The delay is parsed but produces no markup; a non-numeric value throws and is
                // logged by execute.
                int wait = Integer.valueOf(command.replaceFirst("\\*pause", "").trim()).intValue();
            }
        });
        handlers.put("*image", new CommandHandler() {
            protected void handleCommand(String command) {
                String base64Image = command.replaceFirst("\\*image", "").trim();
                // Embedded as a JPEG data URI; the argument is HTML-encoded but not checked as
                // base64.
                builder.append("<p><img class=\"image\" src=\"data:image/jpg;base64,").append(TextUtils.htmlEncode(base64Image)).append("\" alt=\"IMG\"/></p>\n");
            }
        });
        handlers.put("*line", new CommandHandler() {
            protected void handleCommand(String command) {
                // A bare *line prints a single dash, otherwise its argument as a paragraph;
                // *feedline below behaves the same way.
                String wordw = command.replaceFirst("\\*line", "").trim();
                if (null == wordw || "".equals(wordw)) {
                    wordw = "-";
                }
                builder.append("<p>" + TextUtils.htmlEncode(wordw) + "</p>");
            }
        });
        handlers.put("*feedline", new PosPrintHtmlConverter.CommandHandler() {
            protected void handleCommand(String command) {
                String wordw = command.replaceFirst("\\*feedline", "").trim();
                if (null == wordw || "".equals(wordw)) {
                    wordw = "-";
                }
                builder.append("<p>" + TextUtils.htmlEncode(wordw) + "</p>");
            }
        });
        handlers.put("!hz", new CommandHandler() {
            protected void handleCommand(String command) {
                String fontClass = command.replaceFirst("!hz", "").trim();
                // A bare !hz sets an empty class, so later spans carry just "hz-"; values are
                // stored HTML-encoded because they are spliced into class attributes.
                style.leftClass = TextUtils.htmlEncode(fontClass);
            }
        });
        handlers.put("!asc", new CommandHandler() {
            protected void handleCommand(String command) {
                String fontClass = command.replaceFirst("!asc", "").trim();
                style.rightClass = TextUtils.htmlEncode(fontClass);
            }
        });
        handlers.put("!yspace", new CommandHandler() {
            protected void handleCommand(String command) {
                String ySpacing = command.replaceFirst("!yspace", "").trim();
                style.ySpacing = TextUtils.htmlEncode(ySpacing);
            }
        });
        handlers.put("!gray", new CommandHandler() {
            protected void handleCommand(String command) {
                String gray = command.replaceFirst("!gray", "").trim();
                style.grayLevel = TextUtils.htmlEncode(gray);
            }
        });
        handlers.put("!barcode", new CommandHandler() {
            protected void handleCommand(String command) {
                String barcodeHeight = command.replaceFirst("!barcode", "").trim();
                // "!barcode 80" sets a height of 80 for every later *barcode; a non-integer throws
                // inside execute and the previous height stays.
                style.barcodeHeight = Integer.valueOf(barcodeHeight).intValue();
            }
        });
        handlers.put("!qrcode", new CommandHandler() {
            protected void handleCommand(String command) {
                String qrLevel = command.replaceFirst("!qrcode", "").trim();
                style.qrLevel = TextUtils.htmlEncode(qrLevel);
            }
        });
        handlers.put("*barcode", new CommandHandler() {
          protected void handleCommand(String command) {
            String paras = command.replaceFirst("\\*barcode", "").trim();
            // "*barcode 12345^No. 12345" gives code 12345 and caption "No. 12345"; without ^ the
            // caption is empty, and text after a second ^ is dropped.
            String[] barcodeAndhRi = paras.split("\\^");
            String barcode = barcodeAndhRi[0];
            String hRi = barcodeAndhRi.length > 1 ? barcodeAndhRi[1] : "";

            if (barcode == null) {
              throw new IllegalArgumentException(command);
            }
            // Emits an empty paragraph whose attributes carry the code, the current height and the
            // caption; no barcode image is produced here.
            builder.append("<p class=\"code128_table\" barcode=\"").append(TextUtils.htmlEncode(barcode)).append("\" height=\"").append(style.barcodeHeight).append("\" hRi=\"").append(TextUtils.htmlEncode(hRi)).append("\"></p>\n");
          }
        });
        handlers.put("*qrcode", new CommandHandler() {
          protected void handleCommand(String command) {
            String content = command.replaceFirst("\\*qrcode", "").trim();
            if (content != null) {
              // Same attribute-only output, tagged with the current qrLevel.
              builder.append("<p class=\"qrcode\" id=\"quotes\" level=\"").append(style.qrLevel).append("\" content=\"").append(TextUtils.htmlEncode(content)).append("\"></p>\n");
            }
            else {
              throw new IllegalArgumentException(command);
            }
          }
        });
        Scanner scanner = new Scanner(orders);

        builder.append("<!DOCTYPE html>\n<html>\n<head>\n")
                .append("<meta charset=\"UTF-8\">\n")
                .append("<meta name=\"viewport\" content=\"width=384,minimum-scale=1.0,maximum-scale=1.0,initial-scale=1.0,user-scalable=no\">\n")
                .append("<title>签购单</title>\n")
                .append("<link href=\"posprint1.css\" rel=\"stylesheet\">\n")
                .append("</head>\n").append("<body>\n");

        boolean head = true;
        // hasNext() looks for a token, so blank lines at the end of the script are never read; a
        // blank line in the middle has an empty first token and is echoed as an empty
        // struck-through paragraph.
        while (scanner.hasNext()) {
            String command = scanner.nextLine();
            // The wrapper div opens at the first "*" line, so "!" lines before it set the classes
            // placed on the wrapper; style commands after it affect only spans emitted later.
            if ((head) && (command.startsWith("*"))) {
                builder.append("<div class='l");
                if (style.leftClass.length() > 0) {
                    builder.append(" hz-").append(style.leftClass);
                }
                if (style.rightClass.length() > 0) {
                    builder.append(" asc-").append(style.rightClass);
                }
                if (style.grayLevel.length() > 0) {
                    builder.append(" gray-").append(style.grayLevel);
                }
                if (style.ySpacing.length() > 0) {
                    builder.append(" yspace-").append(style.ySpacing);
                }


                // Snapshot used by *text to skip gray and spacing classes that only repeat the
                // wrapper's.
                lastStyle.copyFrom(style);
                builder.append("'>").append("\n");
                head = false;
            }

            // Only the text before the first space is the key, so "*textx" does not match "*text"
            // and is echoed as unknown.
            String command4 = command.split(" ")[0];
            if (handlers.containsKey(command4)) {
                CommandHandler cmdHandler = (CommandHandler) handlers.get(command4);
                cmdHandler.execute(command);
            } else {
                // Unknown lines stay visible, HTML-encoded inside del tags.
                builder.append("<p><del>").append(TextUtils.htmlEncode(command)).append("</del></p>").append("\n");
            }
        }
        // Loops while the buffer ends with the five-character "<br>\n", so the whole run of breaks
        // after the last text line is removed; a -1 from lastIndexOf cannot match because the
        // header is longer than four characters.
        for (; builder.lastIndexOf("<br>\n") == builder.length() - 5; ) {
            builder.delete(builder.lastIndexOf("<br>\n"), builder.length());
        }
        // Closes the wrapper only if a "*" line opened it.
        if (!head) {
            builder.append("</div>\n");
        }

        builder.append("</body>\n</html>");

        LogUtil.debug("PosPrintUtils", "deviceServiceEngine:" + builder);

        return builder.toString();
    }

    /**
     * True for a character above 0xFF, outside the Latin-1 range; the pattern is compiled on each
     * call.
     */
    private boolean matchesChar(char c) {
        Pattern pattern = Pattern.compile("[^\\x00-\\xff]");

        Matcher matcher = pattern.matcher(String.valueOf(c));
        return matcher.matches();
    }

    /**
     * Splits s into maximal runs that alternate between characters above 0xFF and characters up to
     * 0xFF, keeping their order. "金额:12元" gives wide runs ["金额", "元"] and narrow runs [":12"]; s
     * starts with a wide character, so even positions take wide runs: ["金额", ":12", "元"]. An empty
     * string gives an empty array.
     */
    public static String[] splitInterleaved(String s) {
        String[] leftArray = s.split("[\\x00-\\xff]+");
        leftArray = removeEmpty(leftArray);
        String[] rightArray = s.split("[^\\x00-\\xff]+");
        rightArray = removeEmpty(rightArray);
        int count = leftArray.length + rightArray.length;

        String[] result = { "" };
        if ((leftArray.length == 0) && (rightArray.length == 0))
            result = new String[0];
        else if (leftArray.length == 0)
            result = rightArray;
        else if (rightArray.length == 0)
            result = leftArray;
        else {
            result = new String[count];

            int indexOfLeftArray = 0;
            int indexOfRightArray = 0;
            for (int i = 0; i < count; i++) {
                if (i % 2 == 0) {
                    // Only a string starting with a wide character can match the first wide run's
                    // first character, so this test decides which kind of run fills the even
                    // positions.
                    if (s.charAt(0) == leftArray[0].charAt(0)) {
                        result[i] = leftArray[(indexOfLeftArray++)];
                    } else {
                        result[i] = rightArray[(indexOfRightArray++)];
                    }
                } else if (s.charAt(0) == leftArray[0].charAt(0)) {
                    result[i] = rightArray[(indexOfRightArray++)];
                } else {
                    result[i] = leftArray[(indexOfLeftArray++)];
                }
            }
        }
        return result;
    }

    /**
     * Drops null and empty entries, such as the empty string split yields when s begins with a
     * separator run.
     */
    public static String[] removeEmpty(String[] array)
    {
        List list = new ArrayList();
        for (String e : array) {
            if ((e != null) && (e.length() != 0)) {
                list.add(e);
            }
        }
        return (String[])list.toArray(new String[0]);
    }
}
