/*
 * Builds a title, a single-choice list of datas and an OK button in code, and holds them in a
 * full-width PopupWindow. The selection lives in the ListView's checked position, so setSelectItem
 * and getSelectItem read and write that position directly. The OK listener is wrapped so that the
 * window closes after it runs. show(true) places the window at the bottom of the parent view's
 * window, and show(false) dismisses it.
 */
package com.norrerix.tbituser.UI.singledialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A pop-up single choice shown at the bottom of its parent view, with a title and an OK button.
 */
public class SingleChoicePopWindow {
    private final PopupWindow popupWindow;
    private final View parent;
    private final TextView title;
    private final ListView listView;
    private final Button ok;

    public SingleChoicePopWindow(Context context, View parent, List<String> datas) {
        this.parent = parent;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        layout.addView(title);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, datas));
        layout.addView(listView);
        ok = new Button(context);
        ok.setText(android.R.string.ok);
        layout.addView(ok);
        // The last argument makes the window focusable, so the list and the button receive input.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSelectItem(int position) {
        listView.setItemChecked(position, true);
    }

    public int getSelectItem() {
        // Returns ListView.INVALID_POSITION (-1) while no item is checked.
        return listView.getCheckedItemPosition();
    }

    public void setOnOKButtonListener(final View.OnClickListener l) {
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dismiss, so it can still read
                // getSelectItem. Until this method is called, OK does nothing, and it does not
                // close the window either.
                l.onClick(v);
                popupWindow.dismiss();
            }
        });
    }

    public void show(boolean show) {
        if (show) {
            // Both offsets are 0, so the window sits flush with the bottom edge.
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            popupWindow.dismiss();
        }
    }
}
