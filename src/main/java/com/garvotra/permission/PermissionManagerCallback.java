package com.garvotra.permission;

public interface PermissionManagerCallback {
    void onApproved();
    /**
     * isUserSelect holds shouldShowRequestPermissionRationale for the denied permission.
     */
    void onDenied(boolean isUserSelect);
}
