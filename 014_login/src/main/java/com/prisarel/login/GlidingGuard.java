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

import org.bukkit.entity.Player;

/**
 * Static initializers run in textual order, so the first block fixes decryptedCount at 1 before
 * the second block sizes decryptedStrings with it. Reversing the two blocks would give a
 * zero-length array, and the linkSite call would then fail with an index error.
 */
public class GlidingGuard {

    private static int methodParamCount;

    private static int methodNameIndex;

    private static long keySeed;

    private static int hasGlidingApi;
    private static int fallbackFlag;
    private static int glidingFlag;
    private static int idleFlag;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static int decryptedCount;
    private static long cipherKey;
    public static final boolean glidingSupported;

    static {
        // Integer.reverse(Integer.MIN_VALUE) is 1 and Integer.reverse(0) is 0, so glidingFlag is 1
        // and idleFlag is 0.
        glidingFlag = Integer.reverse(Integer.MIN_VALUE);
        idleFlag = Integer.reverse(0);
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
    }

    static {
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        methodNameIndex = Integer.reverse(0);
        keySeed = Long.reverse(-6967662746693786906L);
        methodParamCount = Integer.reverse(0);
        // Shift distances are taken mod 32. 62 & 31 is 30, and 2^30 >>> 30 is 1. The left shift is
        // by -62 & 31, which is 2, so 2^30 << 2 overflows to 0. The result is 1.
        hasGlidingApi = 1073741824 >>> 62 | 1073741824 << ~62 + 1;
        fallbackFlag = Integer.reverse(0);
        // Both arrays have length 1, so index 0 is the only valid slot for a().
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // This must run before linkSite, because a() reads encryptedStrings[0].
        decryptStrings();
        // A zero methodParamCount gives an empty Class array, so the lookup matches only a
        // no-argument method.
        boolean hasMethod = com.prisarel.login.ReflectionUtil.getMethod(Player.class, linkSite(methodNameIndex, keySeed),
                (new Class[methodParamCount])) != null;
        // hasGlidingApi & 1 is 1 and fallbackFlag & 1 is 0, so glidingSupported is simply
        // hasMethod.
        glidingSupported = hasMethod ? ((hasGlidingApi & 1) != 0)
                : ((fallbackFlag & 1) != 0);
    }

    public static void setGliding(Player paramPlayer, boolean paramBoolean) {
        if (glidingSupported) {
            // This is skipped when the lookup found nothing, so the call never runs on a Player
            // that lacks the method.
            paramPlayer.setGliding(paramBoolean);
        }
    }

    public static boolean isGliding(Player paramPlayer) {
        // The && short-circuits, so isGliding is called only when supported. The result is true
        // only if the player reports gliding, because glidingFlag & 1 is 1 and idleFlag & 1 is 0.
        return (glidingSupported && paramPlayer.isGliding()) ? ((glidingFlag & 1) != 0)
                : ((idleFlag & 1) != 0);
    }

    private static void decryptStrings() {
        try {
            cipherKey = 7441100211118125769L;
            long decryptKey = cipherKey ^ 0xd27a76c0c9fd17eaL;

            Cipher aesCipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67,
                    83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));

            SecretKeyFactory secretKeyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptKey >>> 56);

            for (int idx = 1; idx < 8; idx++) {
                // Key bytes are taken most significant first. For example, 0x0102030405060708L
                // gives {1, 2, 3, 4, 5, 6, 7, 8}.
                keyBytes[idx] = (byte) (decryptKey << 8 * idx >>> 56);
            }

            aesCipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            label50: for (int i = 0, len = 1;; i++) {
                if (i >= len)
                    break;
                switch (i) {
                    case 0:
                        // Fills slot 0, which a(0, ...) later Base64-decodes and deciphers.
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.F(
                                "\u057f\u055d\u0584\u0577\u0558\u0566\u0554\u058c\u057e\u055d\u0558\u058a\u058c\u056e\u0567\u057c\u0586\u056e\u0552\u0576\u058e\u0571\u055e\u055f",
                                (byte) 79, 70);
                        break label50;
                    case 1:
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.D(
                                "\u0516\u04f4\u051b\u050e\u04ef\u04fd\u04eb\u0523\u0515\u04f4\u04ee\u04de\u0507\u0512\u04e2\u051e\u0506\u04fc\u0507\u0529\u04fa\u052e\u04f5\u04f6",
                                (byte) 79, 68);
                        break label50;
                    case 2:
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.A(
                                "\u015f\u014f\u0163\u0170\u0178\u0179\u0195\u0153\u019a\u0169\u018e\u019a\u016a\u0198\u0193\u01a5\u0163\u01a0\u01a5\u0180\u0168\u0194\u018b\u017c\u017e\u01a3\u016d\u0191\u01a3\u016c\u01a5\u0174",
                                (byte) 79, 65);
                        break label50;
                    case 3:
                        break;
                    case 4:
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.B(
                                "\u0155\u0154\u0184\u019a\u0173\u0165\u018f\u0153\u018e\u015b\u0176\u0175\u01a3\u0196\u017e\u019a\u0195\u0188\u0162\u0173\u0192\u0161\u018a\u017a\u0176\u018b\u01ae\u017c\u017e\u0181\u0186\u01a9",
                                (byte) 79, 66);
                        break label50;
                }
            }

        } catch (Throwable localThrowable) {
            throw sneakyThrow(localThrowable);
        }
    }

    // Looked up by name from the bootstrap method c
    private static String a(int paramInt, long paramLong)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {

        // The caller's key is mixed with 48 and the same constant used in decryptStrings before
        // being split into key bytes.
        long decryptKey = (paramLong ^ 48L ^ 0xd27a76c0c9fd17eaL);

        // The first call for an index decrypts and caches the result, and later calls return the
        // cached string. An index other than 0 throws ArrayIndexOutOfBoundsException.
        if (decryptedStrings[paramInt] == null) {
            Cipher localCipher;
            SecretKeyFactory localSecretKeyFactory;

            try {

                localCipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83,
                        53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));

                localSecretKeyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));

            } catch (Exception e) {
                throw new RuntimeException(com.prisarel.login.CipherErrorDecoder
                        .decode("\u0196\u01a3\u01a2\u0165\u01a5\u01a1\u019c\u01a5\u01b0\u019f\u016c\u01aa\u01ae\u01a7\u01aa\u01b0\u0172\u04f9\u04f8\u050f\u0507\u04f0\u0509\u04ff\u050a\u050a\u04ed\u0513",
                                (byte) 90, 65));
            }

            byte[] keyBytes = new byte[8];
            // Same big-endian packing as in decryptStrings. DESKeySpec reads the first 8 bytes.
            keyBytes[0] = (byte) (decryptKey >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                keyBytes[i2] = (byte) (decryptKey << 8 * i2 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            localCipher.init(2, localSecretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            decryptedStrings[paramInt] = new String(
                    localCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[paramInt])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[paramInt];
    }

    // Bootstrap method, looked up by name from bootstrapHandle
    private static Object c(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
        try {
            MethodHandle h = paramLookup.findStatic(com.prisarel.login.GlidingGuard.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            com.prisarel.login.StringDecoder7.B(
                                    "\u00e3\u0105\u0107\u00e7\u010b\u012a\u0122\u0138\u0124\u00f3\u0131\u0127\u0135\u012f\u00f8\u011d\u013f\u013e\u0136\u013c\u0136\u010b",
                                    (byte) 30, 66),
                            com.prisarel.login.GlidingGuard.class.getClassLoader()));

            // asType adapts the found handle to the requested type. If they are incompatible it
            // throws, and the failure is reported below with the name and type.
            return new MutableCallSite(h.asType(paramMethodType));
        } catch (Exception localException) {
            throw new RuntimeException(com.prisarel.login.StringDecoder7.C(
                    "\u0472\u047f\u047e\u0441\u0481\u047d\u0478\u0481\u048c\u047b\u0448\u0486\u048a\u0483\u0486\u048c\u044e\u07d5\u07d4\u07eb\u07e3\u07cc\u07e5\u07db\u07e6\u07e6\u07c9\u07ef\u0465",
                    (byte) 30, 67) + paramString
                    + com.prisarel.login.StringDecoder7.F("\u0514", (byte) 30, 70)
                    + paramMethodType.toString(), localException);
        }
    }

    @SuppressWarnings("all")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable) throws T {
        throw ((T) paramThrowable);
    }

    private static String linkSite(int index, long key) {
        // Slot 0 holds the linked call site. A LinkageError from the first attempt is stored too,
        // so later calls rethrow it instead of retrying.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringMethodType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static types (int, long)String exactly. Changing the
            // argument types or dropping the String cast throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable localObject) {
            throw CallSiteLinkage.pass(localObject);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle. Reflective failures are stored as the matching
        // LinkageError.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(com.prisarel.login.GlidingGuard.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This must match c's parameters and return type exactly, or findStatic fails with
        // NoSuchMethodException.
        Class<?>[] arrayOfClass = new Class[3];
        arrayOfClass[0] = MethodHandles.Lookup.class;
        arrayOfClass[1] = String.class;
        arrayOfClass[2] = MethodType.class;
        return MethodType.methodType(Object.class, arrayOfClass);
    }

    private static MethodType stringMethodType() {
        Class<?>[] arrayOfClass = new Class[2];
        arrayOfClass[0] = int.class;
        arrayOfClass[1] = long.class;
        return MethodType.methodType(String.class, arrayOfClass);
    }

    private static final class CallSiteLinkage {
        /**
         * Slot 0 is the call site and slot 1 is the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object r, LinkageError linkageError) {
            this.value = r;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int i, Object r, LinkageError linkageError) {
            // Only the first stored entry is kept. Racing threads all get back that entry, so each
            // slot is linked once.
            cells.compareAndSet(i, null, new com.prisarel.login.GlidingGuard.CallSiteLinkage(r, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle paramMethodHandle, Object... paramVarArgs) {
            try {
                Object obj = paramMethodHandle.invokeWithArguments(paramVarArgs);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The arguments are (lookup, name, type), so index 2 is the requested MethodType.
                // The target must match it exactly.
                if (!((CallSite) obj).getTarget().type()
                        .equals(paramVarArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle paramMethodHandle1, Object... paramVarArgs) {
            try {
                // The handle must take a Lookup first and at least two parameters. identity on the
                // class in argument 2 then casts the result to that class.
                if (paramMethodHandle1.type().parameterCount() < 2
                        || paramMethodHandle1.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) paramVarArgs[2])
                        .invoke(paramMethodHandle1.invokeWithArguments(paramVarArgs));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            Throwable cause = reflectiveOperationException.getCause();

            // A LinkageError cause is returned as it is. Otherwise later checks override the
            // IncompatibleClassChangeError default with the closest matching error.
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }

            // The cause chain keeps the original failure, either the exception's own cause or the
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null
                    ? reflectiveOperationException
                    : reflectiveOperationException.getCause());
            return linkageError;
        }

        @SuppressWarnings("all")
        static <T extends Throwable> RuntimeException pass(Throwable paramThrowable) throws T {
            throw ((T) paramThrowable);
        }
    }
}
