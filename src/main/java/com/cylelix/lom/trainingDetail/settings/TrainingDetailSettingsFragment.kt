/*
 * Loads the training by the uid that newInstance stores, and updateItems fills a vertical layout
 * with setting rows. A language spinner is added when the training has more than one language,
 * then a row opening the micro-learning dialog when the training is accessible and micro-learning
 * is enabled. After adding rows, updateItems hides the bottom separator of the last one. Both row
 * types are private views that get their icon, title and content through configure.
 */
package com.cylelix.lom.trainingDetail.settings

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.dialogs.microLearning.MicroLearningDialogFragment
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsSpinnerView
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsValueView
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsView
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.localization.LocalizationManager

/**
 * The settings of a training, shown above its detail screen: the training's language when it has
 * several, and its micro-learning schedule when it has one.
 */
class TrainingDetailSettingsFragment : AbstractFragment() {

    private lateinit var training: Training

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        training = EntitiesFactory.entityForUID("Training", requireArguments().getString(ARG_TRAINING_ID)) as Training
    }

    override fun getLayoutResource(): Int = R.layout.fragment_training_detail_settings

    override fun configureStyle() {
        requireView().setBackgroundColor(StyleManager.sharedInstance().colorForKey("settings.background"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateItems()
    }

    /**
     * Rebuilds the rows, e.g. once the training's progress (and so its schedule) is synced.
     */
    fun updateItems() {
        // Before onViewCreated, or after the view is destroyed, there is no layout to fill, so the
        // call does nothing.
        val rootLayout = view?.findViewById<LinearLayout>(R.id.root_layout) ?: return
        // Clearing first lets updateItems run again without doubling the rows.
        rootLayout.removeAllViews()
        // Each element is cast to String, so a non-string entry throws ClassCastException.
        val languageCodes = (training.availableLanguagesCodes as List<*>).map { it as String }
        if (languageCodes.size > 1) {
            rootLayout.addView(LanguageSettingsView(requireContext()).apply { configure(training, languageCodes) })
        }
        if (training.isAccessible && training.isMicroLearningEnabled) {
            rootLayout.addView(TrainingPathSettingsView(requireContext()).apply { configure(training) })
        }
        (rootLayout.getChildAt(rootLayout.childCount - 1) as AbstractSettingsView?)?.setDrawBottomSeparator(false)
    }

    private class LanguageSettingsView(context: Context) : AbstractSettingsSpinnerView(context) {

        override fun getLayout(): Int = R.layout.view_settings_switch

        fun configure(training: Training, languageCodes: List<String>) {
            // Clearing keeps a second configure from appending to the previous values.
            valueCodes.clear()
            valueNames.clear()
            for (code in languageCodes) {
                valueCodes.add(code)
                // valueCodes and valueNames are filled in the same order as languageCodes, so one
                // spinner position indexes all three.
                valueNames.add(StringUtils.toUpperCase(LocalizationManager.nameForLanguageCode(code)))
            }
            setIcon("ui/settings/language.png")
            setTitle("TrainingDetailSettingsViewController.language.caption".localized())
            // indexOf gives -1 when the current language isn't in the list; the spinner then shows
            // its first value.
            configureSpinner(true, valueCodes.indexOf(training.currentLanguageCode), object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    LocalizationManager.changeTrainingLanguage(training, languageCodes[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            })
        }
    }

    private class TrainingPathSettingsView(context: Context) : AbstractSettingsValueView(context) {

        override fun getLayout(): Int = R.layout.view_settings_value

        fun configure(training: Training) {
            setIcon("ui/profile/notifications.png")
            setTitle("MicroLearningPopupConfigViewController.title".localized())
            setValue(StringUtils.toUpperCase("globals.edit".localized()))
            // Only the value label is clickable, not the whole row.
            valueTextView.setOnClickListener {
                NavigationUtils.showDialogFragment(MicroLearningDialogFragment.newInstance(training, true))
            }
        }
    }

    companion object {
        private const val ARG_TRAINING_ID = "arg_training_id"

        @JvmStatic
        fun newInstance(training: Training): TrainingDetailSettingsFragment {
            return TrainingDetailSettingsFragment().apply {
                arguments = Bundle().apply { putString(ARG_TRAINING_ID, training.uid) }
            }
        }
    }
}
