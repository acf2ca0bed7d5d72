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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PermissionChecker {

    private static int recordSeedHigh;

    private static long recordKeyHigh;

    private static int deniedCode;

    private static int decryptedCacheSize;

    private static int lookupMaskA;

    private static int lookupMaskB;

    private static long recordKeyLow;

    private static long lookupKeyHigh;

    private static int argCount;

    private static int grantedCode;

    private static int timingMaskA;

    private static int lookupMaskC;

    private static long decryptKeyLong;

    private static String[] decryptedStrings;

    private static long recordKeyMix;

    private static long timingKeyHigh;

    private static long timingKeyLow;

    private static String[] encryptedStrings;

    private static long lookupKeyMix;

    private static long lookupKeyLow;

    private static int encryptedCount;

    private static int logMaskA;

    private static int logCode;

    private static int lookupMaskD;

    private static long logKeyHigh;

    private static int initialCheckValue;

    private static int allowedCode;

    private static long logKeyMix;

    private static long logKeyLow;

    private static long timingKeyMix;

    private static int errorMask;

    private static int errorCount;

    private static int nullArgCount;

    private static int logArgCount;

    private static int logMaskB;

    private static int logMaskC;

    private static long timingKeyLowSeed;

    private static int defaultResult = Integer.reverse(0);

    private static int checkMask;
    static {
        grantedCode = 0 >>> 175 | 0 << -175;
        initialCheckValue = 0 >>> 143 | 0 << -143;
        initialCheckValue &= ~0;
        logCode = Integer.reverse(0);
        checkMask = -1 >>> 175 | -1 << -175;
        timingKeyLowSeed = Long.reverse(5263509966064342906L);
        logMaskB = 524288 >>> 179 | 524288 << ~179 + 1;
        lookupKeyMix = Long.reverse(5263509966064342906L);
        logMaskA = 32 >>> 228 | 32 << ~228 + 1;
        lookupKeyLow = Long.reverse(5263509966064342906L);
        nullArgCount = Integer.reverse(0);
        lookupMaskA = Integer.reverse(-1073741824);
        lookupKeyHigh = Long.reverse(5263509966064342906L);
        deniedCode = Integer.reverse(Integer.MIN_VALUE);
        allowedCode = 0 >>> 112 | 0 << -112;
        allowedCode &= ~0;
        timingMaskA = 1024 >>> 200 | 1024 << -200;
        logMaskC = -1 >>> 117 | -1 << -117;
        logMaskC &= ~0;
        logKeyHigh = Long.reverse(5263509966064342906L);
        lookupMaskD = Integer.reverse(-1610612736);
        logKeyLow = Long.reverse(5263509966064342906L);
        errorMask = 96 >>> 68 | 96 << ~68 + 1;
        errorMask &= ~0;
        logKeyMix = Long.reverse(795939135712810874L);
        timingKeyLow = Long.reverse(4755801206503243776L);
        logArgCount = 0 >>> 47 | 0 << -47;
        logArgCount &= ~0;
        lookupMaskB = Integer.reverse(-536870912);
        lookupMaskC = Integer.reverse(-1);
        recordKeyLow = Long.reverse(5263509966064342906L);
        recordSeedHigh = Integer.reverse(268435456);
        recordKeyHigh = Long.reverse(795939135712810874L);
        recordKeyMix = Long.reverse(4755801206503243776L);
        errorCount = 589824 >>> 208 | 589824 << ~208 + 1;
        errorCount &= ~0;
        timingKeyHigh = Long.reverse(795939135712810874L);
        timingKeyMix = Long.reverse(4755801206503243776L);
        argCount = 0 >>> 146 | 0 << ~146 + 1;
        decryptedCacheSize = Integer.reverse(1342177280);
        encryptedCount = 10485760 >>> 212 | 10485760 << -212;
        encryptedCount &= ~0;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            decryptKeyLong = 6839419046060740816L;
            long key = decryptKeyLong ^ 0x1340ca83edb0d109L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int keyId = 1;
            for (int i = 0; i < keyId; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)41, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)41, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)41, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)41, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)41, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)41, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte)41, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)41, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte)41, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte)41, 66);
                        continue;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)41, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)41, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)41, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)41, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)41, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)41, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte)41, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)41, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte)41, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte)41, 66);
                        continue;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)41, 65);
                        continue;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)41, 65);
                        continue;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static boolean checkPermission(Session session, String password, String storedPassword, AuthSession authSession) {
        if (password != null && storedPassword != null) {
            long startTime = System.nanoTime();
            Mode currentMode = AuthSettings.getMode();
            int updateCode = PermissionChecker.grantedCode;
            int matched;
            try {
                matched = PermissionChecker.initialCheckValue;
                Mode entry = authSession.getEntry();
                if (entry == null) {
                    Logger2.log(stringSite0(logCode & checkMask, timingKeyLowSeed) + authSession.getName() + stringSite1(logMaskB, lookupKeyMix) + storedPassword + stringSite2(logMaskA, lookupKeyLow), new Object[nullArgCount]);
                } else {
                    matched = entry.verify(password, storedPassword) ? 1 : 0;
                }
                if (matched != 0) {
                    updateCode = entry == currentMode && (entry != Mode.LOCAL && entry != Mode.REMOTE || !storedPassword.contains(stringSite3(lookupMaskA, lookupKeyHigh))) ? allowedCode : deniedCode;
                }
            } catch (Throwable thrown) {
                TimingRecorder.record(ReminderStage.CHECK, startTime);
                if (updateCode != 0) {
                    Logger2.warn(stringSite4(lookupMaskB & lookupMaskC, recordKeyLow) + authSession.getName() + stringSite5(recordSeedHigh, recordKeyHigh ^ recordKeyMix) + currentMode.name() + stringSite6(errorCount, timingKeyHigh ^ timingKeyMix), new Object[argCount]);
                    session.getCache().put(authSession, password);
                }
                throw thrown;
            }
            int result = matched;
            TimingRecorder.record(ReminderStage.CHECK, startTime);
            if (updateCode != 0) {
                Logger2.warn(stringSite7(timingMaskA & logMaskC, logKeyHigh) + authSession.getName() + stringSite8(lookupMaskD, logKeyLow) + currentMode.name() + stringSite9(errorMask, logKeyMix ^ timingKeyLow), new Object[logArgCount]);
                session.getCache().put(authSession, password);
            }
            return (result & 1) != 0;
        }
        return defaultResult != 0;
    }

    // Resolved by name ("a") from bootstrapCallSite.
    private static String a(int id, long timingKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = timingKey ^ 66L ^ 0x1340ca83edb0d109L;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.E("", (byte)92, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte)(key << pos * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup bootstrapLookup, String name, MethodType type) {
        try {
            return new MutableCallSite(bootstrapLookup.findStatic(PermissionChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)28, 68), PermissionChecker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)28, 66) + name + StringDecoder7.B("", (byte)28, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String stringSite0(int stringId, long timingKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, timingKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PermissionChecker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String stringSite1(int stringId, long timingKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, timingKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite2(int stringId, long timingKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, timingKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite3(int stringId, long timingKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, timingKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite4(int stringId, long timingKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, timingKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite5(int stringId, long timingKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, timingKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite6(int stringId, long timingKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, timingKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite7(int stringId, long timingKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, timingKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite8(int stringId, long timingKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, timingKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite9(int stringId, long timingKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, timingKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Holds each linked call site (or its linkage failure) in a fixed slot.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(11);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            return cells.compareAndSet(cell, null, new CallSiteLinker(value, error)) ? cells.get(cell) : cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    CallSite callSite = (CallSite)made;
                    if (!callSite.getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }

                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
