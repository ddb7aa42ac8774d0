/* Part of the backend stand-in (see Backend): home, places, search and check-in (issue 9). */
package backend;

public class HomeApi {
    static void register(final Backend b) {
        final Store s = b.store;
    }
}
