/*
 * Stand-in store back-end (see StoreServer): stock query, storage and shelf life.
 */
package com.britevel.crv.mss.server;

class StockApi {

    static void register(final StoreServer s) {
    }
}
