package unnamed;

import com.chinaums.xgdswipe.printapi.PrinterAPI;

public final class PrinterApiFactory {
    private PrinterApiFactory() {
    }

    /** height <= 0: as high as the page. */
    public static PrinterAPI create(int width, int height) {
        return new PrinterAPI(width, height);
    }
}
