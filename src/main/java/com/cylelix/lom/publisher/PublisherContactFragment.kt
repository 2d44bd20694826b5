/*
 * Shows a form through which the current learner contacts a training's publisher, and posts the
 * entries as JSON. newInstance stores only the publisher and training uids, and onCreate turns
 * them back into entities. Each onResume fills the header and form and registers validation on the
 * send button. A passing validation sends the request, and its completion sets hasSentForm and
 * navigates back. onDestroy reads that flag to log either a sent or a cancelled analytics event,
 * so publisher and training must be resolved before any later lifecycle step runs.
 */
package com.cylelix.lom.publisher

import android.os.Bundle
import android.util.TypedValue
import androidx.core.os.bundleOf
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Publisher
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.toJSONObject
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.wsTom.services.api.Publishers
import convalida.ktx.convalida
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_publisher_contact.*

class PublisherContactFragment : AbstractFragment() {

    // Assigned in onCreate; onResume, onValidationSuccess and onDestroy all read them, so
    // accessing them before onCreate would throw.
    private lateinit var publisher: Publisher
    private lateinit var training: Training

    // Turns true only in the request's onComplete and never turns back; onDestroy uses it to
    // choose the event name.
    internal var hasSentForm = false

    override fun getLayoutResource() = R.layout.fragment_publisher_contact

    companion object {
        /**
         * Bundle keys for the fragment arguments, distinct from the JSON body keys below.
         */
        private const val ARG_PUBLISHER_ID = "arg_publisher_id"
        private const val ARG_TRAINING_ID = "arg_training_id"

        /**
         * JSON keys of the body sent by onValidationSuccess.
         */
        private const val NAME = "name"
        private const val COMPANY = "company"
        private const val EMAIL = "email"
        private const val PHONE = "telephone"
        private const val MESSAGE = "message"
        private const val PUBLISHER_ID = "publisherId"
        private const val TRAINING_ID = "trainingId"
        private const val AUTHORIZE_CONTACT = "authorizeContact"

        /**
         * Only uids go into the bundle, so the entities are looked up again in onCreate rather
         * than being serialized.
         */
        fun newInstance(publisher: Publisher, training: Training) = PublisherContactFragment().apply {
            arguments = bundleOf(
                    ARG_PUBLISHER_ID to publisher.uid,
                    ARG_TRAINING_ID to training.uid
            )
        }
    }

    override fun analyticsScreenViewName(): String = "PublisherDetail"

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The casts assume EntitiesFactory returns the matching type for the "Publisher" and
        // "Training" type names.
        publisher = EntitiesFactory.entityForUID("Publisher", arguments?.getString(ARG_PUBLISHER_ID)) as Publisher
        training = EntitiesFactory.entityForUID("Training", arguments?.getString(ARG_TRAINING_ID)) as Training
    }

    override fun onResume() {
        super.onResume()
        refreshHeader()
        configureForm()

        // Validation is rebuilt on every resume. Only name and email are checked, with email also
        // needing a valid format; company, phone and message may be empty.
        convalida {
            field(publisherFormNameEditText) { isRequired(localized("globals.validation.requiredField")) }
            field(publisherFormEmailEditText) {
                isRequired(localized("globals.validation.requiredField"))
                isEmail(localized("globals.validation.invalidEmail"))
            }
            // Validation runs when the send button is tapped, and success starts the network
            // request.
            validateOn(publisherFormSendButton) {
                onSuccess { onValidationSuccess() }
                onError { onValidationError() }
            }
        }
    }

    override fun onDestroy() {
        // Properties are kept in insertion order: training, then publisher.
        val eventProperties = CollectionUtils.orderedMapFromPairs("training", training.uid, "publisher", publisher.uid)
        // Any exit without a completed request, including after a network error, is logged as
        // cancelled.
        val eventName = if (hasSentForm) "PublisherContactSent" else "PublisherContactCancelled"
        EventsTrackingManager.sharedInstance().trackEvent(eventName, "Action", eventProperties, false)
        super.onDestroy()
    }
    // endregion

    // region Style
    override fun configureStyle() {
        val styleManager = StyleManager.sharedInstance()
        view?.setBackgroundColor(styleManager.colorForKey("publisherContact.background"))

        publisherFormMessage.style("publisherContact.message.text")

        publisherFormTrainingTitleTextView.style("wall.communications.title.text")
        publisherFormTrainingDescriptionTextView.style("wall.communications.description.text")

        publisherFormTrainingLayout.setCornerRadius(0)
        publisherFormTrainingLayout.showBorder(true)
        publisherFormTrainingLayout.configureBorder(1, styleManager.colorForKey("wall.communications.border"))

        // Reads the banner ratio as a float from a dimension resource, resolving references, and
        // hands it to the image view's configure.
        with(TypedValue()) {
            resources.getValue(R.dimen.fresco_training_banner_ratio, this, true)
            publisherFormTrainingImageView.configure(
                    this.float,
                    R.drawable.ic_no_image,
                    styleManager.colorForKey("training.image.picto"),
                    styleManager.colorForKey("training.image.background")
            )
        }

        publisherFormNameEditText.style("publisherContact.field.title.text")
        publisherFormCompanyEditText.style("publisherContact.field.title.text")
        publisherFormEmailEditText.style("publisherContact.field.title.text")
        publisherFormPhoneEditText.style("publisherContact.field.title.text")
        publisherFormInformationEditText.style("publisherContact.field.title.text")

        publisherFormContactSwitch.style("publisherContact.footer.switch")
        publisherFormContactTextView.style("publisherContact.footer.text")

        // The localized "send" label is shown upper-cased on the button.
        publisherFormSendButton.style("catalog.placeholder.button", null, localized("globals.send").upperCased(), true)
    }
    // endregion

    // region Internal
    private fun refreshHeader() {
        // The header shows a localized title together with the publisher's name.
        publisherFormHeaderView.bind(localized("PublisherContactViewController.header.title"), publisher.name)
        publisherFormMessage.text =
            localized("PublisherContactViewController.header.subtitle")
    }

    private fun configureForm() {
        publisherFormTrainingImageView.setImage(AssetsManager.sharedInstance(), training.coverImageDownloadUrl)
        publisherFormTrainingTitleTextView.styleWithParser(training.title, "wall.communications.title.text")
        publisherFormTrainingDescriptionTextView.styleWithParser(training.trainingDescription, "wall.communications.description.text")
        // The trailing asterisk marks the two fields that the convalida rules require.
        publisherFormNameLayout.hint = "${localized("PublisherContactForm.name.placeholder")} *"
        publisherFormCompanyLayout.hint = localized("PublisherContactForm.company.placeholder")
        publisherFormEmailLayout.hint = "${localized("PublisherContactForm.email.placeholder")} *"
        publisherFormPhoneLayout.hint = localized("PublisherContactForm.phone.placeholder")
        publisherFormInformationLayout.hint = localized("PublisherContactForm.information.placeholder")
        publisherFormContactTextView.text =
            localized("PublisherContactViewController.header.condition")
        // Since this runs on every resume, name and email are reset to the current learner's
        // values each time the fragment returns to the foreground.
        publisherFormNameEditText.setText(Learner.currentLearner().fullName)
        publisherFormEmailEditText.setText(Learner.currentLearner().email)
    }

    internal fun onValidationSuccess() {
        // The keyboard is hidden before the request so it does not cover the screen while sending
        // or after leaving.
        UIUtils.hideSoftKeyboard(publisherFormNameEditText)

        // The subscription is handed to manageObservable from AbstractFragment.
        manageObservable(
            Publishers.contactPublisher(
                mapOf(
                    NAME to publisherFormNameEditText.text?.trim(),
                    COMPANY to publisherFormCompanyEditText.text?.trim(),
                    EMAIL to publisherFormEmailEditText.text?.trim(),
                    PHONE to publisherFormPhoneEditText.text?.trim(),
                    MESSAGE to publisherFormInformationEditText.text?.trim(),
                    PUBLISHER_ID to publisher.uid,
                    TRAINING_ID to training.uid,
                    AUTHORIZE_CONTACT to publisherFormContactSwitch.isChecked
                ).toJSONObject()
            ).subscribeBy(
                onError = { AlertsUtils.networkError() },
                onComplete = {
                    hasSentForm = true
                    activity?.onBackPressed()
                }
            )
        )
    }

    // A failed validation triggers no extra action here and leaves hasSentForm unchanged.
    internal fun onValidationError() = Unit
    // endregion
}
