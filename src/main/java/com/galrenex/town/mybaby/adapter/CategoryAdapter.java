/*
 * Adapts the caller's ShopCategoryBean list, which is kept rather than copied, into rows of the
 * platform's one-line list layout, each showing a business name.
 */
package com.galrenex.town.mybaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrenex.town.mybaby.bean.ShopCategoryBean;

import java.util.ArrayList;

/**
 * The business search list: a row per business name.
 */
public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ShopCategoryBean> categoryList;

    public CategoryAdapter(Context context, ArrayList<ShopCategoryBean> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and a new one is inflated only when none is given. Because the
        // text is set on every call, a reused row never keeps an old name.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(categoryList.get(position).getBusinessname());
        return convertView;
    }
}
