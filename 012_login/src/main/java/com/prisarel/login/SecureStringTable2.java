package com.prisarel.login;

import java.io.File;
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.prisarel.login.lib.json.JSONObject;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

@RequiredArgsConstructor
public class SecureStringTable2 implements LoginMarker3 {

    private static long prefixKeyHigh;
    private static long prefixKeyLow;
    private static long statusKeyLow;
    private static String[] encryptedStrings;
    private static int deleteFlags;
    private static int cipherIndexA;
    private static int cipherIndexB;
    private static long lookupKeyHigh;
    private static int cipherBase;
    private static long decodeKeyLow;
    private static long exitKeyLow;
    private static int flagMask;
    private static int stringCountA;
    private static long statusKeyHigh;
    private static int bootstrapCount;
    private static int constantA;
    private static int moveFlags;
    private static long deleteKeyLow;
    private static int zeroFlags;
    private static int flagMaskAlt;
    private static int moveCount;
    private static int codeA;
    private static int codeB;
    private static long lookupKeyLow;
    private static int statusBase;
    private static int statusCode;
    private static int sizeLimit;
    private static long statusKeyMix;
    private final int context;
    private static long exitKeyHigh;
    private static long keyMixA;
    private static int deleteFlag;
    private static long keySeed;
    private static int stringIndexA;
    private static int stringIndexB;
    private static int deleteMask;
    private static long fileKeyLow;
    private static int maskB;
    private static int exitCode;
    private static long moveKeyHigh;
    private static int mIndexA;
    private static int eventCode;
    private static long deleteKeyHigh;
    private static int eventCodeB;
    private static String[] decryptedStrings;
    private static int zeroLength;
    private static int deleteBase;
    private static int tableSize;
    private static int cacheSize;
    private static int moveFlag;
    private static long moveKeyLow;
    // the plugin's channel that its release's messenger sends on: hidden text, held as none
    private static final String channelName = new String(new byte[] {  }, StandardCharsets.UTF_8);

    static {
        flagMaskAlt = Integer.reverse(-2147483648);
        flagMask = (~0 & 0 >>> 5 | 0 << ~5 +1);
        zeroLength = Integer.reverse(0);
        eventCodeB = Integer.reverse(1073741824);
        eventCode = Integer.reverse(0);
        codeA = (16 >>> 228 | 16 << ~228 +1);
        bootstrapCount = (128 >>> 101 | 128 << ~101 +1);
        stringCountA = (1024 >>> 200 | 1024 << ~200 +1);
        mIndexA = Integer.reverse(0);
        zeroFlags = (~0 & 0 >>> 121 | 0 << ~121 +1);
        decodeKeyLow = Long.reverse(-4552789546364088040L);
        cipherIndexA = Integer.reverse(-2147483647 -1);
        constantA = Integer.reverse(1073741824);
        stringIndexA = (~0 & 8192 >>> 140 | 8192 << -140);
        maskB = (~0 & 2048 >>> 107 | 2048 << ~107 +1);
        cipherIndexB = Integer.reverse(-1);
        statusKeyMix = Long.reverse(-4552789546364088040L);
        codeB = (~0 & -1073741824 >>> 62 | -1073741824 << ~62 +1);
        stringIndexB = Integer.reverse(1073741824);
        keyMixA = Long.reverse(-4552789546364088040L);
        sizeLimit = (~0 & 1572864 >>> 83 | 1572864 << -83);
        lookupKeyHigh = Long.reverse(7264655875856093464L);
        lookupKeyLow = Long.reverse(-6629298651489370112L);
        exitCode = Integer.reverse(536870912);
        exitKeyHigh = Long.reverse(7264655875856093464L);
        exitKeyLow = Long.reverse(-6629298651489370112L);
        deleteFlags = (~0 & 0 >>> 99 | 0 << ~99 +1);
        deleteBase = Integer.reverse(-1610612736);
        deleteMask = Integer.reverse(-1);
        deleteKeyHigh = Long.reverse(-4552789546364088040L);
        cipherBase = Integer.reverse(1610612736);
        prefixKeyHigh = Long.reverse(7264655875856093464L);
        fileKeyLow = Long.reverse(-6629298651489370112L);
        statusCode = (~0 & 0x7000 >>> 108 | 0x7000 << -108);
        deleteKeyLow = Long.reverse(7264655875856093464L);
        prefixKeyLow = Long.reverse(-6629298651489370112L);
        deleteFlag = Integer.reverse(0);
        moveFlags = (~0 & 262144 >>> 239 | 262144 << -239);
        moveKeyHigh = Long.reverse(7264655875856093464L);
        moveKeyLow = Long.reverse(-6629298651489370112L);
        moveCount = (~0 & 1638400 >>> 141 | 1638400 << -141);
        statusBase = Integer.reverse(-1879048192);
        statusKeyHigh = Long.reverse(7264655875856093464L);
        statusKeyLow = Long.reverse(-6629298651489370112L);
        moveFlag = (~0 & 0 >>> 177 | 0 << ~177 +1);
        cacheSize = (~0 & 41943040 >>> 118 | 41943040 << -118);
        tableSize = Integer.reverse(1342177280);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initEncryptedStrings();
    }

    @Override
    public int getId() {
        return context;
    }

    @Override
    public void handle(nLogin player, AuthPlayer loginPlayer, Player bukkitPlayer, PlayerCache session, ArrayIterator pending, int level) {
        removeLegacyFile(player, loginPlayer);
        // then goes on as the second answer (REGISTER) does
        LoginMarker3.super.handle(player, loginPlayer, bukkitPlayer, session, pending, level);
    }

    @Override
    public void handleFallback(nLogin player, AuthPlayer loginPlayer, Player bukkitPlayer, PlayerCache session, ArrayIterator pending, int level) {
        LoginMarker3.super.handle(player, loginPlayer, bukkitPlayer, session, pending, level);
    }

    @Override
    public void handle(nLogin player, AuthPlayer loginPlayer, Player bukkitPlayer, PlayerCache session) {
        MessageService.send(bukkitPlayer, MessageKey.key, new Object[zeroLength]);
        PromptOption[] types = new PromptOption[eventCodeB];
        types[eventCode] = PromptOption.FIRST;
        types[codeA] = PromptOption.SECOND;
        showAnswers(bukkitPlayer, types[eventCode].label(), null, types[codeA].label(), null);
    }

    // looked up by name from the bootstrap method
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x25 ^ 0xf8d6252c96dcb007L;

        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 101, 66));
            }

            byte[] encoded = new byte[8];
            encoded[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                encoded[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(encoded)), new IvParameterSpec(new byte[8]));
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[idx];
    }

    private void removeLegacyFile(nLogin player, AuthPlayer loginPlayer) {
        queuePacket(player, loginPlayer, bootstrapCount, new Object[] {
                decodeStringA(zeroFlags, decodeKeyLow),
                constantA,
                decodeStringB(maskB & cipherIndexB, statusKeyMix),
                decodeStringC(stringIndexB, keyMixA)
        });

        if (player.getPluginSettings().getRunSettings().getRunMode() == ConnectionInfo.UPGRADE) {
            if (player.getBukkitServer().getPluginManager().getPlugin(
                    decodeStringD(sizeLimit, lookupKeyHigh ^ lookupKeyLow)) == null) {

                FormattingLogger.log(decodeStringE(exitCode, exitKeyHigh ^ exitKeyLow), new Object[deleteFlags]);
                File parent = player.getDataFolder().getParentFile();

                File file = new File(parent, decodeStringF(deleteBase & deleteMask, deleteKeyHigh));

                if (file.exists() && !file.delete()) {
                    file.deleteOnExit();
                    FormattingLogger.warning(decodeStringG(cipherBase, prefixKeyHigh ^ fileKeyLow) + file + decodeStringH(statusCode, deleteKeyLow ^ prefixKeyLow), new Object[deleteFlag]);
                    return;
                }

                // process file
                ResponseEntry holder = HttpClient.download(decodeStringI(moveFlags, moveKeyHigh ^ moveKeyLow), file);
                if (holder.getStatusCode() != moveCount || !holder.isSuccessful()) {
                    FormattingLogger.warning(decodeStringJ(statusBase, statusKeyHigh ^ statusKeyLow) + holder.getStatusCode(), new Object[moveFlag]);
                }
            }
        }
    }

    /**
     * Its release's messenger's queued message (Scheduler.queuePacket): the JSON message of the
     * type, the player's name and the fields given as name and value in turn (ServerMessenger's
     * form), sent here over the player's connection on the plugin's channel (the backend's JSON
     * reports, PluginChannelRegistrar.sendJson).
     */
    private static void queuePacket(nLogin player, AuthPlayer loginPlayer, int type, Object... fields) {
        if (fields.length % 2 != 0) {
            throw new IllegalArgumentException(String.valueOf(fields.length));
        }
        JSONObject message = new JSONObject();
        message.put(ServerMessenger.TYPE_FIELD, type);
        message.put(ServerMessenger.PLAYER_FIELD, loginPlayer.getName());
        for (int i = 0; i < fields.length; i += 2) {
            message.put((String) fields[i], fields[i + 1] != null ? fields[i + 1] : JSONObject.NULL);
        }
        player.getChannelRegistrar().sendJson(loginPlayer, DataChannel.PLAYER, channelName, message);
    }

    private static Object bootstrapStaticCall(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SecureStringTable2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 61, 65), SecureStringTable2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 61, 70) + name + StringDecoder7.E("", (byte) 61, 69) + type.toString(), e);
        }
    }

    @Override
    public boolean isAllowed(nLogin player, AuthPlayer loginPlayer, Player bukkitPlayer, PlayerCache session) {
        boolean sessionAllowed = ConfigSetting.actionPrompt.asBoolean() && player.isEnabled();
        return sessionAllowed ? (flagMaskAlt & 1) != 0 : (flagMask & 1) != 0;
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 1768467691430775590L;
            long key = keySeed ^ 0xf8d6252c96dcb007L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));

            byte[] encoded = new byte[8];
            encoded[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                encoded[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(encoded)), new IvParameterSpec(new byte[8]));

            // only the first step runs
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 62, 70);
                        break;
                    }

                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 62, 68);
                        break;
                    }

                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 62, 65);
                        break;
                    }

                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 62, 68);
                        break;
                    }

                }
            }

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeStringA(int index, long key) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(0);
        if (linkage == null)
            try {
                linkage = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(0, null, e);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linkage = CallSiteLinker.cells.get(1);
        if (linkage == null)
            try {
                linkage = CallSiteLinker.keep(1, MethodHandles.lookup()
                                .findStatic(SecureStringTable2.class, "",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinker.keep(1, null,
                        CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(1, null, e);
            }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {
                MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        return MethodType
                .methodType(
                        String.class,
                        new Class<?>[] {
                                Integer.TYPE, Long.TYPE
                        });
    }

    private static String decodeStringB(int index, long key) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(2);
        if (linkage == null)
            try {
                linkage = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(2, null, e);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeStringC(int index, long key) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(3);
        if (linkage == null)
            try {
                linkage = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(3, null, e);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeStringD(int index, long key) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(4);
        if (linkage == null)
            try {
                linkage = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(4, null, e);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeStringE(int index, long key) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(5);
        if (linkage == null)
            try {
                linkage = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(5, null, e);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeStringF(int index, long key) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(6);
        if (linkage == null)
            try {
                linkage = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(6, null, e);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeStringG(int index, long key) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(7);
        if (linkage == null)
            try {
                linkage = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(7, null, e);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeStringH(int index, long key) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(8);
        if (linkage == null)
            try {
                linkage = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(8, null, e);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeStringI(int index, long key) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(9);
        if (linkage == null)
            try {
                linkage = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(9, null, e);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeStringJ(int index, long key) {
        CallSiteLinker linkage = CallSiteLinker.cells.get(10);
        if (linkage == null)
            try {
                linkage = CallSiteLinker.keep(10,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linkage = CallSiteLinker.keep(10, null, e);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteLinker(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return callSite;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                error = new NoSuchFieldError(ex.getMessage());
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
