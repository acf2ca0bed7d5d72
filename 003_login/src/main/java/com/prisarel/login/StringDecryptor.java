/*
 * Builds a table, indexed by PrimarySwitchEnum ordinal, that gives each of its three constants a
 * case number for a switch; any ordinal not set here reads as 0.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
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

public class StringDecryptor {

    private static int zeroParamIndex = 0 >>> 124 | 0 << -124 & 0;
    /**
     * Integer.reverse moves the sign bit to bit 0, giving 1, the parameter count of the
     * constructor the reflective fallback looks for.
     */
    private static int singleParamCount = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Evaluates to 1 (2^28 >>> 28), the length of the argument array passed to that constructor.
     */
    private static int argCount = 268435456 >>> 92 | 268435456 << -92 & 0;
    private static int zeroIndex = 0 >>> 230 | 0 << -230 & 0;
    private static int siteZero = 0 >>> 204 | 0 << -204 & 0;
    /**
     * The XOR of each High/Low pair is the key argument for the two linked decrypt calls; both
     * pairs hold the same literals, so both calls get the same key.
     */
    private static long siteKeyHigh = Long.reverse(-3362273629251383665L);
    private static long siteKeyLow = Long.reverse(-1297036692682702848L);
    /**
     * Evaluates to 1 (2^20 >>> 20), the table index decrypted through linkedDecryptOne, while
     * siteZero selects index 0.
     */
    private static int siteIntKey = 1048576 >>> 180 | 1048576 << -180 & 0;
    private static long siteSeedHigh = Long.reverse(-3362273629251383665L);
    private static long siteSeedLow = Long.reverse(-1297036692682702848L);
    private static long keySeed;
    /**
     * Filled lazily by a; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Both counts work out to 2 (here 2^27 >>> 26), so each table has slots 0 and 1; they sit
     * above the static block that sizes the arrays because static initialisers run in text order.
     */
    private static int decryptedStringCount = 134217728 >>> 250 | 134217728 << -250;
    private static int encryptedStringCount = 524288 >>> 82 | 524288 << -82 & 0;

    // named "a" because the bootstrap method c looks it up by that name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed constants, and this result, not the argument,
        // becomes the key material.
        key = key ^ 0x77L ^ 0xe666f71b6bbd7189L;
        // Decrypts at most once per cached index; later calls return the stored string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key factory are obtained anew on each cache miss, and failure to
                // obtain either becomes a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04f9\u0506\u0505\u04c8\u0508\u0504\u04ff\u0508\u0513\u0502\u04cf\u050d\u0511\u050a\u050d\u0513\u04d5\u084f\u083b\u0866\u0868\u086d\u0863\u086d\u0856", (byte) 75, 67));
            }

            // Splits the 64-bit key into 8 bytes, most significant first: byte idx is shifted to
            // the top and then down by 56, so a key of 0x0102030405060708 yields bytes 1 through
            // 8.
            byte[] anchorLongB = new byte[8];
            anchorLongB[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                anchorLongB[idx] = (byte) (key << (idx * 8) >>> 56);
            }
            // DESKeySpec takes these 8 bytes as the key, and the IV is 8 zero bytes, so a given
            // key always deciphers an entry to the same text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(anchorLongB)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text whose decoded bytes are deciphered and read as
            // UTF-8; an index outside the two slots throws ArrayIndexOutOfBoundsException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Uses AttributeKey.valueOf; if that static method is missing at run time (NoSuchMethodError),
     * it falls back to a public constructor taking one String, found by reflection.
     */
    public static <T> AttributeKey<T> attributeKeyOf(String str) {
        try {
            return AttributeKey.valueOf(str);
        } catch (NoSuchMethodError e) {
            try {
                Class keyClass = AttributeKey.class;
                Class[] parameterTypes = new Class[singleParamCount];
                parameterTypes[zeroParamIndex] = String.class;
                Constructor constructor = keyClass.getConstructor(parameterTypes);
                Object[] args = new Object[argCount];
                args[zeroIndex] = str;
                return (AttributeKey) constructor.newInstance(args);
            } catch (ReflectiveOperationException e1) {
                // If the constructor route also fails, the message is the two strings decrypted
                // through the linked call sites with the key name between them, and the reflective
                // exception is kept as the cause.
                throw new RuntimeException(StringDecryptor.linkedDecryptZero(siteZero, siteKeyHigh ^ siteKeyLow) + str
                        + linkedDecryptOne(siteIntKey, siteSeedHigh ^ siteSeedLow), e1);
            }
        }
    }

    /**
     * Fills encryptedStrings with its Base64 entries; it is called from the static block only
     * after both arrays exist, since it writes into encryptedStrings.
     */
    private static void initDecryptTables() {
        try {
            keySeed = -1048367555310032245L;
            // XORs keySeed with the constant also used in a, then builds the 8 key bytes most
            // significant first, as a does.
            long key = keySeed ^ 0xe666f71b6bbd7189L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] anchorLongB = new byte[8];
            anchorLongB[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < 8; idx++)
                anchorLongB[idx] = (byte) (key << (idx * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(anchorLongB)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop runs only for idx 0, whose case stores both entries.
            int count = 1;
            for (int idx = 0; idx < count; idx++) {
                switch (idx) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u03f6\u0434\u0439\u03fc\u0433\u0409\u0432\u040a\u040b\u0419\u0424\u041d\u03fd\u0445\u0415\u043a\u0436\u043c\u0404\u042d\u040a\u0450\u0450\u042c\u0442\u0420\u0430\u042b\u0422\u042a\u0421\u040b\u0414\u042e\u0430\u0450\u0451\u0428\u043f\u0461\u042e\u041c\u044f\u0452\u0459\u0419\u0421\u0428\u0420\u045e\u045f\u043e\u044d\u0437\u0434\u0435", (byte) 4, 68);
                        encryptedStrings[1] = StringDecoder7.B("\u00d9\u00cf\u00fd\u00d2\u0105\u00e6\u00fe\u00fb\u00d3\u00e1\u00f4\u00cf", (byte) 4, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u04f5\u0533\u0538\u04fb\u0532\u0508\u0531\u0509\u050a\u0518\u0523\u051c\u04fc\u0544\u0514\u0539\u0535\u053b\u0503\u052c\u0509\u054f\u054f\u052b\u0541\u051f\u052f\u052a\u0521\u0529\u0520\u050a\u0513\u052d\u052f\u054f\u0550\u0527\u053e\u0560\u052d\u051b\u054d\u0543\u0521\u051d\u0560\u0562\u0557\u0545\u053c\u0545\u0545\u054d\u0569\u056b\u0563\u0571\u0543\u0526\u0548\u0566\u0578\u054d", (byte) 4, 69);
                        encryptedStrings[1] = StringDecoder7.C("\u042b\u0405\u0404\u041c\u041a\u042f\u040c\u0400\u0440\u0417\u0442\u0409", (byte) 4, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u00d0\u00eb\u00fe\u00d2\u00d9\u00d1\u0106\u00e8\u0103\u00e9\u00ea\u010c\u00c8\u0102\u00dd\u00c7\u00d9\u010e\u00d0\u010b\u00cf\u00e1\u00e7\u0105\u0118\u00f8\u00e3\u00d5\u00d3\u0118\u00f9\u0109", (byte) 4, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0503\u0538\u04f1\u0515\u051e\u053a\u0513\u0540\u053e\u051d\u053f\u051e\u04fb\u0523\u0537\u0524\u051a\u052b\u0544\u053f\u050d\u0516\u0513\u0514", (byte) 4, 70);
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, leaves the static initialiser unchanged; the JVM wraps
            // a non-Error throwable in ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    // rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Decrypts through a call site cached in cells slot 0: on first use it runs the bootstrap
     * method c to link a MutableCallSite to a, then invokes its target with index and key.
     */
    private static String linkedDecryptZero(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(0, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
                        null);
            } catch (LinkageError e) {
                // A LinkageError from linking is stored in the slot, so every later call rethrows
                // that same error instead of linking again.
                site = CallSiteLinker.keep(0, null, e);
            }
        }

        try {
            // invokeExact requires the call shape (int,long)String exactly, which decryptType
            // supplies and the cast to String completes.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // pass rethrows whatever a throws, including its checked crypto exceptions, without
            // wrapping.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Caches in slot 1 a MethodHandle to c that both linked decrypt methods share; a failed lookup
     * is stored as a LinkageError and thrown from get on each call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker c = CallSiteLinker.cells.get(1);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(
                                StringDecryptor.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException cscf) {
                // failure turns the reflective exception into the matching LinkageError, for
                // example NoSuchMethodException into NoSuchMethodError.
                c = CallSiteLinker.keep(1, null, CallSiteLinker.failure(cscf));
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        // The shape (Lookup, String, MethodType) returning Object matches c's signature, so
        // findStatic can locate it.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like linkedDecryptZero but caches its call site in slot 2 and passes a different name
     * to c, which uses the name only in its error message.
     */
    private static String linkedDecryptOne(int index, long key) {
        CallSiteLinker site = CallSiteLinker.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(2, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()),
                        null);
            } catch (LinkageError e) {
                site = CallSiteLinker.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    static {
        // Allocates both two-slot tables before initDecryptTables writes into encryptedStrings.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initDecryptTables();
    }

    /**
     * Holds either a linked value or the LinkageError from linking it; cells keeps three of them,
     * slots 0 and 2 for call sites and slot 1 for the bootstrap handle.
     */
    private static final class CallSiteLinker {

        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(3);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            // compareAndSet installs the holder only while the slot is empty, so racing threads
            // all end up with whichever holder landed first, and callers must use the returned
            // holder rather than their own.
            cells.compareAndSet(slot,
                    null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * has exactly the requested type in args[2]; an Error passes through, and any other
         * throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object r = boot.invokeWithArguments(args);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) r).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2
                        || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError wrapped in the reflective exception is returned as is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            // Starts from IncompatibleClassChangeError and swaps in the error matching the
            // exception type; the cause is the wrapped cause, or the exception itself when there
            // is none.
            LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                e = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                e =  new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(cause.getMessage());
            }

            e.initCause(cause.getCause() == null ? cause : cause.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // bootstrap method: links a decrypt call site to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by the name and descriptor built here, adapts
            // it with asType to the requested type and wraps it in a MutableCallSite; any failure
            // becomes a RuntimeException whose message appends name and type.
            return new MutableCallSite(lookup.findStatic(StringDecryptor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u013d\u015f\u0161\u0141\u0165\u0184\u017c\u0192\u017e\u014d\u018b\u0181\u018f\u0189\u0152\u0177\u0199\u0198\u0190\u0196\u0190\u0165", (byte) 75, 66), StringDecryptor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0178\u0185\u0184\u0147\u0187\u0183\u017e\u0187\u0192\u0181\u014e\u018c\u0190\u0189\u018c\u0192\u0154\u04ce\u04ba\u04e5\u04e7\u04ec\u04e2\u04ec\u04d5\u0168", (byte) 75, 66) + name + StringDecoder7.B("\u014f", (byte) 75, 66) + type.toString(), e);
        }
    }
}
