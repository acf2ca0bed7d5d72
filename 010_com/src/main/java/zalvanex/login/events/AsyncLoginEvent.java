/*
 * Carries a player and a login password that listeners can replace, plus a cancel flag. callSync
 * fires a LoginEvent from a scheduled task, using the player and whatever password the field holds
 * at that moment. The cancel flag is not forwarded.
 */
package zalvanex.login.events;

import com.prisarel.login.nLogin;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

@Deprecated
public class AsyncLoginEvent extends AbstractCustomEvent {

    private final Player player;

    private String password;

    private boolean cancelled;

    public AsyncLoginEvent(Player player, String password) {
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

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public AsyncLoginEvent callSync(nLogin plugin) {
        // The lambda reads password through this at run time. A setPassword call after callSync
        // but before the task runs therefore changes the password the LoginEvent gets.
        plugin.getScheduler().schedule(false, () -> new LoginEvent(player, password).callEvt());
        return this;
    }

}
