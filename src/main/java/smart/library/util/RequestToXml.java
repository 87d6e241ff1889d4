/*
 * Builds a flat XML string: the builder starts with the opening root tag, addValue appends one
 * escaped element per call, and makeXml appends the closing tag and returns the same builder, so
 * each further makeXml call appends another closing tag.
 */
package smart.library.util;

public class RequestToXml {

	private String key;
	private String value;

	private StringBuilder result = new StringBuilder("<lgedmRoot>");

	public String getKey() {
		return key;
	}

	public void setKey(String keyStr) {
		key = keyStr;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String valueStr) {
		value = valueStr;
	}

	public StringBuilder getResult() {
		return result;
	}

	public void setResult(StringBuilder resultSb) {
		result = resultSb;
	}

	public StringBuilder makeXml() {
		return result.append("</lgedmRoot>");
	}

	public void addValue(String keyStr, String valueStr) {
		String safeKey = escapeXml(keyStr);
		result.append("<" + safeKey + ">" + escapeXml(valueStr) + "</" + safeKey + ">");
	}

	/**
	 * The ampersand is replaced first, so the entities added for the other characters are not
	 * escaped twice; a null input comes back as null and is appended as the text "null".
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
