/*
 * Holds a login profile of id, title, version, optional suffix, an enabled flag and a list of
 * EncryptedString2 entries, exposed through the CommandInfo2 getters with value-based equals and
 * hashCode. The constructor rewrites the id and title with String.replace, taking the search and
 * replacement strings from a small table that is decrypted at run time. The static initializer
 * fills the encrypted table. Each lookup then goes through a linkSite method, which on first use
 * binds a MutableCallSite to a(int, long) through the bootstrap method c. LinkageCell.TABLE caches
 * those bindings and any link errors, and a() caches each decrypted string by index.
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

public class LoginProfile implements CommandInfo2 {

    // Masked call-site indices and keys for the string lookups done by the constructor.
    private static int siteIndex0;
    private static int siteMask0;
    private static long siteKey0;
    private static int siteIndex1;
    private static int siteMask1;
    private static long siteKey1;
    private static int siteIndex2;
    private static long siteKey2;
    private static long siteKey2Mask;
    private static int siteIndex3;
    private static long siteKey3;
    /**
     * Length of the decrypted cache; the static initializer makes it 4.
     */
    private static int cacheSize;
    private static int encryptedCount;
    private static long seedKey;
    private static String[] decrypted;
    private static String[] encrypted;
    private final String version;
    /**
     * Fixed-size view built by Arrays.asList in the main constructor.
     */
    private final List<EncryptedString2> entries;
    private final String title;
    @Nullable
    private final String suffix;
    private final String id;
    private final boolean enabled;

    static {
        // Integer.reverse(0) is 0, so site 0 reads table index 0.
        siteIndex0 = Integer.reverse(0);
        // (x >>> n | x << -n) rotates x right by n & 31. Rotating -1 by any distance stays -1, so
        // this mask keeps every bit of siteIndex0.
        siteMask0 = (-1 >>> 85 | -1 << ~85 + 1) & ~0;
        siteKey0 = Long.reverse(-8029613172823572178L);
        // Rotates 2^22 right by 118 & 31 = 22, giving 1. The left-shifted half overflows to 0.
        siteIndex1 = (4194304 >>> 118 | 4194304 << ~118 + 1) & ~0;
        siteMask1 = Integer.reverse(-1);
        siteKey1 = Long.reverse(-8029613172823572178L);
        // Rotates 1024 right by 169 & 31 = 9, giving 2. The left half, 1024 << 23, overflows to 0.
        siteIndex2 = (1024 >>> 169 | 1024 << -169) & ~0;
        siteKey2 = Long.reverse(4796638565927600430L);
        siteKey2Mask = Long.reverse(-3314649325744685056L);
        // Reversing 0xC0000000 moves its two top bits to the bottom, giving 3.
        siteIndex3 = Integer.reverse(-1073741824);
        siteKey3 = Long.reverse(-8029613172823572178L);
        // Rotates 128 right by 229 & 31 = 5, giving 4.
        cacheSize = 128 >>> 229 | 128 << ~229 + 1;
        // Reversing 2^29 gives 2^2 = 4, so encrypted holds slots 0 to 3, one for each site index
        // computed above.
        encryptedCount = Integer.reverse(536870912);
        // Both arrays must exist before initStrings writes encrypted and before any constructor
        // reaches a(), which reads encrypted and fills decrypted.
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    /**
     * Each replace swaps every occurrence of the first decrypted string for the second: site 0 for
     * site 1 in id, site 2 for site 3 in title. A null id or title throws NullPointerException
     * here. Version and suffix are stored unchanged.
     */
    public LoginProfile(String id, String title, String version, @Nullable String suffix, boolean enabled, EncryptedString2... entries) {
        this.id = id.replace(linkSite0(siteIndex0 & siteMask0, siteKey0), linkSite1(siteIndex1 & siteMask1, siteKey1));
        this.title = title.replace(linkSite2(siteIndex2, siteKey2 ^ siteKey2Mask), linkSite3(siteIndex3, siteKey3));
        this.version = version;
        this.suffix = suffix;
        this.enabled = enabled;
        // Arrays.asList is backed by the varargs array, so add or remove on listEntries() throws
        // UnsupportedOperationException.
        this.entries = Arrays.asList(entries);
    }

    /**
     * Sets the flag returned by isDebug to true.
     */
    public LoginProfile(String id, String title, String version, @Nullable String suffix, EncryptedString2... entries) {
        this(id, title, version, suffix, true, entries);
    }

    @Override
    public String getName() {
        return this.id;
    }

    @Override
    public boolean isDebug() {
        return this.enabled;
    }

    @Override
    public String getPrefix() {
        return this.title;
    }

    @Override
    @Nullable
    public String getSubtitle() {
        return this.suffix;
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    @Override
    public List<EncryptedString2> listEntries() {
        return this.entries;
    }

    // Fills the encrypted string table; only the first round runs.
    private static void initStrings() {
        try {
            seedKey = 8395748147890522434L;
            // The working key is the seed XOR a fixed mask; a() applies the same mask to the key
            // it is given.
            long key = seedKey ^ 0xaa7cb6281235868aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (17 + 52),
                    (byte) (53 + 30), (byte) (40 + 7), 67, (byte) (25 + 41), (byte) (15 + 52), (byte) (33 + 14),
                    (byte) (21 + 59), (byte) (27 + 48), (byte) (65 + 2), (byte) (82 + 1), (byte) (38 + 15),
                    (byte) (71 + 9), (byte) (92 + 5), (byte) (80 + 20), (byte) (29 + 71), (byte) (18 + 87), 110,
                    (byte) (28 + 75)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (67 + 1),
                    (byte) (42 + 27), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Lays the long out big-endian: keyBytes[i] holds bits 63-8i down to 56-8i, so
            // keyBytes[0] is the top byte and keyBytes[7] the lowest.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key bytes become a secret through DESKeySpec and
            // the named SecretKeyFactory.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Slots 0 and 1 feed the id replacement and slots 2 and 3 the title
                        // replacement. Each slot must hold Base64 text, because a() decodes it
                        // that way.
                        encrypted[0] = StringDecoder7.D("\u04a6\u0479\u0475\u049c\u04c0\u04af\u04b2\u04c2\u04a3\u04b6\u04b3\u048a",
                                (byte) 47, 68);
                        encrypted[1] = StringDecoder7.B("\u0140\u010f\u0150\u013a\u0138\u0155\u0137\u0146\u0110\u012f\u011f\u0125",
                                (byte) 47, 66);
                        encrypted[2] = StringDecoder7.A("\u0141\u0114\u0110\u0137\u015b\u014a\u014d\u015d\u013e\u0151\u014e\u0125",
                                (byte) 47, 65);
                        encrypted[3] = StringDecoder7.E("\u054e\u051d\u055e\u0548\u0546\u0563\u0545\u0554\u051e\u053d\u052d\u0533",
                                (byte) 47, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("\u0553\u055d\u055a\u053d\u0558\u053d\u053d\u0523\u0525\u056a\u0568\u0533",
                                (byte) 47, 69);
                        encrypted[1] = StringDecoder7.E("\u051c\u0524\u0562\u0522\u055a\u0528\u0547\u0536\u0525\u051f\u0525\u0533",
                                (byte) 47, 69);
                        encrypted[2] = StringDecoder7.E("\u0558\u0522\u0526\u0539\u051f\u0566\u055b\u0553\u0541\u0535\u052d\u0533",
                                (byte) 47, 69);
                        encrypted[3] = StringDecoder7.D("\u04a5\u0479\u04ab\u0498\u04b0\u04a1\u0492\u04ad\u04ab\u049b\u0484\u048a",
                                (byte) 47, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("\u0565\u0533\u0564\u0545\u0525\u0545\u056b\u0566\u0523\u0545\u0566\u054a\u056a\u0527\u053c\u0547\u0543\u056d\u054f\u0543\u0537\u0577\u053e\u053f",
                                (byte) 47, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("\u0538\u051f\u0554\u0566\u053e\u0534\u0540\u0529\u0555\u054b\u056d\u055b\u053d\u0569\u053e\u055c\u0540\u0570\u053f\u0541\u0565\u0577\u053e\u053f",
                                (byte) 47, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer unwrapped. The JVM then
            // reports non-Error throwables as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as-is without being declared.
     * The RuntimeException return type lets callers write throw rethrow(...) so the compiler sees
     * the method end there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Binds slot 0 on first use, then calls its target with (index, key). The first successful put
     * fixes the slot, and a cached link failure is rethrown by get() on every later call.
     */
    private static String linkSite0(int index, long key) {
        LinkageCell linked = LinkageCell.TABLE.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.put(0, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.put(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which decryptType declares and
            // site() checks. The argument types and the String cast here supply it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, including checked crypto exceptions from a(), is
            // rethrown without wrapping.
            throw LinkageCell.pass(thrown);
        }
    }

    // Decrypts entry i of the string table once and caches it; looked up by name from c.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The decryption key is the caller's key XOR 0x4b XOR the mask used in initStrings. For
        // site 0 the caller's key is siteKey0.
        long mixedKey = key ^ 0x4bL ^ 0xaa7cb6281235868aL;
        // A null slot means not yet decrypted; later calls return the cached value. i must be
        // below cacheSize, which is 4.
        if (decrypted[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(9 + 59), (byte)(7 + 62), (byte)(5 + 78), (byte)(20 + 27), (byte)(52 + 15), (byte)(26 + 40), (byte)(30 + 37), (byte)(30 + 17), (byte)(20 + 60), (byte)(4 + 71), 67, (byte)(19 + 64), (byte)(2 + 51), (byte)(36 + 44), (byte)(27 + 70), (byte)(51 + 49), (byte)(95 + 5), (byte)(18 + 87), (byte)(25 + 85), 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(17 + 52), 83}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Failure to get the cipher or key factory becomes a RuntimeException. Failures in
                // init or doFinal propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.A("\u0194\u01a1\u01a0\u0163\u01a3\u019f\u019a\u01a3\u01ae\u019d\u016a\u01a8\u01ac\u01a5\u01a8\u01ae\u0170\u04ea\u04ec\u04d8\u0503\u04fa\u0501\u04e3\u0511\u0512\u0505\u0512\u0501", (byte) 89, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(mixedKey >>> 56);
            int n = 1;
            while (n < 8) {
                keyBytes[n] = (byte)(mixedKey << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes encrypted[i], decrypts it and reads the plaintext bytes as UTF-8.
            decrypted[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[i])), StandardCharsets.UTF_8);
        }
        return decrypted[i];
    }

    /**
     * Resolves the bootstrap method c once into slot 1, which all four linkSite methods share.
     * failure() turns reflective exceptions into the matching LinkageError, so they are cached and
     * rethrown like other link errors.
     */
    private static MethodHandle linkHandle() {
        LinkageCell linked = LinkageCell.TABLE.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.put(1, MethodHandles.lookup().findStatic(LoginProfile.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.put(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.put(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same steps as linkSite0, using table slot 2 and its own site name; supplies the replacement
     * string for id.
     */
    private static String linkSite1(int index, long key) {
        LinkageCell linked = LinkageCell.TABLE.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.put(2, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.put(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as linkSite0, using table slot 3; supplies the string searched for in title.
     */
    private static String linkSite2(int index, long key) {
        LinkageCell linked = LinkageCell.TABLE.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.put(3, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.put(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as linkSite0, using table slot 4; supplies the replacement string for title.
     */
    private static String linkSite3(int index, long key) {
        LinkageCell linked = LinkageCell.TABLE.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.put(4, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.put(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * A subclass can override this to refuse equality. equals calls it on the other object so that
     * a.equals(b) and b.equals(a) agree.
     */
    protected boolean canEqual(Object other) {
        return other instanceof LoginProfile;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LoginProfile)) {
            return false;
        }
        LoginProfile other = (LoginProfile) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Fields are compared through the getters in this order: flag, id, title, version, suffix,
        // entries. A null equals only another null.
        if (this.isDebug() != other.isDebug()) {
            return false;
        }
        String this$name = this.getName();
        String other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) {
            return false;
        }
        String this$title = this.getPrefix();
        String other$title = other.getPrefix();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) {
            return false;
        }
        String this$version = this.getVersion();
        String other$version = other.getVersion();
        if (this$version == null ? other$version != null : !this$version.equals(other$version)) {
            return false;
        }
        String this$suffix = this.getSubtitle();
        String other$suffix = other.getSubtitle();
        if (this$suffix == null ? other$suffix != null : !this$suffix.equals(other$suffix)) {
            return false;
        }
        List<EncryptedString2> this$entries = this.listEntries();
        List<EncryptedString2> other$entries = other.listEntries();
        // List equality is element-wise and in order, and relies on EncryptedString2.equals.
        return this$entries == null ? other$entries == null : this$entries.equals(other$entries);
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals in the same order, so equal profiles hash equally. A
        // true flag adds 79, a false one 97, and a null field 43. For example, a true flag makes
        // the first step 1 * 59 + 79 = 138.
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isDebug() ? 79 : 97);
        String $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        String $title = this.getPrefix();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        String $version = this.getVersion();
        result = result * PRIME + ($version == null ? 43 : $version.hashCode());
        String $suffix = this.getSubtitle();
        result = result * PRIME + ($suffix == null ? 43 : $suffix.hashCode());
        List<EncryptedString2> $entries = this.listEntries();
        result = result * PRIME + ($entries == null ? 43 : $entries.hashCode());
        return result;
    }

    // Bootstrap for the call sites above: binds them to a(int, long); looked up by name from linkHandle.
    private static Object c(MethodHandles.Lookup lookup, String n, MethodType mt) {
        try {
            // The target name and descriptor are built at run time. The descriptor is resolved
            // with this class's loader, and asType adapts the handle to the requested type mt.
            MethodHandle h = lookup.findStatic(LoginProfile.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00df\u0101\u0103\u00e3\u0107\u0126\u011e\u0134\u0120\u00ef\u012d\u0123\u0131\u012b\u00f4\u0119\u013b\u013a\u0132\u0138\u0132\u0107", (byte) 28, 65), LoginProfile.class.getClassLoader()));
            return new MutableCallSite(h.asType(mt));
        }
        catch (Exception e) {
            // The requested name n is used only in this error message.
            throw new RuntimeException(StringDecoder7.C("\u046c\u0479\u0478\u043b\u047b\u0477\u0472\u047b\u0486\u0475\u0442\u0480\u0484\u047d\u0480\u0486\u0448\u07c2\u07c4\u07b0\u07db\u07d2\u07d9\u07bb\u07e9\u07ea\u07dd\u07ea\u07d9\u0460", (byte) 28, 67) + n + StringDecoder7.B("\u00f1", (byte) 28, 66) + mt.toString(), e);
        }
    }

    /**
     * Type (Lookup, String, MethodType)Object, which linkHandle passes to findStatic to locate c.
     * It must match c's signature exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    /**
     * Type (int, long)String, shared by every call site and compared with each bound target in
     * LinkageCell.site.
     */
    private static MethodType decryptType() {
        Class<?>[] clsArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArray);
    }

    /**
     * Immutable holder for either a linked value or the LinkageError raised while linking it.
     */
    private static final class LinkageCell {
        /**
         * Slots 0, 2, 3 and 4 hold the call sites, and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> TABLE = new AtomicReferenceArray(5);
        final Object v;
        final LinkageError err;

        LinkageCell(Object v, LinkageError err) {
            this.v = v;
            this.err = err;
        }

        /**
         * A stored error is thrown again on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.err != null) {
                throw this.err;
            }
            return this.v;
        }

        static LinkageCell put(int slot, Object v, LinkageError err) {
            // compareAndSet writes only into an empty slot, and re-reading returns whichever cell
            // won. Racing threads therefore all use the same value or error.
            TABLE.compareAndSet(slot, null, new LinkageCell(v, err));
            return TABLE.get(slot);
        }

        /**
         * Maps a reflective failure to a LinkageError. It returns the cause when that is already
         * one; otherwise it picks the error subtype matching the exception, falling back to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws the given throwable unchanged, as rethrow does, so checked exceptions pass
         * without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type). It then checks that the result is
         * a CallSite whose target type equals the type at index 2. Errors pass through; other
         * throwables, including the ClassCastException and WrongMethodTypeException thrown here,
         * become BootstrapMethodError.
         */
        static Object site(MethodHandle constantPoolMethodHandle, Object ... constantPoolParameters) {
            try {
                Object instance = constantPoolMethodHandle.invokeWithArguments(constantPoolParameters);
                if (!(instance instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)instance).getTarget().type().equals(constantPoolParameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return instance;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a handle that takes at least two parameters with a Lookup first. It invokes
         * the handle and passes the result through an identity handle for the class at index 2, so
         * invoke converts it to that type. Errors pass through and other throwables become
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle constantPoolMethodHandle, Object ... constantPoolParameters) {
            try {
                if (constantPoolMethodHandle.type().parameterCount() < 2 || constantPoolMethodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)constantPoolParameters[2]).invoke(constantPoolMethodHandle.invokeWithArguments(constantPoolParameters));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
    }
}
