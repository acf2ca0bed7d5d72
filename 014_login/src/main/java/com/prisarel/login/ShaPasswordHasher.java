/*
 * Builds and checks salted password hash strings with the digest method inherited from DigestUtil;
 * every literal it needs (separators, tag, pepper and digest arguments) comes from an encrypted
 * string table rather than source text. saltedHash produces prefix + digest(and1, digest(and2,
 * password) + salt) + separator + salt. verifyPassword splits a stored string, checks its part
 * count and tag, and recomputes the digest for one of several layouts. Each literal is fetched
 * through a siteTextN helper that lazily links a CallSite whose target is a(int, long), which
 * DES-decrypts one Base64 entry of encodedStrings and memoizes it in cache; the static initializer
 * must allocate both arrays and fill encodedStrings before any of this runs.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static, so the class holds no instance state; its shared mutable state is the
 * cache array, the encodedStrings table and the CallSiteCache cells.
 */
public final class ShaPasswordHasher extends DigestUtil {
    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // A failure in method lookup or descriptor parsing is rethrown as a RuntimeException
        // carrying the site name and requested type; CallSiteCache.link sees a non-Error and wraps
        // it in BootstrapMethodError.
        try {
            // asType adapts the found handle to exactly the requested type, which is what
            // CallSiteCache.link compares against arguments[2]; a handle whose type is not
            // identical would fail that check with WrongMethodTypeException.
            return new MutableCallSite(lookup.findStatic(ShaPasswordHasher.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 108, 67),
                    ShaPasswordHasher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 108, 69) + name + StringDecoder7.C("", (byte) 108, 67) + type.toString(), e);
        }
    }

    public static boolean verifyPassword(String password, String hash) {
        // String.split treats the decrypted separator as a regular expression and drops trailing
        // empty parts, both of which affect the part count checked next.
        final String[] argv = hash.split(siteText1(siteIdx1, siteKey1a ^ siteKey1b));
        final int length = argv.length;
        // Only the two accepted part counts continue. lengthMismatch is Integer.reverse(0), which
        // is 0, so lengthMismatch != 0 is false and a malformed string fails verification instead
        // of throwing.
        if (length != minParts && length != maxParts)
            return lengthMismatch != 0;
        final String tag = argv[tagIndex];
        // The tag comparison ignores case; hashMismatch is likewise 0, so a wrong tag returns
        // false.
        if (!tag.equalsIgnoreCase(siteText2(siteIdx2, siteKey2a ^ siteKey2b)))
            return hashMismatch != 0;
        final String pepper = siteText3(siteIdx3, siteKey3a ^ siteKey3b);
        // mid is the first-round digest of the password, with the pepper string as the first
        // argument; every branch below compares against a value built from it.
        final String mid = digest(pepper, password);
        final String expectedHash = argv[expectedIndex];
        // The case labels are the literals 3 and 4, while the earlier check uses minParts and
        // maxParts; an accepted length that matches neither label reaches default and throws
        // instead of returning false.
        switch (length) {
            case 3: {
                // The whole stored string is split again with a second separator, independent of
                // argv, to tell the salted three-part layout apart from the prefixed one.
                final String[] subArgv = hash.split(siteText4(siteIdx4, siteKey4));
                if (subArgv.length == partCount3) {
                    final String salt = subArgv[saltIndex3];
                    final String and = siteText5(siteIdx5, siteKey5);
                    // Rebuilds the second round in the same shape as saltedHash: the digest of mid
                    // followed by the salt, then a separator and the salt itself, compared with
                    // the expected part as a whole.
                    String endPattern = digest(and, mid + salt) + siteText6(siteIdx6, siteKey6) + salt;
                    return expectedHash.equals(endPattern);
                } else if (subArgv.length > 0) {
                    // siteIdx7b rotates a value whose bits are all one, so it stays -1 and the &
                    // leaves siteIdx7a unchanged as the table index; siteIdx9b, siteIdx11b,
                    // siteIdx14b and siteIdx15b are also -1.
                    final String prefix = siteText7(siteIdx7a & siteIdx7b, siteKey7);
                    final String ata = siteText8(siteIdx8, siteKey8a ^ siteKey8b);
                    // This layout concatenates a prefix, the tag, a second literal and the bare
                    // first-round digest, with no salt; only the part at altIndex is compared.
                    final String prefixPattern = prefix + tag + ata + mid;
                    return subArgv[altIndex].equals(prefixPattern);
                } else
                    return expectedHash.equals(mid);
            }
            case 4: {
                // The four-part layout keeps the salt as its own part, so no second split is
                // needed.
                final String salt = argv[saltIndex4];
                final String and = siteText9(siteIdx9a & siteIdx9b, siteKey9);
                // Same two-round construction as the salted three-part branch, but the expected
                // part holds only the digest, without a separator or salt.
                final String secondHash = digest(and, mid + salt);
                return expectedHash.equals(secondHash);
            }
            default: {
                // The message is a decrypted literal followed by the offending part count.
                throw new IllegalArgumentException(siteText10(siteIdx10, siteKey10a ^ siteKey10b) + length);
            }
        }
    }

    public static String decryptString(String s) {
        // s goes to the inherited digest as the second argument, with a decrypted literal as the
        // first, and that result is returned.
        return digest(siteText11(siteIdx11a & siteIdx11b, siteKey11), s);
    }

    // Decrypts the encoded string at the given index once and caches it.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Unmasks the caller's key with a fixed XOR constant; callers often pass keys that are
        // already XORs of two fields, so the effective DES key derives from the XOR of all three
        // values.
        key ^= 0x31L ^ 0xf14a69012a7533e0L;
        // Results are memoized per index, so the DES work runs once per entry when calls do not
        // overlap. cache must be allocated and encodedStrings[id] filled before the first call, or
        // this line or the decode below fails.
        if (cache[id] == null) {
            Cipher c;
            SecretKeyFactory kf;
            try {
                c = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                kf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A lookup failure of either engine is replaced by a RuntimeException with a
                // decrypted message, and the original exception is not attached.
                throw new RuntimeException(StringDecoder7.C("", (byte) 55, 67));
            }
            byte[] k = new byte[8];
            // Spreads the 64-bit key into eight bytes, high byte first: each k[i] shifts byte i to
            // the top and then down to the low eight bits, so a key of 0x0102030405060708 gives
            // the bytes 1 through 8.
            k[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(k);
            SecretKey key2 = kf.generateSecret(desKeySpec);
            // The IV is eight zero bytes, so an entry's plaintext depends only on its Base64 text
            // and the derived key.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            c.init(Cipher.DECRYPT_MODE, key2, iv);
            // Base64 decoding, decryption and UTF-8 decoding happen in that order; a padding or
            // block-size mismatch surfaces as the checked exceptions this method declares.
            cache[id] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return cache[id];
    }

    public static String hashPassword(String password) {
        // A fresh salt is requested on every call, and saltedHash appends it to the result so that
        // verification can recover it.
        final String salt = RandomStrings.randomString(CommandArgs.singleArgCompletions, hashIndex);
        return saltedHash(password, salt);
    }

    public static String saltedHash(String password, String salt) {
        // The output is prefix + hash + separator + salt; with prefix P, separator S and salt xyz
        // it reads P, then the hash, then Sxyz, keeping the salt in plain form at the end so a
        // verifier can split it off.
        final String prefix = siteText12(siteIdx12, siteKey12a ^ siteKey12b);
        final String and1 = siteText13(siteIdx13, siteKey13);
        final String and2 = siteText14(siteIdx14a & siteIdx14b, siteKey14);
        // Two rounds: the password is digested with one literal, then that result plus the salt is
        // digested with another, so the salt enters only the second round.
        final String preHash = digest(and2, password);
        final String hash = digest(and1, preHash + salt);
        final String separator = siteText15(siteIdx15a & siteIdx15b, siteKey15);
        return prefix + hash + separator + salt;
    }

    /**
     * The cast to the type variable T is unchecked and erased, so any Throwable, checked or not,
     * is thrown without being declared; the RuntimeException return type only lets callers write
     * throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Sizes and indexes below are written as Integer.reverse calls or as pairs of shifts. Java
     * masks int shift distances to their low five bits, so x >>> n | x << -n is a right rotation
     * of x by n mod 32, and & ~0 leaves a value unchanged.
     */
    private static int cacheSize = Integer.reverse(134217728);
    /**
     * Memo of decrypted entries, indexed by the same id as encodedStrings; null means not yet
     * decrypted. Its size must cover every id passed to a.
     */
    private static String[] cache;
    /**
     * Must be at least 16, because initStrings writes indices 0 to 15.
     */
    private static int encodedSize = (4096 >>> 104 | 4096 << -104) & ~0;
    private static int siteIdx0 = 7864320 >>> 51 | 7864320 << -51;
    /**
     * siteIdx0 and siteKey0 select the entry that is decrypted into decodedText during class
     * initialization.
     */
    private static long siteKey0 = Long.reverse(-5453772294977406848L);

    /**
     * Assigned once, in the static block after the tables are built; it is the only value decoded
     * eagerly.
     */
    private static final String decodedText;

    /**
     * minParts and maxParts are the only split lengths verifyPassword accepts.
     */
    private static int minParts = (24576 >>> 109 | 24576 << -109) & ~0;

    private static int maxParts = 131072 >>> 175 | 131072 << ~175 + 1;

    private static int lengthMismatch = Integer.reverse(0);

    /**
     * Index into argv of the tag that is checked case-insensitively.
     */
    private static int tagIndex = 2 >>> 129 | 2 << -129;

    private static int hashMismatch = Integer.reverse(0);

    /**
     * Index into argv of the stored digest that every branch compares against.
     */
    private static int expectedIndex = Integer.reverse(1073741824);

    /**
     * A second-split part count equal to this selects the salted three-part layout, with the salt
     * at saltIndex3.
     */
    private static int partCount3 = (16777216 >>> 23 | 16777216 << -23) & ~0;

    private static int saltIndex3 = 524288 >>> 51 | 524288 << -51;

    /**
     * Index into the second split's parts used by the unsalted prefixed layout.
     */
    private static int altIndex = (0 >>> 98 | 0 << -98) & ~0;

    /**
     * Position of the salt in the four-part layout.
     */
    private static int saltIndex4 = (48 >>> 36 | 48 << ~36 + 1) & ~0;

    /**
     * Passed as the second argument to RandomStrings.randomString when a salt is created.
     */
    private static int hashIndex = Integer.reverse(402653184);

    /**
     * Source of the DES key built in initStrings, after the same XOR mask that a applies.
     */
    private static long desSeed = 80079753271446044L;

    /**
     * Base64 ciphertexts, one per id, filled by initStrings and read by a.
     */
    private static String[] encodedStrings;

    private static int siteIdx1 = (0 >>> 168 | 0 << -168) & ~0;

    /**
     * siteKey1a and siteKey1b are used only XORed together, so only their XOR reaches a, where it
     * is XORed again with a fixed mask.
     */
    private static long siteKey1a = Long.reverse(4057830118029080704L);

    private static long siteKey1b = Long.reverse(-8358680908399640576L);

    private static int siteIdx2 = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Static initializers run in textual order, so siteKey1a and siteKey1b must stay declared
     * above every copy like this one.
     */
    private static long siteKey2a = siteKey1a;

    private static long siteKey2b = siteKey1b;

    private static int siteIdx3 = Integer.reverse(1073741824);

    private static long siteKey3a = siteKey1a;

    private static long siteKey3b = siteKey1b;

    private static int siteIdx4 = Integer.reverse(-1073741824);

    /**
     * Sites that pass a single key field use siteKey4 or one of its copies, while paired sites use
     * the siteKey1a and siteKey1b combination.
     */
    private static long siteKey4 = Long.reverse(-5453772294977406848L);

    private static int siteIdx5 = 65536 >>> 110 | 65536 << -110;

    private static long siteKey5 = siteKey4;

    private static int siteIdx6 = 20480 >>> 108 | 20480 << -108;

    private static long siteKey6 = siteKey4;

    private static int siteIdx7a = Integer.reverse(1610612736);

    private static int siteIdx7b = -1 >>> 29 | -1 << ~29 + 1;

    private static long siteKey7 = siteKey4;

    private static int siteIdx8 = 112 >>> 196 | 112 << -196;

    private static long siteKey8a = siteKey1a;

    private static long siteKey8b = siteKey1b;

    private static int siteIdx9a = Integer.reverse(268435456);

    private static int siteIdx9b = Integer.reverse(-1);

    private static long siteKey9 = siteKey4;

    private static int siteIdx10 = 144 >>> 196 | 144 << ~196 + 1;

    private static long siteKey10a = siteKey1a;

    private static long siteKey10b = siteKey1b;

    private static int siteIdx11a = Integer.reverse(1879048192);

    private static int siteIdx11b = Integer.reverse(-1);

    private static long siteKey11 = siteKey4;

    private static int siteIdx12 = 671088640 >>> 90 | 671088640 << ~90 + 1;

    private static long siteKey12a = siteKey1a;

    private static long siteKey12b = siteKey1b;

    private static int siteIdx13 = (2883584 >>> 178 | 2883584 << -178) & ~0;

    private static long siteKey13 = siteKey4;

    private static int siteIdx14a = Integer.reverse(805306368);

    private static int siteIdx14b = (-1 >>> 229 | -1 << -229) & ~0;

    private static long siteKey14 = siteKey4;

    private static int siteIdx15a = Integer.reverse(-1342177280);

    private static int siteIdx15b = Integer.reverse(-1);

    private static long siteKey15 = siteKey4;

    static {
        // Both arrays must exist before initStrings writes encodedStrings and before siteText0
        // reaches a, which reads and writes cache; in the other order a NullPointerException would
        // abort class initialization as ExceptionInInitializerError.
        cache = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initStrings();
        // This first decryption also runs the whole linking path through bootstrapHandle,
        // CallSiteCache.link and the bootstrap method, so a linking failure surfaces while the
        // class is being initialized.
        decodedText = siteText0(siteIdx0, siteKey0);
    }

    private static void initStrings() {
        try {
            // The loop runs once with i = 0, so id is 0 and only the first switch case executes.
            for (int i = 0; i < 1; i++) {
                int id;
                long key;
                Cipher c = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                SecretKeyFactory kf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                // Same XOR mask and byte layout as a, applied to desSeed.
                key = desSeed ^ 0xf14a69012a7533e0L;
                byte[] k = new byte[8];
                k[0] = (byte) (key >>> 56);
                for (int x = 1; x < 8; x++) {
                    k[x] = (byte) (key << (x * 8) >>> 56);
                }
                DESKeySpec desKeySpec = new DESKeySpec(k);
                SecretKey key2 = kf.generateSecret(desKeySpec);
                IvParameterSpec iv = new IvParameterSpec(new byte[8]);
                c.init(Cipher.DECRYPT_MODE, key2, iv);
                id = i;
                // Each table entry comes from one of the StringDecoder7 methods, called with a
                // fixed byte and a selector that matches the method.
                switch (id){case 0:
                   encodedStrings[0] = StringDecoder7.E("", (byte) 45, 69);
                   encodedStrings[1] = StringDecoder7.D("", (byte) 45, 68);
                   encodedStrings[2] = StringDecoder7.C("", (byte) 45, 67);
                   encodedStrings[3] = StringDecoder7.B("", (byte) 45, 66);
                   encodedStrings[4] = StringDecoder7.E("", (byte) 45, 69);
                   encodedStrings[5] = StringDecoder7.A("", (byte) 45, 65);
                   encodedStrings[6] = StringDecoder7.A("", (byte) 45, 65);
                   encodedStrings[7] = StringDecoder7.B("", (byte) 45, 66);
                   encodedStrings[8] = StringDecoder7.F("", (byte) 45, 70);
                   encodedStrings[9] = StringDecoder7.C("", (byte) 45, 67);
                   encodedStrings[10] = StringDecoder7.B("", (byte) 45, 66);
                   encodedStrings[11] = StringDecoder7.C("", (byte) 45, 67);
                   encodedStrings[12] = StringDecoder7.B("", (byte) 45, 66);
                   encodedStrings[13] = StringDecoder7.C("", (byte) 45, 67);
                   encodedStrings[14] = StringDecoder7.E("", (byte) 45, 69);
                   encodedStrings[15] = StringDecoder7.F("", (byte) 45, 70);break;
                case 1:
                   encodedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                   encodedStrings[1] = StringDecoder7.C("", (byte) 45, 67);
                   encodedStrings[2] = StringDecoder7.F("", (byte) 45, 70);
                   encodedStrings[3] = StringDecoder7.B("", (byte) 45, 66);
                   encodedStrings[4] = StringDecoder7.B("", (byte) 45, 66);
                   encodedStrings[5] = StringDecoder7.C("", (byte) 45, 67);
                   encodedStrings[6] = StringDecoder7.C("", (byte) 45, 67);
                   encodedStrings[7] = StringDecoder7.A("", (byte) 45, 65);
                   encodedStrings[8] = StringDecoder7.B("", (byte) 45, 66);
                   encodedStrings[9] = StringDecoder7.C("", (byte) 45, 67);
                   encodedStrings[10] = StringDecoder7.F("", (byte) 45, 70);
                   encodedStrings[11] = StringDecoder7.A("", (byte) 45, 65);
                   encodedStrings[12] = StringDecoder7.F("", (byte) 45, 70);
                   encodedStrings[13] = StringDecoder7.A("", (byte) 45, 65);
                   encodedStrings[14] = StringDecoder7.A("", (byte) 45, 65);
                   encodedStrings[15] = StringDecoder7.F("", (byte) 45, 70);break;
                case 2:
                   encodedStrings[0] = StringDecoder7.C("", (byte) 45, 67);break;
                case 4:
                   encodedStrings[0] = StringDecoder7.E("", (byte) 45, 69);break;
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, escapes unchanged without a throws clause; from the
            // static block it ends class initialization.
            throw sneakyThrow(t);
        }
    }

    /**
     * Holds one lazily produced result per cell: either a value or the LinkageError raised while
     * producing it, so a failed link is replayed on later calls instead of being retried. Cell 0
     * and cells 2 to 16 hold the CallSites of siteText0 to siteText15, and cell 1 holds the
     * bootstrap MethodHandle.
     */
    private static final class CallSiteCache {
        /**
         * Seventeen cells, matching the indices used by bootstrapHandle and the sixteen siteText
         * helpers.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(17);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets the first stored result win; a thread that loses the
            // race drops its own result and returns the winner it reads back, so all callers share
            // one value per cell.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // The stored error is rethrown on every call, so a cell stored with an error never
            // yields a value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // type in arguments[2]; otherwise ClassCastException or WrongMethodTypeException
                // is raised and then wrapped below.
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) value;
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap that takes at least two parameters with a Lookup first; the
                // third argument is used as the expected Class, and the bootstrap result is passed
                // through an identity handle of that type, which casts it.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class<?>) arguments[2]);
                return identity.invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }

        static LinkageError toError(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is; otherwise the reflective exception is
            // mapped to the matching LinkageError subclass, with IncompatibleClassChangeError as
            // the fallback.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself, so the first failure's stack is kept.
            linkage.initCause(e.getCause() != null ? e.getCause() : e);
            return linkage;
        }
    }

    private static String siteText0(int siteId, long key) {
        // The cell is read without locking; if two threads both see null, each links, and store
        // keeps only the first result.
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                // The call site is linked with this class's Lookup, an empty name and the (int,
                // long) to String type, so its target can be invoked exactly with the two
                // primitive arguments below.
                cell = CallSiteCache.store(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target type exactly, hence the
            // String cast and the int and long arguments; the type check in CallSiteCache.link
            // makes sure they match.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            // Failures from the target, including the checked exceptions declared by a, reach the
            // caller unchanged.
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 is shared by all sixteen helpers, so the bootstrap handle is looked up once it is
        // successfully stored.
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                // ReflectiveOperationException is converted by toError, so the cached failure is a
                // LinkageError like the others.
                cell = CallSiteCache.store(1, MethodHandles.lookup().findStatic(ShaPasswordHasher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCache.store(1, null, CallSiteCache.toError(error));
            } catch (LinkageError error) {
                cell = CallSiteCache.store(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Bootstrap signature: (Lookup, String, MethodType) returning Object, matching the
        // arguments that link passes.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringType() {
        // Type of every site: an int index and a long key returning String, which is a(int, long)
        // after the bootstrap's asType.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same pattern as siteText0, using cell 2; each siteTextN uses cell N + 1 and so links its own
     * call site.
     */
    private static String siteText1(int siteId, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * Supplies the tag that verifyPassword matches case-insensitively.
     */
    private static String siteText2(int siteId, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * Supplies the pepper for the first-round digest in verifyPassword.
     */
    private static String siteText3(int siteId, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * Supplies the second separator that verifyPassword uses to re-split the whole stored string.
     */
    private static String siteText4(int siteId, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteText5(int siteId, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteText6(int siteId, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteText7(int siteId, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteText8(int siteId, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteText9(int siteId, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteText10(int siteId, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * Called only by decryptString.
     */
    private static String siteText11(int siteId, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * siteText12 to siteText15 supply the prefix, the two digest literals and the separator that
     * saltedHash assembles.
     */
    private static String siteText12(int siteId, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteText13(int siteId, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteText14(int siteId, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * Cell 16 is the last index of the seventeen-cell array, so another helper would need
     * CallSiteCache.cells to grow.
     */
    private static String siteText15(int siteId, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteId, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }
}
