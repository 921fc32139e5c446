/*
 * Stand-in store back-end (see StoreServer): sorting (分货) and fresh clearance.
 */
package com.britevel.crv.mss.server;

class SortApi {

    static void register(final StoreServer s) {
    }
}
