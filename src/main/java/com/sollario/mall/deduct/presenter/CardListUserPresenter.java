/*
 * Loads one page of the user's cards, filtered by a validity status, by delegating to CardUtils
 * and relaying the result to a CardLoadView. The presenter sends no request itself. The CardUtils
 * instance performs it, which is why unSubScribe also releases that instance.
 */
package com.sollario.mall.deduct.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.deduct.card.CardUtils;
import com.sollario.mall.deduct.contract.CardLoadContract;
import com.sollario.mall.deduct.model.enity.response.CardItem;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * @desc 用户卡列表
 */

public class CardListUserPresenter extends BasePresenter<CardLoadContract.CardLoadView> {
    /**
     * Set once in the constructor and used by every fetchCardList call.
     */
    private CardUtils cardRepository;

    public CardListUserPresenter(Context context) {
        this.compositeDisposable= new CompositeDisposable();
        this.cardRepository = new CardUtils();
    }

    /**
     * @desc 用户卡列表查询
     */
    public void fetchCardList(int pageSize, int pageNum, int validStatus) {
        Logger.error("CardListUserPresenter", "fetchCardList");
        cardRepository.fetchCardList(pageSize, pageNum, validStatus, new CardUtils.CardListCallback() {
            @Override
            public void onSuccess(List<CardItem> cardItems) {
                if (isViewAttached()) {
                    getView().okCardLoad(cardItems);
                }
            }
            @Override
            public void onError(String errNo, String errMsg) {
                if (isViewAttached()) {
                    // When StringUtils reports errMsg as empty, the fixed retry text replaces it.
                    // errNo is passed through unchanged either way.
                    if(!StringUtils.isEmpty(errMsg)) {
                        getView().failCardLoad(errNo, errMsg);
                    }else {
                        getView().failCardLoad(errNo, "系统异常，请重试");
                    }
                }
            }
        });
    }

    @Override
    public void unSubScribe() {
        super.unSubScribe();
        if(cardRepository != null) {
            cardRepository.unSubScribe();
        }
    }
}
