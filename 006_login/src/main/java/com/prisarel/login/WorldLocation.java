/*
 * An immutable world position (world name, x, y, z, yaw, pitch) exposed through the Location
 * interface. Its toString joins the field values with label strings that are fetched at run time
 * rather than stored as literals. Each label comes from a static helper that lazily links a
 * MutableCallSite whose target is the static decrypting method a, through the bootstrap c. Method
 * a turns a Base64 entry of the shared encrypted table into text with a DES cipher and caches it
 * in decrypted. The static initializer must fill the encrypted table before any label is
 * requested.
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

/**
 * Every field is final and assigned once in the constructor, so an instance never changes after
 * construction and its getters return exactly what was passed in.
 */
public class WorldLocation implements Location {

    private final String worldName;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    /**
     * Arguments are stored as given with no range or null checks, so a null world name or any
     * angle value is kept unchanged.
     */
    public WorldLocation(String worldName, double x, double y, double z, float yaw, float pitch) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public String getWorldName() {
        return worldName;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public float getYaw() {
        return yaw;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public String toString() {
        // Each label helper takes an index into the string tables and a long key; the masks are
        // ANDed onto indexes and some keys are XORed with a second constant before the call, so
        // index and key reach method a only in that combined form.
        return worldNamePrefix(worldNameIndex & worldNameMask, worldNameKey) + getWorldName() +
                xPrefix(xIndex, xKey) + getX() +
                yPrefix(yIndex & yMask, yKey) + getY() +
                zPrefix(zIndex, zKey ^ zKeyMask) + getZ() +
                yawPrefix(yawIndex & yawMask, yawKey) + getYaw() +
                pitchPrefix(pitchIndex, pitchKey ^ pitchKeyMask) + getPitch() +
                suffix(suffixIndex, suffixKey ^ suffixKeyMask);
    }

    private static long pitchKeyMask;
    private static long xKey;
    private static String[] encrypted;
    /**
     * The pattern v >>> n | v << ~n + 1 rotates v right by n bits, because ~n + 1 equals -n and
     * int shifts use only the low five bits of the distance; rotating 0 by any amount still gives
     * 0.
     */
    private static int worldNameIndex = 0 >>> 1 | 0 << ~1 + 1;
    private static int suffixIndex;
    /**
     * Rotating -1 (all bits set) gives -1 again, so ANDing an index with this mask leaves the
     * index unchanged.
     */
    private static int worldNameMask = -1 >>> 164 | -1 << ~164 + 1;
    private static int xIndex;
    private static long suffixKeyMask;
    private static long yKey;
    private static long zKey;
    private static int zIndex;
    private static int pitchIndex;
    private static int yawIndex;
    private static int yawMask;
    private static long pitchKey;
    private static String[] decrypted;
    private static long zKeyMask;
    private static int yMask;
    private static int encryptedCount;
    private static long suffixKey;
    private static long yawKey;
    private static int yIndex;
    private static long initKey;
    private static int cacheSize;
    /**
     * The same Long.reverse expression also sets xKey, yKey and yawKey, so those four labels start
     * from one shared key; zKey, pitchKey and suffixKey share another, and all three key masks
     * share a third.
     */
    private static long worldNameKey = Long.reverse(-7053944683068420586L);

    static {
        // Same rotate pattern as worldNameIndex; the distance 249 is reduced to its low five bits
        // before shifting.
        xIndex = 33554432 >>> 249 | 33554432 << -249;
        xKey = Long.reverse(-7053944683068420586L);
        yIndex = Integer.reverse(1073741824);
        yMask = Integer.reverse(-1);
        yKey = Long.reverse(-7053944683068420586L);
        zIndex = 805306368 >>> 220 | 805306368 << ~220 + 1;
        zKey = Long.reverse(-3883410545399591402L);
        zKeyMask = Long.reverse(6052837899185946624L);
        yawIndex = Integer.reverse(536870912);
        yawMask = Integer.reverse(-1);
        yawKey = Long.reverse(-7053944683068420586L);
        pitchIndex = Integer.reverse(-1610612736);
        pitchKey = Long.reverse(-3883410545399591402L);
        pitchKeyMask = Long.reverse(6052837899185946624L);
        suffixIndex = Integer.reverse(1610612736);
        suffixKey = Long.reverse(-3883410545399591402L);
        suffixKeyMask = Long.reverse(6052837899185946624L);
        // cacheSize sizes decrypted and encryptedCount sizes encrypted, so every index passed to a
        // must be below both or the array access throws.
        cacheSize = Integer.reverse(-536870912);
        encryptedCount = 224 >>> 165 | 224 << ~165 + 1;
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        // Must stay after both arrays are allocated, because initStrings writes straight into
        // encrypted.
        initStrings();
    }

    /**
     * Decrypts the string at the given index with a key derived from {@code key} and caches the result.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two fixed constants are XORed into the caller's key; the same derived key must come out
        // on every call for a given index, or the DES decryption would fail or give different
        // text.
        final long derivedKey = key ^ 0x2aL ^ 0x7b0b4c22fd040b09L;
        // Each entry is decrypted at most once on this path; later calls with the same index skip
        // the cipher and return the cached string, whatever key they pass.
        if (decrypted[index] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                // A fresh Cipher and key factory are created on each cache miss, so no cipher
                // state is shared between calls.
                instance = Cipher.getInstance(new String(new byte[] { (byte) (61 + 7), (byte) (31 + 38), (byte) (12 + 71),
                        (byte) (33 + 14), (byte) (18 + 49), (byte) (60 + 6), (byte) (15 + 52), 47, (byte) (69 + 11),
                        (byte) (62 + 13), 67, (byte) (24 + 59), (byte) (41 + 12), (byte) (15 + 65), (byte) (77 + 20),
                        (byte) (32 + 68), (byte) (91 + 9), (byte) (42 + 63), (byte) (47 + 63), (byte) (21 + 82) }, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (53 + 16), 83 }, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // Any failure to obtain either algorithm becomes an unchecked RuntimeException,
                // leaving only the crypto exceptions from the steps below in the declared throws
                // list.
                throw new RuntimeException(StringDecoder7.A("\u0148\u0155\u0154\u0117\u0157\u0153\u014e\u0157\u0162\u0151\u011e\u015c\u0160\u0159\u015c\u0162\u0124\u04bc\u04b2\u04be\u04be\u048e\u04b9\u04b4\u04b0", (byte) 51, 65));
            }
            // The derived long is split into 8 bytes from most to least significant: for example
            // 0x0102030405060708L gives bytes 1, 2, 3, 4, 5, 6, 7, 8, which DESKeySpec then reads
            // as the key.
            final byte[] bytes = new byte[8];
            bytes[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so the result depends
            // only on the key and the stored text.
            instance.init(2, instance2.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted, and read as UTF-8; a wrong key shows
            // up here as BadPaddingException before anything is cached.
            decrypted[index] = new String(instance.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Fills the encrypted string table; only the first pass of the switch runs.
     */
    private static void initStrings() {
        try {
            initKey = 7526023110443325523L;
            // The key bytes are derived with the same XOR constant and byte layout as in method a.
            final long key = initKey ^ 0x7b0b4c22fd040b09L;
            final Cipher instance = Cipher.getInstance(new String(new byte[] { (byte) (27 + 41), (byte) (58 + 11),
                    (byte) (53 + 30), (byte) (46 + 1), (byte) (2 + 65), (byte) (17 + 49), (byte) (41 + 26),
                    (byte) (39 + 8), (byte) (14 + 66), (byte) (44 + 31), 67, (byte) (51 + 32), (byte) (19 + 34),
                    (byte) (16 + 64), (byte) (62 + 35), (byte) (50 + 50), (byte) (19 + 81), (byte) (45 + 60), 110,
                    (byte) (24 + 79) }, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (60 + 8),
                    (byte) (19 + 50), 83 }, StandardCharsets.UTF_8));
            final byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte)(key << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // With passes fixed at 1, the loop body runs once, for pass 0.
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0: {
                        // Entries are produced by StringDecoder7 with method selectors 65 to 70;
                        // the indexes written here are the ones method a later reads from
                        // encrypted.
                        encrypted[0] = StringDecoder7.E("\u0577\u058e\u0588\u0576\u058d\u0574\u058c\u0576\u0593\u057c\u0586\u0579\u0576\u055b\u0560\u0587\u0583\u0596\u0578\u0580\u05a4\u05a7\u0583\u05a4\u059f\u0589\u05b0\u0592\u058c\u0594\u0577\u0575", (byte) 103, 69);
                        encrypted[1] = StringDecoder7.A("\u01a6\u0197\u01b6\u017b\u01c4\u0197\u01c3\u018c\u019b\u01a7\u01a0\u0195", (byte) 103, 65);
                        encrypted[2] = StringDecoder7.C("\u053f\u0520\u0551\u0525\u053f\u053a\u0524\u056b\u055b\u055c\u0528\u0532", (byte) 103, 67);
                        encrypted[3] = StringDecoder7.A("\u01a7\u01c3\u01bc\u019a\u01a9\u01a9\u01ca\u01a3\u018b\u0186\u018f\u0195", (byte) 103, 65);
                        encrypted[4] = StringDecoder7.F("\u055b\u0556\u0568\u0593\u055c\u055e\u0562\u05a3\u0598\u0561\u0582\u056b", (byte) 103, 70);
                        encrypted[5] = StringDecoder7.B("\u01b2\u017f\u01c2\u01a1\u019b\u0195\u018c\u01bc\u01aa\u0199\u01a5\u018e\u01aa\u01a2\u01c0\u018b\u01a4\u01ca\u01d3\u01c6\u01db\u01d9\u01a0\u01a1", (byte) 103, 66);
                        encrypted[6] = StringDecoder7.E("\u0552\u0574\u0557\u0576\u0577\u0577\u056f\u0593\u057b\u055f\u0572\u056b", (byte) 103, 69);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.F("\u0577\u058e\u0588\u0576\u058d\u0574\u058c\u0576\u0593\u057c\u0586\u0579\u0576\u055b\u0560\u0587\u0583\u0596\u0578\u0580\u05a4\u05a0\u057b\u058f\u05aa\u0594\u056d\u0570\u0577\u05a1\u059b\u059a\u056e\u05b2\u0589\u0591\u0594\u058a\u05b3\u05af\u05a0\u0595\u057d\u058b", (byte) 103, 70);
                        encrypted[1] = StringDecoder7.E("\u0597\u0575\u058b\u0558\u0556\u059c\u058d\u059f\u05a4\u0580\u05a4\u056b", (byte) 103, 69);
                        encrypted[2] = StringDecoder7.B("\u019f\u0180\u01b0\u017f\u01aa\u01bf\u01b5\u01a2\u01c4\u0189\u01be\u0195", (byte) 103, 66);
                        encrypted[3] = StringDecoder7.B("\u019a\u019b\u0188\u0199\u01bd\u0182\u01aa\u01be\u0187\u019d\u01ac\u0195", (byte) 103, 66);
                        encrypted[4] = StringDecoder7.F("\u0571\u056f\u0578\u059f\u056f\u055b\u0576\u0577\u055c\u055e\u058f\u05a3\u0565\u0579\u0572\u0597\u05aa\u05a0\u05ab\u0561\u05a9\u0579\u0576\u0577", (byte) 103, 70);
                        encrypted[5] = StringDecoder7.C("\u054f\u051c\u055f\u053e\u0538\u0532\u0529\u0559\u0547\u0536\u0542\u0520\u0521\u056c\u052d\u0568\u054f\u055d\u054f\u056b\u056b\u0576\u053d\u053e", (byte) 103, 67);
                        encrypted[6] = StringDecoder7.D("\u052b\u0550\u0534\u0542\u0526\u0524\u0538\u055a\u054b\u0566\u0567\u0532", (byte) 103, 68);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.D("\u0521\u0522\u0559\u0539\u053e\u053b\u053c\u055c\u0527\u0542\u056c\u0561\u0564\u053b\u052b\u055d\u056e\u0534\u0547\u056b\u0545\u052a\u0536\u0573\u054a\u056a\u0576\u0530\u054f\u0575\u0578\u0582", (byte) 103, 68);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.B("\u0194\u017f\u01bc\u0180\u01b3\u0195\u01bc\u01ae\u018e\u01c5\u01a3\u01a3\u01cc\u01b4\u01b0\u019f\u0188\u01c9\u01b6\u01b5\u01ae\u01c9\u01a6\u01ae\u01b5\u0199\u01bb\u01d5\u01bc\u01c4\u01a4\u01e4", (byte) 103, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable ex) {
            // Any Throwable, including checked crypto exceptions, escapes the static initializer
            // unchanged through rethrow, which makes class initialization fail.
            throw rethrow(ex);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without declaring it; the method
     * never returns, and its RuntimeException return type only lets callers write throw
     * rethrow(ex) so the compiler treats that branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Bootstrap method that links each call site to the string decryptor {@code a}.
     */
    private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            // Looks up a static method of this class by a name and descriptor built at run time,
            // then asType adapts it to the type the caller asked for; a mismatch there throws
            // WrongMethodTypeException, which lands in the catch below.
            return new MutableCallSite(lookup.findStatic(WorldLocation.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0510\u0532\u0534\u0514\u0538\u0557\u054f\u0565\u0551\u0520\u055e\u0554\u0562\u055c\u0525\u054a\u056c\u056b\u0563\u0569\u0563\u0538", (byte) 44, 69),
                            WorldLocation.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            // The wrapped exception keeps the original as its cause and adds the requested name
            // and method type to the message.
            throw new RuntimeException(StringDecoder7.C("\u049c\u04a9\u04a8\u046b\u04ab\u04a7\u04a2\u04ab\u04b6\u04a5\u0472\u04b0\u04b4\u04ad\u04b0\u04b6\u0478\u0810\u0806\u0812\u0812\u07e2\u080d\u0808\u0804\u048c", (byte) 44, 67) + s + StringDecoder7.B("\u0111", (byte) 44, 66) + methodType.toString(), ex);
        }
    }

    /**
     * Cell 0 of Linkage.cells holds this helper's call site; cell 1 holds the bootstrap handle,
     * and cells 2 to 7 belong to the other label helpers in order.
     */
    private static String worldNamePrefix(final int index, final long key) {
        Linkage site = Linkage.cells.get(0);
        if (site == null) {
            try {
                // The type (int, long) -> String is passed as the third bootstrap argument;
                // Linkage.site checks the returned target against it.
                site = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", MethodType.methodType(String.class, Integer.TYPE, Long.TYPE)), null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is stored in the cell, so later calls throw the same error
                // again instead of retrying the bootstrap.
                site = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types to match the target exactly: int and long
            // arguments and a String cast on the result; changing any of these throws
            // WrongMethodTypeException.
            return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            // pass rethrows whatever the target threw, checked exceptions from method a included,
            // without wrapping.
            throw Linkage.pass(t);
        }
    }

    /**
     * Resolves the handle to bootstrap method c once and caches it in cell 1; every label helper
     * calls this before linking its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage site = Linkage.cells.get(1);
        if (site == null) {
            try {
                site = Linkage.keep(1, MethodHandles.lookup().findStatic(WorldLocation.class, "c", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflective lookup failures are turned into the matching LinkageError, so all
                // cached failures have one type.
                site = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                site = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)site.get();
    }

    /**
     * Same lazy link and exact-invoke sequence as worldNamePrefix, using cell 2 and its own name
     * string.
     */
    private static String xPrefix(final int index, final long key) {
        Linkage site;
        if ((site = Linkage.cells.get(2)) == null) {
            try {
                site = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", MethodType.methodType(String.class, Integer.TYPE, Long.TYPE)), null);
            }
            catch (LinkageError linkageError) {
                site = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same sequence as worldNamePrefix, using cell 3.
     */
    private static String yPrefix(final int index, final long key) {
        Linkage site;
        if ((site = Linkage.cells.get(3)) == null) {
            try {
                site = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", MethodType.methodType(String.class, Integer.TYPE, Long.TYPE)), null);
            }
            catch (LinkageError linkageError) {
                site = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same sequence as worldNamePrefix, using cell 4.
     */
    private static String zPrefix(final int index, final long key) {
        Linkage site;
        if ((site = Linkage.cells.get(4)) == null) {
            try {
                site = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", MethodType.methodType(String.class, Integer.TYPE, Long.TYPE)), null);
            }
            catch (LinkageError linkageError) {
                site = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same sequence as worldNamePrefix, using cell 5.
     */
    private static String yawPrefix(final int index, final long key) {
        Linkage site;
        if ((site = Linkage.cells.get(5)) == null) {
            try {
                site = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", MethodType.methodType(String.class, Integer.TYPE, Long.TYPE)), null);
            }
            catch (LinkageError linkageError) {
                site = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same sequence as worldNamePrefix, using cell 6.
     */
    private static String pitchPrefix(final int index, final long key) {
        Linkage site;
        if ((site = Linkage.cells.get(6)) == null) {
            try {
                site = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", MethodType.methodType(String.class, Integer.TYPE, Long.TYPE)), null);
            }
            catch (LinkageError linkageError) {
                site = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same sequence as worldNamePrefix, using cell 7; it supplies the text that ends toString.
     */
    private static String suffix(final int index, final long key) {
        Linkage site;
        if ((site = Linkage.cells.get(7)) == null) {
            try {
                site = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", MethodType.methodType(String.class, Integer.TYPE, Long.TYPE)), null);
            }
            catch (LinkageError linkageError) {
                site = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Lazily linked call sites and method handles, each kept once per cell together with any linkage error.
     */
    private static final class Linkage
    {
        /**
         * Eight slots, one per linked item; a slot goes from null to a Linkage once and is never
         * reset.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only succeeds on an empty cell, so if two threads link at once the first
         * stored Linkage wins, and both callers get that same one from the following get.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call; otherwise the value (a CallSite or MethodHandle)
         * is returned as is.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and, as invokedynamic linkage does, rejects
         * a result that is not a CallSite or whose target type differs from the requested type.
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
         * Checks that the bootstrap takes at least two parameters with a Lookup first, then
         * invokes it and passes the result through an identity handle for the class in
         * arguments[2], which checks or converts it to that class.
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
         * A cause that is already a LinkageError is returned directly; otherwise the exception
         * type picks the error type, and the later checks override the default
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
            // The error's cause is the reflective exception's own cause when it has one, or else
            // the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws the given Throwable unchecked, like rethrow, so callers can write throw
         * Linkage.pass(t) and still propagate checked exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
