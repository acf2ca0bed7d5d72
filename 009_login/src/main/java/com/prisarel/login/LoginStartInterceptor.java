package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.bukkit.Server;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
@Slf4j
public class LoginStartInterceptor {

    final nLoginBukkit plugin;
    final PluginContext loginHandler;
    final KeyPair keyPair;
    public final LoginHook loginHook = new LoginHook(this);
    public final LoginEncryptionHandler packetListener = new LoginEncryptionHandler(this);

    public LoginStartInterceptor(nLoginBukkit plugin) {
        this(plugin, plugin.getSettings(), loadKeyPair(plugin.getServer()));
    }

    private static final Method networkManagerMethod;
    private static final Method sessionKeyMethod;
    private static final String fixedKeyName;

    // Resolved by name through the bootstrap method below
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long _key = seed ^ 0x32L ^ 0x2065581C6208271CL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyfactory;
            try {
                final String str = "";
                final String str2 = "";
                cipher = Cipher.getInstance(new String(str2.getBytes(), StandardCharsets.UTF_8));
                keyfactory = SecretKeyFactory.getInstance(new String(str.getBytes(), StandardCharsets.UTF_8));
            } catch (final Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 71, 'A'));
            }
            final byte[] keyArr = new byte[8];
            keyArr[0] = (byte) (_key >>> 0x38);
            for (int i = 1; i < 8; ++i) {
                keyArr[i] = (byte) (_key << i * 8 >>> 0x38);
            }
            final DESKeySpec dks = new DESKeySpec(keyArr);
            final SecretKey key = keyfactory.generateSecret(dks);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LoginStartInterceptor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 109, 'A'), LoginStartInterceptor.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x6d, 'F') + name + StringDecoder7.E("", (byte) 0x6d, 'E') + type.toString(), ex);
        }
    }

    private static KeyPair loadKeyPair(Server server) {
        KeyPair keyPair = null;
        Object console = SpigotReflectionUtil.getMinecraftServerInstance(server);
        if (console != null) {
            Field keyPairField = ReflectionHelper.findFieldOfType(SpigotReflectionUtil.MINECRAFT_SERVER_CLASS, KeyPair.class, keyPairFieldIndex);
            if (keyPairField != null) {
                try {
                    keyPair = (KeyPair) keyPairField.get(console);
                } catch (ReflectiveOperationException ex) {
                    throw new RuntimeException(decryptSite8(keyPairErrorIndex, keyPairErrorKey), ex);
                }
            }
        }
        if (keyPair == null) {
            keyPair = CryptoUtil.generateKeyPair(fallbackKeySize);
        }
        return keyPair;
    }

    private static void initStringTable() {
        long cipherKey;
        Cipher cipher;
        SecretKeyFactory keyfactory;
        try {
            cipherKey = -56_227_458_966_161_421L;
            long _key = cipherKey ^ 0x2065581C6208271CL;
            cipher = Cipher.getInstance(new String("".getBytes(), StandardCharsets.UTF_8));
            keyfactory = SecretKeyFactory.getInstance(new String("".getBytes(), StandardCharsets.UTF_8));
            byte[] keyArr = new byte[8];
            keyArr[0] = (byte) (_key >>> 0x38);
            for (int i = 1; i < 8; ++i) {
                keyArr[i] = (byte) (_key << i * 8 >>> 0x38);
            }
            DESKeySpec dks = new DESKeySpec(keyArr);
            SecretKey key = keyfactory.generateSecret(dks);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            int j = 1;
            block8:
            for (int index = 0; index < j; ++index) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 12, 'D');
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 12, 'F');
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 12, 'E');
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 12, 'C');
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 12, 'F');
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 12, 'C');
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 12, 'A');
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 12, 'C');
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 12, 'D');
                        continue block8;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 12, 'D');
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 12, 'F');
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 12, 'C');
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 12, 'D');
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 12, 'A');
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 12, 'A');
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 12, 'A');
                        encryptedStrings[7] = MessageStrings.C("", (byte) 12, 'C');
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 12, 'C');
                        continue block8;
                    }
                    case 2: {
                        encryptedStrings[0] = CipherStrings.C("", (byte) 12, 'C');
                        continue block8;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 12, 'A');
                        continue block8;
                    }
                    default: {
                        continue block8;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static void relayLoginStart(User user, WrapperLoginClientLoginStart packet) {
        user.receivePacketSilently(new WrapperLoginClientLoginStart(packet.getClientVersion(), packet.getUsername(), packet.getSignatureData().orElse(null), packet.getPlayerUUID().orElse(null)));
    }

    private static int keyPairFieldIndex = Integer.reverse(0);
    private static int keyPairErrorIndex = 0 >>> 134 | 0 << ~134 + 1;
    private static long keyPairErrorKey = Long.reverse(-8_939_841_449_223_250_689L);
    private static int fallbackKeySize = 8192 >>> 0x63 | 8192 << 0x9D;
    private static int stringCount = 4_718_592 >>> 0x13 | 4_718_592 << ~0x13 + 1 & ~0;
    private static int stringKeyG = Integer.reverse(-1_879_048_192);
    private static int stringKeyH = Integer.reverse(-2_147_483_648);
    private static long stringKeyI = Long.reverse(-3_463_464_302_340_727_553L);
    private static long pairKeyJ = Long.reverse(5_476_377_146_882_523_136L);
    private static int classArrayLength = 1_073_741_824 >>> 0x9E | 1_073_741_824 << ~0x9E + 1 & ~0;
    private static int zeroIndexL = Integer.reverse(0);
    private static int classArrayLengthM = Integer.reverse(1_073_741_824);
    private static int zeroIndexN = Integer.reverse(0);
    private static int minIntFlag = Integer.reverse(-2_147_483_648);
    private static int bitMaskP = 262_144 >>> 0x51 | 262_144 << ~0x51 + 1 & ~0;
    private static long pairKeyLow = Long.reverse(-3_463_464_302_340_727_553L);
    private static long pairKeyR = Long.reverse(5_476_377_146_882_523_136L);
    private static int stringArrayLength = Integer.reverse(536_870_912);
    private static int zeroIndexT = Integer.reverse(0);
    private static int maskU = 768 >>> 0x88 | 768 << ~0x88 + 1 & ~0;
    private static long stringKeyLow = Long.reverse(-3_463_464_302_340_727_553L);
    private static long stringKeyHigh = Long.reverse(5_476_377_146_882_523_136L);
    private static int maskX = 536_870_912 >>> 0xBD | 536_870_912 << ~0xBD + 1;
    private static int maskY = Integer.reverse(536_870_912);
    private static long stringKeyZ = Long.reverse(-8_939_841_449_223_250_689L);
    private static int maskAa = 65_536 >>> 0xEF | 65_536 << ~0xEF + 1 & ~0;
    private static int maskAb = Integer.reverse(-1_610_612_736);
    private static long stringKeyAc = Long.reverse(-3_463_464_302_340_727_553L);
    private static long pairKeyAd = Long.reverse(5_476_377_146_882_523_136L);
    private static int maskAe = 192 >>> 0x66 | 192 << ~0x66 + 1 & ~0;
    private static int stringSlotCount = 6 >>> 0x60 | 6 << ~0x60 + 1;
    private static long stringKeyAg = Long.reverse(-3_463_464_302_340_727_553L);
    private static long pairKeyAh = Long.reverse(5_476_377_146_882_523_136L);
    private static int negativeMaskAi = Integer.reverse(-536_870_912);
    private static long pairKeyHigh = Long.reverse(-3_463_464_302_340_727_553L);
    private static long pairKeyAk = Long.reverse(5_476_377_146_882_523_136L);
    private static int keyLength = Integer.reverse(1_073_741_824);
    private static int zeroIndexAm = Integer.reverse(0);
    private static int minIntIndexAn = Integer.reverse(-2_147_483_648);
    private static int maskAo = 65_536 >>> 0x2D | 65_536 << ~0x2D + 1 & ~0;
    private static int allOnesMask = Integer.reverse(-1);
    private static long pairKeyAq = Long.reverse(-8_939_841_449_223_250_689L);
    private static String[] decryptedStrings = new String[stringCount];
    private static String[] encryptedStrings = new String[stringKeyG];

    static {
        initStringTable();
        fixedKeyName = decryptSite0(stringKeyH, stringKeyI ^ pairKeyJ);
        Method keyMethod = null;
        Class<?>[] secretKeyParams = new Class<?>[classArrayLength];
        secretKeyParams[zeroIndexL] = SecretKey.class;
        Method encryptionMethod;
        // Older servers take two ciphers instead of the secret key, plus a separate key method
        if ((encryptionMethod = ReflectionHelper.findMethodByReturnType(SpigotReflectionUtil.NETWORK_MANAGER_CLASS, null, null, secretKeyParams)) == null) {
            Class<?>[] cipherParams = new Class<?>[classArrayLengthM];
            cipherParams[zeroIndexN] = Cipher.class;
            cipherParams[minIntFlag] = Cipher.class;
            encryptionMethod = ReflectionHelper.findMethodByReturnType(SpigotReflectionUtil.NETWORK_MANAGER_CLASS, null, null, cipherParams);
            if (encryptionMethod == null) {
                throw new IllegalArgumentException(decryptSite1(bitMaskP, pairKeyLow ^ pairKeyR));
            }
            String[] classNames = new String[stringArrayLength];
            classNames[zeroIndexT] = decryptSite2(maskU, stringKeyLow ^ stringKeyHigh);
            classNames[maskX] = decryptSite3(maskY, stringKeyZ);
            classNames[maskAa] = decryptSite4(maskAb, stringKeyAc ^ pairKeyAd);
            classNames[maskAe] = decryptSite5(stringSlotCount, stringKeyAg ^ pairKeyAh);
            Class<?> networkManagerClass = NmsBridge.findClass(classNames);
            if (networkManagerClass == null) {
                throw new IllegalArgumentException(decryptSite6(negativeMaskAi, pairKeyHigh ^ pairKeyAk));
            }
            Class<?>[] keyParams = new Class<?>[keyLength];
            keyParams[zeroIndexAm] = int.class;
            keyParams[minIntIndexAn] = Key.class;
            keyMethod = ReflectionHelper.findMethodByReturnType(networkManagerClass, null, null, keyParams);
            if (keyMethod == null) {
                throw new IllegalArgumentException(decryptSite7(maskAo & allOnesMask, pairKeyAq));
            }
        }
        networkManagerMethod = encryptionMethod;
        sessionKeyMethod = keyMethod;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linked = (CallSiteLinker) cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linked = (CallSiteLinker) cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginStartInterceptor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return (CallSiteLinker) cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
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

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            error = new IncompatibleClassChangeError(thrown.getMessage());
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static String decryptSite1(int index, long key) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linked = (CallSiteLinker) cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linked = (CallSiteLinker) cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linked = (CallSiteLinker) cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linked = (CallSiteLinker) cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linked = (CallSiteLinker) cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linked = (CallSiteLinker) cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linked = (CallSiteLinker) cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linked = (CallSiteLinker) cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
}
