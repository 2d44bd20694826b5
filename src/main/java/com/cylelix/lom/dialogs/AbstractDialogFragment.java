package com.cylelix.lom.dialogs;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cylelix.lom.DisposableManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's dialogs: listens to the EventBus while shown, closes on a DismissEvent,
 * reports its dismissal to the listener set on it and disposes the subscriptions it manages.
 */
public abstract class AbstractDialogFragment extends DialogFragment implements DisposableManager {

    private final CompositeDisposable disposables = new CompositeDisposable();
    @Nullable
    private DialogInterface.OnDismissListener onDismissListener;

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void manageObservable(Disposable... disposable) {
        disposables.addAll(disposable);
    }

    /**
     * Closes the dialog that is shown.
     */
    public static class DismissEvent {
    }

    @Subscribe
    public void onEvent(DismissEvent event) {
        dismiss();
    }
}
