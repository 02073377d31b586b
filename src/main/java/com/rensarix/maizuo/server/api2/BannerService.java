package com.rensarix.maizuo.server.api2;

import android.content.Context;

import com.rensarix.maizuo.ob.responseOb.BannerInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;

/**
 * Banner 列表
 */
public class BannerService extends BaseService {

    public BannerService(Context context) {
        super(context);
    }

    /**
     * @param cityId  城市
     * @param agentId 设备或渠道标识
     * @param version 客户端版本
     * @param type    banner 位置类型
     */
    public ResponseEntity<BannerInfo> getBannerList(String cityId, String agentId, String version, String type) {
        return getServerDao().getBanner(cityId, agentId, version, type);
    }
}
