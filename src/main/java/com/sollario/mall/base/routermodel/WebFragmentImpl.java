/*
 * Empty subclass of MallBaseFragment that adds no behaviour of its own.
 */
package com.sollario.mall.base.routermodel;

import com.sollario.mall.base.MallBaseFragment;

public class WebFragmentImpl extends MallBaseFragment {
}
