package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerSystemChatMessage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TranslatableComponent;

public class ChatMessageFilter implements PacketListener {

    private static final int cacheSize;
    private static final int maxListSize;
    private static final int prefixMask;
    private static final int encryptedCount;
    private static final int noArgCount;
    private static final int argCount;
    private static final int cancelFlagKey;
    private static final int cancelFlag;

    private static final long chatPrefixSeed;
    private static final long exceptionSeedA;
    private static final long exceptionSeedB;
    private static final long nameSeedA;
    private static final long nameSeedB;
    private static final long prefixSeedA;
    private static final long translationKeySeed;
    private static long initSeed;
    private static final long DEFAULT_ENCRYPTION_KEY_VALUE = 0xf9aa0030259c1beL;
    private static final int chatPrefixIndex;
    private static final int exceptionPrefixIndex;
    private static final int nameIndex;
    private static final int prefixIndex;
    private static final int translationKeyIndex;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    final PluginContext plugin;

    static {
        cacheSize = 5;
        maxListSize = 15;
        prefixMask = -1;
        encryptedCount = 5;
        noArgCount = 0;
        argCount = 0;
        cancelFlagKey = 1;
        cancelFlag = 1;

        prefixSeedA = Long.reverse(6986396485713280246L);
        exceptionSeedA = Long.reverse(645328210375621878L);
        exceptionSeedB = Long.reverse(7493989779944505344L);
        chatPrefixSeed = Long.reverse(6986396485713280246L);
        nameSeedA = Long.reverse(645328210375621878L);
        nameSeedB = Long.reverse(7493989779944505344L);
        translationKeySeed = Long.reverse(6986396485713280246L);

        chatPrefixIndex = 2;
        exceptionPrefixIndex = 1;
        nameIndex = 3;
        prefixIndex = 0;
        translationKeyIndex = 4;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            initSeed = 8015386343156035344L;
            final long key = initSeed ^ DEFAULT_ENCRYPTION_KEY_VALUE;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (11 + 58),
                    (byte) (19 + 64), (byte) (29 + 18), (byte) (65 + 2), (byte) (25 + 41), (byte) (36 + 31),
                    (byte) (8 + 39), (byte) (68 + 12), (byte) (66 + 9), (byte) (22 + 45), (byte) (24 + 59), 53,
                    (byte) (32 + 48), (byte) (25 + 72), (byte) (87 + 13), (byte) (47 + 53), (byte) (24 + 81),
                    (byte) (94 + 16), 103}, java.nio.charset.StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (35 + 33), 69,
                    (byte) (3 + 80)}, java.nio.charset.StandardCharsets.UTF_8));

            final byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyMaterial[byteIndex] = (byte) ((key << byteIndex * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));

            // Only the first block of encrypted strings is loaded
            final int blockCount = 1;
            for (int blockIndex = 0; blockIndex < blockCount; blockIndex++) {
                switch (blockIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u0417\u040d\u0429\u03fa\u0419\u0436\u03f5\u040e\u043b\u041e\u0442\u0422\u041e\u0438\u0437\u0437\u0429\u0405\u042a\u042d\u044a\u0440\u0432\u0427\u040d\u040c\u0420\u0433\u042f\u0435\u0428\u045c\u0415\u0429\u041b\u045d\u0420\u0437\u043c\u043d\u041f\u043d\u0435\u0435\u043f\u0461\u0437\u0439\u045b\u0438\u042a\u0439\u045c\u0460\u0437\u0438",
                                (byte) 5, 68);
                        encryptedStrings[1] = StringDecoder7.E("\u0539\u04ed\u050a\u0513\u0533\u0518\u050e\u0534\u051e\u0533\u053b\u052f\u0545\u0527\u0520\u053c\u0501\u053a\u0549\u0506\u052b\u0538\u0502\u0521\u0527\u0540\u053d\u0535\u052a\u0555\u0517\u050b\u0529\u0512\u0518\u0526\u053c\u0555\u0559\u0551\u0557\u055f\u0544\u0542\u053c\u055b\u0542\u0520\u0554\u056b\u056c\u0524\u052a\u0547\u0534\u0535",
                                (byte) 5, 69);
                        encryptedStrings[2] = StringDecoder7.A("\u00dc\u00d2\u00ee\u00bf\u00de\u00fb\u00ba\u00d3\u0100\u00e3\u0107\u00e7\u00e3\u00fd\u00fc\u00fc\u00ee\u00ca\u00ef\u00f2\u010f\u0105\u00f7\u00ec\u00d2\u00d1\u00e5\u00f8\u00f4\u00fa\u00ed\u0121\u00da\u00ee\u00e0\u0122\u00e5\u00fc\u0101\u0102\u00e4\u0102\u00fa\u00fa\u0104\u0126\u00fc\u00fe\u0120\u00fd\u00ef\u00fe\u0121\u0125\u00fc\u00fd",
                                (byte) 5, 65);
                        encryptedStrings[3] = StringDecoder7.D("\u041c\u042b\u0418\u040c\u040e\u041f\u0435\u0410\u0444\u0433\u0439\u040c",
                                (byte) 5, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u0425\u0410\u041c\u0418\u0432\u03f4\u041b\u0400\u043a\u0424\u043b\u0423\u0447\u0448\u0419\u0448\u0415\u0426\u040d\u0423\u040e\u0424\u0423\u0453\u0445\u044e\u0432\u0442\u0424\u0426\u044c\u041c\u0415\u045e\u0430\u041e\u041f\u045f\u0452\u044d\u045e\u0447\u0460\u0443\u0437\u045e\u045f\u045b\u0460\u0444\u042b\u0469\u044b\u0470\u0437\u0438",
                                (byte) 5, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0417\u040d\u0429\u03fa\u0419\u0436\u03f5\u040e\u043b\u041e\u0442\u0422\u041e\u0438\u0437\u0437\u0429\u0405\u042a\u042d\u044a\u0440\u0432\u0427\u040d\u040c\u0420\u0433\u042f\u0435\u0428\u045c\u0415\u0429\u041b\u045d\u0420\u0437\u043c\u043d\u041f\u043d\u0435\u0451\u043a\u043e\u0468\u0465\u041f\u045d\u042a\u0467\u045f\u043a\u0437\u0438",
                                (byte) 5, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u043c\u03f0\u040d\u0416\u0436\u041b\u0411\u0437\u0421\u0436\u043e\u0432\u0448\u042a\u0423\u043f\u0404\u043d\u044c\u0409\u042e\u043b\u0405\u0424\u042a\u0443\u0440\u0438\u042d\u0458\u041a\u040e\u042c\u0415\u041b\u0429\u043f\u0458\u045c\u0454\u045a\u0462\u0447\u0453\u0462\u044a\u045d\u0429\u045f\u0428\u043e\u0465\u045f\u0453\u0471\u044b\u046d\u046b\u046c\u046f\u0468\u044a\u0435\u042e",
                                (byte) 5, 68);
                        encryptedStrings[2] = StringDecoder7.F("\u0514\u050a\u0526\u04f7\u0516\u0533\u04f2\u050b\u0538\u051b\u053f\u051f\u051b\u0535\u0534\u0534\u0526\u0502\u0527\u052a\u0547\u053d\u052f\u0524\u050a\u0509\u051d\u0530\u052c\u0532\u0525\u0559\u0512\u0526\u0518\u055a\u051d\u0534\u0539\u053a\u051c\u053a\u0533\u0524\u051f\u0555\u0564\u0566\u053e\u0557\u0562\u0523\u0529\u0547\u0534\u0535",
                                (byte) 5, 70);
                        encryptedStrings[3] = StringDecoder7.B("\u00d0\u00f7\u00c1\u00fe\u00fa\u00df\u00c8\u00f3\u00de\u00cb\u0102\u00d1",
                                (byte) 5, 66);
                        encryptedStrings[4] = StringDecoder7.B("\u00ea\u00d5\u00e1\u00dd\u00f7\u00b9\u00e0\u00c5\u00ff\u00e9\u0100\u00e8\u010c\u010d\u00de\u010d\u00da\u00eb\u00d2\u00e8\u00d3\u00e9\u00e8\u0118\u010a\u0113\u00f7\u0107\u00e9\u00eb\u0111\u00e1\u00da\u0123\u00f5\u00e3\u00e4\u0124\u0117\u0112\u0123\u010c\u0124\u011e\u00fd\u0122\u012a\u0127\u0111\u0102\u0105\u011d\u0133\u0125\u00fc\u00fd",
                                (byte) 5, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0529\u04f7\u050b\u0536\u0508\u051d\u053f\u051d\u052f\u0510\u0502\u0524\u052e\u0523\u0530\u051e\u0549\u052a\u0505\u0545\u0500\u0517\u0514\u0515",
                                (byte) 5, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u04f4\u0535\u050f\u0511\u051e\u052a\u0517\u04fc\u0523\u053c\u0512\u051a\u0540\u0546\u0517\u051c\u0513\u0508\u0534\u050b\u0539\u0517\u0514\u0515",
                                (byte) 5, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!PluginConfig.settings.isEnabled()) {
            return;
        }

        Object rawPlayer = event.getPlayer();
        if (rawPlayer == null) {
            return;
        }

        Player2 player = plugin.context.getPlayers().find(rawPlayer);
        LocaleManager locale = plugin.context.getSessions().get(player);
        if (locale == null) {
            return;
        }

        if (locale.getState().has(SessionFlags.CHAT_FILTER_BYPASS)) {
            return;
        }

        final WrapperPlayServerSystemChatMessage packet;
        try {
            packet = new WrapperPlayServerSystemChatMessage(event);
        } catch (Throwable error) {
            if (!Logger2.isDebug() && error instanceof IllegalArgumentException) {
                Logger2.log(decryptChatPrefix(chatPrefixIndex, chatPrefixSeed) + player.getName() + decryptChatSuffix(nameIndex, nameSeedA ^ nameSeedB) + error.getMessage(), new Object[noArgCount]);
                return;
            }

            Logger2.log(decryptErrorPrefix(prefixIndex & prefixMask, prefixSeedA) + player.getName() + decryptErrorSuffix(exceptionPrefixIndex, exceptionSeedA ^ exceptionSeedB), error, new Object[argCount]);
            return;
        }

        if (packet.isOverlay()) {
            return;
        }

        Component component = packet.getMessage();
        if (component instanceof TranslatableComponent) {
            TranslatableComponent translató = (TranslatableComponent) component;
            if (decryptTranslationKey(translationKeyIndex, translationKeySeed).equals(translató.key())) {
                event.setCancelled(cancelFlagKey != 0);
                return;
            }
        }

        List list = locale.computeValue(CommandKeys.list, s -> new ArrayList<>());
        if (list.size() < maxListSize) {
            list.add(component);
        }
        event.setCancelled(cancelFlag != 0);
    }

    @Generated
    ChatMessageFilter(PluginContext plugin) {
        this.plugin = plugin;
    }

    // Decrypts and caches the string stored at the given index
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x16L ^ DEFAULT_ENCRYPTION_KEY_VALUE;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (44 + 24), (byte) (67 + 2), (byte) (48 + 35),
                        (byte) (7 + 40), (byte) (66 + 1), 66, (byte) (16 + 51), (byte) (11 + 36), (byte) (64 + 16),
                        (byte) (45 + 30), (byte) (38 + 29), (byte) (71 + 12), (byte) (8 + 45), (byte) (16 + 64),
                        (byte) (32 + 65), (byte) (82 + 18), (byte) (56 + 44), (byte) (5 + 100), (byte) (25 + 85), 103},
                        java.nio.charset.StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (37 + 31), 69, 83},
                        java.nio.charset.StandardCharsets.UTF_8));
            } catch(Exception error) {
                throw new RuntimeException(StringDecoder7.C("\u0502\u050f\u050e\u04d1\u0511\u050d\u0508\u0511\u051c\u050b\u04d8\u0516\u051a\u0513\u0516\u051c\u04de\u084b\u0864\u087a\u084e\u0869\u085b\u0869\u087b\u0861\u086a\u086b\u086e\u087b\u087b\u0885",
                        (byte) 78, 67));
            }
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyMaterial[j] = (byte) ((key << j * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedStrings[index] = new String(cipher.doFinal(decoded), java.nio.charset.StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap that links each call site to the string decryption method
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatMessageFilter.class, new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00d1\u00f3\u00f5\u00d5\u00f9\u0118\u0110\u0126\u0112\u00e1\u011f\u0115\u0123\u011d\u00e6\u010b\u012d\u012c\u0124\u012a\u0124\u00f9",
                    (byte) 21, 66), ChatMessageFilter.class.getClassLoader())).asType(type));
        } catch(Exception error) {
            throw new RuntimeException(StringDecoder7.A("\u010c\u0119\u0118\u00db\u011b\u0117\u0112\u011b\u0126\u0115\u00e2\u0120\u0124\u011d\u0120\u0126\u00e8\u0455\u046e\u0484\u0458\u0473\u0465\u0473\u0485\u046b\u0474\u0475\u0478\u0485\u0485\u048f\u0103",
                    (byte) 21, 65) + name + StringDecoder7.E("\u050b", (byte) 21, 69) + type.toString(), error);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptChatPrefix(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(ChatMessageFilter.class, "c", bootstrapType()),
                        null);
            } catch(ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch(LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptChatSuffix(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptErrorPrefix(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptErrorSuffix(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptTranslationKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch(Error error) {
                throw error;
            } catch(Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch(Error error) {
                throw error;
            } catch(Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
