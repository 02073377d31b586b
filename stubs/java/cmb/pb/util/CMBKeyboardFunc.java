// Stand-in for the China Merchants Bank secure keyboard (cmb.pb.util.CMBKeyboardFunc). There is no
// secure keyboard here: no URL is taken over, so the WebView loads every page itself.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
