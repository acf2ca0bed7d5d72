/*
 * Intercepts the client's login start and encryption begin packets through ProtocolLib's
 * asynchronous listener and hands each one to a background task. handlePacket works out which of
 * the two packets arrived and takes the per-connection state held in Netty channel attributes. If
 * that state is missing, it disconnects the player; otherwise it raises the packet's processing
 * delay and submits a LoginStartTask or EncryptionBeginTask that shares this listener's key pair.
 * Message and name strings come from a table filled at class load and decrypted into a cache on
 * first use. start3 registers the listener and stop unregisters it.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import io.netty.channel.Channel;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class LoginPacketListener extends PacketAdapter implements ModuleLifecycle {

    /**
     * Static settings fixed once in the static initializer: the index fields pick slots in the
     * packet-type array or the string tables, the long seeds feed key derivation in decryptString,
     * and the int flags are read as booleans by comparing with zero.
     */
    private static int startTypeIndex;
    private static int startSuffixMask;
    private static int encryptionTypeIndex;
    private static int encryptionSuffixMask;
    private static int encryptionSuffixIndex;
    private static int packetTypeCount;
    private static int keyPairSize;
    private static long startSuffixSeed;
    private static long suffixSeed;
    private static int emptyArgCount;
    private static int pipelineIndex;
    private static long pipelineSeedMask;
    private static int noPipelineMessageIndex;
    private static int startAsync;
    private static int kickMessageIndex;
    private static int kickMask;
    private static int kickSuffixIndex;
    private static int decryptedCount;
    private static int encryptedCount;
    private static int cancelOnError;
    private static int encryptionMissingIndex;
    private static int encryptionAsync;
    /**
     * Cache of decrypted strings; a null slot means that index has not been resolved yet, and
     * decryptString fills it on first use.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long pipelineNameSeed;
    private static long noPipelineSeed;
    private static long kickMessageSeed;
    private static long encryptionMessageSeed;
    private static long kickSeed;
    private static long desKeySeed;

    static {
        // Order matters in this block: decryptedCount and encryptedCount must be set before the
        // two arrays are allocated, and initEncryptedStrings must run after encryptedStrings
        // exists because it writes into it.
        startTypeIndex = 0 >>> 86 | 0 << -86;
        encryptionTypeIndex = Integer.reverse(Integer.MIN_VALUE);
        packetTypeCount = Integer.reverse(1073741824);
        keyPairSize = Integer.reverse(2097152);
        startSuffixMask = 0 >>> 229 | 0 << -229;
        startSuffixSeed = Long.reverse(8074199886677867171L);
        encryptionSuffixIndex = -1 >>> 79 | -1 << -79;
        encryptionSuffixMask = Integer.reverse(Integer.MIN_VALUE);
        suffixSeed = Long.reverse(8074199886677867171L);
        emptyArgCount = (0 >>> 90 | 0 << -90) & ~0;
        pipelineIndex = Integer.reverse(1073741824);
        pipelineSeedMask = Long.reverse(4179340454199820288L);
        pipelineNameSeed = Long.reverse(5336011313236605603L);
        noPipelineMessageIndex = Integer.reverse(-1073741824);
        noPipelineSeed = Long.reverse(8074199886677867171L);
        startAsync = (4096 >>> 236 | 4096 << -236) & ~0;
        kickMessageIndex = Integer.reverse(-1610612736);
        kickMask = -1 >>> 168 | -1 << -168;
        kickSeed = Long.reverse(8074199886677867171L);
        kickSuffixIndex = 196608 >>> 175 | 196608 << ~175 + 1;
        kickMessageSeed = Long.reverse(8074199886677867171L);
        encryptionMissingIndex = Integer.reverse(536870912);
        encryptionMessageSeed = Long.reverse(8074199886677867171L);
        encryptionAsync = Integer.reverse(Integer.MIN_VALUE);
        decryptedCount = 112 >>> 228 | 112 << -228;
        encryptedCount = 229376 >>> 15 | 229376 << ~15 + 1;
        cancelOnError = 2048 >>> 43 | 2048 << ~43 + 1;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    private final PluginHost loginContext;
    /**
     * Generated once per listener instance and passed to every task this listener submits, so all
     * logins handled here share one key pair.
     */
    private final KeyPair keyPair = KeyPairCrypto.generateKeyPair(keyPairSize);
    private final nLoginBukkit plugin;

    public LoginPacketListener(nLoginBukkit plugin) {
        // optionAsync marks the adapter for the asynchronous manager, which is where start3
        // registers it; HIGH priority and the types from packetTypes decide which packets reach
        // onPacketReceiving.
        super(params().plugin(plugin.getLoader()).listenerPriority(ListenerPriority.HIGH).types(packetTypes()).optionAsync());
        this.loginContext = plugin.getPlayerHandler();
        this.plugin = plugin;
    }

    /**
     * Builds the array of types to listen for, putting the start and encryption-begin types at
     * their configured slots in an array sized by packetTypeCount.
     */
    private static PacketType[] packetTypes() {
        PacketType[] types = new PacketType[packetTypeCount];
        types[startTypeIndex] = PacketType.Login.Client.START;
        types[encryptionTypeIndex] = PacketType.Login.Client.ENCRYPTION_BEGIN;
        return types;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // A packet that an earlier listener has already cancelled is skipped, so no task is
        // started for it.
        if (event.isCancelled()) {
            return;
        }
        try {
            handlePacket(event);
        } catch (Throwable e) {
            // A read-only event cannot be changed, so the cancel flag is set only when changes are
            // allowed. The player is kicked and the error is logged whatever the cancel outcome,
            // but an exception thrown while resolving the kick message would escape this handler.
            if (!event.isReadOnly()) {
                event.setCancelled(cancelOnError != 0);
            }
            event.getPlayer().kickPlayer(resolveString(kickMessageIndex & kickMask, kickSeed));
            nLoginBukkitLogger.log(resolveString(kickSuffixIndex, kickMessageSeed), e);
        }
    }

    private void handlePacket(PacketEvent event) {
        Player player = event.getPlayer();
        if (player == null) {
            return;
        }
        Channel channel = LoginPacketBridge.getChannel(LoginPacketBridge.getPlayerConnection(player));
        PacketType packetType = event.getPacketType();
        // When ProtocolLib reports some other type for one of these packets, the packet class name
        // is matched against two configured suffixes to map it back to START or ENCRYPTION_BEGIN.
        // A name that matches neither falls through both branches below and is ignored.
        if (packetType != PacketType.Login.Client.START && packetType != PacketType.Login.Client.ENCRYPTION_BEGIN) {
            String packetName = packetType.getPacketClass().getName();
            if (packetName.endsWith(resolveString(startSuffixMask, startSuffixSeed))) {
                packetType = PacketType.Login.Client.START;
            } else if (packetName.endsWith(resolveString(encryptionSuffixIndex & encryptionSuffixMask, suffixSeed))) {
                packetType = PacketType.Login.Client.ENCRYPTION_BEGIN;
            }
        }
        if (packetType == PacketType.Login.Client.START) {
            // getAndSet(null) takes the stored value and clears it in one step, so a second login
            // start on the same channel finds null and is disconnected with the
            // missing-login-start message.
            ObfuscatedText hostname = channel.attr(ObfuscatedText.attributeKey).getAndSet(null);
            if (hostname == null) {
                LoginPacketBridge.disconnectWithMessage(player,
                        CommandRunner.getMessage(ErrorMessage.MISSING_LOGIN_START, new Object[emptyArgCount]));
                return;
            }

            FloodgatePlayerHolder fgPlayerHolder = null;
            SessionChecker authHandler = loginContext.getAuthContext().getAuthHandler();
            if (authHandler instanceof FloodgateBridge) {
                FloodgateBridge hook = (FloodgateBridge) authHandler;
                FloodgatePlayer fgPlayer = channel.attr(hook.getPlayerKey()).get();
                // A connection with no Floodgate player attached but with a named handler in its
                // pipeline is disconnected rather than treated as a normal Java login.
                if (fgPlayer == null && channel.pipeline().get(resolveString(pipelineIndex, pipelineNameSeed ^ pipelineSeedMask)) != null) {
                    LoginPacketBridge.disconnectWithMessage(player, resolveString(noPipelineMessageIndex, noPipelineSeed));
                    return;
                }
                if (fgPlayer != null) {
                    fgPlayerHolder = new FloodgatePlayerHolder(fgPlayer);
                }
            }

            // Raising the processing delay stops ProtocolLib from passing the packet on when this
            // method returns; the packet is held until completion is signalled, so the submitted
            // task receives the event for that purpose.
            event.getAsyncMarker().incrementProcessingDelay();
            LoginStartTask task = new LoginStartTask(loginContext, event, channel, keyPair, hostname, fgPlayerHolder);
            plugin.getSettings().submit(startAsync != 0, task);
        } else if (packetType == PacketType.Login.Client.ENCRYPTION_BEGIN) {
            // As with the hostname, the stored value is cleared on read, so each encryption begin
            // can use the state prepared for its connection once.
            EncryptedPacket encryptedPacket = channel.attr(EncryptedPacket.ATTRIBUTE_KEY).getAndSet(null);
            if (encryptedPacket == null) {
                LoginPacketBridge.disconnectWithMessage(player, resolveString(encryptionMissingIndex, encryptionMessageSeed));
                return;
            }
            event.getAsyncMarker().incrementProcessingDelay();
            EncryptionBeginTask task = new EncryptionBeginTask(loginContext, event, channel, keyPair, encryptedPacket);
            plugin.getSettings().submit(encryptionAsync != 0, task);
        }
    }

    @Override
    public void start3() {
        // Registers this adapter with ProtocolLib's asynchronous manager and starts its
        // processing; packets are not received until this runs.
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().registerAsyncHandler(this).start();
    }

    @Override
    public void stop() {
        // Unregisters every asynchronous handler belonging to the plugin loader, not just this
        // one.
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().unregisterAsyncHandlers(plugin.getLoader());
    }

    // Looks up an encrypted string, letting checked exceptions pass undeclared
    private static String resolveString(int index, long seed) {
        // The result is cached by decryptString, so cipher work happens once per index. rethrow
        // lets checked cipher exceptions leave this method unchanged without a throws clause.
        try {
            return decryptString(index, seed);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index with a DES key derived from the seed and caches it
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyMask = 92;
        long encSeed = seed;
        // The key is the seed XORed with two fixed masks. Once a slot is cached, the seed has no
        // effect on later calls for that index.
        long key = encSeed ^ keyMask ^ 0xed22bc21467863c3L;
        if (decryptedStrings[index] == null) {
            Cipher des;
            SecretKeyFactory skf;
            try {
                des = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            } catch (Exception e) {
                // A missing cipher or key factory is turned into an unchecked exception, so
                // callers see a RuntimeException instead of the original cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 85, 67));
            }

            byte[] keyData = new byte[8];

            // Splits the 64-bit key into eight big-endian bytes: byte 0 is the top eight bits, and
            // for byte i the shift left by i*8 and unsigned shift right by 56 isolate the next
            // eight bits; a key of 0x0102030405060708 gives bytes 1 through 8.
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                long v = key << i * 8;
                v >>>= 56;
                keyData[i] = (byte) v;
            }

            des.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));

            // Stored text is Base64, decoded before decryption, and the decrypted bytes are read
            // as UTF-8.
            decryptedStrings[index] = new String(des.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Fills the table of encrypted strings
    private static void initEncryptedStrings() {
        try {
            desKeySeed = -4224526700772675502L;
            long keyMask = 0xed22bc21467863c3L;
            // The same eight-byte key layout as in decryptString is built here from desKeySeed
            // XORed with the fixed mask.
            long encKey = desKeySeed ^ keyMask;
            Cipher des = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (encKey >>> 56);
            for (int i = 1; i < 8; i++) {
                long v = encKey << i * 8;
                v >>>= 56;
                keyData[i] = (byte) v;
            }
            des.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // With count set to 1, the loop body runs once with i equal to 0, so the first case
            // fills the string table.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 27, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 27, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 27, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 27, 69);
                        break;
                }
            }

        } catch (Throwable $ex) {
            // Any failure is rethrown unchecked; because this runs from the static initializer,
            // the JVM reports it as an ExceptionInInitializerError and the class cannot be used.
            throw rethrow($ex);
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked, so the original throwable is thrown as is. The
        // RuntimeException return type lets callers write throw rethrow(e) and still satisfy the
        // compiler that the path ends.
        throw (T) thrown;
    }
}
