/*
 * Looks up the Discord account linked to a player UUID through DiscordSRV's account link manager,
 * and logs and returns null when that lookup throws. The log message is built at runtime:
 * invokeSite links a call site once, using the handle that resolveHandle finds and the bootstrap
 * method, and then calls a static decoder through it. The decoder turns a Base64 entry of
 * stringPool into text with a DES key derived from a long, and caches it in decodedStrings. The
 * static initializer fills stringPool before any lookup can run.
 */
package com.prisarel.login;

import github.scarsz.discordsrv.DiscordSRV;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class DiscordLinkLookup {

    @Nullable
    public String lookupDiscordId(UUID uuid) {
        try {
            return DiscordSRV.getPlugin().getAccountLinkManager().getDiscordId(uuid);
        } catch (Throwable t) {
            // cellMask is -1 and cellIndex is 0, so index 0 & -1 = 0 selects the single pool slot.
            // noArgCount is 0, so the logger gets an empty argument array.
            Logger2.error(invokeSite(cellMask & cellIndex, cipherSalt), t, new Object[noArgCount]);
            return null;
        }
    }

    // looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // The caller's long is XORed with a fixed constant before any key bytes are taken, so
        // equal inputs always give the same key.
        key = (97^0x81f8b3c578eb12fdL)^key;
        // Each slot is decrypted at most once while it stays non-null, and later calls return the
        // cached string.
        if (((String[])decodedStrings)[index] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory keyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
                keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Cipher lookup failures are turned into an unchecked exception, so callers only
                // see the declared crypto exceptions from init and doFinal.
                throw new RuntimeException(StringDecoder7.C("", (byte)106,  67));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(key>>>56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 takes byte i counting from
                // the most significant, so 0x0102030405060708 gives the bytes 01 through 08.
                keyData[i] = (byte)(key<<(i*8)>>>56);
            }
            // The IV is eight zero bytes, so decryption depends only on the key and the stored
            // text.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyData)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            ((String[])decodedStrings)[index] = new String(cipher.doFinal(Base64.getDecoder().decode(((String[])stringPool)[index])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return ((String[])decodedStrings)[index];
    }

    private static void initStringPool() {
        try {
            cipherKey = -7485324275000635839L;
            long key = cipherKey^0x81f8b3c578eb12fdL;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(key>>>56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte)(key<<(i*8)>>>56);
            }
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyData)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // With count at 1, the loop body runs only for i == 0, which fills stringPool slot 0.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch(i) {
                    case 0:
                        ((String[])stringPool)[0] = StringDecoder7.D("", (byte)98,  68);
                        break;
                    case 1:
                        ((String[])stringPool)[0] = StringDecoder7.B("", (byte)98,  66);
                        break;
                    case 2:
                        ((String[])stringPool)[0] = StringDecoder7.A("", (byte)98,  65);
                        break;
                    case 4:
                        ((String[])stringPool)[0] = StringDecoder7.A("", (byte)98,  65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // The original throwable is rethrown unchanged, so a checked crypto failure escapes
            // the static initializer without being wrapped.
            throw rethrowUnchecked(t);
        }
    }

    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type) {
        try {
            // asType adapts the found handle to the type requested at the call site, and a
            // mismatch surfaces as an exception that is wrapped below with the name and type in
            // the message.
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(
                    DiscordLinkLookup.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)27,  68), DiscordLinkLookup.class.getClassLoader())
            ).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte)27,  69) + name + StringDecoder7.A("", (byte)27,  65) + type.toString(), ex);
        }
    }

    /**
     * The cast to T is erased, so any throwable, checked or not, is thrown as it is. The return
     * type lets callers write throw rethrowUnchecked(t).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static long cipherSalt = (long)Long.reverse(320142502257719321L);
    private static long cipherKey;
    private static int noArgCount = Integer.reverse(0);
    private static int cacheSize = 8192>>>109|8192<<-109; // = 1
    private static String[] decodedStrings = new String[cacheSize];
    private static int poolSize = Integer.reverse(-2147483648); // = 1
    private static String[] stringPool = new String[poolSize];
    private static int cellIndex = 0>>>224|0<<~224+1; // = 0
    static {
        initStringPool();
    }
    /**
     * This field is assigned after the static block runs. initStringPool does not read it, and
     * lookupDiscordId reads it only after class initialization has finished.
     */
    private static int cellMask = (0xffffffff>>>59|0xffffffff<<~59+1)&(0xffffffff); // = -1

    // links the call site on first use and calls through it afterwards
    private static String invokeSite(int index, long key) {
        // Slot 0 of cells holds the linked call site. A LinkageError is stored in its place, so
        // later calls rethrow that same error instead of linking again.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.createSite(resolveHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature, which is why the result
            // is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static java.lang.invoke.MethodHandle resolveHandle() {
        // Slot 1 holds the bootstrap handle, resolved once with the (Lookup, String, MethodType)
        // to Object type from bootstrapType.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DiscordLinkLookup.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted so that only LinkageError values are stored
                // and rethrown from cells.
                linked = CallSiteCache.keep(1, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() { return java.lang.invoke.MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class }); }

    private static java.lang.invoke.MethodType decryptType() { return java.lang.invoke.MethodType.methodType(String.class, new Class<?>[] { int.class, long.class }); }

    // holds the linked call site and bootstrap handle, or the error met while linking them
    private static final class CallSiteCache {
        /**
         * There are two slots: 0 for the call site and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps whichever entry was stored first. A thread that loses the race
            // gets the winner's entry from the following get.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }
        Object get() {
            // A stored error is thrown on every access, never only once.
            if (error != null) throw error;
            return value;
        }
        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();

                CallSite site = (CallSite)result;
                // args[2] is the requested MethodType, and the linked target must match it
                // exactly. Errors pass through, and any other throwable becomes a
                // BootstrapMethodError.
                if (!site.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters and start with a Lookup. Its
                // result is then checked against the class in args[2] through an identity handle.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks the
            // matching error, IncompatibleClassChangeError is the default, and the cause is the
            // underlying cause or the exception itself.
            if (exception.getCause() instanceof LinkageError) return (LinkageError)exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }
        static <tException extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws tException { throw (tException)t; }
    }
}
