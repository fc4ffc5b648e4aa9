// Stand-in for the DSBridge library (wendu.dsbridge), which the registry does not serve.
package wendu.dsbridge;

/** Hands the answer of an asynchronous Java API call back to the page's callback. */
public interface CompletionHandler<T> {
    /** The answer: the page's callback is called with it and then dropped. */
    void complete(T retValue);
}
