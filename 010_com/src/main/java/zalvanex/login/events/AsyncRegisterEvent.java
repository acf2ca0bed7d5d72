/*
 * Carries a player and a registration password that listeners can replace, along with a cancel
 * flag. callSync schedules a RegisterEvent built from the player and the current password. The
 * cancel flag is not forwarded.
 */
package zalvanex.login.events;

import com.prisarel.login.nLogin;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

@Deprecated
public class AsyncRegisterEvent extends AbstractCustomEvent {

    private final Player player;

    private String password;

    private boolean cancelled;

    public AsyncRegisterEvent(Player player, String password) {
        super(true);
        this.player = player;
        this.password = password;
    }

    public Player getPlayer() {
        return player;
    }

    public String getPassword() {
        return password;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public AsyncRegisterEvent callSync(nLogin plugin) {
        // The password is read through this when the task runs, so a setPassword call made before
        // that point is the value RegisterEvent receives.
        plugin.getScheduler().schedule(false, () -> new RegisterEvent(player, password).callEvt());
        return this;
    }

}
