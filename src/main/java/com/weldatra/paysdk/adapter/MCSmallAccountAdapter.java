/*
 * Shows the small accounts' names in a list view, one plain TextView row each, built through a
 * BaseHolder subclass. setListData replaces the whole list and refreshes the view, and a null list
 * shows as empty.
 */
package com.weldatra.paysdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The small accounts of the logged-in account, one row each.
 */
public class MCSmallAccountAdapter extends BaseAdapter {
    private final Activity activity;
    private List<UserLogin.SmallAccountEntity> listData = new ArrayList<>();
    private UserLogin loginUser;

    public MCSmallAccountAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setListData(List<UserLogin.SmallAccountEntity> listData) {
        // null becomes an empty list so getCount never throws. The caller's list is stored as
        // given, so later changes to it appear only after the adapter is notified.
        this.listData = listData == null ? new ArrayList<UserLogin.SmallAccountEntity>() : listData;
        notifyDataSetChanged();
    }

    public void setLoginUser(UserLogin loginUser) {
        this.loginUser = loginUser;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public UserLogin.SmallAccountEntity getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id names a different account after setListData changes the
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created only when there is no view to recycle. Otherwise the recycled view's
        // tag is read back as its holder, so the view that getContentView returns must carry its
        // holder as its tag.
        @SuppressWarnings("unchecked")
        BaseHolder<UserLogin.SmallAccountEntity> holder = convertView == null ? new SmallAccountHolder()
                : (BaseHolder<UserLogin.SmallAccountEntity>) convertView.getTag();
        holder.setData(getItem(position), position, activity);
        return holder.getContentView();
    }

    private class SmallAccountHolder extends BaseHolder<UserLogin.SmallAccountEntity> {
        @Override
        protected View initView() {
            TextView row = new TextView(activity);
            // 24 pixels on every side, not scaled to screen density.
            row.setPadding(24, 24, 24, 24);
            return row;
        }

        /**
         * Each row shows only the small account's name, in the TextView that initView created.
         */
        @Override
        protected void refreshView(UserLogin.SmallAccountEntity entity, int position, Activity activity) {
            ((TextView) contentView).setText(entity.getSmallAccount());
        }
    }
}
