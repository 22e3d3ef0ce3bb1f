/*
 * Binds word rows into a list, with the key as the title and the value in a badge coloured by a
 * level set from outside. setLevel should be called before rows are bound, because
 * onBindViewHolder reads level for every row. All rows share one colour scheme. Clicks are
 * forwarded to the inherited item click listener with the position only.
 */
package com.belneno.mm.level;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlenix.net.bean.LearningContentBean;
import com.zenlenix.widgets.BaseListAdapter;
import com.zenlenix.widgets.BaseViewHolder;
import com.belneno.app.R;

public class LevelWordAdapter extends BaseListAdapter<LearningContentBean> {

    public void setLevel(int level)
    {
        this.level = level;
    }

    /**
     * Defaults to 0, which falls into the first colour branch because 0 % 4 == 0, so an unset
     * level shows green.
     */
    private int level;

    public LevelWordAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_level_word, parent, false);
        return new WordViewHolder(view);
    }

    private class WordViewHolder extends BaseViewHolder
    {
        private TextView titleView;
        private TextView numView;

        public WordViewHolder(View view)
        {
            super(view);
            titleView = view.findViewById(R.id.tv_level_word_title);
            numView = view.findViewById(R.id.tv_level_word_num);
        }

        @Override
        public void onBindViewHolder(int pos)
        {
            LearningContentBean data = getItem(pos);
            titleView.setText(data.key);
            numView.setText(data.value);

            // Branches are tested from 4 down to 2, and the first match wins. 12 is green rather
            // than pink. 6 fails the 4 test and gets pink. 2 gets purple, and 5 matches none and
            // gets blue.
            if (level % 4 == 0)
            {
                numView.setTextColor(context.getResources().getColor(R.color.level_word_green));
                numView.setBackgroundResource(R.drawable.bg_level_word_green);
            }else if (level % 3 == 0)
            {
                numView.setTextColor(context.getResources().getColor(R.color.level_word_pink));
                numView.setBackgroundResource(R.drawable.bg_level_word_pink);
            }else if (level % 2 == 0)
            {
                numView.setTextColor(context.getResources().getColor(R.color.level_word_purple));
                numView.setBackgroundResource(R.drawable.bg_level_word_purple);
            }else
            {
                numView.setTextColor(context.getResources().getColor(R.color.level_word_blue));
                numView.setBackgroundResource(R.drawable.bg_level_word_blue);
            }

        }

        @Override
        public void onItemClick(View view, int pos)
        {
            if (onItemClickListener != null)
            {
                // The listener receives null instead of the clicked view, so listeners must rely
                // on pos alone.
                onItemClickListener.onItemClick(null, pos);
            }
        }
    }
}
