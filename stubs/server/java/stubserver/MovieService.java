// Backend stand-in, domain: films, cinemas, schedules, seats, cities.
package stubserver;

final class MovieService {
    private MovieService() {
    }

    static void register(StubServer s) {
    }
}
