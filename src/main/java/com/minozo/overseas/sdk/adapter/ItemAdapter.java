/*
 * Base for list adapters that inflate a layout chosen by the subclass and reuse row views through
 * a holder kept as the view's tag. Each item is passed to the subclass's bindView. Subclasses
 * supply getLayoutRes, createHolder and bindView, and they resolve resource ids by name through
 * MResource against the stored context. setItems replaces the list and asks the list view to
 * redraw.
 */
package com.minozo.overseas.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minozo.overseas.sdk.util.MResource;
import com.minozo.overseas.sdk.widget.ResultCallback;

import java.util.List;

public abstract class ItemAdapter<T, V extends ItemAdapter.ViewHolder> extends BaseAdapter {

    protected Context context;
    protected ResultCallback<T> listener;
    private List<T> items;

    public ItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemListener(ResultCallback<T> listener) {
        this.listener = listener;
    }

    protected List<T> getItems() {
        return items;
    }

    /**
     * 获取布局
     */
    public abstract int getLayoutRes();

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows. getItem and getView read
        // the list without a null check and rely on this count.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V holder;

        // On first use the row is inflated and its holder is stored as the tag. Later calls with a
        // recycled view read the holder back instead of looking up views again.
        if (convertView == null) {
            convertView = View.inflate(context, getLayoutRes(), null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (V) convertView.getTag();
        }

        // The position is set before bindView so that subclasses can compare it with getCount, for
        // example to find the last row.
        holder.position = position;

        bindView(items.get(position), holder);

        return convertView;
    }

    /**
     * 创建holder
     */
    public abstract V createHolder(View view);

    /**
     * 显示数据
     */
    public abstract void bindView(T t, V holder);

    /**
     * 设置数据
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    protected int getId(String id) {
        return MResource.getId(context, id);
    }

    public int getLayoutId(String layout) {
        return MResource.getLayoutId(context, layout);
    }

    protected int getDrawableId(String source) {
        return MResource.getDrawableId(context, source);
    }

    /**
     * Holders move between positions as views are recycled, so getView rewrites position on every
     * call.
     */
    public static class ViewHolder {
        protected int position;
    }
}
