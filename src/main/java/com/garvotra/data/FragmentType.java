/*
 * Plain constants without fields. A stored ordinal is later turned back into a constant, so
 * reordering or removing entries would make a stored value name a different screen; add new
 * entries only at the end.
 */
package com.garvotra.data;

/**
 * Top-level screens that MainActivity shows in R.id.fragment_frame. ErrorFragment stores the
 * ordinal in its arguments.
 */
public enum FragmentType {
    SPLASH,
    TUTORIAL,
    REGISTER_OR_LOGIN,
    REGISTER_USER,
    CONFIRM_REGISTER_USER,
    LOGIN_USER,
    RESET_PASSWORD,
    CONTENT,
    ERROR,
    UUID_NO_VALUE_ERROR,
    UUID_PERMISSION_ONES_ERROR,
    UUID_PERMISSION_PERMANENT_ERROR,
    WRITE_DB_PERMISSION_ONES_ERROR,
    WRITE_DB_PERMISSION_PERMANENT_ERROR,
    FORCE_UPDATE,
    MAINTENANCE
}
