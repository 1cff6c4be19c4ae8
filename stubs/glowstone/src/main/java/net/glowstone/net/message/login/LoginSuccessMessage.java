// Stand-in for Glowstone's LoginSuccessMessage: the end of the login, with the player's UUID and name.
package net.glowstone.net.message.login;

import com.flowpowered.networking.Message;

public final class LoginSuccessMessage implements Message {
    public final String uuid, username;

    public LoginSuccessMessage(String uuid, String username) {
        this.uuid = uuid;
        this.username = username;
    }
}
