// Stand-in for libGDX's ScreenViewport: a viewport the size of the screen.
package com.badlogic.gdx.utils.viewport;

public class ScreenViewport extends Viewport {
}
