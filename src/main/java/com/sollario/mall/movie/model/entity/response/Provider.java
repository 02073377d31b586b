package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * 场次详情里的供应方（页面不读其字段）。
 */
public class Provider implements Serializable {
}
