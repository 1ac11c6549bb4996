/*
 * Hosts the tutorial pager. On initialize it connects a ViewPager to a TutorialPagerAdapter built
 * on the child fragment manager. When the adapter reports that the tutorial is finished, it clears
 * the cached pages and asks the hosting activity, through BaseFragmentCallback, to switch to
 * REGISTER_OR_LOGIN.
 */
package com.garvotra.fragment.tutorial;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.garvotra.R;
import com.garvotra.data.FragmentType;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.fragment.base.callback.BaseFragmentCallback;

public class TutorialFragment
    extends BaseFragment {

    private TutorialPagerAdapter adapter;

    private BaseFragmentCallback callback;



    @Override
    protected void initialize() {
        initLayout();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_tutorial;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity must implement BaseFragmentCallback, or attaching fails with
        // ClassCastException. This guarantees callback is set before the completion handler can
        // use it.
        if (activity instanceof BaseFragmentCallback) {
            this.callback = (BaseFragmentCallback) activity;
        }
        else {
            throw new ClassCastException("activity が BaseFragmentCallback を実装していません");
        }
    }


    private void initLayout() {
        initViewPager();
    }

    private void initViewPager() {
        // The child fragment manager keeps the page fragments nested inside this fragment.
        // initViewPager reads rootView, so the layout view must already exist when initialize
        // runs.
        FragmentManager fragmentManager = getChildFragmentManager();
        ViewPager viewPager = (ViewPager) this.rootView.findViewById(R.id.tutorial_pager);
        adapter = new TutorialPagerAdapter(fragmentManager, new TutorialPagerAdapter.TutorialPagerAdapterCallback() {
            @Override
            public void onCompleteShownTutorialView() {
                // The anonymous callback reads the adapter field rather than a local. The field is
                // already assigned here, because the callback only fires on a page button click
                // after setAdapter.
                adapter.clearFragment();
                callback.onRequestChangeFragment(FragmentType.REGISTER_OR_LOGIN);
            }
        });
        viewPager.setAdapter(adapter);
    }

}
