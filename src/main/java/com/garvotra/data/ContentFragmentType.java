/*
 * Plain constants without fields, one for each screen the content area can show, from home through
 * the settings and password pages to a generic web page.
 */
package com.garvotra.data;

/**
 * Screens shown inside ContentFragment, either as a child fragment or as a page in its WebView.
 */
public enum ContentFragmentType {
    HOME,
    CERTIFICATE,
    HISTORY,
    TICKET,
    PRIVILEGE,
    SHOP_NEWS,
    BUILDING_INFO,
    HOW_TO,
    CINEMA,
    INFORMATION,
    Q_AND_A,
    AGREEMENT,
    PRIVACY,
    CONTACT,
    PUSH_SETTING,
    USER_SETTING,
    MAIL_REGISTER,
    CHANGE_MAIL,
    CHANGE_PASS,
    RESET_PASS,
    ETC_WEB_VIEW
}
