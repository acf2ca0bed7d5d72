/*
 * Supplies random integers and random strings, plus the messages used when randomBetween rejects
 * its arguments. Integers come from one shared java.util.Random, while each character of a
 * generated string is drawn through a SecureRandom. The three messages sit Base64 encoded in
 * encodedStrings, filled by the static block; on first use, a callSiteN method links a
 * MutableCallSite through bootstrap to the private method a, which decrypts that slot with a DES
 * key derived from a 64-bit value and caches the text in decryptedStrings. CallSiteCell keeps the
 * first stored link result or failure per slot for reuse by later calls.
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
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RandomProvider {

    /**
     * Shared by randomInt and randomBetween; getRandom hands out this same instance.
     */
    private static final Random random = new Random();
    /**
     * Used only by randomChars, so randomString and randomFromTable draw from it too.
     */
    private static final SecureRandom secureRandom = new SecureRandom();

    public static Random getRandom() {
        return random;
    }

    /**
     * Parallel to encodedStrings slot for slot; a null slot means a has not decoded it yet.
     */
    private static String[] decryptedStrings;
    private static String[] encodedStrings;

    static {
        // Static initializers run in text order, so this block runs before the field initializers
        // below it and initStrings must not read those constants.
        decryptedStrings = new String[3];
        encodedStrings = new String[3];
        initStrings();
    }

    /**
     * Evaluates to 0, since shifting 0 either way stays 0.
     */
    private static int zeroMask = 0 >>> -(-114) | 0 << -114;
    /**
     * Evaluates to -1: int shifts use only the low five bits of the count, so -1 >>> 139 shifts by
     * 11 and -1 << -139 by 21, and the two halves cover all 32 bits; zeroMask & fullMask is
     * therefore 0, the slot callSite0 reads.
     */
    private static int fullMask = (-1 >>> 139 | -1 << -139) & ~0;
    private static long messageSeed = Long.reverse(-1596666520672315139L);

    /**
     * Integer.reverse(1 << 30) is 2, the slot randomBetween passes to callSite2.
     */
    private static int positiveInt = Integer.reverse(1073741824);
    private static long maxLong = Long.reverse(-8791026472627208192L);
    private static long longMask = Long.reverse(8059051080410028285L);

    /**
     * Both reverse to 0; startIndex is where randomChars starts counting and zero is what
     * randomInt returns for a bound of 0.
     */
    private static int zero = Integer.reverse(0);
    private static int startIndex = Integer.reverse(0);

    /**
     * Assigned inside initStrings; with no initializer here, the value set during the earlier
     * static block is not overwritten.
     */
    private static long key;

    /**
     * Integer.reverse moves the lone top bit of Integer.MIN_VALUE to bit 0, giving 1, the slot
     * randomBetween passes to callSite1.
     */
    private static int minInt = Integer.reverse(-2147483648);
    private static long negativeLong = Long.reverse(-1596666520672315139L);

    // Resolved by name from the bootstrap method, so the name must stay "a".
    // Decrypts the DES/Base64 encoded string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long iv = 0x61L;
        // The key is seed XOR 0x61 XOR the same constant initStrings uses, so the caller's seed
        // alone decides which key decrypts the slot.
        long k = seed ^ iv ^ 0x1404654819bf6a2aL;
        // Decrypts only while the cache slot is empty; later calls for the same index return the
        // stored text without building a cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failed cipher or key factory lookup becomes an unchecked RuntimeException.
                throw new RuntimeException(StringDecoder7.F("", (byte) 41, 70));
            }
            byte[] keyBytes = new byte[8];
            // Splits k into eight bytes, most significant first: byte i is (k << 8i) >>> 56, so k
            // = 0x0102030405060708 yields 01, 02, up to 08.
            keyBytes[(0)] = ((byte) (k >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[(i)] = ((byte) (k << i * 8 >>> 56));
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // The IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to ciphertext first, and the decrypted bytes are read
            // back as UTF-8.
            byte[] encoded = Base64.getDecoder().decode(encodedStrings[index]);
            decryptedStrings[index] = new String(cipher.doFinal(encoded), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Returns a value from min(a, b) inclusive to max(a, b) exclusive, so argument order does not
     * matter: (3, 7) and (7, 3) both compute 3 + randomInt(4), giving 3 to 6. Equal bounds, a
     * negative a or a non-positive b throw IllegalArgumentException with message slots 0, 1 and 2.
     */
    public static int randomBetween(int a, int b) {
        if (a == b) {
            throw new IllegalArgumentException(callSite0(zeroMask & fullMask, messageSeed));
        } else if (a < 0) {
            throw new IllegalArgumentException(callSite1(minInt, negativeLong));
        } else if (b <= 0) {
            throw new IllegalArgumentException(callSite2(positiveInt, longMask ^ maxLong));
        }
        int min = Math.min(a, b);
        // Both bounds are non-negative after the checks, so max - min cannot overflow, and since a
        // != b it is at least 1, keeping randomInt off its zero branch.
        int max = Math.max(a, b);
        return min + randomInt(max - min);
    }

    /**
     * Sets key and fills encodedStrings; called once from the static block.
     */
    private static void initStrings() {
        try {
            key = -4676274276683093002L;
            long k = key ^ 0x1404654819bf6a2aL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (k >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = ((byte) (k << i * 8 >>> 56));
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // With parts set to 1 the loop makes a single pass, so the case 0 branch fills all
            // three slots that a reads.
            int parts = 1;
            for (int t = 0; t < parts; t++) {
                switch (t) {
                    case 0: {
                        encodedStrings[(0)] = StringDecoder7.D("", (byte) 114, 68);
                        encodedStrings[(1)] = StringDecoder7.D("", (byte) 114, 68);
                        encodedStrings[(2)] = StringDecoder7.E("", (byte) 114, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[(0)] = StringDecoder7.D("", (byte) 114, 68);
                        encodedStrings[(1)] = StringDecoder7.B("", (byte) 114, 66);
                        encodedStrings[(2)] = StringDecoder7.B("", (byte) 114, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[(0)] = StringDecoder7.A("", (byte) 114, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[(0)] = StringDecoder7.C("", (byte) 114, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Checked failures leave unwrapped via rethrow; thrown from the static block, any
            // non-Error reaches the first user of the class as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Each character is picked uniformly from chars by SecureRandom, so duplicates raise odds:
     * "aab" gives 'a' two chances in three. A length of 0 or less returns an empty string, and an
     * empty chars array makes nextInt(0) throw IllegalArgumentException once length is positive.
     */
    public static String randomChars(char[] chars, int length) {
        StringBuilder result = new StringBuilder();
        for (int i = startIndex; i < length; i++) {
            result.append(chars[secureRandom.nextInt(chars.length)]);
        }
        return result.toString();
    }

    /**
     * Converts chars to an array and delegates, with the same rules on length and empty alphabets.
     */
    public static String randomString(String chars, int length) {
        return randomChars(chars.toCharArray(), length);
    }

    /**
     * Looks up a by name with the descriptor StringDecoder7.C returns, adapts it to the requested
     * type and wraps it in a MutableCallSite; any lookup or adaptation failure becomes a
     * RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    RandomProvider.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 119, 67), RandomProvider.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 119, 68) + name + StringDecoder7.F("", (byte) 119, 70) + type.toString(), e);
        }
    }

    /**
     * Uses the table's decryptedStrings array as the alphabet for randomChars.
     */
    public static String randomFromTable(KeyTable table, int length) {
        return RandomProvider.randomChars(table.decryptedStrings, length);
    }

    /**
     * A bound of 0 returns 0 instead of reaching Random.nextInt, which rejects it; a negative
     * bound still makes nextInt throw. Other results fall in 0 to bound - 1.
     */
    public static int randomInt(int bound) {
        return bound == 0 ? RandomProvider.zero : RandomProvider.random.nextInt(bound);
    }

    /**
     * Throws any Throwable, checked ones included, without wrapping; the RuntimeException return
     * type only lets callers write throw rethrow(x) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds either a linked value or the LinkageError that stopped linking, one per slot of cells.
     * Slot 1 holds the bootstrap handle; slots 0, 2 and 3 hold the sites for callSite0, callSite1
     * and callSite2.
     */
    private static final class CallSiteCell {
        private static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(4);
        private final Object value;
        private final LinkageError error;

        private CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot, so when threads race the first stored cell wins
         * and every caller gets that cell back, not necessarily the one it built.
         */
        private static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * Replays a stored failure by throwing the same LinkageError object on each call.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the handle with lookup, name and type and accepts only a CallSite whose target
         * type equals the third argument; Errors pass through, and any other throwable, including
         * the ClassCastException and WrongMethodTypeException thrown here, becomes a
         * BootstrapMethodError.
         */
        private static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object result = handle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle taking at least two parameters with a Lookup first; its result passes
         * through MethodHandles.identity of the class given as third argument, which checks it
         * against that class. Errors pass through, other throwables become BootstrapMethodError.
         */
        private static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a cause that already is one is returned as
         * is, IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * Error counterparts, and anything else to IncompatibleClassChangeError.
         */
        private static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            // Chains the original cause, or the exception itself when it has none, so the trace
            // keeps the reflective error.
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * Same unwrapped rethrow as rethrow, used by the callSiteN methods.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Resolves the handle in slot 1 on first use; a lookup failure is converted and cached too, so
     * later calls rethrow it instead of repeating the lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup()
                        .findStatic(RandomProvider.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[3];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArray);
    }

    /**
     * (int, long) returning String, the shape of a, requested as the call-site type.
     */
    private static MethodType callType() {
        Class<?>[] clsArray = new Class[2];
        clsArray[0] = Integer.TYPE;
        clsArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArray);
    }

    /**
     * Links slot 0 on first use, then calls its target with n as the message index and l as the
     * seed; whatever the target throws propagates unwrapped through pass.
     */
    private static String callSite0(int n, long l) {
        Object result;
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(RandomProvider.bootstrapHandle(), MethodHandles.lookup(), "", RandomProvider.callType()), null);
            }
            catch (LinkageError e) {
                // A linking failure is stored, so every later call through this slot throws the
                // same error.
                cell = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) cell.get();
            result = callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return (String)result;
    }

    /**
     * Same as callSite0 but cached in slot 2; randomBetween passes index 1 here.
     */
    private static String callSite1(int n, long l) {
        Object result;
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(RandomProvider.bootstrapHandle(), MethodHandles.lookup(), "", RandomProvider.callType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(2, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) cell.get();
            result = callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return (String)result;
    }

    /**
     * Same as callSite0 but cached in slot 3; randomBetween passes index 2 here.
     */
    private static String callSite2(int n, long l) {
        Object result;
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(RandomProvider.bootstrapHandle(), MethodHandles.lookup(), "", RandomProvider.callType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) cell.get();
            result = callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return (String)result;
    }
}
