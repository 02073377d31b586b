package com.rensarix.maizuo.server.api2;

import android.content.Context;

//OLD1SHELL
public class CinemaService extends BaseService {

    public CinemaService(Context context) {
        super(context);
    }
}
