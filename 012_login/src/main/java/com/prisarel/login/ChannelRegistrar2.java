/*
 * Registers and unregisters a channel on the proxy returned by ProxyAccess, taking the channel
 * name from a String argument and rejecting other argument types with exceptions whose messages
 * are produced at run time. Those messages come from three Base64 strings that are stored during
 * class initialization and decrypted on demand into a three-slot cache, using a key derived from a
 * long passed by the caller. The error paths go through a method handle and call sites that are
 * linked on first use and kept in a four-slot atomic array. Each slot is filled at most once, and
 * a failed link is replayed on every later use.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.Charset;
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

public class ChannelRegistrar2
extends AbstractPacketHandler<BungeeBootstrap> {
    private static long seedA;
    private static long siteKeyA;
    /**
     * Decrypted text for each index, filled lazily by a; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts stored by initStrings; this array and the cache both have length 3 and
     * share indices, so a accepts only indices 0 to 2.
     */
    private static String[] encryptedStrings;
    private static int siteIndexA;
    private static int encryptedCount;
    private static long siteKeyB;
    private static int cacheLimit;
    private static long siteKeyC;
    private static int cacheSize;
    private static int channelIndex;
    private static long decryptKey;
    /**
     * Both shifts move a zero, so the value is 0; it is the index updateState passes with its
     * first error message.
     */
    private static int lengthOffset = 0 >>> 231 | 0 << -231;

    static {
        seedA = Long.reverse(-3187881491176831671L);
        siteKeyB = Long.reverse(-6052837899185946624L);
        // Integer.MIN_VALUE has only bit 31 set, which reverses to bit 0, giving 1.
        cacheLimit = Integer.reverse(Integer.MIN_VALUE);
        siteKeyC = Long.reverse(9206024683346773321L);
        channelIndex = Integer.reverse(0);
        // 1073741824 is bit 30 alone, which reverses to bit 1, giving 2.
        siteIndexA = Integer.reverse(1073741824);
        // siteKeyA and siteKeyC reverse the same literal, so they hold equal values.
        siteKeyA = Long.reverse(9206024683346773321L);
        // -1073741824 has bits 31 and 30 set; reversed they become bits 0 and 1, giving a cache of
        // 3 slots.
        cacheSize = Integer.reverse(-1073741824);
        // Shift distances are taken mod 32: 192 >>> 6 is 3, and shifting left by 26 pushes both
        // set bits of 192 past bit 31, giving 0, so the count is 3 and matches the cache.
        encryptedCount = 192 >>> 198 | 192 << ~198 + 1;
        // Both arrays must exist before initStrings stores into them; a non-Error failure there is
        // wrapped in ExceptionInInitializerError.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Bootstrap that links the string call sites to the static method named "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Resolves the target through this class's loader for the descriptor, then asType
            // adapts it to the requested call-site type; any failure becomes a RuntimeException
            // whose message includes the requested name and type.
            return new MutableCallSite(lookup.findStatic(ChannelRegistrar2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)121, 69), ChannelRegistrar2.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte)121, 65) + string + StringDecoder7.D("", (byte)121, 68) + methodType.toString(), exception);
        }
    }

    @Override
    public void onOpen(Object object) {
        // Only String channel names are accepted; anything else, including null, fails before the
        // proxy is touched.
        if (!(object instanceof String)) {
            throw new IllegalArgumentException(ChannelRegistrar2.decryptSiteB(siteIndexA, siteKeyA));
        }
        ProxyAccess.getPlugin().getProxy().unregisterChannel((String)object);
    }

    /**
     * Returns RuntimeException only so that callers can write throw rethrow(t); it never returns,
     * and because T is inferred as an unchecked type, checked exceptions escape without being
     * declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static void initStrings() {
        try {
            ChannelRegistrar2.decryptKey = -7880391008662699061L;
            // The eight bytes of this long, most significant first, become the DESKeySpec
            // material.
            long l = ChannelRegistrar2.decryptKey ^ 0x75581AF4AA48165DL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by 8*i and then unsigned right by 56 isolates byte i counted from
                // the top; for example, i = 1 takes bits 55 to 48.
                byArray[i] = (byte)(l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The body runs once, with i equal to 0, so only the case 0 branch stores entries,
            // filling slots 0, 1 and 2.
            block28: for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 2: {
                        ChannelRegistrar2.encryptedStrings[0] = StringDecoder7.C("", (byte)34, 67);
                        continue block28;
                    }
                    case 1: {
                        ChannelRegistrar2.encryptedStrings[0] = StringDecoder7.B("", (byte)34, 66);
                        ChannelRegistrar2.encryptedStrings[1] = StringDecoder7.D("", (byte)34, 68);
                        ChannelRegistrar2.encryptedStrings[2] = StringDecoder7.A("", (byte)34, 65);
                        continue block28;
                    }
                    case 0: {
                        ChannelRegistrar2.encryptedStrings[0] = StringDecoder7.B("", (byte)34, 66);
                        ChannelRegistrar2.encryptedStrings[1] = StringDecoder7.D("", (byte)34, 68);
                        ChannelRegistrar2.encryptedStrings[2] = StringDecoder7.A("", (byte)34, 65);
                        continue block28;
                    }
                    case 4: {
                        ChannelRegistrar2.encryptedStrings[0] = StringDecoder7.C("", (byte)34, 67);
                        continue block28;
                    }
                    default: {
                        continue block28;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Going through rethrow lets checked exceptions from the cipher setup leave the static
            // initializer without being declared.
            throw ChannelRegistrar2.rethrow(throwable);
        }
    }

    @Override
    public void onClose(Object object) {
        // Passes no consumer, so only the String check and the registerChannel call in updateState
        // run.
        this.updateState(object, null);
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 of the shared array holds the bootstrap handle, so all three decryptSite methods
        // reuse one lookup.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class with the (Lookup, String,
                // MethodType)Object shape from bootstrapType, using the literal name given here.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChannelRegistrar2.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are converted into the matching LinkageError and stored, so
                // every later call rethrows that error instead of retrying.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(1, null, linkageError);
            }
        }
        // get throws the stored error if linking failed.
        return (MethodHandle)linked.get();
    }

    @Override
    public void updateState(Object object, Object object2) {
        // The consumer argument is checked first, so when both arguments are wrong, the consumer's
        // message with its class name appended is the one thrown.
        if (object2 != null && !(object2 instanceof ListenerRegistrar)) {
            // Index 0, with seedA ^ siteKeyB as the key.
            throw new IllegalArgumentException(ChannelRegistrar2.decryptSiteA(lengthOffset, seedA ^ siteKeyB) + object2.getClass().getCanonicalName());
        }
        if (!(object instanceof String)) {
            int n = cacheLimit;
            long l = siteKeyC;
            // Index cacheLimit, which is 1, with siteKeyC as the key.
            throw new IllegalArgumentException(ChannelRegistrar2.decryptSiteC(n, l));
        }
        // The channel is registered before the consumer, so a failure in ProxyAccess.register
        // leaves the channel registered.
        ProxyAccess.getPlugin().getProxy().registerChannel((String)object);
        if (object2 != null) {
            // channelIndex is 0, so the second argument is an empty array.
            ProxyAccess.register((ValueConsumer)object2, new ValueConsumer[channelIndex]);
        }
    }

    public ChannelRegistrar2(BungeeBootstrap bungeeBootstrap) {
        super(bungeeBootstrap);
    }

    // Decrypts the string stored at the given index and caches the result.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is mixed with two constants to form the key; only the first call for
        // an index uses it, because later calls return the cached string whatever key they pass.
        long l2 = l ^ 0x35L ^ 0x75581AF4AA48165DL;
        // n outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
        if (ChannelRegistrar2.decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Provider lookup failures become an unchecked exception, while key or data
                // problems surface as the checked exceptions declared by init and doFinal.
                throw new RuntimeException(StringDecoder7.B("", (byte)100, 66));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, so it is decoded to raw ciphertext before doFinal.
            byte[] byArray2 = cipher.doFinal(Base64.getDecoder().decode(ChannelRegistrar2.encryptedStrings[n]));
            Charset charset = StandardCharsets.UTF_8;
            ChannelRegistrar2.decryptedCache[n] = new String(byArray2, charset);
        }
        return ChannelRegistrar2.decryptedCache[n];
    }

    private static String decryptSiteB(int p0, long p1) {
        // Slot 0 caches the linked call site for this method; decryptSiteA and decryptSiteC use
        // slots 2 and 3 the same way.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // site invokes the bootstrap handle with a lookup, the literal name and the (int,
                // long)String type, and rejects any result that is not a CallSite of exactly that
                // type.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the call's static type to be exactly (int, long)String, which
            // the parameter types and the String cast supply.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            // pass lets any Throwable from the target escape unchanged.
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSiteA(int p0, long p1) {
        // Same scheme as decryptSiteB, using slot 2.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSiteC(int p0, long p1) {
        // Same scheme as decryptSiteB, using slot 3.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Lazily linked call sites and method handles, each kept with its linkage error if linking failed.
    private static final class CallSiteCache {
        final LinkageError error;
        /**
         * One slot per lazily linked item: 0, 2 and 3 for the decryptSite call sites, and 1 for
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object result = methodHandle.invokeWithArguments(objectArray);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)result;
                // objectArray[2] is the expected MethodType passed by the decryptSite methods.
                if (!callSite.getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                // Errors, including linkage errors, pass through unchanged; any other throwable is
                // wrapped in BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                MethodType methodType = methodHandle.type();
                // Requires a handle that takes at least two arguments with a Lookup first;
                // objectArray[2] is then read as the target class.
                if (methodType.parameterCount() < 2 || methodType.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> clazz = (Class<?>)objectArray[2];
                Object result = methodHandle.invokeWithArguments(objectArray);
                // identity(clazz).invoke converts the result to clazz, so an incompatible result
                // fails with ClassCastException, which the catch below wraps.
                return MethodHandles.identity(clazz).invoke(result);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is reused as it is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below replace it for
            // access, missing-method and missing-field failures.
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
            // The cause becomes the original exception's cause when it has one, and otherwise the
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet installs only into an empty slot, so when threads race, the first
            // stored entry wins and every caller gets that entry back from cells.get.
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A failed link is replayed by throwing the same error object each time.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
    }
}
