/*
 * Supplies the login flow's message builder and password check on top of PasswordHasher, keeping
 * its string constants in an encrypted table that is decoded on demand. The static block sizes
 * both tables to two entries and fills the encoded one through initStringTable. buildMessage then
 * reaches a decrypting method through two lazily linked call sites, whose bootstrap handle and
 * sites are cached in CallLinkage.cells. Each decoded string is kept in decodedStrings, so later
 * calls for the same index reuse it.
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

public class StringDecoder6 extends PasswordHasher {

    /**
     * Base64 text per index, filled by initStringTable; decryption reads an entry only while the
     * matching decodedStrings slot is still null.
     */
    private static String[] encodedStrings;
    private static long seedHigh;
    private static int encodedCount;
    /**
     * Cache parallel to encodedStrings, where a null entry means not yet decrypted; both arrays
     * have length 2, so the valid indices are 0 and 1.
     */
    private static String[] decodedStrings;
    private static int sliceLength;
    private static int decodedCapacity;
    private static int sliceStart;
    private static long seedBase;
    private static long seedLow;
    /**
     * Zero after the static block, so buildMessage passes an empty array to textOption.get.
     */
    private static int argCount;

    // Bootstrap for the call sites; resolved by name through a method handle lookup.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Only the lookup and type take part in resolving the target: the method name and
        // descriptor come from the byte array and the StringDecoder7 call, while the name
        // parameter appears only in the failure message. asType adapts the found handle to the
        // requested type, and the MutableCallSite wrapper is the CallSite that CallLinkage.site
        // checks for.
        try {
            return new MutableCallSite(
                lookup.findStatic(
                    StringDecoder6.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0521\u0543\u0545\u0525\u0549\u0568\u0560\u0576\u0562\u0531\u056f\u0565\u0573\u056d\u0536\u055b\u057d\u057c\u0574\u057a\u0574\u0549", (byte) 61, 69), StringDecoder6.class.getClassLoader())
                ).asType(type)
            );
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked exception naming the requested
            // name and type; CallLinkage.site wraps it in a BootstrapMethodError, which is then
            // cached so every later call rethrows it.
            throw new RuntimeException(StringDecoder7.A("\u015c\u0169\u0168\u012b\u016b\u0167\u0162\u016b\u0176\u0165\u0132\u0170\u0174\u016d\u0170\u0176\u0138\u04d2\u04b4\u04c0\u04d6\u04d7\u04af\u04a4\u04ce\u04b2\u04cb\u04d4\u04d1\u04cc\u04dc\u0152", (byte) 61, 65) + name + StringDecoder7.C("\u04a6", (byte) 61, 67) + type.toString(), e);
        }
    }

    /**
     * Delegates straight to verifyPassword from PasswordHasher; the result and its handling of
     * null arguments are whatever that method defines.
     */
    public static boolean matchesDecoded(String input, String hash) {
        return verifyPassword(input, hash);
    }

    // Decrypts the string at the given index and caches it; resolved by name from the bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR is order-independent, so these two steps equal one XOR with the combined constant;
        // initStringTable applies the second constant to its own key in the same way.
        key ^= 0x6cL;
        key ^= 0x65208505cd9daa1aL;

        // Only a cache miss builds a cipher; no lock guards this check, so two threads may both
        // decrypt the same entry, and both store the same string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is rethrown unchecked, without the
                // original exception attached as cause.
                throw new RuntimeException(StringDecoder7.D("\u0493\u04a0\u049f\u0462\u04a2\u049e\u0499\u04a2\u04ad\u049c\u0469\u04a7\u04ab\u04a4\u04a7\u04ad\u046f\u0809\u07eb\u07f7\u080d\u080e\u07e6\u07db\u0805\u07e9\u0802\u080b\u0808\u0803\u0813", (byte) 41, 68));
            }
            // Splits the 64-bit key into 8 bytes, most significant first: byte i is (key << 8i)
            // >>> 56, so key 0x0102030405060708 gives bytes 01, 02, 03, 04, 05, 06, 07, 08.
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < keyMaterial.length) {
                keyMaterial[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            // generateSecret throws InvalidKeySpecException if the spec is unusable, which this
            // method declares to its caller.
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyMaterial));
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh array of eight zero bytes.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // If doFinal throws BadPaddingException or IllegalBlockSizeException, the cache entry
            // stays null, so the next call for this index tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initStringTable() {
        try {
            // seedBase is recorded as a static field, then XORed with the same constant that a
            // applies to its key.
            seedBase = -374493488926435807L;
            long key = seedBase;
            key ^= 0x65208505cd9daa1aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < keyMaterial.length) {
                keyMaterial[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyMaterial));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // iter is 1, so the switch runs once with i2 = 0 and case 0 fills both entries of the
            // two-slot table.
            int i2 = 0;
            int iter = 1;
            while (i2 < iter) {
                switch (i2) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E("\u0513\u054f\u053c\u051d\u051d\u055d\u053e\u051b\u0566\u0567\u0544\u0559\u0556\u052a\u0535\u0536\u053b\u0549\u052f\u0562\u052d\u0560\u0537\u0538", (byte) 40, 69);
                        encodedStrings[1] = StringDecoder7.D("\u048f\u0487\u04a7\u049e\u04aa\u04a2\u0469\u047a\u0488\u04a1\u049e\u0475", (byte) 40, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("\u045c\u0498\u0485\u0466\u0466\u04a6\u0487\u0464\u04af\u04b0\u048f\u0490\u049f\u04ab\u0480\u04b3\u04b0\u04a5\u04ae\u0478\u04b8\u0493\u0480\u0481", (byte) 40, 68);
                        encodedStrings[1] = StringDecoder7.A("\u0103\u013c\u0143\u0120\u011e\u0148\u014d\u012a\u0142\u0130\u012a\u0117", (byte) 40, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("\u0108\u0129\u0122\u0145\u0141\u0122\u0106\u0148\u0141\u013d\u0146\u0122\u0111\u0141\u010f\u0146\u0110\u010b\u0149\u014a\u0134\u0126\u0153\u0157\u0139\u014b\u0130\u011d\u013c\u0166\u0154\u015a", (byte) 40, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("\u0553\u054b\u055b\u054f\u0555\u0560\u054d\u0521\u0566\u053e\u0551\u0552\u0548\u0569\u0523\u055b\u0538\u055d\u052b\u0551\u056c\u0546\u0545\u0567\u0571\u053f\u054b\u0559\u054f\u0558\u0538\u0573", (byte) 40, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++i2;
            }

        } catch (Throwable throwable) {
            // The JVM wraps any non-Error thrown from a static initializer in
            // ExceptionInInitializerError, and later uses of the class then fail with
            // NoClassDefFoundError.
            throw sneakyThrow(throwable);
        }
    }

    public static String buildMessage(String salt) {
        // argCount is 0, so textOption.get receives an empty array.
        String maskedArg = ConfigSettings.textOption.get(new Object[argCount]);
        int seed = ConfigSettings.numberOption.getInt();
        // After the static block sliceStart is 0, sliceLength is 1 and seedLow equals seedHigh, so
        // the two calls differ only in the int passed to the call-site target.
        String algo = linkDecryptFirst(sliceStart, seedHigh);
        String block2 = linkDecryptSecond(sliceLength, seedLow);
        String hash = hashPassword(maskedArg, seed, salt);
        // The result joins, in this order, the first decoded text, the option text, the second
        // decoded text and the hash that hashPassword computes from the option text, the numeric
        // option and the salt.
        return algo + maskedArg + block2 + hash;
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown without a
     * throws clause; it never returns, and the return type only lets callers write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }


// region LINKAGE_DECRYPT_FIRST
    private static String linkDecryptFirst(int start, long length) {
        // Cell 0 holds this site's linkage, and null means not linked yet; linking errors are
        // stored as well, so a failed link is never retried and each later call rethrows the same
        // LinkageError through get().
        CallLinkage currentLinkage = CallLinkage.cells.get(0);
        if (currentLinkage == null) {
            try {
                currentLinkage = CallLinkage.keep(0, CallLinkage.site(
                    linkBootstrap(),
                    MethodHandles.lookup(),
                    "\u3e80",
                    decryptType()
                ), null);
            }
            catch (LinkageError ex) {
                currentLinkage = CallLinkage.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs exactly the (int, long)String type from decryptType; the String
            // cast and the int and long arguments must stay as written, or the call fails with
            // WrongMethodTypeException.
            return (String)((CallSite)currentLinkage.get()).getTarget().invokeExact(start, length);
        }
        catch (Throwable ex) { throw CallLinkage.pass(ex);
        }
    }
// endregion LINKAGE_DECRYPT_FIRST
// region LINKAGE_DECRYPT_SECOND
    private static String linkDecryptSecond(int start, long length) {
        // Same scheme as linkDecryptFirst but in cell 2 with its own call site, so the two sites
        // are linked and cached independently.
        CallLinkage currentLinkage = CallLinkage.cells.get(2);
        if (currentLinkage == null) {
            try {
                currentLinkage = CallLinkage.keep(2, CallLinkage.site(
                    linkBootstrap(),
                    MethodHandles.lookup(),
                    "\u3e83",
                    decryptType()
                ), null);
            }
            catch (LinkageError ex) {
                currentLinkage = CallLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String)((CallSite)currentLinkage.get()).getTarget().invokeExact(start, length);
        }
        catch (Throwable ex) { throw CallLinkage.pass(ex);
        }
    }
// endregion LINKAGE_DECRYPT_SECOND

// region LINKAGE_BOOTSTRAP
    private static MethodHandle linkBootstrap() {
        // Cell 1 caches the handle to c, shared by both decrypt sites, so c is looked up once;
        // failure turns a ReflectiveOperationException into the matching LinkageError so it can be
        // cached like any other linking error.
        CallLinkage currentLinkage = CallLinkage.cells.get(1);
        if (currentLinkage == null) {
            try {
                currentLinkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(
                    StringDecoder6.class,
                    "c",
                    bootstrapType()
                ), null);
            }
            catch (ReflectiveOperationException ex) {
                currentLinkage = CallLinkage.keep(1, null, CallLinkage.failure(ex));
            }
            catch (LinkageError ex2) {
                currentLinkage = CallLinkage.keep(1, null, ex2);
            }
        }
        return (MethodHandle)currentLinkage.get();
    }
// endregion LINKAGE_BOOTSTRAP

// region LINKAGE_TYPES
    private static MethodType bootstrapType() {
        // Must match c's signature (Lookup, String, MethodType)Object exactly, or findStatic fails
        // with NoSuchMethodException.
        Class<MethodHandles.Lookup> lookup$ = MethodHandles.Lookup.class;
        Class<String> name$ = String.class;
        Class<MethodType> type$ = MethodType.class;
        Class<?>[] ptypes = { lookup$, name$, type$ };
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType decryptType() {
        // Integer.TYPE and Long.TYPE are the primitive int and long classes, matching the
        // primitive arguments given to invokeExact.
        Class<Integer> int$ = Integer.TYPE;
        Class<Long> long$ = Long.TYPE;
        Class<?>[] ptypes = { int$, long$ };
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * One linking result: either the linked value or the LinkageError that prevented it.
     */
    private static final class CallLinkage
    {
        /**
         * Three slots: 0 for the first decrypt site, 1 for the bootstrap handle and 2 for the
         * second decrypt site.
         */
        static final AtomicReferenceArray<CallLinkage> cells;
        final Object value;
        final LinkageError error;

        CallLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet writes only into an empty cell, so when threads race the first stored
            // result wins and every caller gets back that same instance instead of its own.
            CallLinkage.cells.compareAndSet(index, null, new CallLinkage(value, error));
            return (CallLinkage)CallLinkage.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals args[2]. Errors pass through unchanged; any other
         * throwable, including the ClassCastException and WrongMethodTypeException raised here,
         * becomes a BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error err) {
                throw err;
            }
            catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                // Requires at least two bootstrap parameters with a Lookup first; the identity
                // handle on the class in args[2] then casts the bootstrap's result to that class,
                // and a mismatch ends as a BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error err) {
                throw err;
            }
            catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            // A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
            // to NoSuchFieldError and anything else to IncompatibleClassChangeError, with the
            // original cause, or the exception itself, attached.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            err.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return err;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, so catch blocks can end with throw pass(ex).
         */
        static <T extends Throwable> RuntimeException pass(final Throwable ex) throws T {
            throw(T)ex;
        }

        static {
            cells = new AtomicReferenceArray<>(3);
        }
    }
// endregion LINKAGE_TYPES

    static {
        // Reversing and rotating 0 both give 0, so sliceStart is 0; masking with 0xFFFFFFFF, which
        // is -1 as an int, changes nothing.
        sliceStart = Integer.reverse(0);
        sliceStart = sliceStart >>> 40 | sliceStart << -40;
        sliceStart &= 0xFFFFFFFF;
        seedHigh = Long.reverse(-5590115337412431009L);
        // Int shift distances use only their low five bits, and 96 and -96 both reduce to 0, so
        // sliceLength stays 1.
        sliceLength = 1;
        sliceLength = sliceLength >>> 96 | sliceLength << -96;
        sliceLength &= 0xFFFFFFFF;
        seedLow = seedHigh;
        argCount = Integer.reverse(0);

        // 1073741824 is 2^30; reversing the bits moves bit 30 to bit 1, giving decodedCapacity 2.
        decodedCapacity = Integer.reverse(1073741824);
        encodedCount = 1;
        // 95 & 31 is 31 and -95 & 31 is 1, so this is 0 | 1 << 1, giving encodedCount 2.
        encodedCount = encodedCount >>> 95 | encodedCount << -95;
        encodedCount &= 0xFFFFFFFF;
        decodedStrings = new String[decodedCapacity];
        encodedStrings = new String[encodedCount];
        // Runs last because it writes into encodedStrings, which must already be allocated.
        initStringTable();
    }

}
