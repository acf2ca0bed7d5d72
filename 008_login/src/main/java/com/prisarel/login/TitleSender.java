/*
 * Sends or clears titles on a Bukkit Player, putting default text from an encrypted string table
 * in place of an empty title or subtitle. The static initializer sets the index and key constants,
 * sizes the two string tables and fills the encrypted one; a(int, long) decrypts entries on first
 * use and caches them. defaultTitle, defaultSubtitle, sendMethodName and resetMethodName each call
 * an (int, long) -> String handle held by a MutableCallSite, linked on first call and kept in a
 * CallSiteCell slot. The constructor uses reflection to check that Player has the send and reset
 * methods named by the table.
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

import org.bukkit.entity.Player;

public class TitleSender
implements LoginService {
    /**
     * These index and key constants are read by handleLogin and the constructor. Each is set once
     * in the static initializer, before any instance exists.
     */
    private static int subtitleParamIndex;
    private static int subtitleIndexMask;
    private static int resetNameIndex;
    private static long stringKeySeed;
    private static long titleKeyMask;
    private static long resetNameKey;
    private static long sendNameKey;
    private static int sendNameIndex = Integer.reverse(0);
    private static int fadeOutParamIndex;
    private static int resetParamCount;
    private static int decryptedCacheSize;
    private static int sendParamCount;
    private static int stayParamIndex;
    /**
     * Parallel to encrypted: a null slot means that index has not been decrypted yet.
     */
    private static String[] decrypted;
    private static int encryptedCacheSize;
    private static int fadeInParamIndex;
    private static int subtitleIndexBase;
    private static long titleKeyBase;
    private static int titleParamIndex;
    /**
     * Holds Base64 ciphertexts written by loadStrings; a(int, long) decodes an index only while
     * its decrypted slot is null.
     */
    private static String[] encrypted;
    private static long subtitleKey;
    private static int titleIndex;

    @Override
    public void handleLogin(Player player, String string, String string2, int n, int n2, int n3) {
        // When both texts are empty there is nothing to show, so the current title is reset rather
        // than sent.
        if (string.isEmpty() && string2.isEmpty()) {
            this.handlePlayer(player);
        } else {
            if (string.isEmpty()) {
                // An empty title becomes table entry 2 (titleIndex), decrypted with key
                // titleKeyBase ^ titleKeyMask; non-empty caller text is always kept.
                string = TitleSender.defaultTitle(titleIndex, titleKeyBase ^ titleKeyMask);
            }
            if (string2.isEmpty()) {
                // subtitleIndexBase is 3 and subtitleIndexMask is -1, so the AND leaves 3 and the
                // subtitle comes from table entry 3.
                string2 = TitleSender.defaultSubtitle(subtitleIndexBase & subtitleIndexMask, subtitleKey);
            }
            // n, n2 and n3 go straight to Player.sendTitle as the fade-in, stay and fade-out times
            // in ticks.
            player.sendTitle(string, string2, n, n2, n3);
        }
    }

    @Override
    public void handlePlayer(Player player) {
        player.resetTitle();
    }

    /**
     * Checks that the Player interface exposes both methods; getMethod throws
     * NoSuchMethodException if either is missing, so construction succeeds only where both
     * resolve. The Method objects are not kept.
     */
    public TitleSender() throws NoSuchMethodException {
        Class clazz = Player.class;
        String string = TitleSender.sendMethodName(sendNameIndex, sendNameKey);
        // sendParamCount is 5 and the five index fields are 0 to 4, giving (String, String, int,
        // int, int) in the order sendTitle takes.
        Class[] classArray = new Class[sendParamCount];
        classArray[titleParamIndex] = String.class;
        classArray[subtitleParamIndex] = String.class;
        classArray[fadeInParamIndex] = int.class;
        classArray[stayParamIndex] = int.class;
        classArray[fadeOutParamIndex] = int.class;
        clazz.getMethod(string, classArray);
        // resetParamCount is 0, so this looks up a no-argument method named by table entry 1
        // (resetNameIndex).
        Player.class.getMethod(TitleSender.resetMethodName(resetNameIndex, resetNameKey), new Class[resetParamCount]);
    }

    static {
        // Each value is a fixed bit shuffle. Integer.reverse moves bit 31 to bit 0, and x >>> k |
        // x << -k rotates x right by k mod 32 bits.
        sendNameKey = Long.reverse(-109618242189833228L);
        // 671088640 is 5 * 2^27, and rotating it right by 27 (91 mod 32) gives 5.
        sendParamCount = 671088640 >>> 91 | 671088640 << ~91 + 1;
        titleParamIndex = Integer.reverse(0);
        subtitleParamIndex = Integer.reverse(Integer.MIN_VALUE);
        fadeInParamIndex = Integer.reverse(1073741824);
        stayParamIndex = Integer.reverse(-1073741824);
        fadeOutParamIndex = Integer.reverse(536870912);
        resetNameIndex = Integer.reverse(Integer.MIN_VALUE);
        resetNameKey = Long.reverse(-109618242189833228L);
        resetParamCount = Integer.reverse(0);
        // 2^27 rotated right by 26 (218 mod 32) gives 2.
        titleIndex = (134217728 >>> 218 | 134217728 << ~218 + 1) & ~0;
        titleKeyBase = Long.reverse(-8035953586361906188L);
        titleKeyMask = Long.reverse(7926335344172072960L);
        subtitleIndexBase = (12582912 >>> 54 | 12582912 << -54) & ~0;
        subtitleIndexMask = (-1 >>> 115 | -1 << ~115 + 1) & ~0;
        subtitleKey = Long.reverse(-109618242189833228L);
        // Both tables get 4 slots: 64 rotated right by 4, and 2^23 rotated right by 21, each give
        // 4, matching the four entries loadStrings writes.
        decryptedCacheSize = (64 >>> 68 | 64 << -68) & ~0;
        encryptedCacheSize = (8388608 >>> 181 | 8388608 << ~181 + 1) & ~0;
        decrypted = new String[decryptedCacheSize];
        encrypted = new String[encryptedCacheSize];
        // This must run after both arrays are created, because loadStrings writes into encrypted.
        TitleSender.loadStrings();
    }

    // Decrypts the entry at the given index on first use and caches the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed constants, and the result supplies all eight
        // key bytes below.
        long l = key ^ 0x76L ^ 0xe793393621753728L;
        // Once a slot is filled, later calls with that index return the cached text whatever key
        // they pass.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Failure to create the cipher or the key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.C("", (byte)124, 67));
            }
            // Bytes are taken from most significant down: byte i is l shifted left by 8*i, then
            // right by 56. So byte 0 holds bits 63-56 and byte 7 holds bits 7-0.
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The entry is then Base64-decoded, decrypted and read
            // as UTF-8.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // Fills the table of encrypted entries read by a(int, long)
    private static void loadStrings() {
        try {
            stringKeySeed = 3446092334472715785L;
            long l = stringKeySeed;
            long l2 = l ^ 0xe793393621753728L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // With n at 1 the loop runs once, for n2 = 0, and case 0 writes all four slots of
            // encrypted.
            int n = 1;
            int n2 = 0;
            while (n2 < n) {
                switch (n2) {
                    case 0: {
                        TitleSender.encrypted[0] = StringDecoder7.B("", (byte)14, 66);
                        TitleSender.encrypted[1] = StringDecoder7.B("", (byte)14, 66);
                        TitleSender.encrypted[2] = StringDecoder7.C("", (byte)14, 67);
                        TitleSender.encrypted[3] = StringDecoder7.E("", (byte)14, 69);
                        break;
                    }
                    case 1: {
                        TitleSender.encrypted[0] = StringDecoder7.E("", (byte)14, 69);
                        TitleSender.encrypted[1] = StringDecoder7.D("", (byte)14, 68);
                        TitleSender.encrypted[2] = StringDecoder7.B("", (byte)14, 66);
                        TitleSender.encrypted[3] = StringDecoder7.E("", (byte)14, 69);
                        break;
                    }
                    case 2: {
                        TitleSender.encrypted[0] = StringDecoder7.B("", (byte)14, 66);
                        break;
                    }
                    case 4: {
                        TitleSender.encrypted[0] = StringDecoder7.B("", (byte)14, 66);
                        break;
                    }
                }
                ++n2;
            }
            return;
        }
        catch (Throwable throwable) {
            // rethrow lets even a checked exception escape without a throws clause, so class
            // initialization fails with it.
            throw TitleSender.rethrow(throwable);
        }
    }

    /**
     * Links a call site. It finds a static method of TitleSender whose name comes from bytes and
     * whose descriptor comes from the string table. It converts that method to the requested
     * methodType with asType and wraps it in a MutableCallSite; any failure becomes a
     * RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(TitleSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)72, 68), TitleSender.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte)72, 69) + string + StringDecoder7.F("", (byte)72, 70) + methodType.toString(), exception);
        }
    }

    private static String defaultTitle(int n, long l) {
        // Slot 0 holds this call site, and the first call links it through bootstrapHandle and
        // site. A LinkageError is stored in the slot instead, so each later call rethrows it from
        // get() rather than linking again.
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(0, CallSiteCell.site(TitleSender.bootstrapHandle(), MethodHandles.lookup(), "", TitleSender.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteCell.get()).getTarget();
            // invokeExact needs the exact (int, long) -> String type. site has already checked
            // that the target's type equals decryptType, so these arguments and this cast match
            // it.
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // pass rethrows the throwable unchanged, checked or not.
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle shared by all four wrappers. failure turns reflective
     * exceptions into LinkageErrors so they can be stored and rethrown like link errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(TitleSender.class, "", TitleSender.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCell.get();
    }

    /**
     * This is the (Lookup, String, MethodType) -> Object signature that bootstrapHandle looks up.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Each wrapper's call site target must have this (int, long) -> String type; site compares
     * against it.
     */
    private static MethodType decryptType() {
        Class<?>[] classArray = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, classArray);
    }

    private static String defaultSubtitle(int n, long l) {
        // This follows the same lazy link and invoke as defaultTitle, using slot 2.
        CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(2, CallSiteCell.site(TitleSender.bootstrapHandle(), MethodHandles.lookup(), "", TitleSender.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteCell.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String sendMethodName(int n, long l) {
        // This follows the same pattern, using slot 3; the constructor uses the result as the send
        // method's name.
        CallSiteCell callSiteCell = CallSiteCell.cells.get(3);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(3, CallSiteCell.site(TitleSender.bootstrapHandle(), MethodHandles.lookup(), "", TitleSender.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteCell.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String resetMethodName(int n, long l) {
        // This follows the same pattern, using slot 4; the constructor uses the result as the
        // reset method's name.
        CallSiteCell callSiteCell = CallSiteCell.cells.get(4);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(4, CallSiteCell.site(TitleSender.bootstrapHandle(), MethodHandles.lookup(), "", TitleSender.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(4, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteCell.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Throws its argument typed as T, so checked throwables pass without a declaration. The
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    // Lazily linked call sites, one cell per call site or handle
    private static final class CallSiteCell {
        /**
         * Slots 0, 2, 3 and 4 hold the call sites of defaultTitle, defaultSubtitle, sendMethodName
         * and resetMethodName; slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(5);
        /**
         * In every shown use one of these two is null: either the linked value, or the error that
         * stopped linking.
         */
        final Object callsite;
        final LinkageError bse;

        CallSiteCell(Object object, LinkageError linkageError) {
            this.callsite = object;
            this.bse = linkageError;
        }

        static CallSiteCell keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet keeps the first cell stored. When threads race, the loser's cell is
            // dropped and every caller returns the winner, so all share one call site or one
            // error.
            cells.compareAndSet(n, null, new CallSiteCell(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A stored failure is rethrown on every get, so a failed link is never retried.
            if (this.bse != null) {
                throw this.bse;
            }
            return this.callsite;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2]. Errors pass through unchanged; any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle methodHandle = MethodHandles.identity((Class<?>)arguments[2]);
                return methodHandle.invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise the error is IllegalAccessError, NoSuchMethodError or NoSuchFieldError by
         * exception type, or IncompatibleClassChangeError for anything else.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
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
            // initCause is allowed here because each error was built with a message only, so its
            // cause is still unset; the chain keeps the exception's cause, or the exception
            // itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * This is the same unchecked rethrow as TitleSender.rethrow, used by the four wrappers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
