/*
 * Matches an InetAddress against either one exact address or an address with a prefix length,
 * comparing whole leading bytes and then the high bits of one partly covered byte. The separator,
 * an error-message prefix and the three constant rule strings come from linkString0 to
 * linkString4. Each of those links a cached MutableCallSite through the bootstrap c to a(int,
 * long). That method decrypts the Base64 entry of encryptedStrings at the given index once and
 * caches it in decryptedStrings. The static initializer must fill encryptedStrings before any
 * linkString call, and CallSiteLinkage.cells keeps each slot's link result or linkage error.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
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

public class IpAddressMatcher {

    /**
     * Built during class initialization from decrypted entries 2, 3 and 4; an UnknownHostException
     * there is rethrown as a RuntimeException, so class initialization fails.
     */
    public static final IpAddressMatcher IPV4_ANY, IPV6_ANY, INSTANCE;
    // decrypted strings, filled lazily by a(int, long)
    private static String[] decryptedStrings;
    // Base64 encoded DES cipher texts
    private static String[] encryptedStrings;
    /**
     * Assigned at the start of initEncryptedStrings and XORed with a constant to form that
     * method's key bits.
     */
    private static long keySeed;
    static {
        decryptedStrings = new String[5];
        encryptedStrings = new String[5];
        // Has to run before the constants below, because a(int, long) Base64-decodes
        // encryptedStrings[index] and needs the entry to be filled.
        initEncryptedStrings();
        try {
            // The int is passed unchanged to a(int, long) as the array index. The long is the key
            // input, which only matters the first time that index is decrypted, since later calls
            // return the cached string.
            IPV4_ANY = new IpAddressMatcher(linkString0(2, Long.reverse(6523054348006603166L) ^ Long.reverse(3891110078048108544L)));
            // 3 & -1 evaluates to 3; indexes 0, 3 and 4 share this key expression, and indexes 1
            // and 2 share the XOR of two reversed longs.
            IPV6_ANY = new IpAddressMatcher(linkString1(3 & -1, Long.reverse(7820091040689306014L)));
            INSTANCE = new IpAddressMatcher(linkString2(4, Long.reverse(7820091040689306014L)));
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }
    }

    private final InetAddress address;
    // number of whole bytes covered by the prefix, -1 for an exact match
    private final int prefixBits;
    private final boolean exactMatch;
    /**
     * Holds the parsed prefix length, or -1 when the input has no prefix part.
     */
    private final int prefixLength;

    public IpAddressMatcher(String string) throws UnknownHostException {
        // Only a split into exactly two parts counts as address plus prefix; any other count
        // passes the whole input string to getByName unchanged.
        String[] split = string.split(linkString3(0 & -1, Long.reverse(7820091040689306014L)));
        boolean hasPrefix = split.length == 2;
        String addressString = hasPrefix ? split[0] : string;
        // Integer.parseInt throws NumberFormatException when the prefix part is not a decimal
        // integer.
        this.prefixLength = hasPrefix ? Integer.parseInt(split[1]) : -1;
        // getByName may resolve a host name and throws UnknownHostException when it cannot.
        this.address = InetAddress.getByName(addressString);
        if (this.address instanceof Inet4Address) {
            // A /32 prefix on IPv4, like /128 on IPv6 below, covers every bit, so it is handled
            // like no prefix and compared with equals.
            this.exactMatch = !(split.length == 2 && this.prefixLength != 32);
        } else if (this.address instanceof Inet6Address) {
            this.exactMatch = !(split.length == 2 && this.prefixLength != 128);
        } else {
            // Reached only for an InetAddress subclass that is neither Inet4Address nor
            // Inet6Address; the message is decrypted entry 1 followed by the class name.
            throw new IllegalArgumentException(linkString4(1, Long.reverse(6523054348006603166L) ^ Long.reverse(3891110078048108544L)) + this.address.getClass().getCanonicalName());
        }
        this.prefixBits = this.exactMatch ? -1 : this.prefixLength / 8;
    }

    public boolean matches(InetAddress address) {
        // Needs the same concrete class, so an IPv4 rule never matches an Inet6Address and the
        // reverse; a null argument throws NullPointerException here.
        if (!this.address.getClass().equals(address.getClass())) {
            return false;
        }
        if (this.exactMatch) {
            // Exact rules rely on InetAddress.equals, which compares the raw address bytes.
            return address.equals(this.address);
        }
        byte[] remoteAddr = address.getAddress();
        byte[] ourAddr = this.address.getAddress();
        // mask for the remaining bits of the partially covered byte
        byte bits = (byte) (65280 >> (this.prefixLength & 7));
        for (int i = 0; i < this.prefixBits; i++) {
            // The length checks make a prefix that reaches past either address return false
            // instead of indexing outside the array.
            if (remoteAddr.length <= i || ourAddr.length <= i || remoteAddr[i] != ourAddr[i]) {
                return false;
            }
        }
        // For /12, prefixLength & 7 is 4, 0xFF00 >> 4 is 0x0FF0 and the byte cast keeps 0xF0, so
        // only the top four bits of byte 1 are compared; a multiple of 8 shifts by 0, the cast
        // leaves 0 and this test is skipped.
        if (bits != 0) {
            return this.prefixBits < remoteAddr.length && this.prefixBits < ourAddr.length && (remoteAddr[this.prefixBits] & bits) == (ourAddr[this.prefixBits] & bits);
        }
        return true;
    }

    // decrypts and caches the string at the given index; looked up by name from c(...)
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derived on every call but used only when the entry is not cached yet.
        long keyBits = key ^ 0x6cL ^ 0x56d2a2f77cb8fd66L;
        // The check and the store are not locked, so two threads that reach an empty entry may
        // both decrypt it and both store the result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation name here and the key factory name below are built from byte
                // arrays at run time; a lookup failure is wrapped in a RuntimeException with a
                // decoded message.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (22 + 46), (byte) (30 + 39),
                        (byte) (43 + 40), (byte) (2 + 45), (byte) (9 + 58), (byte) (36 + 30), (byte) (28 + 39),
                        (byte) (40 + 7), (byte) (46 + 34), (byte) (57 + 18), 67, (byte) (72 + 11), (byte) (49 + 4),
                        (byte) (53 + 27), (byte) (2 + 95), (byte) (92 + 8), (byte) (98 + 2), (byte) (100 + 5),
                        (byte) (49 + 61), 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (21 + 47), 69, (byte) (8 + 75)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04b1\u04be\u04bd\u0480\u04c0\u04bc\u04b7\u04c0\u04cb\u04ba\u0487\u04c5\u04c9\u04c2\u04c5\u04cb\u048d\u0817\u0811\u0817\u0826\u081e\u07f8\u07f9\u0821",
                        (byte) 51, 67));
            }
            // The long is split big-endian. Shifting left by 8 * byteIndex and then right by 56
            // picks one byte, so 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (keyBits << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fresh eight-byte zero array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, reads the plaintext as UTF-8 and caches
            // it under the same index.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 8762881133090267482L;
            // Key bits are derived here from keySeed with the same constant that a(int, long) XORs
            // in.
            long keyBits = keySeed ^ 0x56d2a2f77cb8fd66L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (42 + 27),
                    (byte) (20 + 63), (byte) (10 + 37), (byte) (19 + 48), (byte) (24 + 42), 67, (byte) (9 + 38),
                    (byte) (26 + 54), (byte) (4 + 71), (byte) (62 + 5), (byte) (29 + 54), (byte) (22 + 31),
                    (byte) (69 + 11), (byte) (38 + 59), (byte) (30 + 70), (byte) (41 + 59), 105, (byte) (104 + 6),
                    (byte) (23 + 80)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (30 + 53)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (keyBits << byteIndex * 8 >>> 56);
            }
            // The cipher is set up the same way as in a(int, long): a DES key from eight
            // big-endian bytes, mode 2 and a zero IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // With passes fixed at 1, only pass 0 runs, so case 0 decides the five stored entries.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Fills indexes 0 to 4, one per slot of decryptedStrings, from
                        // StringDecoder7 calls.
                        encryptedStrings[0] = StringDecoder7.A("\u00f9\u00d1\u00f8\u00bc\u00c0\u00e9\u00be\u00cc\u00c3\u00be\u00c5\u00cb",
                                (byte) 2, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u00f4\u00ba\u00fa\u00da\u00dc\u00df\u00bb\u0100\u00d9\u00d2\u00c2\u00f5\u0109\u00f6\u00e7\u00f9\u00fe\u0100\u00fb\u00cb\u00ef\u00fd\u00eb\u00c5\u00ee\u00c7\u00de\u00e0\u00f4\u00d9\u00ee\u00e4\u0111\u0117\u0113\u00d9\u0113\u00db\u0117\u00e3\u00fb\u0124\u00f6\u00eb",
                                (byte) 2, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u00b6\u00e5\u00fa\u00d5\u00f6\u00e2\u00ee\u00d8\u00f6\u00e0\u00db\u00bf\u00d7\u00c9\u00d2\u00d7\u0104\u0107\u00ff\u00f8\u00e3\u010f\u00d6\u00d7",
                                (byte) 2, 65);
                        encryptedStrings[3] = StringDecoder7.E("\u0526\u0530\u0527\u052d\u0516\u0508\u0530\u052e\u053e\u04f6\u0536\u050d\u051f\u0537\u0543\u04f8\u053e\u0511\u0546\u050a\u053a\u0514\u0511\u0512",
                                (byte) 2, 69);
                        encryptedStrings[4] = StringDecoder7.C("\u042d\u03f5\u0425\u0425\u042d\u042c\u042a\u0407\u040a\u042d\u0413\u0416\u0430\u042c\u03fa\u03f5\u0437\u043e\u0422\u0432\u0421\u0447\u040e\u040f",
                                (byte) 2, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0530\u04f4\u0528\u04f9\u0512\u04fc\u0515\u0538\u053d\u0515\u051d\u0506",
                                (byte) 2, 69);
                        encryptedStrings[1] = StringDecoder7.C("\u042c\u03f2\u0432\u0412\u0414\u0417\u03f3\u0438\u0411\u040a\u03fa\u042d\u0441\u042e\u041f\u0431\u0436\u0438\u0433\u0403\u0427\u0435\u0423\u03fd\u0426\u03ff\u0416\u0418\u042c\u0411\u0426\u041c\u0427\u0447\u044e\u0454\u042d\u045a\u040c\u0438\u0417\u0455\u0419\u0423",
                                (byte) 2, 67);
                        encryptedStrings[2] = StringDecoder7.B("\u00b6\u00e5\u00fa\u00d5\u00f6\u00e2\u00ee\u00d8\u00f6\u00e0\u00db\u00d9\u00da\u00db\u0106\u00e1\u00dc\u0104\u00e4\u00c7\u00d9\u00ff\u00d6\u00d7",
                                (byte) 2, 66);
                        encryptedStrings[3] = StringDecoder7.D("\u0423\u042d\u0424\u042a\u0413\u0405\u042d\u042b\u043b\u03f3\u0432\u0416\u0439\u043e\u0402\u03fe\u040f\u041a\u043f\u0430\u0420\u0433\u044b\u041c\u0421\u0428\u0441\u041b\u042d\u0439\u0411\u043d",
                                (byte) 2, 68);
                        encryptedStrings[4] = StringDecoder7.F("\u0530\u04f8\u0528\u0528\u0530\u052f\u052d\u050a\u050d\u0530\u0516\u04fe\u0501\u0533\u0541\u0503\u0527\u0511\u052a\u0545\u04fd\u050c\u054e\u0537\u0509\u050e\u050a\u0545\u054d\u0512\u0529\u0516",
                                (byte) 2, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u00b4\u00c8\u00be\u00f6\u00db\u00fc\u00f4\u00e4\u00e0\u00c4\u00e3\u0101\u00c2\u0100\u00dd\u00e3\u00e1\u00e5\u00d9\u00ca\u0106\u00ff\u00d6\u00d7",
                                (byte) 2, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0532\u052f\u052d\u0523\u0517\u0538\u050e\u04f6\u0514\u053a\u0513\u04fd\u04ff\u050f\u0539\u0515\u0530\u0500\u0547\u0523\u0520\u0524\u0528\u0524\u052c\u0548\u0520\u052e\u052a\u0550\u0556\u0542",
                                (byte) 2, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes any Throwable, checked ones included, out of the static initializer unchanged
            // in type.
            throw rethrow(thrown);
        }
    }

    // bootstrap method: links every call site to a(int, long); looked up by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The name argument is used only in the error message, so every call site links to the
        // same static method. asType adapts that handle to the requested type, which site then
        // checks against the caller's expected (int, long)String.
        try {
            return new MutableCallSite(lookup.findStatic(IpAddressMatcher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u041c\u043e\u0440\u0420\u0444\u0463\u045b\u0471\u045d\u042c\u046a\u0460\u046e\u0468\u0431\u0456\u0478\u0477\u046f\u0475\u046f\u0444",
                    (byte) 21, 67), IpAddressMatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u010c\u0119\u0118\u00db\u011b\u0117\u0112\u011b\u0126\u0115\u00e2\u0120\u0124\u011d\u0120\u0126\u00e8\u0472\u046c\u0472\u0481\u0479\u0453\u0454\u047c\u00fc",
                    (byte) 21, 65) + name + StringDecoder7.A("\u00e3", (byte) 21, 65)
                    + type.toString(), e);
        }
    }

    /**
     * Casting to the erased type parameter lets a checked Throwable escape without a throws
     * clause; the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns decrypted entry chManyField1 through the call site in slot 0, linking it on first
     * use.
     */
    private static String linkString0(final int chManyField1, final long chManyField2) {
        // Reads the slot without locking; a concurrent first call may link twice, but keep stores
        // only the first result and both callers use that one.
        CallSiteLinkage cached = com.prisarel.login.IpAddressMatcher.CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                // site passes the lookup, a name and the (int, long)String type to the bootstrap
                // and returns the CallSite it builds.
                cached = com.prisarel.login.IpAddressMatcher.CallSiteLinkage.keep(0, com.prisarel.login.IpAddressMatcher.CallSiteLinkage
                        .site(bootstrap, MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError e) {
                // A failed link is stored as well, so every later call rethrows the same
                // LinkageError through get() instead of linking again.
                cached = com.prisarel.login.IpAddressMatcher.CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which the String cast and the
            // primitive parameters supply.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(chManyField1, chManyField2);
        } catch (Throwable _t) {
            throw com.prisarel.login.IpAddressMatcher.CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Resolves the bootstrap c once and shares it through slot 1 for all five linkString methods.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = com.prisarel.login.IpAddressMatcher.CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(IpAddressMatcher.class, "c", bootstrapType());
                cached = com.prisarel.login.IpAddressMatcher.CallSiteLinkage.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException e) {
                // failure turns a reflective exception into a LinkageError so it can be cached
                // like other linkage failures.
                cached = com.prisarel.login.IpAddressMatcher.CallSiteLinkage.keep(1, null, com.prisarel.login.IpAddressMatcher.CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cached = com.prisarel.login.IpAddressMatcher.CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    /**
     * Call type of a(int, long), used both for linking and for the type check in site.
     */
    private static MethodType stringCallType() {
        Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    /**
     * Same flow as linkString0, using slot 2.
     */
    private static String linkString1(final int chManyField1, final long chManyField2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cached = CallSiteLinkage.keep(2, CallSiteLinkage
                        .site(bootstrap, MethodHandles.lookup(), "\u3e83", stringCallType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(chManyField1, chManyField2);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Same flow as linkString0, using slot 3.
     */
    private static String linkString2(final int chManyField1, final long chManyField2) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cached = CallSiteLinkage.keep(3, CallSiteLinkage
                        .site(bootstrap, MethodHandles.lookup(), "\u3e86", stringCallType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(chManyField1, chManyField2);
        } catch (Throwable _t) {
            throw CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Same flow as linkString0, using slot 4; the constructor uses it for the split separator.
     */
    private static String linkString3(final int chManyField1, final long chManyField2) {
        CallSiteLinkage cached = com.prisarel.login.IpAddressMatcher.CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cached = com.prisarel.login.IpAddressMatcher.CallSiteLinkage.keep(4, com.prisarel.login.IpAddressMatcher.CallSiteLinkage
                        .site(bootstrap, MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError e) {
                cached = com.prisarel.login.IpAddressMatcher.CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(chManyField1, chManyField2);
        } catch (Throwable _t) {
            throw com.prisarel.login.IpAddressMatcher.CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Same flow as linkString0, using slot 5; the constructor uses it for the error-message
     * prefix.
     */
    private static String linkString4(final int chManyField1, final long chManyField2) {
        CallSiteLinkage cached = com.prisarel.login.IpAddressMatcher.CallSiteLinkage.cells.get(5);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cached = com.prisarel.login.IpAddressMatcher.CallSiteLinkage.keep(5, com.prisarel.login.IpAddressMatcher.CallSiteLinkage
                        .site(bootstrap, MethodHandles.lookup(), "\u3e83", stringCallType()), null);
            } catch (LinkageError e) {
                cached = com.prisarel.login.IpAddressMatcher.CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(chManyField1, chManyField2);
        } catch (Throwable _t) {
            throw com.prisarel.login.IpAddressMatcher.CallSiteLinkage.pass(_t);
        }
    }

    /**
     * Immutable record of a link outcome, holding either a value or the LinkageError to rethrow.
     */
    private static final class CallSiteLinkage {
        /**
         * Six slots: 0 and 2 to 5 for linkString0 to linkString4, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet makes the first stored outcome final; a later or losing caller gets
            // back whatever the slot already holds.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }
        Object get() {
            // Rethrows the stored error on each access, so a failed link fails the same way every
            // time.
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The args are lookup, name and type, and args[2] is the type the returned site's
                // target must have.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                // Errors pass through unwrapped; because only LinkageErrors are cached by the
                // callers, other Errors leave the slot empty and the next call tries again.
                throw e;
            } catch (Throwable t) {
                // Other throwables become BootstrapMethodError, which is a LinkageError and so
                // gets cached.
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // Requires a bootstrap with at least two parameters that starts with Lookup, then
                // passes its result through an identity handle of class args[2], which converts it
                // to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError that is already the cause is returned as is. Otherwise
            // IncompatibleClassChangeError is the default, replaced by a more specific error for
            // access, method or field failures, with the original cause kept when there is one.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError mapped = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) mapped = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) mapped = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) mapped = new NoSuchFieldError(e.getMessage());
            mapped.initCause(e.getCause() == null ? e : e.getCause());
            return mapped;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
