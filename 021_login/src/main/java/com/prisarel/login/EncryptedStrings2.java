package com.prisarel.login;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class EncryptedStrings2 implements AuthHook, AccessChecker {

    private static long seedMask = Long.reverse(-2366705075139073263L);
    private static int intConstE = (4096 >>> 204 | 4096 << -204) & ~0;
    private static long seedD = Long.reverse(1152921504606846976L);
    private static long seedF = Long.reverse(-3519626579745920239L);
    private static int intMaskG = Integer.reverse(1073741824);
    private static long seedH = Long.reverse(-3519626579745920239L);
    private static int intMaskI = Integer.reverse(-1073741824);
    private static int intMaskJ = Integer.reverse(-1);
    private static long seedK = Long.reverse(-3519626579745920239L);
    private static int intMaskL = Integer.reverse(536870912);
    private static long seedM = Long.reverse(-3519626579745920239L);
    private static int lengthLimit = -1 >>> 219 | -1 << -219;
    private static int intMaskO = Integer.reverse(-1);
    private static int randomBound = Integer.reverse(637534208);
    private static int flagBitsQ = 512 >>> 73 | 512 << -73;
    private static int flagBitsR = 0 >>> 56 | 0 << -56;
    private static int defaultFlag = Integer.reverse(0);
    private static int intMaskT = Integer.reverse(-1610612736);
    private static long seedU = Long.reverse(-3519626579745920239L);
    private static int intMaskV = 768 >>> 103 | 768 << -103;
    private static int intMaskW = Integer.reverse(-1);
    private static long seedX = Long.reverse(-3519626579745920239L);
    private static int intMaskY = (1879048192 >>> 220 | 1879048192 << -220) & ~0;
    private static long seedZ = Long.reverse(-2366705075139073263L);
    private static long seedAa = Long.reverse(1152921504606846976L);
    private static int intConstAb = (16384 >>> 75 | 16384 << ~75 + 1) & ~0;
    private static long seedAc = Long.reverse(-2366705075139073263L);
    private static long seedAd = Long.reverse(1152921504606846976L);
    private static int intConstAe = Integer.reverse(-1879048192);
    private static long seedAf = Long.reverse(-2366705075139073263L);
    private static long seedAg = Long.reverse(1152921504606846976L);
    private static int intConstAh = (320 >>> 133 | 320 << ~133 + 1) & ~0;
    private static long seedAi = Long.reverse(-3519626579745920239L);
    private static int intConstAj = (44 >>> 98 | 44 << -98) & ~0;
    private static long seedAk = Long.reverse(-3519626579745920239L);
    private static int intConstAl = Integer.reverse(805306368);
    private static long seedAm = Long.reverse(-3519626579745920239L);
    private static int intMaskAn = Integer.reverse(-1342177280);
    private static int intMaskAo = (-1 >>> 50 | -1 << ~50 + 1) & ~0;
    private static long seedAp = Long.reverse(-3519626579745920239L);
    private static int intConstAq = 117440512 >>> 23 | 117440512 << ~23 + 1;
    private static int intMaskAr = Integer.reverse(-1);
    private static long seedAs = Long.reverse(-3519626579745920239L);

    private static int arraySize = Integer.reverse(Integer.MIN_VALUE);
    private static int indexZero = Integer.reverse(0);
    private static int enabledFlag = Integer.reverse(0);
    private static int loadedFlag = Integer.reverse(0);
    private static int arrayCount = Integer.reverse(-268435456);
    private static int stringPoolSize = 15 >>> 224 | 15 << -224;

    private static String[] decodedStrings;
    private static String[] encodedStrings;

    private static long keyLong = -8586926189096737541L;

    @Getter(onMethod_ = @Override)
    private final AuthConfig router;

    private static int zeroFlag = Integer.reverse(0);

    static {
        decodedStrings = new String[arrayCount];
        encodedStrings = new String[stringPoolSize];
        initTables();
    }

    @Override
    public boolean isAllowed(PluginHost2 server) {
        return enabledFlag != 0;
    }

    @Override
    public boolean isAuthenticated() {
        return loadedFlag != 0;
    }

    private boolean resolveFlag(AuthSession session, String suffix) {
        String raw = (String) session.getSetting(decryptSite0(intMaskG, seedH) + suffix);
        if (raw == null || raw.isEmpty()) return defaultFlag != 0;
        int value = DigitChecker.parseOrDefault((String) session.getSetting(decryptSite1(intMaskI & intMaskJ, seedK) + suffix + decryptSite2(intMaskL, seedM)), lengthLimit);
        boolean empty = (value != intMaskO) && (SecureStrings.getRandom().nextInt(randomBound) >= value);
        return empty ? ((flagBitsR & 1) != 0) : ((flagBitsQ & 1) != 0);
    }

    @Override
    public boolean canLogin(PluginHost2 server, ClientSession player, LoginSessionCache slot) {
        return this.resolveFlag(server.getCore().getSession(), slot.isEnabled() ? decryptSite3(zeroFlag, seedMask ^ seedD) : decryptSite4(intConstE, seedF));
    }

    @Override
    public DatabaseCredentialsCipher[] buildPackets(PluginHost2 server, ClientSession player, LoginSessionCache slot, MessageSender2 sender) {
        AuthSession session = server.getCore().getSession();
        boolean registered = slot.isEnabled();
        String wm = StringDecryptor10.translateHexColors(StringCipherUtil.decodeString(session.getOrDefault(decryptSite7(intMaskT, seedU) + (registered ? decryptSite8(intMaskV & intMaskW, seedX) : decryptSite9(intMaskY, seedZ ^ seedAa)), decryptSite10(intConstAb, seedAc ^ seedAd)))
                .replace(decryptSite5(intConstAe, seedAf ^ seedAg), decryptSite6(intConstAh, seedAi)));
        String raw = (String) session.getSetting(decryptSite11(intConstAj, seedAk) + (registered ? decryptSite12(intConstAl, seedAm) : decryptSite13(intMaskAn & intMaskAo, seedAp)) + decryptSite14(intConstAq & intMaskAr, seedAs));
        if (raw == null || raw.isEmpty()) {
            sender.sendPlain(wm);
        } else {
            sender.sendRaw(wm, StringCipherUtil.decodeString(raw));
        }

        LoginMode2[] modes = new LoginMode2[arraySize];
        modes[indexZero] = LoginMode2.DEFAULT;
        return DatabaseCredentialsCipher.toSqlContexts(player, modes);
    }

    private static void initTables() {
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            long rawKey = (keyLong ^ 0xd0f936906c8b3ca0L);
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (rawKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (rawKey << (i * 8) >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 100, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 100, 65);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 100, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 100, 68);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 100, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 100, 69);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 100, 65);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 100, 66);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 100, 66);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 100, 68);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 100, 69);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 100, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 100, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 100, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 100, 65);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 100, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 100, 67);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 100, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 100, 69);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 100, 66);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 100, 70);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 100, 69);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 100, 67);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 100, 69);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 100, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 100, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 100, 65);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Found by name ("a") through reflection in createCallSite.
    private static String a(int cipherTextIndex, long key) throws
            InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {

        key ^= 8;
        key = key ^ 0xd0f936906c8b3ca0L;

        if (decodedStrings[cipherTextIndex] == null) {

            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 110, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            decodedStrings[cipherTextIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[cipherTextIndex])), StandardCharsets.UTF_8);
        }

        return decodedStrings[cipherTextIndex];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws
            T {
        throw (T) t;
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStrings2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 112, 69), EncryptedStrings2.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 112, 66) + name + StringDecoder7.D("", (byte) 112, 68) + methodType.toString(), e);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cellIndex, Object value, LinkageError error) {
            cells.compareAndSet(cellIndex, null, new CallSiteCache(value, error));
            return cells.get(cellIndex);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String decryptSite0(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite1(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite2(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite3(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite4(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite5(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite6(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite7(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite8(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite9(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite10(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite11(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite12(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite13(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite14(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

}
