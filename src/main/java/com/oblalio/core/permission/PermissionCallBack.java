/*
 * Called when a permission request finishes; it carries no grant result.
 */
package com.oblalio.core.permission;

public interface PermissionCallBack {
    void onCallBack();
}
