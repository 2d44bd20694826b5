package com.cylelix.lom;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of every screen: reads the options bundle its intent carries under "arg_options", hands it
 * to handleOptions() and disposes the subscriptions it manages when the screen is destroyed.
 */
public abstract class AbstractActivityWithOptions extends AppCompatActivity implements DisposableManager {

    private static final String ARG_OPTIONS = "arg_options";

    /**
     * Options of the launch intent, null when it carried none. Subclasses may replace or clear it.
     */
    protected Bundle options;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = getIntent().getBundleExtra(ARG_OPTIONS);
        handleOptions();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Called once the options are read. Does nothing unless a subclass acts on them.
     */
    protected void handleOptions() {
    }

    @Override
    public void manageObservable(Disposable... disposable) {
        disposables.addAll(disposable);
    }
}
