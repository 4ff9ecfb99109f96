// Part of the stand-in for the app's backend (which can't be had here): reads a multipart/form-data body (the app's MultipartEntity uploads) into its text fields and files.
package standin;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    private Multipart() {
    }

    static void parse(String contentType, byte[] raw, JSONObject fields, Map<String, byte[]> files, Map<String, String> fileNames) throws Exception {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return;
        byte[] delimiter = ("--" + b.group(1)).getBytes("ISO-8859-1");
        int at = indexOf(raw, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start = skipLineEnd(raw, start);
            int next = indexOf(raw, delimiter, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && raw[end - 2] == '\r' && raw[end - 1] == '\n') end -= 2;
            else if (end >= 1 && raw[end - 1] == '\n') end -= 1;
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            int bodyStart = headersEnd + 4;
            if (headersEnd < 0 || headersEnd > end) {
                headersEnd = indexOf(raw, "\n\n".getBytes("ISO-8859-1"), start);
                bodyStart = headersEnd + 2;
            }
            if (headersEnd >= 0 && headersEnd <= end) {
                String headers = new String(raw, start, headersEnd - start, "UTF-8");
                byte[] content = Arrays.copyOfRange(raw, bodyStart, Math.max(bodyStart, end));
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (name != null) {
                    if (fileName != null || headers.toLowerCase(Locale.ROOT).contains("content-type: application/octet-stream")) {
                        files.put(name, content);
                        fileNames.put(name, fileName == null ? "" : fileName);
                    } else {
                        BackendStandIn.put(fields, name, new String(content, "UTF-8"));
                    }
                }
            }
            at = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int skipLineEnd(byte[] raw, int i) {
        if (i < raw.length && raw[i] == '\r') i++;
        if (i < raw.length && raw[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
