// Stand-in for the DSBridge library (wendu.dsbridge), which the registry does not serve.
package wendu.dsbridge;

/** Hands the answer of an asynchronous Java API call back to the page's callback. */
public interface CompletionHandler<T> {
    /** Last answer: the page's callback is called and then dropped. */
    void complete(T retValue);

    /** Ends the call with no value. */
    void complete();

    /** An answer that may be followed by more: the callback stays. */
    void setProgressData(T value);
}
