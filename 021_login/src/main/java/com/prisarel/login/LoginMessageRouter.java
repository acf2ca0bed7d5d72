/*
 * Reads route definitions from configuration and registers each as a login route, and decrypts the
 * strings it needs at runtime. The static initializer derives slot indices and key seeds, fills
 * the table of encoded strings, and then resolves two names. Each decode helper links a call site
 * once, caching it in its own cell of a shared array, and calls it with an index and a seed; the
 * call reaches the method "a", which decrypts that slot and caches the text. The table has to be
 * filled before any decode helper runs, because "a" reads it.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies its parent with two decoded strings and, for each configured section, builds and
 * registers one route.
 */
public class LoginMessageRouter extends BaseLoginHandler {
    /**
     * Set once in the static initializer from slot 4; no other shown code reads it.
     */
    private static final String ALGORITHM_NAME;
    private static final String KEY_ALGORITHM_NAME;


    private static int encryptedCount;
    private static long limitAb;
    private static long keySeedB;
    /**
     * Holds decrypted text by slot and runs parallel to encryptedStrings, so both arrays must have
     * the same length.
     */
    private static String[] decodedStrings2;
    private static int siteOffsetB;
    private static long keySeedD;
    private static int siteOffsetE;
    private static int siteMaskB;
    private static int siteOffsetD;
    private static long keyMaskB;
    private static int siteMaskA;
    private static long keySeedA;

    /**
     * Holds the Base64 text that "a" decrypts, one entry per slot.
     */
    private static String[] encryptedStrings;
    private static int decodedCount;
    private static int siteOffsetA;
    private static int siteOffsetC;
    private static long keySeedC;
    private static long keyMaskF;
    private static int siteOffsetF;
    private static long keyMaskE;
    private static long desKeySeed;

    static {
        // Each "x >>> n | x << -n" rotates x right by n mod 32; for example, 80 rotated right by 4
        // gives 5. Worked through, the six slot offsets come to 0, 1, 2, 3, 4 and 5, so each
        // decode helper reads its own slot.
        siteOffsetC = Integer.valueOf(0 >>> 214 | 0 << ~214 + 1);
        limitAb = Long.reverse(8668939977853157115L);
        keyMaskB = Long.reverse(7926335344172072960L);
        siteOffsetD = 268435456 >>> 92 | 268435456 << -92;
        keySeedC = Long.reverse(1607295762136219387L);
        siteOffsetE = Integer.valueOf((8 >>> 66 | 8 << ~66 + 1) & ~0);
        keySeedD = Long.reverse(1607295762136219387L);
        siteOffsetF = Integer.valueOf((-1073741824 >>> 94 | -1073741824 << -94) & ~0);
        keyMaskE = Long.reverse(8668939977853157115L);
        keyMaskF = Long.reverse(7926335344172072960L);
        // 12582912 rotated right by 21 (181 mod 32), and 393216 rotated right by 16, both give 6,
        // which matches the six entries filled in pass 0.
        decodedCount = 12582912 >>> 181 | 12582912 << -181;
        encryptedCount = 393216 >>> 16 | 393216 << -16;
        siteOffsetA = Integer.reverse(536870912);
        // Rotating or reversing -1 leaves every bit set, so both masks are -1 and the AND with
        // them keeps the offset unchanged.
        siteMaskA = Integer.valueOf((-1 >>> 73 | -1 << -73) & ~0);
        keySeedA = Long.reverse(1607295762136219387L);
        siteOffsetB = 80 >>> 4 | 80 << -4;
        siteMaskB = Integer.reverse(-1);
        keySeedB = Long.reverse(1607295762136219387L);
        LoginMessageRouter.decodedStrings2 = new String[decodedCount];
        LoginMessageRouter.encryptedStrings = new String[encryptedCount];
        // Must run after the arrays are sized and before the two decodes below, because "a"
        // indexes encryptedStrings and stores into decodedStrings2.
        initEncodedStrings();
        ALGORITHM_NAME = decodeAlgorithmName(LoginMessageRouter.siteOffsetA & LoginMessageRouter.siteMaskA, LoginMessageRouter.keySeedA);
        KEY_ALGORITHM_NAME = decodeKeyAlgorithmName(LoginMessageRouter.siteOffsetB & LoginMessageRouter.siteMaskB, LoginMessageRouter.keySeedB);
    }

    // Bootstrap for the string call sites; binds them to the static method "a" of this class.
    private static Object bootstrapLinkage(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // asType adapts the handle of "a" to the requested (int, long)String type; a
            // MutableCallSite lets the target be replaced later.
            return new MutableCallSite(lookup.findStatic(LoginMessageRouter.class, new String(new byte[] { 97, }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)8, 68), LoginMessageRouter.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            // The message carries the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte)8, 67) + name + StringDecoder7.E("", (byte)8, 69) + type.toString(), ex);
        }
    }

    private static void initEncodedStrings() {
        try {
            LoginMessageRouter.desKeySeed = -2342583278851952098L;
            // The same constant is XORed into the key in "a", where the seed is also XORed with
            // 0x76.
            final long key = LoginMessageRouter.desKeySeed ^ 0x44DC8B36D21849D5L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by i*8 and then unsigned right by 56 extracts byte i in big-endian
                // order; for key 0x0102030405060708 the bytes are 1, 2, …, 8.
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first pass runs; the loop bound is 1.
            final int passCount = 1;
            for (int pass = 0; pass < passCount; ++pass) {
                switch (pass) {
                    case 4: {
                        LoginMessageRouter.encryptedStrings[0] = StringDecoder7.A("", (byte)113, 65);
                        break;
                    }
                    case 2: {
                        LoginMessageRouter.encryptedStrings[0] = StringDecoder7.C("", (byte)113, 67);
                        break;
                    }
                    // Pass 0 fills all six slots, 0 through 5.
                    case 0: {
                        LoginMessageRouter.encryptedStrings[0] = StringDecoder7.E("", (byte)113, 69);
                        LoginMessageRouter.encryptedStrings[1] = StringDecoder7.B("", (byte)113, 66);
                        LoginMessageRouter.encryptedStrings[2] = StringDecoder7.E("", (byte)113, 69);
                        LoginMessageRouter.encryptedStrings[3] = StringDecoder7.D("", (byte)113, 68);
                        LoginMessageRouter.encryptedStrings[4] = StringDecoder7.A("", (byte)113, 65);
                        LoginMessageRouter.encryptedStrings[5] = StringDecoder7.F("", (byte)113, 70);
                        break;
                    }
                    case 1: {
                        LoginMessageRouter.encryptedStrings[0] = StringDecoder7.E("", (byte)113, 69);
                        LoginMessageRouter.encryptedStrings[1] = StringDecoder7.E("", (byte)113, 69);
                        LoginMessageRouter.encryptedStrings[2] = StringDecoder7.C("", (byte)113, 67);
                        LoginMessageRouter.encryptedStrings[3] = StringDecoder7.D("", (byte)113, 68);
                        LoginMessageRouter.encryptedStrings[4] = StringDecoder7.F("", (byte)113, 70);
                        LoginMessageRouter.encryptedStrings[5] = StringDecoder7.B("", (byte)113, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable t) {
            // The generic helper lets a checked Throwable leave this method undeclared; the
            // "throw" in front only tells the compiler that control stops here.
            throw rethrowUnchecked(t);
        }
    }

    public LoginMessageRouter(final Session session) {
        // Both strings are decoded while the constructor runs, from slots 0 and 1, so the static
        // tables are already in place.
        super(session, DefaultValues.DEFAULT, decodeRouteKey(LoginMessageRouter.siteOffsetC, LoginMessageRouter.limitAb ^ LoginMessageRouter.keyMaskB), decodeRouteSecret(LoginMessageRouter.siteOffsetD, LoginMessageRouter.keySeedC));
    }

    @Override
    protected void dispatch(final ConfigSource configSource, final String name, final String section) {
        // A section is registered only when its type key is present; a missing key (null) skips
        // the section quietly.
        final String type = configSource.getString(section + decodeSuffixA(LoginMessageRouter.siteOffsetE, LoginMessageRouter.keySeedD));
        if (type != null) {
            final String value = configSource.getString(section + decodeSuffixB(LoginMessageRouter.siteOffsetF, LoginMessageRouter.keyMaskE ^ LoginMessageRouter.keyMaskF));
            // Upper-casing with Locale.ENGLISH keeps letters such as "i" from changing under other
            // default locales. RouteType.valueOf throws IllegalArgumentException for a name it
            // does not have, so a misspelled type stops the dispatch.
            this.register(name, RouteType.valueOf(type.toUpperCase(Locale.ENGLISH)).create(value), null, null);
        }
    }

    // Looked up by the name "a" in bootstrapLinkage, so the name must stay.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is combined with two fixed constants, so each caller's seed yields the DES key
        // for its own slot.
        final long key = seed ^ 0x76L ^ 0x44DC8B36D21849D5L;
        // The check is not synchronized: two threads can both decrypt the same slot, and each then
        // stores equal text, so the cache stays consistent.
        if (LoginMessageRouter.decodedStrings2[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // Cipher and key-factory lookup failures are replaced by a RuntimeException with a
                // fixed message, and the original exception is not attached.
                throw new RuntimeException(StringDecoder7.E("", (byte)69, 69));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, decrypted and read as UTF-8; a Base64 or padding
            // error passes up to the call site.
            LoginMessageRouter.decodedStrings2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginMessageRouter.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginMessageRouter.decodedStrings2[index];
    }
    
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        // Since T is inferred at the call site, the cast is unchecked and t is rethrown unchanged,
        // with no wrapping.
        throw (T)t;
    }

    private static String decodeAlgorithmName(final int index, final long seed) {
        // Cell 0 caches this helper's call site; cells 0 and 2–6 serve the six decode helpers and
        // cell 1 serves the bootstrap handle.
        LoginMessageRouter.CallSiteCache linked = LoginMessageRouter.CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError from bootstrapping is cached as well, so every later call
                // rethrows that same error and linking is not retried.
                linked = LoginMessageRouter.CallSiteCache.keep(0, LoginMessageRouter.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = LoginMessageRouter.CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call site's type to match (int, long)String exactly;
            // CallSiteCache.site already checked that the target has the type from callSiteType.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            // Any Throwable, checked ones included, passes through unchanged.
            throw LoginMessageRouter.CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LoginMessageRouter.CallSiteCache linked = LoginMessageRouter.CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // Cell 1 is filled once and shared by every decode helper that still has to link.
                linked = LoginMessageRouter.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginMessageRouter.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflective failures are turned into the matching LinkageError subtype, so the
                // caller's catch clauses only have to deal with linkage errors.
                linked = LoginMessageRouter.CallSiteCache.keep(1, null, LoginMessageRouter.CallSiteCache.failure(ex));
            }
            catch (LinkageError linkageError) {
                linked = LoginMessageRouter.CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list of bootstrapLinkage: lookup, name and requested type.
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        // Matches the parameters of "a": a slot index and a seed.
        final Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeKeyAlgorithmName(final int index, final long seed) {
        LoginMessageRouter.CallSiteCache linked = LoginMessageRouter.CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = LoginMessageRouter.CallSiteCache.keep(2, LoginMessageRouter.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = LoginMessageRouter.CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw LoginMessageRouter.CallSiteCache.pass(t);
        }
    }

    private static String decodeRouteKey(final int index, final long seed) {
        LoginMessageRouter.CallSiteCache linked = LoginMessageRouter.CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = LoginMessageRouter.CallSiteCache.keep(3, LoginMessageRouter.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = LoginMessageRouter.CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw LoginMessageRouter.CallSiteCache.pass(t);
        }
    }

    private static String decodeRouteSecret(final int index, final long seed) {
        LoginMessageRouter.CallSiteCache linked = LoginMessageRouter.CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = LoginMessageRouter.CallSiteCache.keep(4, LoginMessageRouter.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = LoginMessageRouter.CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw LoginMessageRouter.CallSiteCache.pass(t);
        }
    }

    private static String decodeSuffixA(final int index, final long seed) {
        LoginMessageRouter.CallSiteCache linked = LoginMessageRouter.CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = LoginMessageRouter.CallSiteCache.keep(5, LoginMessageRouter.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = LoginMessageRouter.CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw LoginMessageRouter.CallSiteCache.pass(t);
        }
    }

    private static String decodeSuffixB(final int index, final long seed) {
        LoginMessageRouter.CallSiteCache linked = LoginMessageRouter.CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = LoginMessageRouter.CallSiteCache.keep(6, LoginMessageRouter.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = LoginMessageRouter.CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw LoginMessageRouter.CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache
    {
        /**
         * Seven cells, one for each caching helper; a cell stays null until its first link
         * attempt.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int cell, final Object value, final LinkageError linkageError) {
            // compareAndSet keeps the first stored result; a thread that loses the race reads the
            // winner's cell, so each caller ends up with the same object.
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, linkageError));
            return CallSiteCache.cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every get, so a failed link fails the same way each
            // time.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... arguments) {
            try {
                final Object made = methodHandle.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, since callers pass lookup, name and
                // type in that order.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... arguments) {
            try {
                // A bootstrap handle must take at least two parameters, the first being a Lookup;
                // otherwise it is rejected before being invoked.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] casts the bootstrap result to
                // that class, so a result of the wrong type fails here.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            // If the reflective exception already wraps a LinkageError, that error is returned as
            // it is.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below refine it for the
            // three specific exception kinds, and at most one of them can match.
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the underlying cause when there is one, and otherwise the reflective
            // exception itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // Like rethrowUnchecked, this rethrows t unchanged without declaring it, and the
            // return type lets callers write "throw pass(t)".
            throw (T)t;
        }
    }
}
