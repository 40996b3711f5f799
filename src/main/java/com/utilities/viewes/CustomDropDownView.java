/*
 * Text view that opens a popup list of strings when tapped and writes the chosen string into
 * itself. A tap toggles the popup. A popup that is showing is dismissed; otherwise a fresh
 * ListView and adapter are built from the current items and shown below this view or below the
 * anchor named in XML. Selecting a row sets the text, closes the popup and reports the position
 * and string to the listener. Popup sizes, colours, divider, background and row layout come from
 * the DropDownView styleable.
 */
package com.utilities.viewes;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dranono_sathi.R;

import java.util.ArrayList;

public class CustomDropDownView extends CustomTextView implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PopupWindow popupWindow;

    /**
     * Replaced by the view's own width on every size change, so the XML width only lasts until the
     * first layout.
     */
    private int popupWidth = 200;

    /**
     * Used only when the list has four or more items; shorter lists wrap their content.
     */
    private int popupHeight = 200;

    private int popupBackgroundColor = Color.WHITE;

    private int popupItemTextColor = Color.BLACK;

    private int popupItemDividerColor = Color.BLACK;

    private Drawable popupBackgroundDrawable = null;

    private int popupDividerHeight = 1;

    /**
     * Shared by reference with the caller of setItem; changes to that list appear the next time
     * the popup opens, since the adapter is rebuilt on each click.
     */
    private ArrayList<String> listItem = new ArrayList<>();

    /**
     * 0 means no anchor; otherwise the id of a view in the hosting activity that the popup drops
     * below.
     */
    private int anchorViewId = 0;

    /**
     * 0 selects the built-in row layout; any layout given here must contain a CustomTextView with
     * id tv_item.
     */
    private int popupItemLayout;

    private OnItemSelectListener itemSelectListener;


    /**
     * Built from a context alone, the popup keeps the field defaults.
     */
    public CustomDropDownView(Context context) {
        super(context);
        initView();
    }

    public CustomDropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initFromXml(attrs);
    }

    @Override
    public void initFromXml(AttributeSet attrs) {
        super.initFromXml(attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DropDownView);
        if (a != null) {
            // If omitted, item text and divider colors stay black and sizes default to 200 px.
            popupBackgroundColor = a.getColor(R.styleable.DropDownView_popupBackgroundColor, Color.WHITE);
            popupWidth = (int) a.getDimension(R.styleable.DropDownView_popupWidth, 200);
            popupHeight = (int) a.getDimension(R.styleable.DropDownView_popupHeight, 200);
            popupItemTextColor = a.getColor(R.styleable.DropDownView_popupItemTextColor, Color.BLACK);
            popupItemDividerColor = a.getColor(R.styleable.DropDownView_popupDividerColor, Color.BLACK);
            popupDividerHeight = (int) a.getDimension(R.styleable.DropDownView_popupDividerHeight, 1);
            popupBackgroundDrawable = a.getDrawable(R.styleable.DropDownView_popupBackgroundDrawable);
            anchorViewId = a.getResourceId(R.styleable.DropDownView_popupAnchor, 0);
            popupItemLayout = a.getResourceId(R.styleable.DropDownView_popupItemLayout, 0);
            a.recycle();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        popupWidth = w;
    }

    private void initView() {
        this.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        ListView listView = new ListView(getContext());
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setDivider(new ColorDrawable(popupItemDividerColor));
        listView.setDividerHeight(popupDividerHeight);
        listView.setOnItemClickListener(this);
        DropDownAdapter squadAdapter = new DropDownAdapter(getContext(), listItem);
        listView.setAdapter(squadAdapter);

        if (popupWindow == null) {
            // The popup is created once and reused; later opens swap in the new list and reset the
            // width, which onSizeChanged may have changed.
            popupWindow = new PopupWindow(listView, popupWidth, popupHeight);
        } else {
            popupWindow.setContentView(listView);
            popupWindow.setWidth(popupWidth);
        }

        // Example: 3 items give a wrapping height, while 4 or more use popupHeight, so a long list
        // scrolls inside that fixed height.
        if (listItem.size() < 4) {
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setHeight(popupHeight);
        }

        // Touches outside the popup dismiss it.
        popupWindow.setOutsideTouchable(true);
        if (popupBackgroundDrawable != null) {
            popupWindow.setBackgroundDrawable(popupBackgroundDrawable);
        } else {
            popupWindow.setBackgroundDrawable(new ColorDrawable(popupBackgroundColor));
        }
        if (anchorViewId == 0) {
            popupWindow.showAsDropDown(this, 0, 0);
        } else {
            // The cast requires an activity context whenever an anchor is set; the popup width
            // then follows the anchor's measured width instead of popupWidth.
            View anchor = ((Activity) getContext()).findViewById(anchorViewId);
            popupWindow.setWidth(anchor.getMeasuredWidth());
            popupWindow.showAsDropDown(anchor, 0, 0);
        }
    }


    public void setItem(ArrayList<String> list) {
        this.listItem = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes listItem directly, since the adapter shows that same list in order.
        setText(listItem.get(position));
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelect(this, position, listItem.get(position));
        }
    }


    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public interface OnItemSelectListener {
        void onItemSelect(View view, int position, String object);
    }


    private class DropDownAdapter extends ArrayAdapter<String> {
        private ArrayList<String> itemList;
        public DropDownAdapter(Context context, ArrayList<String> generalItems) {
            super(context, R.layout.drop_down_item_layout, generalItems);
            this.itemList = generalItems;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(popupItemLayout == 0 ? R.layout.drop_down_item_layout : popupItemLayout, parent, false);
            CustomTextView tv_item = (CustomTextView) view.findViewById(R.id.tv_item);
            tv_item.setTextColor(popupItemTextColor);
            tv_item.setText(itemList.get(position));
            return view;
        }
    }
}
