/*
 * Checks that GamesServices save data round-trips: a load before any save reports an empty string,
 * and each later load reports the most recent saveGame payload.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class GamesServicesTest extends GameTest {

    @Test
    public void savedGameLoadsBackAndLaterSaveReplacesIt() {
        launch();
        scriptSends("GamesServices:loadGame", "");
        scriptSends("GamesServices:saveGame", "{\"level\":3}");
        scriptSends("GamesServices:loadGame", "");
        scriptSends("GamesServices:saveGame", "{\"level\":4}");
        scriptSends("GamesServices:loadGame", "");
        // The three loads sit at consecutive entries 1 to 3, so saveGame sends nothing back to the
        // script.
        assertEquals(List.of(
                "GamesServices:onSaveDataLoaded ",
                "GamesServices:onSaveDataLoaded {\"level\":3}",
                "GamesServices:onSaveDataLoaded {\"level\":4}"), script().subList(1, 4));
    }
}
