/* Part of the backend stand-in (see Backend): the mall, the me tab, wallet, ledgers, team and membership (issue 13). */
package backend;

public class WalletApi {
    static void register(final Backend b) {
        final Store s = b.store;
    }
}
