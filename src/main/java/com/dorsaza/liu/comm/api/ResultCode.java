package com.dorsaza.liu.comm.api;

/** An error of the link: code, extended code and text. */
class ResultCode {
    private int code;
    private int extendedCode;
    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    int getCode() { return code; }

    void setCode(int code) { this.code = code; }

    int getExtendedCode() { return extendedCode; }

    void setExtendedCode(int code) { extendedCode = code; }

    String getMessage() { return message; }
}
