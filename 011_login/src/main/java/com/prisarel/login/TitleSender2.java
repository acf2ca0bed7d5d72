/*
 * Sends and clears player titles through the Bukkit Player API, filling in stored default text
 * when only one of title or subtitle is empty. Every string it needs, including the names of the
 * Player methods the constructor checks for, comes from four Base64 ciphertext slots that the
 * static method a decrypts on first use and caches per slot. Callers never reach a directly: each
 * lookup goes through a CallSite that is built once from bootstrap, kept in a CallSiteLinker cell,
 * and invoked with an (index, key) pair. The static initializer must fill the ciphertext slots
 * before any decryption runs.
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
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class TitleSender2 implements PlayerLoginHandler {

    /**
     * Slot 0 holds the name of the five-argument title method that the constructor checks for.
     */
    private static int methodIndexA = Integer.reverse(0);
    /**
     * Same value as desKeyLong; XORed with methodKeyD to form the key passed with slot 0.
     */
    private static long methodKeyB = Long.reverse(4769409473957176500L);
    private static long methodKeyD = Long.reverse(-7926335344172072960L);
    private static long titleKeyA = Long.reverse(-3445156246366608204L);
    private static long titleKeyB = Long.reverse(-3445156246366608204L);
    /**
     * Evaluates to 0 because both shifts of 0 are 0; the index fields below likewise resolve to 1,
     * 2, 3 and 4, the positions of the five title-method parameters.
     */
    private static int zeroIndex = 0 >>> 189 | 0 << -189;
    private static int signBitIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int highBitIndex = Integer.reverse(1073741824);
    /**
     * 0x18000000 rotated right by 27 (187 mod 32) is 3; the left shift by 5 pushes both set bits
     * past bit 31, so the OR adds nothing and the result is 3.
     */
    private static int maskIndex = (402653184 >>> 187 | 402653184 << -187) & ~0;
    private static int bit29Index = Integer.reverse(536870912);
    private static int signBitIndex2 = Integer.reverse(Integer.MIN_VALUE);
    private static long desKeyLong = Long.reverse(4769409473957176500L);
    private static long desKeyMask = Long.reverse(-7926335344172072960L);
    private static int noParamCount = Integer.reverse(0);
    /**
     * Reversing bit 30 lands it on bit 1, giving 2, the slot of the default title.
     */
    private static int bit30Index = Integer.reverse(1073741824);
    /**
     * 1536 >>> 9 is 3 and 1536 << 23 overflows to 0, so this is 3, the slot of the default
     * subtitle.
     */
    private static int bitOffsetIndex = 1536 >>> 41 | 1536 << ~41 + 1;
    private static int allOnesIndex = Integer.reverse(-1);
    /**
     * 20 >>> 2 is 5 and 20 << 30 drops every set bit, so the parameter array gets five slots.
     */
    private static int paramCount = 20 >>> 2 | 20 << ~2 + 1;
    private static int cacheSize = Integer.reverse(536870912);
    /**
     * 2^23 >>> 21 gives 4, matching cacheSize, so both string arrays hold four slots.
     */
    private static int encodedSize = 8388608 >>> 181 | 8388608 << ~181 + 1;
    /**
     * Base value XORed with a class constant to form key material; set in initStrings.
     */
    private static long cipherKey;
    /**
     * Base64 ciphertext per slot; read by a when a slot is first requested.
     */
    private static String[] encodedStrings = new String[encodedSize];
    /**
     * Plaintext cache per slot; null until a decrypts that slot.
     */
    private static String[] decodedStrings = new String[cacheSize];

    static {
        initStrings();
    }

    /**
     * Fills the ciphertext slots from the static block so that a finds them populated; any failure
     * escapes unchanged through rethrow and fails class initialization.
     */
    private static void initStrings() {
        try {
            cipherKey = 3253175448722082882L;
            long keyMaterial = cipherKey ^ 0xFE440217DFD6964EL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Unpacks keyMaterial big-endian into eight key bytes: byte 0 is the top 8 bits, and
            // for i=1 shifting left by 8 and then right by 56 isolates the next byte down.
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyMaterial << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0: {
                        // Writes all four slots that a later decodes by index.
                        encodedStrings[0] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 39, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 39, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw TitleSender2.rethrow(throwable);
        }
    }

    @Override
    public void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Both empty means there is nothing to show, so any current title is cleared instead of
        // sent; a null argument throws here from isEmpty.
        if (title.isEmpty() && subtitle.isEmpty()) {
            this.hideTitle(player);
        } else {
            if (title.isEmpty()) {
                // Slot 2 holds the default title text, decrypted with titleKeyA.
                title = TitleSender2.decryptTitleA(bit30Index, titleKeyA);
            }
            if (subtitle.isEmpty()) {
                // Slot 3 (3 & -1) holds the default subtitle text.
                subtitle = TitleSender2.decryptTitleB(bitOffsetIndex & allOnesIndex, titleKeyB);
            }
            player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
        }
    }

    @Override
    public void hideTitle(Player player) {
        player.resetTitle();
    }

    // Throws if the server's Player class lacks the title methods this sender relies on.
    public TitleSender2() throws NoSuchMethodException {
        // Slot 0 holds the method name; the key is methodKeyB ^ methodKeyD.
        String methodName = TitleSender2.decryptMethodName(methodIndexA, methodKeyB ^ methodKeyD);
        // Indices 0 to 4 resolve to String, String, int, int, int, matching the argument order
        // sendTitle later passes to player.sendTitle.
        Class<?>[] parameterTypes = new Class[paramCount];
        parameterTypes[zeroIndex] = String.class;
        parameterTypes[signBitIndex] = String.class;
        parameterTypes[highBitIndex] = Integer.TYPE;
        parameterTypes[maskIndex] = Integer.TYPE;
        parameterTypes[bit29Index] = Integer.TYPE;
        // getMethod throws NoSuchMethodException when no public method matches, which aborts
        // construction.
        Objects.requireNonNull(Player.class.getMethod(methodName, parameterTypes));
        // Slot 1 names a method taking no arguments; desKeyLong and desKeyMask equal methodKeyB
        // and methodKeyD, so the same key is passed.
        Objects.requireNonNull(Player.class.getMethod(TitleSender2.decryptParamName(signBitIndex2, desKeyLong ^ desKeyMask), new Class[noParamCount]));
    }

    /**
     * Decrypts ciphertext slot index on the first request and caches the plaintext, so later calls
     * with that index return the cached String without using the key. The key argument is XORed
     * with 0x49 and the class constant before use, so callers pass a pre-masked value. An index
     * outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyMaterial = key ^ 0x49L ^ 0xFE440217DFD6964EL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 38, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyMaterial << (i * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it, and reads the bytes as UTF-8 before caching
            // them.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Resolves a static method of this class by name and descriptor, adapts it to the requested
     * type with asType, and wraps it in a MutableCallSite; any lookup failure becomes a
     * RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TitleSender2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 116, 68), TitleSender2.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 116, 70) + name + StringDecoder7.A("", (byte) 116, 65) + type.toString(), exception);
        }
    }

    /**
     * Because T is erased, the cast is unchecked and the original throwable, checked or not,
     * escapes unchanged; the RuntimeException return type only lets callers write throw
     * rethrow(...) so the compiler sees the branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links cell 0 once: gets the bootstrap handle, calls it with this class's lookup and the
     * (int,long)String type, and stores the resulting call site; a LinkageError is stored instead,
     * so every later call rethrows it. invokeExact needs the call's static types to be exactly
     * (int,long)String, which the String cast supplies and site checks against the target.
     */
    private static String decryptTitleA(int index, long key) {
        MethodHandle methodHandle;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                methodHandle = bootstrapHandle();
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(methodHandle, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Caches in cell 1 the handle of the static method with the (Lookup, String, MethodType)Object
     * signature that all four decrypt call sites share; reflective failures are stored as
     * LinkageErrors produced by failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(TitleSender2.class, "", TitleSender2.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    /**
     * Matches the signature of bootstrap, the shape invokeWithArguments is called with in site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int index, long key) to String shape that each decrypt site's target must have exactly.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as decryptTitleA, but in cell 2, so this site is built and cached
     * independently.
     */
    private static String decryptTitleB(int index, long key) {
        MethodHandle methodHandle;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                methodHandle = TitleSender2.bootstrapHandle();
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(methodHandle, MethodHandles.lookup(), "", TitleSender2.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same linking as decryptTitleA, but cached in cell 3.
     */
    private static String decryptMethodName(int index, long key) {
        MethodHandle methodHandle;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                methodHandle = TitleSender2.bootstrapHandle();
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(methodHandle, MethodHandles.lookup(), "", TitleSender2.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same linking as decryptTitleA, but cached in cell 4.
     */
    private static String decryptParamName(int index, long key) {
        MethodHandle methodHandle;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                methodHandle = TitleSender2.bootstrapHandle();
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(methodHandle, MethodHandles.lookup(), "", TitleSender2.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it; cells has one slot
     * per site: 0, 2, 3 and 4 for the decrypt sites and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(5);

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int cell, Object object, LinkageError linkageError) {
            // compareAndSet keeps the first stored entry, so when two threads link at once both
            // return the winner's value or error.
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(object, linkageError));
            return CallSiteLinker.cells.get(cell);
        }

        Object get() {
            // Rethrowing the stored error makes a failed link fail the same way on every call
            // instead of retrying.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals the requested type at index 2; Errors pass through, and other
         * throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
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

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, for example
         * NoSuchMethodException to NoSuchMethodError with the same message; a LinkageError cause
         * is returned as is, and otherwise the cause, or the exception itself, is chained.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked throw as rethrow, used to pass invocation failures through unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
