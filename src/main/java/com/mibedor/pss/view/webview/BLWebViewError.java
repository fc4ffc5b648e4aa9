/*
 * Unchecked error thrown by BLWebView when a disallowed client type or JavaScript bridge is set.
 * Because it extends Error, catch (Exception) blocks do not catch it.
 */
package com.mibedor.pss.view.webview;

/**
 * 
 * 
 * error class
 */
public class BLWebViewError extends Error{

    public BLWebViewError(){

        super();
    }

    /**
     * @param detailMessage
     */
    public BLWebViewError(String detailMessage){

        super(detailMessage);
    }

    /**
     * @param throwable
     */
    public BLWebViewError(Throwable throwable){

        super(throwable);
    }

    /**
     * @param detailMessage
     * @param throwable
     */
    public BLWebViewError(String detailMessage, Throwable throwable){

        super(detailMessage, throwable);
    }

    private static final long serialVersionUID = 8736004749630607428L;
    
}
