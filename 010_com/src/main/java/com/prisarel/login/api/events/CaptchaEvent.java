/*
 * Immutable event bundling a player's captcha details: the player, the code, the captcha's name
 * and whether the login is automatic. All four are set once by the constructor and only read back
 * through getters.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

/**
 * Marked deprecated; the class holds data only and has no behaviour of its own.
 */
@Deprecated
public class CaptchaEvent extends AbstractCustomEvent {

    private final Player player;
    private final boolean autoLogin;
    private final String captchaName, code;

    public String getCode() {
        return code;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public Player getPlayer() {
        return player;
    }

    public CaptchaEvent(Player player, String code, String captchaName, boolean autoLogin) {
        this.player = player;
        this.code = code;
        this.captchaName = captchaName;
        this.autoLogin = autoLogin;
    }

    public String getCaptchaName() {
        return captchaName;
    }
}
