package com.sollario.mall.movie.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.movie.model.entity.response.OrderId;
import com.sollario.mall.movie.model.entity.response.ScheduleDetailResp;
import com.sollario.mall.movie.model.entity.response.SeatData;

public interface OrderContract
{
    /**
     * View for seat selection and ordering: the seat map, schedule detail, locking and cancelling
     * seats, recovering a pending order and re-login. Errors arrive only as a message string.
     */
    interface SeatView extends MvpView
    {
        /**
         * 显示错误
         * @param errorInfo 错误信息
         */
        void showError(String errorInfo);

        /**
         * 显示座位图
         * @param seatList 座位列表
         */
        void okSeatList(SeatData seatList);

        /**
         * 显示放映计划详情
         * @param scheduleDetail
         */
        void okScheduleDetail(ScheduleDetailResp scheduleDetail);

        /**
         * 锁座成功
         * @param orderId
         */
        void okLockSeat(OrderId orderId);

        /**
         * 取消锁座成功
         * @param errorInfo
         */
        void okCancelPreOrder(String errorInfo);

        /**
         * 重新登录
         */
        void loginAgain();

        /**
         * 恢复挂起的生单请求
         * @param orderId
         */
        void okCheckWaitPay(OrderId orderId);
    }
}
