/*
 * Supplies exactly TUTORIAL_PAGE_MAX pages of TutorialPagerFragment, creating each on first
 * request and caching it by position. Each page gets its index and a click handler that clears its
 * own image and then notifies the owner's TutorialPagerAdapterCallback. The owner can then call
 * clearFragment to release every cached page.
 */
package com.garvotra.fragment.tutorial;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.garvotra.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TutorialPagerAdapter
    extends FragmentPagerAdapter {

    public static final int TUTORIAL_PAGE_MAX = 4;

    private TutorialPagerAdapterCallback callback;

    private Map<Integer, TutorialPagerFragment> fragmentMap;

    public TutorialPagerAdapter(FragmentManager fm, TutorialPagerAdapterCallback callback) {
        super(fm);

        this.callback = callback;
        fragmentMap = new HashMap<>();
    }

    @Override
    public Fragment getItem(final int position) {
        Logger.d("getItem -------- position:" + position);
        // FragmentPagerAdapter only calls getItem for positions it holds no fragment for. The map
        // still returns the same instance if a position is asked for again, until clearFragment
        // empties it.
        TutorialPagerFragment fragment = fragmentMap.get(position);
        if (fragment == null) {
            fragment = new TutorialPagerFragment();
            fragment.setPos(position);
            // A final copy is needed because fragment is reassigned above, so the anonymous class
            // cannot capture it directly.
            final TutorialPagerFragment tmpFragment = fragment;
            fragment.setPagerCallback(new TutorialPagerFragment.TutorialPagerCallback() {
                @Override
                public void onClickButton() {
                    tmpFragment.clearImage();
                    callback.onCompleteShownTutorialView();
                }
            });
            fragmentMap.put(position, fragment);
        }
        return fragment;
    }

    protected void clearFragment() {
        if (fragmentMap != null) {
            Set<Integer> keys = fragmentMap.keySet();

            for (Integer key : keys) {
                // Every cached page has its image cleared before the map is emptied. After that,
                // getItem builds fresh pages.
                fragmentMap.get(key).clearImage();
            }
            fragmentMap.clear();
        }
        System.gc();
    }

    @Override
    public int getCount() {
        return TUTORIAL_PAGE_MAX;
    }

    public interface TutorialPagerAdapterCallback {
        void onCompleteShownTutorialView();
    }
}
