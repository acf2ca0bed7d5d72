/*
 * Manages a Velocity-side session hook. unlock asks the platform whether each of two decrypted
 * strings is available, picks the matching session helper, and registers one listener for connect
 * and disconnect events the first time; lock undoes that registration and clears both fields. The
 * strings are fetched through method-handle call sites built by hand and cached in
 * CallSiteLinkage. Their target decrypts Base64 entries from the static arrays and caches the
 * results. The static initializer must fill those arrays before any lookup runs.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class VelocityLoginHandler implements StorageSession {

    /**
     * Both shifts of 0 yield 0, so flagA is 0, the index unlock passes to decryptSite.
     */
    private static int flagA = 0 >>> 201 | 0 << ~201 + 1;
    private static long keyA;
    private static int flagE;
    private static long keyB;
    private static long keyC;

    private final nLoginVelocity velocity;
    private final SessionListenerKind sessionListener;
    private static long keyR0;

    @Getter
    private UuidMatcher session;
    @Getter
    private AuthRequestHandler sessionManager;

    private static String[] decryptedCache;
    private static String[] encodedStrings;

    private static int encodedCount;
    private static int cacheSize;

    static {
        keyA = Long.reverse(477104034009907165L);
        keyB = Long.reverse(5044031582654955520L);
        // Reversing MIN_VALUE gives 1, the index unlock passes to decryptFallbackSite.
        flagE = Integer.reverse(Integer.MIN_VALUE);
        keyC = Long.reverse(4656444488209727453L);
        // 2^30 reversed lands on bit 1, so encodedCount is 2 and decryptedCache has two slots.
        encodedCount = Integer.reverse(1073741824);
        // Shift counts use the low five bits: 77 becomes 13, so 2^14>>>13 is 2, and -77 becomes
        // 19, so 2^14<<19 overflows to 0; cacheSize is 2.
        cacheSize = 16384 >>> 77 | 16384 << -77;
        decryptedCache = new String[encodedCount];
        encodedStrings = new String[cacheSize];
        // Runs after both arrays exist, since it writes encodedStrings slots 0 and 1.
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            keyR0 = -4900188889152423584L;
            long cipherKey = keyR0 ^ 0xB666B8E22CAB6417L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are the long in big-endian order: byte 0 is the top 8 bits, and for byte i
            // the value is shifted left by 8*i so those bits become the top 8, e.g. i=1 takes bits
            // 55..48.
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((cipherKey << (i * 8)) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            Key key = secretKeyFactory.generateSecret(desKeySpec);
            // The IV is 8 bytes, matching the DES block size.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // The loop runs once with stringPart 0, so the case-0 branch fills both slots.
            for (int stringPart = 0; stringPart < 1; ++stringPart) {
                switch (stringPart) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 25, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 25, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 25, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 25, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 25, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 25, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow throws the original Throwable without wrapping, so checked exceptions leave
            // the initializer undeclared.
            throw rethrow(t);
        }
    }

    // Decrypts and caches the encoded string at the given index; resolved by name from the bootstrap method
    private static String a(int idx, long keyOffset) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's offset with two constants; decryption only happens when the
        // slot is still null, and later calls return the cached string.
        long cipherKey = keyOffset ^ 0x62L ^ 0xB666B8E22CAB6417L;
        // idx must be 0 or 1, the length of decryptedCache, or the array access throws.
        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try
        {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        }
            catch (Exception e)
        {
            // Only the cipher and factory lookup is wrapped; key, padding and block-size failures
            // below propagate as the declared checked exceptions.
            throw new RuntimeException(StringDecoder7.D("", (byte) 93, 68));
        }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((cipherKey << (i * 8)) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            Key key = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Base64-decodes the stored entry, decrypts it, and reads the bytes as UTF-8.
            decryptedCache[idx] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])),
                    StandardCharsets.UTF_8
            );
        }
        return decryptedCache[idx];
    }

    @Override
    public void setFlag(PluginContext plugin, boolean onStartup) {
        // Both arguments are ignored; every call re-runs unlock.
        unlock();
    }

    @Override
    public void lock() {
        // A non-null sessionManager marks the listener as registered; nulling it lets the next
        // unlock register again. session is cleared either way.
        if (sessionManager != null) {
            EventRegistry eventRegistry = velocity.getEventRegistry();
            eventRegistry.unregister(SessionListenerKind.CONNECT);
            eventRegistry.unregister(SessionListenerKind.DISCONNECT);
            sessionManager = null;
        }
        session = null;
    }

    @Override
    public void unlock() {
        PluginContext plugin = velocity.getPluginContext();
        // The first check wins; the fallback string is looked up only when it fails, and if
        // neither is available session becomes null.
        if (velocity.getPlatform().isAvailable(decryptSite(flagA, keyA ^ keyB))) {
            session = new FloodgateAuthHook(plugin);
        } else if (velocity.getPlatform().isAvailable(decryptFallbackSite(flagE, keyC))) {
            session = new BedrockAuthHelper();
        } else {
            session = null;
        }
        // Guards against registering the listener twice on repeated unlocks, while session is
        // still replaced on every call.
        if (sessionManager == null) {
            EventRegistry eventRegistry = velocity.getEventRegistry();
            eventRegistry.register(SessionListenerKind.CONNECT, sessionListener);
            eventRegistry.register(SessionListenerKind.DISCONNECT, sessionListener);
            sessionManager = new AuthRequestHandler(plugin);
        }
    }

    // Bootstrap that links the decryption call sites to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The descriptor is parsed with this class's loader, and the handle is adapted with
            // asType to the requested call-site type before being wrapped in a MutableCallSite.
            MethodType methodType = MethodType.fromMethodDescriptorString(
                    StringDecoder7.F("", (byte) 21, 70),
                    VelocityLoginHandler.class.getClassLoader()
            );
            MethodHandle handle = lookup.findStatic(VelocityLoginHandler.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), methodType);
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 21, 70) + name + StringDecoder7.E("", (byte) 21, 69) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast is erased, so T is inferred as an unchecked type at the call site and any
     * Throwable escapes; callers write throw rethrow(t) only to satisfy the compiler, since this
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite(final int idx, final long key) {
        // Slot 0 is built lazily once; a LinkageError is cached too, so later calls rethrow the
        // same error rather than retrying.
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.callSiteCache.get(0);
        if (link == null) {
            try {
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final MethodType methodType = decryptType();
                // The arguments are lookup, an empty name and methodType; constCallSite checks the
                // target against args[2], this methodType.
                link = CallSiteLinkage.cacheCallSite(0, CallSiteLinkage.constCallSite(bootstrapHandle(), lookup, "", methodType), null);
            } catch (LinkageError linkageError) {
                link = CallSiteLinkage.cacheCallSite(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type, which constCallSite already
            // verified.
            return (String)((CallSite)link.getOrThrow()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.propagate(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle shared by both lookups; reflective failures are
        // converted to a LinkageError by linkError before caching.
        CallSiteLinkage link = (CallSiteLinkage)CallSiteLinkage.callSiteCache.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.cacheCallSite(1, MethodHandles.lookup().findStatic(VelocityLoginHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                link = CallSiteLinkage.cacheCallSite(1, null, CallSiteLinkage.linkError(exception));
            } catch (LinkageError error) {
                link = CallSiteLinkage.cacheCallSite(1, null, error);
            }
        }
        return (MethodHandle)link.getOrThrow();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same shape as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arrayOfClass = new Class[3];
        arrayOfClass[0] = MethodHandles.Lookup.class;
        arrayOfClass[1] = String.class;
        arrayOfClass[2] = MethodType.class;
        return MethodType.methodType(Object.class, arrayOfClass);
    }

    /**
     * (int, long) returning String, the same shape as the method a.
     */
    private static MethodType decryptType() {
        Class<?>[] arrayOfClass = new Class[2];
        arrayOfClass[0] = int.class;
        arrayOfClass[1] = long.class;
        return MethodType.methodType(String.class, arrayOfClass);
    }

    private static String decryptFallbackSite(final int idx, final long key) {
        // Same flow as decryptSite but cached in slot 2; it reuses the bootstrap handle from slot
        // 1.
        CallSiteLinkage link = (CallSiteLinkage) CallSiteLinkage.callSiteCache.get(2);
        if (link == null) {
            try {
                final MethodType methodType = decryptType();
                link = CallSiteLinkage.cacheCallSite(2, CallSiteLinkage.constCallSite(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
            } catch (LinkageError linkageError) {
                link = CallSiteLinkage.cacheCallSite(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)link.getOrThrow()).getTarget().invokeExact(idx, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.propagate(throwable);
        }
    }
    private static final class CallSiteLinkage {

        /**
         * Three slots: 0 for decryptSite, 1 for the bootstrap handle, 2 for decryptFallbackSite.
         */
        static final AtomicReferenceArray<CallSiteLinkage> callSiteCache = new AtomicReferenceArray<>(3);

        final Object callSite;

        final LinkageError linkFailure;

        CallSiteLinkage(Object callSite, LinkageError linkFailure) {
            this.callSite = callSite;
            this.linkFailure = linkFailure;
        }

        static CallSiteLinkage cacheCallSite(int index, Object callSite, LinkageError linkFailure) {
            CallSiteLinkage bootstrap = new CallSiteLinkage(callSite, linkFailure);
            // Only the first entry stored for an index sticks; a thread that loses the race
            // discards its own entry and returns the winner's, so all callers see one result.
            callSiteCache.compareAndSet(index, null, bootstrap);
            return (CallSiteLinkage)callSiteCache.get(index);
        }

        /**
         * Replays a cached link failure on every call instead of returning a value.
         */
        Object getOrThrow() {
            if (this.linkFailure != null) {
                throw this.linkFailure;
            }
            return this.callSite;
        }

        /**
         * Requires the result to be a CallSite whose target type equals args[2]; Errors pass
         * through unchanged and other throwables become BootstrapMethodError.
         */
        static Object constCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object hiddenCallSite(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects bootstrap handles with fewer than two parameters or whose first
                // parameter isn't Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle typed by args[2] forces the bootstrap result through that
                // type.
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise the exception type picks the error,
         * with each later match replacing the IncompatibleClassChangeError default, and the cause
         * is set to the original cause or the exception itself.
         */
        static LinkageError linkError(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }

        /**
         * Same erased-cast trick as rethrow, used to surface whatever invokeExact threw without
         * wrapping it.
         */
        static <T extends Throwable> RuntimeException propagate(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
    }
