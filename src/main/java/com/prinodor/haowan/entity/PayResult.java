/*
 * Parses the raw payment result text into resultStatus, result and memo. The text is split on ";"
 * and each part is read as key={value}.
 */
package com.prinodor.haowan.entity;

import android.text.TextUtils;

public class PayResult extends BaseVo {

	private String resultStatus;
	private String result;
	private String memo;

	/**
	 * Empty or null input leaves all three fields null. Each segment is matched by prefix, so a
	 * later segment with the same key overwrites an earlier one.
	 */
	public PayResult(String rawResult) {

		if (TextUtils.isEmpty(rawResult))
			return;

		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			}
			if (resultParam.startsWith("result")) {
				result = gatValue(resultParam, "result");
			}
			if (resultParam.startsWith("memo")) {
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	/**
	 * Returns the text between "key={" and the last "}" of the segment, e.g. "memo={ok}" gives
	 * "ok". If substring throws, the exception is swallowed and an empty string is returned.
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		String value = "";
		try {
			value = content.substring(content.indexOf(prefix) + prefix.length(),
					content.lastIndexOf("}"));
		} catch (Exception e) {

		}
		return value;
	}

	/**
	 * @return the resultStatus
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		// Writes the three values back in the same key={value} format, with null shown as "null".
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result
				+ "}";
	}
}
