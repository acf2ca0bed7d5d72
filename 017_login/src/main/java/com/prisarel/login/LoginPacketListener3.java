/*
 * Takes login-start and encryption-response packets through ProtocolLib asynchronously and hands
 * each one to a task that the plugin runs. A key pair is made once per listener in the constructor
 * and shared by all logins. The login-request task gets only its public key, and the encryption
 * handler gets the whole pair. Class loading fills a constants array. That array sizes and indexes
 * the packet types, gives the session state to match, and sets the async worker count. Handling
 * returns early unless the session state matches, FeatureFlags.instance is enabled, and the
 * settings are enabled with a nonzero value.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.security.KeyPair;
import java.security.SecureRandom;

import org.bukkit.entity.Player;

public class LoginPacketListener3 extends PacketAdapter implements StateListener3 {
    final KeyPair keyPair;
    final nLoginBukkit plugin;
    final SecureRandom random = new SecureRandom();
    static final int asyncThreads;
    static int[] constants;

    static {
        initConstants();
        asyncThreads = constants[3];
    }

    static void initConstants() {
        constants = new int[4];
        constants[0] = StringDecoder4.decodeOffset127("\u009f\u00a0", (byte) 0x78, 0x41).length();
        constants[1] = (0x5f ^ 0x46) & ~(0x6e ^ 0x77);
        constants[2] = StringDecoder17.decodeCharsMinus127("\u009f", (byte) 0x78, 0x43).length();
        constants[3] = ShiftDecoder.decodeShiftHigh("\u04dc\u04dd\u04de", (byte) 0x78, 0x47).length();
    }

    public LoginPacketListener3(nLoginBukkit bukkit) {
        // Registers at HIGH priority for the two login packet types and marks the listener async,
        // so packets reach it through the workers that onEnter starts.
        super(PacketAdapter.params().plugin(bukkit).listenerPriority(ListenerPriority.HIGH).types(LoginPacketListener3.createTypes()).optionAsync());
        this.keyPair = LoginCryptoHelper.generateKeyPair();
        this.plugin = bukkit;
    }

    /**
     * Three-way comparison. A NaN argument fails both tests and yields -1, so a NaN setting value
     * does not hit the zero check in onPacketReceiving.
     */
    static int compareDoubles(double left, double right) {
        return left > right ? 1 : left == right ? 0 : -1;
    }

    @Override
    public void onPacketReceiving(PacketEvent packetEvent) {
        // Each guard returns without changing the packet or its processing delay.
        if (packetEvent.isCancelled()) {
            return;
        }
        if (this.plugin.getNplugin().getSession().getState() != constants[2]) {
            return;
        }
        if (!FeatureFlags.instance.isEnabled()) {
            return;
        }
        LoginSession4 nplugin = this.plugin.getNplugin();
        if (!nplugin.getSettings().isEnabled() || LoginPacketListener3.compareDoubles(nplugin.getSettings().getValue(), 0.0) == 0) {
            return;
        }
        Player player = packetEvent.getPlayer();
        PacketType packetType = packetEvent.getPacketType();
        try {
            if (packetType == PacketType.Login.Client.START) {
                // Removes any session cached under the client's address string, so this attempt
                // starts without an earlier entry.
                SessionCache.getSessions().remove(player.getAddress().toString());
                PacketContainer packetContainer = packetEvent.getPacket();
                if (SessionCache.isActive()) {
                    return;
                }
                String name = packetContainer.getGameProfiles().read(constants[1]).getName();
                // The cache key is the lower-cased name, so names that differ only in case share
                // one entry.
                SessionCache.longLived.invalidate(name.toLowerCase());
                LoginRequestTask loginRequestTask = new LoginRequestTask(this.plugin, packetEvent, this.random, name, this.keyPair.getPublic());
                // Holds the packet in ProtocolLib's async queue until the task releases it;
                // without this the packet would go on before the task finishes.
                packetEvent.getAsyncMarker().incrementProcessingDelay();
                this.plugin.runTask(constants[2] != 0, loginRequestTask);
                if (StringDecoder8.shiftBack127("\u009f\u00a0\u00a1", (byte) 0x64, 0x43).length() == 0) {
                    return;
                }
            } else if (packetType == PacketType.Login.Client.ENCRYPTION_BEGIN) {
                // Reads the byte array at index constants[1] of the response packet. The handler
                // gets this array together with the full key pair.
                byte[] bytes = packetEvent.getPacket().getByteArrays().read(constants[1]);
                packetEvent.getAsyncMarker().incrementProcessingDelay();
                LoginPacketHandler loginPacketHandler = new LoginPacketHandler(this.plugin, packetEvent, player, bytes, this.keyPair);
                this.plugin.runTask(constants[2] != 0, loginPacketHandler);
            }
        }
        catch (Exception exception) {
            // Exceptions are only printed, and the method returns with the event left as it is.
            exception.printStackTrace();
            return;
        }
        if (-StringDecryptor9.decryptShift949Copy("\u03d5", (byte) 0x64, 0x45).length() > 0) {
            return;
        }
    }

    @Override
    public void onEnter() {
        // Starts the async handler with constants[3] worker threads, the same value stored in
        // asyncThreads.
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().registerAsyncHandler(this).start(constants[3]);
    }

    @Override
    public void onExit() {
        // Unregisters every async handler registered under this plugin, not just this listener.
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().unregisterAsyncHandlers(this.plugin);
    }

    /**
     * constants[1] and constants[2] must be distinct and below constants[0]; otherwise a slot
     * stays null or indexing throws.
     */
    private static PacketType[] createTypes() {
        PacketType[] types = new PacketType[constants[0]];
        types[constants[1]] = PacketType.Login.Client.START;
        types[constants[2]] = PacketType.Login.Client.ENCRYPTION_BEGIN;
        return types;
    }
}
