/*
 * Runs training registration inside one dialog as a stack of screens. First comes code entry, then
 * a loading screen while Trainings.register runs, then either navigation to the training, a
 * no-content notice or an error screen. When a non-empty code is passed at creation, code entry is
 * still added first and loading is pushed straight on top of it. Cancel and retry therefore always
 * lead back to code entry. The observer's callbacks choose the next screen: a training navigates,
 * TrainingNotPublishedException gives the no-content notice, and HTTP 404 and 410 get their own
 * error texts.
 */
package com.cylelix.lom.dialogs.addTraining;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.AbstractActivity;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.dialogs.AlertDialogView;
import com.cylelix.lom.dialogs.EditDialogView;
import com.cylelix.lom.dialogs.store.TestLoadingDialogView;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.wsTom.services.api.Trainings;
import com.cylelix.lom.wsTom.tools.DisposableHttpObserver;

import java.util.Map;

import retrofit2.HttpException;

public class TrainingRegisterDialogFragment extends AbstractDialogContainerFragment {

    /**
     * This key is present only when a non-empty code was given, and onViewCreated treats any
     * arguments as a signal to start registering at once.
     */
    private static final String ARG_CODE = "arg_code";

    public static TrainingRegisterDialogFragment newInstance() {
        return newInstance(null);
    }

    /**
     * A null or empty code leaves the arguments unset, so the dialog opens on code entry alone.
     */
    public static TrainingRegisterDialogFragment newInstance(String code){
        TrainingRegisterDialogFragment fragment = new TrainingRegisterDialogFragment();
        if (!TextUtils.isEmpty(code)) {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_CODE, code);
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Added unconditionally so the loading screen pushed next has a screen to return to on
        // cancel or retry.
        showCodeScreen();

        if (getArguments() != null) {
            showLoadingScreen(getArguments().getString(ARG_CODE));
        }

    }

    private void showCodeScreen(){
        EditDialogView editDialogView = new EditDialogView(getContext());
        editDialogView.setIconResLottie(R.raw.animation_training_add);
        editDialogView.setTitle("AddTrainingPopupViewController.addTraining.title");
        editDialogView.setMessage("AddTrainingPopupViewController.addTraining.message");
        // An empty hint keeps the layout's own hint, because EditDialogView skips empty hints.
        editDialogView.setEditHintText("");
        editDialogView.setPositive("globals.add");
        // Codes are trimmed before sending. Because the editor listener below replaces the one
        // from configure, this callback runs only from the add button.
        editDialogView.setPositiveEditAction(trainingCode -> showLoadingScreen(trainingCode.trim()));
        editDialogView.setNegative("globals.cancel");
        editDialogView.setNegativeEditAction(s -> dismiss());
        editDialogView.configure();

        // AllCaps uppercases typed and pasted characters, and the array replaces any filters
        // already on the field.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.AllCaps();
        editDialogView.getEditTextView().setFilters(filterArray);

        editDialogView.getEditTextView().setSingleLine(true);
        // Replaces the listener set by configure. A null event, which comes from a soft-keyboard
        // action, or an Enter key starts registration with the field's trimmed text. Other keys
        // return false and fall through to default handling.
        editDialogView.getEditTextView().setOnEditorActionListener((v, actionId, event) -> {
            if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                showLoadingScreen(editDialogView.getData().trim());
                return true;
            }else {
                return false;
            }

        });

        // Added without moving to it, unlike the later screens, which use addNewScreenAndGo.
        addNewScreen(editDialogView);

    }

    private void showLoadingScreen(String trainingCode) {

        TestLoadingDialogView loadingDialogView = new TestLoadingDialogView(getContext());
        loadingDialogView.setIconResLottie(R.raw.animation_training_wait);
        loadingDialogView.setPositive("globals.cancel");
        // Each callback pushes its screen on top of loading, which is why retry on the error
        // screen removes two screens.
        DisposableHttpObserver<Training> observer = new DisposableHttpObserver<Training>() {
                    @Override
                    public void onNext(Training training) {
                        showResultScreen(training);
                    }

                    @Override
                    public void onHttpError(HttpException error) {
                        showErrorScreen(error);
                    }

                    @Override
                    public void onOtherError(Throwable error) {
                        // Registration without published content arrives here instead of as an
                        // HTTP error and is shown as success without content.
                        if (error instanceof Trainings.TrainingNotPublishedException) {
                            showResultScreen(null);
                        } else {
                            showErrorScreen(null);
                        }
                    }
                };
        // Cancel stops the request and removes only this screen, which returns the user to code entry.
        loadingDialogView.setPositiveAction(view -> {
            observer.dispose();
            removeLastScreen();
        });
        loadingDialogView.configure();

        // The screen is shown before the request is subscribed, so any response lands on top of
        // it.
        addNewScreenAndGo(loadingDialogView);

        ((AbstractActivity)getContext()).manageObservable(Trainings.register(trainingCode)
                .subscribeWith(observer));
    }

    /**
     * A null training means the user is registered but the training has no content, so the dialog
     * stays open with a continue button. Otherwise the dialog closes and the app navigates to the
     * training, with its uid recorded in the tracked event.
     */
    private void showResultScreen(Training training){
        if (training == null){
            EventsTrackingManager.sharedInstance().trackEvent("RegisteredToTrainingWithoutContent", "Educational");

            AlertDialogView alertDialogView = new AlertDialogView(getContext());
            alertDialogView.setIconResLottie(R.raw.animation_training_add);
            alertDialogView.setTitle("AddTrainingPopupViewController.trainingAddedWithoutContent.title");
            alertDialogView.setMessage("AddTrainingPopupViewController.trainingAddedWithoutContent.message");
            alertDialogView.setPositive("globals.continue");
            alertDialogView.setPositiveAction(view -> dismiss());
            alertDialogView.configure();

            addNewScreenAndGo(alertDialogView);
        } else {
            dismiss();
            Map<String, String> attributes = CollectionUtils.orderedMapFromPairs("training", training.getUid());
            EventsTrackingManager.sharedInstance().trackEvent("RegisteredToTraining", "Educational", attributes, false);
            NavigationUtils.INSTANCE.showTraining(requireContext(), training);
        }
    }

    private void showErrorScreen(HttpException error){
        String title = "globals.standard.network.error.title";
        String message = "globals.standard.network.error.message";
        // A null error, or any status other than 404 and 410, keeps the generic network texts; for
        // example, a 500 shows globals.standard.network.error.
        if (error != null) {
            switch (error.code()) {
                case 404:
                    title = "AddTrainingPopupViewController.unknow.error.title";
                    message = "AddTrainingPopupViewController.unknow.error.message";
                    break;
                case 410:
                    title = "AddTrainingPopupViewController.notAvailable.error.title";
                    message = "AddTrainingPopupViewController.notAvailable.error.message";
                    break;
            }
        }

        AlertDialogView errorView = new AlertDialogView(getContext());
        errorView.setIconResLottie(R.raw.animation_training_fail);
        errorView.setTitle(title);
        errorView.setMessage(message);
        errorView.setPositive("globals.retry");
        // Retry goes back past the loading screen to the code entry screen
        errorView.setPositiveAction(view -> {
            removeLastScreen();
            removeLastScreen();
        });
        errorView.setNegative("globals.cancel");
        // Cancel closes the whole dialog instead of going back a screen.
        errorView.setNegativeAction(view -> dismiss());
        errorView.configure();

        addNewScreenAndGo(errorView);
    }
}
