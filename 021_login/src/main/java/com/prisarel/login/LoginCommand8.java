/*
 * Runs a login command that checks that the argument count matches a configured value and readies
 * the plugin. It rejects one reserved token, then looks the token up through the database executor
 * and reports either an invalid result or a success effect with follow-up messages that include
 * the elapsed time. Every message text comes from one of ten linkedText helpers. Each helper
 * builds a call site once through a bootstrap method handle, keeps it (or its LinkageError) in an
 * eleven-slot atomic array, and then invokes the site's target with an int and a long. Static
 * initialization sizes the string tables and fills the ciphertext table. The method a() later
 * DES-decrypts those entries on demand into a cache.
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
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command whose constructor hands its texts and flags to AbstractCommand3 and whose run method
 * carries out the lookup. All the static constants it reads are assigned during class
 * initialization, before any instance exists.
 */
public class LoginCommand8 extends AbstractCommand3 {

    public LoginCommand8(PluginHost2 plugin) {
        // Both flags become booleans by testing their int fields against zero. The trailing array
        // is sized by emptyLength and its slots start out null.
        super(plugin, linkedText8(zeroBits, keyPartA), linkedText9(intMask, keyPartB ^ keyPartJ), flagTwo != 0, flagOne != 0, new String[emptyLength]);
    }

    @Override
    public void run(CommandSender2 sender, String[] args) {
        // A wrong argument count returns before any plugin or database work. The label is
        // lowercased with Locale.ENGLISH so that locale-specific casing rules, such as Turkish
        // dotted and dotless i, cannot change the usage text.
        if (args.length != expectedArgs) {
            Messenger2.sendMessage(sender, MessageKey.USAGE, linkedText0(bitFour, keyPartI) + getLabel().toLowerCase(Locale.ENGLISH) + linkedText1(twelveValue, keyPartD));
            return;
        }
        // The stopwatch starts before ensureReady and the query, so the time reported in the last
        // message covers both steps.
        Stopwatch stopwatch = new Stopwatch();
        plugin.ensureReady();
        String token = args[argIndex];
        // The resolved text is the receiver of equals, so the comparison itself does not depend on
        // token being non-null. A match is answered as invalid without touching the database.
        if (linkedText2(eightValue, keyPartN ^ keyPartG).equals(token)) {
            Messenger2.sendMessage(sender, MessageKey.INVALID);
            return;
        }
        SqlExecutor2 executor = plugin.getDatabase().getExecutor();
        // The format fills in the storage setting and the field name twice. The token is not
        // formatted into the query; it is passed to execute as a separate argument.
        String query = String.format(linkedText3(maskFive & maskAll, keyPartC),
                PluginSettings.STORAGE.getValue(), CommandSender3.FIELD.getName(), CommandSender3.FIELD.getName());
        // The result is cast to Integer and unboxed. A null result throws NullPointerException,
        // and a result of any other type throws ClassCastException.
        int loginId = (Integer) executor.execute(query, token).getResult();
        // A zero id is treated the same as the reserved-token case: the sender gets the invalid
        // message and nothing else happens.
        if (loginId == 0) {
            Messenger2.sendMessage(sender, MessageKey.INVALID);
            return;
        }
        Messenger2.playEffect(sender, MessageType.SUCCESS, floatOne, floatTwo);
        // Sends a resolved text together with the token and the id returned by the query as its
        // two arguments.
        Messenger2.sendMessage(sender, linkedText4(bitThree, keyPartE ^ keyPartH), token, loginId);
        Messenger2.sendMessage(sender, linkedText5(negBit, keyPartF ^ keyPartL));
        // Elapsed time is formatted in seconds, with maskTimeUnit passed as formatElapsed's second
        // argument.
        Messenger2.sendMessage(sender, linkedText6(bitTwo, keyPartM ^ keyPartK)
                + stopwatch.formatElapsed(TimeUnit.SECONDS, maskTimeUnit) + linkedText7(maskBits & maskMinus, hashSalt));
    }

    /**
     * The int constants use rotate idioms. An expression like x >>> n | x << -n, or x << ~n + 1
     * since ~n + 1 equals -n, rotates x right by n. Java masks int shift counts to their low five
     * bits, so >>> 122 shifts by 122 & 31 = 26. The trailing & ~0 leaves the value unchanged.
     */
    private static int zeroBits = Integer.reverse(0);
    private static int intMask = 67108864 >>> 122 | 67108864 << ~122 + 1;
    private static int flagTwo = Integer.reverse(Integer.MIN_VALUE);
    private static int flagOne = (0 >>> 160 | 0 << -160) & ~0;
    private static int emptyLength = (0 >>> 72 | 0 << -72) & ~0;
    private static int expectedArgs = Integer.reverse(1073741824);
    private static int bitFour = Integer.reverse(1073741824);
    private static int twelveValue = 12 >>> 34 | 12 << ~34 + 1;
    private static int argIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int eightValue = 8192 >>> 107 | 8192 << ~107 + 1;
    private static int maskFive = (5242880 >>> 244 | 5242880 << ~244 + 1) & ~0;
    private static int maskAll = (-1 >>> 48 | -1 << -48) & ~0;
    private static float floatOne = Float.intBitsToFloat((8577024 >>> 89 | 8577024 << ~89 + 1) & ~0);
    private static float floatTwo = Float.intBitsToFloat((16842752 >>> 218 | 16842752 << -218) & ~0);
    private static int bitThree = Integer.reverse(1610612736);
    private static int negBit = Integer.reverse(-536870912);
    private static int bitTwo = Integer.reverse(268435456);
    private static int maskTimeUnit = (536870912 >>> 124 | 536870912 << -124) & ~0;
    private static int maskBits = Integer.reverse(-1879048192);
    private static int maskMinus = Integer.reverse(-1);
    /**
     * Sizes the decoded cache. It and stringCount must be assigned before the static block runs,
     * and they are, because field initializers and static blocks execute in textual order.
     */
    private static int stringTotal = Integer.reverse(1342177280);
    private static int stringCount = (1073741825 >>> 125 | 1073741825 << ~125 + 1) & ~0;
    /**
     * The long keys are fixed through Long.reverse. Some are passed on their own and some as XOR
     * pairs, and several share the same source literal.
     */
    private static long keyPartA = Long.reverse(730459857125979169L);
    private static long keyPartB = Long.reverse(9883916746699809L);
    private static long keyPartJ = Long.reverse(720575940379279360L);
    private static long keyPartI = Long.reverse(730459857125979169L);
    private static long keyPartD = Long.reverse(730459857125979169L);
    private static long keyPartN = Long.reverse(9883916746699809L);
    private static long keyPartG = Long.reverse(720575940379279360L);
    private static long keyPartC = Long.reverse(730459857125979169L);
    private static long keyPartE = Long.reverse(9883916746699809L);
    private static long keyPartH = Long.reverse(720575940379279360L);
    private static long keyPartF = Long.reverse(9883916746699809L);
    private static long keyPartL = Long.reverse(720575940379279360L);
    private static long keyPartM = Long.reverse(9883916746699809L);
    private static long keyPartK = Long.reverse(720575940379279360L);
    private static long hashSalt = Long.reverse(730459857125979169L);

    /**
     * Matches bootstrapType. It finds a static method of this class from a name built from bytes
     * and a descriptor supplied by StringDecoder7, then adapts it with asType to the requested
     * type so that invokeExact in the helpers lines up. Any failure is rethrown with the name and
     * type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand8.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 111, 68), LoginCommand8.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 111, 70) + s + StringDecoder7.F("", (byte) 111, 70) + type.toString(), e);
        }
    }

    /**
     * Throws any Throwable unchecked, because the generic cast is erased at runtime. The
     * RuntimeException return type only lets callers write throw rethrow(e), which tells the
     * compiler the path ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Filled lazily by a(). A slot stays null until its first decryption, and afterwards the same
     * string is returned.
     */
    private static String[] decodedCache;
    /**
     * Holds Base64 ciphertexts indexed like decodedCache. An index passed to a() must fit both
     * arrays.
     */
    private static String[] encryptedStrings;

    private static long cipherKeyBits;

    // Allocates the string tables and fills in the encrypted entries.
    static {
        // Array sizes come from earlier static fields. If these lines moved above those
        // declarations, they would read zero and create empty arrays.
        decodedCache = new String[stringTotal];
        encryptedStrings = new String[stringCount];
        initStrings();
    }

    private static void initStrings() {
        cipherKeyBits = -8922557417351756800L;
        long mask = 0xE4E1784047203D00L;
        // Same derivation as in a(), except that a() also XORs in its seed and 0x50.
        long cacheKey = cipherKeyBits ^ mask;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long big-endian into eight key bytes. Shifting left by 8n and then
            // unsigned right by 56 isolates byte n. For 0x0102030405060708 and n = 3, << 24 gives
            // 0x0405060708000000, and >>> 56 leaves 0x04.
            keyBytes[0] = (byte) (int) (cacheKey >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (cacheKey << (8 * n) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey key = skf.generateSecret(spec);
            // Decryption uses an all-zero eight-byte IV, the same one a() builds.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // The loop runs once, with i equal to 0, so the case 0 assignments are the ones
            // performed.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        // The case 0 block writes indices 0 through 9, so encryptedStrings needs
                        // at least ten slots or this throws ArrayIndexOutOfBoundsException.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 82, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 82, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                }
            }
        } catch (Throwable e) {
            // Any failure escapes unchanged. Because this runs in the static initializer, a
            // non-Error surfaces as ExceptionInInitializerError, and later uses of the class then
            // fail with NoClassDefFoundError.
            throw rethrow(e);
        }
    }

    /**
     * Returns the plaintext for slot n. It decrypts only on the first request for that slot and
     * reads decodedCache from then on. There is no locking, so two threads that miss at once may
     * both decrypt the same slot and both write it.
     */
    private static String a(int n, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mask = 0xE4E1784047203D00L;
        // The seed enters the DES key, so a different seed for the same n yields a different key.
        long cacheKey = seed ^ 0x50L ^ mask;
        if (decodedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 23, 66));
            }
            byte[] keyBytes = new byte[8];
            // Same byte extraction as in initStrings: byte 0 is the top eight bits, and each later
            // byte is the next eight bits down.
            keyBytes[0] = (byte) (int) (cacheKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (cacheKey << (8 * i) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey key = skf.generateSecret(spec);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted with doFinal, and read as UTF-8. The result
            // is stored before the return, so a later call skips all of the cipher setup.
            decodedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedCache[n];
    }

    /**
     * Slot 0. The first call builds the call site through the bootstrap handle and stores either
     * the site or the LinkageError. get() rethrows a stored error, so a failed link fails the same
     * way on every later call. invokeExact requires the target's type to be exactly (int, long)
     * String, which site() has already verified.
     */
    private static String linkedText0(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            // Rethrows whatever the target or get() threw, including checked exceptions, without
            // wrapping it.
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Caches the bootstrap handle in slot 1, which every linkedText helper shares. Reflective
     * failures are turned into matching LinkageErrors by failure(), so they are stored like any
     * other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand8.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * The descriptor (Lookup, String, MethodType) Object matches the bootstrap method's parameters
     * and return type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] values = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, values);
    }

    /**
     * The descriptor (int, long) String matches every linkedText helper and is the type that
     * site() checks against.
     */
    private static MethodType textType() {
        Class<?>[] values = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, values);
    }

    /**
     * Same scheme as linkedText0, using slot 2. run uses it for the usage message's suffix.
     */
    private static String linkedText1(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Slot 3. Its result is the reserved token that run rejects.
     */
    private static String linkedText2(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Slot 4. Its result is the format template for the query.
     */
    private static String linkedText3(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Slot 5. Its result is the message that takes the token and id as arguments.
     */
    private static String linkedText4(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Slot 6. The slots run 0 for linkedText0, 1 for the bootstrap handle, and 2 to 10 for
     * linkedText1 through linkedText9, eleven in all, matching the array length.
     */
    private static String linkedText5(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Slot 7. Its result comes before the formatted elapsed time.
     */
    private static String linkedText6(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Slot 8. Its result comes after the formatted elapsed time.
     */
    private static String linkedText7(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Slot 9. The constructor uses it for the first text passed to the superclass.
     */
    private static String linkedText8(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Slot 10, the last index of cells. The constructor uses it for the second text passed to the
     * superclass.
     */
    private static String linkedText9(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * An immutable result of a single link attempt. It holds either a value or an error, and each
     * slot in cells is written at most once.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet from null lets only the first writer win a race. Reading the slot
            // afterwards returns the winner's entry, so every thread ends up using the same site
            // or error.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error takes precedence over the value and is thrown again on each call.
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). args[2] is the expected MethodType, and
         * the returned CallSite's target must equal it exactly. Errors pass through unchanged, and
         * any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite) value).getTarget().type().equals(args[2])) {
                    return value;
                }
                throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap handle with at least two parameters whose first parameter is a
         * Lookup. The bootstrap result goes through an identity handle of the class in args[2], so
         * a value of the wrong type fails inside the try block and is wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the default
         * IncompatibleClassChangeError is replaced by the error matching the exception type, and
         * its cause is set to the exception's cause, or to the exception itself when there is
         * none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow method, used on the invocation path of each
         * linkedText helper.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

}
