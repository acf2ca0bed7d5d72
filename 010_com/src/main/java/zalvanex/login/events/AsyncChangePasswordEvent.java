/*
 * Wraps a player's new password for a password change, and lets listeners replace that password or
 * cancel the change. callSync schedules a ChangePasswordEvent that receives the player's name
 * rather than the Player, together with the password.
 */
package zalvanex.login.events;

import com.prisarel.login.nLogin;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

@Deprecated
public class AsyncChangePasswordEvent extends AbstractCustomEvent {

    private final Player player;

    /**
     * Not final, so setNewPassword can swap the value before the scheduled event reads it.
     */
    private String newPassword;

    private boolean cancelled;

    public AsyncChangePasswordEvent(Player player, String newPassword) {
        super(true);
        this.player = player;
        this.newPassword = newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public Player getPlayer() {
        return player;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public AsyncChangePasswordEvent callSync(nLogin plugin) {
        // The lambda reaches newPassword through this when the task runs, not when it is
        // scheduled. A setNewPassword call made after callSync but before the task runs is
        // therefore what the ChangePasswordEvent receives.
        plugin.getScheduler().schedule(false, () -> new ChangePasswordEvent(player.getName(), newPassword).callEvt());
        return this;
    }
}
