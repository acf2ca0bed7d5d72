/*
 * Checks a login name and password against an account's hashing algorithm, times the check, and
 * asks the account manager to rehash the account after most successful matches. Its log messages
 * are built from text that a DES-keyed cipher decrypts from a Base64 table of seven entries,
 * caching each result on first use. The text is reached through call sites that are linked lazily:
 * each decodeSite method asks bootstrapHandle for the bootstrap method, links a MutableCallSite
 * through CallLinkage, and stores the result or the linkage error in a shared atomic array. The
 * static initializer must fill the encrypted table before any decryption reads it.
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

public class StringDecryptor {

    /**
     * Assigned in initStringTable; XORed with a fixed constant, it gives the 64-bit value whose
     * eight bytes form the DES key.
     */
    private static long desKeySeed;
    /**
     * The long fields come in equal groups: keySeedB equals keyMaskHigh, keyMaskLow equals
     * timeSeedHigh, and the last five are all equal. So keyMaskHigh ^ keyMaskLow at site 0 and
     * keySeedB ^ timeSeedHigh at site 6 pass the same long.
     */
    private static long keySeedB = Long.reverse(8093342173160944940L);
    private static long keyMaskHigh = Long.reverse(8093342173160944940L);
    private static long keyMaskLow = Long.reverse(3170534137668829184L);
    private static long timeSeedHigh = Long.reverse(3170534137668829184L);
    private static long timeSeedLow = Long.reverse(6652190292402386220L);
    private static long mixLow = Long.reverse(6652190292402386220L);
    private static long mixHigh = Long.reverse(6652190292402386220L);
    private static long mixSeedB = Long.reverse(6652190292402386220L);
    private static long xorMixLow = Long.reverse(6652190292402386220L);
    /**
     * Each int field is a rotation or bit reversal of a literal. clientBytes, siteSalt,
     * resultDefault, logEnabled, matchCode and the three emptyArgs fields all evaluate to 0.
     */
    private static int clientBytes = (0 >>> 237 | 0 << -237) & ~0;
    private static int siteSalt = Integer.reverse(0);
    /**
     * 268435456 is 1<<28; >>> 220 shifts by 220 mod 32 = 28, giving 1, while << -220 shifts by 4
     * and overflows to 0, so shiftBase is 1.
     */
    private static int shiftBase = 268435456 >>> 220 | 268435456 << ~220 + 1;
    private static int shiftCount = (134217728 >>> 57 | 134217728 << -57) & ~0;
    /**
     * Reversing 0x60000000 gives 6 and reversing 0xA0000000 gives 5. maskFlag rotates -1 and stays
     * -1, so shiftMask & maskFlag is still 6.
     */
    private static int shiftMask = Integer.reverse(1610612736);
    private static int indexBase = Integer.reverse(-1610612736);
    /**
     * 384 rotated right by 39 mod 32 = 7 gives 3, and the left part overflows to 0; maskB is -1,
     * so maskA & maskB stays 3. In the same way flagBits is 2 and shiftCount is 4.
     */
    private static int maskA = (384 >>> 39 | 384 << ~39 + 1) & ~0;
    private static int maskB = Integer.reverse(-1);
    private static int maskFlag = -1 >>> 180 | -1 << ~180 + 1;
    private static int flagBits = 4 >>> 65 | 4 << -65;
    private static int flagMask = Integer.reverse(-1);
    private static int resultDefault = (0 >>> 199 | 0 << -199) & ~0;
    private static int logEnabled = (0 >>> 52 | 0 << -52) & ~0;
    /**
     * 1048576 is 1<<20; shifting right by 180 mod 32 = 20 gives 1, and the left shift by 12
     * overflows to 0, so mismatchCode is 1.
     */
    private static int mismatchCode = (1048576 >>> 180 | 1048576 << ~180 + 1) & ~0;
    private static int matchCode = 0 >>> 65 | 0 << ~65 + 1;
    private static int emptyArgsA = 0 >>> 86 | 0 << ~86 + 1;
    private static int emptyArgsB = (0 >>> 97 | 0 << ~97 + 1) & ~0;
    private static int emptyArgsC = 0 >>> 154 | 0 << -154;
    /**
     * Reversing 0xE0000000 gives 7, and 114688 is 7<<14 rotated right by 14, also 7. Both tables
     * therefore have seven slots, indices 0 to 6.
     */
    private static int encryptedCount = Integer.reverse(-536870912);
    private static int stringCount = (114688 >>> 206 | 114688 << ~206 + 1) & ~0;
    /**
     * Each slot stays null until its index is first decrypted, and is reused after that.
     */
    private static String[] decryptedStrings = new String[encryptedCount];
    private static String[] encryptedStrings = new String[stringCount];
    static {
        // Runs once during class initialization; any failure here escapes from initialization of
        // the class.
        initStringTable();
    }
    private static void initStringTable() {
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        try {
            // The same fixed constant is XORed in again in the decrypting method, so both derive
            // their key the same way.
            desKeySeed = 3795495717092100622L;
            long key = desKeySeed ^ 0x19146e43ac17a746L;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian. Byte 0 is bits 56 to 63; for i = 1, shifting left by
            // 8 and then right by 56 leaves bits 48 to 55.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an 8-byte IV.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int steps = 1;
            // steps is 1, so the body runs once with step 0, which fills all seven encrypted
            // slots.
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 118, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 118, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 118, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 118, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 118, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 118, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 118, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 118, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Throws the caught throwable as it is, checked or not, with no wrapper.
            throw rethrow(thrown);
        }
    }
    /**
     * Returns true only when the owner's algorithm matches. Timing is recorded whether the check
     * succeeds or throws.
     */
    public static boolean verifyCredentials(PluginHost plugin, String name, String password, AccountRecord4 account) {
        if (name == null || password == null) {
            // clientBytes is 0, so a null name or password returns false before any timing or
            // logging.
            return clientBytes != 0;
        }
        long start = System.nanoTime();
        AccountType2 mode = AuthConfig.getAuthMode();
        // migrate starts at logEnabled (0) and changes only after a successful match.
        int migrate = logEnabled;
        int success;

        try {
            success = resultDefault;
            // With no account type the match is never attempted, so success stays at resultDefault
            // (0) and only a warning is logged.
            AccountType2 owner = account.getAccountType();
            if (owner == null) {
                // The message joins three decrypted pieces, from call-site indices 0, 1 and 2,
                // with the account name and the password; emptyArgsA gives an empty argument
                // array.
                PluginLogger.warn(decodeSite0(siteSalt, keyMaskHigh ^ keyMaskLow) + account.getName() + decodeSite1(shiftBase, mixHigh) + password + decodeSite2(flagBits & flagMask, mixLow), new Object[emptyArgsA]);
            } else {
                success = owner.getAlgorithm().matches(name, password) ? 1 : 0;
            }

            if (success != 0) {
                // matchCode is 0 and mismatchCode is 1. So no rehash follows only when the owner
                // equals the configured mode and isCurrent(password) is false; for example, an
                // owner different from the mode gives migrate 1 and a rehash.
                migrate = owner == mode && !owner.getAlgorithm().isCurrent(password) ? matchCode : mismatchCode;
            }
        } catch (Throwable e) {
            // On an exception the elapsed time is still recorded, and any pending rehash runs
            // before the throwable is rethrown unchanged.
            TimingStats.record(CountdownStep.VERIFY_PASSWORD, start);

            if (migrate != 0) {
                PluginLogger.info(decodeSite3(indexBase, timeSeedLow) + account.getName() + decodeSite4(shiftMask & maskFlag, xorMixLow) + mode.name(), new Object[emptyArgsB]);
                plugin.getAccountManager().rehash(account, name);
            }
            throw e;
        }

        TimingStats.record(CountdownStep.VERIFY_PASSWORD, start);

        if (migrate != 0) {
            // Uses call-site indices 3 (maskA & maskB) and 4 (shiftCount) for the two decrypted
            // pieces around the name.
            PluginLogger.info(decodeSite5(maskA & maskB, mixSeedB) + account.getName() + decodeSite6(shiftCount, keySeedB ^ timeSeedHigh) + mode.name(), new Object[emptyArgsC]);
            plugin.getAccountManager().rehash(account, name);
        }

        // Only the low bit of success counts, so 1 maps to true and 0 to false.
        return (success & 1) != 0;
    }

    /**
     * Finds a static method of this class by name and descriptor, adapts it with asType to the
     * requested type, and wraps it in a MutableCallSite. A lookup failure becomes a
     * RuntimeException that includes helperName and the requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String helperName, MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            StringDecryptor.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 86, 69), StringDecryptor.class.getClassLoader())
                    ).asType(methodType)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 86, 65) + helperName + StringDecoder7.B("", (byte) 86, 66) + methodType.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method.
    private static String a(int index, long largeIndex) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument, XORed with 0x34 and the fixed constant, gives the DES key. The
        // decrypted string is cached per index, so each slot is decrypted at most once per
        // successful call.
        long key = largeIndex ^ 0x34L ^ 0x19146e43ac17a746L;
        // The check is not synchronized, so two threads may both decrypt a slot. Both compute the
        // same string from the same input, and the later write replaces the earlier one.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 101, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8. A bad key or input
            // surfaces as BadPaddingException or IllegalBlockSizeException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Lets a checked throwable escape without being declared; the RuntimeException return type
     * lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the outcome of one lazy link, either a value or the LinkageError from trying to make
     * it, so a failed link fails the same way on every later call.
     */
    private static final class CallLinkage {
        /**
         * Eight cells: cell 1 holds the bootstrap method handle, and cells 0 and 2 to 7 hold the
         * call sites of decodeSite0 to decodeSite6.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(8);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored outcome. Re-reading the cell makes threads
         * that raced return that same outcome.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            CallLinkage kept;
            kept = new CallLinkage(value, error);
            cells.compareAndSet(cell, null, kept);
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals arguments[2]; Errors pass through unchanged and any other throwable
         * is wrapped in BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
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
         * Needs a bootstrap with at least two parameters whose first is a Lookup. It runs the
         * bootstrap and passes the result through identity for the class in arguments[2], which
         * throws if the result is not of that class.
         */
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

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError, with the underlying
         * cause attached.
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
         * Same unchecked rethrow as the outer helper, used after invoking call-site targets.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Links cell 0 on first use, storing either the call site or the linkage error, and then calls
     * its target with the two arguments.
     */
    private static String decodeSite0(int startIndex, long startZ) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) to String. The primitive arguments and
            // the cast to String match stringType, which link has already checked against the
            // target.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(startIndex, startZ);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method once into cell 1. Reflective lookup failures are turned into
     * linkage errors so that later calls rethrow the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType) to Object, the shape bootstrapHandle looks for.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * (int, long) to String, the call-site type each decodeSite method invokes exactly.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same lazy pattern as decodeSite0, using cell 2.
     */
    private static String decodeSite1(int startIndex, long startZ) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(startIndex, startZ);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy pattern, using cell 3.
     */
    private static String decodeSite2(int startIndex, long startZ) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(startIndex, startZ);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy pattern, using cell 4.
     */
    private static String decodeSite3(int startIndex, long startZ) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(startIndex, startZ);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy pattern, using cell 5.
     */
    private static String decodeSite4(int startIndex, long startZ) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(startIndex, startZ);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy pattern, using cell 6.
     */
    private static String decodeSite5(int startIndex, long startZ) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(startIndex, startZ);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy pattern, using cell 7, the last of the eight cells.
     */
    private static String decodeSite6(int startIndex, long startZ) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(startIndex, startZ);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

}
