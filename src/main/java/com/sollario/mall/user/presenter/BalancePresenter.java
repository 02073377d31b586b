/*
 * Loads the user's balance and a paged list of balance records for a balance-detail view, and
 * dismisses the view's loading indicator only after the last outstanding load has finished.
 * loadBalance asks UserManager through a callback, while loadBalanceDetail posts a request through
 * RxHttpUtils and parses the reply into ApiResponse<RespBalanceDetial>. Both share loadingCount:
 * each load adds one before starting, and each of its outcomes shown here (reply, error or
 * exception while starting) calls onLoadComplete. When the count reaches its last request, the
 * model's and the presenter's disposables are cleared and the view is told to dismiss loading.
 */
package com.sollario.mall.user.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.user.callback.BalanceCallback;
import com.sollario.mall.user.contract.BalanceContract;
import com.sollario.mall.user.data.UserManager;
import com.sollario.mall.user.model.entity.request.ReqBalanceRecord;
import com.sollario.mall.user.model.entity.response.RespBalanceDetial;

import io.reactivex.disposables.CompositeDisposable;

public class BalancePresenter extends BasePresenter<BalanceContract.BalanceDetailView> {

  private Context         context            = null;
  /**
   * Supplies the balance value; its own disposables are cleared together with the presenter's when
   * the last pending load finishes.
   */
  UserManager balanceModel       = null;

  // number of requests still pending before the loading indicator may be dismissed
  private int             loadingCount       = 0;

  public BalancePresenter(Context context) {
    this.context = context;
    this.balanceModel = new UserManager();
    this.compositeDisposable = new CompositeDisposable();
  }

  public void loadBalance() {
    // Counted before the request starts, so a callback that arrives at once still finds this load
    // included in the count.
    loadingCount = loadingCount + 1;
    try {
      balanceModel.getBalance(new BalanceCallback() {
        @Override
        public void onBalance(int balance) {
          if (isViewAttached()) {
            getView().okBalanceInfo(balance);
          }
          // Runs even when the view is detached, so the pending count still drops and the
          // disposables are still cleared.
          onLoadComplete();
        }
      });
    } catch (Exception e) {
      Logger.error("BalanceDetailPresenter", "getBalaceValue  : " + e.getMessage());
      // An exception while starting the request counts as a finished load; otherwise the count
      // would never return to zero and the indicator would stay up.
      onLoadComplete();
    }
  }

  public void loadBalanceDetail(int pageNumber) {
    loadingCount = loadingCount + 1;
    ReqBalanceRecord req = new ReqBalanceRecord();
    req.setPageNumber(pageNumber);
    // Page size, sort key and sort type are fixed; only the page number comes from the caller.
    req.setPageSize(10);
    req.setSortKey(1);
    req.setSortType(0);
    try {
      compositeDisposable.add(
        RxHttpUtils.getInstance().postObject(req, "mall.asset.balance.record", new ResponseParser<ApiResponse<RespBalanceDetial>>() {
          @Override
          public ApiResponse<RespBalanceDetial> parse(String responseStr) throws Exception {
            return toResponse(responseStr);
          }
          public ApiResponse<RespBalanceDetial> toResponse(String responseStr) throws Exception {
            return HttpUtils.getInstance().getResponseOb(responseStr, RespBalanceDetial.class);
          }
        }).compose(RxSchedulers.<ApiResponse<RespBalanceDetial>>getIoMainFlowableTransformer()).subscribeWith(
          new io.reactivex.subscribers.ResourceSubscriber<ApiResponse<RespBalanceDetial>>() {

            @Override
            public void onNext(ApiResponse<RespBalanceDetial> o) {
              handleResponse(o);
            }

            public void handleResponse(ApiResponse<RespBalanceDetial> data) {
              if (isViewAttached()) {
                if (data != null){
                  // Only code "0" passes the data through; any other code, or a null response,
                  // hands null to the same view method, so the view handles failure there.
                  if ("0".equals(data.getCode())){
                    getView().okBalanceDetail(data.getData());
                  }else {
                    getView().okBalanceDetail(null);
                  }
                }else {
                  getView().okBalanceDetail(null);
                }
              }
              onLoadComplete();
            }

            // Transport or parse failures also report null detail and still count the load as
            // finished.
            @Override
            public void onError(Throwable e) {
              Logger.error("BalanceDetailPresenter", e.getMessage());
              if (isViewAttached()) {
                getView().okBalanceDetail(null);
              }
              onLoadComplete();
            }

            @Override
            public void onComplete() {

            }
          })
      );
    } catch (Exception e) {
      Logger.error("BalanceDetailPresenter", "getBalanceDetialInfo  : " + e.getMessage());
      onLoadComplete();
    }
  }

  /**
   * With two loads running the count is 2: the first completion sees 2 > 1 and lowers it to 1, and
   * the second sees 1, resets it to 0, clears disposables and dismisses loading. A stray extra
   * call at 0 takes the same reset branch.
   */
  private void onLoadComplete() {
    Logger.info("BalanceDetailPresenter", "LoadComplete  : " + loadingCount);
    if (loadingCount <= 1) {
      loadingCount = 0;
      if (balanceModel != null) {
        balanceModel.DisposableClear();
      }
      // Runs only at the last completion, so a subscription that is still running is not cleared
      // while another load is pending.
      DisposableClear();
      if (isViewAttached()) {
        getView().dismissLoading();
      }
    } else {
      loadingCount = loadingCount - 1;
    }
  }

}
