/*
 * Starts the game on desktop in a 480x800 window, passing the system user name as the id sent to
 * the game's web services.
 */
package com.zalvevik.hiddenattacks;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Stone Pillar");
        config.setWindowedMode(480, 800);
        new Lwjgl3Application(new MainGame(System.getProperty("user.name")), config);
    }
}
