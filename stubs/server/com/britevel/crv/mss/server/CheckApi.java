/*
 * Stand-in store back-end (see StoreServer): stocktaking.
 */
package com.britevel.crv.mss.server;

class CheckApi {

    static void register(final StoreServer s) {
    }
}
