/* Part of the backend stand-in (see Backend): orders after purchase: states, actions, reviews, complaints, refunds (issue 11). */
package backend;

public class OrderApi {
    static void register(final Backend b) {
        final Store s = b.store;
    }
}
