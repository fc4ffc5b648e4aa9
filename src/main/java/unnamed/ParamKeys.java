package unnamed;

/**
 * Keys of the parameters the payment page hands to checkCard.
 */
public final class ParamKeys {
    public static final String USE_CDCVM = "isUseCDCVM";
    public static final String USE_TABLE_A = "isUseBINA";
    public static final String USE_TABLE_B = "isUseBINB";
    public static final String PIN_FREE_LIMIT = "qpsLimit";
    public static final String EXTRA_PARAM = "binTables";
    public static final String ORDER_ID = "orderId";
    public static final String TRACK_RANDOM = "trackRandom";
    public static final String EXTRA_FIELD = "identifier";
    public static final String AUTH_RANDOM = "authRandom";
    public static final String TRANS_DATE_TIME = "terminalTime";
    public static final String NEED_PIN = "isNeedPIN";
    public static final String TRANS_AMOUNT = "amount";

    private ParamKeys() {
    }
}
