/*
 * A command that sends its sender one of two messages, depending on whether
 * LoginCountdown.countdown is -1, and logs the sender's name with a matching text. It then starts
 * LoginCountdown with a seconds value read from the arguments, or 60. Its seven texts come from
 * stringSite0 to stringSite6, and each is requested with a distinct index from 0 to 6. Each of
 * those methods links a call site once through bootstrapHandle and bootstrap, keeps it in a
 * Linkage cell, and invokes it with an index and a key. A target shaped like a decrypts that entry
 * of encryptedStrings and memoizes it in decryptedCache. The static block must size both arrays
 * and call initEncryptedStrings before any instance exists, because the constructor already
 * requests strings.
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

public class CountdownCommand extends BaseCommand {
    private static long desKeySeed;
    private static int encryptedCount;
    private static int siteOpcodeD;
    private static int sitePrefixMask;
    private static int defaultPriority;
    private static long siteSeedF;
    private static int argCountThreshold;
    private static int siteOpcodeE;
    private static int siteOpcodeA;
    private static long siteSeedG;
    private static int argIndex;
    private static int siteOpcodeF;
    private static int siteOpcodeB;
    private static int firstFlag;
    private static int siteOpcodeC;
    private static int siteMaskB;
    private static int secondFlag;
    private static int emptyArrayLength;
    private static long siteSeedE;
    private static int cacheSize;
    private static int siteOpcodeG;
    private static long siteSeedC;
    private static int siteMaskD;
    private static String[] encryptedStrings;
    private static long siteSeedD;
    private static long siteSeedB;
    private static long siteSeedH;
    private static int siteMaskC;
    private static long siteSeedI;
    private static String[] decryptedCache;
    private static long siteSeedJ;
    /**
     * Rotating 0 gives 0, and as a field initializer this runs before the static block reads it.
     */
    private static int zeroOffset = (0 >>> 88 | 0 << -88) & ~0;
    private static long siteSeedA;
    private static int fallbackPriority;

    static {
        // x >>> n | x << -n rotates x right by n mod 32; rotating -1 gives -1, so sitePrefixMask
        // leaves any index unchanged when ANDed.
        sitePrefixMask = (-1 >>> 16 | -1 << -16) & ~0;
        siteSeedB = Long.reverse(-8813639416523569954L);
        // Integer.reverse moves bit 31 to bit 0, so siteOpcodeA is 1, the constructor's index for
        // stringSite1.
        siteOpcodeA = Integer.reverse(Integer.MIN_VALUE);
        siteSeedA = Long.reverse(7327261647972287710L);
        siteSeedC = Long.reverse(-2305843009213693952L);
        // firstFlag is reverse(0) = 0 and secondFlag is 1, which give the constructor its false
        // and true arguments.
        firstFlag = Integer.reverse(0);
        secondFlag = Integer.reverse(Integer.MIN_VALUE);
        // Rotating 0 gives 0, so the constructor passes an empty String array.
        emptyArrayLength = (0 >>> 140 | 0 << -140) & ~0;
        // reverse(-1) is -1, and siteOpcodeD below is also -1; execute compares
        // LoginCountdown.countdown against both.
        siteOpcodeB = Integer.reverse(-1);
        siteOpcodeC = Integer.reverse(1073741824);
        siteSeedD = Long.reverse(7327261647972287710L);
        siteSeedE = Long.reverse(-2305843009213693952L);
        // 98304 is 3 << 15 and 207 mod 32 is 15, so the rotation gives 3; ANDed with siteMaskC =
        // -1, this is stringSite3's index.
        siteMaskB = 98304 >>> 207 | 98304 << ~207 + 1;
        siteMaskC = Integer.reverse(-1);
        siteSeedF = Long.reverse(-8813639416523569954L);
        siteOpcodeD = -1 >>> 206 | -1 << ~206 + 1;
        // siteOpcodeE moves bit 29 to bit 2, giving 4, and siteMaskD is -1, so stringSite4
        // receives 4.
        siteOpcodeE = Integer.reverse(536870912);
        siteMaskD = -1 >>> 42 | -1 << ~42 + 1;
        siteSeedG = Long.reverse(-8813639416523569954L);
        // 640 is 5 << 7 and 231 mod 32 is 7, so siteOpcodeF is 5 for stringSite5.
        siteOpcodeF = 640 >>> 231 | 640 << ~231 + 1;
        siteSeedH = Long.reverse(-8813639416523569954L);
        // Bits 29 and 30 reverse to bits 2 and 1, so siteOpcodeG is 6 for stringSite6.
        siteOpcodeG = Integer.reverse(1610612736);
        siteSeedI = Long.reverse(7327261647972287710L);
        siteSeedJ = Long.reverse(-2305843009213693952L);
        // 1006632960 has bits 26 to 29 set, which reverse to bits 2 to 5, so both defaultPriority
        // and fallbackPriority are 60.
        defaultPriority = Integer.reverse(1006632960);
        // Both values are 1: a seconds value is read only when args has at least two entries, and
        // it is read from args[1].
        argCountThreshold = Integer.reverse(Integer.MIN_VALUE);
        argIndex = Integer.reverse(Integer.MIN_VALUE);
        fallbackPriority = Integer.reverse(1006632960);
        // cacheSize (three top bits reversed) and encryptedCount (7 << 21 rotated right by 21) are
        // both 7, one slot per string site.
        cacheSize = Integer.reverse(-536870912);
        encryptedCount = (14680064 >>> 149 | 14680064 << -149) & ~0;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Runs last so that the arrays it writes into and the seeds are already set.
        initEncryptedStrings();
    }

    // Links each string call site to the static decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic throws unless a static method of this class matches both the byte-built
            // name and the descriptor from StringDecoder7.
            MethodHandle target = lookup.findStatic(CountdownCommand.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 96, 68), CountdownCommand.class.getClassLoader()));
            // asType adapts the handle to the requested type; Linkage.site later rejects the site
            // unless that type equals stringSiteType.
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            // The message embeds the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 96, 70) + name + StringDecoder7.B("", (byte) 96, 66) + type.toString(), e);
        }
    }

    public CountdownCommand(CommandContext plugin) {
        // The strings at indexes 0 and 1 are computed inside the super call, so the first
        // construction links cells 0, 1 and 2.
        super(plugin, stringSite0(zeroOffset & sitePrefixMask, siteSeedB), stringSite1(siteOpcodeA, siteSeedA ^ siteSeedC), firstFlag != 0, secondFlag != 0, new String[emptyArrayLength]);
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is XORed with 7 and with the same fixed long that initEncryptedStrings uses
        // before it spreads the key into bytes.
        long desKey = key ^ 7L ^ 0x630b8e701038fadfL;
        // Each index is decrypted until one call succeeds and is cached from then on; an index of
        // 7 or more throws ArrayIndexOutOfBoundsException.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm becomes an unchecked RuntimeException, so a declares no
                // NoSuchAlgorithmException.
                throw new RuntimeException(StringDecoder7.B("", (byte) 35, 66));
            }
            // Spread the long key into 8 big-endian bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) ((desKey << position * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is written only after Base64 decoding and doFinal both succeed, so a
            // failure leaves it null and the next call retries.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public void execute(Messenger3 sender, String[] args) {
        // When countdown is not -1 the sender gets string 2, otherwise string 3. The same test
        // picks string 4 or 5 for the log line, which is the sender's name, that string and then
        // string 6.
        sender.sendMessage(LoginCountdown.countdown != siteOpcodeB ? stringSite2(siteOpcodeC, siteSeedD ^ siteSeedE) : stringSite3(siteMaskB & siteMaskC, siteSeedF));
        ErrorLogger.log(sender.getName() + (LoginCountdown.countdown != siteOpcodeD ? stringSite4(siteOpcodeE & siteMaskD, siteSeedG) : stringSite5(siteOpcodeF, siteSeedH)) + stringSite6(siteOpcodeG, siteSeedI ^ siteSeedJ));

        // seconds starts at 60. With args {"x", "30"}, SecureValues.parseInteger receives "30" and
        // 60 as its second argument.
        int seconds = defaultPriority;
        if (args.length > argCountThreshold) {
            seconds = SecureValues.parseInteger(args[argIndex], seconds);
        }
        // A result of zero or less is replaced by 60, so a parsed -5 starts the countdown with 60.
        LoginCountdown.startCountdown(plugin, seconds > 0 ? seconds : fallbackPriority);
    }

    /**
     * Fills encryptedStrings, which a reads by index; it runs from the static block, so a failure
     * here stops the class from initializing.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeed = 8872898228628354470L;
            long desKey = desKeySeed ^ 0x630b8e701038fadfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) ((desKey << position * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            // rounds is 1, so only case 0 runs and fills all seven entries from StringDecoder7.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 2, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 2, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 2, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 2, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 2, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The throwable leaves unchanged, without a RuntimeException wrapper.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 is linked on the first call and reused after that; a stored LinkageError is thrown
     * again on every call, and the target's own exceptions pass through Linkage.pass.
     */
    private static String stringSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle shared by all seven sites. It is found by the given name with
     * bootstrapType's signature, and a reflective failure is turned into a LinkageError by
     * Linkage.failure and stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(CountdownCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Linkage.site compares this type with the linked target's type, and invokeExact needs an
     * exact match.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2 because cell 1 belongs to bootstrapHandle; stringSite2 to stringSite6 then take
     * cells 3 to 7.
     */
    private static String stringSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; execute calls it with index 2 when countdown is not -1.
     */
    private static String stringSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; execute calls it with index 3 when countdown is -1.
     */
    private static String stringSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; its text is logged when countdown is not -1.
     */
    private static String stringSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; its text is logged when countdown is -1.
     */
    private static String stringSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7, the last cell; its text ends every log line from execute.
     */
    private static String stringSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site or handle, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Eight cells: cell 1 for the bootstrap handle, and cells 0 and 2 to 7 for the seven
         * string sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store into a null cell succeeds; a racing thread's Linkage is discarded,
         * and both threads return the one held.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cell that recorded a linking failure throws that same error object on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Accepts only a CallSite whose target type equals arguments[2]; Errors pass through
         * unchanged, and any other throwable is wrapped in BootstrapMethodError.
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
         * A LinkageError cause is returned directly. Otherwise IncompatibleClassChangeError is the
         * default, and an IllegalAccessException with no cause becomes an IllegalAccessError
         * caused by that exception.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The erased cast lets any throwable leave without a throws clause, which keeps the site
         * methods' signatures free of Throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
