/*
 * Starts the game and checks, on the game thread, that it lands on MainScreen with the launcher's
 * user id and with the map store screen and item-name table already made.
 */
package com.zalvevik.hiddenattacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvevik.GdxTestSupport;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.mapStore.MapConstants;

import org.junit.Test;

public class MainGameTest {

    @Test
    public void startOpensMainMenuForTheLauncherUser() {
        GdxTestSupport.start();

        assertTrue(GdxTestSupport.call(() -> GdxTestSupport.game().getScreen()) instanceof MainScreen);
        assertEquals(GdxTestSupport.USER_ID, Constants.user_id);
        assertTrue(MapConstants.mapScreen != null && !MapConstants.itemsNameHash.isEmpty());
    }
}
