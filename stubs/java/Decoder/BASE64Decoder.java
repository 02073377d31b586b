// Stand-in for the Android port of sun.misc.BASE64Decoder (package Decoder), over java.util.Base64:
// line breaks and other characters outside the alphabet are skipped, as the original does.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }
}
