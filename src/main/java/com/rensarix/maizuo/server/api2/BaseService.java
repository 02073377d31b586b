package com.rensarix.maizuo.server.api2;

import android.content.Context;

import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.cache.DbHelper;

/**
 * Base of the api2 facades: the server calls go through ServerDbImpl, the local cache is the app's
 * database (DbHelper).
 */
public class BaseService {

    protected Context context;
    private ServerDbImpl serverDao;

    public BaseService() {
    }

    public BaseService(Context context) {
        this.context = context;
    }

    protected ServerDbImpl getServerDao() {
        if (serverDao == null) {
            serverDao = new ServerDbImpl();
        }
        return serverDao;
    }

    protected DbHelper getCityCache() {
        return DbHelper.getInstance(context);
    }
}
