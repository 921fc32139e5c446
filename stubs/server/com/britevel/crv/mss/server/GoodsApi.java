/*
 * Stand-in store back-end (see StoreServer): goods query, labels and printing.
 */
package com.britevel.crv.mss.server;

class GoodsApi {

    static void register(final StoreServer s) {
    }
}
