/*
 * Holds an immutable position made of a world name, three coordinates, yaw and pitch, exposed
 * through the Location getters. toString builds its text by joining the values with seven labels.
 * Each label comes through a lazily linked call site whose target is a(). a() decrypts one entry
 * of a static table and caches the result. The static initializer sets the per-site index and key
 * fields and sizes both string tables, then calls initTables to fill the encoded table. After
 * that, any label may be requested in any order.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.Location;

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

public class PlayerLocation implements Location {
    private static long site2Key;
    private static int site4Index;
    private static int encodedCount;
    private static long site1KeyB;
    private static long site3KeyA;
    private final double y;
    private static long site5KeyB;
    private final float yaw;
    private static long site4Key;
    private static int site1Index;
    private static long site0KeyA;
    private final String worldName;
    private static long tableSeed;
    private static long site0KeyB;
    private static int site2Index;
    private final float pitch;
    private static long site1KeyA;
    private static long site3KeyB;
    private final double z;
    private final double x;
    /**
     * Cache of decrypted labels, indexed like encodedStrings; a null slot means that label has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long site5KeyA;
    private static int decryptedCount;
    private static int site0Index = Integer.reverse(0);
    private static int site5Index;
    private static int site6Index;
    private static int site3Index;
    /**
     * Encoded label text, filled by initTables and read by a() on the first request for each
     * index.
     */
    private static String[] encodedStrings;
    private static int site6Mask;
    private static int site2Mask;
    private static long site6Key;

    static {
        // Each site's index and key fields feed one label call in toString. Where a site has two
        // keys, they are XORed there, so neither field alone is the seed passed to a().
        site0KeyA = Long.reverse(8296217293339433015L);
        site0KeyB = Long.reverse(-9079256848778919936L);
        // Integer.reverse moves the top bit to the bottom, so this index is 1. In the same way,
        // reversing 1073741824 gives 2, 536870912 gives 4 and 1610612736 gives 6.
        site1Index = Integer.reverse(Integer.MIN_VALUE);
        site1KeyA = Long.reverse(8296217293339433015L);
        site1KeyB = Long.reverse(-9079256848778919936L);
        site2Index = Integer.reverse(1073741824);
        // Reversing -1 gives -1, so masking site2Index with it leaves the index at 2.
        site2Mask = Integer.reverse(-1);
        site2Key = Long.reverse(-1071269931591198665L);
        // Shift counts are taken mod 32. 6291456 is 6 shifted left by 20, so >>>213 acts as >>>21
        // and gives 3. The << -213 acts as << 11 and pushes every set bit out, so site3Index is 3.
        site3Index = (6291456 >>> 213 | 6291456 << ~213 + 1) & ~0;
        site3KeyA = Long.reverse(8296217293339433015L);
        site3KeyB = Long.reverse(-9079256848778919936L);
        site4Index = Integer.reverse(536870912);
        site4Key = Long.reverse(-1071269931591198665L);
        // This is a rotate left by one. -2147483646 has bits 31 and 1 set, so >>>31 gives 1 and <<
        // -31 (that is, << 1) gives 4, making site5Index 5.
        site5Index = -2147483646 >>> 31 | -2147483646 << -31;
        site5KeyA = Long.reverse(8296217293339433015L);
        site5KeyB = Long.reverse(-9079256848778919936L);
        site6Index = Integer.reverse(1610612736);
        site6Mask = (-1 >>> 172 | -1 << ~172 + 1) & ~0;
        site6Key = Long.reverse(-1071269931591198665L);
        // Reversing -536870912 (top three bits set) gives 7. Rotating 0x80000003 left by one also
        // gives 7. So both tables cover indices 0 to 6, one per label site.
        decryptedCount = Integer.reverse(-536870912);
        encodedCount = -2147483645 >>> 31 | -2147483645 << ~31 + 1;
        // Both arrays must exist before initTables runs, because it writes into encodedStrings.
        decryptedStrings = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        initTables();
    }

    // Decrypts the string at the given index on first use and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with two constants, and the eight bytes of the result become
        // the decryption key for this entry.
        long key = seed ^ 0x41L ^ 0xd247b70b4e3dfc9cL;
        // Decryption runs only while the slot is empty. There is no lock, so concurrent first
        // calls may each decrypt and store an equal string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (21 + 48),
                        (byte) (28 + 55), (byte) (14 + 33), (byte) (62 + 5), 66, (byte) (18 + 49), (byte) (30 + 17),
                        (byte) (52 + 28), 75, (byte) (54 + 13), (byte) (56 + 27), (byte) (43 + 10), (byte) (12 + 68),
                        (byte) (46 + 51), (byte) (15 + 85), (byte) (26 + 74), (byte) (40 + 65), (byte) (45 + 65),
                        (byte) (77 + 26)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (9 + 59), 69, (byte) (13 + 70)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or the key factory is wrapped in an unchecked
                // exception, so callers see it only at run time.
                throw new RuntimeException(StringDecoder7.B("\u00f6\u0103\u0102\u00c5\u0105\u0101\u00fc\u0105\u0110\u00ff\u00cc\u010a\u010e\u0107\u010a\u0110\u00d2\u046a\u0460\u046c\u046c\u043c\u0467\u0462\u045e",
                        (byte) 10, 66));
            }

            // The key is split big-endian. For key 0x0102030405060708, byte 0 is 0x01 and shift 3
            // moves 0x04 to the top, where >>>56 extracts it.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The cipher is rebuilt on each cache miss, so no
            // cipher state is shared between calls.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8 before it is cached, so
            // later calls with this index return the stored string.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @Override
    public String toString() {
        // Each label call pairs a site's index with its seed and must keep that pairing. The
        // getters' values are appended between the labels in world, x, y, z, yaw, pitch order.
        return worldLabel(site0Index, site0KeyA ^ site0KeyB) + getWorldName() + xLabel(site1Index, site1KeyA ^ site1KeyB) + getX()
                + yLabel(site2Index & site2Mask, site2Key) + getY() + zLabel(site3Index, site3KeyA ^ site3KeyB) + getZ()
                + yawLabel(site4Index, site4Key) + getYaw() + pitchLabel(site5Index, site5KeyA ^ site5KeyB) + getPitch()
                + suffix(site6Index & site6Mask, site6Key);
    }

    /**
     * No argument is checked. A null world name is stored as is and prints as "null" in toString.
     */
    public PlayerLocation(String worldName, double x, double y, double z, float yaw, float pitch) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public String getWorldName() {
        return this.worldName;
    }

    @Override
    public double getY() {
        return this.y;
    }

    @Override
    public double getZ() {
        return this.z;
    }

    @Override
    public float getPitch() {
        return this.pitch;
    }

    @Override
    public double getX() {
        return this.x;
    }

    @Override
    public float getYaw() {
        return this.yaw;
    }

    // Fills the table of encrypted strings.
    private static void initTables() {
        try {
            // The table key is derived as in a(), except that a() also XORs in 0x41 before
            // splitting the key into bytes.
            tableSeed = -1434168666761968434L;
            long key = tableSeed ^ 0xd247b70b4e3dfc9cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (58 + 11),
                    (byte) (57 + 26), (byte) (20 + 27), 67, (byte) (29 + 37), (byte) (26 + 41), (byte) (15 + 32), 80,
                    (byte) (62 + 13), (byte) (38 + 29), (byte) (11 + 72), (byte) (17 + 36), (byte) (43 + 37),
                    (byte) (78 + 19), (byte) (30 + 70), (byte) (5 + 95), (byte) (11 + 94), (byte) (67 + 43),
                    (byte) (10 + 93)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (5 + 64),
                    (byte) (27 + 56)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot receives text produced by a StringDecoder7 helper. Slots 0 to
                        // 6 line up with the indices that toString passes to the label methods.
                        encodedStrings[0] = StringDecoder7.F("\u0571\u0581\u059b\u057f\u0580\u0575\u05a8\u0570\u05a8\u0574\u0562\u05a7\u0598\u05aa\u057f\u057d\u056f\u05a7\u057c\u056e\u059e\u0592\u0591\u05aa\u05ac\u056c\u0587\u05a8\u0599\u0579\u05b3\u0579",
                                (byte) 108, 70);
                        encodedStrings[1] = StringDecoder7.B("\u019a\u01ac\u0184\u01ce\u01ab\u01ca\u01c3\u01cd\u01c2\u01c2\u01b2\u019f",
                                (byte) 108, 66);
                        encodedStrings[2] = StringDecoder7.D("\u052d\u0541\u053f\u0568\u0577\u0574\u0573\u0578\u0578\u0571\u054c\u0541",
                                (byte) 108, 68);
                        encodedStrings[3] = StringDecoder7.E("\u0598\u0595\u0596\u0583\u056e\u0558\u0590\u05a7\u0596\u05aa\u058b\u0570",
                                (byte) 108, 69);
                        encodedStrings[4] = StringDecoder7.A("\u01a8\u01be\u018d\u018e\u01d1\u019d\u019f\u01a0\u01ce\u01b5\u01a6\u019f",
                                (byte) 108, 65);
                        encodedStrings[5] = StringDecoder7.F("\u058c\u0570\u0590\u0556\u0595\u0582\u059f\u057b\u05a0\u0595\u0564\u0578\u05ad\u058c\u0585\u056c\u059e\u0584\u05a1\u0592\u056f\u058e\u057b\u057c",
                                (byte) 108, 70);
                        encodedStrings[6] = StringDecoder7.D("\u0531\u0564\u055d\u053d\u0574\u0547\u0553\u052b\u054c\u0552\u0576\u0541",
                                (byte) 108, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u0571\u0581\u059b\u057f\u0580\u0575\u05a8\u0570\u05a8\u0574\u0562\u05a7\u0598\u05aa\u057f\u057d\u056f\u05a7\u057c\u056e\u059e\u05a2\u05ab\u05ab\u0576\u0599\u0584\u058f\u057d\u05b2\u058b\u05be\u05bc\u05a2\u05a4\u05a3\u0595\u05c2\u05a2\u05be\u05a2\u05a5\u0597\u0590",
                                (byte) 108, 69);
                        encodedStrings[1] = StringDecoder7.A("\u019c\u018a\u01a5\u018f\u018e\u01b4\u01a3\u01d6\u01aa\u01c5\u01d0\u019f",
                                (byte) 108, 65);
                        encodedStrings[2] = StringDecoder7.D("\u0549\u053e\u055f\u056b\u055e\u0560\u0536\u0551\u0568\u0564\u0558\u0541",
                                (byte) 108, 68);
                        encodedStrings[3] = StringDecoder7.E("\u0561\u0597\u0555\u0571\u0562\u057f\u0587\u05a8\u0568\u0583\u057f\u0570",
                                (byte) 108, 69);
                        encodedStrings[4] = StringDecoder7.B("\u0182\u01b9\u01c5\u01cf\u01cd\u01d3\u01d3\u018e\u01af\u01b1\u01a8\u01ac\u01ab\u01ac\u01b9\u01cf\u019f\u01ba\u01df\u01c0\u01b7\u01ad\u01aa\u01ab",
                                (byte) 108, 66);
                        encodedStrings[5] = StringDecoder7.C("\u055d\u0541\u0561\u0527\u0566\u0553\u0570\u054c\u0571\u0566\u0535\u0574\u053c\u0537\u0577\u053f\u0580\u0580\u0558\u0579\u0566\u054f\u054c\u054d",
                                (byte) 108, 67);
                        encodedStrings[6] = StringDecoder7.B("\u0198\u01c2\u01a2\u01ad\u01a7\u019e\u0192\u019f\u01c7\u01c8\u0195\u019f",
                                (byte) 108, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u059b\u059b\u0583\u056d\u0582\u0563\u0559\u0564\u0580\u05a3\u05a1\u0570",
                                (byte) 108, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u0561\u0568\u0542\u0545\u0554\u0561\u0551\u054e\u0578\u0546\u0572\u057a\u0558\u053e\u0537\u0581\u054a\u053d\u057e\u0563\u0553\u0575\u054c\u054d",
                                (byte) 108, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure escapes unchanged through rethrow. Because this runs from the static
            // initializer, a non-Error failure surfaces as ExceptionInInitializerError and the
            // class becomes unusable.
            throw rethrow(undeclared);
        }
    }

    // Bootstrap method: links each label call site to the string decryptor.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerLocation.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00c1\u00e3\u00e5\u00c5\u00e9\u0108\u0100\u0116\u0102\u00d1\u010f\u0105\u0113\u010d\u00d6\u00fb\u011d\u011c\u0114\u011a\u0114\u00e9",
                    (byte) 13, 65), PlayerLocation.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // On any lookup failure, the message carries the requested name and type, and the
            // original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("\u043f\u044c\u044b\u040e\u044e\u044a\u0445\u044e\u0459\u0448\u0415\u0453\u0457\u0450\u0453\u0459\u041b\u07b3\u07a9\u07b5\u07b5\u0785\u07b0\u07ab\u07a7\u042f",
                    (byte) 13, 67) + name + StringDecoder7.E("\u0503", (byte) 13, 69)
                    + type.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler accepts the call without
     * a throws clause. The erased cast then throws the original checked or unchecked throwable
     * unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The first call links cell 0 through bootstrapHandle and CallSiteCache.site, and later calls
     * reuse the cached site. invokeExact needs the exact (int, long)String type, which site has
     * already verified. Exceptions from the target are rethrown unwrapped by pass.
     */
    private static String worldLabel(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError from linking is cached in the cell too, so every later call
                // throws the same error instead of retrying.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", labelType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to c, shared by all label sites, so it is looked up only once.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(PlayerLocation.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted to the matching LinkageError subtype before it
                // is cached.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType labelType() {
        // This type must match the (int, long)String signature used by every invokeExact call; a
        // mismatch would fail in CallSiteCache.site with WrongMethodTypeException.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String xLabel(int index, long seed) {
        // Same linking steps as worldLabel, cached in cell 2, since cell 1 belongs to the
        // bootstrap handle.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", labelType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String yLabel(int index, long seed) {
        // Same linking steps as worldLabel, cached in cell 3.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", labelType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String zLabel(int index, long seed) {
        // Same linking steps as worldLabel, cached in cell 4.
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", labelType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String yawLabel(int index, long seed) {
        // Same linking steps as worldLabel, cached in cell 5.
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", labelType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String pitchLabel(int index, long seed) {
        // Same linking steps as worldLabel, cached in cell 6.
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", labelType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String suffix(int index, long seed) {
        // Same linking steps as worldLabel, cached in the last cell, 7, which ends the range
        // allocated in CallSiteCache.
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", labelType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds each linked call site, or the error raised while linking it.
    private static final class CallSiteCache {
        /**
         * Eight cells: cell 0 and cells 2 to 7 hold label call sites, and cell 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs an entry only into an empty cell. A thread that loses the race
         * gets the winner's entry back, so each cell settles on one site or one error.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown on every call, so a failed link stays failed for the life of
         * the class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The bootstrap is invoked with lookup, name and type. The result must be a CallSite whose
         * target type equals the requested type in arguments[2]. Errors pass through as they are,
         * and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        /**
         * The bootstrap must take at least two parameters, with a Lookup first. Its result is
         * passed through an identity handle of the class in arguments[2], so invoke converts it to
         * that type or throws.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * A LinkageError already present as the cause is returned directly. Otherwise the
         * reflective exception is mapped to the nearest LinkageError subtype, defaulting to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // The cause is set to the exception's own cause when there is one, and to the
            // exception itself otherwise, so the underlying failure stays visible.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same inferred-type cast as rethrow, letting callers write throw pass(x) and
         * propagate the target's exceptions unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
