/*
 * Builds one text item per map type and reports a tap, with the item's index, to the listener set
 * through setOnItemClickListener. With no listener a tap does nothing, and a tap never closes the
 * window by itself.
 */
package com.norrerix.tbituser.UI;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrerix.tbituser.R;

/**
 * The map-type menu: normal (0), satellite (1), traffic on/off (2).
 */
public class MapPopupWindow extends PopupWindow {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MapPopupWindow(Context context, int width, int height) {
        super(width, height);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int[] texts = {R.string.map_type_normal, R.string.map_type_satellite, R.string.map_type_traffic};
        for (int i = 0; i < texts.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(texts[i]);
            // The padding is in raw pixels, not dp.
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(v, position);
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
        // Being focusable lets the window receive key events such as Back.
        setFocusable(true);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }
}
