/*
 * Callback taking a goods row's holder, its position and its CinemaGoodInfo item.
 */
package com.rensarix.maizuo.main.listener;

import com.rensarix.maizuo.adapter.GoodsAdapter;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;

public interface AddCutListener {

    void onAddCut(GoodsAdapter.GoodsHolder holder, int position, CinemaGoodInfo goodInfo);

}
