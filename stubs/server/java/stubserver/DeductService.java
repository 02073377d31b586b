// Backend stand-in, domain: cards, coupons, red packets, help.
package stubserver;

final class DeductService {
    private DeductService() {
    }

    static void register(StubServer s) {
    }
}
