// Device stand-in for the native key library libconfig, which EnKeyUtils
// (com.rensarix.baselibrary.base.encryption) loads and asks for the RSA public key that encrypts card
// numbers, passwords and coupon ids. The library is a part of the device and not in the tree; under
// the host (Robolectric, registered for every run in robolectric.properties) it hands over the public
// half of the key pair that the stand-in server makes for the run, which decrypts with its private half.
package stubdevice;

import com.rensarix.baselibrary.base.encryption.EnKeyUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubserver.DeductService;

@Implements(EnKeyUtils.class)
public class ShadowEnKeyUtils {

    /** No native library to load on the host. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String getMallRsaPub() {
        return DeductService.publicKey();
    }
}
