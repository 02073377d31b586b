package com.sollario.mall.base.banner.model;

/**
 * A single banner (pay-result banners, the film float banner): the same picture and tap action as
 * a CommonBanner.
 */
public class SimpleBanner extends CommonBanner {
}
