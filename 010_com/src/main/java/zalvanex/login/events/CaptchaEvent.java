/*
 * Read-only record of a player, a captcha code, a captcha name and an auto-login flag, with no
 * cancel state; AsyncCaptchaEvent.callSync builds and fires it.
 */
package zalvanex.login.events;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

@Deprecated
public class CaptchaEvent extends AbstractCustomEvent {

    private final Player player;

    private final String code;

    private final String captchaName;

    private final boolean autoLogin;

    public Player getPlayer() {
        return player;
    }

    public String getCaptchaName() {
        return captchaName;
    }

    public String getCode() {
        return code;
    }

    public CaptchaEvent(Player player, String code, String captchaName, boolean autoLogin) {
        this.player = player;
        this.code = code;
        this.captchaName = captchaName;
        this.autoLogin = autoLogin;
    }

    /**
     * Calls getName() on the stored Player each time, so a null player throws NullPointerException
     * here.
     */
    public String getPlayerName() {
        return player.getName();
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

}
