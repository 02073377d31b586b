// Stand-in for the Android port of sun.misc.BASE64Encoder (package Decoder), over java.util.Base64:
// standard alphabet, lines of 76 characters broken by "\n", as the original writes them.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(data);
    }
}
