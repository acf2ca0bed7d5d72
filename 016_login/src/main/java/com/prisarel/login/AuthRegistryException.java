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

public class AuthRegistryException extends AuthBaseException {

    /**
     * saltSeed ^ keyMask is the salt the constructor passes for slot 0. a() mixes it with two more
     * constants to form the key.
     */
    private static long keyMask = Long.reverse(-2594073385365405696L);
    private static long saltSeed = Long.reverse(-1158146488172613682L);
    private static long tableKey;
    /**
     * Both counts reverse to 1, so each table holds one slot and only index 0 is valid. siteIndex
     * reverses to 0.
     */
    private static int plainTextCount = Integer.reverse(Integer.MIN_VALUE);
    private static int cipherTextCount = Integer.reverse(Integer.MIN_VALUE);
    private static int siteIndex = Integer.reverse(0);
    private static String[] decryptedTexts = new String[plainTextCount];
    private static String[] encryptedTexts = new String[cipherTextCount];

    static {
        initTables();
    }

    // Decrypts the entry at the given index once and caches the result.
    private static String a(int linkIndex, long salt) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        long key = salt ^ 0x3bL ^ 0x2afd66a6862f51edL;
        // Each slot is decrypted at most once when calls do not overlap. Concurrent first calls
        // may both decrypt, and both store the same text.
        if (decryptedTexts[linkIndex] == null) {
            try {
                cipher = Cipher.getInstance(new String(
                        new byte[]{(byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, 66, (byte) 67, (byte) 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80, (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103,},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[]{(byte) 68, (byte) 69, (byte) 83,}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0496\u04a3\u04a2\u0465\u04a5\u04a1\u049c\u04a5\u04b0\u049f\u046c\u04aa\u04ae\u04a7\u04aa\u04b0\u0472\u0807\u080e\u0801\u07fd\u080b\u07e9\u07ff\u07df\u0808",
                        (byte) 42, 67));
            }
            // The long is split big-endian, so 0x0102030405060708 gives the bytes 01 02 03 04 05
            // 06 07 08.
            byte[] bc = new byte[8];
            bc[0] = (byte) (key >>> 0x38);
            for (int i = 1; i < 8; ++i) {
                // Shifting left drops the higher bytes, then >>> 56 keeps the byte i places from
                // the top.
                bc[i] = (byte) (key << i * 8 >>> 0x38);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(bc));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            decryptedTexts[linkIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTexts[linkIndex])),
                    StandardCharsets.UTF_8);
        }
        return decryptedTexts[linkIndex];
    }

    // Bootstrap that links the call site to the decrypting method above.
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        // The looked-up static method is adapted with asType to the requested type, so an
        // invokeExact with that type matches. methodName is used only in the error message.
        try {
            return new MutableCallSite(
                    lookup.findStatic(AuthRegistryException.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("\u0517\u0539\u053b\u051b\u053f\u055e\u0556\u056c\u0558\u0527\u0565\u055b\u0569\u0563\u052c\u0551\u0573\u0572\u056a\u0570\u056a\u053f",
                                            (byte) 51, 70),
                                    AuthRegistryException.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.C("\u04b1\u04be\u04bd\u0480\u04c0\u04bc\u04b7\u04c0\u04cb\u04ba\u0487\u04c5\u04c9\u04c2\u04c5\u04cb\u048d\u0822\u0829\u081c\u0818\u0826\u0804\u081a\u07fa\u0823\u04a2",
                            (byte) 51, 67) + methodName
                            + StringDecoder7.C("\u0488", (byte) 51, 67) + methodType.toString(),
                    e);
        }
    }

    public AuthRegistryException(AccountRegistry registry) {
        // The slot-0 text is resolved before the superclass constructor runs. Static
        // initialization, including initTables, has already finished by then.
        super(registry, ConfigDefaults.DEFAULT, AuthRegistryException.linkSite(siteIndex, saltSeed ^ keyMask));
    }

    private static void initTables() {
        try {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            tableKey = 8356245962187257847L;
            long key = tableKey ^ 0x2afd66a6862f51edL;
            cipher = Cipher.getInstance(new String(
                    new byte[]{(byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, 66, (byte) 67, 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80, (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103,},
                    StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[]{(byte) 68, (byte) 69, (byte) 83,}, StandardCharsets.UTF_8));
            byte[] bc = new byte[8];
            bc[0] = (byte) (key >>> 0x38);
            for (int i = 1; i < 8; ++i) {
                bc[i] = (byte) (key << i * 8 >>> 0x38);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(bc));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            int encryptCount = 1;
            for (int ei = 0; ei < encryptCount; ++ei) {
                switch (ei) {
                    case 0: {
                        // Slot 0 holds the Base64 text that a() decodes and decrypts on first use.
                        encryptedTexts[0] = StringDecoder7.C("\u047e\u04b4\u04c5\u04bb\u04b2\u049f\u04a5\u04a7\u048a\u04bf\u0485\u04a6\u04cd\u04d0\u04b2\u04cb\u0492\u04a4\u04cb\u04af\u04b7\u04c7\u049e\u049f",
                                (byte) 50, 67);
                        break;
                    }
                    case 1: {
                        encryptedTexts[0] = StringDecoder7.F("\u0521\u0557\u0568\u055e\u0555\u0542\u0548\u054a\u052d\u0562\u052b\u0542\u0568\u0552\u0565\u053f\u054f\u0553\u0564\u0531\u0535\u057a\u0541\u0542",
                                (byte) 50, 70);
                        break;
                    }
                    case 2: {
                        encryptedTexts[0] = StringDecoder7.B("\u0112\u0155\u012e\u012e\u0133\u014d\u015f\u013a\u014d\u0137\u0147\u0167\u0163\u0137\u0156\u0160\u0123\u0166\u012c\u0142\u0158\u016f\u0136\u0137",
                                (byte) 50, 66);
                        break;
                    }
                    case 4: {
                        encryptedTexts[0] = StringDecoder7.E("\u0550\u0526\u0522\u0560\u0526\u054d\u056e\u055b\u054d\u054f\u0523\u052a\u0547\u0567\u054b\u0569\u053f\u0549\u0543\u0572\u0544\u0544\u0541\u0542",
                                (byte) 50, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // The throwable leaves unchanged, without wrapping. A non-Error escaping the static
            // initializer surfaces as ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable escape undeclared. The RuntimeException
     * return type lets callers write throw rethrow(t), so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable value) throws T {
        throw (T) value;
    }

    private static String linkSite(int siteIndex, long key) {
        // Cell 0 caches the call site. A LinkageError during creation is cached too, so later
        // calls rethrow it instead of retrying.
        CallSiteLinkage handle = CallSiteLinkage.cells.get(0);
        if (handle == null) {
            try {
                handle = CallSiteLinkage.keep(0,
                        CallSiteLinkage.create(AuthRegistryException.bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                                AuthRegistryException.decryptType()),
                        null);
            } catch (LinkageError linkageError) {
                handle = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String. create has already checked that the
            // target has this type.
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle the same way. Reflective failures become
        // LinkageErrors before they are stored.
        CallSiteLinkage handle = CallSiteLinkage.cells.get(1);
        if (handle == null) {
            try {
                handle = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(AuthRegistryException.class, "c", AuthRegistryException.bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                handle = CallSiteLinkage.keep(1, null, CallSiteLinkage.toLinkageError(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                handle = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) handle.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static final class CallSiteLinkage {
        /**
         * Cell 0 holds the call site and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first stored outcome is kept. Racing threads all get that one back, even if
            // their own attempt turned out differently.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every call.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object create(MethodHandle bootstrapHandle, Object ... arguments) {
            try {
                // Errors pass through unchanged. Any other throwable, including the
                // ClassCastException and WrongMethodTypeException raised here, is wrapped in
                // BootstrapMethodError.
                Object object = bootstrapHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and a target of any other type is
                // rejected.
                if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error object) {
                throw object;
            } catch (Throwable object) {
                throw new BootstrapMethodError((Throwable) object);
            }
        }

        static Object constant(MethodHandle bootstrapHandle, Object ... arguments) {
            try {
                // The bootstrap must take at least two parameters with Lookup first. The identity
                // handle of arguments[2] then checks the result against that class.
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type()
                        .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrapHandle.invokeWithArguments(arguments));
            } catch (Error object) {
                throw object;
            } catch (Throwable object) {
                throw new BootstrapMethodError((Throwable) object);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is. Otherwise the matching
            // specific error replaces the default IncompatibleClassChangeError, and its cause is
            // the original cause or e itself.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }
}
