/*
 * Reads the Netty Channel behind a BungeeCord PendingConnection by following two reflected fields:
 * the InitialHandler's ChannelWrapper, then that wrapper's Channel. Both fields are resolved once
 * in the static initializer through FieldResolver. When the read fails, getChannel logs a message
 * built from logPrefix and logSuffix. Each of those links a call site through bootstrap to a(int,
 * long), which decrypts and caches a Base64 string from the encryptedStrings array that
 * initStrings fills. LinkCache keeps the linked sites and handle, or their linking errors, so
 * linking happens at most once per slot.
 */
package com.prisarel.login;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.netty.ChannelWrapper;

public class ChannelLocator {
    private static int wrapperFieldIndex;
    private static int decryptedCapacity;
    private static long siteSeed;
    private static int encryptedCapacity;
    private static int siteMask;
    private static long cipherKeySeed;
    private static int channelFieldIndex;
    private static int siteText;
    private static final Field wrapperField;
    private static String[] encryptedStrings;
    /**
     * Integer.reverse(0) is 0, so logPrefix always asks for string slot 0.
     */
    private static int siteIndex = Integer.reverse(0);
    private static long siteSeedB;
    private static int varargCount;
    private static String[] decryptedStrings;
    private static final Field channelField;
    private static long siteKey;

    static {
        // Shift distances are taken mod 32: -1 >>> 6 | -1 << 26 sets every bit, so the mask is -1
        // and siteIndex & siteMask stays 0.
        siteMask = (-1 >>> 198 | -1 << -198) & ~0;
        siteKey = Long.reverse(-8487665318875600341L);
        // 524288 is 2^19; >>> 19 gives 1 and << 13 overflows to 0, so siteText is 1, the slot
        // logSuffix reads.
        siteText = 524288 >>> 115 | 524288 << -115;
        siteSeed = Long.reverse(-8920010883103167957L);
        siteSeedB = Long.reverse(1008806316530991104L);
        varargCount = Integer.reverse(0);
        // Reversing bit 30 lands on bit 1, so both string arrays have capacity 2, matching the two
        // slots 0 and 1 used below.
        decryptedCapacity = Integer.reverse(1073741824);
        encryptedCapacity = Integer.reverse(1073741824);
        wrapperFieldIndex = (0 >>> 19 | 0 << ~19 + 1) & ~0;
        channelFieldIndex = 0 >>> 245 | 0 << -245;
        // The arrays must exist before initStrings writes into them, so this order is required.
        decryptedStrings = new String[decryptedCapacity];
        encryptedStrings = new String[encryptedCapacity];
        initStrings();
        // Both lookups pass index 0 and run after the strings are set up; a failure here fails
        // class initialization.
        wrapperField = FieldResolver.findFieldByIndex(InitialHandler.class, ChannelWrapper.class, wrapperFieldIndex);
        channelField = FieldResolver.findFieldByIndex(ChannelWrapper.class, Channel.class, channelFieldIndex);
    }

    // Target of the bootstrap below, which looks it up by the name "a".
    private static String a(int index, long anchor) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key from the caller's anchor, XORed with the same constant initStrings
        // uses; index must be 0 or 1 given the array size.
        long l = anchor ^ 0x70L ^ 0x31df87329823ab2eL;
        // Each slot is decrypted once and then served from decryptedStrings.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)91, 69));
            }
            byte[] keyBytes = new byte[8];
            // Splits the long into 8 bytes, most significant first: for 0x0102030405060708, step i
            // shifts byte i to the top and >>> 56 isolates it, giving 01 through 08.
            keyBytes[0] = (byte)(l >>> 56);
            for (int i1 = 1; i1 < 8; ++i1) {
                keyBytes[i1] = (byte)(l << i1 * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an 8-byte zero IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            cipherKeySeed = -3146292048483341279L;
            long key = cipherKeySeed ^ 0x31df87329823ab2eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The single pass runs case 0, which fills both slots later read through a().
            int n = 1;
            for (int i1 = 0; i1 < n; ++i1) {
                switch (i1) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)55, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)55, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)55, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)55, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)55, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)55, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, checked or not, so static initialization
            // fails with the real cause.
            throw ChannelLocator.rethrow(throwable);
        }
    }

    // Bootstrap for the dynamic call sites; binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // asType adapts the found method to the type the caller asked for, so LinkCache.site's
            // type check passes.
            return new MutableCallSite(lookup.findStatic(ChannelLocator.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)60, 70), ChannelLocator.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte)60, 68) + string + StringDecoder7.A("", (byte)60, 65) + methodType.toString(), exception);
        }
    }

    // Reads the Netty channel out of a BungeeCord connection via reflection; null on failure.
    @Nullable
    public static Channel getChannel(Object object, PendingConnection pendingConnection) {
        try {
            InitialHandler initialHandler = (InitialHandler)pendingConnection;
            ChannelWrapper channelWrapper = (ChannelWrapper) wrapperField.get(initialHandler);
            return (Channel) channelField.get(channelWrapper);
        }
        catch (Exception exception) {
            // varargCount is 0, so the logger gets an empty argument array.
            ErrorLogger.log(ChannelLocator.logPrefix(siteIndex & siteMask, siteKey) + object.getClass().getCanonicalName() + ChannelLocator.logSuffix(siteText, siteSeed ^ siteSeedB), exception, new Object[varargCount]);
            return null;
        }
    }

    /**
     * The cast to T is erased, so any throwable leaves without a throws clause; returning
     * RuntimeException lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String logPrefix(int index, long anchor) {
        // Slot 0 holds this method's call site; slot 1 holds the bootstrap handle and slot 2
        // logSuffix's site.
        LinkCache linked = LinkCache.cells.get(0);
        if (linked == null) {
            try {
                // Links the site with type (int, long) -> String; a LinkageError is cached so
                // later calls rethrow it instead of relinking.
                linked = LinkCache.keep(0, LinkCache.site(ChannelLocator.bootstrapHandle(), MethodHandles.lookup(), "", ChannelLocator.stringCallType()), null);
            }
            catch (LinkageError error) {
                linked = LinkCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) -> String, which
            // LinkCache.site checked when linking.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, anchor);
        }
        catch (Throwable thrown) {
            throw LinkCache.pass(thrown);
        }
    }

    /**
     * Looks up a static method with the (Lookup, String, MethodType) -> Object shape that
     * bootstrapType builds; reflective failures are turned into LinkageErrors and cached.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCache linked = LinkCache.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCache.keep(1, MethodHandles.lookup().findStatic(ChannelLocator.class, "", ChannelLocator.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = LinkCache.keep(1, null, LinkCache.failure(error));
            }
            catch (LinkageError error) {
                linked = LinkCache.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] clsArray = new Class[3];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType stringCallType() {
        Class[] clsArray = new Class[2];
        clsArray[0] = Integer.TYPE;
        clsArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArray);
    }

    /**
     * Same linking and call path as logPrefix, but using cache slot 2.
     */
    private static String logSuffix(int index, long anchor) {
        LinkCache linked = LinkCache.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCache.keep(2, LinkCache.site(ChannelLocator.bootstrapHandle(), MethodHandles.lookup(), "", ChannelLocator.stringCallType()), null);
            }
            catch (LinkageError error) {
                linked = LinkCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, anchor);
        }
        catch (Throwable thrown) {
            throw LinkCache.pass(thrown);
        }
    }

    // Caches each linked call site or handle, or the error raised while linking it.
    private static final class LinkCache {
        /**
         * Three slots, indexed 0 to 2 by logPrefix, bootstrapHandle and logSuffix.
         */
        static final AtomicReferenceArray<LinkCache> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        LinkCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet lets only the first writer fill a slot; racing threads all return that
         * stored entry, even if their own result differed.
         */
        static LinkCache keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new LinkCache(object, linkageError));
            return cells.get(n);
        }

        /**
         * A cached failure is thrown again on every use, so a slot that failed to link never
         * succeeds later.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments[2] is the requested MethodType; a result that isn't a CallSite, or whose
         * target type differs, is rejected.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (object instanceof CallSite) {
                    if (((CallSite)object).getTarget().type().equals(arguments[2])) {
                        return object;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                // Requires at least two parameters with a Lookup first; the result is passed
                // through identity of the class in arguments[2], which casts it to that type.
                if (methodHandle.type().parameterCount() >= 2 && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error, defaulting to IncompatibleClassChangeError.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as ChannelLocator.rethrow, used to pass invokeExact failures on
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
