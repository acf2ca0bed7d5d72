/*
 * Decides whether a player's command may run under an account's current authentication state, and
 * writes audit entries and a reporter record when the result is flagged. Log text fragments are
 * held as Base64 ciphertext in encryptedStrings, filled by the static initializer. Each decodeText
 * helper lazily links a MutableCallSite through bootstrap to method a, which decrypts and caches
 * the requested entry in rawPayload. CallSiteLinker keeps one linking result per helper in an
 * atomic array; only the first stored result is used, and a stored linking failure is thrown again
 * on every later call. The static initializer must set the fields, allocate both arrays and fill
 * the table before checkEnabled can log.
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

public class CommandStateCheck {

    private static int replaceSeedA;

    private static int checkIndexA;

    private static int replaceSeedB;

    private static long jsonCodeA;

    private static long expectedIndexA;

    private static int packetConfig;

    private static long indexD;

    private static long codeA;

    private static int seedI;

    private static int seedC;

    private static int expectedChar;

    private static int seedL;

    private static long seedK;

    private static long indexC;

    private static long expectedChar2;

    private static int arrayLenB;

    private static int maskB;

    /**
     * Becomes flags in checkEnabled when the result is true and either the state changed or the
     * command is allowed; a nonzero flags triggers the audit log and reporter call.
     */
    private static int objIndexA;

    /**
     * Cache of decrypted text indexed like encryptedStrings; a null slot means method a has not
     * decrypted that entry yet.
     */
    private static String[] rawPayload;

    private static long maskF;

    private static int seedR;

    private static int encodedStrings;

    private static long seedP;

    private static long seedT;

    private static int argIndexB;

    private static int pendingPackets;

    private static long charOffsetA;

    /**
     * Set by initStrings and XORed with a fixed constant to form the 8-byte DES key material.
     */
    private static long keySeed;

    private static int divisorB;

    private static int decodedStrings;

    private static int arrayLenA;

    /**
     * Base64 ciphertext entries written by initStrings and read by method a at the same index.
     */
    private static String[] encryptedStrings;

    /**
     * Other flags value in checkEnabled; it is a rotation of 0, so zero, which suppresses the
     * audit log.
     */
    private static int indexE;

    private static int maskC;

    static {
        // An expression of the form x >>> n | x << -n (or ~n + 1, which equals -n) rotates x right
        // by n mod 32 bits, and a rotation of 0 stays 0. So decodedStrings, and likewise
        // packetConfig, are 0; Integer.reverse(0) is also 0, which makes encodedStrings and seedR
        // 0.
        decodedStrings = (0 >>> 242 | 0 << -242) & ~0;
        encodedStrings = Integer.reverse(0);
        packetConfig = 0 >>> 88 | 0 << ~88 + 1;
        seedR = Integer.reverse(0);
        // Long.reverse mirrors the bit order; these long fields become the seed operands the
        // decodeText calls pass, several of them XORed in pairs at the call site.
        seedK = Long.reverse(-2506876744698170241L);
        expectedIndexA = Long.reverse(-5620492334958379008L);
        expectedChar = Integer.reverse(-2147483648);
        expectedChar2 = Long.reverse(-2506876744698170241L);
        indexD = Long.reverse(-5620492334958379008L);
        divisorB = Integer.reverse(1073741824);
        maskB = (-1 >>> 120 | -1 << ~120 + 1) & ~0;
        seedT = Long.reverse(8013531984839308415L);
        arrayLenA = 0 >>> 209 | 0 << -209;
        objIndexA = (134217728 >>> 123 | 134217728 << -123) & ~0;
        indexE = (0 >>> 10 | 0 << ~10 + 1) & ~0;
        replaceSeedB = (48 >>> 100 | 48 << ~100 + 1) & ~0;
        charOffsetA = Long.reverse(-2506876744698170241L);
        maskF = Long.reverse(-5620492334958379008L);
        replaceSeedA = Integer.reverse(536870912);
        jsonCodeA = Long.reverse(-2506876744698170241L);
        seedP = Long.reverse(-5620492334958379008L);
        pendingPackets = Integer.reverse(0);
        arrayLenB = Integer.reverse(-1610612736);
        argIndexB = -1 >>> 56 | -1 << ~56 + 1;
        indexC = Long.reverse(8013531984839308415L);
        maskC = (12288 >>> 75 | 12288 << -75) & ~0;
        seedL = Integer.reverse(-1);
        codeA = Long.reverse(8013531984839308415L);
        seedI = (0 >>> 130 | 0 << ~130 + 1) & ~0;
        seedC = Integer.reverse(-536870912);
        checkIndexA = 114688 >>> 110 | 114688 << -110;
        // Both arrays must exist before initStrings runs. encryptedStrings needs at least seven
        // slots because initStrings writes indexes 0 to 6; a smaller array would make class
        // initialization fail.
        rawPayload = new String[seedC];
        encryptedStrings = new String[checkIndexA];

        initStrings();
    }

    // Fills the encrypted string table; any failure is rethrown unchecked.
    private static void initStrings() {
        try {
            keySeed = -130664726923072325L;
            // Same XOR constant as in method a; the resulting long is split into DES key bytes
            // below.
            long keyValue = keySeed ^ 0x3efdb2a7191bd1e1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] seedQ = new byte[8];
            // Splits the long big-endian, most significant byte first: for 0x1122334455667788,
            // byte 0 is 0x11, and shift 1 gives key << 8 >>> 56 = 0x22.
            seedQ[0] = (byte) (int) (keyValue >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                seedQ[shift] = (byte) (int) (keyValue << shift * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(seedQ);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivps = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivps);
            int count = 1;
            for (int x = 0; x < count; x++) {
                switch (x) {
                    case 0:
                        // Each slot stores the StringDecoder7 result for its arguments; method a
                        // later Base64-decodes and decrypts slot i on demand.
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 81, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 81, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 81, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 81, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 81, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 81, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 81, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 81, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 81, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 81, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 81, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 81, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 81, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 81, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 81, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 81, 66);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped, so a failure here surfaces from the
            // static initializer.
            throw rethrow(thrown);
        }
    }

    /**
     * Has the (Lookup, String, MethodType) to Object shape that bootstrapType describes. It finds
     * static method a using a descriptor from StringDecoder7, adapts it to the requested type with
     * asType and wraps it in a MutableCallSite. A lookup failure becomes a RuntimeException whose
     * message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(CommandStateCheck.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 123, 66), CommandStateCheck.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 123, 68) + name + StringDecoder7.E("", (byte) 123, 69) + type.toString(), ex);
        }
    }

    public static boolean checkEnabled(AuthPlugin clientContext, String playerName, String command, AccountSettings account) {
        // decodedStrings is a rotation of 0, so a null player name or command returns false
        // without touching the account or the profiler.
        if (playerName == null || command == null) {
            return decodedStrings != 0;
        }
        long t0 = System.nanoTime();
        // Starts from encodedStrings, which is 0, so nothing is audited unless a true result sets
        // flags below.
        int flags = encodedStrings;
        // Captured before the account is read, so the comparison below detects whether the
        // account's state differs from the current status.
        AuthState before = LoginSettings.getCurrentStatus();
        boolean result;
        try {
            AuthState state = account.getAuthState();
            // A null state is logged and yields packetConfig != 0, which is false; because result
            // is then false, state is never dereferenced in the block below.
            if (state == null) {
                // The index and seed arguments are built from the initializer's fields; changing
                // any of them changes which entry is decrypted and with which key. arrayLenA is a
                // rotation of 0, so the argument array is empty.
                AuditLogger.logError(decodeText0(seedR, seedK ^ expectedIndexA) + account.getName() + decodeText1(expectedChar, expectedChar2 ^ indexD) + command + decodeText2(divisorB & maskB, seedT), new Object[arrayLenA]);
                result = packetConfig != 0;
            } else {
                result = state.getSettings().matches(playerName, command);
            }
            if (result) {
                // A state that differs from the captured status, or an explicit allowance for the
                // command, selects the flags value that enables auditing.
                if (state != before || state.getSettings().isAllowed(command)) {
                    flags = objIndexA;
                } else {
                    flags = indexE;
                }
            }
        } catch (Throwable thrown) {
            // Timing is recorded on the failure path too, and an already flagged result is still
            // audited before the same throwable is rethrown; precise rethrow lets this compile
            // because the try body throws no checked exceptions.
            Profiler.record(MessageType.CHECK_ENABLED, t0);
            if (flags != 0) {
                AuditLogger.log(decodeText3(arrayLenB & argIndexB, indexC) + account.getName() + decodeText4(maskC & seedL, codeA) + before.name(), new Object[seedI]);
                clientContext.getReporter().record(account, playerName);
            }
            throw thrown;
        }
        Profiler.record(MessageType.CHECK_ENABLED, t0);
        if (flags != 0) {
            // pendingPackets is Integer.reverse(0), so the log call gets an empty argument array.
            AuditLogger.log(decodeText5(replaceSeedB, charOffsetA ^ maskF) + account.getName() + decodeText6(replaceSeedA, jsonCodeA ^ seedP) + before.name(), new Object[pendingPackets]);
            clientContext.getReporter().record(account, playerName);
        }
        return result;
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's seed with 0x4d and the shared constant; a seed that does not match the
        // one the entry was encrypted with makes doFinal throw or return different text.
        long key = seed ^ 0x4dL ^ 0x3efdb2a7191bd1e1L;
        // Decrypts only on a cache miss; two threads missing at once both decrypt and store the
        // same text.
        if (rawPayload[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 112, 67));
            }
            byte[] seedQ = new byte[8];
            seedQ[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                seedQ[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(seedQ);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivps = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivps);
            // Base64-decodes the stored entry, decrypts it with a zero IV and reads the plaintext
            // as UTF-8; the cached result is returned on every later call with this index.
            rawPayload[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return rawPayload[index];
    }

    /**
     * The unchecked cast to the erased T lets a checked throwable escape without a throws clause,
     * and the RuntimeException return type lets callers write throw rethrow(x) so the compiler
     * treats the path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0; cell 1 holds the bootstrap handle, and the other helpers use cells 2 to 7.
     */
    private static String decodeText0(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        // First call links the site; if two threads race, keep installs only the first result and
        // both use it.
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                // A linking error is stored rather than thrown, so get throws the same error on
                // this and every later call.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type (int, long) to String to match the target
            // exactly; site has already checked the target type against decodeType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle of the static method with the bootstrapType shape; a
     * ReflectiveOperationException is turned into a LinkageError by failure before it is stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CommandStateCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class,String.class,MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the int and long parameters of method a; site compares the linked target's type with
     * this value.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class,long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as decodeText0, using cell 2.
     */
    private static String decodeText1(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 3.
     */
    private static String decodeText2(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 4.
     */
    private static String decodeText3(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 5.
     */
    private static String decodeText4(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 6.
     */
    private static String decodeText5(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 7.
     */
    private static String decodeText6(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, never replaced once
     * stored in its cell.
     */
    private static final class CallSiteLinker {

        /**
         * Eight cells: 0 and 2 to 7 for the decodeText helpers and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, and the following get returns
            // whatever is stored, so a thread that loses a race adopts the winner's value or
            // error.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are (lookup, name, type), so arguments[2] must be the MethodType that the
         * built target is compared against.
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

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup, and passes its
         * result through an identity handle of the class in arguments[2], which casts the result
         * to that class.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the checks below run in order, so
            // a later matching check replaces the earlier error choice.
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
            // The new error's cause is the original cause when present, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
