/*
 * Runs a multi-screen password-recovery dialog. It starts with a login entry screen whose send
 * action posts a reset request. A JSON reply holding an email leads to a confirmation screen;
 * otherwise it holds a secret question and a counter of remaining attempts. A correct answer
 * dismisses the dialog and opens the returned URL in an in-app browser. A 401 shows the remaining
 * attempts parsed from the error body, while 429 or a zero counter shows the too-many-attempts
 * screen. Every other failure shows a network error. Each step builds a dialog view, configures it
 * and adds it to the container's screens, and requests run through manageObservable.
 */
package com.cylelix.lom.dialogs.login.secretQuestion;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.dialogs.AlertDialogView;
import com.cylelix.lom.dialogs.EditDialogView;
import com.cylelix.lom.dialogs.store.TestLoadingDialogView;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.wsTom.services.api.Credentials;
import com.cylelix.lom.wsTom.tools.DisposableHttpObserver;
import com.cylelix.lom.wsTom.tools.ModelHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class SecretQuestionDialogFragment extends AbstractDialogContainerFragment {

    private static final String TAG = SecretQuestionDialogFragment.class.getSimpleName();

    /**
     * HttpURLConnection has no constant for status 429, so it is declared here.
     */
    private static final int TOO_MANY_REQUESTS = 429;
    private static final String EMAIL_KEY = "email";
    private static final String QUESTION_KEY = "question";
    private static final String LOGIN_KEY = "login";
    /**
     * Key of the remaining-attempts count in the reset reply.
     */
    private static final String ATTEMPTS_COUNT_KEY = "counter";
    private static final String URL_KEY = "url";

    /**
     * No arguments are stored, because all later state comes from server replies.
     */
    public static SecretQuestionDialogFragment newInstance() {
        SecretQuestionDialogFragment fragment = new SecretQuestionDialogFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first screen is built only once the activity exists, since every view needs
        // getContext().
        showLoginScreen();
    }

    private void showLoginScreen() {
        EditDialogView view = new EditDialogView(getContext());

        view.setIconResLottie(R.raw.animation_key);
        view.setTitle("LostCredentialsPopupViewController.popup.credentials.title");
        view.setMessage("LostCredentialsPopupViewController.popup.credentials.message");
        // A null hint leaves the login field without a hint text.
        view.setEditHintText(null);
        view.setPositive("globals.send");
        // The loading screen is pushed before the request starts, so it sits above the entry
        // screen while the request is pending.
        view.setPositiveEditAction(input -> {
            showLoadingScreen();
            // flatMap turns the raw response into a JSONObject before the observer sees it.
            manageObservable(Credentials.INSTANCE.resetPassword(input)
                    .flatMap(ModelHelper.responseJsonObjectExtractor)
                    .subscribeWith(onPasswordReset()));
        });
        view.setNegative("globals.cancel");
        view.setNegativeEditAction(input -> {
            dismiss();
            EventsTrackingManager.sharedInstance().trackEvent("AskForPasswordCancelled", "Action");
        });

        view.configure();
        addNewScreen(view);
    }

    private DisposableHttpObserver<JSONObject> onPasswordReset() {
        return new DisposableHttpObserver<JSONObject>() {
            @Override
            public void onNext(JSONObject response) {
                // optString yields an empty string when the key is absent, so a reply without an
                // email goes down the secret-question path.
                String email = response.optString(EMAIL_KEY);

                if (TextUtils.isEmpty(email)) {
                    showSecretQuestionScreen(response);
                } else {
                    showEmailScreen(email);
                }
            }

            @Override
            public void onHttpError(HttpException e) {
                // Only 404 is treated as an unknown user; every other HTTP status shows the
                // generic network error.
                if(e.code() == HttpURLConnection.HTTP_NOT_FOUND){
                    showUserNotFound();
                } else {
                    showNetworkError();
                }
            }

            @Override
            public void onOtherError(Throwable t) {
                    showNetworkError();
            }
        };
    }

    private void showUserNotFound() {
        AlertDialogView view = new AlertDialogView(getContext());
        view.setIconResLottie(R.raw.animation_key);
        view.setTitle("LostCredentialsPopupViewController.userNotFound.title");
        view.setMessage("LostCredentialsPopupViewController.userNotFound.message");
        view.setPositive("globals.retry");
        // Removes the last two screens, this alert and the loading screen beneath it, so the user
        // lands back on the login entry screen.
        view.setPositiveAction(input -> {
            removeLastScreen();
            removeLastScreen();
        });
        view.setNegative("globals.cancel");
        view.setNegativeAction(input -> dismiss());

        view.configure();
        addNewScreenAndGo(view);
    }

    private void showLoadingScreen() {
        TestLoadingDialogView loadingDialogView = new TestLoadingDialogView(getContext());
        loadingDialogView.setIconResLottie(R.raw.animation_key);
        loadingDialogView.setPositive("globals.cancel");
        // Cancel removes only the loading screen, revealing whichever screen pushed it.
        loadingDialogView.setPositiveAction(input -> removeLastScreen());

        loadingDialogView.configure();
        addNewScreenAndGo(loadingDialogView);
    }

    private void showEmailScreen(String email) {
        Map<String, String> placeholders = new HashMap<>();
        // The server-supplied address fills the EMAIL_ADDRESS placeholder. The result is already
        // localized, so it is passed through setMessageText rather than setMessage.
        placeholders.put("EMAIL_ADDRESS", email);
        String message = LocalizationManager.localizedStringWithPlaceholders("LostCredentialsPopupViewController.resetCredentials.message", placeholders);

        AlertDialogView view = new AlertDialogView(getContext());
        view.setIconResLottie(R.raw.animation_key);
        view.setTitle("LostCredentialsPopupViewController.resetCredentials.title");
        view.setMessageText(message);
        view.setPositive("globals.ok");
        view.setPositiveAction(input -> {
            dismiss();
            EventsTrackingManager.sharedInstance().trackEvent("AskForPasswordCompleted", "Action");
        });

        view.configure();
        addNewScreenAndGo(view);
    }

    private void showSecretQuestionScreen(JSONObject response) {
        // optInt returns 0 when the counter is missing, so a reply without one is treated as
        // having no attempts left. For example, counter 3 shows the question, and 0 or absent
        // shows the too-many-attempts screen.
        int attemptsCount = ValuesUtils.integerFromObject(response.optInt(ATTEMPTS_COUNT_KEY));
        if (attemptsCount == 0) {
            showTooManyAttemptsError();
        } else {
            retrySecretQuestion(response.optString(QUESTION_KEY), response.optString(LOGIN_KEY));
        }
    }

    private void retrySecretQuestion(String question, String login) {
        EditDialogView view = new EditDialogView(getContext());
        view.setIconResLottie(R.raw.animation_key);
        view.setMessageText(question);
        view.setPositive("globals.send");
        // The answer is read from the view's data and trimmed, not taken from the lambda input.
        // Question and login are captured so a later retry can rebuild this screen.
        view.setPositiveEditAction(input -> trySecretQuestion(question, view.getData().trim(), login));
        view.setNegative("globals.cancel");
        view.setNegativeEditAction(input -> {
            dismiss();
            EventsTrackingManager.sharedInstance().trackEvent("AskForPasswordCancelled", "Action");
        });

        view.configure();
        addNewScreenAndGo(view);
        resizeDialog();
    }

    private void trySecretQuestion(String question, String answer, String login) {
        showLoadingScreen();
        // answerQuestion takes the login first, then the answer.
        manageObservable(Credentials.INSTANCE.answerQuestion(login, answer)
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .subscribeWith(onSecretQuestionAnswer(login, question)));
    }

    /**
     * Takes login before question, the reverse of retrySecretQuestion's parameter order.
     */
    private DisposableHttpObserver<JSONObject> onSecretQuestionAnswer(String login, String question) {
        return new DisposableHttpObserver<JSONObject>() {
            @Override
            public void onNext(JSONObject response) {
                String url = response.optString(URL_KEY);

                // The dialog is dismissed before the browser opens, so the flow ends on success.
                dismiss();

                NavigationUtils.INSTANCE.showUrlInAppBrowser(getContext(), url, null, true, false);
            }

            @Override
            public void onHttpError(HttpException e) {
                switch (e.code()) {
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        // Stays 0 if the error body is missing, lacks a "response" object, or
                        // fails to parse, and showWrongAnswer then treats that as no attempts
                        // left.
                        int counter = 0;
                        try {
                            if (e.response() != null && e.response().errorBody() != null) {
                                // errorBody().string() reads the body text, which can throw
                                // IOException. The remaining count is nested as
                                // {"response":{"counter":N}}, so a body with counter 2 yields
                                // counter 2.
                                JSONObject jsonObject = new JSONObject(e.response().errorBody().string());
                                JSONObject response = jsonObject.optJSONObject("response");
                                counter = response != null ? response.optInt("counter") : 0;
                            }
                        } catch (JSONException | IOException ex) {
                            // Parse failures are only logged, and the code falls through with
                            // counter still at its default.
                            Log.d(TAG, "Error while trySecretQuestion", ex);
                        }
                        showWrongAnswer(question, login, counter);
                        break;
                    case TOO_MANY_REQUESTS:
                        showTooManyAttemptsError();
                        break;
                    default:
                        showNetworkError();
                        break;
                }
            }

            @Override
            public void onOtherError(Throwable t) {
                showNetworkError();
            }
        };
    }

    private void showWrongAnswer(String question, String login, int attemptsCount) {
        // The count selects the screen: 0 gives the too-many-attempts screen, 1 the last-attempt
        // strings, and larger values the many-attempts message. For example, 3 fills the COUNT
        // placeholder with "3".
        if (attemptsCount == 0) {
            showTooManyAttemptsError();
        } else {
            String title;
            String message;

            if (attemptsCount == 1) {
                title = LocalizationManager.localizedString("LostCredentialsPopupViewController.wrongAnswer.lastAttempt.title");
                message = LocalizationManager.localizedString("LostCredentialsPopupViewController.wrongAnswer.lastAttempt.message");
            } else {
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("COUNT", String.valueOf(attemptsCount));
                title = LocalizationManager.localizedString("LostCredentialsPopupViewController.wrongAnswer.manyAttempts.title");
                message = LocalizationManager.localizedStringWithPlaceholders("LostCredentialsPopupViewController.wrongAnswer.manyAttempts.message", placeholders);
            }

            AlertDialogView view = new AlertDialogView(getContext());
            view.setIconResLottie(R.raw.animation_key);
            // The title and message are already localized strings, hence setTitleText and
            // setMessageText instead of the key-based setters.
            view.setTitleText(title);
            view.setMessageText(message);
            view.setPositive("globals.retry");
            // Retry pushes a fresh question screen on top instead of removing the earlier ones.
            view.setPositiveAction(input -> retrySecretQuestion(question, login));
            view.setNegative("globals.cancel");
            view.setNegativeAction(input -> {
                dismiss();
                EventsTrackingManager.sharedInstance().trackEvent("AskForPasswordCancelled", "Action");
            });

            view.configure();
            addNewScreenAndGo(view);
        }
    }

    private void showNetworkError() {
        AlertDialogView errorScreen = new AlertDialogView(getContext());
        // The fail animation sets this screen apart from the key animation that every other screen
        // uses.
        errorScreen.setIconResLottie(R.raw.animation_fail);
        errorScreen.setTitle("globals.standard.network.error.title");
        errorScreen.setMessage("globals.standard.network.error.message");
        errorScreen.setPositive("globals.ok");
        errorScreen.setPositiveAction(input -> {
            // Closing from the error screen is tracked as a cancellation, the same event the
            // cancel buttons send.
            dismiss();
            EventsTrackingManager.sharedInstance().trackEvent("AskForPasswordCancelled", "Action");
        });

        errorScreen.configure();
        addNewScreenAndGo(errorScreen);
    }

    /**
     * Reached from a zero counter in the reset reply, from a zero counter after a wrong answer, or
     * from an HTTP 429.
     */
    private void showTooManyAttemptsError() {
        AlertDialogView attemptsScreen = new AlertDialogView(getContext());
        attemptsScreen.setIconResLottie(R.raw.animation_key);
        attemptsScreen.setTitle("LostCredentialsPopupViewController.tooManyAttempts.title");
        attemptsScreen.setMessage("LostCredentialsPopupViewController.tooManyAttempts.message");
        attemptsScreen.setPositive("globals.ok");
        attemptsScreen.setPositiveAction(input -> {
            dismiss();
            EventsTrackingManager.sharedInstance().trackEvent("AskForPasswordCancelled", "Action");
        });

        attemptsScreen.configure();
        addNewScreenAndGo(attemptsScreen);
    }
}
