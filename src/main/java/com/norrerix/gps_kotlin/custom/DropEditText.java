/*
 * An editable text field that opens a popup list of fixed choices on a quick tap in its right-hand
 * drop area, or anywhere on the field when it is enabled but not focusable in touch mode.
 * initDrops supplies the choices and decides whether a picked item becomes the text or is shown as
 * the hint. With a map, the keys are listed, and getSelectValue maps the shown hint back to its
 * value. onSizeChanged sizes the popup and finds the drop area's left edge, and onTextChanged puts
 * the original hint and colors back once the text changes.
 */
package com.norrerix.gps_kotlin.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.LinkedHashMap;

public class DropEditText extends AppCompatEditText implements AdapterView.OnItemClickListener {
    /**
     * Choices in the popup; null until initDrops runs, and onSizeChanged and onItemClick index
     * into it.
     */
    private String[] mDatas;
    private ListPopupWindow mListPopupWindow;
    /**
     * Natural height of one list row, multiplied by the choice count to size the popup.
     */
    private int mItemHeight;
    /**
     * Touches with x beyond this count as the drop area; it stays zero until the first
     * onSizeChanged.
     */
    private int mDropLeft;
    /**
     * Hint颜色
     */
    private ColorStateList mHintTextColors;
    /**
     * 当前热设置的Hint颜色
     */
    private int mCurrentHintTextColor;

    /**
     * Hint captured at construction, restored by onTextChanged.
     */
    private CharSequence mHint;
    /**
     * Time of the last ACTION_DOWN, used to tell a quick tap from a long press.
     */
    private long mDownTime;
    /**
     * Hint-to-value map from the map form of initDrops; stays null for the array form.
     */
    private LinkedHashMap<? extends CharSequence, ? extends CharSequence> mMap;
    /**
     * 文本框弹出的下拉框：是否显示通过Hint确定当有用户选择
     */
    private boolean mShowSelectByHint;
    private ColorStateList mTextColors;

    public DropEditText(Context context) {
        this(context, null);
    }

    public DropEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mItemHeight = getItemHeight(context);
        mHintTextColors = getHintTextColors();
        mCurrentHintTextColor = getCurrentHintTextColor();
        mHint = getHint();
        mTextColors = getTextColors();
    }

    /**
     * 初始化下拉框，选中的值显示在Text中
     */
    public void initDrops(String... datas) {
        // A null array here throws NullPointerException.
        this.mDatas = Arrays.copyOf(datas, datas.length);
        mShowSelectByHint = false;
        initListPopupWindow();
    }

    /**
     * 初始化下拉框，选中的值显示在Hint中
     * @param map Map中：Hint是key， Text是value。
     */
    public void initDrops(LinkedHashMap<? extends CharSequence, ? extends CharSequence> map) {
        // Keys become the list items in the map's insertion order; keys that are not Strings at
        // runtime make toArray throw ArrayStoreException.
        this.mDatas = map.keySet().toArray(new String[map.size()]);
        mMap = map;
        mShowSelectByHint = true;
        initListPopupWindow();
    }

    /**
     * Typed text wins; otherwise the hint is looked up in the map. For example, after picking key
     * "A" mapped to "1", the text is empty and the hint is "A", so "1" is returned.
     */
    public CharSequence getSelectValue() {
        CharSequence selectValue;
        if(!TextUtils.isEmpty(getText())) {
            selectValue = getText().toString();
        } else if(mMap != null && mMap.get(getHint()) != null) {
            selectValue = mMap.get(getHint());
        } else {
            selectValue = "";
        }

        return selectValue;
    }

    public void setSelectKey(CharSequence selectValue) {
        if(mShowSelectByHint) {
            // 当需要选择值显示在Hint时，需要清空Text的值
            setText("");
            // 保证选择的字段处于最前面，需要改变Hint的颜色为Text正常颜色，且需要覆盖Hint
            if (mTextColors != null) {
                setHintTextColor(mTextColors);
            } else {
                setHintTextColor(getCurrentTextColor());
            }
            // This must follow setText(""), because that call runs onTextChanged, which would put
            // the original hint back.
            setHint(selectValue);
        } else {
            // 当需要选择值显示在Text进可以直接设置Text的值，如果设置Hint可能会不能覆盖
            setText(selectValue);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 文本变化时恢复原始的Hint及其颜色
        if(mHint != getHint()) {
            if(mHintTextColors != null) {
                setHintTextColor(mHintTextColors);
            } else {
                setHintTextColor(mCurrentHintTextColor);
            }
            setHint(mHint);
        }
    }

    private Drawable getRightCompoundDrawable() {
        // Compound drawables come in left, top, right, bottom order, so index 2 is the right one.
        return getCompoundDrawables()[2];
    }

    private void setRightCompoundDrawable(Drawable drawable) {
        Drawable[] top = getCompoundDrawables();
        setCompoundDrawables(top[0], top[1], drawable, top[3]);
    }

    private void hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    private void initListPopupWindow() {
        mListPopupWindow = new ListPopupWindow(getContext());
        // Each row uses the platform single-line list item and shows one choice.
        mListPopupWindow.setAdapter(new ArrayAdapter<>(getContext(), getListItemLayoutId(), mDatas));
        mListPopupWindow.setAnchorView(this);
        mListPopupWindow.setOnItemClickListener(this);
        mListPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.white)));
        // The popup is modal, so touches outside it dismiss it instead of reaching the views
        // below.
        mListPopupWindow.setModal(true);
    }

    private int getItemHeight(Context context) {
        // The throwaway FrameLayout parent lets the row's layout params resolve without attaching
        // the row.
        View itemView = LayoutInflater.from(context).inflate(getListItemLayoutId(), new FrameLayout(context), false);
        // Zero specs are UNSPECIFIED, so the row reports its natural height.
        itemView.measure(0, 0);
        return itemView.getMeasuredHeight();
    }

    private int getListItemLayoutId() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The popup is sized only here, so a popup built by initDrops after the last size change
        // keeps its default size until the next resize.
        if(mListPopupWindow != null) {
            mListPopupWindow.setWidth(w);
            int[] outLocationInWindow = new int[2];
            getLocationInWindow(outLocationInWindow);
            // This is the space below the field. For example, a 1920 px screen with the field's
            // top at 400 and a height of 100 gives 1420.
            int maxHeight = getResources().getDisplayMetrics().heightPixels - outLocationInWindow[1] - getHeight();
            int measureHeight = mItemHeight * mDatas.length;
            // For example, 10 rows of 120 px give 1200, and min(1420, 1200) = 1200.
            mListPopupWindow.setHeight(Math.min(maxHeight, measureHeight));
        }
        Drawable rightDrawable = getRightCompoundDrawable();
        if(rightDrawable != null) {
            // The drop area starts where the right compound padding begins, so a width of 600 with
            // 80 padding gives 520.
            mDropLeft = getWidth() - getCompoundPaddingRight();
        } else {
            // With no right drawable, no x value exceeds the width, so only the non-focusable case
            // opens the popup.
            mDropLeft = getWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(hasOnClickListeners()) {
            // 设置了点击监听时按普通编辑框处理
            return super.onTouchEvent(event);
        } else {
            boolean eventInDropArea = event.getX() > mDropLeft;
            // An enabled field that is not focusable in touch mode behaves like a button over its
            // whole area.
            boolean isEnable = eventInDropArea || (!isFocusableInTouchMode() && isEnabled());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 记录按下的时间
                    mDownTime = System.currentTimeMillis();
                    // 在下拉区域按下时消费事件
                    if(isEnable && mListPopupWindow != null) {
                        // Consuming ACTION_DOWN makes this view receive the matching ACTION_UP,
                        // and it skips the editor's own press handling.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 短时间的down和up即为点击事件，长时间的只是获取焦点
                    boolean quickClick = System.currentTimeMillis() - mDownTime < 800;
                    if (isEnable && quickClick && mListPopupWindow != null) {
                        mListPopupWindow.show();
                        return true;
                    }
                    break;
            }
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In map mode the chosen key becomes the hint; in array mode it becomes the text.
        setSelectKey(mDatas[position]);
        mListPopupWindow.dismiss();
    }
}
