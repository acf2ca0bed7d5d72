/*
 * Holds an immutable name/value pair whose text forms use strings recovered at runtime. Each
 * decode helper lazily builds a call site by invoking the handle from bootstrapHandle, stores it
 * in its own slot of the shared cells array, and calls its target with an index and a long seed.
 * Method a Base64-decodes the encodedStrings entry at that index, decrypts it with a key taken
 * from the seed, and caches the text in decodedStrings. The static blocks run first, sizing both
 * arrays and filling encodedStrings, so every decode depends on class initialisation having
 * finished. Link failures are stored and rethrown on each later use.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Lombok builds the constructor from the fields in declaration order, (name, value), and the
 * getters that toString reads.
 */
@Getter
@AllArgsConstructor
public class EncodedPair {

    /**
     * Plaintext cache indexed like encodedStrings; a null entry means a has not yet decoded that
     * index.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int decodedCount, encodedCount;
    static {
        decodedCount = Integer.reverse(-1610612736);
        encodedCount = (20480 >>> 12) | (20480 << (~12 + 1));
        // Both arrays must exist before populateEncodedStrings runs, because it writes
        // encodedStrings by index and static blocks run in textual order.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        populateEncodedStrings();
    }

    /**
     * Resolves the static method named "a" with a descriptor decoded at runtime, then wraps it in
     * a MutableCallSite whose type matches the requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType type) {
        try {
            // asType adapts the found handle to the caller's type and throws if no conversion
            // exists; the catch below reports that too.
            return new MutableCallSite(lookup.findStatic(EncodedPair.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0x7B, 66), EncodedPair.class.getClassLoader())).asType(type));
        } catch(Exception e) {
            // The message joins decoded text with the site name and type;
            // SynchronizedCallSiteCell.site later wraps this RuntimeException in a
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.C("", (byte) 0x7B, 67) + string + StringDecoder7.F("", (byte) 0x7B, 70) + type.toString(), e);
        }
    }

    private static long separatorSeed;
    private static int separatorIndex;
    private static int separatorMask;
    static {
        separatorIndex = ((16 >>> 162) | (16 << (~162 + 1))) & ~0;
        separatorMask = Integer.reverse(-1);
        separatorSeed = Long.reverse(-8210341716956004407L);
    }

    private final String name, value;

    /**
     * Assigned inside populateEncodedStrings during the first static block; its declaration has no
     * initializer, so nothing resets it afterwards.
     */
    private static long bootKey;

    @Override
    public String toString() {
        // Joins three decoded pieces around the name and value, each decoded with its own index
        // and seed fields set in the static blocks.
        return decodeHead(headIndex, headSeed ^ headMask) + getName() + decodeTail(tailIndex, tailSeed ^ tailMask) + getValue() + decodeSeparator(separatorIndex & separatorMask, separatorSeed);
    }

    private static int searchIndex, searchMask;
    static {
        searchIndex = Integer.reverse(0);
        searchMask = -1 >>> 243 | -1 << (~243 + 1);
    }

    private static long replaceSeed, replaceKey;
    private static int replaceIndex, replaceMask;
    static {
        replaceSeed = Long.reverse(-8210341716956004407L);
        replaceIndex = ((4194304 >>> 182) | (4194304 << (~182 + 1))) & ~0;
        replaceMask = Integer.reverse(-1);
        replaceKey = Long.reverse(-8210341716956004407L);
    }

    /**
     * The parameters arrive as (value, name) but are passed to the constructor as (name, value).
     */
    public static EncodedPair of(String value, String name) {
        // String.replace swaps every literal occurrence of the first decoded string in name for
        // the second one.
        return new EncodedPair(name.replace(decodeSearch(searchIndex & searchMask, replaceSeed), decodeReplace(replaceIndex & replaceMask, replaceKey)), value);
    }

    private static int headIndex;
    static {
        headIndex = Integer.reverse(1073741824);
    }

    private static long headSeed, headMask;
    static {
        headSeed = Long.reverse(-1725158253542490167L);
        headMask = Long.reverse(7349874591868649472L);
    }

    private static int tailIndex;
    static {
        tailIndex = (6144 >>> 235) | (6144 << (~235 + 1));
    }

    private static long tailSeed, tailMask;
    static {
        tailSeed = Long.reverse(-1725158253542490167L);
        tailMask = Long.reverse(7349874591868649472L);
    }

    // Looked up by name from the bootstrap method
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed passes through two fixed XORs, so callers supply a value already combined with
        // the matching mask.
        long key = seed ^ 0x66L ^ 0xa5faa99a46312764L;
        // The cache is keyed by index alone, so after the first decode a different seed for the
        // same index still returns the cached text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch(Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 0x3E, 67));
            }
            byte[] keyBytes = new byte[8];
            // Addition binds tighter than the shift, so this is key >>> 56, the most significant
            // byte.
            keyBytes[0] = (byte) (key >>> 24 + 32);
            for(int i = 1; i < 8; ++i) {
                // Each step shifts byte i to the top and then down to the low byte, which gives a
                // big-endian split: 0x0102030405060708L becomes bytes 1 through 8.
                keyBytes[i] = (byte) (key << (i * 8) >>> 24 + 32);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static String decodeHead(int representation, long token) {
        // decodeHead owns slot 0 of cells; after the first call, a failed link stays cached and
        // rethrows.
        SynchronizedCallSiteCell tuple_0 = SynchronizedCallSiteCell.cells.get(0);

        if(tuple_0 == null) {
            try {
                tuple_0 = SynchronizedCallSiteCell.keep(0, SynchronizedCallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch(LinkageError error) {
                tuple_0 = SynchronizedCallSiteCell.keep(0, null, error);
            }
        }

        try {
            final MethodHandle target = ((CallSite) tuple_0.get()).getTarget();
            // invokeExact needs the (int, long)String type exactly; site has already checked the
            // target against stringSiteType.
            return (String) target.invokeExact(representation, token);
        } catch(Throwable throwable) {
            // pass rethrows any Throwable, checked ones included, without wrapping it.
            throw SynchronizedCallSiteCell.pass(throwable);
        }
    }

    /**
     * Caches the bootstrap-typed handle in slot 1 and shares it among all five decode helpers.
     */
    private static MethodHandle bootstrapHandle() {
        SynchronizedCallSiteCell tuple_1 = SynchronizedCallSiteCell.cells.get(1);

        if(tuple_1 == null) {
            try {
                tuple_1 = SynchronizedCallSiteCell.keep(1, MethodHandles.lookup().findStatic(EncodedPair.class, "", bootstrapType()), null);
            } catch(ReflectiveOperationException reflective) {
                // A reflective failure is turned into the matching LinkageError, so get reports it
                // the same way as a link error.
                tuple_1 = SynchronizedCallSiteCell.keep(1, null, SynchronizedCallSiteCell.failure(reflective));
            } catch(LinkageError error) {
                tuple_1 = SynchronizedCallSiteCell.keep(1, null, error);
            }
        }

        // get throws the cached error when the lookup failed.
        return (MethodHandle) tuple_1.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Fills encodedStrings during class initialisation; any failure leaves through rethrow
     * unchecked and aborts class loading.
     */
    private static void populateEncodedStrings() {
        try {
            bootKey = -7783308437768572905L;
            final long seed = bootKey ^ 0xa5faa99a46312764L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            // The key bytes come from the seed in the same big-endian order as in a.
            keyBytes[0] = (byte) (seed >>> 56);
            for(int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (seed << (j * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first table is loaded
            int i = 0;
            for (int _state = 1; i < _state; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 0x4C, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 0x4C, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 0x4C, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 0x4C, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 0x4C, 68);
                        break;

                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0x4C, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 0x4C, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 0x4C, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 0x4C, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 0x4C, 65);
                        break;

                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0x4C, 68);
                        break;

                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0x4C, 66);
                        break;

                }
            }
        } catch(Throwable e) {throw rethrow(e);}
    }

    /**
     * T is inferred as RuntimeException, so a checked Throwable escapes without a throws clause;
     * the return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeTail(int representation, long token) {
        // Same flow as decodeHead, but using slot 2.
        SynchronizedCallSiteCell tuple_2 = SynchronizedCallSiteCell.cells.get(2);

        if(tuple_2 == null) {
            try {
                tuple_2 = SynchronizedCallSiteCell.keep(2, SynchronizedCallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch(LinkageError error) {
                tuple_2 = SynchronizedCallSiteCell.keep(2, null, error);
            }
        }

        try {
            final MethodHandle target = ((CallSite) tuple_2.get()).getTarget();
            return (String) target.invokeExact(representation, token);
        } catch(Throwable throwable) {
            throw SynchronizedCallSiteCell.pass(throwable);
        }
    }

    /**
     * Holds one cached link result: either a value or the LinkageError raised while producing it.
     */
    private static final class SynchronizedCallSiteCell {

        final Object value;

        final LinkageError error;

        SynchronizedCallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Slots 0, 2, 3, 4 and 5 hold the call sites of the decode helpers, and slot 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<SynchronizedCallSiteCell> cells = new AtomicReferenceArray(6);

        static SynchronizedCallSiteCell keep(int cell, Object value, LinkageError error) {
            // Only the first store into an empty slot wins. A thread that loses the race returns
            // the winner's cell, so every caller shares one result.
            cells.compareAndSet(cell, null, new SynchronizedCallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if(error != null) {
                // The same stored error instance is thrown on every access.
                throw error;
            }
            return value;
        }

        /**
         * Calls a bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals the requested type.
         */
        static Object site(MethodHandle handle, Object... arguments) {
            try {
                final Object result = handle.invokeWithArguments(arguments);
                if(!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if(!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch(Error error) {
                throw error;
            } catch(Throwable throwable) {
                // Errors, including LinkageErrors, pass through unchanged; anything else becomes a
                // BootstrapMethodError, which callers catch as a LinkageError and cache.
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Checks that the handle takes a Lookup first and at least two parameters, then passes its
         * result through identity on arguments[2], which casts it to that class.
         */
        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if(handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch(Error error) {
                throw error;
            } catch(Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Returns the cause when it is already a LinkageError. Otherwise it picks the error
         * matching the exception type, falling back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if(reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if(reflective instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflective.getMessage());
            }
            if(reflective instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflective.getMessage());
            }
            if(reflective instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflective.getMessage());
            }
            // The cause keeps the deepest available origin: the original cause if present,
            // otherwise the reflective exception itself.
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }

    /**
     * Type shared by every decode helper's call site and checked by site.
     */
    private static MethodType stringSiteType() {
        final Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSeparator(int representation, long token) {
        // Slot 3; the caller masks the index before passing it.
        SynchronizedCallSiteCell tuple_3 = SynchronizedCallSiteCell.cells.get(3);

        if(tuple_3 == null) {
            try {
                tuple_3 = SynchronizedCallSiteCell.keep(3, SynchronizedCallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch(LinkageError error) {
                tuple_3 = SynchronizedCallSiteCell.keep(3, null, error);
            }
        }

        try {
            final MethodHandle target = ((CallSite) tuple_3.get()).getTarget();
            return (String) target.invokeExact(representation, token);
        } catch(Throwable throwable) {
            throw SynchronizedCallSiteCell.pass(throwable);
        }
    }

    private static String decodeSearch(int representation, long token) {
        // Slot 4; it decodes the text that of searches for in name.
        SynchronizedCallSiteCell tuple_4 = SynchronizedCallSiteCell.cells.get(4);

        if(tuple_4 == null) {
            try {
                tuple_4 = SynchronizedCallSiteCell.keep(4, SynchronizedCallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch(LinkageError error) {
                tuple_4 = SynchronizedCallSiteCell.keep(4, null, error);
            }
        }

        try {
            final MethodHandle target = ((CallSite) tuple_4.get()).getTarget();
            return (String) target.invokeExact(representation, token);
        } catch(Throwable throwable) {
            throw SynchronizedCallSiteCell.pass(throwable);
        }
    }

    private static String decodeReplace(int representation, long token) {
        // Slot 5; it decodes the replacement text used by of.
        SynchronizedCallSiteCell tuple_5 = SynchronizedCallSiteCell.cells.get(5);

        if(tuple_5 == null) {
            try {
                tuple_5 = SynchronizedCallSiteCell.keep(5, SynchronizedCallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch(LinkageError error) {
                tuple_5 = SynchronizedCallSiteCell.keep(5, null, error);
            }
        }

        try {
            final MethodHandle target = ((CallSite) tuple_5.get()).getTarget();
            return (String) target.invokeExact(representation, token);
        } catch(Throwable throwable) {
            throw SynchronizedCallSiteCell.pass(throwable);
        }
    }

}
