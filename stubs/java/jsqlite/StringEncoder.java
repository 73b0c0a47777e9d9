// Stand-in for the jsqlite.StringEncoder the code imports (javasqlite, not served). The code calls
// encode(Map<String, String>) to turn form parameters into one string before encrypting it: the
// pairs become "name=value" joined by '&', each part URL-encoded as UTF-8, in the map's order.
package jsqlite;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class StringEncoder {

    private StringEncoder() {
    }

    public static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
