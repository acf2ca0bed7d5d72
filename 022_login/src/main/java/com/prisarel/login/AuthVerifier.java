/*
 * Decides whether a player's input line passes a session check, and builds that check's log text
 * from strings that are decrypted on demand. verify looks up the session status, matches the name
 * and line against it, records timing on every exit, optionally logs, and returns the low bit of
 * the match result. Each log fragment comes from a linkDecrypt method. On first use it builds a
 * MutableCallSite through bootstrap, caches it in CallSiteLinker.cells, and then invokes it with
 * an index and key. The call site's target, a, decrypts and caches one entry of encryptedStrings.
 * The static block must size both string arrays before initStrings fills them.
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

public class AuthVerifier {

    /**
     * The seed longs are passed alone or XORed in pairs as the key argument of linkDecrypt calls;
     * the code and mask ints are their index argument.
     */
    private static long seedE;
    private static long seedU;
    private static long desKey;
    private static long seedAf;
    private static int codeG;
    private static int codeV;
    private static int defaultMatch;
    private static long seedZ;
    private static int codeAb;
    private static long seedK;
    private static int decryptedCount;
    private static int codeY;
    private static int denyCode;
    private static int errorCode;
    private static long seedAc;
    private static int maskJ;
    private static int debug;
    private static long seedAa;
    private static int codeQ;
    private static long seedW;
    /**
     * Base64 ciphertexts written by initStrings, read by a using the same index n as
     * decryptedStrings.
     */
    private static String[] encryptedStrings;
    private static int codeL;
    private static long seedN;
    private static long seedT;
    /**
     * Returned, tested as nonzero, when verify gets a null playerName or line.
     */
    private static int defaultResult = (0 >>> 145 | 0 << -145) & ~0;
    private static long seedF;
    private static long seedR;
    private static int allowCode;
    private static long seedAe;
    private static int maskI;
    private static int encryptedCount;
    /**
     * Plaintext cache: a slot stays null until a decrypts that index successfully, after which it
     * is returned as is.
     */
    private static String[] decryptedStrings;
    private static long seedM;
    private static long seedX;
    private static long seedH;
    private static int codeAd;
    private static int codeD;

    /**
     * Returns true only when bit 0 of blocked is set after the check; a null playerName or line
     * skips the lookup, timing and logging entirely.
     */
    public static boolean verify(CallSiteStrings plugin, String playerName, String line, LoginSession extension) {
        if (playerName != null && line != null) {
            // Start time handed to TimingBuffer.record on both the normal and the exceptional
            // exit, so a throwing check is still timed.
            long invocationId = System.nanoTime();
            // Compared by identity with the session status at the deny/allow choice and printed by
            // name in the debug messages, so it must be non-null whenever debug output runs.
            AuthStatus expected = AuthManager.getConfig();
            // The local shadows the static flag: it starts from it, may be overwritten with
            // denyCode or allowCode below, and then alone decides whether debug logging happens.
            int debug = AuthVerifier.debug;
            int blocked;
            try {
                // Starting from defaultMatch means a missing session status keeps that value
                // instead of calling matches.
                blocked = AuthVerifier.defaultMatch;
                AuthStatus status = extension.lookupSession();
                // With no status, a warning is assembled from three decrypted fragments around the
                // session description and the line; blocked stays at defaultMatch.
                if (status == null) {
                    ErrorLogger.warn(AuthVerifier.linkDecrypt0(codeD, seedE ^ seedF) + extension.describe() + AuthVerifier.linkDecrypt1(codeG, seedH) + line + AuthVerifier.linkDecrypt2(maskI & maskJ, seedK));
                } else {
                    // matches is reduced to 1 or 0 so the final bit test reads it directly.
                    blocked = status.matches(playerName, line) ? 1 : 0;
                }
                if (blocked != 0) {
                    // Chooses denyCode when the status is the configured one and either it is
                    // neither OFFLINE nor FAILED or the line lacks the decrypted marker text;
                    // otherwise allowCode. Example: status and expected both OFFLINE with the
                    // marker present in the line gives allowCode.
                    debug = status == expected && (status != AuthStatus.OFFLINE && status != AuthStatus.FAILED || !line.contains(AuthVerifier.linkDecrypt3(codeL, seedM ^ seedN))) ? denyCode : allowCode;
                }
            }
            catch (Throwable error) {
                // Timing and the optional debug log run before the same Throwable is rethrown
                // unchanged, so callers see the original failure.
                TimingBuffer.record(PerfMetric.VERIFY, invocationId);
                if (debug != 0) {
                    ErrorLogger.debug(AuthVerifier.linkDecrypt4(codeY, seedZ ^ seedAa) + extension.describe() + AuthVerifier.linkDecrypt5(codeAb, seedAc) + expected.name() + AuthVerifier.linkDecrypt6(codeAd, seedAe ^ seedAf));
                    // Runs only after the debug message, passing the session and player name.
                    plugin.checker().log(extension, playerName);
                }
                throw error;
            }
            // Normal exit records timing before the optional log, matching the order on the
            // exceptional path.
            TimingBuffer.record(PerfMetric.VERIFY, invocationId);
            if (debug != 0) {
                ErrorLogger.debug(AuthVerifier.linkDecrypt7(codeQ, seedR) + extension.describe() + AuthVerifier.linkDecrypt8(errorCode, seedT ^ seedU) + expected.name() + AuthVerifier.linkDecrypt9(codeV, seedW ^ seedX));
                plugin.checker().log(extension, playerName);
            }
            // Only bit 0 counts: blocked 1 gives true and 0 gives false, while a defaultMatch kept
            // from a missing status is judged by its lowest bit alone.
            return (blocked & 1) != 0;
        }
        // Both inputs are required; either being null yields this fixed answer.
        return defaultResult != 0;
    }

    // Named "a" because bootstrap() resolves the string decryptor by that name.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with two constants before use; the second is the same constant
        // initStrings XORs with desKey.
        l ^= 6L;
        l ^= 0x3C945A432745722AL;
        // Decryption happens once per index; later calls return the cached text whatever key they
        // pass.
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Any failure obtaining the cipher or key factory becomes a RuntimeException, so
                // no provider checked exception reaches the caller.
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception error) {
                throw new RuntimeException(StringDecoder7.E("", (byte)23, 69));
            }
            // Key bytes are taken big-endian: byte i is the top byte of the long shifted left by
            // 8*i. For example 0x0102030405060708L gives bytes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((l << i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // Base64 is decoded, then decrypted, then read as UTF-8. A wrong key or corrupt text
            // throws one of the declared exceptions and leaves the slot null, so a later call
            // tries again.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    /**
     * Returns a MutableCallSite whose target is the static decryptor, adapted by asType to the
     * requested type; linkDecrypt methods request (int, long) returning String. Any lookup failure
     * becomes a RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The decryptor's descriptor is decoded at run time and resolved with this class's
            // loader.
            return new MutableCallSite(lookup.findStatic(AuthVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)39, 69), AuthVerifier.class.getClassLoader())).asType(type));
        }
        catch (Exception error) {
            throw new RuntimeException(StringDecoder7.F("", (byte)39, 70) + name + StringDecoder7.E("", (byte)39, 69) + type.toString(), error);
        }
    }

    private static void initStrings() {
        try {
            // desKey is kept in a static field and XORed with the same constant a uses, so both
            // derive key bytes in the same way.
            desKey = -7427732157080993318L;
            long key = desKey ^ 0x3C945A432745722AL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            // Same big-endian layout as in a: byte i is the top byte of the key shifted left by
            // 8*i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((key << i * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int type = 1;
            for (int i = 0; i < type; ++i) {
                switch (i) {
                    case 0: {
                        // The writes reach index 9, so encryptedCount from the static block must
                        // be at least ten or this throws ArrayIndexOutOfBoundsException.
                        AuthVerifier.encryptedStrings[0] = StringDecoder7.E("", (byte)80, 69);
                        AuthVerifier.encryptedStrings[1] = StringDecoder7.B("", (byte)80, 66);
                        AuthVerifier.encryptedStrings[2] = StringDecoder7.A("", (byte)80, 65);
                        AuthVerifier.encryptedStrings[3] = StringDecoder7.E("", (byte)80, 69);
                        AuthVerifier.encryptedStrings[4] = StringDecoder7.B("", (byte)80, 66);
                        AuthVerifier.encryptedStrings[5] = StringDecoder7.B("", (byte)80, 66);
                        AuthVerifier.encryptedStrings[6] = StringDecoder7.F("", (byte)80, 70);
                        AuthVerifier.encryptedStrings[7] = StringDecoder7.B("", (byte)80, 66);
                        AuthVerifier.encryptedStrings[8] = StringDecoder7.B("", (byte)80, 66);
                        AuthVerifier.encryptedStrings[9] = StringDecoder7.E("", (byte)80, 69);
                        break;
                    }
                    case 1: {
                        AuthVerifier.encryptedStrings[0] = StringDecoder7.F("", (byte)80, 70);
                        AuthVerifier.encryptedStrings[1] = StringDecoder7.E("", (byte)80, 69);
                        AuthVerifier.encryptedStrings[2] = StringDecoder7.F("", (byte)80, 70);
                        AuthVerifier.encryptedStrings[3] = StringDecoder7.A("", (byte)80, 65);
                        AuthVerifier.encryptedStrings[4] = StringDecoder7.E("", (byte)80, 69);
                        AuthVerifier.encryptedStrings[5] = StringDecoder7.F("", (byte)80, 70);
                        AuthVerifier.encryptedStrings[6] = StringDecoder7.C("", (byte)80, 67);
                        AuthVerifier.encryptedStrings[7] = StringDecoder7.C("", (byte)80, 67);
                        AuthVerifier.encryptedStrings[8] = StringDecoder7.C("", (byte)80, 67);
                        AuthVerifier.encryptedStrings[9] = StringDecoder7.F("", (byte)80, 70);
                        break;
                    }
                    case 2: {
                        AuthVerifier.encryptedStrings[0] = StringDecoder7.D("", (byte)80, 68);
                        break;
                    }
                    case 4: {
                        AuthVerifier.encryptedStrings[0] = StringDecoder7.F("", (byte)80, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable error) {
            // Any Throwable, checked or not, leaves through rethrow without wrapping.
            throw AuthVerifier.rethrow(error);
        }
    }

    /**
     * The cast to T is erased, so a checked exception escapes without being declared; the
     * RuntimeException return type lets callers write throw at the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links slot 0 lazily: the first call builds a call site from linkHandle's bootstrap with a
     * fresh lookup and the (int, long) String type and stores it through keep. A LinkageError is
     * stored instead of the site, so every later call rethrows that same error.
     */
    private static String linkDecrypt0(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(AuthVerifier.linkHandle(), MethodHandles.lookup(), "", AuthVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to match exactly; the String cast and the
            // int and long arguments match decryptType, and any other shape throws
            // WrongMethodTypeException.
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // Errors from the target, checked ones included, are passed on unwrapped.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle shared by all linkDecrypt methods. A reflective failure
     * is turned into a LinkageError by failure, so the stored cell always holds that error type.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AuthVerifier.class, "", AuthVerifier.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    /**
     * Must match bootstrap's parameters, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Shape of every decryptor call site; site checks the linked target against it.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same lazy link-then-invoke as linkDecrypt0, using slot 2; slots 2 to 10 serve linkDecrypt1
     * to linkDecrypt9.
     */
    private static String linkDecrypt1(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(AuthVerifier.linkHandle(), MethodHandles.lookup(), "", AuthVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 3.
     */
    private static String linkDecrypt2(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(AuthVerifier.linkHandle(), MethodHandles.lookup(), "", AuthVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 4; its text is the marker searched for in the line.
     */
    private static String linkDecrypt3(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(AuthVerifier.linkHandle(), MethodHandles.lookup(), "", AuthVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 5.
     */
    private static String linkDecrypt4(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(AuthVerifier.linkHandle(), MethodHandles.lookup(), "", AuthVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 6.
     */
    private static String linkDecrypt5(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(AuthVerifier.linkHandle(), MethodHandles.lookup(), "", AuthVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 7.
     */
    private static String linkDecrypt6(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(AuthVerifier.linkHandle(), MethodHandles.lookup(), "", AuthVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 8.
     */
    private static String linkDecrypt7(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(AuthVerifier.linkHandle(), MethodHandles.lookup(), "", AuthVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 9.
     */
    private static String linkDecrypt8(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.site(AuthVerifier.linkHandle(), MethodHandles.lookup(), "", AuthVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 10, the last of the 11 cells.
     */
    private static String linkDecrypt9(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(10);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(10, CallSiteLinker.site(AuthVerifier.linkHandle(), MethodHandles.lookup(), "", AuthVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    static {
        // Order matters: the index and key fields are set first, then both arrays are sized, then
        // initStrings fills encryptedStrings; calling it before the arrays exist would throw
        // NullPointerException.
        debug = Integer.reverse(0);
        defaultMatch = (0 >>> 155 | 0 << ~155 + 1) & ~0;
        codeD = (0 >>> 130 | 0 << -130) & ~0;
        seedE = Long.reverse(6593426393934518041L);
        seedF = Long.reverse(6917529027641081856L);
        codeG = Integer.reverse(Integer.MIN_VALUE);
        seedH = Long.reverse(4287583384720824089L);
        maskI = 4096 >>> 139 | 4096 << -139;
        maskJ = Integer.reverse(-1);
        seedK = Long.reverse(4287583384720824089L);
        codeL = Integer.reverse(-1073741824);
        seedM = Long.reverse(6593426393934518041L);
        seedN = Long.reverse(6917529027641081856L);
        allowCode = Integer.reverse(Integer.MIN_VALUE);
        denyCode = (0 >>> 187 | 0 << ~187 + 1) & ~0;
        codeQ = 256 >>> 230 | 256 << -230;
        seedR = Long.reverse(4287583384720824089L);
        errorCode = Integer.reverse(-1610612736);
        seedT = Long.reverse(6593426393934518041L);
        seedU = Long.reverse(6917529027641081856L);
        codeV = 384 >>> 198 | 384 << ~198 + 1;
        seedW = Long.reverse(6593426393934518041L);
        seedX = Long.reverse(6917529027641081856L);
        codeY = Integer.reverse(-536870912);
        seedZ = Long.reverse(6593426393934518041L);
        seedAa = Long.reverse(6917529027641081856L);
        codeAb = (268435456 >>> 57 | 268435456 << -57) & ~0;
        seedAc = Long.reverse(4287583384720824089L);
        codeAd = (1207959552 >>> 91 | 1207959552 << -91) & ~0;
        seedAe = Long.reverse(6593426393934518041L);
        seedAf = Long.reverse(6917529027641081856L);
        decryptedCount = (163840 >>> 142 | 163840 << ~142 + 1) & ~0;
        encryptedCount = Integer.reverse(1342177280);
        // decryptedStrings must cover every index that a is asked for, or the null check itself
        // throws.
        AuthVerifier.decryptedStrings = new String[decryptedCount];
        AuthVerifier.encryptedStrings = new String[encryptedCount];
        AuthVerifier.initStrings();
    }

    /**
     * Per-slot holder of either a linked value or the LinkageError raised while linking it.
     */
    private static final class CallSiteLinker {
        /**
         * Eleven cells: one per linkDecrypt method plus slot 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first writer; a thread that loses the race gets the
            // winner's cell, so all threads use one call site per slot. A stored error is never
            // replaced.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored linkage error on every call instead of retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes bootstrap with its arguments, then requires a CallSite whose target type equals
         * args[2], the requested type. Errors pass through as they are; anything else is wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error throwable) {
                throw throwable;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first, then passes the bootstrap
         * result through identity for the class in args[2], which converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error throwable) {
                throw throwable;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise the exception type picks the error,
         * with later checks overriding the IncompatibleClassChangeError default. The new error's
         * cause is the original cause if there is one, else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                out = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(error.getMessage());
            }
            out.initCause(error.getCause() == null ? error : error.getCause());
            return out;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, so invokeExact's Throwable can leave the
         * linkDecrypt methods.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
