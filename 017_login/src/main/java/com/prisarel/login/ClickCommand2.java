/*
 * Handles a player's click command. Non-player senders are refused, and the command is
 * rate-limited per player. It then checks that the argument count is right and that the session
 * authenticates. Each clicked value is recorded in the shared ClickCommand.clickedNames set, so a
 * value that was seen before gets a reply instead of a new event. All literals and indices come
 * from the ClickCommand.strings and ClickCommand.intConstants tables.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.internal.ClickActionEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.util.Arrays;

import org.bukkit.entity.Player;

public class ClickCommand2  extends BukkitBaseCommand {

  public ClickCommand2(nLoginBukkit plugin) {
    super(plugin, ClickCommand.strings[ClickCommand.intConstants[0]], null, Arrays.asList(createArgs()), ClickCommand.intConstants[0] != 0, ClickCommand.intConstants[1] != 0);
  }

  @Override
  public void execute(CommandSender3 sender, String[] args) {
    // Later steps cast to PlayerSender and to a Bukkit Player, so console senders must stop here.
    if (!(sender instanceof PlayerSender)) {
      sender.sendMessage(LoginHelper.getMessage(MessageKey.ONLY_PLAYER, new Object[ClickCommand.intConstants[0]]));
      return;
    }

    PlayerSender loginPlayer = (PlayerSender) sender;
    // The cooldown check runs before argument validation, so a malformed call still uses up the
    // player's cooldown window.
    if (!CooldownGuard.checkCooldown(loginPlayer, ClickCommand.strings[ClickCommand.intConstants[2]], 1.0)) {
      return;
    }

    if (args.length < ClickCommand.intConstants[2]) {
      loginPlayer.sendMessage(ClickCommand.strings[ClickCommand.intConstants[3]]);
      return;
    }

    String clicked = args[ClickCommand.intConstants[1]];
    // A failed authentication returns without any message to the sender.
    if (!SessionManager.authenticate(sender.getName())) {
      return;
    }

    if (args.length != ClickCommand.intConstants[3]) {
      loginPlayer.sendMessage(ClickCommand.strings[ClickCommand.intConstants[4]]);
      return;
    }

    // A value that was seen before never fires the event again. The reply depends on the value's
    // suffix: one kind goes out as a raw message through PlayerMessenger, and the other as a plain
    // chat message.
    if (ClickCommand.clickedNames.contains(clicked)) {
      if (!clicked.endsWith(ClickCommand.strings[ClickCommand.intConstants[5]])) {
        PlayerMessenger.forPlayer((Player) loginPlayer.original()).sendRaw(ClickCommand.strings[ClickCommand.intConstants[6]], ClickCommand.strings[ClickCommand.intConstants[7]]);
      } else {
        loginPlayer.sendMessage(ClickCommand.strings[ClickCommand.intConstants[8]]);
      }
      return;
    }

    // One value, matched without regard to case, is never added to the set, so it can fire the
    // event each time it is clicked.
    if (!clicked.equalsIgnoreCase(ClickCommand.strings[ClickCommand.intConstants[9]])) {
      ClickCommand.clickedNames.add(clicked);
    }
    // The event gets the sender, the clicked value and a second argument.
    new ClickActionEvent(loginPlayer, clicked, args[ClickCommand.intConstants[2]]).callEvt();
  }

  /**
   * Builds a Throwable to read the source file name of the current stack frame. It cuts the part
   * between two markers and splits it into ClickCommand.fileNameParts.
   */
  private static void loadFileNameParts() {
    Throwable throwable = new Exception(); StackTraceElement[] stackTraceElements = throwable.getStackTrace(); String fileName =
            stackTraceElements[ClickCommand.intConstants[0]].getFileName(); ClickCommand.fileNameParts = fileName.substring(fileName.indexOf(ShiftDecoder.decodeBlock("\u0499",
                (byte) 108, 68)) + ClickCommand.intConstants[1], fileName.lastIndexOf(StringDecoder4.decodeOffset1212Block(
                    "\u05b8", (byte) 108, 71))).split(CharShiftCipher.unshiftChars127("\u0175", (byte) 108, 65));
  }

  /**
   * Builds the argument-hint list passed to the base command constructor.
   */
  private static String[] createArgs() {
    String[] args = new String[ClickCommand.intConstants[1]];
    args[ClickCommand.intConstants[0]] = ClickCommand.strings[ClickCommand.intConstants[1]];
    return args;
  }
}
