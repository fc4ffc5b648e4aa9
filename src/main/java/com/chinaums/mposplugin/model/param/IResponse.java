/*
 * Fills a ResponseParam from a context of type T and returns the param to send back.
 */
package com.chinaums.mposplugin.model.param;

public interface IResponse<T> {
    ResponseParam setResponseParam(T context, ResponseParam responseParam);
}
