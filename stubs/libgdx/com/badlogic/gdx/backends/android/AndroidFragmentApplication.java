// Stand-in for libGDX's AndroidFragmentApplication (gdx-backend-android), whose engine needs
// OpenGL and libgdx.so. initializeForView() gives a plain view that drives the game's lifecycle
// like the engine does: create() once attached, resize() with the view's size, render() every
// frame while the fragment is resumed, pause()/resume() with the fragment, dispose() at the end.
// Nothing is drawn.
package com.badlogic.gdx.backends.android;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.ApplicationListener;

public class AndroidFragmentApplication extends Fragment {

    /** About 60 frames a second. */
    private static final long FRAME_MILLIS = 16;

    public AndroidInput input;

    private ApplicationListener listener;
    private View view;
    private boolean created;
    private boolean running;
    private boolean paused;
    private boolean resumed;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            listener.render();
            view.postOnAnimationDelayed(this, FRAME_MILLIS);
        }
    };

    public View initializeForView(ApplicationListener listener) {
        this.listener = listener;
        input = new AndroidInput();
        view = new View(getContext()) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!created) {
                    created = true;
                    AndroidFragmentApplication.this.listener.create();
                }
                startFrames();
            }

            @Override
            protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
                super.onSizeChanged(width, height, oldWidth, oldHeight);
                AndroidFragmentApplication.this.listener.resize(width, height);
            }
        };
        view.setFocusable(true);
        view.setOnKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && input.isCatchBackKey());
        return view;
    }

    private void startFrames() {
        if (running || !created || !resumed) return;
        running = true;
        view.postOnAnimation(frame);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (paused) {
            paused = false;
            listener.resume();
        }
        if (view != null) {
            startFrames();
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        if (created) {
            running = false;
            paused = true;
            listener.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (created) {
            listener.dispose();
        }
        super.onDestroy();
    }
}
