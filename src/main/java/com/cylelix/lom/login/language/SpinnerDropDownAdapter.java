/*
 * An adapter over two parallel lists: codes gives each item and the count, and names gives the
 * text shown at the same position.
 */
package com.cylelix.lom.login.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylelix.lom.R;

import java.util.List;

/**
 * The languages of the login screen's picker: each item is a language code, shown by its name.
 */
public class SpinnerDropDownAdapter extends BaseAdapter
{
    private final Context context;
    /**
     * codes and names must be in the same order, and names needs at least as many entries as
     * codes, or getView throws at the extra positions.
     */
    private final List<String> codes;
    private final List<String> names;

    public SpinnerDropDownAdapter(Context context, List<String> codes, List<String> names)
    {
        this.context = context;
        this.codes = codes;
        this.names = names;
    }

    @Override
    public int getCount()
    {
        return codes.size();
    }

    @Override
    public String getItem(int position)
    {
        return codes.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Positions serve as ids, so an id keeps its meaning only while the lists stay unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled view is reused as it is and only its text is reset, so the dropdown item
        // layout must have a TextView as its root.
        TextView view = convertView == null
                ? (TextView) LayoutInflater.from(context).inflate(R.layout.view_spinner_dropdown_item, parent, false)
                : (TextView) convertView;
        view.setText(names.get(position));
        return view;
    }
}
