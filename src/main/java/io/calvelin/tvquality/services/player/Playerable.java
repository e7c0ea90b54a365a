package io.calvelin.tvquality.services.player;

import io.calvelin.tvquality.entities.Channel;

/**
 * Interface representing all the methods that a player should have.
 *
 */
public interface Playerable {

    /**
     * Method for changing a channel.
     *
     * @param channel channel
     */
    void changeChannel(Channel channel);

}
