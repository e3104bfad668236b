package cn.rongcloud.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over rows of one type. It keeps its own copy of the rows, so a caller may clear
 * it and add the same list back.
 */
public abstract class BaseAdapters<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Rows are copied in by the constructor and addData, so later edits to the caller's list do
     * not reach the adapter.
     */
    protected List<T> dataSet = new ArrayList<>();

    public BaseAdapters(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public BaseAdapters(Context context, List<T> list) {
        this(context);
        if (list != null) {
            dataSet.addAll(list);
        }
    }

    /**
     * Appends only and does not notify; call notifyDataSetChanged after this or removeAll so the
     * list redraws.
     */
    public void addData(Collection<T> list) {
        if (list != null) {
            dataSet.addAll(list);
        }
    }

    public void removeAll() {
        dataSet.clear();
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public T getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes when rows before it are removed.
        return position;
    }
}
