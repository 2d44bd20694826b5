// Stand-in for libGDX's scene2d Stage: holds the viewport of a game's scene. Nothing is drawn.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.utils.viewport.Viewport;

public class Stage {

    private final Viewport viewport;

    public Stage(Viewport viewport) {
        this.viewport = viewport;
    }

    public Viewport getViewport() {
        return viewport;
    }

    /** Nothing is held here to release. */
    public void dispose() {
    }
}
