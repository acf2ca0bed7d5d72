/*
 * A LimboPlayerHandler subclass whose every override throws UnsupportedOperationException with a
 * message fetched at run time. Each message comes from a siteStringN helper. The helper links a
 * call site once through a bootstrap method handle, stores it in a shared Linkage cell, and calls
 * its target with an index and a key. The target decrypts the Base64 entry of encryptedStrings8 at
 * that index, using a decrypt-mode cipher keyed from the long, and caches the text in
 * decryptedStrings8. The static initializer must finish first, because it sets the index and key
 * fields, sizes both arrays and fills the encrypted table.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

/**
 * Each override passes a fixed index and key pair to its own siteString helper. The index picks a
 * table slot, and the key, after any XOR with its mask field, seeds the decryption key in a().
 */
public class EncryptedStringHolder extends LimboPlayerHandler {

    public EncryptedStringHolder(nLoginBukkit pl) {
        super(pl);
    }

    @Override
    public void updateStateInput(Account account, AuthPlayer authPlayer, AuthState authState, String text, boolean flag) {
        // The key is XORed with its mask before the call. The method has no effect beyond
        // throwing, and it does so on every call.
        throw new UnsupportedOperationException(EncryptedStringHolder.siteString1(EncryptedStringHolder.updateStateInputIndex, EncryptedStringHolder.updateStateInputKey ^ EncryptedStringHolder.updateStateInputKeyMask));
    }

    @Override
    public void applyFlags(Account account, AuthPlayer authPlayer, boolean force, boolean autoLogin) {
        // Here the index is masked with AND instead, and applyFlagsKey is passed as it is.
        throw new UnsupportedOperationException(EncryptedStringHolder.siteString5(EncryptedStringHolder.applyFlagsIndex & EncryptedStringHolder.applyFlagsIndexMask, EncryptedStringHolder.applyFlagsKey));
    }

    @Override
    public void updateState(Account account, AuthPlayer authPlayer, AuthState authState) {
        // Goes through siteString6 and therefore uses its own cell, 7, in Linkage.cells.
        throw new UnsupportedOperationException(EncryptedStringHolder.siteString6(EncryptedStringHolder.updateStateIndex, EncryptedStringHolder.updateStateKey ^ EncryptedStringHolder.updateStateKeyMask));
    }

    @Override
    public void applyState(Account account, AuthPlayer authPlayer, AuthState authState) {
        // Goes through siteString0, whose call site lives in cell 0.
        throw new UnsupportedOperationException(EncryptedStringHolder.siteString0(EncryptedStringHolder.applyStateIndex, EncryptedStringHolder.applyStateKey ^ EncryptedStringHolder.applyStateKeyMask));
    }

    @Override
    public void applyStateInput(Account account, AuthPlayer authPlayer, AuthState authState, String text, boolean flag) {
        // Same pattern as applyFlags: the index is ANDed with its mask, and the key is passed
        // unmasked.
        throw new UnsupportedOperationException(EncryptedStringHolder.siteString4(EncryptedStringHolder.applyStateInputIndex & EncryptedStringHolder.applyStateInputIndexMask, EncryptedStringHolder.applyStateInputKey));
    }

    @Override
    public AuthResult getAuthResult() {
        // Both fields are passed with no mask at all.
        throw new UnsupportedOperationException(EncryptedStringHolder.siteString2(EncryptedStringHolder.authResultIndex, EncryptedStringHolder.authResultKey));
    }

    @Override
    public SessionState2 getSessionState() {
        // Goes through siteString3, whose call site lives in cell 4.
        throw new UnsupportedOperationException(EncryptedStringHolder.siteString3(EncryptedStringHolder.sessionStateIndex, EncryptedStringHolder.sessionStateKey ^ EncryptedStringHolder.sessionStateKeyMask));
    }

    /**
     * Set in initStringTable and XORed with a constant to form the key bits for the table-loading
     * cipher.
     */
    private static long keySeed;
    /**
     * Cache of decrypted text, sized by cacheSize. A null slot means a() has not yet decrypted
     * that index.
     */
    private static String[] decryptedStrings8;
    /**
     * Base64 ciphertexts, sized by stringCount. a() reads both arrays at the same index, so an
     * index must be below both lengths.
     */
    private static String[] encryptedStrings8;
    private static long updateStateKeyMask;
    private static long updateStateKey;
    private static int applyFlagsIndex;
    private static long sessionStateKeyMask;
    private static int updateStateInputIndex;
    private static long applyStateKey;
    private static int applyStateInputIndexMask;
    private static long updateStateInputKeyMask;
    private static int applyStateInputIndex;
    private static long sessionStateKey;
    private static int applyStateIndex;
    private static long updateStateInputKey;
    private static long applyFlagsKey;
    private static long applyStateKeyMask;
    private static int applyFlagsIndexMask;
    private static int authResultIndex;
    private static long applyStateInputKey;
    private static long authResultKey;
    /**
     * For int, a shift uses only the low five bits of its distance, so each x >>> a | x << -a pair
     * is a bit rotation of x.
     */
    private static int sessionStateIndex = (0 >>> 70 | 0 << -70);
    private static int stringCount = (0x7000000 >>> 152 | 0x7000000 << -152);
    private static int cacheSize = (0x700 >>> 104 | 0x700 << -104);
    /**
     * Integer.reverse mirrors the order of all 32 bits.
     */
    private static int updateStateIndex = Integer.reverse(-1610612736);

    static {
        applyStateIndex = Integer.reverse(536870912);
        // The four key fields for applyState, sessionState, updateStateInput and updateState share
        // one literal, and their masks share another. Their XORed keys are therefore identical.
        applyStateKey = Long.reverse(14485998469103807L);
        applyStateKeyMask = Long.reverse(-4899916394579099648L);
        // authResultKey, applyFlagsKey and applyStateInputKey share one literal, and their callers
        // pass it without a mask.
        authResultIndex = (0x800000 >>> 119 | 0x800000 << -119);
        authResultKey = Long.reverse(-4885430396109995841L);
        // All 32 bits of -1 are set, so reversing it gives -1 again. ANDing an index with this
        // mask leaves the index unchanged.
        applyStateInputIndexMask = Integer.reverse(-1);
        sessionStateKey = Long.reverse(14485998469103807L);
        sessionStateKeyMask = Long.reverse(-4899916394579099648L);
        updateStateInputKey = Long.reverse(14485998469103807L);
        updateStateInputKeyMask = Long.reverse(-4899916394579099648L);
        updateStateInputIndex = (192 >>> 230 | 192 << -230);
        applyStateInputIndex = (0x10000 >>> 239 | 0x10000 << -239);
        applyFlagsIndex = (768 >>> 71 | 768 << -71);
        applyFlagsIndexMask = Integer.reverse(-1);
        applyFlagsKey = Long.reverse(-4885430396109995841L);
        updateStateKey = Long.reverse(14485998469103807L);
        updateStateKeyMask = Long.reverse(-4899916394579099648L);
        applyStateInputKey = Long.reverse(-4885430396109995841L);
        // Both arrays must be created before initStringTable runs, because it writes into
        // encryptedStrings8 and a() reads decryptedStrings8. Doing this later would raise
        // NullPointerException.
        decryptedStrings8 = new String[cacheSize];
        encryptedStrings8 = new String[stringCount];
        EncryptedStringHolder.initStringTable();
    }

    /**
     * Builds a decrypt-mode cipher from key bits derived from keySeed, then fills
     * encryptedStrings8 through the StringDecoder7 helpers.
     */
    private static void initStringTable() {
        try {
            EncryptedStringHolder.keySeed = -215065461976544256L;
            long keyBits = EncryptedStringHolder.keySeed ^ 0x6baa98177635d2aaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory skf;
            skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] kb = new byte[8];
            // The key bytes are big-endian. Byte 0 is the top 8 bits of keyBits. For later bytes,
            // the shift left moves the wanted byte to the top and >>> 56 brings it down. For
            // example, kLen 1 puts bits 55 to 48 into kb[1].
            kb[0] = (byte) (keyBits >>> 56);
            int kLen = 1;
            while (kLen < 8) {
                kb[kLen] = (byte) (keyBits << kLen * 8 >>> 56);
                ++kLen;
            }
            // DESKeySpec reads the first 8 bytes of kb and throws InvalidKeyException if fewer are
            // present. kb is always exactly 8 bytes.
            DESKeySpec ks = new DESKeySpec(kb);
            SecretKey secretKey = skf.generateSecret(ks);
            // The IV is 8 bytes long, matching the DES block size, and a() sets up its IV the same
            // way.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, iv);
            kLen = 1;
            int si = 0;
            while (si < kLen) {
                switch (si) {
                    case 0: {
                        EncryptedStringHolder.encryptedStrings8[0] = StringDecoder7.F("", (byte) 71, 70);
                        EncryptedStringHolder.encryptedStrings8[1] = StringDecoder7.D("", (byte) 71, 68);
                        EncryptedStringHolder.encryptedStrings8[2] = StringDecoder7.E("", (byte) 71, 69);
                        EncryptedStringHolder.encryptedStrings8[3] = StringDecoder7.A("", (byte) 71, 65);
                        EncryptedStringHolder.encryptedStrings8[4] = StringDecoder7.B("", (byte) 71, 66);
                        EncryptedStringHolder.encryptedStrings8[5] = StringDecoder7.A("", (byte) 71, 65);
                        EncryptedStringHolder.encryptedStrings8[6] = StringDecoder7.B("", (byte) 71, 66);
                        break;
                    }
                    case 2: {
                        EncryptedStringHolder.encryptedStrings8[0] = StringDecoder7.C("", (byte) 71, 67);
                        break;
                    }
                    case 1: {
                        EncryptedStringHolder.encryptedStrings8[0] = StringDecoder7.D("", (byte) 71, 68);
                        EncryptedStringHolder.encryptedStrings8[1] = StringDecoder7.C("", (byte) 71, 67);
                        EncryptedStringHolder.encryptedStrings8[2] = StringDecoder7.F("", (byte) 71, 70);
                        EncryptedStringHolder.encryptedStrings8[3] = StringDecoder7.A("", (byte) 71, 65);
                        EncryptedStringHolder.encryptedStrings8[4] = StringDecoder7.A("", (byte) 71, 65);
                        EncryptedStringHolder.encryptedStrings8[5] = StringDecoder7.E("", (byte) 71, 69);
                        EncryptedStringHolder.encryptedStrings8[6] = StringDecoder7.A("", (byte) 71, 65);
                        break;
                    }
                    case 4: {
                        EncryptedStringHolder.encryptedStrings8[0] = StringDecoder7.A("", (byte) 71, 65);
                    }
                }
                ++si;
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves the static initializer as it is. The JVM then
            // reports it to the first user of the class, wrapped in ExceptionInInitializerError
            // unless it is already an Error.
            throw EncryptedStringHolder.rethrow(throwable);
        }
    }

    // Resolved by name from bootstrapCallSite; decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key, already XORed with its mask where one applies, is XORed with two more
        // constants to give the 64 key bits. This happens even when the slot is already cached.
        long keyBits = (key ^ 0x3dL) ^ 0x6baa98177635d2aaL;
        // Lazy cache: only the first request for an index pays for key setup and decryption, and
        // later calls return the stored String.
        if (EncryptedStringHolder.decryptedStrings8[index] == null) {
            SecretKeyFactory skf;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so the helper's checked throws clause does not cover it.
                throw new RuntimeException(StringDecoder7.E("", (byte)117, 69));
            }
            byte[] kb = new byte[8];
            kb[0] = (byte) (keyBits >>> 56);
            int kLen = 1;
            while (kLen < 8) {
                kb[kLen] = (byte) (keyBits << kLen * 8 >>> 56);
                ++kLen;
            }
            DESKeySpec ks = new DESKeySpec(kb);
            SecretKey secretKey = skf.generateSecret(ks);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            // The Base64 text is decoded to bytes, decrypted, and read as UTF-8. If the slot in
            // encryptedStrings8 was never filled, the decoder receives null and throws.
            EncryptedStringHolder.decryptedStrings8[index] = new String(cipher.doFinal(Base64.getDecoder().decode(EncryptedStringHolder.encryptedStrings8[index])), StandardCharsets.UTF_8);
        }
        return EncryptedStringHolder.decryptedStrings8[index];
    }

    /**
     * Bootstrap method with the (Lookup, String, MethodType) shape given by bootstrapType. It
     * returns a MutableCallSite whose target is a static method of this class, found by name and
     * adapted with asType to the requested call site type. Any failure is wrapped in a
     * RuntimeException whose message includes the site name and type.
     */
    @SuppressWarnings("unused")
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType callSiteType) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringHolder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)50, 69), EncryptedStringHolder.class.getClassLoader())).asType(callSiteType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)50, 68) + name + StringDecoder7.D("", (byte)50, 68) + callSiteType.toString(), e);
        }
    }

    /**
     * Reads cell 0 and links the call site on first use. It calls Linkage.site with the bootstrap
     * handle from lookup(), this class's lookup, an empty name and stringType(), then stores
     * either the site or the LinkageError. invokeExact needs the target to be exactly
     * (int,long)String, which site() checks when linking. Linkage.pass rethrows any Throwable
     * without wrapping it.
     */
    private static String siteString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(EncryptedStringHolder.lookup(), MethodHandles.lookup(), "", EncryptedStringHolder.stringType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Shares cell 1 among all siteString helpers, so the bootstrap handle is looked up at most
     * once. Once a failure is stored, every later call rethrows it from get().
     */
    private static MethodHandle lookup() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStringHolder.class, "", EncryptedStringHolder.bootstrapType()), null);
                return (MethodHandle)linked.get();
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // A ReflectiveOperationException is turned into a LinkageError by failure and
                // stored. The get() call then throws it at once.
                linked = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
                return (MethodHandle)linked.get();
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the shape of bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arrclass = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arrclass);
    }

    /**
     * (int,long)String serves as both the type requested from the bootstrap and the type checked
     * in Linkage.site. It must match the argument and return types that each invokeExact uses.
     */
    private static MethodType stringType() {
        Class<?>[] arrclass = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, arrclass);
    }

    /**
     * Same as siteString0, but uses cell 2.
     */
    private static String siteString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(EncryptedStringHolder.lookup(), MethodHandles.lookup(), "", EncryptedStringHolder.stringType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Same as siteString0, but uses cell 3.
     */
    private static String siteString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(EncryptedStringHolder.lookup(), MethodHandles.lookup(), "", EncryptedStringHolder.stringType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Same as siteString0, but uses cell 4.
     */
    private static String siteString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(EncryptedStringHolder.lookup(), MethodHandles.lookup(), "", EncryptedStringHolder.stringType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Same as siteString0, but uses cell 5.
     */
    private static String siteString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(EncryptedStringHolder.lookup(), MethodHandles.lookup(), "", EncryptedStringHolder.stringType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Same as siteString0, but uses cell 6.
     */
    private static String siteString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(EncryptedStringHolder.lookup(), MethodHandles.lookup(), "", EncryptedStringHolder.stringType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Same as siteString0, but uses cell 7.
     */
    private static String siteString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(EncryptedStringHolder.lookup(), MethodHandles.lookup(), "", EncryptedStringHolder.stringType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so any Throwable, checked ones included,
     * is thrown without being declared. It never returns, and the return type only lets callers
     * write throw in front.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Holds a linked value, or the error raised while linking it, per call site cell.
    private static final class Linkage {
        /**
         * The eight slots are cell 1 for the bootstrap handle and cells 0 and 2 to 7 for the call
         * sites of siteString0 to siteString6.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet lets only the first writer fill an empty cell. A thread that loses the
         * race gets the winner's entry back from get, so every caller sees the same site or error.
         * A stored error is never replaced.
         */
        static Linkage keep(int n, Object object, LinkageError linkageError) {
            Linkage.cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return Linkage.cells.get(n);
        }

        /**
         * A stored error is rethrown on each call, never just the first.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The bootstrap result must be a CallSite whose target type equals arrobject[2], the
         * requested type, or linking fails. Errors pass through unchanged, and any other Throwable
         * becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... arrobject) {
            try {
                Object object = methodHandle.invokeWithArguments(arrobject);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arrobject[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arrobject) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arrobject[2]).invoke(methodHandle.invokeWithArguments(arrobject));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * If the exception's cause is already a LinkageError, that cause is returned as it is.
         * Otherwise the matching error type is chosen, defaulting to IncompatibleClassChangeError.
         * For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError with the
         * same message, whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return linkageError;
        }

        /**
         * Same technique as rethrow: it throws any Throwable as unchecked and never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
