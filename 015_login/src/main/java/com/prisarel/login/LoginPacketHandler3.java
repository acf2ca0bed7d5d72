package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Intercepts login START and ENCRYPTION_BEGIN packets. One RSA key pair serves every connection
 * for the life of this instance.
 */
public class LoginPacketHandler3 extends PacketAdapter implements ModuleLifecycle {

    private static int[] constants;
    private static int CONFIG_COUNT;
    private static int encryptionFlagMask;
    private static int zeroIndex;
    private static int minIntValue;
    private static int expectedState;
    private static int gameProfileIndex;
    private static int startEnabledFlag;
    private static int encryptedDataIndex;
    private static int encryptionEnabledFlag;
    private static int asyncStartDelay;

    static {
        // Must run before the derived fields below, since each of them reads the constants array,
        // which is null until this call.
        initConstants();
        CONFIG_COUNT = constants[0];
        encryptionFlagMask = constants[1] >>> constants[2] | constants[1] << (constants[2] ^ constants[3]) + constants[4];
        zeroIndex = Integer.reverse(constants[5]);
        minIntValue = Integer.reverse(0x80000000);
        expectedState = (constants[6] >>> constants[7] | constants[6] << -constants[7]) & constants[3];
        gameProfileIndex = Integer.reverse(constants[5]);
        startEnabledFlag = constants[8] >>> constants[9] | constants[8] << (constants[9] ^ constants[3]) + constants[4];
        encryptedDataIndex = Integer.reverse(constants[5]);
        encryptionEnabledFlag = constants[10] >>> constants[11] | constants[10] << (constants[11] ^ constants[3]) + constants[4];
        asyncStartDelay = Integer.reverse(constants[12]);
    }

    private static void initConstants() {
        constants = new int[13];
        constants[0] = 37 + 81 - -10 + 0;
        constants[1] = 0x58 ^ 0x1f;
        constants[2] = (0xa3 ^ 0xb3) & ~(0x23 ^ 0x33);
        constants[3] = (0x83 ^ 0x89) + (99 + 84 - 57 + 30) - (0xca ^ 0x9a) + (0x66 ^ 0xb);
        constants[4] = -StringDecoder7.F("\u0546", (byte) 106, 70).length();
        constants[5] = StringDecoder7.E("\u0546", (byte) 106, 69).length();
        constants[6] = 0xda ^ 0xc5;
        constants[7] = ~0x5774 & 0x4005774;
        constants[8] = 0x61 ^ 0x7f ^ (0x78 ^ 0x7c);
        constants[9] = 0x37 ^ 0x46;
        constants[10] = ~0x229e & 0x27de;
        constants[11] = 19 + 34 - -2 + 78;
        constants[12] = 0xe1 ^ 0xaa;
    }

    private KeyPair keyPair;
    private SecureRandom secureRandom;
    private nLogin plugin;

    public LoginPacketHandler3(nLogin plugin) {
        super(plugin.getLoader(), PacketType.Login.Client.START, PacketType.Login.Client.ENCRYPTION_BEGIN);
        this.plugin = plugin;
        this.secureRandom = new SecureRandom();
        // Key pair whose public half is offered to connecting clients
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // The public half goes to each LoginPacketTask and the whole pair to
            // LoginPacketHandler, so both steps of a login must pass through the same instance.
            generator.initialize(1024);
            this.keyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so that construction fails rather than leaving keyPair null.
            throw new IllegalStateException(e);
        }
    }

    /**
     * If either argument is NaN, both tests fail and the result is -1, never 0.
     */
    private static int compareDoubles(double first, double second) {
        if (first > second) {
            return 1;
        } else if (first == second) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public void onStart() {
        // Async registration lets a packet be held while the scheduled task runs.
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().registerAsyncHandler(this).start(asyncStartDelay);
    }

    @Override
    public void onStop() {
        // Unregisters every async handler of the loader, not only this one.
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().unregisterAsyncHandlers(this.plugin.getLoader());
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Packets already cancelled by another listener are left alone.
        if (event.isCancelled()) return;
        if (((PluginBridge7) this.plugin).getContext().getCommandRegistry().getState() != expectedState ||
                !ConfigHolder2.option.isEnabled()) return;
        PluginCore cfg = ((PluginBridge7) this.plugin).getContext().getCore();
        if (!cfg.isEnabled()) return;
        // A value of exactly zero turns processing off. NaN does not count as zero here.
        if (compareDoubles(cfg.getValue(), 0.0D) == 0) return;

        Player player = event.getPlayer();
        PacketType type = event.getPacketType();

        try {
            TaskScheduler6 tts = this.plugin.getScheduler();

            if (type == PacketType.Login.Client.START) {
                // The pending entry for this remote address is cleared before the isEnabled check,
                // so it is cleared even when that check returns.
                PremiumCache.getPending().remove(player.getAddress().toString());
                "".length();
                final PacketContainer packetContainer = event.getPacket();
                if (PremiumCache.isEnabled()) return;
                final WrappedGameProfile wrappedGameProfile = packetContainer.getGameProfiles()
                        .read(gameProfileIndex);
                final String name = wrappedGameProfile.getName();
                final UUID uuid = wrappedGameProfile.getUUID();

                // The key is lowercased, so names that differ only by case share one cache entry.
                PremiumCache.usernames.invalidate(name.toLowerCase());
                LoginPacketTask loginPacketTask = new LoginPacketTask(this.plugin, event,
                        this.secureRandom, this.keyPair.getPublic(),
                        name, uuid);
                // The delay is raised before scheduling, so the task cannot finish and release the
                // packet before the delay is counted.
                event.getAsyncMarker().incrementProcessingDelay();
                "".length();
                tts.schedule(startEnabledFlag != 0,
                        loginPacketTask);
                "".length();
                if (StringDecoder7.decode("\u010d\u010e\u010f", (byte) 55, 65).length() <= 0) {
                    return;
                }
            } else if (type == PacketType.Login.Client.ENCRYPTION_BEGIN) {
                // The byte array is read here, on the receiving thread, and handed to the task.
                final byte[] bytes = (byte[]) event.getPacket().getByteArrays().read(encryptedDataIndex);
                event.getAsyncMarker().incrementProcessingDelay();
                "".length();
                // Gets the full key pair because the client's reply was encrypted with its public
                // half.
                LoginPacketHandler loginPacketHandler = new LoginPacketHandler(this.plugin, event, player, bytes, this.keyPair);
                tts.schedule(encryptionEnabledFlag != 0,
                        loginPacketHandler);
                "".length();
            }
        } catch (Exception e) {
            // Errors are printed and not rethrown, so other listeners still get the packet.
            e.printStackTrace();
            "".length();
        }
    }
}
