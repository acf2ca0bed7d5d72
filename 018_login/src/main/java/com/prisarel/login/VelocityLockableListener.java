/*
 * Forwards login-related lockable events from the proxy core to the Velocity platform, and
 * finishes pending login requests once listeners have run. `lockableEvent` picks the action from
 * two byte codes. Its error message comes from a string table decrypted at class load. That
 * decryption goes through a lazily linked call site that is cached in `CallSiteLinkage.cells`. The
 * static initializer must run after the static fields above it, because it sizes the tables from
 * them.
 */
package com.prisarel.login;

import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
import com.prisarel.login.api.event.velocity.auth.request.LoginRequestEvent;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.proxy.Player;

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

public class VelocityLockableListener extends AbstractEventListener {

    private static int encodedLength;

    final PluginContext2 plugin;

    public VelocityLockableListener(PluginContext2 plugin) {
        super();
        this.plugin = plugin;
    }

    private static String[] decodedCache;

    @SuppressWarnings("all")
    @Override
    public void lockableEvent(LockableEvent lockableEvent, byte b, byte b1) {
        // The platform is cast to `nLoginVelocity` on every call, so any other platform type fails
        // here with a `ClassCastException`.
        nLoginVelocity nlogin = (nLoginVelocity) this.plugin.core.getPlatform();
        // Only kind 0, a login request, is handled; any other value of `b` falls through and does
        // nothing.
        switch (b) {
            case 0x0:
                LoginRequestEvent requestEvent = (LoginRequestEvent) lockableEvent;
                Player player = requestEvent.getPlayer();
                switch (b1) {
                    // Code 1 hands the request to platform listeners; code 2 then completes the
                    // pending request for the adapted player, passing whether a listener cancelled
                    // it.
                    case 0x1:
                        nlogin.callEvent(requestEvent);
                        break;
                    case 0x2:
                        this.plugin.core.getAuthService().getLoginRequests().complete(this.plugin.core.getPlayerAdapter().adapt(player), requestEvent.isCancelled());
                        break;
                    default:
                        // The message is table entry `decoderIndex` (0), decrypted through
                        // `decryptSite`, with the kind byte `b` appended, not the unknown `b1`.
                        throw new IllegalArgumentException(decryptSite(decoderIndex, keyHigh ^ keyLow) + b);
                }
                break;
        }
    }

    private static long keyHigh = Long.reverse(-6643618215078449188L);

    private static long keyLow = Long.reverse(-5332261958806667264L);

    // Name is resolved reflectively by the bootstrap method below
    @SuppressWarnings("all")
    private static String a(int n, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the seed only on the first call for an index, because later calls
        // return the cached string.
        long key = seed ^ 0x6dL ^ 0x48d624890368397L;
        if (decodedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 0x59, 0x43));
            }
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into eight big-endian bytes: byte i is bits 63-8i down to
            // 56-8i, so key 0x0102030405060708 gives bytes 01 through 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1;i < 8;i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Decrypts with a zero eight-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, reads the bytes as UTF-8 and caches
            // the result at the same index.
            decodedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedCache[n];
    }

    private static void initStrings() {
        try {
            // Sets the shared seed before anything reads it.
            seed = 4320349880389514181L;
            long key = seed ^ 0x48d624890368397L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1;i < 8;i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With n at 1 the loop runs once, so case 0 alone fills entry 0 from
            // `StringDecoder7.D`.
            int n = 1;
            for (int j = 0;j < n;j++) {
                switch (j) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0x5b, 0x44);
                        break;
                    case 0x1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 0x5b, 0x45);
                        break;
                    case 0x2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0x5b, 0x44);
                        break;
                    case 0x4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0x5b, 0x41);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, checked ones included, so class
            // initialization fails with it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Shift distances are taken mod 32: `8192 >>> 13` is 1 and `8192 << 19` overflows to 0, so the
     * cache holds one slot.
     */
    private static int cacheLength = 8192 >>> 77 | 8192 << ~77 + 1;

    private static long seed;

    /**
     * `Integer.reverse(0)` is 0, the only valid table index.
     */
    private static int decoderIndex = Integer.reverse(0);

    @Override
    @SuppressWarnings("all")
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        // Raw lockable actions go straight to the platform's event bus.
        nLoginVelocity nlogin = (nLoginVelocity) this.plugin.core.getPlatform();
        nlogin.callEvent(event);
    }

    private static String[] encodedStrings;

    static {
        // `Integer.reverse(Integer.MIN_VALUE)` is 1, so the encoded table has one entry, matching
        // the cache. This block sits below the field initializers, so `cacheLength` is already 1
        // when it runs; moved above them, the arrays would have length 0.
        encodedLength = Integer.reverse(Integer.MIN_VALUE);
        decodedCache = new String[cacheLength];
        encodedStrings = new String[encodedLength];
        initStrings();
    }

    // Bootstrap linking call sites to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class and adapts it to the requested call-site
            // type. The name comes from a byte array and the descriptor from `StringDecoder7.C`. A
            // mutable site lets the target be replaced later.
            return new MutableCallSite(lookup.findStatic(VelocityLockableListener.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 112, 67),
                            VelocityLockableListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a `RuntimeException` naming the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.B("", (byte) 112, 66) + name
                    + StringDecoder7.A("", (byte) 112, 65) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite(int index, long key) {
        // Slot 0 caches the linked call site. A linkage failure is cached too, so later calls
        // rethrow the same error instead of linking again.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // `invokeExact` needs the exact (int, long)String signature, so the cast to String and
            // the primitive argument types must stay as written.
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle decryptHandle() {
        // Slot 1 caches the bootstrap method handle, whose type comes from `bootstrapType`.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(VelocityLockableListener.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into the `LinkageError` that the JVM would raise
                // for the same problem.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches `bootstrap`'s parameters: Lookup, name and requested type.
        Class<?>[] arrclass = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arrclass);
    }

    private static MethodType decryptType() {
        // Matches the (int index, long seed) signature of the decrypting method `a`.
        Class<?>[] arrclass = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, arrclass);
    }

    private static final class CallSiteLinkage {

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (object instanceof CallSite) {
                    // `objectArray[2]` is the requested MethodType; a site whose target has any
                    // other type is rejected.
                    if (((CallSite)object).getTarget().type().equals(objectArray[2])) {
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

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A cause that is already a `LinkageError` is returned as is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // Starts from `IncompatibleClassChangeError` and narrows it for access, method and
            // field lookup failures.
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
            // The new error's cause is the original cause if there is one, otherwise the exception
            // itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Accepts only handles that take a Lookup first and at least two parameters. The
                // result is passed through `identity` of the class in `objectArray[2]`, so a value
                // of the wrong type throws.
                if (methodHandle.type().parameterCount() >= 2 && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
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

        Object get() {
            if (this.error != null) {
                // Rethrows the stored linkage error on every access.
                throw this.error;
            }
            return this.value;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells;

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            // `compareAndSet` from null means the first thread to store wins. Every caller gets
            // back the stored entry, so threads that race all share one linkage.
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(2);
        }
    }
}
