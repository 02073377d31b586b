// Stand-in for the OneAPM BlueWare performance agent (com.blueware.agent.android.BlueWare). Nothing
// is sent: start logs the application token.
package com.blueware.agent.android;

import android.content.Context;
import android.util.Log;

public class BlueWare {

    private final String token;

    private BlueWare(String token) {
        this.token = token;
    }

    public static BlueWare withApplicationToken(String token) {
        return new BlueWare(token);
    }

    public void start(Context context) {
        Log.i("BlueWare", "started with token " + token);
    }
}
