// Stand-in for the iFlytek speech SDK (a cloud recogniser the registry does not serve).
package com.iflytek.cloud;

/** One piece of a dictation result, as JSON {"sn":n,"ls":last,"ws":[{"cw":[{"w":"word"}]}]}. */
public class RecognizerResult {
    private final String result;

    public RecognizerResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
