/*
 * Stand-in store back-end (see StoreServer): business requests (业务调用).
 */
package com.britevel.crv.mss.server;

class ServiceCallApi {

    static void register(final StoreServer s) {
    }
}
