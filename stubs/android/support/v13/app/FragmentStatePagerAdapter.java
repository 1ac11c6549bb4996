// Stand-in for support-v13's FragmentStatePagerAdapter (support-v13 is not served here): a
// PagerAdapter whose pages are android.app.Fragments, made anew by getItem each time the pager
// shows them and removed from the FragmentManager when it lets them go.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends FragmentPagerAdapter {

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        getTransaction().add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Support-v13 saves the page's instance state here for later re-creation; this stub drops
        // it.
        getTransaction().remove((Fragment) object);
    }
}
