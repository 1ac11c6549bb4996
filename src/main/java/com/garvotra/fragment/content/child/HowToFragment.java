/*
 * Content child screen that supplies only its how-to layout resource and does no setup of its own.
 */
package com.garvotra.fragment.content.child;

import com.garvotra.R;
import com.garvotra.fragment.base.BaseFragment;

public class HowToFragment extends BaseFragment {

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_how_to;
    }

    @Override
    protected void initialize() {
        
    }
}
