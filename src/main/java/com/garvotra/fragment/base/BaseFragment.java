/*
 * Base fragment that inflates the subclass's layout into rootView and then calls initialize, so
 * subclasses can find their views through rootView.
 */
package com.garvotra.fragment.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the framework.
        rootView = inflater.inflate(getLayoutID(), container, false);
        initialize();
        return rootView;
    }

    protected abstract void initialize();
    protected abstract int getLayoutID();
}
