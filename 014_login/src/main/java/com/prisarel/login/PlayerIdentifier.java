/*
 * Holds an optional player UUID and renders it in toString between a prefix and a suffix that are
 * kept encrypted. The static block fills the encoded table. The first toString links a call site
 * for each piece through the bootstrap method c, and the target method a decrypts the requested
 * entry once and caches it in decoded. Linked sites, the bootstrap handle and any linkage errors
 * are cached in a three-cell array, so later calls reuse the same site or rethrow the same error.
 */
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PlayerIdentifier {

    /**
     * May be null; string concatenation in toString then shows it as the text null between prefix
     * and suffix.
     */
    @Nullable
    private final UUID uuid;

    public PlayerIdentifier(@Nullable UUID uuid) {
        this.uuid = uuid;
    }

    @Nullable
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        // PREFIX_INDEX & INDEX_MASK evaluates to 0 & -1 = 0 and SUFFIX_INDEX to 1, so the prefix
        // comes from table slot 0 and the suffix from slot 1; each key passes unchanged to a,
        // which mixes in its own constants.
        return decryptPrefix(PREFIX_INDEX & INDEX_MASK, PREFIX_KEY) + getUuid() + decryptSuffix(SUFFIX_INDEX, SUFFIX_KEY ^ SUFFIX_MASK);
    }

    private static final long PREFIX_KEY = Long.reverse(-5683354004466992367L);
    private static final int PREFIX_INDEX = (0 >>> 255 | 0 << 255) & ~0;
    private static final int INDEX_MASK = (-1 >>> 21 | -1 << 21) & ~0;
    private static final int SUFFIX_INDEX = (256 >>> 40 | 256 << -40) & ~0;
    private static final long SUFFIX_KEY = Long.reverse(-495207233736180975L);
    private static final long SUFFIX_MASK = Long.reverse(5188146770730811392L);
    /**
     * Integer.reverse moves bit 30 of 1073741824 to bit 1, giving 2 slots, one for the prefix and
     * one for the suffix.
     */
    private static String[] encoded = new String[Integer.reverse(1073741824)];
    /**
     * Parallel to encoded: slot i stays null until a decrypts encoded[i], then keeps the plain
     * text for every later call.
     */
    private static String[] decoded = new String[Integer.reverse(1073741824)];

    // Fills the table of encrypted strings; only the first switch branch is ever taken.
    static {
        long key = -8584195825715575649L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            long k = key ^ 0x90e181b7349767ebL;
            byte[] keyBytes = new byte[8];
            // Packs k into 8 bytes, most significant first: byte i is taken by shifting k left by
            // 8*i and then right by 56.
            keyBytes[0] = (byte) (k >>> 56);
            for (int index = 1; index < 8; ++index)
                keyBytes[index] = (byte) ((k << (index * 8)) >>> 56);
            // Decrypts with an 8-byte IV of zeros, the same IV a uses.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int index = 0; index < 1; ++index)
                switch (index) {
                    case 4:
                        encoded[0] = StringDecoder7.B(
                                "\u01a3\u01b1\u01b6\u019b\u01eb\u01bf\u01c0\u01aa\u01e1\u01bf\u01bc\u01c4\u01df\u01db\u01cc\u01f5\u01d0\u01eb\u01cd\u01c7\u01c9\u01d3\u01c0\u01c1", (byte) 119, 66);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.E(
                                "\u0578\u0598\u05a4\u0577\u058b\u059e\u0593\u058c\u056d\u058f\u05a7\u0575\u0584\u0599\u0592\u05ac\u05bc\u0573\u05b9\u0591\u05c0\u0589\u0586\u0587", (byte) 119, 69);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.F(
                                "\u05a9\u05a1\u0566\u0587\u05ad\u05a2\u05ad\u056c\u0592\u05b1\u0580\u0590\u05b3\u05ac\u0595\u05ad\u05a4\u05b5\u057a\u058a\u0580\u05af\u059a\u05b3\u05b6\u0585\u05ae\u0593\u05c6\u05a7\u05c0\u0598\u05b9\u05a7\u05cd\u05c9\u05c1\u05b2\u05c0\u05bf\u05c7\u058e\u05d0\u059b", (byte) 119, 70);
                        encoded[1] = StringDecoder7.D(
                                "\u0551\u055f\u056e\u0576\u0572\u0560\u0597\u0586\u0564\u0566\u0587\u0562", (byte) 119, 68);
                        break;
                    case 0:
                        encoded[0] = StringDecoder7.E(
                                "\u05a9\u05a1\u0566\u0587\u05ad\u05a2\u05ad\u056c\u0592\u05b1\u0580\u0590\u05b3\u05ac\u0595\u05ad\u05a4\u05b5\u057a\u058a\u0580\u05af\u059a\u05b3\u05b6\u0585\u05ae\u0593\u05c6\u05a7\u05c0\u0598\u0584\u05a0\u05af\u05b8\u05cb\u05b1\u05a7\u05b3\u05ce\u05cb\u05aa\u059b", (byte) 119, 69);
                        encoded[1] = StringDecoder7.A(
                                "\u019d\u01bc\u01d1\u01b4\u01c9\u01a6\u01b9\u01b8\u01d7\u01db\u01a7\u01b5", (byte) 119, 65);
                        break;
                }
        } catch (Throwable failure) {
            // rethrow lets a checked exception from cipher setup leave the initializer unwrapped;
            // any failure here makes the class fail to initialize.
            throw rethrow(failure);
        }
    }

    // Bootstrap method, looked up by the name "c"; links call sites to the string method "a".
    @SuppressWarnings("unused")
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // The found handle is adapted with asType to the requested call-site type, so the
            // check in CallSiteLinkage.site that the target type equals decryptType passes; the
            // MutableCallSite keeps that target.
            return new MutableCallSite(lookup.findStatic(PlayerIdentifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0449\u046b\u046d\u044d\u0471\u0490\u0488\u049e\u048a\u0459\u0497\u048d\u049b\u0495\u045e\u0483\u04a5\u04a4\u049c\u04a2\u049c\u0471", (byte) 36, 67), PlayerIdentifier.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // name appears only in this message; the method that is looked up does not depend on
            // it.
            throw new RuntimeException(StringDecoder7.C("\u0484\u0491\u0490\u0453\u0493\u048f\u048a\u0493\u049e\u048d\u045a\u0498\u049c\u0495\u0498\u049e\u0460\u07f6\u07c7\u07ef\u07db\u07f3\u07e8\u07e9\u0802\u0474", (byte) 36, 67) + name + StringDecoder7.C("\u045b", (byte) 36, 67) + methodType.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; found by name from the bootstrap method.
    private static String a(int stringId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
        // The caller's key is XORed with 18 and a fixed constant, and the result becomes the DES
        // key bytes through the same packing loop as the static block.
        long keyValue = key ^ 18L ^ 0x90e181b7349767ebL;
        // Only the first call for a slot decrypts; a stringId outside 0..1 throws
        // ArrayIndexOutOfBoundsException here, and the cipher and factory built below are not
        // kept.
        if (decoded[stringId] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to get the cipher or factory becomes an unchecked exception that does
                // not carry the original cause.
                throw new RuntimeException(StringDecoder7.F("\u0564\u0571\u0570\u0533\u0573\u056f\u056a\u0573\u057e\u056d\u053a\u0578\u057c\u0575\u0578\u057e\u0540\u08d6\u08a7\u08cf\u08bb\u08d3\u08c8\u08c9\u08e2", (byte) 69, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((keyValue << (index * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(keySpec), ivSpec);
            // encoded[stringId] holds Base64 text; its bytes are decrypted and read as UTF-8
            // before being cached.
            decoded[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[stringId])), StandardCharsets.UTF_8);
        }
        return decoded[stringId];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // T is erased, so the cast does nothing at run time and any Throwable, checked or not,
        // leaves as it is; the RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) t;
    }

    private static String decryptPrefix(int keyIndex, long decryptionKey) {
        int index = 0;
        // Cell 0 holds the prefix call site, cell 1 the bootstrap handle, and cell 2 the suffix
        // call site.
        CallSiteLinkage site = CallSiteLinkage.cells.get(index);
        if (site == null) {
            try {
                Object lookup = MethodHandles.lookup();
                // The bootstrap receives this class's lookup, a name used only in error text, and
                // the (int, long) to String type.
                site = CallSiteLinkage.keep(index, CallSiteLinkage.site(
                        bootstrapHandle(), lookup, "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later toString rethrows the same error
                // instead of retrying.
                site = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape; the int and long arguments
            // and the String cast supply it, and site has already checked that the target has that
            // type.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyIndex, decryptionKey);
        } catch (Throwable failure) {
            // pass rethrows whatever the target threw, such as a cipher exception from a, without
            // wrapping it.
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        int index = 1;
        CallSiteLinkage site = CallSiteLinkage.cells.get(index);
        // Looked up once and shared by both call sites; if threads race, keep installs only the
        // first entry stored.
        if (site == null) try {
            site = CallSiteLinkage.keep(index, MethodHandles.lookup()
                    .findStatic(PlayerIdentifier.class, "c", bootstrapType()), null);
        } catch (ReflectiveOperationException failure) {
            // A reflective failure is turned into the matching LinkageError, so it can be cached
            // and rethrown like any link error.
            site = CallSiteLinkage.keep(index, null, CallSiteLinkage.failure(failure));
        } catch (LinkageError error) {
            site = CallSiteLinkage.keep(index, null, error);
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches the signature of c: Lookup, String and MethodType in, Object out.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        // (int, long) returning String, the signature of a and of both call sites.
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSuffix(int keyIndex, long decryptionKey) {
        int index = 2;
        // Same flow as decryptPrefix, but it uses cell 2 and links its own call site.
        CallSiteLinkage site = CallSiteLinkage.cells.get(index);
        if (site == null) {
            try {
                Object lookup = MethodHandles.lookup();
                site = CallSiteLinkage.keep(index, CallSiteLinkage.site(
                        bootstrapHandle(), lookup, "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(keyIndex, decryptionKey);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    // Caches each linked call site or bootstrap handle, or the error raised while linking it.
    @SuppressWarnings("unchecked")
    private static final class CallSiteLinkage {

        /**
         * Each cell starts null and, through keep, is set at most once.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(3);
        /**
         * value is a CallSite or MethodHandle; when error is set, get throws it instead of
         * returning value.
         */
        final Object value; final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, and re-reading the cell makes every racing
            // caller use whichever entry was stored first.
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            // A cached failure is thrown again on each access as the same error object.
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                // Accepts only a CallSite whose target type equals args[2], the requested
                // MethodType; a mistyped site raises WrongMethodTypeException and a non-site
                // raises ClassCastException, and both are wrapped below.
                if (site instanceof CallSite && ((CallSite) site).getTarget().type().equals(args[2]))
                    return site;
                throw site instanceof CallSite
                        ? new WrongMethodTypeException() : new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            // Requires a bootstrap that takes at least two parameters, the first being a Lookup.
            if (!(bootstrap.type().parameterCount() >= 2 && bootstrap.type()
                    .parameterType(0) == MethodHandles.Lookup.class))
                throw new BootstrapMethodError();
            try {
                // Passing the result through an identity handle for the class in args[2] casts it
                // to that class, so a result of the wrong type fails with ClassCastException,
                // which is then wrapped.
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise IllegalAccessException gives
            // IllegalAccessError, NoSuchMethodException gives NoSuchMethodError,
            // NoSuchFieldException gives NoSuchFieldError, and anything else gives
            // IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Uses the same erased-cast rethrow as rethrow in the outer class.
            throw (T) thrown;
        }
    }
}
