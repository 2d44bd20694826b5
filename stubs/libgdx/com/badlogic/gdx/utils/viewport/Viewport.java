// Stand-in for libGDX's Viewport: there is no OpenGL viewport to fit here, so update() has nothing
// to apply.
package com.badlogic.gdx.utils.viewport;

public abstract class Viewport {

    public void update(int screenWidth, int screenHeight, boolean centerCamera) {
    }
}
