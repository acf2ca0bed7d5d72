/*
 * Immutable value object for the Location API that holds a world name, x, y and z coordinates, yaw
 * and pitch. All six values are set once in the constructor and returned unchanged by the getters.
 * toString builds its text by interleaving those values with seven fragments, each returned from a
 * call site that is linked lazily and cached in a CallSiteLinkage cell. The static initializer
 * first computes the int and long arguments used by toString, then sizes two string arrays and
 * fills the encrypted table. Method a Base64-decodes and decrypts one table entry on demand and
 * caches the result under the same index.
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

public class WorldLocation implements Location {
    private static int cacheSize;
    private static long seedH;
    private static long seedG;
    /**
     * Position and rotation fields are final and assigned only in the constructor, so an instance
     * cannot change after it is built.
     */
    private final double z;
    private static int bitsD;
    private static int bitsB;
    private static long seedJ;
    private static int bitsA;
    private static long seedA;
    private final String worldName;
    private static long seedD;
    /**
     * Holds Base64 cipher text per index, filled by initStrings; decryptCache keeps the decrypted
     * text under the same index, so both arrays must be at least as long as the highest index
     * used.
     */
    private static String[] strings;
    private static long seedI;
    private static int bitsH;
    private static int bitsC;
    private final double x;
    private final float yaw;
    private static int bitsG;
    private static long seedK;
    private static long seedF;
    private static long seedC;
    private final double y;
    private final float pitch;
    private static int bitsF;
    private static long seedL;
    private static long seedB;
    private static String[] decryptCache;
    private static int bitsE;
    /**
     * Assigned in initStrings and XORed with the same constant that method a applies to its own
     * key before building the cipher key.
     */
    private static long keyValue;
    private static int tableSize;
    private static long seedE;

    @Override
    public double getZ() {
        return this.z;
    }

    // Looked up by name from the call site bootstrap method, so the name must stay "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The 64-bit cipher key is the caller's key XORed with two fixed constants, so different
        // key arguments give different cipher keys for the same index.
        long cryptoKey = key ^ 35L ^ 0x46741f5cb4e1999dL;
        // Only the first call for an index decrypts; later calls return the cached string. An
        // index outside decryptCache or strings throws ArrayIndexOutOfBoundsException.
        if (decryptCache[index] == null) {
            byte[] keyBytes = new byte[8];
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or the key factory ends the call here, before
                // any key bytes are built.
                throw new RuntimeException(StringDecoder7.B("", (byte)71, 66));
            }

            // The key bytes are taken big-endian: for 0x0102030405060708, byte 0 is 0x01, and for
            // i = 3 the value is shifted left 24 bits to 0x0405060708000000, then right 56 bits to
            // 0x04.
            keyBytes[0] = (byte)((int)(cryptoKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(cryptoKey << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from a DESKeySpec over the eight bytes,
            // and the IV is eight zero bytes, which matches an eight-byte block.
            desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted in one doFinal call, read as UTF-8,
            // and cached; a padding or block-size failure propagates and leaves the slot null, so
            // the next call tries again.
            decryptCache[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(strings[index])), StandardCharsets.UTF_8);
        }

        return decryptCache[index];
    }

    @Override
    public double getX() {
        return this.x;
    }

    @Override
    public String toString() {
        // Operands are evaluated left to right, so the first call links cells 0 and 2 to 7 in
        // order; the fields appear as world name, x, y, z, yaw, pitch, and a null world name
        // prints as "null".
        return linkText0(bitsG, seedL) + this.getWorldName() + linkText1(bitsH, seedA ^ seedB) + this.getX()
                + linkText2(bitsB, seedC ^ seedD) + this.getY() + linkText3(bitsA, seedE ^ seedF) + this.getZ()
                + linkText4(bitsC, seedG ^ seedH) + this.getYaw() + linkText5(bitsD, seedI ^ seedJ) + this.getPitch()
                + linkText6(bitsE & bitsF, seedK);
    }

    // Fills the encrypted string table used by the decryption method.
    private static void initStrings() {
        keyValue = -2085883919887741337L;
        // The key is built the same way as in method a: XOR with the shared constant, then split
        // into eight big-endian bytes.
        long cryptoKey = keyValue ^ 0x46741f5cb4e1999dL;

        try {
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(cryptoKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(cryptoKey << i * 8 >>> 56));
            }

            desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;

            for(int pass = 0; pass < passes; ++pass) {
                switch(pass) {
                    case 0:
                        // Pass 0 writes slots 0 through 6, so tableSize must be at least seven or
                        // the store throws.
                        strings[0] = StringDecoder7.F("", (byte)78, 70);
                        strings[1] = StringDecoder7.F("", (byte)78, 70);
                        strings[2] = StringDecoder7.E("", (byte)78, 69);
                        strings[3] = StringDecoder7.F("", (byte)78, 70);
                        strings[4] = StringDecoder7.B("", (byte)78, 66);
                        strings[5] = StringDecoder7.E("", (byte)78, 69);
                        strings[6] = StringDecoder7.C("", (byte)78, 67);
                        break;
                    case 1:
                        strings[0] = StringDecoder7.F("", (byte)78, 70);
                        strings[1] = StringDecoder7.A("", (byte)78, 65);
                        strings[2] = StringDecoder7.C("", (byte)78, 67);
                        strings[3] = StringDecoder7.A("", (byte)78, 65);
                        strings[4] = StringDecoder7.E("", (byte)78, 69);
                        strings[5] = StringDecoder7.E("", (byte)78, 69);
                        strings[6] = StringDecoder7.B("", (byte)78, 66);
                        break;
                    case 2:
                        strings[0] = StringDecoder7.D("", (byte)78, 68);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        strings[0] = StringDecoder7.B("", (byte)78, 66);
                }
            }

        } catch (Throwable e) {
            // Checked exceptions from cipher setup leave unwrapped, because rethrow throws the
            // original throwable even though this method declares none.
            throw rethrow(e);
        }
    }

    @Override
    public double getY() {
        return this.y;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is a static method of this class found by name, with a type parsed from a
            // descriptor and adapted by asType to the requested type, wrapped in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(WorldLocation.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)102, 70), WorldLocation.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A failed lookup or adaptation becomes a RuntimeException that carries the requested
            // name and type text and keeps the original exception as cause.
            throw new RuntimeException(StringDecoder7.E("", (byte)102, 69) + name + StringDecoder7.E("", (byte)102, 69) + type.toString(), e);
        }
    }

    @Override
    public float getYaw() {
        return this.yaw;
    }

    @Override
    public float getPitch() {
        return this.pitch;
    }

    public WorldLocation(String worldName, double x, double y, double z, float yaw, float pitch) {
        // No argument is checked; a null world name is stored as given.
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

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw rethrow(e) so the compiler sees
        // that branch end.
        throw (T) thrown;
    }

    private static String linkText0(int number, long salt) {
        // Cell 0 is linked on the first call. A LinkageError is stored in the cell as well, so
        // later calls rethrow that same error instead of retrying.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(0, null, failure);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String type; site has already checked
            // that the target's type equals concatType, and the String cast is part of that exact
            // signature.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(number, salt);
        } catch (Throwable result) {
            throw CallSiteLinkage.pass(result);
        }
    }

    private static MethodHandle linkHandle() {
        // Cell 1 holds the bootstrap handle shared by all seven linkText methods, so it is looked
        // up at most once.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(WorldLocation.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // Reflective lookup failures are turned into the matching LinkageError so that
                // they can be stored and rethrown like other linkage failures.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(1, null, failure);
            }
        }

        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap method's parameters (Lookup, String, MethodType) and Object
        // return, which findStatic requires exactly.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType concatType() {
        // Type requested from every linkText call site; it must stay equal to the argument and
        // return types used in invokeExact.
        Class[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkText1(int number, long salt) {
        // Same pattern as linkText0 but with cell 2; linkText1 to linkText6 use cells 2 to 7, and
        // each index must be unique and below the array length of eight.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(2, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(number, salt);
        } catch (Throwable result) {
            throw CallSiteLinkage.pass(result);
        }
    }

    private static String linkText2(int number, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(3, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(number, salt);
        } catch (Throwable result) {
            throw CallSiteLinkage.pass(result);
        }
    }

    private static String linkText3(int number, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(4, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(number, salt);
        } catch (Throwable result) {
            throw CallSiteLinkage.pass(result);
        }
    }

    private static String linkText4(int number, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(5, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(number, salt);
        } catch (Throwable result) {
            throw CallSiteLinkage.pass(result);
        }
    }

    private static String linkText5(int number, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(6, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(number, salt);
        } catch (Throwable result) {
            throw CallSiteLinkage.pass(result);
        }
    }

    private static String linkText6(int number, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(7, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(number, salt);
        } catch (Throwable result) {
            throw CallSiteLinkage.pass(result);
        }
    }

    // Lazily linked call sites and method handles, one cell each, with the linkage error kept if linking failed.
    private static final class CallSiteLinkage {
        /**
         * Eight cells: 0 and 2 to 7 for the call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first stored entry stick; a thread that loses the race
            // gets the winner's entry back, so every caller uses one linkage per cell.
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(cell);
        }

        Object get() {
            // A stored failure is thrown on every access, so a cell that failed to link fails the
            // same way each time.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object callSite;
            try {
                // arguments[2] is the requested MethodType, and the returned call site's target
                // must have exactly that type.
                callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite)callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error build) {
                // Errors pass through as they are; any other throwable is wrapped in
                // BootstrapMethodError.
                throw build;
            } catch (Throwable build) {
                throw new BootstrapMethodError(build);
            }

            return callSite;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error build) {
                throw build;
            } catch (Throwable build) {
                throw new BootstrapMethodError(build);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // When the reflective exception already wraps a LinkageError, that error is returned
            // as is.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            } else {
                // Later checks override earlier ones: a NoSuchMethodException becomes
                // NoSuchMethodError, and an unmatched type stays IncompatibleClassChangeError; the
                // cause is the original's cause or, if there is none, the original itself.
                LinkageError build = new IncompatibleClassChangeError(failure.getMessage());
                if (failure instanceof IllegalAccessException) {
                    build = new IllegalAccessError(failure.getMessage());
                }

                if (failure instanceof NoSuchMethodException) {
                    build = new NoSuchMethodError(failure.getMessage());
                }

                if (failure instanceof NoSuchFieldException) {
                    build = new NoSuchFieldError(failure.getMessage());
                }

                ((LinkageError)build).initCause(failure.getCause() == null ? failure : failure.getCause());
                return (LinkageError)build;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            // Same sneaky throw as rethrow: the throwable leaves unchanged whatever its type.
            throw (T) failure;
        }
    }

    static {
        // Runs once when the class initializes. The toString arguments are set first, then both
        // arrays are created, and initStrings runs last because it writes into strings.
        bitsH = Integer.reverse(-2147483648);
        seedA = Long.reverse(-1841367404432674617L);
        seedB = Long.reverse(-4323455642275676160L);
        bitsB = Integer.reverse(1073741824);
        seedC = Long.reverse(-1841367404432674617L);
        seedD = Long.reverse(-4323455642275676160L);
        // The form v >>> n | v << -n rotates v right by n, since int shift distances use only the
        // low five bits; for example, 0x10 rotated right by 4 gives 0x1.
        bitsA = 96 >>> 197 | 96 << ~197 + 1;
        seedE = Long.reverse(-1841367404432674617L);
        seedF = Long.reverse(-4323455642275676160L);
        bitsC = Integer.reverse(536870912);
        seedG = Long.reverse(-1841367404432674617L);
        seedH = Long.reverse(-4323455642275676160L);
        bitsD = 1342177280 >>> 92 | 1342177280 << ~92 + 1;
        seedI = Long.reverse(-1841367404432674617L);
        seedJ = Long.reverse(-4323455642275676160L);
        bitsE = Integer.reverse(1610612736);
        // All bits of -1 are set, so rotating it by any distance leaves it -1.
        bitsF = -1 >>> 140 | -1 << -140;
        seedK = Long.reverse(2482088237843001543L);
        bitsG = (0 >>> 32 | 0 << -32) & ~0;
        seedL = Long.reverse(2482088237843001543L);
        cacheSize = 469762048 >>> 186 | 469762048 << -186;
        tableSize = 229376 >>> 175 | 229376 << ~175 + 1;
        // The arrays are created here, before initStrings and before any call to method a, which
        // index into them without null checks.
        decryptCache = new String[cacheSize];
        strings = new String[tableSize];
        initStrings();
    }
}
