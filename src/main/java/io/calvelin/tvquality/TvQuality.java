/*
 * Application subclass whose static fields hold one Player and one MenuService, reachable from
 * anywhere in the process.
 */
package io.calvelin.tvquality;

import android.app.Application;

import io.calvelin.tvquality.services.player.MenuService;
import io.calvelin.tvquality.services.player.Player;

public class TvQuality extends Application {

    public static Player player;
    public static MenuService menuService;

}
