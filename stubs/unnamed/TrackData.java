// Stand-in for the XGD UPOS service's magnetic track data.
package unnamed;

public class TrackData {
    private final String data;

    public TrackData(String data) {
        this.data = data;
    }

    /** Track 2, e.g. PAN=YYMM + service code + discretionary data. */
    public String getData() {
        return data;
    }
}
