// Stand-in for Glowstone's UserListItemMessage: a change to the player list.
package net.glowstone.net.message.play.game;

import com.flowpowered.networking.Message;

import java.util.UUID;

/**
 * Carries one action and one entry, unlike Glowstone's message, which carries a list of entries.
 */
public final class UserListItemMessage implements Message {
    public final Action action;
    public final Entry entry;

    public UserListItemMessage(Action action, Entry entry) {
        this.action = action;
        this.entry = entry;
    }

    public enum Action {
        ADD_PLAYER
    }

    public static final class Entry {
        public final UUID uuid;
        public final String name;

        public Entry(UUID uuid, String name) {
            this.uuid = uuid;
            this.name = name;
        }
    }
}
