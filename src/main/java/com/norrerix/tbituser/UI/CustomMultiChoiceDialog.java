/*
 * The Builder collects the title, items, flags and button texts, and create lays out checkboxes in
 * a scroll view above a positive and a negative button. Checkbox changes are written straight into
 * the builder's checked array, so getCheckedItems reads the live choices during and after the
 * dialog. setMultiChoiceItems has to be called before create, which walks items.
 */
package com.norrerix.tbituser.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Ticks several items (the monitored cars); items flagged disabled cannot be ticked. Both buttons
 * go to their listener with BUTTON_POSITIVE / BUTTON_NEGATIVE and close the dialog.
 */
public class CustomMultiChoiceDialog extends Dialog {

    public CustomMultiChoiceDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int title;
        private String[] items;
        /**
         * A null array enables every item; otherwise it needs an entry for each item.
         */
        private boolean[] disabled;
        private boolean[] checked;
        private CompoundButton.OnCheckedChangeListener itemListener;
        private boolean cancelable = true;
        private int positiveText;
        private int negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setMultiChoiceItems(String[] items, boolean[] disabled, boolean[] checked,
                                           CompoundButton.OnCheckedChangeListener listener, boolean cancelable) {
            this.items = items;
            this.disabled = disabled;
            // A null array becomes all false. A given array is kept by reference, so the caller
            // sees each tick in its own array.
            this.checked = checked != null ? checked : new boolean[items.length];
            this.itemListener = listener;
            // Only this call changes cancelable from its default of true.
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public boolean[] getCheckedItems() {
            return checked;
        }

        public CustomMultiChoiceDialog create() {
            final CustomMultiChoiceDialog dialog = new CustomMultiChoiceDialog(context);
            dialog.setTitle(title);
            dialog.setCancelable(cancelable);
            // The outer column holds the scrolling list and then the two buttons, so a long list
            // scrolls while the buttons stay below it.
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < items.length; i++) {
                final int index = i;
                CheckBox box = new CheckBox(context);
                box.setText(items[i]);
                // The state is set before the listener is attached, so the initial ticks do not
                // reach itemListener.
                box.setChecked(checked[i]);
                box.setEnabled(disabled == null || !disabled[i]);
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The array is updated first, so itemListener already sees the new state
                        // through getCheckedItems.
                        checked[index] = isChecked;
                        if (itemListener != null) itemListener.onCheckedChanged(buttonView, isChecked);
                    }
                });
                list.addView(box);
            }
            ScrollView scroll = new ScrollView(context);
            scroll.addView(list);
            layout.addView(scroll);
            layout.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE));
            layout.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
            dialog.setContentView(layout);
            return dialog;
        }

        private Button button(final Dialog dialog, int text, final DialogInterface.OnClickListener l, final int which) {
            Button b = new Button(context);
            b.setText(text);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the dialog is gone when the listener runs, so a
                    // listener may show another dialog. A null listener just closes it.
                    dialog.dismiss();
                    if (l != null) l.onClick(dialog, which);
                }
            });
            return b;
        }
    }
}
