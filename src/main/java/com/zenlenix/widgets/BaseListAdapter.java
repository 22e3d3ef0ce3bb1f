/*
 * The adapter keeps the caller's list itself and reads it for the count and for getItem. setData,
 * addData and addItem only change that list and never call a notify method, so the RecyclerView
 * shows a change only after the caller notifies it. The view type comes from getDataViewType,
 * binding is handed to each holder, and the listener fields are only stored and exposed here.
 */
package com.zenlenix.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list. Subclasses create their rows in onCreateNormalViewHolder and
 * bind them in the holder; a tap on a row goes to the holder's onItemClick.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    /**
     * Holds the same object as mContext, since the constructor sets both together.
     */
    protected Context context;
    protected List<T> dataList;
    public OnItemClickListener<T> onItemClickListener;
    public OnItemChildClickListener onItemChildClickListener;

    public BaseListAdapter(Context context) {
        this.mContext = context;
        this.context = context;
    }

    protected abstract BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType);

    /**
     * The default of 0 gives a single row type; override it to return several, and
     * onCreateNormalViewHolder receives the value as viewType.
     */
    protected int getDataViewType(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getDataViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = onCreateNormalViewHolder(parent, viewType);
        // A click listener that the holder set itself takes precedence, so the row tap goes to
        // onItemClick only when none exists.
        if (!holder.itemView.hasOnClickListeners()) {
            // The position is read at tap time, so it follows moves made since binding; it is
            // NO_POSITION (-1) when the row no longer has one.
            holder.itemView.setOnClickListener(v -> holder.onItemClick(v, holder.getAdapterPosition()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindViewHolder(position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        holder.onBindViewHolder(position, payloads);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * The item at position, or null when there is none.
     */
    public T getItem(int position) {
        // Positions out of range, including -1, return null instead of throwing.
        return position >= 0 && position < getItemCount() ? dataList.get(position) : null;
    }

    public List<T> getData() {
        return dataList;
    }

    public void setData(List<T> list) {
        // Keeps the caller's list without copying it, so later changes to that list show in the
        // adapter; null empties it.
        dataList = list;
    }

    public void addData(List<T> list) {
        // Creates the list lazily, so a null argument still leaves an empty list in place.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (list != null) {
            dataList.addAll(list);
        }
    }

    public void addItem(T item) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.add(item);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    /**
     * A tap on a row, with the row's item.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T data, int position);
    }

    /**
     * A tap on a view inside a row.
     */
    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }
}
