/*
 * Stand-in store back-end (see StoreServer): moves, shelf on/off and RPP.
 */
package com.britevel.crv.mss.server;

class MoveApi {

    static void register(final StoreServer s) {
    }
}
