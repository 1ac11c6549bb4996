/*
 * Supplies one BannerPagerFragment per entry of the banner list, packing that banner's position,
 * id, image URL and link URL into the fragment's arguments through FragmentArgumentHelper. As a
 * FragmentStatePagerAdapter, it lets pages be destroyed and recreated, and each page reads its
 * data back from those arguments.
 */
package com.garvotra.fragment.content.child.banner;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.garvotra.connect.model.Banner;
import com.garvotra.helper.FragmentArgumentHelper;

import java.util.List;

/**
 * バナー用のPagerAdapter
 */
public class BannerPagerAdapter extends FragmentStatePagerAdapter {

    // バナーリスト
    private List<Banner> bannerList;

    /**
     * コンストラクタ
     *
     * @param fm         FragmentManager
     * @param bannerList バナーリスト
     */
    public BannerPagerAdapter(FragmentManager fm, List<Banner> bannerList) {
        super(fm);
        // The list is held by reference, so getCount and getItem see any later change made to it.
        this.bannerList = bannerList;
    }

    @Override
    public Fragment getItem(int position) {
        BannerPagerFragment fragment = new BannerPagerFragment();
        fragment.setArguments(FragmentArgumentHelper.makeBannerFragmentArguments(
                position,
                bannerList.get(position).getId(),
                bannerList.get(position).getImageUrl(),
                bannerList.get(position).getLinkUrl()
        ));
        return fragment;
    }

    @Override
    public int getCount() {
        return bannerList.size();
    }
}
