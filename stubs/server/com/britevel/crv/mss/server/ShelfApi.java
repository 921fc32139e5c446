/*
 * Stand-in store back-end (see StoreServer): shelf-face (排面) work.
 */
package com.britevel.crv.mss.server;

class ShelfApi {

    static void register(final StoreServer s) {
    }
}
