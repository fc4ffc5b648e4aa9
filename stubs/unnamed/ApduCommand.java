// Stand-in for the XGD UPOS service's APDU command holder.
package unnamed;

public class ApduCommand {
    private byte cla, ins, p1, p2, sw1, sw2, extra1, extra2;
    private int lc, le, expectedLength, responseLength;
    private byte[] data = new byte[0];
    private byte[] response = new byte[0];

    public void setCla(byte v) { cla = v; }
    public void setIns(byte v) { ins = v; }
    public void setP1(byte v) { p1 = v; }
    public void setP2(byte v) { p2 = v; }
    public void setLc(int v) { lc = v; }
    public void setLe(int v) { le = v; }
    public void setData(byte[] v) { data = v; }
    public void setExtra1(byte v) { extra1 = v; }
    public void setExtra2(byte v) { extra2 = v; }
    public void setExpectedLength(int v) { expectedLength = v; }
    public void setResponseBuffer(byte[] v) { response = v; }

    public byte getIns() { return ins; }
    public int getLc() { return lc; }
    public byte[] getData() { return data; }

    /** The card's answer without SW1 SW2. */
    public void setResponse(byte[] answer, byte s1, byte s2) {
        System.arraycopy(answer, 0, response, 0, answer.length);
        responseLength = answer.length;
        sw1 = s1;
        sw2 = s2;
    }

    public int getResponseLength() { return responseLength; }
    public byte[] getResponseData() { return response; }
    public byte getSw1() { return sw1; }
    public byte getSw2() { return sw2; }
}
