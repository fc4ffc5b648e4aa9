// Stand-in for the XGD UPOS service's cash box result codes.
package unnamed;

public final class CashBoxStatus {
    public static final int OPENED = 0;
    public static final int NO_DRIVER = -1;
    public static final int OPEN_FAILED = -2;

    private CashBoxStatus() {
    }
}
