/*
 * Binds each History entry to a list row. The visit time is parsed from the pattern yyyy-MM-dd
 * HH:mm:ss and shown as yyyy.M.d, so month and day have no leading zeros. The entry's text goes
 * into the view with the time id.
 */
package com.garvotra.fragment.content.child.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotra.R;
import com.garvotra.connect.model.History;
import com.garvotra.helper.CalenderHelper;

import java.util.Calendar;
import java.util.List;

/**
 * 履歴のAdapter
 */
public class HistoryAdapter extends ArrayAdapter<History> {

    private int layoutID;

    public HistoryAdapter(Context context, int layoutID, List<History> list) {
        super(context, layoutID, list);
        this.layoutID = layoutID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //Viewの構築
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are inflated once and reused through convertView; with a null parent, the
            // layout root's own layout parameters aren't resolved against the list.
            convertView = inflater.inflate(this.layoutID, null);
        }

        // 履歴取得
        History item = getItem(position);

        // 時間データ取得
        Calendar calendar = CalenderHelper.getCalendar(item.getVisitedAt(), "yyyy-MM-dd HH:mm:ss");

        // テキスト取得
        String text = item.getText();

        // No holder is cached, so both views are looked up on every bind.
        TextView dateText = (TextView) convertView.findViewById(R.id.history_date_text_view);
        dateText.setText(CalenderHelper.getDateString(calendar ,"yyyy.M.d"));
        // The view named for time receives the entry's text, not a time value.
        TextView timeText = (TextView) convertView.findViewById(R.id.history_time_text_view);
        timeText.setText(text);

        return convertView;
    }
}
