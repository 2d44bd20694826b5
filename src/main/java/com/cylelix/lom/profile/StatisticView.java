/*
 * Draws one profile statistic as a vertical column. The constructor inflates its layout into
 * itself, keeps the value and title text views and styles them once. setData then refills both
 * texts from a StatDescription each time it is called.
 */
package com.cylelix.lom.profile;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * One column of the profile's statistics: the value above its title.
 */
public class StatisticView extends LinearLayout {

    private final TextView valueTextView;
    private final TextView titleTextView;

    public StatisticView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_profile_statistic, this);
        valueTextView = findViewById(R.id.value);
        titleTextView = findViewById(R.id.title);

        StyleManager style = StyleManager.sharedInstance();
        style.configureTextView(valueTextView, "profile.title.text");
        style.configureTextView(titleTextView, "profile.subtitle.text");
    }

    public void setData(StatDescription statDescription) {
        // The percent sign is added here, so the value must come without one: a value of "75" with
        // isPercent true shows "75%".
        valueTextView.setText(statDescription.isPercent ? statDescription.value + "%" : statDescription.value);
        titleTextView.setText(statDescription.title);
    }
}
