// Stand-in for the DSBridge library (wendu.dsbridge), which the registry does not serve.
package wendu.dsbridge;

/** Receives what a page handler called through DWebView.callHandler returned. */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
