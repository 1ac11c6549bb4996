/*
 * One tutorial page whose layout is chosen by its position, which must be set through setPos
 * before the view is built. Only position 3, the last of the four layouts, wires a button. Its
 * click is forwarded to the TutorialPagerCallback supplied by the adapter. clearImage removes the
 * drawable from the page's image view.
 */
package com.garvotra.fragment.tutorial;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.garvotra.R;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.fragment.base.callback.BaseFragmentCallback;
import com.garvotra.log.Logger;

public class TutorialPagerFragment
    extends BaseFragment {

    private static final int[] layoutIds = {
        R.layout.fragment_tutorial_pager0,
        R.layout.fragment_tutorial_pager1,
        R.layout.fragment_tutorial_pager2,
        R.layout.fragment_tutorial_pager3
    };

    private BaseFragmentCallback callback;

    private TutorialPagerCallback pagerCallback;

    /**
     * Defaults to 0, so a page never given setPos shows the first layout.
     */
    private int pos;

    @Override
    protected int getLayoutID() {
        Logger.d("getLayoutID ---- pos:" + this.pos);
        // Out-of-range positions fall back to the first layout. For example, pos 5 or -1 returns
        // layoutIds[0] instead of throwing.
        if (this.pos < 0 || this.pos >= layoutIds.length) {
            return layoutIds[0];
        }
        return layoutIds[this.pos];
    }

    @Override
    protected void initialize() {
        initLayout();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof BaseFragmentCallback) {
            this.callback = (BaseFragmentCallback) activity;
        }
        else {
            throw new ClassCastException("activity が BaseFragmentCallback を実装していません");
        }
    }

    private void initLayout() {
        initButton();
        initPagerImage();
    }

    private void initButton() {
        // Only the page at index 3 gets a listener. Its layout must contain tutorial_pager_button,
        // since the findViewById result is used without a null check.
        if (pos != 3) {
            return;
        }
        Logger.d("tutorial_pager_button ------- initButton");
        View button = this.rootView.findViewById(R.id.tutorial_pager_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click that arrives before setPagerCallback has been called is ignored.
                if (pagerCallback == null) {
                    return;
                }
                pagerCallback.onClickButton();
            }
        });
    }

    public void setPagerCallback(TutorialPagerCallback pagerCallback) {
        this.pagerCallback = pagerCallback;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    private void initPagerImage() {
    }

    protected void clearImage() {
        Logger.d("clearImage ---------- start ");
        ImageView imageView = (ImageView) rootView.findViewById(R.id.tutorial_pager_image);
        // Layouts without tutorial_pager_image are skipped.
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.destroyDrawingCache();
        }
        Logger.d("clearImage ---------- end ");
    }



    public interface TutorialPagerCallback {
        void onClickButton();
    }
}
