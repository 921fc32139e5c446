/*
 * Stand-in store back-end (see StoreServer): shipping (出货).
 */
package com.britevel.crv.mss.server;

class DeliveryApi {

    static void register(final StoreServer s) {
    }
}
