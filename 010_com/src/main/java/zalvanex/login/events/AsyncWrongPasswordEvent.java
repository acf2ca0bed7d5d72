/*
 * Pairs a player with the wrong password they entered and a cancel flag. callSync schedules a
 * WrongPasswordEvent that receives the player's name and that password. The cancel flag is left
 * behind.
 */
package zalvanex.login.events;

import com.prisarel.login.nLogin;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

@Deprecated
public class AsyncWrongPasswordEvent extends AbstractCustomEvent {

    private final Player player;

    private boolean cancelled;

    private final String password;

    public String getPassword() {
        return password;
    }

    public AsyncWrongPasswordEvent(Player player, String password) {
        super(true);
        this.player = player;
        this.password = password;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public Player getPlayer() {
        return player;
    }

    public AsyncWrongPasswordEvent callSync(nLogin plugin) {
        // player.getName() is evaluated inside the task, so the name is read when the scheduler
        // runs the task, not when callSync is called.
        plugin.getScheduler().schedule(false, () -> new WrongPasswordEvent(player.getName(), password).callEvt());
        return this;
    }

}
