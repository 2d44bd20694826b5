/*
 * Presents a settings row whose spinner lists each available application language, preselected on
 * the current learner's default language. configure rebuilds the parallel valueCodes and
 * valueNames lists from the localization manager, so spinner position i maps to code i. Picking an
 * entry changes the application language and, when the configuration does not enable multiple
 * trainings, also the current training's language.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsSpinnerView;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class ApplicationLanguageSettingsView extends AbstractSettingsSpinnerView
{
    public ApplicationLanguageSettingsView(final Context context)
    {
        super(context);
    }

    public ApplicationLanguageSettingsView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ApplicationLanguageSettingsView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void configure()
    {
        // Both lists are cleared first so a repeated configure call neither duplicates entries nor
        // lets codes and names drift out of alignment.
        valueNames.clear();
        valueCodes.clear();

        for(String code : LocalizationManager.INSTANCE.getAvailableLanguagesCodes())
        {
            valueCodes.add(code);
            // Only the display name is upper-cased; the code list keeps the raw codes used for
            // lookups and selection.
            valueNames.add(StringUtils.toUpperCase(LocalizationManager.INSTANCE.nameForLanguageCode(code)));
        }

        // indexOf yields -1 when the learner's default language code is not among the available
        // codes.
        configureSpinner(true, valueCodes.indexOf(Learner.currentLearner().getDefaultLanguageCode()), selectionListener);
        setIcon("ui/settings/language.png");
        setTitle(LocalizationManager.localizedString("UserAccountViewController.defaultLanguages.caption"));
    }

    @Override
    protected int getLayout()
    {
        return R.layout.view_settings_switch;
    }

    /**
     * Kept in a field so every configure call hands the same listener instance to the spinner.
     */
    private final AdapterView.OnItemSelectedListener selectionListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
        {
            // position indexes valueCodes directly, because the adapter was built in the same
            // order as that list.
            final String languageCode = valueCodes.get(position);
            // Outside multi-training mode the current training follows the chosen language;
            // otherwise only the application language changes.
            if (!ConfigurationManager.get().getMultiTrainings())
            {
                LocalizationManager.INSTANCE.changeTrainingLanguage(Training.currentTraining(), languageCode);
            }
            LocalizationManager.INSTANCE.changeApplicationLanguage(getContext(), languageCode);
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent)
        {
            // Nothing to do
        }
    };
}
