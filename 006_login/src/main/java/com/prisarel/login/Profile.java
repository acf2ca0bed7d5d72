/*
 * Holds an account profile made of a UUID, a name and an array of SignedProperty entries, and
 * builds its toString text from four fixed pieces that are stored encrypted. The static block
 * sizes two four-slot tables, and initCiphertexts fills the ciphertext table through
 * StringDecoder7. On first use, each siteString method links a MutableCallSite through
 * bootstrapHandle and c; the call site targets a, which decrypts one slot with a key derived from
 * its long argument and caches the plain text. Link results and link errors are kept in
 * CallSiteLinker.cells, so each site is resolved once and a failed link keeps failing the same
 * way.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Profile {

    private static int intMaskB;
    private static int cipherTableSize;
    private static int intMask;
    private static int intKeyB;
    private static long cipherKey;
    private static long longKeyC;
    private static int intKeyA;
    private static long longKeyA;
    private final String name;
    private final SignedProperty[] entries;
    private static String[] encryptedStrings;
    private static int cacheSize;
    private static String[] decryptedStrings;
    private static int intKeyC;
    private static long longMaskC;
    private static long longSeed;
    /**
     * Static field initializers and static blocks run in source order, so this runs before the
     * static block below; Integer.reverse(0) is 0, so slot 0 is the first piece of toString.
     */
    private static int intSeed = Integer.reverse(0);
    private final UUID uuid;
    private static long longKeyB;

    static {
        // Each reverse yields a small value: reverse(-1) is -1 (all bits set), and reversing a
        // single high bit gives a low index, e.g. reverse(Integer.MIN_VALUE) is 1, reverse(1 <<
        // 30) is 2 and reverse(0xC0000000) is 3.
        intMask = Integer.reverse(-1);
        longSeed = Long.reverse(-7789987443185405617L);
        intKeyA = Integer.reverse(Integer.MIN_VALUE);
        longKeyA = Long.reverse(-7789987443185405617L);
        intKeyB = Integer.reverse(1073741824);
        // Int shifts use only the low five bits of the count, so 108 acts as 12 and ~108 + 1 =
        // -108 acts as 20; the halves are 0x000FFFFF and 0xFFF00000, their union is -1, and
        // masking 2 with it in toString leaves 2.
        intMaskB = (-1 >>> 108 | -1 << ~108 + 1) & ~0;
        longKeyB = Long.reverse(-7789987443185405617L);
        intKeyC = Integer.reverse(-1073741824);
        longKeyC = Long.reverse(-3754762177061441201L);
        longMaskC = Long.reverse(6341068275337658368L);
        // reverse(1 << 29) is 4, so both tables have four slots, one for each toString piece.
        cacheSize = Integer.reverse(536870912);
        cipherTableSize = Integer.reverse(536870912);
        // Both arrays must exist before initCiphertexts writes into encryptedStrings.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[cipherTableSize];
        initCiphertexts();
    }

    public Profile(UUID uuid, String name) {
        // Passes SignedProperty.EMPTY, so entries is never null when this constructor is used.
        this(uuid, name, SignedProperty.EMPTY);
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it are seen by this profile.
     */
    public SignedProperty[] getEntries() {
        return entries;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the given array reference without copying; a null entries value prints as null
     * through Arrays.deepToString in toString.
     */
    public Profile(UUID uuid, String name, SignedProperty[] entries) {
        this.uuid = uuid;
        this.name = name;
        this.entries = entries;
    }

    @Override
    public String toString() {
        // Slots 0, 1 and 2 are decrypted with the same long key, because longSeed, longKeyA and
        // longKeyB are reversed from one constant. Slot 3 uses longKeyC XOR longMaskC instead.
        return siteString0(intSeed & intMask, longSeed)
                + getUuid()
                + siteString1(intKeyA, longKeyA)
                + getName()
                + siteString2(intKeyB & intMaskB, longKeyB)
                + Arrays.deepToString(getEntries())
                + siteString3(intKeyC, longKeyC ^ longMaskC);
    }

    // Decrypts the string constant at the given index once and caches it; found by name from c().
    private static String a(int id, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on mask, so a caller must pass the mask that matches the slot's
        // ciphertext. With any other mask, decryption gives wrong bytes or fails its padding
        // check.
        long seed = mask ^ 0x1aL ^ 0x908b8501f3f4a127L;
        // The cache check is not synchronized; concurrent first calls may both decrypt, but they
        // store the same text in the slot.
        if (Profile.decryptedStrings[id] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{(byte) (62 + 6), (byte) (43 + 26), (byte) (29 + 54),
                        (byte) (35 + 12), (byte) (61 + 6), (byte) (22 + 44), (byte) (53 + 14), (byte) (44 + 3),
                        (byte) (69 + 11), (byte) (34 + 41), (byte) (42 + 25), 83, (byte) (48 + 5), (byte) (26 + 54),
                        (byte) (13 + 84), (byte) (80 + 20), 100, (byte) (97 + 8), (byte) (53 + 57), (byte) (79 + 24)},
                        StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (8 + 61), 83},
                        StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Any failure to obtain the cipher or the key factory surfaces as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.A("\u00f0\u00fd\u00fc\u00bf\u00ff\u00fb\u00f6\u00ff\u010a\u00f9\u00c6\u0104\u0108\u0101\u0104\u010a\u00cc\u0459\u0466\u0453\u045a\u044a\u045d\u045b\u045b\u0467",
                        (byte) 7, 65));
            }
            // Splits seed into eight big-endian bytes. For index i, the left shift moves the
            // wanted byte to the top and >>> 56 drops the rest; e.g. i = 1 shifts left by 8, so
            // bits 55..48 move to 63..56 and become the second byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, one DES block.
            c.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each stored ciphertext is Base64 text; it is decoded, decrypted, and the result is
            // read as UTF-8.
            Profile.decryptedStrings[id] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return Profile.decryptedStrings[id];
    }

    public UUID getUuid() {
        return uuid;
    }

    private static void initCiphertexts() {
        try {
            cipherKey = -969272063608608813L;
            long seed = cipherKey ^ 0x908b8501f3f4a127L;
            Cipher c = Cipher.getInstance(new String(new byte[]{68, (byte) (53 + 16), (byte) (66 + 17),
                    (byte) (12 + 35), (byte) (16 + 51), (byte) (29 + 37), (byte) (8 + 59), (byte) (26 + 21),
                    (byte) (73 + 7), (byte) (51 + 24), (byte) (30 + 37), (byte) (82 + 1), (byte) (46 + 7), 80,
                    (byte) (53 + 44), (byte) (46 + 54), (byte) (2 + 98), (byte) (104 + 1), (byte) (33 + 77),
                    (byte) (70 + 33)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (35 + 33), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            c.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1, the loop runs only for index 0, and case 0 fills all four slots
            // that toString reads.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u04ec\u04fb\u04ee\u051e\u0503\u0529\u04f9\u0508\u052a\u0509\u0519\u0527\u052c\u0503\u0523\u04f3\u050e\u0521\u04f0\u052a\u0514\u0512\u052f\u0539\u051b\u052f\u052e\u0529\u0517\u04fb\u051e\u050d",
                                (byte) 82, 68);
                        encryptedStrings[1] = StringDecoder7.B("\u0191\u018f\u018a\u019e\u016f\u018e\u017b\u015c\u0193\u0193\u0182\u016b",
                                (byte) 82, 66);
                        encryptedStrings[2] = StringDecoder7.B("\u0178\u016c\u0172\u015b\u017a\u0177\u016b\u017f\u015a\u0191\u0178\u018f\u017c\u0177\u018b\u0196\u01a3\u0168\u0166\u019c\u0178\u019f\u0176\u0177",
                                (byte) 82, 66);
                        encryptedStrings[3] = StringDecoder7.E("\u0582\u0573\u0574\u0567\u0567\u0554\u0586\u056b\u0582\u0582\u0548\u0556",
                                (byte) 82, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u04ec\u04fb\u04ee\u051e\u0503\u0529\u04f9\u0508\u052a\u0509\u0519\u0527\u052c\u0503\u0523\u04f3\u050e\u0521\u04f0\u052a\u0514\u0513\u0504\u0504\u0516\u0517\u051d\u050f\u0511\u052a\u0511\u0518",
                                (byte) 82, 67);
                        encryptedStrings[1] = StringDecoder7.B("\u0157\u017d\u015c\u015c\u0199\u0179\u017b\u015e\u0172\u015f\u01a4\u0184\u01a6\u0175\u0181\u0197\u0185\u0187\u019a\u017a\u01a9\u01af\u0176\u0177",
                                (byte) 82, 66);
                        encryptedStrings[2] = StringDecoder7.F("\u0563\u0557\u055d\u0546\u0565\u0562\u0556\u056a\u0545\u057c\u0562\u0565\u056e\u0567\u0569\u0588\u056b\u056d\u0599\u0552\u0592\u0574\u0561\u0562",
                                (byte) 82, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u0551\u0564\u0557\u0577\u058a\u0577\u0565\u0588\u0557\u054d\u056d\u0556",
                                (byte) 82, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u04ff\u0501\u051a\u04f3\u04fd\u051a\u0502\u04dd\u050c\u04f7\u04f7\u04ed\u0525\u04e8\u0511\u0520\u0532\u052a\u04f2\u052a\u050c\u051a\u0528\u0533\u052a\u0507\u052d\u0510\u0530\u0512\u050c\u04fc",
                                (byte) 82, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u04fd\u0524\u0503\u0506\u04fd\u04f8\u0504\u0502\u0516\u04ea\u052e\u04e6\u052a\u0507\u052f\u04fb\u04fc\u0507\u0531\u04f6\u04f4\u0501\u04fe\u04ff",
                                (byte) 82, 67);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable e) {
            // rethrow lets any Throwable, checked or not, leave unwrapped; escaping a static
            // initializer, non-Error throwables are then wrapped by the JVM in
            // ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    // Bootstrap for the string call sites: binds them to a(int, long); found by name from bootstrapHandle().
    private static Object c(MethodHandles.Lookup caller, String dynMethName, MethodType dynMethType) {
        try {
            // asType adapts the found handle to the requested site type, so the target type
            // checked later in CallSiteLinker.site matches.
            return new MutableCallSite(caller.findStatic(Profile.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00e3\u0105\u0107\u00e7\u010b\u012a\u0122\u0138\u0124\u00f3\u0131\u0127\u0135\u012f\u00f8\u011d\u013f\u013e\u0136\u013c\u0136\u010b",
                    (byte) 30, 65), Profile.class.getClassLoader())).asType(dynMethType));
        }
        catch (Exception e) {
            // The message carries the requested name and type, so it shows which site failed to
            // link.
            throw new RuntimeException(StringDecoder7.B("\u011e\u012b\u012a\u00ed\u012d\u0129\u0124\u012d\u0138\u0127\u00f4\u0132\u0136\u012f\u0132\u0138\u00fa\u0487\u0494\u0481\u0488\u0478\u048b\u0489\u0489\u0495\u010f",
                    (byte) 30, 66) + dynMethName + StringDecoder7.F("\u0514", (byte) 30, 70)
                    + dynMethType.toString(), e);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so t is thrown as-is even when it is checked; the
     * RuntimeException return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String siteString0(int index, long key) {
        // Cell 0 caches this site; cell 1 holds the bootstrap handle, so the other three sites use
        // cells 2 to 4.
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                // Passes lookup, name and type in the order c declares them; c uses the name only
                // in its error message.
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError ex) {
                // Storing the error makes every later call rethrow this same LinkageError instead
                // of trying the link again.
                cell = CallSiteLinker.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which the String cast and the
            // parameter types provide; any mismatch throws WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            // Rethrows the failure unchanged, whether checked or not.
            throw CallSiteLinker.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The handle for c is looked up once and shared by all four sites.
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(Profile.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective failures become the matching LinkageError, so they can be cached and
                // rethrown by get.
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(1, null, ex);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Same steps as siteString0, for slot 1 through cell 2.
     */
    private static String siteString1(int index, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as siteString0, for slot 2 through cell 3.
     */
    private static String siteString2(int index, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as siteString0, for slot 3 through cell 4.
     */
    private static String siteString3(int index, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinker.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it.
     */
    private static final class CallSiteLinker {
        /**
         * Slots 0, 2, 3 and 4 hold the call sites of siteString0 to siteString3, and slot 1 holds
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result. A thread that loses the race gets
            // the winner's cell from the read below, so all threads share one call site.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cell holding an error throws it on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are the lookup, the name and the MethodType, passed to the bootstrap
                // method in that order.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested type; the linked target must equal it exactly, as
                // invokeExact will later require.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError, replaced by a more specific error for
            // access, method or field failures; e.g. NoSuchMethodException becomes
            // NoSuchMethodError with the same message.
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
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as Profile.rethrow, used by the call-site methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
