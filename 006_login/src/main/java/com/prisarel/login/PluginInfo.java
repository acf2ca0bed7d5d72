/*
 * Holds an immutable plugin description (display name, internal id, version, optional description,
 * enabled flag and a dependency list), exposed through the ChannelType getters, with
 * field-by-field equals and hashCode. Every constant the class uses, from the equals results to
 * the hash multipliers, is computed in the static initializer with bit reversals and rotations.
 * The constructor rewrites the display name and internal id by replacing one decrypted string with
 * another. Those strings come from a four-slot table of Base64 ciphertext that method "a" decrypts
 * with a DES key and caches, reached through linkedStringN, a lazily linked MutableCallSite, and
 * bootstrap "c". Class initialization fills the table before any constructor can run.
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

public class PluginInfo implements ChannelType {
    /**
     * The static int and long fields below are set only in the static initializer. The ...Result
     * fields decide what equals returns, the ...HashMul, null...Hash and hash... fields drive
     * hashCode, and the search and replace keys and seeds pick and unlock decrypted strings.
     */
    private static int prefixHashMul;
    private static int notInstanceResult;
    private static int nameSearchKey;
    private static int nullEntriesHash;
    private static int entriesNotEqualResult;
    private static int notComparableResult;
    private static int prefixNotEqualResult;
    private static long titleSearchSeed;
    /**
     * Internal id after the constructor's replacement, returned by getName.
     */
    private final String internalId;
    private static int enabledHash;
    private static int encodedStringCount;
    /**
     * Fixed-size list from Arrays.asList, backed by the varargs array, so later writes to an array
     * the caller passed in show through.
     */
    private final List<StringPair2> dependencies;
    private static int equalResult;
    /**
     * May be null. equals treats two nulls as equal, and hashCode uses 43 for null.
     */
    @Nullable
    private final String description;
    private static long nameReplaceMask;
    private static int titleSearchKey;
    private static int nullPrefixHash;
    private static long nameSearchSeed;
    private static int decodedStringCount;
    private static int titleReplaceKey;
    private final boolean enabled;
    private static long cipherKey;
    private static int nameReplaceKey;
    private static int nullVersionHash;
    private static int versionHashMul;
    private static String[] encodedStrings;
    private static int identityResult;
    private static int titleNotEqualResult;
    private static int titleHashMul;
    private static String[] decodedStrings;
    private static int entriesHashMul;
    private final String version;
    private static int nameSearchMask;
    private static long titleReplaceSeed;
    private static int versionNotEqualResult;
    private static int hashSeedFactor;
    private final String displayName;
    private static int nullNameHash;
    private static int nullTitleHash;
    private static int nameNotEqualResult;
    private static long nameReplaceSeed;
    private static int nameHashMul;
    private static int disabledHash;
    private static int hashPrime;
    private static long titleReplaceMask;
    /**
     * 1024 rotated right by 170 mod 32 = 10 gives 1, and the left shift by 22 overflows to 0, so
     * the shorter constructor passes enabled = true.
     */
    private static int defaultEnabledFlag = 1024 >>> 170 | 1024 << ~170 + 1;
    private static int enabledMismatchResult;
    private static int hashSeed;

    static {
        // Integer.reverse mirrors all 32 bits: reverse(0) = 0, reverse(MIN_VALUE) = 1,
        // reverse(1073741824) = 2 and reverse(-1073741824) = 3. The four string keys therefore
        // select table slots 0 to 3, and nameSearchKey & -1 leaves 2 unchanged.
        titleSearchKey = Integer.reverse(0);
        titleSearchSeed = Long.reverse(8859323176033648065L);
        titleReplaceKey = Integer.reverse(Integer.MIN_VALUE);
        titleReplaceSeed = Long.reverse(4679982721833827777L);
        titleReplaceMask = Long.reverse(4179340454199820288L);
        nameSearchKey = Integer.reverse(1073741824);
        nameSearchMask = Integer.reverse(-1);
        nameSearchSeed = Long.reverse(8859323176033648065L);
        nameReplaceKey = Integer.reverse(-1073741824);
        nameReplaceSeed = Long.reverse(4679982721833827777L);
        nameReplaceMask = Long.reverse(4179340454199820288L);
        // identityResult and equalResult work out to 1 (true), and every mismatch result to 0
        // (false). For example, equalResult shifts MIN_VALUE right by 127 mod 32 = 31 to give 1,
        // and left by 1 to give 0.
        identityResult = Integer.reverse(Integer.MIN_VALUE);
        notInstanceResult = Integer.reverse(0);
        notComparableResult = Integer.reverse(0);
        enabledMismatchResult = Integer.reverse(0);
        titleNotEqualResult = (0 >>> 128 | 0 << -128) & ~0;
        nameNotEqualResult = Integer.reverse(0);
        versionNotEqualResult = 0 >>> 9 | 0 << ~9 + 1;
        prefixNotEqualResult = Integer.reverse(0);
        entriesNotEqualResult = Integer.reverse(0);
        equalResult = (Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << -127) & ~0;
        // Shift counts are taken mod 32. hashPrime rotates 0x8000001D left by one to 59, hashSeed
        // is 2^23 rotated right by 23 = 1, hashSeedFactor is 59, enabledHash is 79 and
        // disabledHash 97, every multiplier is 59, and every null hash is 43.
        hashPrime = (-2147483619 >>> 223 | -2147483619 << ~223 + 1) & ~0;
        hashSeed = 8388608 >>> 247 | 8388608 << -247;
        hashSeedFactor = 59 >>> 192 | 59 << -192;
        enabledHash = 1006632961 >>> 122 | 1006632961 << ~122 + 1;
        disabledHash = Integer.reverse(-2046820352);
        titleHashMul = Integer.reverse(-603979776);
        nullTitleHash = Integer.reverse(-738197504);
        nameHashMul = Integer.reverse(-603979776);
        nullNameHash = (180355072 >>> 182 | 180355072 << ~182 + 1) & ~0;
        versionHashMul = 483328 >>> 237 | 483328 << -237;
        nullVersionHash = Integer.reverse(-738197504);
        prefixHashMul = Integer.reverse(-603979776);
        nullPrefixHash = 344 >>> 195 | 344 << ~195 + 1;
        entriesHashMul = Integer.reverse(-603979776);
        nullEntriesHash = (1442840576 >>> 185 | 1442840576 << -185) & ~0;
        // Both table sizes come to reverse(2^29) = 4, matching the four slots the keys address.
        decodedStringCount = Integer.reverse(536870912);
        encodedStringCount = Integer.reverse(536870912);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
    }

    public PluginInfo(String displayName, String internalId, String version, @Nullable String description, StringPair2... dependencies) {
        // defaultEnabledFlag is 1, so instances built this way are enabled.
        this(displayName, internalId, version, description, defaultEnabledFlag != 0, dependencies);
    }

    public PluginInfo(String displayName, String internalId, String version, @Nullable String description, boolean enabled, StringPair2... dependencies) {
        // Each occurrence of decrypted string 0 in the display name becomes string 1, and string 2
        // in the internal id becomes string 3. A null name or id throws NullPointerException from
        // replace.
        this.displayName = displayName.replace(linkedString0(titleSearchKey, titleSearchSeed), linkedString1(titleReplaceKey, titleReplaceSeed ^ titleReplaceMask));
        this.internalId = internalId.replace(linkedString2(nameSearchKey & nameSearchMask, nameSearchSeed), linkedString3(nameReplaceKey, nameReplaceSeed ^ nameReplaceMask));
        this.version = version;
        this.description = description;
        this.enabled = enabled;
        this.dependencies = Arrays.asList(dependencies);
    }

    @Override
    public String getTitle() {
        return displayName;
    }

    @Override
    @Nullable
    public String getPrefix() {
        // Returns the description, which may be null.
        return description;
    }

    @Override
    public String getName() {
        return internalId;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public List<StringPair2> getEntries() {
        // Returns the stored list itself: callers can set elements, writing through to the array,
        // but add or remove throws UnsupportedOperationException.
        return dependencies;
    }

    // Bootstrap for the string call sites: links them to the static decoder "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Resolves static method "a" (its name is built from byte 97) with a descriptor decoded at
        // run time, then asType adapts it to the call site's (int, long)String type. The name
        // argument only appears in the error message. Any lookup or type failure becomes a
        // RuntimeException carrying name and type.
        try {
            return new MutableCallSite(lookup.findStatic(PluginInfo.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00dd\u00ff\u0101\u00e1\u0105\u0124\u011c\u0132\u011e\u00ed\u012b\u0121\u012f\u0129\u00f2\u0117\u0139\u0138\u0130\u0136\u0130\u0105",
                    (byte) 27, 65), PluginInfo.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0469\u0476\u0475\u0438\u0478\u0474\u046f\u0478\u0483\u0472\u043f\u047d\u0481\u047a\u047d\u0483\u0445\u07d0\u07df\u07da\u07c2\u07d5\u07d1\u07dd\u07e3\u07dd\u045a",
                    (byte) 27, 68) + name
                    + StringDecoder7.C("\u0440", (byte) 27, 67)
                    + type.toString(), e);
        }
    }

    // Fills the table of encrypted strings that "a" decrypts on demand.
    private static void initEncodedStrings() {
        try {
            cipherKey = -8953301646813343998L;
            // The key is XORed with the same constant "a" uses, then split big-endian: byte 0 is
            // bits 63 to 56, and byte i is found by shifting left 8*i and keeping the top 8 bits.
            long mutatedKey = cipherKey ^ 0x98d37898fb102df1L;
            Cipher instance = Cipher.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (20 + 49), 83,
                    (byte) (8 + 39), (byte) (64 + 3), (byte) (19 + 47), 67, (byte) (6 + 41), (byte) (23 + 57),
                    (byte) (5 + 70), (byte) (29 + 38), (byte) (2 + 81), (byte) (10 + 43), (byte) (35 + 45),
                    (byte) (77 + 20), (byte) (34 + 66), (byte) (2 + 98), (byte) (96 + 9), (byte) (9 + 101),
                    (byte) (20 + 83)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (5 + 64),
                    (byte) (19 + 64)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mutatedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mutatedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero eight-byte IV. Any failure here
            // propagates through rethrow out of the static initializer, so the class fails to
            // initialize.
            instance.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop runs once and takes case 0, which fills all four slots. Each
            // StringDecoder7 call turns its literal into the Base64 text that "a" decodes later.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("\u04ff\u0509\u0523\u04f0\u0530\u050f\u0534\u051a\u0507\u04fe\u0532\u0505",
                                (byte) 88, 67);
                        encodedStrings[1] = StringDecoder7.E("\u056d\u0549\u0588\u054a\u054d\u0573\u055b\u0595\u0591\u0580\u056b\u055c",
                                (byte) 88, 69);
                        encodedStrings[2] = StringDecoder7.B("\u0171\u017b\u0195\u0162\u01a2\u0181\u01a6\u018c\u0179\u0170\u01a4\u0177",
                                (byte) 88, 66);
                        encodedStrings[3] = StringDecoder7.F("\u056d\u0549\u0588\u054a\u054d\u0573\u055b\u0595\u0591\u0580\u056b\u055c",
                                (byte) 88, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u0515\u0523\u052a\u0502\u0530\u052d\u04f8\u0519\u051a\u053f\u04ff\u0505",
                                (byte) 88, 67);
                        encodedStrings[1] = StringDecoder7.C("\u0536\u0521\u0532\u0526\u0512\u053b\u0538\u050c\u051d\u052d\u052e\u0505",
                                (byte) 88, 67);
                        encodedStrings[2] = StringDecoder7.E("\u0579\u0586\u056a\u0563\u057a\u057f\u054c\u0587\u0569\u056c\u0556\u055c",
                                (byte) 88, 69);
                        encodedStrings[3] = StringDecoder7.F("\u0584\u0557\u055b\u0587\u0570\u0569\u0571\u055c\u054b\u058c\u0581\u055c",
                                (byte) 88, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u0500\u0504\u0514\u04f3\u04f4\u050b\u053d\u0511\u051f\u0518\u052c\u0529\u0519\u0519\u04fa\u04fb\u0531\u0521\u0528\u053d\u053c\u051a\u052d\u052b\u053a\u052f\u0548\u051e\u053b\u0520\u052d\u050d",
                                (byte) 88, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u0566\u0548\u0558\u0548\u0551\u058c\u056e\u0582\u058c\u0586\u0591\u055c",
                                (byte) 88, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions leave a method that declares none.
            throw rethrow(undeclared);
        }
    }

    // Decrypts and caches the string at the given index; the name "a" is looked up by the bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key comes from the seed XORed with 0x5c and with the constant also used in
        // initEncodedStrings.
        long key = seed ^ 0x5cL ^ 0x98d37898fb102df1L;
        // The cache check ignores the seed: once a slot is decoded, later calls return it whatever
        // seed they pass.
        if (decodedStrings[index] == null) {
            Cipher instance;
            SecretKeyFactory keyFactory;
            try {
                instance = Cipher.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (42 + 27), (byte) (62 + 21),
                        (byte) (42 + 5), (byte) (22 + 45), (byte) (10 + 56), (byte) (60 + 7), (byte) (9 + 38),
                        (byte) (61 + 19), 75, (byte) (27 + 40), (byte) (69 + 14), (byte) (48 + 5), (byte) (18 + 62),
                        (byte) (23 + 74), (byte) (40 + 60), (byte) (72 + 28), (byte) (89 + 16), (byte) (93 + 17),
                        (byte) (82 + 21)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (42 + 27), (byte) (37 + 46)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory is turned into an unchecked
                // exception.
                throw new RuntimeException(StringDecoder7.C("\u0496\u04a3\u04a2\u0465\u04a5\u04a1\u049c\u04a5\u04b0\u049f\u046c\u04aa\u04ae\u04a7\u04aa\u04b0\u0472\u07fd\u080c\u0807\u07ef\u0802\u07fe\u080a\u0810\u080a",
                        (byte) 42, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            instance.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded, decrypted and read as UTF-8, then cached so the
            // cipher runs only on a slot's first successful call.
            decodedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            // Each early return uses a constant from the static block: identity yields true, and
            // any failed check below yields false.
            return identityResult != 0;
        }

        if (!(o instanceof PluginInfo)) {
            return notInstanceResult != 0;
        }

        PluginInfo other = (PluginInfo) o;

        // A subclass that overrides canEqual can refuse equality with a plain PluginInfo, which
        // keeps equals symmetric in both directions.
        if (!other.canEqual((Object) this)) {
            return notComparableResult != 0;
        }

        if (this.isEnabled() != other.isEnabled()) {
            return enabledMismatchResult != 0;
        }

        String this$displayName = this.getTitle();

        String other$displayName = other.getTitle();

        // Null-safe comparison, so two null names compare equal and one null does not.
        if (this$displayName == null ? other$displayName != null : !this$displayName.equals(other$displayName)) {
            return titleNotEqualResult != 0;
        }

        String this$internalId = this.getName();

        String other$internalId = other.getName();

        if (this$internalId == null ? other$internalId != null : !this$internalId.equals(other$internalId)) {
            return nameNotEqualResult != 0;
        }

        String this$version = this.getVersion();

        String other$version = other.getVersion();

        if (this$version == null ? other$version != null : !this$version.equals(other$version)) {
            return versionNotEqualResult != 0;
        }

        String this$description = this.getPrefix();

        String other$description = other.getPrefix();

        if (this$description == null ? other$description != null : !this$description.equals(other$description)) {
            return prefixNotEqualResult != 0;
        }

        java.util.List<StringPair2> this$dependencies = this.getEntries();

        java.util.List<StringPair2> other$dependencies = other.getEntries();

        // List equality is element by element in order, using StringPair2.equals.
        if (this$dependencies == null ? other$dependencies != null : !this$dependencies.equals(other$dependencies)) {
            return entriesNotEqualResult != 0;
        }

        // Reached only when every field matched; equalResult is 1, so this returns true.
        return equalResult != 0;
    }

    protected boolean canEqual(Object other) {
        return other instanceof PluginInfo;
    }

    @Override
    public int hashCode() {
        final int PRIME = hashPrime;
        // Starts at hashSeed * hashSeedFactor = 1 * 59 = 59, then adds 79 if enabled or 97 if not.
        int result = hashSeed * hashSeedFactor;

        result += this.isEnabled() ? enabledHash : disabledHash;

        String $displayName = this.getTitle();

        // Each field step multiplies by 59 and adds the field's hash, or 43 for null. Example:
        // enabled with an empty display name (hash 0) gives 59 + 79 = 138, then 138 * 59 + 0 =
        // 8142. Later steps wrap on int overflow.
        result = result * titleHashMul + ($displayName == null ? nullTitleHash : $displayName.hashCode());

        String $internalId = this.getName();

        result = result * nameHashMul + ($internalId == null ? nullNameHash : $internalId.hashCode());

        String $version = this.getVersion();

        result = result * versionHashMul + ($version == null ? nullVersionHash : $version.hashCode());

        String $description = this.getPrefix();

        result = result * prefixHashMul + ($description == null ? nullPrefixHash : $description.hashCode());

        java.util.List<StringPair2> $dependencies = this.getEntries();

        // Hashes the same five fields plus the flag that equals compares, so equal objects get
        // equal hashes.
        result = result * entriesHashMul + ($dependencies == null ? nullEntriesHash : $dependencies.hashCode());

        return result;
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, escapes undeclared. The
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use through bootstrap "c", then calls the site's target with key and
     * seed. A LinkageError during linking is stored, so every later call rethrows it instead of
     * retrying.
     */
    private static String linkedString0(int keyA, long keyB) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape. The (String) cast supplies the
            // return type, and the int and long arguments match siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to "c" for all four string sites. A reflective failure is mapped to
     * a LinkageError by failure and cached like a link error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginInfo.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every string call site, and the type Linkage.site checks against.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as linkedString0 but on cell 2, giving the display name's replacement text.
     */
    private static String linkedString1(int keyA, long keyB) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 3, giving the text searched for in the internal id.
     */
    private static String linkedString2(int keyA, long keyB) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 4, giving the internal id's replacement text.
     */
    private static String linkedString3(int keyA, long keyB) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyA, keyB);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, each cached once per cell.
    private static final class Linkage {
        /**
         * Five cells: 0, 2, 3 and 4 hold the call sites of linkedString0 to linkedString3, and
         * cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, so when threads race the first
            // result wins, and every caller gets back that same entry, stored error included.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached linking error is thrown again on each use.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, site name and site type, in that order.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the expected MethodType, and the target's type must equal it
                // exactly.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters whose first is a Lookup. Its
                // result goes through an identity handle for the class in arguments[2], which
                // converts it to that type.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is. Otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their Error counterparts, the
            // default is IncompatibleClassChangeError, and the original cause is kept.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast rethrow as the outer rethrow, used so the string sites surface the
            // target's own exceptions.
            throw (T) thrown;
        }
    }
}
