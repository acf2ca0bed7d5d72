/*
 * An immutable plugin description holding a title, name, version, optional channel, enabled flag
 * and dependency list, with field-by-field equals and hashCode. The constructor rewrites the title
 * and name with String.replace, taking the search and replacement texts from four accessor
 * methods. Each accessor links a call site once through the bootstrap method c, which binds it to
 * the decryptor a. The decryptor Base64-decodes and decrypts entries that initStrings stores in
 * the static initializer, then caches the result. The entries are therefore always in place before
 * any constructor runs, because class initialization finishes first.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

/**
 * Lombok generates a getter for every field, including isEnabled for the boolean; equals and
 * hashCode read the fields only through these getters.
 */
@Getter
public class PluginInfo2 implements ProductInfo {

    /**
     * The form x >>> n | x << -n is a right rotation, and only the low five bits of the shift
     * count are used. Here 189 & 31 = 29, and 2^29 rotated right by 29 gives 1, so the short
     * constructor defaults enabled to true.
     */
    private static int defaultEnabledFlag = (536870912 >>> 189 | 536870912 << -189) & ~0;
    /**
     * Each site index picks the encodedStrings and decodedCache slot read by the matching
     * accessor: 0, 1, 2 and 3 for site0 to site3. The mask and key pair is XORed at the call, and
     * the decryptor XORs the result again to form its DES key.
     */
    private static int site0Index = 0 >>> 104 | 0 << -104;
    private static long site0Mask = Long.reverse(3730363512048721506L);
    private static long site0Key = Long.reverse(1729382256910270464L);
    /**
     * The static block sets these; for example Integer.reverse(Integer.MIN_VALUE) moves the top
     * bit to bit 0, giving index 1.
     */
    private static int site1Index;
    private static long site1Mask;
    private static long site1Key;
    private static int site2Index;
    private static long site2Mask;
    private static long site2Key;
    private static int site3Index;
    private static long site3Mask;
    private static long site3Key;

    /**
     * equals returns whether the flag for the branch it reaches is nonzero, so each flag sets that
     * branch's answer.
     */
    private static int FLAG_SAME_OBJECT;
    private static int FLAG_INVALID_TYPE;
    private static int FLAG_CANNOT_EQUAL;
    private static int FLAG_MISMATCH_ENABLED;
    private static int FLAG_MISMATCH_TITLE;
    private static int FLAG_MISMATCH_NAME;
    private static int FLAG_MISMATCH_VERSION;
    private static int FLAG_MISMATCH_CHANNEL;
    private static int FLAG_MISMATCH_DEPENDENCIES;
    private static int FLAG_MATCH;

    /**
     * Start value, per-field multipliers and per-field null substitutes for hashCode; hashSeed is
     * read into a local but does not enter the result.
     */
    private static int hashSeed;
    private static int hashStart;
    private static int hashMulEnabled;
    private static int trueFlagHash;
    private static int falseFlagHash;
    private static int hashMulTitle;
    private static int nullTitleHash;
    private static int hashMulName;
    private static int nullNameHash;
    private static int hashMulVersion;
    private static int nullVersionHash;
    private static int hashMulChannel;
    private static int nullChannelHash;
    private static int hashMulDependencies;
    private static int nullDependenciesHash;

    /**
     * Both arrays get length 4, which covers slots 0 to 3 used by the four site indexes: rotating
     * 64 right by 4 gives 4, and reversing 2^29 gives 2^2.
     */
    private static int decodedCacheSize;
    private static int encodedCacheSize;

    /**
     * decodedCache holds plaintext per slot and stays null until a decrypts that slot;
     * encodedStrings holds the Base64 ciphertext.
     */
    private static String[] decodedCache;
    private static String[] encodedStrings;
    private static long encryptedKey;

    private final String title;
    private final String name;
    private final String version;
    @Nullable
    private final String channel;
    private final boolean enabled;
    /**
     * A fixed-size list view over the varargs array, built with Arrays.asList, so writes to the
     * caller's array show through it.
     */
    private final List<TextPair> dependencies;

    static {
        site1Index = Integer.reverse(Integer.MIN_VALUE);
        site1Mask = Long.reverse(3730363512048721506L);
        site1Key = Long.reverse(1729382256910270464L);
        site2Index = (1 >>> 31 | 1 << ~31 + 1) & ~0;
        site2Mask = Long.reverse(3730363512048721506L);
        site2Key = Long.reverse(1729382256910270464L);
        site3Index = 25165824 >>> 183 | 25165824 << -183;
        site3Mask = Long.reverse(3730363512048721506L);
        site3Key = Long.reverse(1729382256910270464L);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so an identical object compares equal. Every
        // mismatch flag reverses or shifts 0 and stays 0, so it yields false. FLAG_MATCH rotates
        // 2^28 right by 60 & 31 = 28, which gives 1 and so true.
        FLAG_SAME_OBJECT = Integer.reverse(Integer.MIN_VALUE);
        FLAG_INVALID_TYPE = 0 >>> 93 | 0 << ~93 + 1;
        FLAG_CANNOT_EQUAL = (0 >>> 243 | 0 << -243) & ~0;
        FLAG_MISMATCH_ENABLED = Integer.reverse(0);
        FLAG_MISMATCH_TITLE = Integer.reverse(0);
        FLAG_MISMATCH_NAME = Integer.reverse(0);
        FLAG_MISMATCH_VERSION = Integer.reverse(0);
        FLAG_MISMATCH_CHANNEL = 0 >>> 212 | 0 << -212;
        FLAG_MISMATCH_DEPENDENCIES = 0 >>> 248 | 0 << ~248 + 1;
        FLAG_MATCH = (268435456 >>> 60 | 268435456 << ~60 + 1) & ~0;
        // The same value, Integer.reverse(-603979776), serves as the seed and as the multiplier
        // for enabled, name, channel and dependencies; title and version use their own rotated
        // constants.
        hashSeed = Integer.reverse(-603979776);
        hashStart = Integer.reverse(Integer.MIN_VALUE);
        hashMulEnabled = Integer.reverse(-603979776);
        trueFlagHash = Integer.reverse(-234881024);
        falseFlagHash = (1627389952 >>> 120 | 1627389952 << ~120 + 1) & ~0;
        hashMulTitle = (61865984 >>> 52 | 61865984 << ~52 + 1) & ~0;
        nullTitleHash = Integer.reverse(-738197504);
        hashMulName = Integer.reverse(-603979776);
        nullNameHash = Integer.reverse(-738197504);
        hashMulVersion = 30208 >>> 105 | 30208 << ~105 + 1;
        nullVersionHash = -1409286144 >>> 154 | -1409286144 << -154;
        hashMulChannel = Integer.reverse(-603979776);
        nullChannelHash = (176128 >>> 172 | 176128 << -172) & ~0;
        hashMulDependencies = Integer.reverse(-603979776);
        nullDependenciesHash = (180355072 >>> 246 | 180355072 << ~246 + 1) & ~0;
        decodedCacheSize = (64 >>> 4 | 64 << ~4 + 1) & ~0;
        encodedCacheSize = Integer.reverse(536870912);
        // The arrays must exist before initStrings writes into encodedStrings, so this order
        // matters.
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedCacheSize];
        // Any failure here escapes the static initializer, and the class then cannot be used.
        initStrings();
    }

    /**
     * Delegates with enabled taken from defaultEnabledFlag, which is nonzero, so the result is
     * enabled.
     */
    public PluginInfo2(String title, String name, String version, @Nullable String channel, TextPair... dependencies) {
        this(title, name, version, channel, defaultEnabledFlag != 0, dependencies);
    }

    /**
     * A null title or name throws NullPointerException at the replace call, because replace is
     * invoked on it.
     */
    public PluginInfo2(String title, String name, String version, @Nullable String channel,
                      boolean enabled, TextPair... dependencies) {
        // String.replace swaps every literal occurrence of the first decrypted text for the
        // second. The first call to each accessor links and decrypts its value; later calls reuse
        // the cached string.
        this.title = title.replace(site0(site0Index, site0Mask ^ site0Key), site1(site1Index, site1Mask ^ site1Key));
        this.name = name.replace(site2(site2Index, site2Mask ^ site2Key), site3(site3Index, site3Mask ^ site3Key));
        // Version, channel and enabled are stored unchanged, and channel may be null.
        this.version = version;
        this.channel = channel;
        this.enabled = enabled;
        // Passing a null array in place of the varargs makes Arrays.asList throw
        // NullPointerException.
        this.dependencies = Arrays.asList(dependencies);
    }

    /**
     * Mixes fields in the same order equals checks them: enabled, title, name, version, channel,
     * dependencies. Each step multiplies the running value and adds the field's hash, or a
     * per-field constant when the field is null. Equal objects therefore hash alike.
     */
    @Override
    public int hashCode() {
        int seed = hashSeed;
        int result = hashStart * hashMulEnabled + (isEnabled() ? trueFlagHash : falseFlagHash);
        final String title = getTitle();
        result = result * hashMulTitle + (title == null ? nullTitleHash : title.hashCode());
        final String name = getName();
        result = result * hashMulName + (name == null ? nullNameHash : name.hashCode());
        final String version = getVersion();
        result = result * hashMulVersion + (version == null ? nullVersionHash : version.hashCode());
        final String channel = getChannel();
        result = result * hashMulChannel + (channel == null ? nullChannelHash : channel.hashCode());
        final List<TextPair> dependencies = getDependencies();
        // The list's hashCode combines the TextPair hashCodes in order, so two lists with the same
        // elements in a different order usually hash differently.
        return result * hashMulDependencies + (dependencies == null ? nullDependenciesHash : dependencies.hashCode());
    }

    /**
     * Checks fields in a fixed order and returns at the first difference; null fields compare
     * equal only to null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return FLAG_SAME_OBJECT != 0;
        if (!(o instanceof PluginInfo2)) return FLAG_INVALID_TYPE != 0;
        final PluginInfo2 other = (PluginInfo2) o;
        // Asking the other object's canEqual keeps the result symmetric when a subclass overrides
        // canEqual to refuse plain PluginInfo2 instances.
        if (!other.canEqual(this)) return FLAG_CANNOT_EQUAL != 0;
        if (isEnabled() != other.isEnabled()) return FLAG_MISMATCH_ENABLED != 0;
        final String title = this.getTitle();
        final String otherTitle = other.getTitle();
        if (title == null ? otherTitle != null : !title.equals(otherTitle)) return FLAG_MISMATCH_TITLE != 0;
        final String name = this.getName();
        final String otherName = other.getName();
        if (name == null ? otherName != null : !name.equals(otherName)) return FLAG_MISMATCH_NAME != 0;
        final String version = this.getVersion();
        final String otherVersion = other.getVersion();
        if (version == null ? otherVersion != null : !version.equals(otherVersion)) return FLAG_MISMATCH_VERSION != 0;
        final String channel = this.getChannel();
        final String otherChannel = other.getChannel();
        if (channel == null ? otherChannel != null : !channel.equals(otherChannel)) return FLAG_MISMATCH_CHANNEL != 0;
        final List<TextPair> dependencies = this.getDependencies();
        final List<TextPair> otherDependencies = other.getDependencies();
        // List equality compares size and then each element in order using TextPair.equals.
        if (dependencies == null ? otherDependencies != null : !dependencies.equals(otherDependencies)) {
            return FLAG_MISMATCH_DEPENDENCIES != 0;
        }
        return FLAG_MATCH != 0;
    }

    /**
     * Subclasses that add state can override this to return false for objects that are not of
     * their own type.
     */
    protected boolean canEqual(Object other) {
        return other instanceof PluginInfo2;
    }

    /**
     * Throws any Throwable without declaring it: the cast to E is erased, so a checked exception
     * passes as unchecked. The RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
        throw (E) t;
    }

    /**
     * Five write-once cells: slot 1 holds the bootstrap handle, and slots 0, 2, 3 and 4 hold the
     * call sites for site0, site1, site2 and site3.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError failure;

        CallSiteLinkage(Object value, LinkageError failure) {
            this.value = value;
            this.failure = failure;
        }

        /**
         * compareAndSet stores only into an empty slot. If two threads race, both get whichever
         * entry landed first, including a cached failure, so a failed link throws the same error
         * on every later call.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError failure) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, failure));
            return cells.get(index);
        }

        /**
         * Rethrows a stored LinkageError rather than returning null, so a failed slot never yields
         * a usable value.
         */
        Object get() {
            if (failure != null) {
                throw failure;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks two things: the result must be
         * a CallSite, and its target type must equal arguments[2], the requested MethodType. This
         * lets invokeExact in the accessors succeed. Errors pass through unchanged; any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)callSite).getTarget().type().equals(arguments[2])) {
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
                // The bootstrap must take at least two parameters and start with a Lookup;
                // otherwise this throws BootstrapMethodError before invoking anything.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle of the class in arguments[2] casts
                // it to that class or throws.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is reused. Otherwise the exception maps to the
         * matching error, for example NoSuchMethodException to NoSuchMethodError, and anything
         * unmatched becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
            // The new error keeps the original cause when there is one, or else the exception
            // itself.
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, used by the accessors so exceptions
         * from invokeExact keep their type.
         */
        static <E extends Throwable> RuntimeException pass(Throwable t) throws E {
            throw (E) t;
        }
    }

    // Bootstrap method, looked up by name; binds a call site to the string decryptor "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The name argument is used only in the error message. The target is resolved from the
        // decoded method descriptor and then adapted with asType to the requested type, which is
        // decryptType's (int, long) returning String.
        try {
            return new MutableCallSite(lookup.findStatic(PluginInfo2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04e2\u0504\u0506\u04e6\u050a\u0529\u0521\u0537\u0523\u04f2\u0530\u0526\u0534\u052e\u04f7\u051c\u053e\u053d\u0535\u053b\u0535\u050a",
                    (byte) 87, 68), PluginInfo2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.A("\u0190\u019d\u019c\u015f\u019f\u019b\u0196\u019f\u01aa\u0199\u0166\u01a4\u01a8\u01a1\u01a4\u01aa\u016c\u04fa\u04d2\u04fc\u0502\u04ea\u0503\u04fa\u0502\u04ff\u050d\u050e\u04fb\u04f3\u04e6\u04df\u0187",
                    (byte) 87, 65) + name + StringDecoder7.D("\u04f4", (byte) 87, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Links the call site in cell 0 once and then calls its target with the slot index and the
     * XORed key.
     */
    private static String site0(int arg0, long callSiteLookupTag) {
        // A null cell means no link has been attempted yet; after the first attempt, success or
        // failure is cached.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                Object callSiteObj = CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", decryptType());
                // If another thread linked first, keep returns that thread's entry and this call
                // site is dropped.
                linked = CallSiteLinkage.keep(0, callSiteObj, null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape, which site has already checked
            // against decryptType, and the cast to String is part of that shape.
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, callSiteLookupTag);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Resolves the bootstrap method c once and caches it in cell 1; reflective failures are
     * converted into linkage errors and cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(PluginInfo2.class, "c", bootstrapType());
                cell = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * The standard indy bootstrap shape (Lookup, String, MethodType) returning Object, which c's
     * declaration matches.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
            MethodHandles.Lookup.class, String.class, MethodType.class
        });
    }

    /**
     * The decryptor's shape, taking a slot index and a long key and returning String; site checks
     * the linked target against it.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {
            int.class, long.class
        });
    }

    /**
     * The same linking and call as site0, using cell 2.
     */
    private static String site1(int arg0, long callSiteLookupTag) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                Object callSiteObj = CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", decryptType());
                linked = CallSiteLinkage.keep(2, callSiteObj, null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, callSiteLookupTag);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The same linking and call as site0, using cell 3.
     */
    private static String site2(int arg0, long callSiteLookupTag) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                Object callSiteObj = CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e86", decryptType());
                linked = CallSiteLinkage.keep(3, callSiteObj, null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, callSiteLookupTag);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The same linking and call as site0, using cell 4.
     */
    private static String site3(int arg0, long callSiteLookupTag) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                Object callSiteObj = CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e89", decryptType());
                linked = CallSiteLinkage.keep(4, callSiteObj, null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, callSiteLookupTag);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Fills encodedStrings during static initialization; the cipher set up here follows the same
     * key steps as a.
     */
    private static void initStrings() {
        try {
            // The stored value is XORed with a fixed constant to produce the 64-bit key material.
            encryptedKey = 5077946334956692428L;
            long keyLong = encryptedKey ^ 0x640d95b7b0365715L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (62 + 6), (byte) (58 + 11),
                    (byte) (46 + 37), (byte) (4 + 43), (byte) (32 + 35), (byte) (34 + 32), (byte) (19 + 48),
                    (byte) (21 + 26), (byte) (52 + 28), (byte) (17 + 58), (byte) (53 + 14), (byte) (24 + 59),
                    (byte) (12 + 41), (byte) (22 + 58), (byte) (41 + 56), (byte) (43 + 57), (byte) (89 + 11), 105, 110,
                    (byte) (81 + 22)}, StandardCharsets.UTF_8));
            SecretKeyFactory kf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (29 + 40),
                    (byte) (46 + 37)}, StandardCharsets.UTF_8));
            // Splits the long into eight big-endian bytes. For 0x0102030405060708 the result is 01
            // through 08, because shifting left by 8i and then right by 56 isolates byte i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyLong << (i * 8)) >>> 56);
            }
            // A DES key from those bytes and an IV of eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With a count of 1 the loop runs only i = 0, so case 0 alone assigns entries, and it
            // fills all four slots.
            int encryptedStringCount = 1;
            for (int i = 0; i < encryptedStringCount; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("\u056b\u0562\u0571\u0547\u0564\u056f\u0565\u0547\u052e\u052f\u0570\u0543",
                                (byte) 63, 69);
                        encodedStrings[1] = StringDecoder7.F("\u052c\u0532\u053f\u0567\u054e\u0578\u0564\u0534\u056a\u056b\u054a\u0543",
                                (byte) 63, 70);
                        encodedStrings[2] = StringDecoder7.C("\u04e2\u04d9\u04e8\u04be\u04db\u04e6\u04dc\u04be\u04a5\u04a6\u04e7\u04ba",
                                (byte) 63, 67);
                        encodedStrings[3] = StringDecoder7.A("\u012e\u0134\u0141\u0169\u0150\u017a\u0166\u0136\u016c\u016d\u014c\u0145",
                                (byte) 63, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u052d\u0572\u056b\u056f\u056a\u0533\u052c\u0533\u0573\u056f\u054a\u0543",
                                (byte) 63, 70);
                        encodedStrings[1] = StringDecoder7.C("\u04bd\u04ec\u04db\u04c7\u04b7\u04bc\u04c0\u04ee\u04ca\u04e6\u04c5\u04ba",
                                (byte) 63, 67);
                        encodedStrings[2] = StringDecoder7.D("\u04c5\u04be\u04de\u04eb\u04c8\u04c5\u04ae\u04ef\u04c6\u04dd\u04bd\u04ba",
                                (byte) 63, 68);
                        encodedStrings[3] = StringDecoder7.D("\u049d\u04ac\u04b9\u04b9\u04ab\u04c0\u04ad\u04e8\u04c3\u04d3\u04ef\u04ba",
                                (byte) 63, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u0542\u0527\u053f\u056b\u0574\u0577\u0535\u0548\u0539\u055c\u054a\u0543",
                                (byte) 63, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u04e5\u04a6\u04c0\u04c4\u04ba\u04a6\u04c5\u04bd\u04d0\u04d5\u04ae\u04c5\u04c1\u04f8\u04e8\u04b6\u04fb\u04b6\u04f5\u04be\u04da\u04fe\u04c5\u04c6",
                                (byte) 63, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // String decryptor, looked up by name from the bootstrap method; results are cached per index.
    private static String a(int index, long keyCipher) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller passes mask ^ key, and this XORs in 0x18 and the same constant initStrings
        // uses. The key is derived even when the cache already holds the answer.
        long key = keyCipher ^ 0x18L ^ 0x640d95b7b0365715L;
        // Only the first call for a slot decrypts; later calls return the cached string and ignore
        // keyCipher. An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory kf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (28 + 41), (byte) (80 + 3),
                        (byte) (20 + 27), (byte) (24 + 43), (byte) (4 + 62), (byte) (21 + 46), (byte) (31 + 16),
                        (byte) (5 + 75), (byte) (74 + 1), (byte) (66 + 1), (byte) (66 + 17), (byte) (25 + 28),
                        (byte) (67 + 13), (byte) (75 + 22), (byte) (14 + 86), (byte) (84 + 16), 105, (byte) (43 + 67),
                        (byte) (29 + 74)}, StandardCharsets.UTF_8));
                kf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (2 + 66), (byte) (21 + 48), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u01a6\u01b3\u01b2\u0175\u01b5\u01b1\u01ac\u01b5\u01c0\u01af\u017c\u01ba\u01be\u01b7\u01ba\u01c0\u0182\u0510\u04e8\u0512\u0518\u0500\u0519\u0510\u0518\u0515\u0523\u0524\u0511\u0509\u04fc\u04f5",
                        (byte) 98, 66));
            }
            // The same big-endian split of the long into eight key bytes as in initStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; decoding gives the ciphertext, which doFinal
            // decrypts and unpads.
            byte[] decodedBytes = Base64.getDecoder().decode(encodedStrings[index]);
            decodedCache[index] = new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
        }
        // Returns the cached plaintext, which is the same String instance on every call for the
        // slot once it has been stored.
        return decodedCache[index];
    }

}
