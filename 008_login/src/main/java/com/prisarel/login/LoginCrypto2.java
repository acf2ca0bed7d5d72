/*
 * Checks a login name and password against the provider that the callback supplies, times the
 * check, and after a successful check decides whether the stored password should be rewritten with
 * the registry's default provider. The message fragments it reports are held as Base64 ciphertext
 * in encryptedStrings, which the static initializer fills once, and a() decrypts them on demand
 * into decryptedCache. Each decryptSite method reaches a() through a lazily built MutableCallSite.
 * findHandle0 resolves the bootstrap method, bootstrap builds the call site, and CallSiteLinkage
 * keeps each resolved handle or linkage error in one slot of a shared AtomicReferenceArray so that
 * later calls reuse it.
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

public class LoginCrypto2 {

    /**
     * Evaluates to 0, because every shift of 0 gives 0 and "& ~0" keeps all bits; checkLogin
     * starts its rewrite flag from this value.
     */
    private static int flagValue = (0 >>> 145 | 0 << ~145 + 1) & ~0;
    /**
     * Evaluates to 0, so "(resultCode & 1) != 0" is false and checkLogin's status starts at false
     * and falls back to false.
     */
    private static int resultCode = 0 >>> 248 | 0 << -248;
    /**
     * Integer.reverse(0) is 0, so checkLogin returns false whenever the name or password is null.
     */
    private static int falseValue = Integer.reverse(0);
    /**
     * Plain-text results indexed by string id; a slot stays null until a() first decrypts that id.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertext per string id, written only by initEncryptedStrings.
     */
    private static String[] encryptedStrings;
    private static long cipherKey;

    private static int cacheLength;
    private static int encryptedLength;

    /**
     * These reversed constants and shift expressions are combined into the (id, key) argument
     * pairs that checkLogin passes to the decryptSite methods; changing one changes which cache
     * slot or which key a message fragment uses.
     */
    private static long keyPartA = Long.reverse(3100020237673076574L);
    private static long keyPartB = Long.reverse(8502796096475496448L);
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, giving 1, the string id
     * passed to decryptSite1.
     */
    private static int seedG = Integer.reverse(Integer.MIN_VALUE);
    private static long seedH = Long.reverse(6702899939569473374L);
    /**
     * Java masks int shift counts to five bits: 64 >>> 37 shifts by 5 and gives 2, and 64 << -37
     * shifts by 27, which pushes the bit out and gives 0. indexI is therefore 2, the id passed to
     * decryptSite2.
     */
    private static int indexI = 64 >>> 37 | 64 << -37;
    private static long seedJ = Long.reverse(3100020237673076574L);
    private static long minArgCount = Long.reverse(8502796096475496448L);
    private static int maskL = (1536 >>> 105 | 1536 << -105) & ~0;
    private static int keyPartC = (-1 >>> 111 | -1 << -111) & ~0;
    private static long keyPartD = Long.reverse(6702899939569473374L);
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1; checkLogin sets its flag to this value to request a
     * password rewrite.
     */
    private static int nameArgIndex = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Evaluates to 0, the flag value that leaves the stored password as it is.
     */
    private static int maskP = (0 >>> 221 | 0 << ~221 + 1) & ~0;
    private static int keyPartE = (1048576 >>> 146 | 1048576 << -146) & ~0;
    private static long keyPartF = Long.reverse(6702899939569473374L);
    private static int passwordArgIndex = Integer.reverse(-1610612736);
    private static int passwordDefault = Integer.reverse(-1);
    private static long secondArgIndex = Long.reverse(6702899939569473374L);
    private static int secondDefault = (1610612736 >>> 252 | 1610612736 << ~252 + 1) & ~0;
    private static long stringCacheSize = Long.reverse(3100020237673076574L);
    private static long encryptedStringCount = Long.reverse(8502796096475496448L);
    private static int maskY = Integer.reverse(-536870912);
    private static long offsetZ = Long.reverse(6702899939569473374L);
    private static int maskAa = Integer.reverse(268435456);
    private static int maskAb = -1 >>> 120 | -1 << ~120 + 1;
    private static long offsetAc = Long.reverse(6702899939569473374L);
    private static int maskAd = Integer.reverse(-1879048192);
    private static long offsetAe = Long.reverse(6702899939569473374L);

    /**
     * Evaluates to 0, the string id passed to decryptSite0.
     */
    private static int maskD = Integer.reverse(0);
    static {
        // Both arrays must hold at least ten entries because initEncryptedStrings writes indices 0
        // through 9, and every stringId passed to a() must stay below cacheLength.
        cacheLength = Integer.reverse(1342177280);
        encryptedLength = Integer.reverse(1342177280);
        decryptedCache = new String[cacheLength];
        encryptedStrings = new String[encryptedLength];
        // Must run after both arrays are allocated, since it writes into encryptedStrings.
        initEncryptedStrings();
    }

    // Looked up by name from the call-site bootstrap.
    private static String a(int stringId, long attempts) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the caller's long mixed with two fixed constants, so an id decrypts
        // correctly only with the key its call site passes. The result is cached by id alone, so a
        // later call with a different key gets the first result back.
        long key = attempts ^ 0x6eL ^ 0x57c5778374e29acaL;
        // Each id is decrypted once. The check is not synchronized, so two threads may both
        // decrypt the same id and store equal strings.
        if (decryptedCache[stringId] == null) {
            Cipher decryptCipher;
            SecretKeyFactory factory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or the key factory becomes an unchecked
                // RuntimeException with a decoded message.
                throw new RuntimeException(StringDecoder7.C("", (byte) 19, 67));
            }
            // Splits the 64-bit key big-endian into eight bytes: byte 0 is the top byte and byte i
            // is (key << 8i) >>> 56. For example, 0x0102030405060708L gives the bytes 01 02 03 04
            // 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int keyIndex = 1; keyIndex < 8; ++keyIndex) {
                keyBytes[keyIndex] = (byte) (key << keyIndex * 8 >>> 56);
            }
            // DESKeySpec takes the first eight bytes of the array; DES itself ignores the low
            // parity bit of each byte.
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fixed eight-byte array.
            decryptCipher.init(2, secretKey, ivSpec);
            // Base64-decodes the stored entry, decrypts it and caches the UTF-8 text. A null
            // entry, bad Base64 or bad padding throws out to the caller, and the slot is left
            // null.
            decryptedCache[stringId] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decryptedCache[stringId];
    }

    /**
     * Runs once from the static initializer: it derives an eight-byte DES key from cipherKey the
     * same way a() does, initialises a cipher for decryption, and then fills encryptedStrings
     * through StringDecoder7.
     */
    private static void initEncryptedStrings() {
        cipherKey = 8856716669735575764L;
        long decryptKey = cipherKey ^ 0x57c5778374e29acaL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (decryptKey << i * 8 >>> 56);
            }
            SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, key, iv);
        } catch (Throwable throwable) {
            // rethrow lets any failure, checked or not, leave the static initializer unwrapped;
            // the JVM then reports it as an ExceptionInInitializerError for this class.
            throw LoginCrypto2.rethrow(throwable);
        }
        // The loop runs only with chunkId 0, so case 0 assigns the entries, ids 0 through 9.
        for (int chunkId = 0; chunkId < 1; ++chunkId) {
            switch (chunkId) {
                case 0: {
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 114, 66);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 114, 68);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 114, 65);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 114, 70);
                    encryptedStrings[4] = StringDecoder7.B("", (byte) 114, 66);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 114, 65);
                    encryptedStrings[6] = StringDecoder7.C("", (byte) 114, 67);
                    encryptedStrings[7] = StringDecoder7.F("", (byte) 114, 70);
                    encryptedStrings[8] = StringDecoder7.F("", (byte) 114, 70);
                    encryptedStrings[9] = StringDecoder7.C("", (byte) 114, 67);
                    break;
                }
                case 1: {
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 114, 66);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 114, 69);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 114, 70);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 114, 68);
                    encryptedStrings[4] = StringDecoder7.A("", (byte) 114, 65);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 114, 65);
                    encryptedStrings[6] = StringDecoder7.A("", (byte) 114, 65);
                    encryptedStrings[7] = StringDecoder7.F("", (byte) 114, 70);
                    encryptedStrings[8] = StringDecoder7.F("", (byte) 114, 70);
                    encryptedStrings[9] = StringDecoder7.D("", (byte) 114, 68);
                    break;
                }
                case 2: {
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 114, 65);
                    break;
                }
                case 4: {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 114, 68);
                    break;
                }
            }
        }
    }

    /**
     * Returns true only when both arguments are non-null, the callback supplies a provider and
     * that provider verifies the pair.
     */
    public static boolean checkLogin(AccountManager3 manager, String name, String password, AccountCallback callback) {
        if (name != null && password != null) {
            boolean status = (resultCode & 1) != 0;
            // Start time for MethodTimings, recorded on both the normal and the exceptional exit.
            long branchStart = System.nanoTime();
            // The registry default, which is compared with the verifying provider and named in the
            // rewrite log.
            CipherProvider tempStorage = CipherRegistry.getDefault();
            // non-zero when the stored value should be rewritten with the default provider
            int flag = flagValue;
            try {
                CipherProvider t = callback.getProvider();
                // A callback without a provider gets an error report built from decoded fragments
                // around the callback's name and the entered values, and status stays false.
                if (t == null) {
                    ErrorReporter.error(LoginCrypto2.decryptSite0(maskD, keyPartA ^ keyPartB) + callback.getName() + LoginCrypto2.decryptSite1(seedG, seedH) + password + LoginCrypto2.decryptSite2(indexI, seedJ ^ minArgCount));
                    status = (resultCode & 1) != 0;
                } else {
                    status = t.verify(name, password);
                }
                if (status) {
                    // A true value means no rewrite: the provider that verified the pair is
                    // already the default, and either it is not one of the two versioned providers
                    // or the password lacks the decoded fragment. Example: if the default is
                    // VERSIONED_PRIMARY, it verifies, and the password contains the fragment, the
                    // result is false, the flag becomes 1 and the password is rewritten.
                    boolean encryptFinal = t == tempStorage && (t != CipherProvider.VERSIONED_PRIMARY && t != CipherProvider.VERSIONED_SECONDARY || !password.contains(LoginCrypto2.decryptSite3(keyPartC & maskL, keyPartD)));
                    if (encryptFinal) {
                        flag = maskP;
                    } else {
                        flag = nameArgIndex;
                    }
                }
            } catch (Throwable outerDecrypted) {
                MethodTimings.record(TimingPhase.PASSWORD_CHECK, branchStart);
                if (flag != 0) {
                    ErrorReporter.info(LoginCrypto2.decryptSite4(maskY, offsetZ) + callback.getName() + LoginCrypto2.decryptSite5(maskAa & maskAb, offsetAc) + tempStorage.name() + LoginCrypto2.decryptSite6(maskAd, offsetAe));
                    manager.getSettings().updatePassword(callback, name);
                }
                throw outerDecrypted;
            }
            MethodTimings.record(TimingPhase.PASSWORD_CHECK, branchStart);
            // When the flag is 1, logs the callback name and the default provider's name, then
            // asks the manager's settings to update the stored password for this callback and
            // name.
            if (flag != 0) {
                ErrorReporter.info(LoginCrypto2.decryptSite7(keyPartE, keyPartF) + callback.getName() + LoginCrypto2.decryptSite8(passwordArgIndex & passwordDefault, secondArgIndex) + tempStorage.name() + LoginCrypto2.decryptSite9(secondDefault, stringCacheSize ^ encryptedStringCount));
                manager.getSettings().updatePassword(callback, name);
            }
            // "status & true" equals status.
            return (status & true);
        }
        return falseValue != 0;
    }

    /**
     * Resolves a static method of this class by a name built from bytes and a descriptor decoded
     * through StringDecoder7 with this class's loader. It adapts the handle to the requested type
     * and wraps it in a MutableCallSite; a failure becomes a RuntimeException that names the
     * requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCrypto2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 22, 67), LoginCrypto2.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 22, 69) + name + StringDecoder7.A("", (byte) 22, 65) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so any Throwable is thrown as it is, without being declared or
     * wrapped; the RuntimeException return type only lets callers write "throw rethrow(x)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Slot 0 caches this site's linked CallSite. On first use the site runs bootstrap through
     * findHandle0 with this class's lookup and the (int, long) -> String type, and invokeExact
     * then calls through to a(). A recorded LinkageError is thrown again on every later call.
     */
    private static String decryptSite0(int stringId, long attempts) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try { linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(findHandle0(), MethodHandles.lookup(), "", decryptType()), null); }
            catch (LinkageError thrown) { linkage = CallSiteLinkage.keep(0, null, thrown); }
        }
        // invokeExact needs the exact (int, long) -> String signature; checked exceptions from a()
        // pass through unwrapped via pass.
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, attempts); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    /**
     * Same as decryptSite0 but uses slot 2, because slot 1 holds the bootstrap handle; sites 1
     * through 9 map to slots 2 through 10.
     */
    private static String decryptSite1(int stringId, long attempts) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try { linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(findHandle0(), MethodHandles.lookup(), "", decryptType()), null); }
            catch (LinkageError thrown) { linkage = CallSiteLinkage.keep(2, null, thrown); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, attempts); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    /**
     * Slot 3; carries the id 2 derived from indexI.
     */
    private static String decryptSite2(int stringId, long attempts) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try { linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(findHandle0(), MethodHandles.lookup(), "", decryptType()), null); }
            catch (LinkageError thrown) { linkage = CallSiteLinkage.keep(3, null, thrown); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, attempts); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    /**
     * Slot 4; its result is the fragment that checkLogin searches for in the password.
     */
    private static String decryptSite3(int stringId, long attempts) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try { linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(findHandle0(), MethodHandles.lookup(), "", decryptType()), null); }
            catch (LinkageError thrown) { linkage = CallSiteLinkage.keep(4, null, thrown); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, attempts); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    /**
     * Slot 5; gives the opening fragment of the rewrite message logged from the catch block.
     */
    private static String decryptSite4(int stringId, long attempts) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try { linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(findHandle0(), MethodHandles.lookup(), "", decryptType()), null); }
            catch (LinkageError thrown) { linkage = CallSiteLinkage.keep(5, null, thrown); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, attempts); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static String decryptSite5(int stringId, long attempts) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try { linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(findHandle0(), MethodHandles.lookup(), "", decryptType()), null); }
            catch (LinkageError thrown) { linkage = CallSiteLinkage.keep(6, null, thrown); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, attempts); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static String decryptSite6(int stringId, long attempts) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try { linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(findHandle0(), MethodHandles.lookup(), "", decryptType()), null); }
            catch (LinkageError thrown) { linkage = CallSiteLinkage.keep(7, null, thrown); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, attempts); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    /**
     * Slot 8; gives the opening fragment of the rewrite message on the normal exit.
     */
    private static String decryptSite7(int stringId, long attempts) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try { linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(findHandle0(), MethodHandles.lookup(), "", decryptType()), null); }
            catch (LinkageError thrown) { linkage = CallSiteLinkage.keep(8, null, thrown); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, attempts); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static String decryptSite8(int stringId, long attempts) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try { linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(findHandle0(), MethodHandles.lookup(), "", decryptType()), null); }
            catch (LinkageError thrown) { linkage = CallSiteLinkage.keep(9, null, thrown); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, attempts); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    /**
     * Slot 10, the last of the eleven cells.
     */
    private static String decryptSite9(int stringId, long attempts) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try { linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(findHandle0(), MethodHandles.lookup(), "", decryptType()), null); }
            catch (LinkageError thrown) { linkage = CallSiteLinkage.keep(10, null, thrown); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, attempts); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    /**
     * Resolves the static bootstrap method by bootstrapType and caches the handle in slot 1.
     * Reflective failures are converted to matching LinkageErrors by failure and cached, so the
     * lookup is never retried.
     */
    private static MethodHandle findHandle0() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try { linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCrypto2.class, "", bootstrapType()), null); }
            catch (ReflectiveOperationException thrown) { linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(thrown)); }
            catch (LinkageError thrown) { linkage = CallSiteLinkage.keep(1, null, thrown); }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, matching bootstrap's signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) -> String, matching a() and every decryptSite method.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Immutable holder of either a resolved value or the LinkageError that linking produced. Of
     * the eleven cells, slots 0 and 2 through 10 serve the decrypt sites and slot 1 holds the
     * bootstrap handle.
     */
    private static final class CallSiteLinkage {
        private final Object value;
        private final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);

        private CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet installs a holder only into an empty slot, so concurrent linkers all
            // return the first stored result.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A cached failure is rethrown on every access instead of linking again.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the factory with (lookup, name, type) and requires a CallSite whose target type
         * equals arguments[2]. Errors pass through unchanged; any other throwable is wrapped in a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle factory, Object... arguments) {
            try {
                Object site = factory.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, invokes the factory, then passes the
         * result through an identity handle for the class in arguments[2], which casts or converts
         * it to that type.
         */
        static Object constant(MethodHandle factory, Object... arguments) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = factory.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to its LinkageError counterpart and returns a LinkageError
         * cause directly: IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) { return (LinkageError) thrown.getCause(); }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof java.lang.IllegalAccessException) { error = new java.lang.IllegalAccessError(thrown.getMessage()); }
            if (thrown instanceof java.lang.NoSuchMethodException) { error = new java.lang.NoSuchMethodError(thrown.getMessage()); }
            if (thrown instanceof java.lang.NoSuchFieldException) { error = new java.lang.NoSuchFieldError(thrown.getMessage()); }
            // The cause is the original exception's cause when present, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast throw as rethrow, used to propagate whatever invokeExact raised without
         * wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }
}
