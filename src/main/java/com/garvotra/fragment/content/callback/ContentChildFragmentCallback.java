/*
 * Contract a host activity implements so content child fragments can query and switch fragments,
 * or open web views.
 */
package com.garvotra.fragment.content.callback;

import com.garvotra.data.ContentFragmentType;

public interface ContentChildFragmentCallback {
    ContentFragmentType getBeforeFragmentType();
    void onChangeContentChildFragment(ContentFragmentType type);
    void onShowEtcWebView(String url);
}
