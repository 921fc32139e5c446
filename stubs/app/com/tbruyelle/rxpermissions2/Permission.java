/*
 * Replacement for com.tbruyelle.rxpermissions2.Permission (the library is not served by the
 * registries here): the result of one permission request, with the fields LoginActivity reads.
 */
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
