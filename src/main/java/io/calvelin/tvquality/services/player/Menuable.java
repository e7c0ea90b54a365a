/*
 * Callback for menu events: a channel change with the list it came from, a VodCategory choice, a
 * GanreCategory change, and genres being selected or unselected.
 */
package io.calvelin.tvquality.services.player;

import io.calvelin.tvquality.entities.Channel;
import io.calvelin.tvquality.entities.GanreCategory;
import io.calvelin.tvquality.entities.VodCategory;

import java.util.ArrayList;

public interface Menuable {
    void onChannelChanged(ArrayList<Channel> channels, Channel channel);
    void onVodCategorySelected(VodCategory vodCategory);
    void onGanreCategoryChanged(GanreCategory ganreCategory);
    void onGanresSelected();
    void onGanresUnselected();

}
