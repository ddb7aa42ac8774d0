/* Part of the backend stand-in (see Backend): shop menus, carts, order confirmation, favourites and addresses (issue 10). */
package backend;

public class ShopApi {
    static void register(final Backend b) {
        final Store s = b.store;
    }
}
