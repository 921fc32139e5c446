/*
 * Stand-in store back-end (see StoreServer): stock sorting inside the store (库内整理) and moves in
 * and out of the back store (出入小库).
 */
package com.britevel.crv.mss.server;

class InnerMoveApi {

    static void register(final StoreServer s) {
    }
}
