package com.garvotra.permission;

public interface PermissionManagerCallback {
    void onApproved();
    /**
     * canCallAgain holds shouldShowRequestPermissionRationale for the denied permission.
     */
    void onDenied(boolean canCallAgain);
}
