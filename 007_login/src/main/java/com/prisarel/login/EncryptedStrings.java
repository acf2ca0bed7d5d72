/*
 * Supplies the message text for a MESSAGES loader by decrypting stored strings and handing the
 * result to the MessageFileLoader constructor. Class initialization sizes a one-slot cache, sets
 * keys and fills the encoded string table. The constructor calls callSite, which links a
 * MutableCallSite through the bootstrap method once, keeps it in Linkage's shared cells, and
 * invokes its target. That target decrypts an entry with DES keyed from a long, Base64-decodes the
 * input first, and caches the plain text by index. The static block must run before any decrypt
 * call, because the arrays and siteKey are set there.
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

public class EncryptedStrings extends MessageFileLoader {
    /**
     * The expression reduces to 0: both shifts of 0 give 0, and masking with ~0 keeps it, so the
     * constructor reads index 0 of the one-slot cache.
     */
    private static int callSiteSeed = (0 >>> 172 | 0 << ~172 + 1) & ~0;
    private static long siteKey;
    private static String[] encodedStrings;
    private static int encodedCount;
    private static long blockKey;
    private static int cacheCount;
    private static String[] decodedCache;
    private static long xorKey = Long.reverse(-1581847875957832102L);


    public EncryptedStrings(PluginContext2 authContext) {
        // callSite must return before the superclass constructor runs, because its String result
        // is a constructor argument.
        super(authContext, MessageFileType.MESSAGES, callSite(callSiteSeed, xorKey ^ siteKey));
    }

    // looked up by its name "a" from bootstrap
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Unmasks the caller's long so that the same constant used in initStrings gives the real
        // key material.
        l ^= 0x47L ^ 0xbb165971c7e1cf36L;
        // Each slot is decrypted only once; later calls with the same index return the cached
        // String, and an index outside the cache length throws ArrayIndexOutOfBoundsException.
        if (EncryptedStrings.decodedCache[i] == null) {
            Cipher instance;
            SecretKeyFactory instance1;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance1 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any lookup failure for the cipher or key factory becomes an unchecked
                // RuntimeException, so callers never see a missing algorithm as a checked
                // exception.
                throw new RuntimeException(StringDecoder7.A("", (byte) 111, 65));
            }
            // Splits the long into the 8 key bytes, most significant byte first; for example
            // 0x0102030405060708L gives {1,2,3,4,5,6,7,8}.
            final byte[] bs = new byte[8];
            bs[0] = (byte) (l >>> 56);
            for (int i1 = 1; i1 < 8; ++i1) {
                // Shifting left by i1*8 discards the higher bytes, and the unsigned shift right by
                // 56 keeps byte i1, counted from the top.
                bs[i1] = (byte) (l << i1 * 8 >>> 56);
            }
            // The IV is eight zero bytes, so decryption depends only on the key and the stored
            // text.
            instance.init(Cipher.DECRYPT_MODE, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // Stored entries are Base64 text, decoded to bytes before decryption, and the plain
            // bytes are read as UTF-8.
            EncryptedStrings.decodedCache[i] = new String(instance.doFinal(Base64.getDecoder().decode(EncryptedStrings.encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return EncryptedStrings.decodedCache[i];
    }

    private static void initStrings() {
        try {
            EncryptedStrings.blockKey = 6513272718067249239L;
            // Derives key material from blockKey using the same constant that a(int, long)
            // applies.
            final long l = blockKey ^ 0xbb165971c7e1cf36L;
            Cipher instance;
            SecretKeyFactory instance1;
            instance = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            instance1 = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] bs = new byte[8];
            bs[0] = ((byte) (l >>> 56));
            for (int i = 1; i < 8; i++) {
                bs[i] = ((byte) (l << i * 8 >>> 56));
            }
            instance.init(Cipher.DECRYPT_MODE, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // With n fixed at 1, the loop runs once with i = 0, so only the first case fills
            // encodedStrings[0].
            for (int i = 0, n = 1; i < n; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 5, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 5, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 5, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 5, 69);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Passes any failure out unchanged, checked or not, which makes a failure here fail
            // class initialization.
            throw rethrow(undeclared);
        }
    }

    /**
     * The MethodType argument is the type the caller expects; asType adapts the found method to it
     * so that invokeExact in callSite matches.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 98, 69), EncryptedStrings.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The failure message holds the requested name and type, and the original exception is
            // kept as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 98, 68) + s + StringDecoder7.D("", (byte) 98, 68) + methodType.toString(), e);
        }
    }

    /**
     * The unchecked cast makes the compiler treat any Throwable as unchecked; the RuntimeException
     * return type only allows callers to write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    // links the call site once, then invokes its target
    private static String callSite(final int i, final long l) {
        // Cell 0 holds the linked call site; a LinkageError from the first link attempt is also
        // stored there, so every later call rethrows that same error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String type, which Linkage.site has
            // already checked against callSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            // Any failure from the target, including the checked exceptions a declares, leaves
            // without being wrapped.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle, or the LinkageError from looking it up, in the same
        // way that cell 0 caches the call site.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType callSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static final class Linkage {
        final Object value;
        final LinkageError error;
        // cell 0 holds the call site, cell 1 the bootstrap handle
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a cell; a thread that loses the race
         * discards its own result and gets the stored one.
         */
        static Linkage keep(final int i, final Object value, final LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        /**
         * A cell stores either a value or an error; get rethrows the stored error, so a failed
         * link keeps failing in the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object site(final MethodHandle hand, final Object... args) {
            try {
                final Object csite = hand.invokeWithArguments(args);
                if (!(csite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a call site whose target has any other type
                // is rejected before it can be cached.
                if (!((CallSite) csite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return csite;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle hand, final Object... args) {
            try {
                // A bootstrap handle needs at least two parameters, the first being a Lookup,
                // before it is invoked.
                if (hand.type().parameterCount() < 2
                        || hand.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity for the class in args[2] checks that it has
                // that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(hand.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        // maps a reflective failure to the matching linkage error
        static LinkageError failure(final ReflectiveOperationException failure) {
            // A LinkageError already held as the cause is returned as it is rather than wrapped
            // again.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            } else {
                // IncompatibleClassChangeError is the default, replaced by the more specific error
                // when the reflective exception type matches.
                LinkageError err = new IncompatibleClassChangeError(failure.getMessage());
                if (failure instanceof IllegalAccessException)
                    err = new IllegalAccessError(failure.getMessage());
                if (failure instanceof NoSuchMethodException)
                    err = new NoSuchMethodError(failure.getMessage());
                if (failure instanceof NoSuchFieldException)
                    err = new NoSuchFieldError(failure.getMessage());
                err.initCause(((failure.getCause() == null) ? failure : failure.getCause()));
                return err;
            }
        }

        static <T extends Throwable> RuntimeException pass(final Throwable err)
                throws T {
            throw (T) err;
        }
    }
    static {
        // Integer.MIN_VALUE has only its top bit set, so reversing it gives 1: each array has one
        // slot.
        cacheCount = Integer.reverse(-2147483648);
        encodedCount = Integer.reverse(-2147483648);
        EncryptedStrings.decodedCache = new String[cacheCount];
        EncryptedStrings.siteKey = Long.reverse(-2161727821137838080L);
        EncryptedStrings.encodedStrings = new String[encodedCount];
        // Runs last, after both arrays are created, because initStrings writes into
        // encodedStrings.
        initStrings();
    }
}
