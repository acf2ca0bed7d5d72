/*
 * Intercepts the two client login packets through ProtocolLib, the login start and the encryption
 * response, and hands each one to a scheduled task after checking per-connection state stored on
 * the player's Netty channel. A login start consumes the handshake state attribute and, when the
 * account store can resolve Floodgate players, reads the Floodgate player attribute before
 * scheduling StartLoginTask. An encryption response consumes the LoginPacket attribute and
 * schedules LoginPacketHandler. Both tasks receive the single key pair created with the listener.
 * Messages, a pipeline handler name and class-name suffixes come from a static table of encrypted
 * strings, decrypted on first use through lazily linked call sites and then cached.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class LoginPacketListener extends PacketAdapter implements Lifecycle2 {

    private final PluginContext loginContext;
    private final nLoginBukkit plugin;
    /**
     * Created once per listener and passed to every start and encryption task, so all connections
     * share it. keyPairSize is 1024: for an int, a shift of 68 uses only 68 mod 32 = 4, so 16384
     * (2^14) is rotated right to 2^10.
     */
    private final KeyPair keyPair = KeyCrypto.generateKeyPair(keyPairSize);

    public LoginPacketListener(nLoginBukkit plugin) {
        // Registers for the packet types from loginTypes at HIGH priority and marks the listener
        // async, which start3 depends on when it hands the listener to the asynchronous manager.
        super(params().plugin(plugin.getPlugin()).listenerPriority(ListenerPriority.HIGH).types(loginTypes()).optionAsync());
        loginContext = plugin.getContext();
        this.plugin = plugin;
    }

    /**
     * typeCount is 2, because 2^27 rotated right by 58 mod 32 = 26 is 2. startIndex is 0 and
     * encryptBeginIndex is 1 (2^19 rotated right by 83 mod 32 = 19), so both slots are filled and
     * none is left null.
     */
    private static PacketType[] loginTypes() {
        PacketType[] types = new PacketType[typeCount];
        types[startIndex] = PacketType.Login.Client.START;
        types[encryptBeginIndex] = PacketType.Login.Client.ENCRYPTION_BEGIN;
        return types;
    }

    @Override
    public void start3() {
        // Registering with the asynchronous manager and starting it makes onPacketReceiving run
        // off the main server thread. Until this runs, no login packets reach the listener.
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().registerAsyncHandler(this).start();
    }

    @Override
    public void stop() {
        // Removes every async handler owned by the plugin, not only this listener.
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().unregisterAsyncHandlers(plugin.getPlugin());
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // A packet that a listener running earlier has already cancelled is left alone.
        if (event.isCancelled()) {
            return;
        }
        try {
            handlePacket(event);
        } catch (Throwable throwable) {
            // cancelFlag is 1, since Integer.reverse moves the sign bit to bit 0, so the packet is
            // cancelled whenever the event allows writes. The player is then kicked and the error
            // logged, so any throwable from handlePacket ends that connection.
            if (!event.isReadOnly()) event.setCancelled(cancelFlag != 0);
            event.getPlayer().kickPlayer(linkedString0(kickMessageIndex, kickKeyA ^ kickKeyB));
            ErrorLogger.error(linkedString1(errorMessageIndex, errorKeyA ^ errorKeyB), throwable);
        }
    }

    private void handlePacket(PacketEvent event) {
        Player player = event.getPlayer();
        // A packet with no player attached is ignored rather than treated as an error.
        if (player == null) return;
        Channel channel = PacketSender.getChannel(PacketSender.getHandle(player));

        PacketType packetType = event.getPacketType();
        // The reported type may be a different object from the two constants. In that case the
        // packet class name is matched by suffix, so the branches below still see START or
        // ENCRYPTION_BEGIN. A type that matches neither suffix falls through both branches and is
        // ignored.
        if (packetType != PacketType.Login.Client.START && packetType != PacketType.Login.Client.ENCRYPTION_BEGIN) {
            String packetClassName = packetType.getPacketClass().getName();
            if (packetClassName.endsWith(linkedString2(startSuffixIndex, startSuffixKeyA ^ startSuffixKeyB))) {
                packetType = PacketType.Login.Client.START;
            } else if (packetClassName.endsWith(linkedString3(encryptionSuffixIndex, encryptionSuffixKey))) {
                packetType = PacketType.Login.Client.ENCRYPTION_BEGIN;
            }
        }

        if (packetType == PacketType.Login.Client.START) {
            // getAndSet(null) consumes the handshake state. A second login start on the same
            // channel therefore finds none and is disconnected instead of starting a second login.
            ClientHandshakeState handshake = (ClientHandshakeState) channel.attr(ClientHandshakeState.attributeKey).getAndSet(null);
            if (handshake == null) {
                // noArgsCount is Integer.reverse(0), which is 0, so the message is formatted with
                // an empty argument array.
                PacketSender.disconnect(player, MessageSender.format(Message2.LOGIN_STATE_MISSING, new Object[noArgsCount]));
                return;
            }

            FloodgateSessionState floodgate = null;
            AccountStore3 accountStore = loginContext.getAccountService().getStore();

            // The Floodgate check runs only when the account store implements
            // FloodgatePlayerResolver, which supplies the channel attribute key to read.
            if (accountStore instanceof FloodgatePlayerResolver) {
                FloodgatePlayer fp = (FloodgatePlayer) channel.attr(((FloodgatePlayerResolver) accountStore).getPlayerKey()).get();
                // When the channel has no Floodgate player but the named pipeline handler is
                // present, the connection is disconnected. Without that handler the login goes on
                // with floodgate left null.
                if (fp == null && channel.pipeline().get(linkedString4(handlerIndex, handlerKeyA ^ handlerKeyB)) != null) {
                    PacketSender.disconnect(player, linkedString5(floodgateDisconnectIndex & floodgateDisconnectMask, floodgateDisconnectKey));
                    return;
                }

                if (fp != null) {
                    floodgate = new FloodgateSessionState(fp);
                }
            }

            // Raising the processing delay stops ProtocolLib from passing the packet on when this
            // method returns. The event is handed to the task, so processing can be resumed from
            // there.
            event.getAsyncMarker().incrementProcessingDelay();
            // startAsyncFlag is 1 (Integer.reverse of the sign bit), so the flag passed to the
            // scheduler is true.
            plugin.getScheduler().execute(startAsyncFlag != 0, new StartLoginTask(loginContext, event, channel, keyPair, handshake, floodgate));
        } else if (packetType == PacketType.Login.Client.ENCRYPTION_BEGIN) {
            // The LoginPacket attribute is consumed in the same way as the handshake state, so
            // each stored LoginPacket serves one encryption response at most.
            LoginPacket loginPacket = (LoginPacket) channel.attr(LoginPacket.attributeKey).getAndSet(null);
            if (loginPacket == null) {
                PacketSender.disconnect(player, linkedString6(missingStateIndex, missingStateKeyA ^ missingStateKeyB));
                return;
            }

            event.getAsyncMarker().incrementProcessingDelay();
            // encryptionAsyncFlag is 1, because 2^21 rotated right by 245 mod 32 = 21 is 1, so
            // this flag is also true.
            plugin.getScheduler().execute(encryptionAsyncFlag != 0, new LoginPacketHandler(loginContext, event, channel, keyPair, loginPacket));
        }
    }

    /**
     * For int operands Java keeps only the low five bits of a shift distance, so each rotation
     * below reduces to a shift of distance mod 32. For example, 0 rotated by any distance stays 0.
     */
    private static final int startIndex = 0 >>> 63 | 0 << -63;
    private static final int encryptBeginIndex = (524288 >>> 83 | 524288 << -83) & ~0;
    private static final int keyPairSize = (16384 >>> 68 | 16384 << -68) & ~0;
    private static final int startSuffixIndex = (0 >>> 152 | 0 << -152) & ~0;
    private static final long startSuffixKeyA = Long.reverse(5260090221221965401L);
    private static final long startSuffixKeyB = Long.reverse(4755801206503243776L);
    private static final int encryptionSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
    private static final long encryptionSuffixKey = Long.reverse(792519390870433369L);
    private static final int noArgsCount = Integer.reverse(0);
    private static final int handlerIndex = Integer.reverse(1073741824);
    private static final long handlerKeyA = Long.reverse(5260090221221965401L);
    private static final long handlerKeyB = Long.reverse(4755801206503243776L);
    private static final int floodgateDisconnectIndex = 1536 >>> 9 | 1536 << -9;
    private static final int floodgateDisconnectMask = Integer.reverse(-1);
    private static final long floodgateDisconnectKey = Long.reverse(792519390870433369L);
    private static final int startAsyncFlag = Integer.reverse(Integer.MIN_VALUE);
    private static final int missingStateIndex = Integer.reverse(536870912);
    private static final long missingStateKeyA = Long.reverse(5260090221221965401L);
    private static final long missingStateKeyB = Long.reverse(4755801206503243776L);
    private static final int encryptionAsyncFlag = 2097152 >>> 245 | 2097152 << -245;
    private static final int cancelFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * 163840 is 5·2^15 and a distance of 207 masks to 15, so the kick message reads table slot 5.
     * The other indices resolve the same way to slots 0 through 6.
     */
    private static final int kickMessageIndex = 163840 >>> 207 | 163840 << -207;
    private static final long kickKeyA = Long.reverse(5260090221221965401L);
    private static final long kickKeyB = Long.reverse(4755801206503243776L);
    private static final int errorMessageIndex = Integer.reverse(1610612736);
    private static final long errorKeyA = Long.reverse(5260090221221965401L);
    private static final long errorKeyB = Long.reverse(4755801206503243776L);
    private static final int typeCount = (134217728 >>> 58 | 134217728 << -58) & ~0;
    /**
     * cacheSize is 7·2^14 rotated right by 110 mod 32 = 14, giving 7. encryptedTableSize is 7·2^18
     * rotated right by 242 mod 32 = 18, also 7. Both tables therefore cover slots 0 through 6.
     */
    private static final int cacheSize = (114688 >>> 110 | 114688 << ~110+1) & ~0;
    private static final int encryptedTableSize = 1835008 >>> 242 | 1835008 << -242;
    private static final String[] decryptedStrings = new String[cacheSize];
    private static final String[] encryptedStrings = new String[encryptedTableSize];
    private static long desKeySeed;
    static {
        initStrings();
    }

    // Fills the encrypted string table; only the first section is ever selected by the loop.
    private static void initStrings() {
        try {
            desKeySeed = -7316363367439270126L;
            long desCipherKey = desKeySeed ^ 0xF6F48781E048A9E5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (8 + 61),
                    (byte) (40 + 43), 47, (byte) (17 + 50), (byte) (16 + 50), (byte) (47 + 20), (byte) (7 + 40),
                    (byte) (53 + 27), (byte) (23 + 52), (byte) (12 + 55), (byte) (80 + 3), (byte) (33 + 20),
                    (byte) (41 + 39), (byte) (90 + 7), (byte) (78 + 22), (byte) (12 + 88), 105, (byte) (82 + 28),
                    (byte) (41 + 62)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (12 + 56), 69, 83},
                    StandardCharsets.UTF_8));
            // The 64-bit value is split big-endian into eight key bytes. Shifting left by index*8
            // moves byte index to the top, and >>> 56 brings it back down.
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte)(desCipherKey >>> 56);
            for (int index = 1; index < 8; ++index)
                desKeyBytes[index] = (byte)(desCipherKey << (index * 8) >>> 56);

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            int sectionCount = 1;
            for (int index = 0; index < sectionCount; ++index) {
                switch (index) {
                    case 0:
                        // a() Base64-decodes and decrypts each slot. Whatever is stored here must
                        // be valid Base64 of ciphertext, or the first lookup of that slot throws.
                        encryptedStrings[0] = StringDecoder7.A("\u0104\u00e9\u00fc\u00ef\u0106\u00eb\u00ed\u00df\u00f7\u010f\u010b\u010a\u00ea\u00f7\u00fc\u00ee\u0109\u011e\u00f7\u00d9\u011b\u0111\u011c\u00df\u0105\u0120\u0129\u00f1\u0119\u00fc\u0116\u011c",
                                (byte) 11, 65);
                        encryptedStrings[1] = StringDecoder7.D("\u0445\u042a\u043d\u0430\u0447\u042c\u042e\u0420\u0438\u0450\u044b\u0451\u0416\u0450\u0459\u0427\u0460\u045d\u041a\u0435\u041d\u0450\u0446\u0447\u041e\u0447\u0467\u0444\u043c\u043a\u041f\u045a",
                                (byte) 11, 68);
                        encryptedStrings[2] = StringDecoder7.C("\u041d\u0449\u040c\u043a\u0430\u0432\u0440\u040c\u044c\u0433\u0443\u040c\u0414\u0457\u045a\u041c\u0452\u0451\u042b\u0433\u0421\u042d\u0420\u0423\u043a\u045f\u0444\u0466\u042b\u0458\u0469\u0469",
                                (byte) 11, 67);
                        encryptedStrings[3] = StringDecoder7.B("\u00db\u0100\u00e4\u010b\u00ec\u00cc\u00ff\u010c\u00e7\u0109\u00ea\u010f\u00d3\u00ee\u00eb\u0118\u00f1\u010d\u011a\u011d\u00ea\u0122\u00fd\u0122\u00f1\u0114\u00f3\u0102\u00f9\u00e1\u0109\u00ed\u0119\u0123\u0124\u00fc\u00ec\u00fd\u0100\u00ed\u0117\u00f4\u0106\u010a\u0110\u0130\u0132\u0105\u012e\u012c\u0119\u0138\u0116\u00fc\u0122\u0139\u011a\u0134\u0127\u0127\u0126\u012c\u0122\u010b",
                                (byte) 11, 66);
                        encryptedStrings[4] = StringDecoder7.C("\u041c\u0441\u0425\u044c\u042d\u040d\u0440\u044d\u0428\u044a\u042a\u045b\u043c\u0456\u0418\u044e\u0450\u045f\u0418\u0458\u043a\u0452\u0429\u042a",
                                (byte) 11, 67);
                        encryptedStrings[5] = StringDecoder7.C("\u0420\u044e\u044c\u0452\u044d\u0420\u042e\u041e\u0458\u0413\u044f\u041e",
                                (byte) 11, 67);
                        encryptedStrings[6] = StringDecoder7.A("\u00e6\u00e3\u00ec\u010b\u00e3\u00e4\u00e2\u0105\u00ee\u00d6\u010f\u00f3\u00f9\u0119\u00ea\u00d9\u011d\u00e7\u0116\u011f\u00d8\u00db\u010e\u00f1\u0100\u00f2\u0107\u0103\u010a\u0120\u0119\u012e\u0109\u00e7\u012e\u00e3\u010f\u011b\u011f\u00f3\u0117\u0128\u0132\u0117\u010b\u013c\u012c\u013d\u0119\u00fa\u0110\u010e\u011f\u00fe\u0142\u0119\u011d\u0135\u00ff\u0101\u0145\u0101\u0142\u014b\u0145\u013e\u0106\u0147\u013e\u0153\u013d\u0155\u010d\u0151\u0129\u0119\u0117\u0127\u012e\u013b\u012a\u013c\u0155\u011b\u011a\u012b\u0128\u0129",
                                (byte) 11, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0445\u042a\u043d\u0430\u0447\u042c\u042e\u0420\u0438\u0450\u044c\u044b\u042b\u0438\u043d\u042f\u044a\u045f\u0438\u041a\u045c\u0460\u0461\u0433\u0463\u0448\u0423\u044b\u0456\u043c\u045b\u0464\u042f\u0442\u0462\u043f\u0462\u0434\u046b\u0470\u044f\u0472\u0445\u043e",
                                (byte) 11, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u0445\u042a\u043d\u0430\u0447\u042c\u042e\u0420\u0438\u0450\u044b\u0451\u0416\u0450\u0459\u0427\u0460\u045d\u041a\u0435\u041d\u0444\u0462\u0441\u0437\u0445\u0432\u0469\u0426\u0427\u0447\u0456",
                                (byte) 11, 67);
                        encryptedStrings[2] = StringDecoder7.D("\u041d\u0449\u040c\u043a\u0430\u0432\u0440\u040c\u044c\u0433\u0443\u040c\u0414\u0457\u045a\u041c\u0452\u0451\u042b\u0433\u0421\u0436\u0458\u0450\u041f\u0449\u0442\u043e\u0439\u042a\u0455\u0459\u0445\u044d\u0447\u045d\u0429\u044d\u0427\u0444\u0468\u0471\u0449\u043e",
                                (byte) 11, 68);
                        encryptedStrings[3] = StringDecoder7.E("\u050d\u0532\u0516\u053d\u051e\u04fe\u0531\u053e\u0519\u053b\u051c\u0541\u0505\u0520\u051d\u054a\u0523\u053f\u054c\u054f\u051c\u0554\u052f\u0554\u0523\u0546\u0525\u0534\u052b\u0513\u053b\u051f\u054b\u0555\u0556\u052e\u051e\u052f\u0532\u051f\u0549\u0526\u0538\u053c\u0542\u0562\u0564\u0537\u0560\u055e\u054b\u056a\u0548\u0576\u056c\u0534\u0542\u0536\u0532\u057c\u056c\u054b\u0579\u054b",
                                (byte) 11, 69);
                        encryptedStrings[4] = StringDecoder7.D("\u041c\u0441\u0425\u044c\u042d\u040d\u0440\u044d\u0428\u044a\u042b\u0423\u0425\u0457\u0417\u0417\u0457\u042f\u0461\u041c\u045b\u0453\u0441\u0464\u0458\u0461\u0447\u0452\u0436\u045e\u0459\u044b",
                                (byte) 11, 68);
                        encryptedStrings[5] = StringDecoder7.E("\u0532\u0515\u050b\u0503\u04fc\u0519\u04ff\u0541\u0544\u053f\u0544\u050f",
                                (byte) 11, 69);
                        encryptedStrings[6] = StringDecoder7.E("\u0518\u0515\u051e\u053d\u0515\u0516\u0514\u0537\u0520\u0508\u0541\u0525\u052b\u054b\u051c\u050b\u054f\u0519\u0548\u0551\u050a\u050d\u0540\u0523\u0532\u0524\u0539\u0535\u053c\u0552\u054b\u0560\u053b\u0519\u0560\u0515\u0541\u054d\u0551\u0525\u0549\u055a\u0564\u0549\u053d\u056e\u055e\u056f\u054b\u052c\u0542\u0540\u0551\u0530\u0574\u054b\u054f\u0567\u0531\u0533\u0577\u0533\u0574\u057d\u0577\u0570\u0538\u0579\u0570\u0585\u056f\u0587\u053f\u0583\u055b\u056b\u0581\u0549\u054a\u056d\u0585\u057f\u0570\u0549\u0587\u055d\u055a\u055b",
                                (byte) 11, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0419\u0451\u044c\u0424\u0427\u0423\u0452\u0422\u0415\u040a\u0435\u041e",
                                (byte) 11, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u00f6\u0105\u00e3\u00f1\u00f3\u00f4\u0104\u00e2\u0114\u00ec\u0109\u00ed\u010d\u010b\u00db\u00e6\u00d6\u00d1\u00f4\u00dd\u0102\u0121\u00e8\u00e9",
                                (byte) 11, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged. Any failure here makes
            // initialization of the class fail.
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method c; decrypts and caches one table entry.
    private static String a(int index, long decryptKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key each caller passes is XORed with 0x42 and a fixed mask before it becomes the DES
        // key. Callers also XOR two constants together before passing it.
        final long finalDecryptKey = decryptKey ^ 0x42 ^ 0xF6F48781E048A9E5L;
        // decryptedStrings caches per slot and only a null slot is decrypted, so each entry is
        // normally decrypted once. Concurrent first calls may each decrypt and store the same
        // result.
        String value = decryptedStrings[index];
        if (value == null) {
            final Cipher defaultCipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                // A new cipher and key factory are obtained on every cache miss rather than
                // shared, so each decryption uses its own cipher state.
                defaultCipher = Cipher.getInstance(new String(new byte[]{68, (byte) (25 + 44), (byte) (50 + 33),
                        (byte) (20 + 27), (byte) (3 + 64), (byte) (57 + 9), (byte) (40 + 27), 47, (byte) (56 + 24),
                        (byte) (9 + 66), (byte) (37 + 30), (byte) (79 + 4), (byte) (50 + 3), (byte) (36 + 44),
                        (byte) (55 + 42), (byte) (3 + 97), (byte) (21 + 79), (byte) (53 + 52), (byte) (106 + 4),
                        (byte) (72 + 31)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (15 + 68)},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failing to obtain the cipher or factory is turned into an unchecked exception,
                // which reaches the caller through the linked call site.
                throw new RuntimeException(StringDecoder7.B("\u0176\u0183\u0182\u0145\u0185\u0181\u017c\u0185\u0190\u017f\u014c\u018a\u018e\u0187\u018a\u0190\u0152\u04e8\u04e1\u04ed\u04dc\u04bc\u04e0\u04cd\u04ef\u04e8\u04e3",
                        (byte) 74, 66));
            }
            byte[] decryptKeyData = new byte[8];
            decryptKeyData[0] = (byte)(finalDecryptKey >>> 56);
            for (int i = 1; i < 8; ++i)
                decryptKeyData[i] = (byte)(finalDecryptKey << (i * 8) >>> 56);

            defaultCipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(decryptKeyData)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, read as UTF-8 and written to the cache
            // in one expression, so later calls return the cached String.
            value = decryptedStrings[index] = new String(defaultCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return value;
    }

    // Bootstrap method that binds every string call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the type requested, which Linkage.site
            // then checks against the site type. The name argument appears only in the error
            // message.
            return new MutableCallSite(lookup.findStatic(LoginPacketListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00ef\u0111\u0113\u00f3\u0117\u0136\u012e\u0144\u0130\u00ff\u013d\u0133\u0141\u013b\u0104\u0129\u014b\u014a\u0142\u0148\u0142\u0117",
                    (byte) 36, 66), LoginPacketListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0484\u0491\u0490\u0453\u0493\u048f\u048a\u0493\u049e\u048d\u045a\u0498\u049c\u0495\u0498\u049e\u0460\u07f6\u07ef\u07fb\u07ea\u07ca\u07ee\u07db\u07fd\u07f6\u07f1\u0476",
                    (byte) 36, 68) + name + StringDecoder7.C("\u045b", (byte) 36, 67)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets any throwable, checked or not, leave a method that declares
     * none. The RuntimeException return type only lets callers write throw; the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links a call site on first use and caches it in Linkage slot 0. Every call then invokes the
     * site's target, a(index, key), so the result is the cached decryption of table slot index.
     */
    private static String linkedString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments are ordered lookup, name, type to match bootstrapType.
                // Linkage.site relies on the type being at position 2.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached like a success, so every later call rethrows the
                // same error instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (int, long)String exactly. That is why the
            // result is cast to String and the site type is fixed by siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any throwable from a(), including its checked cipher exceptions, is rethrown
            // unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method c once and caches it in slot 1, which every linkedString
     * method shares.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginPacketListener.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A failed reflective lookup is converted to the matching LinkageError so that it
                // can be cached and rethrown like other linkage failures.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as linkedString0, but cached in slot 2.
     */
    private static String linkedString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as linkedString0, but cached in slot 3. It has the same name argument as linkedString0
     * but links its own call site.
     */
    private static String linkedString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as linkedString0, but cached in slot 4.
     */
    private static String linkedString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as linkedString0, but cached in slot 5.
     */
    private static String linkedString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as linkedString0, but cached in slot 6.
     */
    private static String linkedString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as linkedString0, but cached in slot 7.
     */
    private static String linkedString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, cached once per slot.
    private static final class Linkage {
        /**
         * Eight slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 7 hold the call
         * sites of linkedString0 to linkedString6.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored entry, and reading the slot back returns that
         * entry. Threads that race to link a slot therefore all end up using the same value or
         * error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every access, so a slot whose linking failed stays failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap and accepts only a CallSite whose target type equals the requested
         * type in arguments[2]. Errors pass through as they are; anything else is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError already held as the cause is returned as is. Otherwise the exception type
         * picks the error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and
         * IncompatibleClassChangeError for the rest. The cause is the original cause when there is
         * one, or else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the linkedString methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
