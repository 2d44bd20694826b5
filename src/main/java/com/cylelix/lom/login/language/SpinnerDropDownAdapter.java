package com.cylelix.lom.login.language;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.List;
import java.util.Locale;

/**
 * Languages of a spinner: the closed spinner shows the chosen language's code, its list the
 * languages' names. codes.get(i) is the code of names.get(i).
 */
public class SpinnerDropDownAdapter extends ArrayAdapter<String> {

    private final List<String> codes;

    public SpinnerDropDownAdapter(Context context, List<String> codes, List<String> names) {
        super(context, R.layout.view_spinner_dropdown_item, names);
        this.codes = codes;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(codes.get(position).toUpperCase(Locale.getDefault()));
        StyleManager.sharedInstance().configureTextView(view, "login.fields.text");
        return view;
    }
}
