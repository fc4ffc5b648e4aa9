package unnamed;

import java.util.List;

/**
 * CA public keys (hex TLV: 9F06 RID, 9F22 index, DF02 modulus ...) as the EMV kernel takes them.
 */
public final class RidEncoder {
    private RidEncoder() {
    }

    public static String[] encode(List<String> rids) {
        return AidEncoder.encode(rids);
    }
}
