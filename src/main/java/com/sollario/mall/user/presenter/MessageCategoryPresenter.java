/*
 * Loads the list of message categories and marks all messages of one category as read.
 * loadMessageCategories sends a GET whose reply is parsed as a list. Codes "0" and "6003" show
 * that list, and every other outcome shows one fixed error text. markMessagesRead posts the
 * category type as JSON, and only a code "0" reply with an attached view leads to msgRead. Both go
 * through RxHttpUtils, RxSchedulers and ErrorObserver and keep their subscriptions in
 * compositeDisposable, which neither method clears.
 */
package com.sollario.mall.user.presenter;

import com.google.gson.reflect.TypeToken;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.user.contract.MessageCategoryContract;
import com.sollario.mall.user.model.entity.response.MessageCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

public class MessageCategoryPresenter extends BasePresenter<MessageCategoryContract.MessageCategoryView> {

  public MessageCategoryPresenter() {
    this.compositeDisposable = new CompositeDisposable();
  }

  //加载消息分类
  public void loadMessageCategories() {
    // GET with an empty body.
    compositeDisposable.add(RxHttpUtils.getInstance().getRequest("", "mall.msg.type-list", new ResponseParser<ApiResponse<MessageCategory>>() {
      @Override
      public ApiResponse<MessageCategory> parse(String responseStr) throws Exception {
        return toResponse(responseStr);
      }

      public ApiResponse<MessageCategory> toResponse(String responseStr) throws Exception {
        // Both the element class and the List TypeToken are passed so that a JSON array can be
        // read; the categories are then read with getList rather than getData.
        return HttpUtils.getInstance().getResponseListOb(responseStr, MessageCategory.class, new
          TypeToken<List<MessageCategory>>() {
        }.getType());
      }
    }).compose(RxSchedulers.<ApiResponse<MessageCategory>>getIoMainFlowableTransformer())
      .subscribeWith(new ErrorObserver<ApiResponse<MessageCategory>>() {
        @Override
        public void onNext(ApiResponse<MessageCategory> o) {
          handleResponse(o);
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onRawError(Throwable e) {
          if (isViewAttached()) {
            // A thrown failure, a server error code and an unexpected reply all show the same
            // error text, so the view cannot tell them apart.
            getView().showErrorView("网络异常，请检查网络或重新加载");
          }
        }

        @Override
        public void onCodeError(String code, String msg) {
          if (isViewAttached()) {
            getView().showErrorView("网络异常，请检查网络或重新加载");
          }
        }

        public void handleResponse(ApiResponse<MessageCategory> data) {
          if (isViewAttached()) {
            if (data != null) {
              // "6003" is accepted as well as "0", and in both cases the view gets whatever
              // getList returns.
              if ("0".equals(data.getCode()) || "6003".equals(data.getCode())) {
                getView().showMessageCategory(data.getList());
              } else {
                getView().showErrorView("网络异常，请检查网络或重新加载");
              }
            } else {
              getView().showErrorView("网络异常，请检查网络或重新加载");
            }
          }
        }
      }));
  }


  //更新当前列表已读状态
  public void markMessagesRead(final int type) {
    try {
      Map<String, Object> hashMap = new HashMap<>();
      // The type goes into a one-entry map that is serialized as the body; for example, type 2 is
      // sent as {"type":2}.
      hashMap.put("type", type);
      String reqStr = GsonUtils.toJson(hashMap);
      compositeDisposable.add(RxHttpUtils.getInstance().postJson(reqStr, "mall.msg.batch-read", new ResponseParser<ApiResponse<Object>>() {
        @Override
        public ApiResponse<Object> parse(String responseStr) throws Exception {
          return toResponse(responseStr);
        }

        public ApiResponse<Object> toResponse(String responseStr) throws Exception {
          return HttpUtils.getInstance().getResponseOb(responseStr, Object.class);
        }
      }).compose(RxSchedulers.<ApiResponse<Object>>getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver<ApiResponse<Object>>() {
        @Override
        public void onNext(ApiResponse<Object> o) {
          handleResponse(o);
        }

        @Override
        public void onComplete() {
        }

        // Failures are dropped: the view gets no callback and keeps its current read state.
        @Override
        public void onRawError(Throwable e) {

        }

        @Override
        public void onCodeError(String code, String msg) {

        }

        public void handleResponse(ApiResponse<Object> data) {
          if (isViewAttached()) {
            // Only a reply with code "0" tells the view to mark the category as read, and type is
            // final so this observer can pass it back.
            if (data != null && "0".equals(data.getCode())) {
              getView().msgRead(type);
            }
          }
        }
      }));
    } catch (Exception e) {
      // An exception while starting is only printed, and the view is not told.
      e.printStackTrace();
    }
  }
}
