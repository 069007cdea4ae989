// Stand-in for the outside Base64Coder library (the real library is not available here).
package codec;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Base64 over java.util.Base64; decode accepts PEM text (armour lines and line breaks are dropped). */
public class Base64Coder {

    public byte[] decode(String s) {
        String body = s.replaceAll("-----[^-]*-----", "").replaceAll("\\s", "");
        return Base64.getDecoder().decode(body);
    }

    public String encode(byte[] data) {
        return new String(Base64.getEncoder().encode(data), StandardCharsets.US_ASCII);
    }
}
