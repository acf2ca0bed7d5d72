/*
 * Checks passwords against stored values made of delimited parts and builds hashes through the
 * HashedStringCodec superclass. Every text it needs, such as separators, the expected algorithm
 * marker and an error message prefix, comes from one of the siteText methods. Each of those links
 * a call site once through a bootstrap method found by findBootstrap, then calls its target with
 * an int and a long taken from static fields. Linked sites, the bootstrap handle and any linkage
 * error are kept in the shared CallSiteLinker.cells array, so each slot is resolved at most once.
 * The static initializer sets those fields and fills the text arrays before any instance method
 * can run.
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
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class PasswordVerifier extends HashedStringCodec {

    /**
     * Read only by the constructor, as the int argument of siteText1.
     */
    private static int initialSeed = 0 >>> 158 | 0 << ~158 + 1;
    /**
     * Most long fields are used in XOR pairs, such as seedHigh ^ seedLow, to form the long
     * argument of a siteText call, so changing one half of a pair changes that call's result.
     */
    private static long seedHigh;
    private static long seedLow;
    private static int prefixSiteSeed;
    private static long mixLow;
    private static long mixHigh;
    private static int separatorSeedA;
    private static long separatorSeedB;
    private static int splitSeedA;
    private static long keyLow;
    private static long keyHigh;
    private static int splitIndex;
    private static int splitMask;
    private static int splitMaskB;
    private static long splitSeedB;
    private static int expectedPartsA;
    private static int expectedPartsB;
    /**
     * checkPassword returns mismatchResult != 0 for a wrong part count and failResult != 0 for a
     * wrong algorithm marker, so these ints act as booleans.
     */
    private static int mismatchResult;
    private static int algorithmIndex;
    private static int algorithmSeedA;
    private static long algorithmSeedB;
    private static long algorithmSeedC;
    private static int failResult;
    private static int hashIndex;
    private static int saltIndex;
    private static int errorSeedA;
    private static long errorSeedB;
    private static long errorSeedC;
    private static long decryptKey;
    /**
     * Lazily filled cache for a(): a null slot means the entry at the same index of cipherTexts
     * has not been decrypted yet.
     */
    private static String[] plainTexts;
    private static int cacheSize;
    private static String[] cipherTexts;
    private static int textSize;

    static {
        // Every value here is a bit reversal or a rotation of a literal; the form x >>> n | x <<
        // -n rotates right by n modulo 32 for an int, so a count of 158 acts as 30.
        seedHigh = Long.reverse(1804696021957939790L);
        seedLow = Long.reverse(4755801206503243776L);

        prefixSiteSeed = 1024 >>> 74 | 1024 << -74;
        mixLow = Long.reverse(1804696021957939790L);
        mixHigh = Long.reverse(4755801206503243776L);

        separatorSeedA = Integer.reverse(1073741824);
        separatorSeedB = Long.reverse(6560497228461183566L);
        splitSeedA = (786432 >>> 242 | 786432 << -242) & ~0;

        keyLow = Long.reverse(1804696021957939790L);
        keyHigh = Long.reverse(4755801206503243776L);

        splitIndex = (0 >>> 199 | 0 << -199) & ~0;
        splitMask = Integer.reverse(536870912);
        splitMaskB = (-1 >>> 1 | -1 << ~1 + 1) & ~0;
        splitSeedB = Long.reverse(6560497228461183566L);

        expectedPartsA = Integer.reverse(-1073741824);
        expectedPartsB = 4194304 >>> 52 | 4194304 << ~52 + 1;

        mismatchResult = Integer.reverse(0);
        algorithmIndex = Integer.reverse(Integer.MIN_VALUE);
        algorithmSeedA = Integer.reverse(-1610612736);
        algorithmSeedB = Long.reverse(1804696021957939790L);
        algorithmSeedC = Long.reverse(4755801206503243776L);

        failResult = (0 >>> 135 | 0 << ~135 + 1) & ~0;
        hashIndex = 67108864 >>> 153 | 67108864 << -153;
        saltIndex = -2147483647 >>> 127 | -2147483647 << -127;

        errorSeedA = Integer.reverse(1610612736);
        errorSeedB = Long.reverse(1804696021957939790L);
        errorSeedC = Long.reverse(4755801206503243776L);

        cacheSize = (3670016 >>> 147 | 3670016 << ~147 + 1) & ~0;
        textSize = Integer.reverse(-536870912);
        // Both arrays must exist before initStrings runs, because it writes cipherTexts slots 0
        // through 6 and a() reads both arrays with one index; textSize must therefore be at least
        // 7.
        plainTexts = new String[cacheSize];

        cipherTexts = new String[textSize];
        initStrings();
    }

    @Override
    public String hashValue(String value) {
        // Puts a text from siteText0 in front of the superclass hash, so results differ from
        // hashPlain only by that prefix.
        String shuffledPrefix = siteText0(prefixSiteSeed, mixLow ^ mixHigh);
        return shuffledPrefix + super.hashValue(value);
    }

    private static void initStrings() {
        try {
            decryptKey = 8235036591530823832L;
            // The long is XORed with a fixed mask and split into the eight bytes of a DES key
            // below.
            long longKey = decryptKey ^ 0x81b733e857d7acf5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Bytes are taken from most to least significant, so a long of 0x0102030405060708
            // gives the key bytes 01, 02, through 08.
            keyBytes[0] = (byte) (int) (longKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (longKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1 the loop runs once, with pass 0, so the case 0 assignments are the
            // ones that set all seven slots.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.A("", (byte) 112, 65);
                        cipherTexts[1] = StringDecoder7.E("", (byte) 112, 69);
                        cipherTexts[2] = StringDecoder7.F("", (byte) 112, 70);
                        cipherTexts[3] = StringDecoder7.E("", (byte) 112, 69);
                        cipherTexts[4] = StringDecoder7.D("", (byte) 112, 68);
                        cipherTexts[5] = StringDecoder7.D("", (byte) 112, 68);
                        cipherTexts[6] = StringDecoder7.D("", (byte) 112, 68);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.D("", (byte) 112, 68);
                        cipherTexts[1] = StringDecoder7.B("", (byte) 112, 66);
                        cipherTexts[2] = StringDecoder7.E("", (byte) 112, 69);
                        cipherTexts[3] = StringDecoder7.C("", (byte) 112, 67);
                        cipherTexts[4] = StringDecoder7.A("", (byte) 112, 65);
                        cipherTexts[5] = StringDecoder7.E("", (byte) 112, 69);
                        cipherTexts[6] = StringDecoder7.B("", (byte) 112, 66);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.C("", (byte) 112, 67);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.C("", (byte) 112, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer unchanged, so class
            // initialization fails with it.
            throw rethrow(thrown);
        }
    }

    public PasswordVerifier() {
        // The superclass receives a text built from initialSeed and the XOR of the two seed longs;
        // the static block has already run, so those fields are set.
        super(siteText1(initialSeed, seedHigh ^ seedLow));
    }

    public String hashPlain(String value) {
        // Returns the superclass hash without the prefix that hashValue adds.
        return super.hashValue(value);
    }

    @Override
    public boolean checkPassword(String passwordInput, String storedValue) {
        // If the stored value holds a separator text, only the piece at splitIndex of a split is
        // kept and checked; a null storedValue throws NullPointerException here.
        if (storedValue.contains(siteText2(separatorSeedA, separatorSeedB))) {
            storedValue = storedValue.split(siteText3(splitSeedA, keyLow ^ keyHigh))[splitIndex];
        }

        // String.split treats its argument as a regular expression and drops trailing empty
        // pieces, so a stored value ending in the separator yields fewer segments.
        String[] segments = storedValue.split(siteText4(splitMask & splitMaskB, splitSeedB));
        int partCount = segments.length;

        // Only counts 3 and 4 have a branch in the switch below; any other count that passes this
        // check reaches the exception in the default case.
        if (partCount != expectedPartsA && partCount != expectedPartsB) {
            return mismatchResult != 0;
        }

        String algorithmMarker = segments[algorithmIndex];
        // The marker is compared case-insensitively, so upper- and lower-case forms of the
        // expected marker are both accepted.
        if (!algorithmMarker.equalsIgnoreCase(siteText5(algorithmSeedA, algorithmSeedB ^ algorithmSeedC))) {
            return failResult != 0;
        }

        String expectedHash = segments[hashIndex];
        // The superclass hash is used directly, so the prefix added by this class's hashValue
        // plays no part in the comparison.
        String computedHash = super.hashValue(passwordInput);

        switch (partCount) {
            case 3:
                return hashesMatch(expectedHash, computedHash);
            case 4:
                String storedSalt = segments[saltIndex];
                // With four segments the password is hashed twice: if the salt segment is S, the
                // final value is super.hashValue(super.hashValue(password) + S), compared with the
                // hash segment.
                String combined = computedHash + storedSalt;
                String finalHash = super.hashValue(combined);
                return hashesMatch(expectedHash, finalHash);
            default:
                // The message is a text from siteText6 followed by the part count.
                throw new IllegalArgumentException(siteText6(errorSeedA, errorSeedB ^ errorSeedC) + partCount);
        }
    }

    private static boolean hashesMatch(String expected, String actual) {
        // MessageDigest.isEqual compares the UTF-8 bytes in time that does not depend on where
        // they first differ, and gives false when the lengths differ.
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                actual.getBytes(StandardCharsets.UTF_8));
    }

    // Decrypts the text at the given index once and caches it; looked up by name from the bootstrap.
    private static String a(int index, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The offset argument of each call selects the key, XORed with two fixed constants.
        long derivedKey = offset ^ 0x42L ^ 0x81b733e857d7acf5L;
        // A text is decrypted only on the first request for its index; later calls return the
        // cached string.
        if (plainTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 102, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Malformed Base64 throws IllegalArgumentException, and a wrong key usually surfaces
            // as BadPaddingException from doFinal; neither fills the cache slot, so the next call
            // tries again.
            byte[] decoded = Base64.getDecoder().decode(cipherTexts[index]);
            byte[] decrypted = cipher.doFinal(decoded);
            plainTexts[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return plainTexts[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor, then asType adapts it to
            // the type the call site asks for, so the site's target has exactly that type.
            MethodHandle handle = lookup.findStatic(
                    PasswordVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 112, 68), PasswordVerifier.class.getClassLoader())
            ).asType(type);
            // MutableCallSite lets the target be replaced later without relinking callers.
            return new MutableCallSite(handle);
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in its
            // message.
            throw new RuntimeException(StringDecoder7.D("", (byte) 112, 68) + name + StringDecoder7.B("", (byte) 112, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure makes this cast a no-op, so a checked exception is thrown as-is without
        // being declared; the RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    private static String siteText0(int p0, long p1) {
        // Slot 0 holds this method's linked call site, or the LinkageError from a failed attempt,
        // so linking is never retried.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // The bootstrap is called with a lookup, a name and the (int, long) -> String
                // type; site checks that the result's target has that type.
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(findBootstrap(), MethodHandles.lookup(), "", textCallType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(0, null, err);
            }
        }
        // invokeExact needs the exact (int, long) -> String signature, which the cast to String
        // and the primitive arguments provide; failures pass through unwrapped.
        try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(p0, p1); }
        catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    private static MethodHandle findBootstrap() {
        // Slot 1 caches the bootstrap handle shared by all siteText methods, so the reflective
        // lookup happens only once.
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PasswordVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                // Reflective failures are turned into matching LinkageErrors so they can be stored
                // and rethrown by CallSiteLinker.get.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(err));
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(1, null, err);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap signature is (Lookup, String, MethodType) -> Object, matching the
        // bootstrap method declared above.
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType textCallType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String siteText1(int p0, long p1) {
        // Same linking and calling as siteText0, using slot 2.
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(findBootstrap(), MethodHandles.lookup(), "", textCallType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(2, null, err);
            }
        }
        try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(p0, p1); }
        catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    private static String siteText2(int p0, long p1) {
        // Same as siteText0, using slot 3.
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(findBootstrap(), MethodHandles.lookup(), "", textCallType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(3, null, err);
            }
        }
        try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(p0, p1); }
        catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    private static String siteText3(int p0, long p1) {
        // Same as siteText0, using slot 4.
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(findBootstrap(), MethodHandles.lookup(), "", textCallType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(4, null, err);
            }
        }
        try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(p0, p1); }
        catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    private static String siteText4(int p0, long p1) {
        // Same as siteText0, using slot 5.
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(findBootstrap(), MethodHandles.lookup(), "", textCallType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(5, null, err);
            }
        }
        try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(p0, p1); }
        catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    private static String siteText5(int p0, long p1) {
        // Same as siteText0, using slot 6.
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(findBootstrap(), MethodHandles.lookup(), "", textCallType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(6, null, err);
            }
        }
        try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(p0, p1); }
        catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    private static String siteText6(int p0, long p1) {
        // Same as siteText0, using slot 7.
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(findBootstrap(), MethodHandles.lookup(), "", textCallType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(7, null, err);
            }
        }
        try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(p0, p1); }
        catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    private static final class CallSiteLinker {
        /**
         * Eight slots: 0 and 2 to 7 for the siteText methods and 1 for the bootstrap handle; each
         * slot is written once and then only read.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int idx, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry, and the slot is read back, so threads
            // racing to link the same slot all use one result.
            cells.compareAndSet(idx, null, new CallSiteLinker(value, error));
            return cells.get(idx);
        }

        Object get() {
            // A stored failure is rethrown on every call, so callers see the same error each time.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The arguments are passed in order, so args[2] is the requested MethodType.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // The linked target must match the requested type exactly, because callers use
                // invokeExact.
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A valid bootstrap takes at least two parameters, the first of them a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity for the class in args[2] checks and converts
                // it to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as it is; otherwise the exception
            // type picks the error subclass, with IncompatibleClassChangeError as the default.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            err.initCause(e.getCause() == null ? (Throwable) e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same erasure-based throw as rethrow, used by the siteText methods to pass call
            // failures through unchanged.
            throw (T) t;
        }
    }
}
