package com.prisarel.login;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Command that teleports the sender to a location stored under the given name.
 */
public class StringCompletionTable extends BaseCommand {

    /**
     * The cast below assumes the sender wraps a Player. Any other sender throws, and the catch
     * block turns that into a logged error plus a reply.
     */
    final void teleportToLocation(String name, Nameable sender) {
        try {
            // The config key is a fixed prefix followed by the name. A missing entry returns null.
            String group = plugin.getConfigManager().getLocations().getString(decodeString3(intSlot28, keySeed3A ^ keySeed3B) + name);
            if (group == null) {
                sender.sendMessage(this.isAllowed() ? decodeString8(intSlot12, keySeed8) : decodeString9(intSlot06, keySeed9A ^ keySeed9B));
                return;
            }

            // A stored entry that yields no location ends the command without teleporting.
            Location location = OnlinePlayers.parseLocation(group);
            if (location == null) {
                sender.sendMessage(this.isAllowed() ? decodeString6(intSlot04, keySeed6A ^ keySeed6B) : decodeString7(intSlot18, keySeed7A ^ keySeed7B));
                return;
            } else {
                ((Player)sender.getSender()).teleport(location);
                // The success reply is sent only after teleport returns.
                sender.sendMessage(this.isAllowed() ? decodeString4(intSlot10, keySeed4A ^ keySeed4B) : decodeString5(intSlot37, keySeed5A ^ keySeed5B));
            }
        } catch (Exception ex) {
            // Any failure, including the config lookup, is logged and the sender still gets a
            // reply.
            ErrorLogger.error(decodeString10(intSlot45, keySeed10) + ex.getLocalizedMessage(), ex);
            sender.sendMessage(this.isAllowed() ? decodeString11(intSlot44, keySeed11A ^ keySeed11B) : decodeString12(intSlot38, keySeed12A ^ keySeed12B));
        }
    }

    public StringCompletionTable(final nLogin plugin) {
        super(plugin, decodeString13(intSlot29, keySeed13A ^ keySeed13B), decodeString14(intSlot21, keySeed14A ^ keySeed14B), null, flagA != 0, flagB != 0);
    }
    
    static int intSlot04;
    static long keySeed7B;
    static int intSlot06;
    static long keySeed13B;
    static long keySeed9B;
    static long keySeed6A;
    static int intSlot10;
    static int intSlot12;
    static int flagA;
    static long keySeed12A;
    static int flagB;
    static int intSlot18;
    static int intSlot21;
    static long keySeed9A;
    static long keySeed11A;
    static int intSlot28;
    static long keySeed10;
    static int intSlot29;
    static long keySeed11B;
    static int intSlot37;
    static int intSlot38;
    static long keySeed13A;
    static long keySeed5B;
    static long keySeed4B;
    static long keySeed4A;
    static int intSlot44;
    static long keySeed7A;
    static long keySeed12B;
    static int intSlot45;
    static long keySeed3A;
    static long keySeed14B;
    static long keySeed6B;
    static long keySeed8;
    static long keySeed14A;
    static long keySeed5A;
    static long keySeed3B;

}
