package com.rensarix.maizuo.server.api2;

import android.content.Context;

//OLD1SHELL
public class CityService extends BaseService {

    public CityService(Context context) {
        super(context);
    }
}
