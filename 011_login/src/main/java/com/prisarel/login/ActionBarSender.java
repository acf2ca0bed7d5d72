/*
 * Sends text to a player's action bar through the Spigot chat API, and the constructor first
 * checks by reflection that the methods it needs exist. The method names for that check come from
 * strings that the static block stores in encrypted form and that `a` decrypts and caches. The
 * name helpers reach `a` through MutableCallSites that are linked lazily and stored in
 * CallSiteLinkage cells, so a failed link is remembered and thrown again. The static block must
 * finish before any name lookup, because the arrays and keys it fills are read by `a`.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class ActionBarSender implements PlayerMessenger {
    public ActionBarSender() throws NoSuchMethodException {
        // Fails with NoSuchMethodException if Player has no public no-argument method with the
        // decrypted name. The call passes methodIndex (0) and seedValue as the index and key.
        Objects.requireNonNull(Player.class.getMethod(playerMethodName(methodIndex, seedValue), new Class[emptyParamCount]));
        Class<?> spigotClass = Player.Spigot.class;
        // siteIndex & siteMask is 1 & -1, which gives index 1, the second encrypted string.
        String spigotMethod = spigotMethodName(siteIndex & siteMask, siteSeed);
        Class<?>[] parameterTypes = new Class[spigotParamCount];
        parameterTypes[firstParamIndex] = ChatMessageType.class;
        // A zero-length BaseComponent array gives BaseComponent[].class, so the lookup targets
        // sendMessage(ChatMessageType, BaseComponent...) style signatures.
        parameterTypes[secondParamIndex] = Array.newInstance(BaseComponent.class, zeroDimension).getClass();
        Objects.requireNonNull(spigotClass.getMethod(spigotMethod, parameterTypes));
    }

    @Override
    public void send(Player player, String s) {
        // fromLegacyText turns legacy colour-coded text into components before it is shown above
        // the hotbar.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(s));
    }

    private static long cipherKey;
    private static int emptyParamCount;
    private static int firstParamIndex;
    private static int methodIndex = Integer.reverse(0);
    private static int zeroDimension;
    private static int cacheSize;
    private static int encryptedCount;
    private static int siteMask;
    private static long siteSeed;
    private static int siteIndex;
    private static int spigotParamCount;
    /**
     * This is the same expression as siteSeed, so both name lookups decrypt with the same key.
     */
    private static long seedValue = Long.reverse(8753798925757827461L);
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static int secondParamIndex;

    // Indices, sizes and keys are written as bit-rotated constants.
    static {
        // Rotating zero by any distance stays zero, so this is 0.
        emptyParamCount = 0 >>> 222 | 0 << ~222 + 1;
        // 129 mod 32 is 1 and 2 >>> 1 is 1, while 2 << 31 overflows to 0, so siteIndex is 1.
        siteIndex = 2 >>> 129 | 2 << -129;
        // Rotating -1 leaves all bits set, so the mask is -1 and keeps every bit of siteIndex.
        siteMask = (-1 >>> 16 | -1 << ~16 + 1) & ~0;
        siteSeed = Long.reverse(8753798925757827461L);
        // 1073741824 is bit 30, and reversing it gives bit 1, so there are 2 parameter slots.
        spigotParamCount = Integer.reverse(1073741824);
        firstParamIndex = Integer.reverse(0);
        // 134217728 is bit 27 and 219 mod 32 is 27, so the right shift gives 1 and the left shift
        // overflows to 0. Index 1 is therefore the second slot.
        secondParamIndex = (134217728 >>> 219 | 134217728 << ~219 + 1) & ~0;
        zeroDimension = 0 >>> 88 | 0 << ~88 + 1;
        // 32768 is bit 15 and 110 mod 32 is 14, so the result is 2. Both cache arrays hold two
        // entries, matching the two indices used.
        cacheSize = (32768 >>> 110 | 32768 << -110) & ~0;
        encryptedCount = 536870912 >>> 92 | 536870912 << -92;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays are allocated, since it writes into encryptedStrings.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -6803884388447822189L;
            // The key is derived by XOR with a fixed mask, the same mask that `a` applies.
            long decipheredKey = cipherKey ^ 0xfdad085c52a57fdeL;
            Cipher cipher1 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            // The long is split big-endian into eight bytes. Byte i is the top byte after shifting
            // left by 8*i, so i=1 yields bits 55..48.
            rawKey[0] = (byte)(decipheredKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                rawKey[i] = (byte)(decipheredKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key bytes go through DESKeySpec and the factory.
            cipher1.init(2, secretKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            int noParamCount = 1;
            // noParamCount is 1, so only case 0 runs, and it fills both slots of encryptedStrings.
            for (int i = 0; i < noParamCount; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)79, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)79, 66);
                    }
                    break;
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)79, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)79, 67);
                    }
                    break;
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)79, 65);
                    }
                    break;
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)79, 66);
                    }
                    break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, including checked exceptions, without
            // wrapping it.
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key given by the caller is XORed with 13 and then with the same mask the static
        // initializer uses.
        long decipheredKey = key ^ 13L ^ 0xfdad085c52a57fdeL;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string.
        if (decryptedCache[index] == null) {
            Cipher cipher2;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher2 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // A failure to obtain the cipher or factory becomes an unchecked exception, so
                // callers see a RuntimeException.
                throw new RuntimeException(StringDecoder7.F("", (byte)80, 70));
            }
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte)(decipheredKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                rawKey[i] = (byte)(decipheredKey << i * 8 >>> 56);
            }
            cipher2.init(2, secretKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, and it is decoded to bytes, decrypted, and read as UTF-8.
            String string = new String(cipher2.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            decryptedCache[index] = string;
        }
        return decryptedCache[index];
    }

    // Bootstrap that links a call site to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // asType adapts the found handle to the requested call-site type, which is the
            // (int,long)String type from siteType.
            return new MutableCallSite(lookup.findStatic(ActionBarSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)60, 69), ActionBarSender.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // The message includes the requested name and type to identify the failing link.
            throw new RuntimeException(StringDecoder7.F("", (byte)60, 70) + string + StringDecoder7.D("", (byte)60, 68) + methodType.toString(), exception);
        }
    }

    /**
     * Generic erasure lets a checked throwable escape undeclared. The RuntimeException return type
     * lets callers write `throw`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String playerMethodName(int n, long l) {
        // Cell 0 caches the call site, or its link error, for this helper.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        // Link the call site lazily on first use.
        if (linkage == null) {
            try {
                // Calls bootstrapHandle with a lookup, a name and siteType. site() checks that the
                // returned target has exactly that type.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(ActionBarSender.bootstrapHandle(), MethodHandles.lookup(), "", ActionBarSender.siteType()), null);
            }
            catch (LinkageError linkageError) {
                // Storing the error means every later call rethrows it instead of relinking.
                linkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type, which site() has already checked.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle that both name helpers share, so it is looked up once.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ActionBarSender.class, "", ActionBarSender.bootstrapType()), null);
            }
            catch (ReflectiveOperationException exception) {
                // A reflective failure is turned into the matching LinkageError before it is
                // cached.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        // get() throws any cached error and otherwise returns the handle.
        return (MethodHandle)linkage.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, which matches the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType siteType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Works like playerMethodName but uses its own cell 2, so each of the two helpers has a
     * separate call site.
     */
    private static String spigotMethodName(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(ActionBarSender.bootstrapHandle(), MethodHandles.lookup(), "", ActionBarSender.siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * An immutable pair of a linked value or a link error, kept in shared atomic cells so linking
     * happens once per cell.
     */
    private static final class CallSiteLinkage {
        /**
         * Slots: 0 is the player-method site, 1 is the bootstrap handle, 2 is the spigot-method
         * site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        /**
         * compareAndSet makes the first stored result win. A thread that loses the race gets back
         * the value already stored.
         */
        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Arguments are (lookup, name, type), with the type at index 2.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                Object object2 = object;
                return object2;
            }
            catch (Error error) {
                Error error2 = error;
                throw error2;
            }
            catch (Throwable throwable) {
                BootstrapMethodError bootstrapMethodError = new BootstrapMethodError(throwable);
                throw bootstrapMethodError;
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is Lookup. It invokes the
         * handle and casts the result through identity to the class at index 2.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle typedIdentity = MethodHandles.identity((Class<?>)objectArray[2]);
                Object t = methodHandle.invokeWithArguments((Object[])objectArray);
                return typedIdentity.invoke(t);
            }
            catch (Error error) {
                Error error2 = error;
                throw error2;
            }
            catch (Throwable throwable) {
                BootstrapMethodError linkageError = new BootstrapMethodError(throwable);
                throw linkageError;
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // The default is the cause if it is a LinkageError, or else
            // IncompatibleClassChangeError. The instanceof checks below override it for access,
            // method or field failures.
            LinkageError linkageError = reflectiveOperationException.getCause() instanceof LinkageError ? (LinkageError)reflectiveOperationException.getCause() : new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The original exception, or its cause when it has one, becomes the cause of the new
            // error.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so invokeExact failures keep their original
         * type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
