/*
 * Handles two login-phase client packets, login start and the encryption response, on
 * ProtocolLib's asynchronous path. Each handled packet consumes a per-channel Netty attribute, is
 * held back with a processing delay, and is handed with the shared key pair to a task on the
 * plugin's task runner. Any failure cancels the event, kicks the player and logs the throwable.
 * Message texts come from small site methods that lazily link cached call sites to a(int, long).
 * That method decrypts entries from a static table that is filled once during class
 * initialisation.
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

/**
 * Nothing is received until start2 registers this adapter; stop undoes that registration.
 */
public class LoginPacketListener extends PacketAdapter implements Lifecycle2 {

    /**
     * One pair per listener instance, passed to every task this listener submits, so both login
     * steps of a connection see the same keys.
     */
    private final KeyPair keyPair = RsaCipher.generateKeyPair(1024);
    private final CacheEventBridge loginManager;
    private final nLoginBukkit plugin;

    public LoginPacketListener(nLoginBukkit plugin) {
        // optionAsync marks this as an asynchronous listener, which is why start2 registers it
        // with the asynchronous manager rather than as a normal packet listener.
        super(params()
                .plugin(plugin.getPlugin())
                .listenerPriority(ListenerPriority.HIGH)
                .types(PacketType.Login.Client.START, PacketType.Login.Client.ENCRYPTION_BEGIN)
                .optionAsync());
        this.loginManager = plugin.getCore();
        this.plugin = plugin;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // A packet already cancelled by an earlier listener is left untouched and never reaches
        // handlePacket.
        if (event.isCancelled()) {
            return;
        }
        try {
            handlePacket(event);
        } catch (Throwable throwable) {
            // Only a writable event is cancelled; the player is kicked and the throwable logged
            // either way.
            if (!event.isReadOnly()) {
                event.setCancelled(true);
            }
            // Table entry 5 supplies the kick text and entry 6 the log text, both decrypted with
            // the same key expression that handlePacket passes for entry 0.
            event.getPlayer().kickPlayer(kickMessageSite(5,
                    Long.reverse(-5496861846167715722L) ^ Long.reverse(8214565720323784704L)));
            ErrorLogger.log(errorMessageSite(6,
                    Long.reverse(-5496861846167715722L) ^ Long.reverse(8214565720323784704L)), throwable);
        }
    }

    @Override
    public void stop() {
        // This unregisters every asynchronous handler owned by the plugin, not only this one.
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().unregisterAsyncHandlers(plugin.getPlugin());
    }

    // Decrypted strings, filled lazily from the encrypted table
    private static final String[] decrypted;
    /**
     * Holds the Base64 ciphertext for each entry; a(int, long) Base64-decodes and decrypts an
     * entry the first time its index is asked for.
     */
    private static final String[] encrypted;

    static {
        // Both arrays have seven slots, matching indexes 0 to 6 that the site methods pass in.
        decrypted = new String[7];
        encrypted = new String[7];
        // This must come after both arrays are assigned, because loadEncryptedStrings stores into
        // encrypted.
        loadEncryptedStrings();
    }

    // Looked up by name from the bootstrap method c; decrypts and caches one table entry
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-entry key is the caller's long XORed with two constants; the seed in
        // loadEncryptedStrings is reduced with the same second constant.
        long desKey = key ^ 0x4eL ^ 0x198c0619398b351eL;
        // The check-and-fill runs without a lock, so concurrent first calls for one index may each
        // decrypt it before the result is stored.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (3 + 66), (byte) (16 + 67),
                        (byte) (46 + 1), (byte) (36 + 31), (byte) (56 + 10), 67, (byte) (34 + 13), (byte) (51 + 29),
                        (byte) (15 + 60), (byte) (62 + 5), (byte) (73 + 10), (byte) (31 + 22), (byte) (58 + 22),
                        (byte) (89 + 8), (byte) (52 + 48), (byte) (84 + 16), (byte) (17 + 88), (byte) (11 + 99),
                        (byte) (58 + 45)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (6 + 63), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed cipher or key-factory lookup becomes an unchecked exception; its
                // message is itself produced by StringDecoder7.C.
                throw new RuntimeException(StringDecoder7.C("\u04e7\u04f4\u04f3\u04b6\u04f6\u04f2\u04ed\u04f6\u0501\u04f0\u04bd\u04fb\u04ff\u04f8\u04fb\u0501\u04c3\u0859\u0852\u085e\u084d\u082d\u0851\u083e\u0860\u0859\u0854",
                        (byte) 69, 67));
            }

            // The 64-bit key is laid out most significant byte first: shifting left by i*8 and
            // then right by 56 leaves byte i. For example, 0x0102030405060708 gives bytes 01, 02 …
            // 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte IV of zeros, the same setup
            // loadEncryptedStrings uses.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8. An index whose
            // encrypted slot was never filled would fail here.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }

        return decrypted[index];
    }

    private void handlePacket(PacketEvent event) {
        Player player = event.getPlayer();
        // With no player attached to the event there is nothing to kick or message, so the packet
        // passes through unhandled.
        if (player == null) {
            return;
        }

        Channel channel = ProtocolHelper.getNetworkChannel(ProtocolHelper.getPlayerHandle(player));
        PacketType packetType = event.getPacketType();
        // When ProtocolLib reports some other type, the packet class name is matched against two
        // suffixes taken from table entries 0 and 1. A class matching neither falls through both
        // branches below and is ignored.
        if (packetType != PacketType.Login.Client.START && packetType != PacketType.Login.Client.ENCRYPTION_BEGIN) {
            String packetTypeName = packetType.getPacketClass().getName();
            if (packetTypeName.endsWith(startPacketSuffixSite(0,
                    Long.reverse(-5496861846167715722L) ^ Long.reverse(8214565720323784704L)))) {
                packetType = PacketType.Login.Client.START;
            } else if (packetTypeName.endsWith(encryptionPacketSuffixSite(1, Long.reverse(-4488055529636724618L)))) {
                packetType = PacketType.Login.Client.ENCRYPTION_BEGIN;
            }
        }

        if (packetType == PacketType.Login.Client.START) {
            // getAndSet(null) consumes the attribute, so a second login start on the same channel
            // finds null and only gets the missing-data message.
            LoginAttribute reference = (LoginAttribute) channel.attr(LoginAttribute.loginKey)
                    .getAndSet(null);
            if (reference == null) {
                ProtocolHelper.sendChatMessage(player, MessageManager.getMessageString(Messages.LOGIN_DATA_MISSING, new Object[0]));
                return;
            }

            FloodgateLoginInfo floodgateInfo = null;
            SessionChecker sessionHandler = this.loginManager.initStrings().getSessionHandler();
            if (sessionHandler instanceof FloodgateHook) {
                FloodgatePlayer floodgatePlayer = (FloodgatePlayer) channel.attr(((FloodgateHook) sessionHandler)
                        .getPlayerAttribute()).get();
                // With no Floodgate player on the channel, login stops only if the pipeline holds
                // a handler named by entry 2; entry 3 is the message sent then. Otherwise it goes
                // on with floodgateInfo left null.
                if (floodgatePlayer == null) {
                    if (channel.pipeline().get(pipelineHandlerSite(2, Long.reverse(-4488055529636724618L))) != null) {
                        ProtocolHelper.sendChatMessage(player,
                                missingFloodgateMessageSite(3, Long.reverse(-4488055529636724618L)));
                        return;
                    }
                } else {
                    floodgateInfo = new FloodgateLoginInfo(floodgatePlayer);
                }
            }

            // The delay is raised before the task is submitted, so ProtocolLib does not pass the
            // packet on when this method returns; the task receives the event itself.
            event.getAsyncMarker().incrementProcessingDelay();
            this.plugin.getTaskRunner().submit(true, new LoginStartTask(this.loginManager, event, channel, this.keyPair, reference, floodgateInfo));
        } else if (packetType == PacketType.Login.Client.ENCRYPTION_BEGIN) {
            // Like the start branch, this consumes the attribute, so the wrapper is handed to at
            // most one task per channel; a missing wrapper yields the message from entry 4.
            LoginPacketWrapper wrapper = (LoginPacketWrapper) channel.attr(LoginPacketWrapper.ATTRIBUTE_KEY).getAndSet(null);
            if (wrapper == null) {
                ProtocolHelper.sendChatMessage(player,
                        missingEncryptionMessageSite(4, Long.reverse(-4488055529636724618L)));
                return;
            }

            event.getAsyncMarker().incrementProcessingDelay();
            this.plugin.getTaskRunner().submit(true, new LoginPacketListener2(this.loginManager, event, channel, this.keyPair, wrapper));
        }
    }

    private static void loadEncryptedStrings() {
        try {
            long seed = 7926726643116993997L;
            // The table key comes from a fixed seed XORed with the same constant that a(int, long)
            // applies to its caller keys.
            long key = seed ^ 0x198c0619398b351eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (56 + 12), (byte) (4 + 65),
                    (byte) (30 + 53), (byte) (40 + 7), (byte) (53 + 14), (byte) (24 + 42), (byte) (63 + 4),
                    (byte) (18 + 29), 80, (byte) (57 + 18), (byte) (37 + 30), (byte) (34 + 49), (byte) (10 + 43),
                    (byte) (19 + 61), (byte) (10 + 87), (byte) (80 + 20), 100, (byte) (79 + 26), (byte) (74 + 36),
                    (byte) (75 + 28)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (27 + 41), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop body runs only with step 0.
            int count = 1;

            // Only the first case runs
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Step 0 fills all seven slots, so every index a(int, long) can be given
                        // has ciphertext after class initialisation. Each slot uses a different
                        // StringDecoder7 method and last argument.
                        encrypted[0] = StringDecoder7.E("\u0519\u0515\u0540\u0512\u0520\u0509\u0549\u0509\u053e\u0540\u050c\u0546\u053d\u051a\u0530\u0548\u052a\u0514\u054d\u052e\u054e\u055a\u0515\u0552\u055e\u0550\u051f\u0548\u0519\u0522\u0531\u0555",
                                (byte) 16, 69);
                        encrypted[1] = StringDecoder7.B("\u00ec\u00e8\u0113\u00e5\u00f3\u00dc\u011c\u00dc\u0111\u0113\u00de\u00ed\u00ee\u00e2\u00df\u00ef\u00fc\u00e9\u0122\u0115\u00ff\u010d\u0121\u00ef\u00ee\u012d\u0108\u0123\u00ea\u0136\u0123\u00f0",
                                (byte) 16, 66);
                        encrypted[2] = StringDecoder7.D("\u0457\u044e\u042e\u0442\u041c\u0440\u041a\u0433\u042f\u0466\u041f\u0449\u0459\u0458\u0445\u042c\u044a\u0461\u043b\u0430\u0431\u0440\u0432\u0463\u046a\u0445\u0448\u0479\u0453\u0437\u044a\u0454",
                                (byte) 16, 68);
                        encrypted[3] = StringDecoder7.D("\u043f\u0454\u0449\u0436\u0455\u0422\u043d\u045b\u0447\u045d\u0446\u0421\u0465\u0433\u0428\u0461\u045e\u0427\u044c\u0440\u046a\u042c\u0441\u044e\u045e\u0447\u0430\u046d\u0447\u0439\u0468\u0448\u043b\u047a\u0437\u047d\u0462\u0477\u0442\u0450\u0467\u0485\u047a\u0452\u0454\u043d\u0488\u0463\u0479\u0441\u0450\u044b\u045d\u0488\u045e\u0475\u0476\u046f\u0486\u048e\u044c\u0489\u046d\u0470",
                                (byte) 16, 68);
                        encrypted[4] = StringDecoder7.C("\u043f\u0454\u0449\u0436\u0455\u0422\u043d\u045b\u0447\u045d\u0446\u0455\u0429\u0424\u0456\u0455\u045e\u046b\u0469\u0472\u045e\u044b\u0438\u0439",
                                (byte) 16, 67);
                        encrypted[5] = StringDecoder7.E("\u051e\u0539\u0506\u0540\u0501\u0539\u0524\u0505\u054a\u051d\u0506\u0514",
                                (byte) 16, 69);
                        encrypted[6] = StringDecoder7.A("\u010c\u010c\u00ea\u0112\u0108\u0115\u00d6\u00de\u010c\u00ed\u00fc\u00fa\u0110\u00fc\u0102\u00e1\u0106\u0100\u00e5\u0118\u0101\u00df\u00fc\u0105\u012f\u00ea\u010b\u0105\u0131\u0134\u00f5\u0124\u0113\u00f3\u00f3\u0109\u0131\u0129\u0113\u0130\u011d\u0138\u00fb\u0144\u012c\u011d\u0133\u011e\u0128\u013c\u010a\u0126\u0102\u010d\u012e\u0130\u0120\u0129\u010a\u0130\u010b\u0142\u0134\u0134\u014f\u014d\u014f\u0154\u014c\u015b\u0127\u0156\u011f\u0121\u0151\u013c\u0163\u014e\u015b\u011f\u011a\u013e\u012a\u0166\u013e\u0135\u0132\u0133",
                                (byte) 16, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("\u0432\u042e\u0459\u042b\u0439\u0422\u0462\u0422\u0457\u0459\u0425\u045f\u0456\u0433\u0449\u0461\u0443\u042d\u0466\u0447\u0467\u0430\u0452\u0463\u046a\u043f\u0467\u0479\u044f\u0457\u0437\u0468\u044e\u0437\u043c\u0451\u0451\u0476\u0476\u045b\u0450\u0455\u0482\u044d",
                                (byte) 16, 67);
                        encrypted[1] = StringDecoder7.F("\u0519\u0515\u0540\u0512\u0520\u0509\u0549\u0509\u053e\u0540\u050b\u051a\u051b\u050f\u050c\u051c\u0529\u0516\u054f\u0542\u052c\u0538\u054f\u055a\u0528\u054a\u0556\u051d\u0554\u054f\u0555\u053f\u053a\u0532\u0534\u0569\u0548\u0559\u0526\u0534\u055e\u053b\u0537\u0534",
                                (byte) 16, 70);
                        encrypted[2] = StringDecoder7.F("\u053e\u0535\u0515\u0529\u0503\u0527\u0501\u051a\u0516\u054d\u0506\u0530\u0540\u053f\u052c\u0513\u0531\u0548\u0522\u0517\u0518\u0525\u0536\u0530\u052c\u052d\u0536\u051a\u0549\u052c\u0558\u0543\u0563\u0524\u0530\u0539\u055c\u0560\u0523\u052c\u0566\u055d\u053f\u0534",
                                (byte) 16, 70);
                        encrypted[3] = StringDecoder7.D("\u043f\u0454\u0449\u0436\u0455\u0422\u043d\u045b\u0447\u045d\u0446\u0421\u0465\u0433\u0428\u0461\u045e\u0427\u044c\u0440\u046a\u042c\u0441\u044e\u045e\u0447\u0430\u046d\u0447\u0439\u0468\u0448\u043b\u047a\u0437\u047d\u0462\u0477\u0442\u0450\u0467\u0485\u047a\u0452\u0454\u043d\u0488\u0463\u0479\u0441\u0450\u044b\u045d\u0490\u0492\u0461\u0451\u0489\u0496\u0458\u0464\u046c\u0489\u0474",
                                (byte) 16, 68);
                        encrypted[4] = StringDecoder7.A("\u00f9\u010e\u0103\u00f0\u010f\u00dc\u00f7\u0115\u0101\u0117\u0100\u0103\u0112\u0117\u0101\u0121\u0113\u00e2\u0116\u00e4\u012a\u0117\u011e\u0102\u0107\u00ed\u0121\u0103\u0109\u0116\u00ef\u010d",
                                (byte) 16, 65);
                        encrypted[5] = StringDecoder7.C("\u041e\u0432\u0420\u044b\u0458\u0421\u0453\u0425\u0443\u0425\u043c\u042d",
                                (byte) 16, 67);
                        encrypted[6] = StringDecoder7.D("\u0452\u0452\u0430\u0458\u044e\u045b\u041c\u0424\u0452\u0433\u0442\u0440\u0456\u0442\u0448\u0427\u044c\u0446\u042b\u045e\u0447\u0425\u0442\u044b\u0475\u0430\u0451\u044b\u0477\u047a\u043b\u046a\u0459\u0439\u0439\u044f\u0477\u046f\u0459\u0476\u0463\u047e\u0441\u048a\u0472\u0463\u0479\u0464\u046e\u0482\u0450\u046c\u0448\u0453\u0474\u0476\u0466\u046f\u0450\u0476\u0451\u0488\u047a\u047a\u0495\u0493\u0495\u049a\u0492\u04a1\u046d\u049c\u0465\u0467\u0497\u0482\u049d\u0480\u04a0\u046a\u04a1\u0466\u0469\u0489\u0488\u048b\u0478\u0479",
                                (byte) 16, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("\u0500\u0547\u0517\u0543\u0505\u052b\u0504\u0527\u053a\u0538\u0517\u0508\u051d\u053c\u050b\u050d\u0532\u0513\u054b\u0521\u0553\u0558\u051f\u0520",
                                (byte) 16, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("\u00f0\u0109\u0107\u010d\u00fd\u00d4\u011e\u0118\u00ea\u00e1\u00f2\u00e7",
                                (byte) 16, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown as the original throwable and surfaces as a
            // class initialisation failure.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the string call sites, looked up by name; links each site to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The resolved handle is adapted with asType to the type the site asked for and
            // wrapped in a MutableCallSite. The name argument is only used in the failure message,
            // so sites that share a name still differ by the index they pass.
            return new MutableCallSite(lookup.findStatic(LoginPacketListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f3\u0515\u0517\u04f7\u051b\u053a\u0532\u0548\u0534\u0503\u0541\u0537\u0545\u053f\u0508\u052d\u054f\u054e\u0546\u054c\u0546\u051b",
                    (byte) 15, 70), LoginPacketListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message names the requested site name and type and keeps the cause.
            throw new RuntimeException(StringDecoder7.C("\u0445\u0452\u0451\u0414\u0454\u0450\u044b\u0454\u045f\u044e\u041b\u0459\u045d\u0456\u0459\u045f\u0421\u07b7\u07b0\u07bc\u07ab\u078b\u07af\u079c\u07be\u07b7\u07b2\u0437",
                    (byte) 15, 67) + name + StringDecoder7.D("\u041c", (byte) 15, 68)
                    + type.toString(), e);
        }
    }

    @Override
    public void start2() {
        // This registers the adapter and starts its asynchronous processing; until it runs,
        // onPacketReceiving is never called.
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().registerAsyncHandler(this).start();
    }

    /**
     * T is inferred as an unchecked type at the call, so a checked throwable escapes without a
     * throws clause. The method never returns; its return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String kickMessageSite(int index, long key) {
        // Slot 0 caches this site; linking happens on the first call, and a LinkageError is stored
        // too, so later calls rethrow the same error instead of linking again.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape, which matches siteType, and
            // createCallSite has already checked that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.sneakyThrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to bootstrap method c, shared by all site methods. A reflective
        // lookup failure is first turned into a LinkageError by toError.
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1,
                        MethodHandles.lookup().findStatic(LoginPacketListener.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.toError(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // These parameters mirror the standard invokedynamic bootstrap shape of lookup, name and
        // type, and must equal c's signature or findStatic fails.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // All seven string sites use this type: an entry index and a key in, the text out.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String errorMessageSite(int index, long key) {
        // Same lazy pattern as kickMessageSite, cached in slot 2.
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.sneakyThrow(thrown);
        }
    }

    private static String startPacketSuffixSite(int index, long key) {
        // Cached in slot 3; it uses the same site name as slot 0 but is linked separately.
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.sneakyThrow(thrown);
        }
    }

    private static String encryptionPacketSuffixSite(int index, long key) {
        // Cached in slot 4.
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.sneakyThrow(thrown);
        }
    }

    private static String pipelineHandlerSite(int index, long key) {
        // Cached in slot 5.
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.sneakyThrow(thrown);
        }
    }

    private static String missingFloodgateMessageSite(int index, long key) {
        // Cached in slot 6.
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.sneakyThrow(thrown);
        }
    }

    private static String missingEncryptionMessageSite(int index, long key) {
        // Cached in slot 7, the last of the eight slots in cells.
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.sneakyThrow(thrown);
        }
    }

    /**
     * Records the outcome of one lazy link, either a value or the error that prevented it, so
     * every later use of the slot behaves the same way.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells;
        final Object value;
        final LinkageError error;

        static {
            // Eight slots: 0 and 2 to 7 hold call sites, 1 holds the bootstrap handle.
            cells = new AtomicReferenceArray<>(8);
        }

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is rethrown on every get, never retried.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // Only the first cell stored for a slot is kept, and the stored one is returned. If
            // two threads race, for example one succeeding and one failing, both go on with
            // whichever cell got there first.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        static Object createCallSite(MethodHandle bootstrapMethod, Object... bootstrapArgs) {
            try {
                // bootstrapArgs are lookup, name and type in that order, so index 2 below is the
                // requested MethodType.
                Object callSite = bootstrapMethod.invokeWithArguments(bootstrapArgs);
                if (callSite instanceof CallSite) {
                    // A site whose target type differs from the requested one is rejected. That
                    // exception, like a non-CallSite result, is not an Error and ends up wrapped
                    // in BootstrapMethodError.
                    if (!((CallSite) callSite).getTarget().type().equals(bootstrapArgs[2])) {
                        throw new WrongMethodTypeException();
                    }

                    return callSite;
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object createConstant(MethodHandle bootstrapMethod, Object... bootstrapArgs) {
            try {
                // A valid constant bootstrap needs at least two parameters with a Lookup first;
                // the result is passed through an identity handle of the class in
                // bootstrapArgs[2], which casts it to that type.
                if (bootstrapMethod.type().parameterCount() >= 2 && bootstrapMethod.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) bootstrapArgs[2]).invoke(bootstrapMethod.invokeWithArguments(bootstrapArgs));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toError(ReflectiveOperationException failure) {
            // A LinkageError cause is returned as it is. Otherwise IllegalAccessException maps to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
            // to NoSuchFieldError, and anything else, such as ClassNotFoundException, to
            // IncompatibleClassChangeError.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
                if (failure instanceof IllegalAccessException) {
                    error = new IllegalAccessError(failure.getMessage());
                }

                if (failure instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(failure.getMessage());
                }

                if (failure instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(failure.getMessage());
                }

                // The new error's cause is the original's cause when there is one, otherwise the
                // original exception itself.
                error.initCause(failure.getCause() == null ? failure : failure.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as the outer sneakyThrow, used by the site methods for whatever
         * the linked target throws.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
