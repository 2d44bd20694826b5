/*
 * Language picker for the login screen: a spinner of available languages next to an arrow picto.
 * Each constructor runs init, which inflates the layout, binds the views, tints the arrow and
 * creates the two parallel lists. configure then fills the lists, builds the adapter and
 * preselects the language the localization manager currently uses. A selection changes the
 * application language and then notifies the optional listener. A tap on the root layout opens the
 * spinner's dropdown.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.login.language.SpinnerDropDownAdapter;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

public class LoginApplicationLanguageView extends LinearLayout
{
    @BindView(R.id.spinner) protected Spinner spinner;
    @BindView(R.id.picto) protected ImageView picto;

    /**
     * valueNames and valueCodes are parallel lists: index i holds the display name and the code of
     * the same language, matching the spinner position.
     */
    protected List<String> valueNames;
    protected List<String> valueCodes;

    /**
     * Optional; it is called only after the language change has already been applied.
     */
    protected Listener listener;

    public LoginApplicationLanguageView(Context context)
    {
        super(context);

        init(context);
    }

    public LoginApplicationLanguageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    public LoginApplicationLanguageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    protected void init(final Context context)
    {
        // Inflating must come before ButterKnife.bind, and binding before configureStyle, which
        // reads picto.
        inflate(context, getLayout(), this);

        ButterKnife.bind(this);
        configureStyle(StyleManager.sharedInstance());

        // The lists are created after configureStyle runs, so an override of configureStyle must
        // not use them.
        valueNames = new ArrayList<>();
        valueCodes = new ArrayList<>();
    }

    public void configure()
    {
        // Clearing first keeps repeated configure calls from duplicating entries.
        valueNames.clear();
        valueCodes.clear();

        for (String code : LocalizationManager.INSTANCE.getAvailableLanguagesCodes())
        {
            valueCodes.add(code);
            valueNames.add(StringUtils.toUpperCase(LocalizationManager.INSTANCE.nameForLanguageCode(code)));
        }

        // The start index is -1 if the localization manager's current code is not in the available
        // list.
        configureSpinner(valueCodes.indexOf(LocalizationManager.INSTANCE.getCurrentLanguageCode()), new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                final String languageCode = valueCodes.get(position);
                // Outside multi-training mode the current training's language follows the chosen
                // one.
                if (!ConfigurationManager.get().getMultiTrainings())
                {
                    LocalizationManager.INSTANCE.changeTrainingLanguage(Training.currentTraining(), languageCode);
                }
                LocalizationManager.INSTANCE.changeApplicationLanguage(getContext(), languageCode, false);

                if (listener != null)
                {
                    // The spinner is passed along so the host can work with the selection widget
                    // directly.
                    listener.onLanguageChanged(spinner, languageCode, position);
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent)
            {
                // Nothing to do
            }
        });
    }

    protected void configureStyle(StyleManager manager)
    {
        picto.setImageResource(R.drawable.ic_arrow_down);
        DrawableUtils.tintImageDrawable(picto, manager.colorForKey("login.language.picto"));
    }

    protected void configureSpinner(int startIndex, final AdapterView.OnItemSelectedListener listener)
    {
        SpinnerDropDownAdapter adapter = new SpinnerDropDownAdapter(getContext(), valueCodes, valueNames);
        spinner.setAdapter(adapter);
        spinner.setSelection(startIndex);
        spinner.setOnItemSelectedListener(listener);
        // A single language leaves nothing to choose, so the spinner is disabled. With zero
        // languages this test fails and the spinner stays enabled but empty.
        if (valueCodes.size() == 1)
        {
            spinner.setEnabled(false);
        }
    }

    /*
    Callbacks
     */

    public void setListener(final Listener listener)
    {
        this.listener = listener;
    }

    public interface Listener
    {
        void onLanguageChanged(Spinner languageSpinner, String languageCode, int languageIndex);
    }

    /**
     * The whole selector layout is the hit area; performClick opens the spinner as if it had been
     * tapped itself.
     */
    @OnClick(R.id.language_selector_root_layout)
    public void onPictoClick()
    {
        spinner.performClick();
    }

    /*
    Internal
     */

    protected int getLayout()
    {
        return R.layout.view_login_language_selector;
    }

}
