/* Part of the backend stand-in (see Backend): errands and same-city services (issue 12). */
package backend;

public class ErrandApi {
    static void register(final Backend b) {
        final Store s = b.store;
    }
}
