/*
 * Holds an immutable world position (world name, x, y, z, yaw, pitch) behind the Location
 * interface, and builds its toString text from seven string pieces that are stored encrypted. The
 * static initializer fills the index masks and key fields, sizes both string tables to seven and
 * then calls initStrings, which loads the Base64 text into encodedStrings. Each piece in toString
 * goes through one callSiteN method, which links and caches a CallSite in CallSiteLinkage.cells
 * whose target is a(index, masked). That method decrypts encodedStrings[index] with a DES key
 * derived from masked and caches the plaintext in decodedStrings. The static initializer must
 * therefore finish before any toString call, and every index must stay below seven.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.Location;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class WorldLocation implements Location {

    /**
     * Base64 ciphertexts filled by initStrings, indexed 0 to 6 to match the seven pieces in
     * toString.
     */
    private static String[] encodedStrings;
    /**
     * Cache of plaintexts with one slot per encodedStrings index; a null slot means that index has
     * not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int decodedCount;
    private static int encodedCount;
    /**
     * Evaluates to 0 because both operands shift zero, so mask0 & zeroMask in toString yields
     * index 0.
     */
    private static int zeroMask = 0 >>> 36 | 0 << ~36 + 1;
    /**
     * Set only by initStrings, where it is XORed with the same constant that a uses to form its
     * DES key bytes.
     */
    private static long keySeed;

    /**
     * Each maskN works out to index N, and the long fields next to it are passed, alone or XORed
     * in pairs, as the masked value that a turns back into key material.
     */
    private static int mask0;
    private static long key0;
    private static int mask1;
    private static long key1;
    private static int mask2;
    private static long key2a;
    private static long key2b;
    private static int mask3;
    private static long key3a;
    private static long key3b;
    private static int mask4;
    private static long key4a;
    private static long key4b;
    private static int mask5;
    private static long key5a;
    private static long key5b;
    private static int mask6;
    private static int mask6Filter;
    private static long key6;

    static {
        // Integer.reverse(-1) is still -1, and toString masks it with zeroMask to get 0;
        // Integer.reverse(Integer.MIN_VALUE) below is 1 and Integer.reverse(1073741824) is 2.
        mask0 = Integer.reverse(-1);
        key0 = Long.reverse(-2366686021849656974L);
        mask1 = Integer.reverse(Integer.MIN_VALUE);
        key1 = Long.reverse(-2366686021849656974L);
        mask2 = Integer.reverse(1073741824);
        key2a = Long.reverse(3974382253488001394L);
        key2b = Long.reverse(-1729382256910270464L);
        // Int shift distances are taken mod 32: 1536 >>> 41 is 1536 >>> 9 = 3 and 1536 << -41 is
        // 1536 << 23, which overflows to 0, so mask3 is 3; mask4, mask5 and mask6 reduce the same
        // way to 4, 5 and 6.
        mask3 = 1536 >>> 41 | 1536 << -41;
        key3a = Long.reverse(3974382253488001394L);
        key3b = Long.reverse(-1729382256910270464L);
        mask4 = (134217728 >>> 249 | 134217728 << -249) & ~0;
        key4a = Long.reverse(3974382253488001394L);
        key4b = Long.reverse(-1729382256910270464L);
        mask5 = 640 >>> 39 | 640 << -39;
        key5a = Long.reverse(3974382253488001394L);
        key5b = Long.reverse(-1729382256910270464L);
        mask6 = (24 >>> 226 | 24 << -226) & ~0;
        mask6Filter = Integer.reverse(-1);
        key6 = Long.reverse(-2366686021849656974L);
        // Integer.reverse(0xE0000000) is 7, and encodedCount reduces to 234881024 >>> 25 = 7 with
        // the left shift overflowing to 0, so both tables get seven slots.
        decodedCount = Integer.reverse(-536870912);
        encodedCount = 234881024 >>> 121 | 234881024 << ~121 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must run after both arrays are allocated, since initStrings writes straight into
        // encodedStrings.
        initStrings();
    }

    // Resolved by name ("a") from bootstrap(), so this name has to stay.
    private static String a(int index, long masked) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Undoes the two XOR layers so the result is the 64-bit DES key material; the plaintext is
        // cached, so the cipher work happens at most once per index on a single thread.
        long key = masked ^ 0x17L ^ 0x3c79b0071c23e8d9L;
        if (WorldLocation.decodedStrings[index] == null) {
            Cipher dcipher;
            SecretKeyFactory secretKeyFactory;
            try {
                dcipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 94, 67));
            }

            // Splits the key big-endian into eight bytes: byte 0 is the top 8 bits, and byte i
            // shifts the key left by 8*i before taking the top 8 bits, so a key of
            // 0x0102030405060708 gives the bytes 1 through 8.
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte)(key >>> 56);
            for (int i = 1 ; i < 8 ; i++) {
                desKeyData[i] = (byte)((key << (i * 8)) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
            Key secretKey = secretKeyFactory.generateSecret(desKeySpec);
            // The IV is eight zero bytes for every index, so the output depends only on the
            // derived key and the stored text.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            dcipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // Base64-decodes the stored text, decrypts it and reads the result as UTF-8 before
            // caching it; concurrent first calls may each decrypt, but they compute and store the
            // same string.
            WorldLocation.decodedStrings[index] = new String(dcipher.doFinal(Base64.getDecoder().decode(WorldLocation.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return WorldLocation.decodedStrings[index];
    }

    // Bootstrap for the call sites used in toString(); links them to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Adapts the found method with asType to the type the caller requested, so the call
            // site's target matches the (int, long)String shape that callSiteN invokes exactly.
            return new MutableCallSite(lookup.findStatic(WorldLocation.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 25, 70),
                            WorldLocation.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown unchecked, with the requested name and
            // type in the message and the original exception kept as cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 25, 67) + name
                    + StringDecoder7.A("", (byte) 25, 65) + type.toString(), e);
        }
    }

    /**
     * All six fields are final and set once by the constructor; worldName is stored exactly as
     * passed, including null.
     */
    private final String worldName;
    private final double posX;
    private final double posY;
    private final double posZ;
    private final float yaw;
    private final float pitch;

    public WorldLocation(String worldName, double posX, double posY, double posZ, float yaw, float pitch) {
        this.worldName = worldName;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public String getWorldName() {
        return worldName;
    }

    @Override
    public double getX() {
        return posX;
    }

    @Override
    public double getY() {
        return posY;
    }

    @Override
    public double getZ() {
        return posZ;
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
        // Interleaves the seven decrypted pieces with the six field values; each callSiteN
        // receives its index from 0 to 6 and a long that a XORs back into the key, and the numbers
        // are appended with Java's default double and float formatting.
        return callSite0(mask0 & zeroMask, key0)
                + getWorldName() + callSite1(mask1, key1)
                + getX() + callSite2(mask2, key2a ^ key2b)
                + getY() + callSite3(mask3, key3a ^ key3b)
                + getZ() + callSite4(mask4, key4a ^ key4b)
                + getYaw() + callSite5(mask5, key5a ^ key5b)
                + getPitch() + callSite6(mask6 & mask6Filter, key6);
    }

    /**
     * Builds a DES cipher from keySeed in the same way a does, then fills the encodedStrings
     * slots; any exception, checked or not, escapes through rethrow without wrapping.
     */
    private static void initStrings() {
        try {
            keySeed = 5659656030115325164L;
            long key = keySeed ^ 0x3c79b0071c23e8d9L;
            Cipher dcipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte)(key >>> 56);
            for (int i = 1 ; i < 8 ; i++) {
                desKeyData[i] = (byte)((key << (i * 8)) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
            Key secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            dcipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The loop runs once with i = 0, so the case 0 branch is the one that fills all seven
            // slots.
            for (int i = 0, num = 0 + 1; i < num; i++) {
                switch (i) {
                    case 0:
                        WorldLocation.encodedStrings[0] = StringDecoder7.F("", (byte) 6, 70);
                        WorldLocation.encodedStrings[1] = StringDecoder7.A("", (byte) 6, 65);
                        WorldLocation.encodedStrings[2] = StringDecoder7.C("", (byte) 6, 67);
                        WorldLocation.encodedStrings[3] = StringDecoder7.F("", (byte) 6, 70);
                        WorldLocation.encodedStrings[4] = StringDecoder7.F("", (byte) 6, 70);
                        WorldLocation.encodedStrings[5] = StringDecoder7.D("", (byte) 6, 68);
                        WorldLocation.encodedStrings[6] = StringDecoder7.E("", (byte) 6, 69);
                        break;
                    case 1:
                        WorldLocation.encodedStrings[0] = StringDecoder7.A("", (byte) 6, 65);
                        WorldLocation.encodedStrings[1] = StringDecoder7.E("", (byte) 6, 69);
                        WorldLocation.encodedStrings[2] = StringDecoder7.E("", (byte) 6, 69);
                        WorldLocation.encodedStrings[3] = StringDecoder7.C("", (byte) 6, 67);
                        WorldLocation.encodedStrings[4] = StringDecoder7.B("", (byte) 6, 66);
                        WorldLocation.encodedStrings[5] = StringDecoder7.F("", (byte) 6, 70);
                        WorldLocation.encodedStrings[6] = StringDecoder7.D("", (byte) 6, 68);
                        break;
                    case 2:
                        WorldLocation.encodedStrings[0] = StringDecoder7.A("", (byte) 6, 65);
                        break;
                    case 4:
                        WorldLocation.encodedStrings[0] = StringDecoder7.C("", (byte) 6, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links call site 0 on first use and caches it in cells slot 0; later calls reuse the cached
     * site or rethrow the cached LinkageError, so a failed link is never retried.
     */
    private static String callSite0(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives a lookup, an empty name and the (int, long)String type,
                // and site checks that the returned target has exactly that type before it is
                // cached.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static argument types and the String cast to match the target
            // type exactly, which is why stringType is fixed to (int, long)String.
            java.lang.String result = (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
            return result;
        } catch (java.lang.Throwable thrown) {
            // Errors raised by the target, such as a decryption failure, propagate unwrapped.
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }
    /**
     * Caches the bootstrap MethodHandle in cells slot 1, which all seven call sites share; a
     * reflective failure is turned into the matching LinkageError and cached, so every later call
     * throws it.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(WorldLocation.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }
    /**
     * Matches the bootstrap parameters (Lookup, String, MethodType) with an Object return, as
     * bootstrap is declared.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] parameters = {java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }
    private static java.lang.invoke.MethodType stringType() {
        java.lang.Class<?>[] parameters = {int.class, long.class};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, parameters);
    }
    /**
     * Same linking pattern as callSite0 but with cells slot 2; callSite2 to callSite6 use slots 3
     * to 7 in turn.
     */
    private static java.lang.String callSite1(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            java.lang.String result = (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
            return result;
        } catch (java.lang.Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }
    /**
     * Uses cells slot 3 and the shared bootstrap handle from slot 1.
     */
    private static java.lang.String callSite2(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            java.lang.String result = (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
            return result;
        } catch (java.lang.Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }
    /**
     * Uses cells slot 4; a failed link is cached there like in the others.
     */
    private static java.lang.String callSite3(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            java.lang.String result = (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
            return result;
        } catch (java.lang.Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }
    /**
     * Uses cells slot 5 with the same exact (int, long)String invocation.
     */
    private static java.lang.String callSite4(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            java.lang.String result = (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
            return result;
        } catch (java.lang.Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }
    /**
     * Uses cells slot 6 for the piece after the yaw.
     */
    private static java.lang.String callSite5(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            java.lang.String result = (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
            return result;
        } catch (java.lang.Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }
    /**
     * Uses cells slot 7, the last one, for the piece after the pitch.
     */
    private static java.lang.String callSite6(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            java.lang.String result = (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
            return result;
        } catch (java.lang.Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }
    private static final class CallSiteLinkage {
        /**
         * 14 ^ 6 = 8 slots: slot 1 holds the bootstrap handle and slots 0 and 2 to 7 hold the
         * seven call sites.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(14 ^ 6);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet installs the cell only while the slot is still empty, and the method
         * returns whatever the slot then holds, so racing threads all adopt the first stored
         * result even if their own attempt differed.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored LinkageError instead of returning, so a failed link fails the same way
         * on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals args[3 ^ 1], which is args[2], the requested type; Errors pass
         * through and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[3 ^ 1])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
            try {
                // Requires at least two parameters with a Lookup first (parameterType(1 ^ 1) is
                // index 0), then passes the bootstrap result through an identity handle typed by
                // the Class in args[7 ^ 5], which is args[2], so a result of the wrong type fails.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(1 ^ 1) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[7 ^ 5]).invoke(bootstrap.invokeWithArguments(args));
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns the cause directly if it is already a LinkageError; otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their Error
         * counterparts, falls back to IncompatibleClassChangeError, and keeps the cause, or the
         * exception itself, as cause.
         */
        static LinkageError failure(java.lang.ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError error = new java.lang.IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof java.lang.IllegalAccessException) {
                error = new java.lang.IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof java.lang.NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof java.lang.NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(reflective.getMessage());
            }
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        /**
         * Uses the same unchecked cast as rethrow, so call site failures leave callSiteN without
         * being wrapped.
         */
        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(java.lang.Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
