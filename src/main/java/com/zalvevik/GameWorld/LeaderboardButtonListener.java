/*
 * Handles presses on the leaderboard screen's buttons, whose actor names hold integer ids that
 * touchUp parses and matches against the LevelLeaderboardScreen BUTTON_ constants. Refresh, global
 * and friends set the shared screen's heading, statusMessage and loading fields, then call its
 * loadScores with a URL built from a base URL plus the current level name with "Level" removed.
 * Friends needs PrefsLoader.isLoggedIn; without it only the status text changes and scroll panes
 * leave the content group. The Facebook button triggers a login through the listener manager only
 * when not logged in.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.hiddenattacks.MainGame;
import com.spells.spellgame.managers.ListenerManager;

class LeaderboardButtonListener extends InputListener {
    final LevelLeaderboardScreen outer;

    LeaderboardButtonListener(LevelLeaderboardScreen outer) {
        this.outer = outer;
    }

    /**
     * Returning true makes scene2d send the matching touchUp to this listener, where the action
     * runs on release.
     */
    public boolean touchDown(InputEvent event, float x, float y,
                             int pointer, int button) {
        //handling button press logic
        int button_name = Integer.parseInt(event.getListenerActor().getName());

        return true;
    }

    public void touchUp(InputEvent event, float x, float y,
                        int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        //handling button press logic
        int button_name = Integer.parseInt(event.getListenerActor().getName());


                Constants.playSound(AssetLoader.click_sound);

                switch (button_name) {
                    case LevelLeaderboardScreen.BUTTON_REFRESH:

                        outer.heading = "TOP 101 OF WEEK";
                        outer.statusMessage = "LOADING HIGHSCORES...";
                        outer.loading = false;

                        // The level name loses its "Level" prefix, e.g. "Level12" becomes "12",
                        // giving baseUrl + "12".
                        outer.loadScores(outer.baseUrl+ outer.gameworld.getCurrentLevel().replace("Level",""));


                        break;
                    case LevelLeaderboardScreen.BUTTON_FRIENDS:

                            {

                            outer.statusMessage = "LOADING FRIENDS HIGHSCORES...";
                            outer.heading = "FRIENDS HIGHSCORES";

                            outer.loading = false;

                                // Friends scores are requested only while logged in; otherwise no
                                // request is sent at all.
                                if(PrefsLoader.isLoggedIn) {

                                    outer.loadScores(outer.friendsUrl + outer.gameworld.getCurrentLevel().replace("Level", ""));
                                } else{
                                    outer.statusMessage = "NOT CONNECTED TO FACEBOOK...";
                                    // Any ScrollPane among the content group's children is taken
                                    // off the stage.
                                    for(Actor a:outer.contentGroup.getActors()){
                                        if(a instanceof ScrollPane){
                                            a.remove();
                                        }
                                    }
                                }

                        }


                        break;
                    case LevelLeaderboardScreen.BUTTON_GLOBAL:
                        {

                            // Sends the same request as refresh, with its own status message.
                            outer.heading = "TOP 101 OF WEEK";

                            outer.statusMessage = "LOADING GLOBAL HIGHSCORES...";
                            outer.loading = false;

                            outer.loadScores(outer.baseUrl + outer.gameworld.getCurrentLevel().replace("Level",""));
                        }


                        break;
                    case LevelLeaderboardScreen.BUTTON_FACEBOOK:

                        System.out.println("IsLoggedin:"+PrefsLoader.isLoggedIn);
                        if(!PrefsLoader.isLoggedIn){
                            // Logging in is left to whichever listener is registered for
                            // FACEBOOK_LOGIN; nothing here reloads scores afterwards.
                            MainGame.listenerManager.call(ListenerManager.ListenerType.FACEBOOK_LOGIN);
                            System.out.println("Logging to facebook........");}
                        break;

                }

            }


        }
