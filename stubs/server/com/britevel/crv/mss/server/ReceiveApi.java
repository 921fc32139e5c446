/*
 * Stand-in store back-end (see StoreServer): receiving.
 */
package com.britevel.crv.mss.server;

class ReceiveApi {

    static void register(final StoreServer s) {
    }
}
