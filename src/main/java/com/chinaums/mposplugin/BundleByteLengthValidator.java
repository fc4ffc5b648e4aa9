/*
 * Checks that every value in a Bundle is at most maxBytes long when measured in GBK bytes. A null
 * Bundle passes without any check.
 */
package com.chinaums.mposplugin;

import android.os.Bundle;

import java.util.Iterator;

public class BundleByteLengthValidator extends BaseValidationRule<Bundle> {
	
	private int maxBytes = 0;
	
	public BundleByteLengthValidator(int maxBytes) {
		super();
		this.maxBytes = maxBytes;
		// The limit is inclusive, so a value of exactly maxBytes GBK bytes passes.
		description = "不多于" + this.maxBytes + "（含" + this.maxBytes + "）个字节";
		errorMessage = "多于" + this.maxBytes + "个字节";
	}

	@Override
	public boolean validate(Bundle value) {
		if(value != null){
            try {
                Iterator<String> iterator = value.keySet().iterator();
                while (iterator.hasNext()) {
                	String key = iterator.next();
                	// Each value is cast to String, so a value of another type throws
                	// ClassCastException and ends in the catch below. With maxBytes 10, an 11-byte
                	// GBK value fails here.
                	if(ByteUtils.byteLength((String) value.get(key), "GBK") > maxBytes){
						errorMessage = "多于" + this.maxBytes + "个字节";
						return false;
					}
                }
            } catch (Exception e) {
                // This message replaces the byte-length one until a later length failure restores it.
                errorMessage = "value必须为String类型";
                return false;
            }
        }
        return true;
	}

}
