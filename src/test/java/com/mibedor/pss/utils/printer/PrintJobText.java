/*
 * Turns the bytes a printer received back into the ordered list of texts the tests compare. read()
 * picks a command language from markers in the job and pulls text fields with that language's
 * regex. Each embedded 1-bit picture goes to addInk, which tries up to four quarter turns to find
 * the InkCanvas mark row, then decodes the character columns above it. pcxBits unpacks the
 * run-length picture that follows a GM command.
 */
package com.mibedor.pss.utils.printer;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a printed job back into its texts, in the order they were sent: ZPL fields (^FD...^FS) and
 * ~DG graphics (DAS, Zebra), PPLB text/barcode lines and PCX graphics (Postek); graphics are read
 * through the InkCanvas pattern.
 */
public final class PrintJobText {
    /**
     * ISO-8859-1 maps bytes to chars one to one, so binary data survives the regex work; text
     * groups are then turned back into bytes and decoded as GB18030.
     */
    private static final Charset RAW = Charset.forName("ISO-8859-1");
    private static final Charset GB = Charset.forName("GB18030");
    /**
     * Group 1 is the ~DG total byte count, group 2 the bytes per row, group 3 the hex data and
     * group 4 an ^FD field's text; DOTALL lets a field span line breaks.
     */
    private static final Pattern ZPL = Pattern.compile(
            "~DG[^,]*,(\\d+),(\\d+),([0-9A-Fa-f]*)|\\^FD(.*?)\\^FS", Pattern.DOTALL);
    /**
     * Group 1 is the byte length of the picture after a GM line; group 2 is the quoted data of an
     * A (text) or B (barcode) line.
     */
    private static final Pattern PPLB = Pattern.compile(
            "GM\"[^\"]*\"(\\d+)\r\n|(?m)^[AB]\\d+,\\d+,\\d+,[^,]*,\\d+,\\d+,(?:\\d+,)?[A-Z],\"(.*)\"$");

    /**
     * Four alternatives, each with one capturing group: quoted TEXT or BARCODE data, a CPCL TEXT
     * tail after four fields, a BARCODE 128 tail after five, or MA data.
     */
    private static final Pattern LINES = Pattern.compile(
            "(?m)^(?:TEXT|BARCODE) .*,\"(.*)\"\r?$|^TEXT\\d* (?:\\S+ ){4}(.*?)\r?$|^V?BARCODE 128 (?:\\S+ ){5}(.*?)\r?$|^MA,(.*?)\r?$");

    private PrintJobText() {
    }

    public static List<String> read(byte[] job) {
        String s = new String(job, RAW);
        List<String> out = new ArrayList<>();
        if (s.contains("^XA") || s.contains("~DG")) {
            Matcher m = ZPL.matcher(s);
            while (m.find()) {
                if (m.group(4) != null) {
                    out.add(new String(m.group(4).getBytes(RAW), GB));
                } else {
                    int total = Integer.parseInt(m.group(1)), bpr = Integer.parseInt(m.group(2));
                    String hex = m.group(3);
                    // A picture with zero row width or too few hex digits is skipped, e.g. a total
                    // of 40 bytes needs 80 digits.
                    if (bpr == 0 || hex.length() < total * 2) continue;
                    // Rows come from total / bpr, e.g. 40 bytes at 5 per row gives 8 rows of 40
                    // dots, with the high bit as the leftmost dot.
                    int rows = total / bpr;
                    boolean[][] bits = new boolean[rows][bpr * 8];
                    for (int i = 0; i < total; i++) {
                        int v = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                        for (int b = 0; b < 8; b++) bits[i / bpr][(i % bpr) * 8 + b] = (v & (0x80 >> b)) != 0;
                    }
                    addInk(out, bits);
                }
            }
        } else if (s.startsWith("! 0 200 200") || s.contains("\r\nCLS\r\n") || s.startsWith("CLS") || s.startsWith("SIZE")) {
            // CPCL (TEXT f s x y text, BARCODE 128 w r h x y data, MA,data) and TSPL (TEXT/BARCODE ...,"data")
            Matcher m = LINES.matcher(s);
            while (m.find()) {
                // Only one alternative matches per find, so exactly one group is non-null.
                String t = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
                out.add(new String(t.getBytes(RAW), GB));
            }
        } else {
            Matcher m = PPLB.matcher(s);
            while (m.find()) {
                if (m.group(2) != null) {
                    out.add(new String(m.group(2).getBytes(RAW), GB));
                } else {
                    int len = Integer.parseInt(m.group(1));
                    // The picture is cut out by its stated length right after the header, and the
                    // region moves past it so no pattern matches inside binary data.
                    byte[] pcx = s.substring(m.end(), m.end() + len).getBytes(RAW);
                    addInk(out, pcxBits(pcx));
                    m.region(m.end() + len, s.length());
                }
            }
        }
        return out;
    }

    /** Dark pixels of a 1-bit PCX image (bit 0 = black). */
    static boolean[][] pcxBits(byte[] pcx) {
        // PCX header bytes 8-11 hold Xmax and Ymax little-endian and inclusive, hence +1; bytes
        // 66-67 hold the bytes per line.
        int w = (pcx[8] & 0xFF | (pcx[9] & 0xFF) << 8) + 1;
        int h = (pcx[10] & 0xFF | (pcx[11] & 0xFF) << 8) + 1;
        int bpl = pcx[66] & 0xFF | (pcx[67] & 0xFF) << 8;
        byte[] raw = new byte[bpl * h];
        int o = 0;
        // Data starts after the 128-byte header. A byte with both top bits set is a run count in
        // its low 6 bits followed by the value, e.g. 0xC3 0xFF writes three 0xFF bytes.
        for (int i = 128; i < pcx.length && o < raw.length; i++) {
            int v = pcx[i] & 0xFF;
            if ((v & 0xC0) == 0xC0) {
                int run = v & 0x3F;
                byte d = pcx[++i];
                for (int k = 0; k < run && o < raw.length; k++) raw[o++] = d;
            } else {
                raw[o++] = (byte) v;
            }
        }
        boolean[][] bits = new boolean[h][w];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) bits[y][x] = (raw[y * bpl + x / 8] & (0x80 >> (x % 8))) == 0;
        return bits;
    }

    /**
     * Texts inked by InkCanvas: runs of column pairs marked in one row with the character bits in
     * the 8 rows above it, read in the turn where all ink lies in those rows (other pictures are left
     * out).
     */
    static void addInk(List<String> out, boolean[][] bits) {
        // Four quarter turns cover text drawn at any right-angle rotation; the first turn that
        // yields text wins, so at most one text is added per picture.
        for (int turn = 0; turn < 4; turn++) {
            int mark = markRow(bits);
            if (mark >= 0) {
                String t = ink(bits, mark);
                if (!t.isEmpty()) {
                    out.add(t);
                    return;
                }
            }
            bits = rotate(bits);
        }
    }

    private static int markRow(boolean[][] bits) {
        // A mark row needs 8 rows above it; every dark pixel must lie in the nine rows ending at
        // the mark and in a column dark on the mark row.
        for (int mark = 8; mark < bits.length; mark++) {
            boolean ok = true;
            for (int y = 0; y < bits.length && ok; y++)
                for (int x = 0; x < bits[y].length && ok; x++)
                    if (bits[y][x] && (y > mark || y < mark - 8 || !bits[mark][x])) ok = false;
            if (ok) return mark;
        }
        return -1;
    }

    private static String ink(boolean[][] bits, int mark) {
        StringBuilder sb = new StringBuilder();
        int w = bits[0].length;
        // Two adjacent marked columns make one char, with the high byte from the left column and
        // the low byte from the right. For example 'A' (0x0041) has an empty left column and a
        // right column dark in rows 1 and 7.
        for (int c = 0; c + 1 < w; ) {
            if (bits[mark][c] && bits[mark][c + 1]) {
                int hi = 0, lo = 0;
                for (int r = 0; r < 8; r++) {
                    if (bits[mark - 8 + r][c]) hi |= 0x80 >> r;
                    if (bits[mark - 8 + r][c + 1]) lo |= 0x80 >> r;
                }
                sb.append((char) (hi << 8 | lo));
                c += 2;
            } else {
                c++;
            }
        }
        return sb.toString();
    }

    private static boolean[][] rotate(boolean[][] b) {
        int h = b.length, w = h == 0 ? 0 : b[0].length;
        boolean[][] r = new boolean[w][h];
        // Quarter turn clockwise: row y becomes column h-1-y, and width and height swap.
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) r[x][h - 1 - y] = b[y][x];
        return r;
    }
}
