/*
 * Declares an empty marker interface, so implementing classes need no methods.
 */
package com.mibedor.base;

public interface BaseModel {

}
