package com.rensarix.maizuo.server.api2;

import android.content.Context;

//OLD1SHELL
public class BannerService extends BaseService {

    public BannerService(Context context) {
        super(context);
    }
}
