/*
 * Holds a mutable cache configuration (name, label, time unit, duration) with chainable setters,
 * plus one shared default built in the static initializer. That initializer fills a table of
 * Base64 ciphertexts, then gets the default name and label by calling a(index, key) through lazily
 * linked MutableCallSites. cacheNameSite and labelSite obtain the bootstrap c through
 * bootstrapHandle, and c binds each site to a, which decrypts the entry with a DES key derived
 * from the long argument and caches the result. CallSiteLinker keeps each site, handle or linkage
 * failure in a three-cell array so linking happens once. copyDefault hands out clones of the
 * default.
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
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Cloneable lets copyDefault use Object.clone, which copies the four instance fields shallowly, so
 * copies share the same String and TimeUnit references.
 */
public class CacheSettings implements Cloneable {

    private static int keyMask;
    /**
     * Int shift distances are masked to five bits, so this rotates 32768 right by 14 (giving 2)
     * while the left shift by 18 pushes the only set bit out; & ~0 changes nothing, leaving 2
     * cache slots.
     */
    private static int decryptedCount = (32768 >>> 206 | 32768 << ~206 + 1) & ~0;
    private static String[] decryptedStrings;
    private static long streamKey;
    private static int defaultDuration;
    /**
     * Same rotation pattern: 8192 >>> 12 is 2 and 8192 << 20 overflows to 0, so two ciphertext
     * slots exist, matching indices 0 and 1 written by loadEncryptedStrings.
     */
    private static int encryptedCount = (8192 >>> 204 | 8192 << ~204 + 1) & ~0;
    private static int allMask;
    private static int zeroMask = Integer.reverse(0);
    private static String[] encryptedStrings;
    private static long cipherKey;
    private static long mixKey;
    static CacheSettings defaultSettings;

    String cacheName;
    String label;
    TimeUnit timeUnit;
    int duration;

    static {
        allMask = Integer.reverse(-1);
        // mixKey and streamKey are reversed from the same literal, so both sites pass a the same
        // key.
        mixKey = Long.reverse(6749851981174904187L);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1, the label's index.
        keyMask = Integer.reverse(Integer.MIN_VALUE);
        streamKey = Long.reverse(6749851981174904187L);
        // The shift 36 masks to 4 and ~36 + 1 masks to 28, so 48 >>> 4 gives 3 and 48 << 28 drops
        // both set bits, leaving 3.
        defaultDuration = 48 >>> 36 | 48 << ~36 + 1;
        // Both arrays must exist before loadEncryptedStrings writes into one and a reads and fills
        // the other.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Has to run before the default is built, because a decrypts from encryptedStrings.
        loadEncryptedStrings();
        // zeroMask & allMask is 0 & -1 = 0, so the name comes from entry 0 and the label from
        // entry 1, with a duration of 3 milliseconds.
        defaultSettings = new CacheSettings(cacheNameSite(zeroMask & allMask, mixKey),
                labelSite(keyMask, streamKey), TimeUnit.MILLISECONDS, defaultDuration);
    }

    /**
     * Setters return this so calls chain, e.g.
     * copyDefault().setDuration(5).setTimeUnit(TimeUnit.SECONDS) changes only the copy.
     */
    public CacheSettings setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public CacheSettings setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
        return this;
    }

    public CacheSettings(String cacheName, String label, TimeUnit timeUnit, int duration) {
        this.cacheName = cacheName;
        this.label = label;
        this.timeUnit = timeUnit;
        this.duration = duration;
    }

    // Bootstrap that links a call site to the string decryptor "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The static method found here is adapted with asType to the call site's (int, long)String
        // type; name is used only in the failure message, which also appends the requested type.
        try {
            return new MutableCallSite(lookup.findStatic(CacheSettings.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u010f\u0131\u0133\u0113\u0137\u0156\u014e\u0164\u0150\u011f\u015d\u0153\u0161\u015b\u0124\u0149\u016b\u016a\u0162\u0168\u0162\u0137",
                            (byte) 52, 65), CacheSettings.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u014a\u0157\u0156\u0119\u0159\u0155\u0150\u0159\u0164\u0153\u0120\u015e\u0162\u015b\u015e\u0164\u0126\u04ba\u04be\u049d\u04b6\u04be\u04a3\u04c4\u04c5\u013a",
                    (byte) 52, 65) + name + StringDecoder7.E("\u052a", (byte) 52, 69) + type.toString(), e);
        }
    }

    public CacheSettings setLabel(String label) {
        this.label = label;
        return this;
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
    InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is mixed with two constants before it becomes key material, so the
        // same input always yields the same DES key.
        l = l ^ 5L ^ 0x34b1d570452136d1L;
        // A null slot means not yet decrypted; later calls for that index skip the cipher and
        // return the stored text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (20 + 49),
                        (byte) (71 + 12), (byte) (22 + 25), 67, (byte) (29 + 37), (byte) (22 + 45), (byte) (19 + 28),
                        (byte) (51 + 29), 75, (byte) (28 + 39), (byte) (32 + 51), (byte) (43 + 10), (byte) (39 + 41),
                        (byte) (49 + 48), (byte) (73 + 27), (byte) (57 + 43), (byte) (30 + 75), (byte) (42 + 68),
                        (byte) (55 + 48)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (44 + 39)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory surfaces as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.A("\u00fc\u0109\u0108\u00cb\u010b\u0107\u0102\u010b\u0116\u0105\u00d2\u0110\u0114\u010d\u0110\u0116\u00d8\u046c\u0470\u044f\u0468\u0470\u0455\u0476\u0477",
                        (byte) 13, 65));
            }

            // Bytes are taken most significant first: for l = 0x0102030405060708, shifting left by
            // i*8 and then right by 56 isolates byte i, giving 01 through 08.
            byte[] array = new byte[8];
            array[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) ((l << i * 8) >>> 56);
            }

            // DESKeySpec reads the first eight bytes of the array as the key.
            KeySpec spec = new DESKeySpec(array);
            SecretKey key = factory.generateSecret(spec);

            // The IV is eight zero bytes, the same as in loadEncryptedStrings.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // Base64-decoded first, then decrypted, then read as UTF-8; the plaintext is what gets
            // cached.
            String string = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            decryptedStrings[index] = string;
        }
        return decryptedStrings[index];
    }

    private static void loadEncryptedStrings() {
        try {
            cipherKey = -2402206292516915777L;
            // Same XOR constant that a applies, laid out into key bytes the same way.
            long l = cipherKey ^ 0x34b1d570452136d1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (8 + 61),
                    (byte) (9 + 74), (byte) (5 + 42), (byte) (34 + 33), (byte) (9 + 57), (byte) (18 + 49),
                    (byte) (6 + 41), (byte) (41 + 39), (byte) (71 + 4), 67, (byte) (80 + 3), (byte) (32 + 21),
                    (byte) (43 + 37), 97, (byte) (47 + 53), (byte) (86 + 14), (byte) (85 + 20), (byte) (66 + 44),
                    (byte) (73 + 30)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (27 + 41), 69,
                    (byte) (63 + 20)}, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) ((l << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0: {
                        // Slot 0 fills entries 0 and 1, the two indices the static initializer
                        // later asks a to decrypt.
                        encryptedStrings[0] = StringDecoder7.B("\u0115\u010e\u012c\u0100\u00fe\u013b\u0146\u011b\u0141\u0121\u013a\u013f\u0126\u012e\u0109\u012d\u0110\u012e\u0113\u0122\u0154\u012c\u0140\u0148\u0143\u0150\u0125\u012f\u011d\u0151\u0141\u014c\u012a\u015b\u0154\u013e\u013b\u0125\u0144\u0163\u0169\u0162\u0141\u013a\u016a\u0126\u0170\u0152\u012c\u0151\u0145\u0176\u0175\u012e\u0174\u0177\u0145\u0165\u0178\u0156\u0147\u0179\u0140\u016b\u014b\u0172\u014f\u0165\u0174\u0140\u0172\u0178\u0157\u0182\u016c\u0151",
                                (byte) 37, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u0553\u0547\u0550\u0537\u0557\u051d\u0553\u054e\u0553\u0520\u0524\u055f\u0530\u0530\u0566\u053b\u0562\u0521\u0522\u0560\u0545\u0537\u0534\u0535",
                                (byte) 37, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("\u0115\u010e\u012c\u0100\u00fe\u013b\u0146\u011b\u0141\u0121\u013a\u013f\u0126\u012e\u0109\u012d\u0110\u012e\u0113\u0122\u0154\u012c\u0140\u0148\u0143\u0150\u0125\u012f\u011d\u0151\u0141\u014c\u012a\u015b\u0154\u013e\u013b\u0125\u0144\u0163\u0169\u0162\u0141\u013a\u016a\u0126\u0170\u0152\u012c\u0151\u0145\u0176\u0175\u012e\u0174\u0177\u0145\u0165\u0178\u0156\u0147\u0179\u0140\u016b\u017a\u0180\u0165\u013c\u0181\u0180\u0162\u0164\u0143\u0175\u0160\u0151",
                                (byte) 37, 65);
                        encryptedStrings[1] = StringDecoder7.E("\u0553\u0547\u0550\u0537\u0557\u051d\u0553\u054e\u0553\u0520\u051a\u0543\u053b\u0542\u0530\u0540\u0547\u052a\u055b\u0566\u0541\u052e\u0529\u053d\u0568\u0565\u0548\u0571\u054d\u0551\u0566\u054a",
                                (byte) 37, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("\u046d\u0474\u0476\u0498\u048c\u049c\u0490\u0482\u049e\u0460\u0463\u049e\u045b\u0494\u04a6\u047b\u046d\u0489\u046f\u048d\u04a8\u04b0\u0477\u0478",
                                (byte) 37, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("\u0527\u055a\u0556\u0537\u0518\u0516\u0541\u052f\u052f\u054d\u0540\u055e\u0521\u053b\u0521\u0554\u056a\u052b\u0545\u054b\u054b\u0537\u0534\u0535",
                                (byte) 37, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked and unchecked throwables leave the static initializer
            // unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Callers get a fresh copy, so their setters never alter defaultSettings; the catch is needed
     * only because clone declares the checked exception.
     */
    public static CacheSettings copyDefault() {
        try {
            return (CacheSettings) defaultSettings.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public CacheSettings setCacheName(String cacheName) {
        this.cacheName = cacheName;
        return this;
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown without a throws
     * clause; the return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches the linked site; a LinkageError during linking is stored too, so every later
     * call rethrows that same error through get.
     */
    private static String cacheNameSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, hence the primitive arguments
            // and the String cast; other throwables pass through unwrapped via pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c; reflective failures are converted by failure so every stored
     * error is a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(CacheSettings.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature, (Lookup, String, MethodType)Object, so findStatic can resolve it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type requested from the bootstrap; site rejects a call site whose target does not have
     * exactly this type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as cacheNameSite but in cell 2, so the two sites link independently while
     * sharing the bootstrap handle in cell 1.
     */
    private static String labelSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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
     * Immutable holder of either a linked value or the LinkageError hit while producing it.
     */
    private static final class CallSiteLinker
    {
        final LinkageError error;
        final Object value;
        static final AtomicReferenceArray<CallSiteLinker> cells;
        
        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinker keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet from null means the first stored holder wins; a thread that loses the
            // race gets the winner's holder from get(n).
            CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(o, linkageError));
            return CallSiteLinker.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * args are the lookup, name and requested type passed on to the bootstrap handle.
         */
        static Object site(final MethodHandle target, final Object... args) {
            try {
                final Object invokeWithArguments = target.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a target of any other type is rejected.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                // Errors pass unchanged; any other throwable is wrapped, matching how JVM
                // bootstrap failures surface.
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle target, final Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(target.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Reuses a cause that is already a LinkageError; otherwise maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their Error counterparts, defaulting
         * to IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError ex2 = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                ex2 = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                ex2 = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                ex2 = new NoSuchFieldError(ex.getMessage());
            }
            // Cause is the original cause when present, otherwise the reflective exception itself.
            ex2.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return ex2;
        }
        
        /**
         * Same erased-cast throw as rethrow, used to pass call-site failures through unchanged.
         */
        static <X extends Throwable> RuntimeException pass(final Throwable t) throws X {
            throw (X) t;
        }
        
        static {
            // One cell each for the name site, the bootstrap handle and the label site.
            cells = new AtomicReferenceArray<CallSiteLinker>(3);
        }
    }
}
