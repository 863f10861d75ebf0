/*
 * Shows a list of area code strings, one row per string, through ItemAdapter's holder pattern.
 * Tapping a row passes its string to the listener set with setItemListener. The divider line is
 * hidden only on the last row.
 */
package com.minozo.overseas.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class AreaCodeAdapter extends ItemAdapter<String, AreaCodeAdapter.AreaCodeHolder> {

    public AreaCodeAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    public AreaCodeHolder createHolder(View holder) {
        return new AreaCodeHolder(holder);
    }

    @Override
    public int getLayoutRes() {
        return getLayoutId("yl_overseas_window_area_code_item");
    }

    @Override
    public void bindView(String areaCode, AreaCodeHolder holder) {
        holder.areaCodeText.setText(areaCode);
        // The else branch is needed because row views are reused, and a reused view keeps the
        // visibility it had for its earlier row.
        if (holder.position == getCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setItemListener must be called before any row is tapped, because the listener is
                // read when the click happens and is not checked for null.
                listener.onSuccess(areaCode);
            }
        });
    }

    /**
     * Looks up the row's views once, when the row is first inflated, and is then reused for every
     * position that view shows.
     */
    class AreaCodeHolder extends ViewHolder {
        private final View root;
        private final TextView areaCodeText;
        private final View line;

        public AreaCodeHolder(View holder) {
            root = holder.findViewById(getId("ylhd_area_code_layout"));
            areaCodeText = holder.findViewById(getId("ylhd_area_code"));
            line = holder.findViewById(getId("ylhd_area_code_line"));
        }
    }
}
