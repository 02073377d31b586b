package com.sollario.mall.base.utils.helpers;

import io.reactivex.c_2;
import io.reactivex.g_2;
import io.reactivex.l;

/**
 * Description: 统一封装线程切换
 */

public final class RxSchedulers {

    /**
     * This instance holds no state, so one object is shared across all element types.
     */
    public static final l ioMainTransformer = new l() {
        @Override
        public io.reactivex.k a(io.reactivex.j upstream) {
            return upstream.b(io.reactivex.g.a.a()).c(io.reactivex.g.a.a()).a(io.reactivex.a.b.a.a());
        }
    };

    /**
     * io转主线程
     **/
    public static <T> l<T, T> getIoMainTransformer() {
        // The unchecked cast works for any T, because the transformer stores nothing typed.
        return (l<T, T>) ioMainTransformer;
    }

    /**
     * io转主线程
     **/
    public static <T> g_2<T, T> getIoMainFlowableTransformer() {
        return new g_2<T, T>() {
            @Override
            public org.a.a<T> a(c_2<T> upstream) {
                return upstream.b(io.reactivex.g.a.a()).c(io.reactivex.g.a.a()).a(io.reactivex.a.b.a.a());
            }
        };
    }


}
