/*
 * Listens for the client's login start and encryption response packets on ProtocolLib's
 * asynchronous packet thread and hands each one to a scheduled task. A packet is handled only if
 * it is not cancelled, the command registry's mode equals expectedState, the login setting is on
 * and the core plugin is enabled with a nonzero state. One key pair is made per listener and
 * shared by both tasks, so the start and encryption steps of a login use the same keys. onStart
 * must register the handler before packets reach it, and onStop removes it. Every numeric setting
 * read here is derived in the static block.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.security.KeyPair;
import java.security.SecureRandom;
import java.util.UUID;

import org.bukkit.entity.Player;

public class PremiumLoginPacketListener extends PacketAdapter implements ModuleLifecycle {
    /**
     * Raw inputs filled by initConstants; every static field below is derived from them.
     */
    static int[] constants;
    /**
     * Length of the packet type array in buildParameters; it must be larger than both zeroIndex
     * and minIntValue.
     */
    static int packetTypeCount;
    /**
     * Slot for the login start type; gameProfileIndex and encryptedDataIndex come from the same
     * constants[5] expression, so all three are equal.
     */
    static int zeroIndex;
    /**
     * Integer.reverse moves the sign bit of Integer.MIN_VALUE to bit zero, so this is 1, the slot
     * for the encryption response type.
     */
    static int minIntValue;
    static int startEnabledFlag;
    static int encryptedDataIndex;
    static int encryptionEnabledFlag;
    static int gameProfileIndex;
    static final int CONFIG_COUNT;
    /**
     * onPacketReceiving acts only when the command registry's mode equals this value.
     */
    static int expectedState;
    /**
     * Passed to ProtocolLib's start(int) in onStart.
     */
    static int asyncStartDelay;

    static {
        // Must run first, because every assignment below reads the constants array.
        PremiumLoginPacketListener.initConstants();
        CONFIG_COUNT = PremiumLoginPacketListener.constants[0];
        // An unsigned right shift combined by OR with a left shift of the same value;
        // startEnabledFlag and encryptionEnabledFlag are built the same way.
        PremiumLoginPacketListener.packetTypeCount = PremiumLoginPacketListener.constants[1] >>> PremiumLoginPacketListener.constants[2] | PremiumLoginPacketListener.constants[1] << (PremiumLoginPacketListener.constants[2] ^ PremiumLoginPacketListener.constants[3]) + PremiumLoginPacketListener.constants[4];
        PremiumLoginPacketListener.zeroIndex = Integer.reverse(PremiumLoginPacketListener.constants[5]);
        PremiumLoginPacketListener.minIntValue = Integer.reverse(Integer.MIN_VALUE);
        // The masking with constants[3] limits which bits of the shifted value remain.
        PremiumLoginPacketListener.expectedState = (PremiumLoginPacketListener.constants[6] >>> PremiumLoginPacketListener.constants[7] | PremiumLoginPacketListener.constants[6] << -PremiumLoginPacketListener.constants[7]) & PremiumLoginPacketListener.constants[3];
        PremiumLoginPacketListener.gameProfileIndex = Integer.reverse(PremiumLoginPacketListener.constants[5]);
        // Only compared with zero; a nonzero value passes true to the scheduler for the start
        // task.
        PremiumLoginPacketListener.startEnabledFlag = PremiumLoginPacketListener.constants[8] >>> PremiumLoginPacketListener.constants[9] | PremiumLoginPacketListener.constants[8] << (PremiumLoginPacketListener.constants[9] ^ PremiumLoginPacketListener.constants[3]) + PremiumLoginPacketListener.constants[4];
        PremiumLoginPacketListener.encryptedDataIndex = Integer.reverse(PremiumLoginPacketListener.constants[5]);
        // Only compared with zero; a nonzero value passes true to the scheduler for the encryption
        // task.
        PremiumLoginPacketListener.encryptionEnabledFlag = PremiumLoginPacketListener.constants[10] >>> PremiumLoginPacketListener.constants[11] | PremiumLoginPacketListener.constants[10] << (PremiumLoginPacketListener.constants[11] ^ PremiumLoginPacketListener.constants[3]) + PremiumLoginPacketListener.constants[4];
        PremiumLoginPacketListener.asyncStartDelay = Integer.reverse(PremiumLoginPacketListener.constants[12]);
    }

    /**
     * Made once in the constructor; the start task gets its public half and the encryption handler
     * gets the whole pair.
     */
    final KeyPair keyPair;
    final nLogin plugin;
    /**
     * One SecureRandom shared by every start task this listener creates.
     */
    final SecureRandom random = new SecureRandom();

    public PremiumLoginPacketListener(nLogin plugin) {
        // The parameters come from a static helper because the super call has to be the first
        // statement.
        super(buildParameters(plugin));
        keyPair = CryptoKeys.generateKeyPair();
        this.plugin = plugin;
    }

    private static PacketAdapter.AdapterParameteters buildParameters(nLogin plugin) {
        // HIGH listeners run after lower priorities, so the isCancelled check sees cancellations
        // made by those earlier listeners.
        PacketAdapter.AdapterParameteters parameteters = params().plugin(plugin.getPlugin()).listenerPriority(ListenerPriority.HIGH);
        PacketType[] types = new PacketType[packetTypeCount];
        types[zeroIndex] = PacketType.Login.Client.START;
        types[minIntValue] = PacketType.Login.Client.ENCRYPTION_BEGIN;
        // optionAsync makes ProtocolLib deliver these packets to the asynchronous handler that
        // onStart registers.
        return parameteters.types(types).optionAsync();
    }

    /**
     * Returns 1, 0 or -1. When either value is NaN, both tests are false and it returns -1; for
     * example compareDoubles(NaN, 0.0) is -1, which is nonzero.
     */
    static int compareDoubles(double a, double b) {
        return a > b ? 1 : a == b ? 0 : -1;
    }

    public void onPacketReceiving(PacketEvent event) {
        if (!event.isCancelled()) {
            if (plugin.getPluginSettings().getCommandRegistry().getMode() == expectedState) {
                if (ConfigSetting.LOGIN_SETTING.asBoolean()) {
                    PluginCore core = plugin.getPluginSettings().getCorePlugin();
                    // A state of 0.0 gives 0 and skips the packet; a state of 2.5 gives 1 and lets
                    // it through.
                    if (core.isEnabled() && compareDoubles(core.getState(), 0.0) != 0) {
                        Player p = event.getPlayer();
                        PacketType packetType = event.getPacketType();
                        try {
                            PlatformScheduler result = plugin.getScheduler();
                            if (packetType == PacketType.Login.Client.START) {
                                // The pending entry keyed by the remote address string is removed
                                // before the isEnabled return, so it is cleared even when no task
                                // is started.
                                PremiumCache.getPending().remove(p.getAddress().toString());
                                PacketContainer packetContainer = event.getPacket();
                                // In this case the packet passes on untouched, with no task and no
                                // added delay.
                                if (PremiumCache.isEnabled()) {
                                    return;
                                }

                                WrappedGameProfile profile = packetContainer.getGameProfiles().read(gameProfileIndex);
                                String playerName = profile.getName();
                                UUID playerUuid = profile.getUUID();
                                // The key is lowercased, so only an entry stored under the
                                // lowercase name is invalidated.
                                PremiumCache.usernames.invalidate(playerName.toLowerCase());

                                LoginPacketTask task = new LoginPacketTask(plugin, event, random, keyPair.getPublic(), playerName, playerUuid);
                                // Raising the processing delay makes ProtocolLib hold the packet
                                // after this method returns. It comes before schedule so the task
                                // cannot run before the delay is counted.
                                event.getAsyncMarker().incrementProcessingDelay();
                                result.schedule(startEnabledFlag != 0, task);
                            } else if (packetType == PacketType.Login.Client.ENCRYPTION_BEGIN) {
                                // The payload is read from the same slot index used for the game
                                // profile.
                                byte[] encrypted = event.getPacket().getByteArrays().read(encryptedDataIndex);
                                event.getAsyncMarker().incrementProcessingDelay();
                                // The delay is raised before the handler is built and scheduled,
                                // as in the start branch.
                                LoginPacketHandler task = new LoginPacketHandler(plugin, event, p, encrypted, keyPair);
                                result.schedule(encryptionEnabledFlag != 0, task);
                            }
                        } catch (Exception ex) {
                            // The exception is printed and swallowed, so later packets are still
                            // handled.
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        // registerAsyncHandler returns the handler for this listener, and start(int) starts that
        // many worker threads for it.
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().registerAsyncHandler(this).start(asyncStartDelay);
    }

    @Override
    public void onStop() {
        // Unregisters every asynchronous handler of the owning plugin, not only this listener.
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().unregisterAsyncHandlers(plugin.getPlugin());
    }

    static void initConstants() {
        // Thirteen slots, and the static block reads each of them.
        constants = new int[13];
        // Several slots take the length of a string returned by StringDecoder7, so their values
        // depend on that class; the others are fixed integer expressions.
        constants[0] = StringDecoder7.C("\u04d1\u04d2\u04d3", (byte) 84, 67).length();
        constants[1] = 0x74 ^ 0x64;
        constants[2] = (0x81 ^ 0xa2) + (0xf7 ^ 0x8a) - (0x28 ^ 0x6b) + (0xc1 ^ 0xa7);
        constants[3] = -StringDecoder7.D("\u04d1", (byte) 84, 68).length();
        constants[4] = StringDecoder7.C("\u04d1", (byte) 84, 67).length();
        constants[5] = (23 + 99 - 119 + 174 ^ 8 + 57 - -49 + 66) & (0xce ^ 0x86 ^ (0xef ^ 0xa2) ^ -StringDecoder7.F("\u0530", (byte) 84, 70).length());
        constants[6] = 0x16 ^ 0x12;
        constants[7] = StringDecoder7.C("\u04d1\u04d2", (byte) 84, 67).length();
        constants[8] = -(~0x2220 & 0x2aef) & (~0x7631 & 0x807eff);
        constants[9] = 95 + 117 - 210 + 181;
        constants[10] = ~0x606e & 0x1000606e;
        constants[11] = 165 + 135 - 171 + 59;
        constants[12] = -(-(~0x61 & 0x7773) & (~0x8a8 & 0x40007fb9));
    }
}
