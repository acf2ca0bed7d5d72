/*
 * Holds a leading text, a trailing text and a value, and builds its toString by placing those
 * three between four strings that are decrypted at run time. Each string piece comes from a
 * linkSiteN method, which links a CallSite on first use and caches it in LinkCell.cells. The
 * bootstrap method binds that site to a static method of this class, and the site is then invoked
 * with an (index, key) pair. Method a turns the key into an 8-byte DES key, decrypts the Base64
 * entry of encodedStrings at that index and caches the text in decodedStrings. The static
 * initializer fills encodedStrings, and this has to happen before a can decrypt anything.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Lombok generates getters for the three instance fields, which toString uses. It also generates a
 * constructor that takes leadingText, trailingText and value in that declaration order.
 */
@Getter
@AllArgsConstructor
public class EncryptedValue implements BaseLogger {

    // Index and key arguments for the call sites that build the text of toString
    private static long part1Mask = Long.reverse(6485183463413514240L);
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    /**
     * Shifting zero gives zero whatever the distance, so the first piece uses index 0.
     */
    private static int part0Index = 0 >>> 66 | 0 << ~66 + 1;
    private static long part0Key = Long.reverse(-326249034911983405L);
    /**
     * Reversing the bits of Integer.MIN_VALUE moves its single top bit to bit 0, which gives index
     * 1.
     */
    private static int part1Index = Integer.reverse(Integer.MIN_VALUE);
    private static long part1Key = Long.reverse(-6811432498325497645L);
    /**
     * 1073741824 is 2^30; reversing it sets bit 1, which gives index 2.
     */
    private static int part2Index = Integer.reverse(1073741824);
    /**
     * Keys and masks for pieces 1 to 3 hold the same values, so the same long reaches each of
     * those sites.
     */
    private static long part2Key = Long.reverse(-6811432498325497645L);
    private static long part2Mask = Long.reverse(6485183463413514240L);
    private static long part3Key = Long.reverse(-6811432498325497645L);
    private static long part3Mask = Long.reverse(6485183463413514240L);
    private static long keySeed;
    /**
     * Int shifts use the distance mod 32: 108 becomes 12, so 16384 >>> 12 is 4. ~108 + 1 is -108,
     * which becomes 20, and 16384 << 20 overflows to 0. The array size is therefore 4.
     */
    private static int decodedCount = 16384 >>> 108 | 16384 << ~108 + 1;
    /**
     * 64 >>> 4 is 4 and 64 << 28 overflows to 0, so this is also 4, one slot for each toString
     * piece.
     */
    private static int encodedCount = 64 >>> 100 | 64 << ~100 + 1;
    private final String leadingText;
    private final String trailingText;
    private final Object value;

    static {
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    private static void loadEncodedStrings() {
        try {
            keySeed = -3811307881182585211L;
            // Same constant that a mixes into its seed.
            long r = keySeed ^ 0x4245D92454C74648L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory
                    .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            // Key bytes are the bytes of r from most to least significant. For i = 1, r << 8 >>>
            // 56 keeps the second-highest byte.
            key[0] = (byte) (r >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (r << (i << 3) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // count ends at 1, so the loop body runs once with i = 0.
            int count = 0;
            ++count;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Fills the four slots that a later decrypts. A slot left null here would
                        // make a fail when it Base64-decodes that entry.
                        encodedStrings[0] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 30, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 30, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 30, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable cause) {
            // Passes any failure on unchanged, checked or not, so class initialization fails with
            // the original throwable.
            throw rethrow(cause);
        }
    }

    // Decrypts the encoded string at the given index once and caches it; the call sites find this method by name.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // Here the seed is also XORed with 0x5a, so the key argument from a call site differs from
        // the raw seed.
        long r = seed ^ 0x5aL ^ 0x4245D92454C74648L;

        // Decrypts each slot at most once per stored result. Two threads racing here would both
        // write the same deterministic text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher
                        .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The original cause is dropped, and only the message built by StringDecoder7 is
                // kept.
                throw new RuntimeException(StringDecoder7.F("", (byte) 8, 70));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (r >>> 56);

            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (r << (i << 3) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the plain bytes as UTF-8 before
            // caching them.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getValueTyped() {
        return (T) value;
    }

    @Override
    public String toString() {
        // Interleaves pieces 0 to 3 with leadingText, trailingText and value. The first call to
        // each piece links its call site, so a linkage failure surfaces here.
        return linkSite0(part0Index, part0Key) + getLeadingText() + linkSite1(part1Index, part1Key ^ part1Mask)
                + getTrailingText() + linkSite2(part2Index, part2Key ^ part2Mask) + getValue()
                + linkSite3(part3Index, part3Key ^ part3Mask);
    }

    // Bootstrap method that binds each call site to the string decoder
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by the name and descriptor built here, adapts
            // it with asType to the requested (int, long)String type and wraps it in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(EncryptedValue.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 40, 70), EncryptedValue.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type, and the lookup failure is kept as
            // the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 40, 69) + name + StringDecoder7.C("", (byte) 40, 67) + type.toString(), e);
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is unchecked, so any throwable escapes without a throws clause. The
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Caches the result of each one-time link step, which is either the linked object or the
     * LinkageError it raised.
     */
    private static final class LinkCell {

        /**
         * Slot 1 holds the bootstrap handle, and slots 0, 2, 3 and 4 hold the call sites of
         * linkSite0 to linkSite3.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(5);

        final Object value;

        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCell keep(int cell, Object value, LinkageError error) {
            // Only the first writer to an empty slot wins. Returning the stored cell makes racing
            // threads use the same result.
            cells.compareAndSet(cell, null, new LinkCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored failure is thrown again on every later use, so a failed link is never
                // retried.
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // arguments[2] is the MethodType the caller asked for. A target of any other type
                // is rejected before invokeExact can misuse it.
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                // Errors pass through as they are; every other throwable becomes a
                // BootstrapMethodError with the original as its cause.
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // Calls the bootstrap with the given arguments and passes the result through an
                // identity handle on the class in arguments[2], which casts it to that type.
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                // Starts from IncompatibleClassChangeError, and the checks below swap in the
                // closer error type for access, method and field failures.
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }

                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                // Uses the exception's own cause when there is one, otherwise the exception
                // itself.
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    private static int part3Index = Integer.reverse(-1073741824);

    /**
     * On first use, links a site of type (int, long)String through the bootstrap handle and stores
     * it, or its LinkageError, in slot 0.
     */
    private static String linkSite0(int index, long key) {
        LinkCell cell = LinkCell.cells.get(0);
        if (cell == null) {

            try {
                cell = LinkCell.keep(
                        0,
                        LinkCell.site(
                                linkHandle(),
                                MethodHandles.lookup(), "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static types int, long and String, so the cast and
            // argument types must match stringSiteType.
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    /**
     * Resolves the bootstrap handle once into slot 1. Reflective failures become LinkageErrors, so
     * later calls throw the same error.
     */
    private static MethodHandle linkHandle() {
        MethodHandle handle = null;
        {
            LinkCell cell = LinkCell.cells.get(1);
            if (cell == null) {

            try {
                handle = MethodHandles.lookup().findStatic(
                        EncryptedValue.class, "",
                        bootstrapType());
                cell = LinkCell.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                    cell = LinkCell.keep(1, null, LinkCell.failure(e));
            } catch (LinkageError error) {
                    cell = LinkCell.keep(1, null, error);
                }
            }
            handle = (MethodHandle) cell.get();
            return handle;
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class,
                String.class,
                MethodType.class};
        // Matches the bootstrap method's signature (Lookup, String, MethodType)Object.
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        Class<?>[] params1 = {int.class, long.class};
        // Type of every call site, and the type the looked-up method is adapted to.
        return MethodType.methodType(String.class, params1);
    }

    /**
     * Same pattern as linkSite0, using slot 2.
     */
    private static String linkSite1(int index, long key) {
        LinkCell cell = LinkCell.cells.get(2);
        if (cell == null) {

        try {
            cell = LinkCell.keep(
                    2,
                    LinkCell.site(
                            linkHandle(),
                            MethodHandles.lookup(), "",
                            stringSiteType()),
                    null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(2, null, error);

        }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, using slot 3.
     */
    private static String linkSite2(int index, long key) {
        LinkCell cell = LinkCell.cells.get(3);
        if (cell == null) {

            try {
                cell = LinkCell.keep(
                        3,
                        LinkCell.site(
                                linkHandle(),
                                MethodHandles.lookup(), "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(3, null, error);

            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, using slot 4.
     */
    private static String linkSite3(int index, long key) {
        LinkCell cell = LinkCell.cells.get(4);
        if (cell == null) {

            try {
                cell = LinkCell.keep(
                        4,
                        LinkCell.site(
                                linkHandle(),
                                MethodHandles.lookup(), "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(4, null, error);

            }
        }

        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }
}
