package com.sollario.mall.deduct;

import com.rensarix.maizuo.main.application.AppTestSupport;
import com.sollario.mall.deduct.card.DeductState;

import stubserver.StubServer;

/** What the deduct tests add to the shared start ({@link AppTestSupport}): no card chosen from an earlier test. */
final class DeductTestSupport {

    private DeductTestSupport() {
    }

    static StubServer startApp() {
        StubServer server = AppTestSupport.startApp();
        DeductState.getInstance().reset();
        DeductState.getInstance().setSelectedCode(null);
        return server;
    }
}
