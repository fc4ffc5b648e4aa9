/*
 * Wraps a ZXing ParsedResult, exposing its type and its display text with every carriage return
 * removed, so "a\r\nb" shows as "a\nb".
 */
package com.mibedor.pss.zxing.executor;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public class ResultHandler  {

	private ParsedResult result;

	public ResultHandler(ParsedResult result) {
		this.result = result;
	}

	/**
	 * 去掉所有的回车符
	 */
	public CharSequence getDisplayContents() {
		String contents = result.getDisplayResult();
		contents = contents.replace("\r", "");
		return contents;
	}

	public final ParsedResultType getType() {
		return result.getType();
	}
}
