package com.cylelix.lom.trainingDetail.settings.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings row choosing one value in a list: valueNames[i] is shown for valueCodes[i]. An
 * optional action button sits beside the list.
 */
public abstract class AbstractSettingsSpinnerView extends AbstractSettingsView
{
    @BindView(R.id.spinner) protected Spinner spinner;
    @BindView(R.id.actionButton) protected Button actionButton;

    protected List<String> valueNames = new ArrayList<>();
    protected List<String> valueCodes = new ArrayList<>();

    public AbstractSettingsSpinnerView(Context context)
    {
        super(context);
    }

    public AbstractSettingsSpinnerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AbstractSettingsSpinnerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void configureStyle(StyleManager styleManager)
    {
        super.configureStyle(styleManager);
        styleManager.configureButton(actionButton, "settings.button.text");
    }

    /**
     * Fills the list from valueNames and selects selectedIndex (nothing when it is -1) before the
     * listener is set, so that the initial selection is not reported as a choice.
     */
    protected void configureSpinner(boolean enabled, int selectedIndex, AdapterView.OnItemSelectedListener listener)
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, valueNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setOnItemSelectedListener(null);
        spinner.setAdapter(adapter);
        if (selectedIndex >= 0)
        {
            spinner.setSelection(selectedIndex, false);
        }
        spinner.setEnabled(enabled);
        spinner.setOnItemSelectedListener(listener);
    }

    public void setButton(String title)
    {
        actionButton.setText(title);
        actionButton.setVisibility(VISIBLE);
    }
}
