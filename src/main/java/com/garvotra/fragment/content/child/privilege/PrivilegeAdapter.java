/*
 * Binds the privilege list rows. Each row keeps its views in a ViewHolder stored as the view tag
 * and sizes its content area once from the screen's aspect ratio. On every bind the row sets its
 * NEW mark, reloads its image with Picasso, and shows or hides the overlay frame. The overlay is
 * visible only for member division 2 while HomeDataHelper.isPremium is false.
 */
package com.garvotra.fragment.content.child.privilege;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.garvotra.R;
import com.garvotra.data.PrivilegeAdapterData;
import com.garvotra.helper.HomeDataHelper;

import java.util.List;

/**
 * 特典のAdapter
 */
public class PrivilegeAdapter extends ArrayAdapter<PrivilegeAdapterData> {
    private final int layoutID;
    private Context mContext;
    private Activity mActivity;

    public PrivilegeAdapter(Activity activity, int layoutID, List<PrivilegeAdapterData> list) {
        super(activity, layoutID, list);
        this.layoutID = layoutID;
        this.mActivity = activity;
        // The base context is used for Picasso; the activity is kept for reading the display size.
        this.mContext = activity.getBaseContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        PrivilegeAdapterData data;

        //Viewの構築
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(this.layoutID, null);
        }

        // A freshly inflated row has no tag, so each row view builds its holder and sizing once,
        // and later binds reuse it.
        if (convertView.getTag() == null) {
            viewHolder = this.initViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        data = getItem(position);

        // 各種レイアウトの調整とデータの設定
        updateLayout(data, viewHolder);

        return convertView;
    }

    // キャッシュ
    private class ViewHolder {
        /**
         * The overlay frame; it gets the same height as the image view.
         */
        FrameLayout contentView;
        ImageView contentImageView;
        ImageView newMarkLayoutView;
    }

    // 各種レイアウトの調整とデータの設定
    private void updateLayout(PrivilegeAdapterData privilegeData, final ViewHolder viewHolder) {
        // A value of 0 hides the mark. Otherwise the mark shows unless the item was browsed and
        // not modified since. For example, modified 200 against browse time 150 shows it, while
        // 150 against 150 hides it because the test is strictly greater.
        if (privilegeData.getIsShowNewMark() == 0) {
            viewHolder.newMarkLayoutView.setVisibility(View.INVISIBLE);
        }else {
            if (privilegeData.isAlreadyBrowse()) {
                if (privilegeData.getModified() > privilegeData.getDateForBrowseTimePast()) {
                    viewHolder.newMarkLayoutView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.newMarkLayoutView.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.newMarkLayoutView.setVisibility(View.VISIBLE);
            }
        }

        // 画像の設定
        Picasso.with(mContext).cancelRequest(viewHolder.contentImageView);
        viewHolder.contentImageView.setImageBitmap(null);
        viewHolder.contentImageView.destroyDrawingCache();

        // The image was cleared and its pending load cancelled above, so a recycled row with an
        // empty URL shows nothing rather than an earlier image.
        if(!privilegeData.getImageUrl().isEmpty()) {
            // fit() decodes to the ImageView's measured size, so the load waits until the view is
            // laid out; HIGH puts it ahead of normal-priority requests.
            Picasso.with(mContext)
                    .load(privilegeData.getImageUrl())
                    .fit()
                    .priority(Picasso.Priority.HIGH)
                    .into(viewHolder.contentImageView);
        }
        // 特典コンテンツの表示、非表示の設定
        if( privilegeData.getMemberDv() == 2) {
            //プレミア会員
            if(HomeDataHelper.isPremium()){
                //閲覧可能
                viewHolder.contentView.setVisibility(View.GONE);
            }else{
                //閲覧不可
                viewHolder.contentView.setVisibility(View.VISIBLE);
            }
        }else {
            //一般会員
            viewHolder.contentView.setVisibility(View.GONE);
        }
    }

    // ViewHolderの取得
    private ViewHolder initViewHolder(View convertView)
    {
        ViewHolder viewHolder = new ViewHolder();

        // 各種部品の初期化
        viewHolder.contentView = (FrameLayout) convertView.findViewById(R.id.privilege_list_content_layout);
        viewHolder.contentImageView = (ImageView)convertView.findViewById(R.id.privilege_list_content_image_view);
        viewHolder.newMarkLayoutView = (ImageView)convertView.findViewById(R.id.privilege_list_new_mark_image_view);
        // 各種レイアウトの設定
        RelativeLayout.LayoutParams layoutParams;
        // The height is 600 times the ratio over ten, capped at 600. A 1080×1920 portrait screen
        // gives a ratio of 16, so 960 becomes 600; a 1920×1080 landscape screen gives 9, so 540.
        int imageViewHeight = 600 * getContentImageViewHeightRatio() / 10;
        if (imageViewHeight >= 600) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 600);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageViewHeight);
        }
        // One LayoutParams instance is set on both views, giving each MATCH_PARENT width and the
        // same height.
        viewHolder.contentView.setLayoutParams(layoutParams);
        viewHolder.contentImageView.setLayoutParams(layoutParams);

        return viewHolder;
    }

    private int getContentImageViewHeightRatio() {
        // The getMetrics size is the fallback; the full display size below replaces it when the
        // platform provides one.
        Display display = this.mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int widthPixels = outMetrics.widthPixels;
        int heightPixels = outMetrics.heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // API 14 以上17未満では実解像度をリフレクションで取得
                widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                heightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        }

        // From API 17, getRealSize gives the full display size, also called by reflection; a
        // failure keeps the earlier values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                widthPixels = realSize.x;
                heightPixels = realSize.y;
            } catch (Exception ignored) {

            }
        }

        // Returns the height term of the reduced width:height ratio. Both operands are int, so the
        // division is already whole and floor changes nothing. For example, 720×1280 has gcd 80,
        // so the result is 16.
        return (int) Math.floor(heightPixels / gcd(widthPixels, heightPixels));
    }

    /**
     * Euclid's algorithm: 1080 and 1920 step through (1920,1080), (1080,840), (840,240), (240,120)
     * and (120,0), returning 120. abs covers negative input.
     */
    private int gcd(int a, int b) {
        while (b != 0) {
            int t = a;
            a = b;
            b = t % b;
        }
        return Math.abs(a);
    }

}
