package com.dravador.ymcity.pay;

/**
 * 支付宝支付结果：解析 resultStatus={..};memo={..};result={..} 形式的结果字符串。
 * A part that is missing stays null. A value runs to the '}' that ends the string or is followed
 * by ";name={", so it may itself contain ';' and braces.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
		memo = getValue(rawResult, "memo");
	}

	/**
	 * The text between "name={" (at the start or after ';') and its closing '}', or null.
	 */
	private static String getValue(String raw, String name) {
		String prefix = name + "={";
		int start = -1;
		int from = 0;
		while (from <= raw.length()) {
			int i = raw.indexOf(prefix, from);
			if (i < 0) {
				return null;
			}
			if (i == 0 || raw.charAt(i - 1) == ';') {
				start = i + prefix.length();
				break;
			}
			from = i + 1;
		}
		for (int end = raw.indexOf('}', start); end >= 0; end = raw.indexOf('}', end + 1)) {
			if (end == raw.length() - 1 || startsPart(raw, end + 1)) {
				return raw.substring(start, end);
			}
		}
		return null;
	}

	/**
	 * Whether ";name={" begins at index i.
	 */
	private static boolean startsPart(String raw, int i) {
		if (raw.charAt(i) != ';') {
			return false;
		}
		int j = i + 1;
		while (j < raw.length() && Character.isLetterOrDigit(raw.charAt(j))) {
			j++;
		}
		return j > i + 1 && raw.startsWith("={", j);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
