package com.prisarel.login;

import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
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

public class ProfileInjector {

    private static int notFoundResult;
    private static int innerStart;
    private static long prefixKey;
    private static int outerStart;
    private static int notReadyFlag;
    private static int encodedCount;
    private static int innerAccessibleFlag;
    private static long prefixMask;
    private static int errorIndex;
    private static int foundScanned;
    private static int missScanned;
    private static int prefixIndex;
    private static int cachedFoundFlag;
    private static int plainCount;
    private static String[] plainStrings;
    private static long errorMask;
    private static int accessibleFlag;
    private static Field holderField;
    private static int foundResult;
    private static Field profileField;
    private static long errorKey;
    private static int cachedMissingFlag;
    private static long keySeed;
    private static int failScanned;
    /**
     * This is a rotate right. Shift distances use only their low five bits, so 8 >>> 35 shifts by
     * 3 and gives 1, while 8 << -35 shifts by 29 and overflows to 0. readyFlag is therefore 1.
     */
    private static int readyFlag = (8 >>> 35 | 8 << ~35 + 1) & ~0;
    private static boolean scanned;
    private static String[] encodedStrings;

    static {
        // The flags below follow the same arithmetic. Integer.reverse(MIN_VALUE) is 1 and
        // Integer.reverse(0) is 0, so the found, accessible and scanned flags are 1 and the miss
        // flags are 0.
        notReadyFlag = Integer.reverse(0);
        cachedFoundFlag = Integer.reverse(Integer.MIN_VALUE);
        cachedMissingFlag = Integer.reverse(0);
        outerStart = (0 >>> 243 | 0 << ~243 + 1) & ~0;
        prefixIndex = Integer.reverse(0);
        prefixKey = Long.reverse(5897192110348932960L);
        prefixMask = Long.reverse(5044031582654955520L);
        accessibleFlag = Integer.reverse(Integer.MIN_VALUE);
        innerStart = (0 >>> 16 | 0 << -16) & ~0;
        innerAccessibleFlag = (4194304 >>> 214 | 4194304 << ~214 + 1) & ~0;
        foundResult = 268435456 >>> 220 | 268435456 << ~220 + 1;
        foundScanned = Integer.reverse(Integer.MIN_VALUE);
        notFoundResult = (0 >>> 232 | 0 << ~232 + 1) & ~0;
        missScanned = Integer.reverse(Integer.MIN_VALUE);
        failScanned = 131072 >>> 49 | 131072 << ~49 + 1;
        errorIndex = (16384 >>> 78 | 16384 << ~78 + 1) & ~0;
        errorKey = Long.reverse(5897192110348932960L);
        errorMask = Long.reverse(5044031582654955520L);
        // Integer.reverse(1 << 30) is 2, so both string tables have two slots. prefixIndex is 0
        // and errorIndex is 1.
        plainCount = Integer.reverse(1073741824);
        encodedCount = Integer.reverse(1073741824);
        plainStrings = new String[plainCount];
        encodedStrings = new String[encodedCount];
        // This must run after the arrays above exist, because it writes encodedStrings[0] and [1].
        loadEncodedStrings();
    }

    /**
     * Precondition: locateProfileField must have returned true. Otherwise holderField is null and
     * the get throws. The handle is the underlying GameProfile, matching the type profileField was
     * chosen by.
     */
    static void injectProfile(Object target, WrappedGameProfile profile) {
        try {
            Object holder = holderField.get(target);
            profileField.set(holder, profile.getHandle());
        } catch (IllegalAccessException exception) {
            throw new RuntimeException(errorString(errorIndex, errorKey ^ errorMask), exception);
        }
    }

    // Bootstrap for the string call sites: binds them to the decrypting method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ProfileInjector.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00c7\u00e9\u00eb\u00cb\u00ef\u010e\u0106\u011c\u0108\u00d7\u0115\u010b\u0119\u0113\u00dc\u0101\u0123\u0122\u011a\u0120\u011a\u00ef", (byte) 16, 66), ProfileInjector.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("\u0448\u0455\u0454\u0417\u0457\u0453\u044e\u0457\u0462\u0451\u041e\u045c\u0460\u0459\u045c\u0462\u0424\u079e\u079f\u07aa\u07be\u07b5\u07b9\u07b3\u07ba\u07c1\u07b7\u043a", (byte) 16, 67) + name + StringDecoder7.A("\u00d9", (byte) 16, 65) + type.toString(), exception);
        }
    }

    private static void loadEncodedStrings() {
        try {
            keySeed = 498115821660334986L;
            long desKey = keySeed ^ 0xa63b2e7dca4734feL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (7 + 61), 69, (byte) (25 + 58), 47, (byte) (17 + 50), (byte) (11 + 55), (byte) (37 + 30), (byte) (20 + 27), (byte) (41 + 39), (byte) (29 + 46), (byte) (13 + 54), (byte) (12 + 71), (byte) (41 + 12), (byte) (12 + 68), (byte) (55 + 42), (byte) (14 + 86), (byte) (90 + 10), (byte) (31 + 74), (byte) (17 + 93), (byte) (41 + 62)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (64 + 4), 69, 83}, StandardCharsets.UTF_8));

            // The long is split big-endian into the 8 DES key bytes. For example,
            // 0x0102030405060708L becomes {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (desKey >>> 56));

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((int) (desKey << index * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            // With rounds set to 1, only case 0 runs, filling both encoded slots.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("\u046e\u0438\u0462\u045d\u0441\u045d\u0442\u0455\u0454\u044c\u043f\u043c", (byte) 21, 67);
                        encodedStrings[1] = StringDecoder7.D("\u0442\u0445\u0437\u043b\u0431\u0462\u043d\u042e\u043f\u0440\u0452\u0430\u0476\u046f\u0465\u046a\u043d\u043b\u0453\u0457\u0477\u046f\u0483\u045a\u047f\u0470\u047f\u0482\u0449\u046b\u045c\u0484\u0483\u047c\u048a\u048e\u0490\u0469\u0494\u0460\u046f\u0453\u0456\u0455\u0452\u0473\u0495\u0454\u049c\u0476\u0469\u046e\u048b\u0462\u049e\u0471\u04a5\u047f\u047e\u04a5\u047a\u04a6\u04a6\u0464\u0469\u047b\u049c\u048c\u046c\u046d\u04aa\u0471\u0474\u0482\u0495\u04a3\u04a2\u04ab\u04a8\u0488\u04bc\u04ad\u0476\u0490\u0494\u048a\u0487\u0488", (byte) 21, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u0439\u0444\u042c\u0443\u044e\u0429\u0442\u046b\u044a\u0440\u0454\u0469\u0452\u0446\u042d\u0455\u046b\u046c\u043c\u047e\u047c\u0470\u0447\u0448", (byte) 21, 68);
                        encodedStrings[1] = StringDecoder7.D("\u0442\u0445\u0437\u043b\u0431\u0462\u043d\u042e\u043f\u0440\u0452\u0430\u0476\u046f\u0465\u046a\u043d\u043b\u0453\u0457\u0477\u046f\u0483\u045a\u047f\u0470\u047f\u0482\u0449\u046b\u045c\u0484\u0483\u047c\u048a\u048e\u0490\u0469\u0494\u0460\u046f\u0453\u0456\u0455\u0452\u0473\u0495\u0454\u049c\u0476\u0469\u046e\u048b\u0462\u049e\u0471\u04a5\u047f\u047e\u04a5\u047a\u04a6\u04a6\u0464\u0469\u047b\u049c\u048c\u046c\u046d\u04aa\u0471\u0474\u0482\u0496\u048b\u048a\u0498\u04af\u048f\u04b7\u047a\u048b\u04af\u04a0\u04c0\u0487\u0488", (byte) 21, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u0541\u052b\u053c\u0528\u052b\u0508\u0523\u0526\u050d\u052b\u0512\u0522\u0529\u0540\u054f\u0559\u050c\u0544\u054a\u054b\u0558\u0537\u0524\u0525", (byte) 21, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u00f0\u00d5\u00e0\u0119\u0123\u0118\u0102\u0121\u0118\u0124\u00e4\u00e6\u0127\u00f9\u012e\u012f\u00fb\u00ec\u0103\u010c\u00f1\u00ff\u00fc\u00fd", (byte) 21, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // This passes checked exceptions from cipher setup through without declaring them.
            throw rethrow(undeclared);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived before the cache check but only used on a miss.
        long desKey = key ^ 0x62L ^ 0xa63b2e7dca4734feL;
        // Each index is decrypted once. Later calls return the cached plain string without
        // touching the cipher.
        if (plainStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), (byte) (9 + 60), (byte) (79 + 4), (byte) (26 + 21), (byte) (51 + 16), 66, (byte) (39 + 28), (byte) (16 + 31), (byte) (73 + 7), (byte) (38 + 37), (byte) (54 + 13), 83, (byte) (27 + 26), (byte) (50 + 30), (byte) (93 + 4), (byte) (7 + 93), (byte) (63 + 37), (byte) (86 + 19), (byte) (27 + 83), (byte) (102 + 1)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (14 + 55), 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u04fe\u04ff\u050a\u051e\u0515\u0519\u0513\u051a\u0521\u0517", (byte) 99, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (desKey >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (desKey << position * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            plainStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return plainStrings[index];
    }

    static boolean isProfileReady() {
        return scanned && holderField != null && profileField != null ? (readyFlag & 1) != 0 : (notReadyFlag & 1) != 0;
    }

    /**
     * The scan runs once per class lifetime: found, missed or thrown, scanned ends up true, and
     * later calls return the cached outcome for any target. This assumes every target has the same
     * field layout as the first one.
     */
    static boolean locateProfileField(Object target) {
        try {
            if (scanned) {
                return holderField != null && profileField != null ? (cachedFoundFlag & 1) != 0 : (cachedMissingFlag & 1) != 0;
            }
            int result;
            found: {
                int missResult;
                try {
                    Field[] fields = target.getClass().getDeclaredFields();
                    int length = fields.length;

                    for (int index = outerStart; index < length; ++index) {
                        Field field = fields[index];
                        Class type = field.getType();
                        // Only declared fields of the target's own class are checked, not
                        // inherited ones. Primitive fields and fields whose type's package starts
                        // with the prefixString string are skipped.
                        if (!type.isPrimitive() && !type.getPackage().getName().startsWith(prefixString(prefixIndex, prefixKey ^ prefixMask))) {
                            try {
                                // accessibleFlag is 1, so this makes the field accessible. A field
                                // that refuses access is skipped rather than failing the scan.
                                field.setAccessible(accessibleFlag != 0);
                            } catch (Throwable ignored) {
                                continue;
                            }

                            Object value = field.get(target);
                            if (value != null) {
                                Field[] innerFields = value.getClass().getDeclaredFields();
                                int innerLength = innerFields.length;

                                for (int innerIndex = innerStart; innerIndex < innerLength; ++innerIndex) {
                                    Field innerField = innerFields[innerIndex];
                                    if (innerField.getType() == MinecraftReflection.getGameProfileClass()) {
                                        innerField.setAccessible(innerAccessibleFlag != 0);
                                        holderField = field;
                                        profileField = innerField;
                                        result = foundResult;
                                        // The first holder whose value declares a
                                        // GameProfile-typed field wins. Breaking the label skips
                                        // the miss path, so scanned is set from foundScanned and
                                        // true is returned.
                                        break found;
                                    }
                                }
                            }
                        }
                    }

                    missResult = notFoundResult;
                } catch (Throwable failure) {
                    // failScanned is 1, so a scan that throws is not retried. The original
                    // Throwable still reaches the caller.
                    scanned = failScanned != 0;
                    throw failure;
                }
                scanned = missScanned != 0;
                return (missResult & 1) != 0;
            }
            scanned = foundScanned != 0;
            return (result & 1) != 0;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * T is inferred as RuntimeException at call sites, so checked Throwables escape undeclared.
     * Declaring a RuntimeException return lets callers write "throw rethrow(x)", which keeps
     * definite-assignment and return analysis satisfied.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String errorString(int index, long key) {
        // Cell 0 holds the linked call site for errorString. The first link attempt, success or
        // LinkageError, is kept and reused.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", resolverType()), null);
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
        // Cell 1 caches the handle to the bootstrap method c. A lookup failure is cached as a
        // LinkageError and rethrown on every later use.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ProfileInjector.class, "c", bootstrapType()), null);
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

    private static MethodType resolverType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String prefixString(int index, long key) {
        // Cell 2 holds the linked call site for prefixString. It is kept separate from cell 0 so
        // each string source links on its own.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", resolverType()), null);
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

    /**
     * This is a write-once cache of link results indexed by cell. A stored error is rethrown on
     * every get and never retried.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first result per cell win. Racing callers all return
            // whichever value was stored first, not their own.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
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
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                    return made;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least one more parameter. identity
                // on arguments[2] casts the produced value to the requested Class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the exception is mapped to the
            // matching LinkageError; the later checks override the IncompatibleClassChangeError
            // default.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // The cause is the underlying cause when present, else the reflective exception
                // itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
