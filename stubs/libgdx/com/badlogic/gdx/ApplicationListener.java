// Stand-in for libGDX's com.badlogic.gdx.ApplicationListener (gdx core): the lifecycle calls the
// engine makes on a game. libGDX needs OpenGL and its native library, neither of which runs here.
package com.badlogic.gdx;

public interface ApplicationListener {

    void create();

    void resize(int width, int height);

    void render();

    void pause();

    void resume();

    void dispose();
}
