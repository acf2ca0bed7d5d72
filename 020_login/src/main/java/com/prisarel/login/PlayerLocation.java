/*
 * Holds a world name plus x, y, z, yaw and pitch, and renders them as text by joining each value
 * with label strings that are decrypted when first needed. The static initializer fills a table of
 * seven Base64 ciphertexts and sets the slot indexes and key parts that toString passes on. Each
 * label helper links a MutableCallSite through the bootstrap c, whose target is the decrypting
 * method a, and stores the result in the shared CallSiteLinkage slots. Method a caches each
 * plaintext, so every label is decrypted at most once per class load.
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

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Lombok adds a getter for each field and one constructor taking worldName, x, y, z, yaw and pitch
 * in that order; the static fields are left out of both.
 */
@Getter
@AllArgsConstructor
public class PlayerLocation implements Location {

    /**
     * Each label has a slot index and a long passed to a as its key argument; most keys are stored
     * as two halves that toString XORs back together, while z and pitch instead AND their index
     * with a mask.
     */
    private static int worldNamePrefixIndex;
    private static long worldNamePrefixKey;
    private static long worldNamePrefixMask;
    private static int xPrefixIndex;
    private static long xPrefixKey;
    private static long xPrefixMask;
    private static int yPrefixIndex;
    private static long yPrefixKey;
    private static long yPrefixMask;
    private static int zPrefixIndex;
    private static int zPrefixIndexMask;
    private static long zPrefixKey;
    private static int yawPrefixIndex;
    private static long yawPrefixKey;
    private static long yawPrefixMask;
    private static int pitchPrefixIndex;
    private static int pitchPrefixIndexMask;
    private static long pitchPrefixKey;
    private static int suffixIndex;
    private static long suffixKey;
    private static long suffixMask;
    /**
     * Both counts are worked out in the static block and size the two string tables, so every
     * index toString uses must stay below them.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Cache of plaintexts, filled on demand by a; a null entry means that slot has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Base value for the key in initEncryptedStrings; a instead derives its key from the argument
     * it is given.
     */
    private static long key;

    /**
     * Instance state is final and set only by the generated constructor.
     */
    private final String worldName;
    private final double x, y, z;
    private final float yaw, pitch;

    @Override
    public String toString() {
        // Each prefix helper returns the decrypted label for its slot, so the output alternates
        // labels and field values in field order and ends with the suffix label; the first call
        // per label pays for linking and decryption.
        return worldNamePrefix(worldNamePrefixIndex, worldNamePrefixKey ^ worldNamePrefixMask) + getWorldName() + xPrefix(xPrefixIndex, xPrefixKey ^ xPrefixMask) + getX() + yPrefix(yPrefixIndex, yPrefixKey ^ yPrefixMask) + getY() + zPrefix(zPrefixIndex & zPrefixIndexMask, zPrefixKey) + getZ() + yawPrefix(yawPrefixIndex, yawPrefixKey ^ yawPrefixMask) + getYaw() + pitchPrefix(pitchPrefixIndex & pitchPrefixIndexMask, pitchPrefixKey) + getPitch() + suffix(suffixIndex, suffixKey ^ suffixMask);
    }

    static {
        // Every key and mask is stored bit-reversed and restored with Long.reverse; the indexes
        // below are treated the same way with Integer.reverse or a rotation.
        worldNamePrefixKey = Long.reverse(-169029164503733644L);
        worldNamePrefixMask = Long.reverse(6196953087261802496L);
        // Integer.reverse(0) gives 0, so the world name label uses slot 0.
        worldNamePrefixIndex = Integer.reverse(0);
        xPrefixKey = Long.reverse(-169029164503733644L);
        xPrefixMask = Long.reverse(6196953087261802496L);
        // Only the sign bit is set, and reversing moves it to bit 0, giving slot 1.
        xPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        yPrefixKey = Long.reverse(-169029164503733644L);
        yPrefixMask = Long.reverse(6196953087261802496L);
        // Bit 30 reversed lands on bit 1, giving slot 2; the y label uses it.
        yPrefixIndex = Integer.reverse(1073741824);
        zPrefixKey = Long.reverse(-6077751875613824396L);
        yawPrefixKey = Long.reverse(-169029164503733644L);
        yawPrefixMask = Long.reverse(6196953087261802496L);
        pitchPrefixKey = Long.reverse(-6077751875613824396L);
        suffixKey = Long.reverse(-169029164503733644L);
        suffixMask = Long.reverse(6196953087261802496L);
        // The top two bits reversed become the low two bits, giving slot 3.
        zPrefixIndex = Integer.reverse(-1073741824);
        // The pattern x >>> n | x << -n is a right rotation, and rotating -1 leaves -1, so the AND
        // in toString keeps slot 3 unchanged.
        zPrefixIndexMask = -1 >>> 171 | -1 << ~171 + 1;
        // Shifts use the count mod 32, so 216 acts as 24; 2^26 rotated right by 24 is 4, the yaw
        // slot.
        yawPrefixIndex = 67108864 >>> 216 | 67108864 << ~216 + 1;
        // 99 mod 32 is 3, and 40 rotated right by 3 is 5, the pitch slot; & ~0 changes nothing.
        pitchPrefixIndex = (40 >>> 99 | 40 << -99) & ~0;
        pitchPrefixIndexMask = (-1 >>> 231 | -1 << -231) & ~0;
        // 402653184 is 3 shifted left by 27; rotating right by 26 gives 6, the suffix slot.
        suffixIndex = (402653184 >>> 26 | 402653184 << -26) & ~0;
        // 234881024 is 7 shifted left by 25, and 217 mod 32 is 25, so both tables hold 7 entries,
        // slots 0 to 6.
        decryptedCount = 234881024 >>> 217 | 234881024 << -217;
        // 28 rotated right by 2 is 7, which matches the decrypted count.
        encryptedCount = (28 >>> 2 | 28 << ~2 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays exist, because it writes into encryptedStrings.
        initEncryptedStrings();
    }

    /**
     * Casting to the type variable T is erased, so any Throwable, checked ones included, leaves
     * without a throws clause; the return type lets callers write throw rethrow(...) so the
     * compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts the string at the given index once and caches it; looked up by name from c(...)
    private static String a(final int string, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the key argument with two constants to get the 64-bit value whose bytes form the
        // cipher key.
        long key3 = key ^ 0x6AL ^ 0x455949E3FAACFB41L;
        SecretKeyFactory keyFactory;
        Cipher cipher;
        // Only the first request for a slot decrypts; later requests return the cached string.
        if (decryptedStrings[string] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (15 + 53), (byte) (68 + 1), (byte) (63 + 20), (byte) (27 + 20), (byte) (21 + 46), (byte) (19 + 47), (byte) (41 + 26), (byte) (15 + 32), (byte) (44 + 36), (byte) (48 + 27), (byte) (56 + 11), (byte) (18 + 65), (byte) (22 + 31), (byte) (58 + 22), (byte) (36 + 61), 100, (byte) (7 + 93), (byte) (33 + 72), 110, (byte) (49 + 54)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (54 + 14), 69, (byte) (65 + 18)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures for the cipher or key factory become an unchecked
                // RuntimeException, so a never raises them as checked exceptions.
                throw new RuntimeException(StringDecoder7.B("\u015a\u0167\u0166\u0129\u0169\u0165\u0160\u0169\u0174\u0163\u0130\u016e\u0172\u016b\u016e\u0174\u0136\u04bb\u04bd\u04be\u04a6\u04c2\u04b5\u04d4\u04c3\u04b0\u04ac", (byte) 60, 66));
            }
            // Writes key3 into keyBytes big-endian: byte 0 holds bits 63 to 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key3 >>> 56L);
            int index = 1;
            for (; index < 8; ++index) {
                // Shifting left by index*8 and then taking the top 8 bits picks byte index; for
                // index 1 that is bits 55 to 48.
                keyBytes[index] = (byte) (key3 << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the eight key bytes, and the IV is
            // an 8-byte array left at its default contents.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it and reads the bytes as UTF-8
            // before caching; a wrong key usually ends in BadPaddingException here.
            decryptedStrings[string] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[string])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[string];
    }

    /**
     * Fills encryptedStrings once, from the static initializer; it also sets key and builds a
     * cipher with the same setup a uses.
     */
    private static void initEncryptedStrings() {
        try {
            key = 3339217550062839231L;
            // Unlike a, the derivation here leaves out the 0x6A term.
            long derivedKey = key ^ 0x455949e3faacfb41L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (62 + 6), 69, (byte) (63 + 20), (byte) (10 + 37), (byte) (12 + 55), 66, (byte) (60 + 7), (byte) (20 + 27), (byte) (13 + 67), (byte) (42 + 33), (byte) (27 + 40), (byte) (42 + 41), (byte) (36 + 17), (byte) (44 + 36), (byte) (68 + 29), (byte) (9 + 91), (byte) (15 + 85), (byte) (93 + 12), (byte) (90 + 20), (byte) (34 + 69)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (3 + 65), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56L);
            int index = 1;
            for (; index < 8; ++index) {
                keyBytes[index] = (byte) (derivedKey << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passCount = 1;
            int pass;
            for (pass = 0; pass < passCount; ++pass) {
                switch (pass) {
                    case 0:
                        // Case 0 fills slots 0 to 6 with the results of StringDecoder7 calls; a
                        // later Base64-decodes these before decrypting them.
                        encryptedStrings[0] = StringDecoder7.C("\u0467\u043b\u0475\u0462\u043e\u045f\u0447\u047a\u046c\u045a\u0469\u046f\u0466\u0454\u0489\u0490\u0471\u046a\u048e\u0470\u049b\u0497\u045e\u0451\u048e\u04a0\u0494\u0499\u0484\u0480\u0463\u0496", (byte) 30, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u0527\u0544\u0514\u0530\u0521\u0554\u0543\u0530\u054e\u0546\u0529\u0522", (byte) 30, 70);
                        encryptedStrings[2] = StringDecoder7.F("\u0547\u0530\u050c\u053f\u0545\u0515\u050f\u0545\u054b\u055a\u0531\u0522", (byte) 30, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u0521\u0550\u054b\u050c\u0520\u052d\u0526\u0552\u050d\u0525\u0539\u0522", (byte) 30, 70);
                        encryptedStrings[4] = StringDecoder7.E("\u0527\u0522\u0529\u0547\u0510\u0514\u052e\u0524\u054f\u0547\u054b\u0522", (byte) 30, 69);
                        encryptedStrings[5] = StringDecoder7.D("\u0448\u0440\u0460\u044a\u046c\u0461\u0485\u0460\u045a\u0472\u048a\u0490\u0487\u047e\u0452\u0473\u0470\u0490\u046f\u0471\u0488\u049b\u0462\u0463", (byte) 30, 68);
                        encryptedStrings[6] = StringDecoder7.D("\u043a\u0465\u043c\u0461\u044c\u0443\u0459\u0480\u0463\u0485\u0488\u0457", (byte) 30, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0467\u043b\u0475\u0462\u043e\u045f\u0447\u047a\u046c\u045a\u0469\u046f\u0466\u0454\u0489\u0490\u0471\u046a\u048e\u0470\u049b\u048b\u0472\u048a\u0481\u047b\u047b\u048e\u0464\u045f\u04a6\u0498\u0491\u047a\u04a6\u047a\u048a\u047f\u0464\u0489\u0484\u04aa\u0482\u0477", (byte) 30, 68);
                        encryptedStrings[1] = StringDecoder7.E("\u054e\u0532\u052f\u052d\u0520\u054a\u050f\u0531\u052c\u0544\u054b\u0534\u053e\u0538\u0540\u055a\u0540\u051d\u053b\u0518\u0545\u0530\u052d\u052e", (byte) 30, 69);
                        encryptedStrings[2] = StringDecoder7.B("\u00fd\u0107\u0128\u0128\u00f4\u0101\u00f1\u013a\u0134\u0108\u011d\u012e\u010d\u010c\u0115\u013c\u00fc\u013b\u0119\u0136\u0107\u0111\u010e\u010f", (byte) 30, 66);
                        encryptedStrings[3] = StringDecoder7.D("\u0485\u047a\u0440\u0475\u043e\u0465\u048d\u044d\u0488\u044f\u0465\u044d\u044d\u0486\u0461\u0473\u0476\u0473\u0495\u0475\u0489\u049b\u0462\u0463", (byte) 30, 68);
                        encryptedStrings[4] = StringDecoder7.E("\u0512\u052d\u0550\u0523\u050d\u0525\u054e\u0511\u0513\u054d\u055c\u052c\u0534\u051f\u052d\u051b\u0522\u0539\u053d\u0537\u0566\u0556\u052d\u052e", (byte) 30, 69);
                        encryptedStrings[5] = StringDecoder7.C("\u0448\u0440\u0460\u044a\u046c\u0461\u0485\u0460\u045a\u0472\u048a\u046e\u0488\u046d\u0485\u0487\u048d\u0494\u0492\u0458\u0487\u048b\u0462\u0463", (byte) 30, 67);
                        encryptedStrings[6] = StringDecoder7.F("\u0550\u050f\u0524\u0550\u052a\u0534\u0555\u0513\u0534\u0551\u0514\u0522", (byte) 30, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0527\u0549\u0543\u054f\u051f\u0522\u0547\u054c\u0546\u055b\u0525\u0550\u054d\u053d\u0536\u0556\u0559\u054c\u055f\u0525\u053b\u0530\u052d\u052e", (byte) 30, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u00ee\u0133\u010e\u0129\u00f8\u0102\u0113\u00f8\u010d\u0108\u011a\u00fd\u0108\u0110\u011a\u0118\u013a\u0100\u0131\u0121\u011f\u0147\u010e\u010f", (byte) 30, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes any failure out of the static initializer unchanged, which the JVM then
            // reports as an initializer error.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites; links each of them to a(int, long), looked up by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // Finds a static method of this class by name and a descriptor from StringDecoder7,
            // uses asType to fit it to the requested site type, and returns a MutableCallSite that
            // targets it; methodName is used only in the error message.
            return new MutableCallSite(lookup.findStatic(PlayerLocation.class, new String(new byte[] {97}, StandardCharsets.UTF_8), (MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0519\u053b\u053d\u051d\u0541\u0560\u0558\u056e\u055a\u0529\u0567\u055d\u056b\u0565\u052e\u0553\u0575\u0574\u056c\u0572\u056c\u0541", (byte) 53, 70), PlayerLocation.class.getClassLoader()))).asType(methodType));
        } catch (Exception e) {
            // The message gives the requested name and type to help trace a failed link.
            throw new RuntimeException(StringDecoder7.C("\u04b7\u04c4\u04c3\u0486\u04c6\u04c2\u04bd\u04c6\u04d1\u04c0\u048d\u04cb\u04cf\u04c8\u04cb\u04d1\u0493\u0818\u081a\u081b\u0803\u081f\u0812\u0831\u0820\u080d\u0809\u04a9", (byte) 53, 67) + methodName + StringDecoder7.B("\u0123", (byte) 53, 66) + methodType.toString(), e);
        }
    }

    /**
     * Slot 0 of cells stores this helper's linkage, so linking runs only until a result has been
     * stored.
     */
    private static String worldNamePrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Links through the bootstrap with siteType, so the target takes (int, long) and
                // returns String.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is also stored, so each later call throws the same error instead
                // of trying again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) String, which is why the result is cast
            // to String right away; other argument types would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes checked exceptions from a through unwrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 of cells caches the handle for c so every label helper uses the same one.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerLocation.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError, so get() can throw them as
                // unchecked.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of c: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type the label call sites must have; site checks the call site target against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as worldNamePrefix, using slot 2 of cells.
     */
    private static String xPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same steps, using slot 3 of cells.
     */
    private static String yPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same steps, using slot 4 of cells.
     */
    private static String zPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same steps, using slot 5 of cells.
     */
    private static String yawPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same steps, using slot 6 of cells.
     */
    private static String pitchPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same steps, using slot 7 of cells, the last of the eight slots.
     */
    private static String suffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Each instance holds one stored link result, either a value or the error linking raised,
     * never read before get().
     */
    private static final class CallSiteLinkage {

        /**
         * Slot 1 holds the bootstrap handle, and slots 0 and 2 to 7 hold the call site of each
         * label helper.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * If the cause is already a LinkageError, that same object is returned; otherwise the
         * exception type picks the subclass.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // IncompatibleClassChangeError is the fallback; each if after it replaces it for a
            // more specific exception type.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            // Links the new error to the deepest known cause, or to the reflective exception when
            // it has no cause of its own.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet from null means the first thread to store a result wins; a thread that
            // loses the race gets the stored result back, so all callers share one call site.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * Throws the stored error on every call, so a failed link fails in the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Same erasure trick as rethrow, used by the label helpers to pass on anything invokeExact
         * throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static Object constant(MethodHandle bootstrap, Object... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Calls the bootstrap with lookup, name and type, then checks the result before handing it
         * back for caching.
         */
        static Object site(MethodHandle bootstrap, Object... parameters) {
            try {
                Object object = bootstrap.invokeWithArguments(parameters);
                // The bootstrap must return a CallSite, because callers cast the result and call
                // getTarget on it.
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // parameters[2] is the requested MethodType; a target of any other type would make
                // the later invokeExact fail.
                if (!((CallSite) object).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
    }
}
