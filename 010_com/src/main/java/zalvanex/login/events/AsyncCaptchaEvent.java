/*
 * Holds a player's captcha input (the code, the captcha name and an auto-login flag) along with a
 * cancel flag that listeners can set. callSync passes the four fixed values to a new CaptchaEvent,
 * which a scheduled task builds and fires. The cancel flag stays on this object only.
 */
package zalvanex.login.events;

import com.prisarel.login.nLogin;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

@Deprecated
public class AsyncCaptchaEvent extends AbstractCustomEvent {

    private final Player player;

    private final String code;

    private final String captchaName;

    private final boolean autoLogin;

    /**
     * This is the only mutable field. callSync does not pass it on, so the scheduled CaptchaEvent
     * never sees a cancel set here.
     */
    private boolean cancelled;

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public AsyncCaptchaEvent(Player player, String code, String captchaName, boolean autoLogin) {
        super(true);
        this.player = player;
        this.code = code;
        this.captchaName = captchaName;
        this.autoLogin = autoLogin;
    }

    public Player getPlayer() {
        return player;
    }

    public String getCode() {
        return code;
    }

    public String getCaptchaName() {
        return captchaName;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public AsyncCaptchaEvent callSync(nLogin plugin) {
        plugin.getScheduler().schedule(false, () -> new CaptchaEvent(player, code, captchaName, autoLogin).callEvt());
        return this;
    }

}
