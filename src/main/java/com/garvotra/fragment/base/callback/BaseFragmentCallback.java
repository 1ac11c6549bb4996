/*
 * Callback through which a fragment asks to change to the given FragmentType.
 */
package com.garvotra.fragment.base.callback;

import com.garvotra.data.FragmentType;

public interface BaseFragmentCallback {
    void onRequestChangeFragment(FragmentType fragmentType);
}
