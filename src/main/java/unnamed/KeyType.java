package unnamed;

/**
 * The PIN pad's key kinds, as the UPOS service numbers them (also the work-key index of loadWorkKey).
 */
public final class KeyType {
    public static final int MASTER_KEY = 0;
    public static final int AUTH_KEY = 1;
    public static final int APP_KEY = 2;

    private KeyType() {
    }
}
