/* Server stand-in: reads a multipart/form-data body into the request's parameters (a file part as its file name, and its
 * bytes, one ISO-8859-1 char each, as the parameter's name + ".content"). */
package server;

import java.nio.charset.StandardCharsets;
import java.util.Map;

class Multipart {
	static void parse(byte[] body, String type, Map<String, String> into) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			boolean isFile = file.find();
			if (isFile) {
				into.put(name.group(1) + ".content", value);
			}
			into.put(name.group(1), isFile ? file.group(1)
					: new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}
}
