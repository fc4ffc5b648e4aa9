package unnamed;

import java.util.List;

/**
 * AID parameters (hex TLV, tag 9F06 first) as the EMV kernel takes them.
 */
public final class AidEncoder {
    private AidEncoder() {
    }

    public static String[] encode(List<String> aids) {
        String[] out = new String[aids.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = aids.get(i).replaceAll("\\s", "").toUpperCase();
        }
        return out;
    }
}
