/*
 * Implements LoginService for the proxy. start picks an authenticator based on which platform
 * feature the proxy reports as available, registers the shared message listener on the legacy and
 * modern channels, and creates the message holder. stop removes that registration and drops the
 * authenticator. The names passed to isAvailable are produced at run time by Base64-decoding and
 * decrypting stored strings with a key built as a DESKeySpec, reached through method-handle call
 * sites that are linked once. The static initializer loads the encoded strings before any lookup,
 * and CallSiteLinkage keeps each linked handle, or the error linking raised, in a shared atomic
 * array so later calls reuse it.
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
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class VelocityAuthHandler implements LoginService {

    /**
     * Paired masks: A equals C and B equals D, so both platform checks in start pass the same key,
     * A XOR B.
     */
    private static long keyMaskA = Long.reverse(-1074982672474358302L);
    private static long keyMaskB = Long.reverse(8646911284551352320L);
    private static long keyMaskC = Long.reverse(-1074982672474358302L);
    private static long keyMaskD = Long.reverse(8646911284551352320L);
    /**
     * Passed as the cache index of the two platform checks in start, so each must fall within both
     * string arrays.
     */
    private static int lookupIndex = Integer.reverse(0);
    private static int lookupSalt = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Sizes of the decoded cache and the encoded source array; a() indexes both with the same
     * index, so they must agree.
     */
    private static int cacheSize = Integer.reverse(1073741824);
    private static int encodedCount = Integer.reverse(1073741824);
    private static long cipherKey;
    /**
     * A null slot means that string has not been decrypted yet; a() fills it on first use.
     */
    private static String[] decodedStrings = new String[cacheSize];
    private static String[] encodedStrings = new String[encodedCount];
    private final nLoginVelocity velocityProxy;
    private final PluginMessageListener2 channels;
    /**
     * Non-null only between start and stop; start treats it as the marker that the channels are
     * registered, so repeated start calls register once.
     */
    private LoginManagerHolder connectionListener;
    /**
     * Chosen in start; stays null if neither platform check succeeds, and getSettings then returns
     * null.
     */
    private AuthState2 authenticator;

    public VelocityAuthHandler(nLoginVelocity velocityProxy, PluginMessageListener2 channels) {
        this.velocityProxy = velocityProxy;
        this.channels = channels;
    }

    // Decrypts and caches the string at the given index; resolved by name from the call-site bootstrap.
    private static String a(int cacheIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Example of the key split below: an effective key of 0x0102030405060708 gives bytes 01
        // through 08 in that order, because shifting left by i*8 moves byte i to the top and >>>
        // 56 keeps only that byte.
        long effectiveKey = key ^ 0x1eL ^ 0x64f506189cef8e2bL;
        // Each index is decrypted once; later calls return the cached string, so the cipher is
        // built only on a miss.
        if (decodedStrings[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception,
                // since it is not among the checked exceptions this method declares.
                throw new RuntimeException(StringDecoder7.B("", (byte)32, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(effectiveKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(effectiveKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the stored text is Base64 of ciphertext, decoded
            // before decryption and read back as UTF-8.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[cacheIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[cacheIndex];
    }

    @Override
    public void start() {
        // Config comes from the proxy here rather than from a parameter, which is why
        // handleConnection can ignore its argument.
        AuthConfig config = this.velocityProxy.getConfig();
        // The first check wins: when it succeeds the fallback is not considered, and if an
        // authenticator already exists nothing is created.
        if (this.velocityProxy.getPlatform().isAvailable(VelocityAuthHandler.decryptSiteA(lookupIndex, keyMaskA ^ keyMaskB))) {
            // The null checks keep an authenticator from an earlier start, so start can run again
            // without replacing it.
            if (this.authenticator == null) {
                this.authenticator = new ConnectionAuthenticator(config);
            }
        } else if (this.velocityProxy.getPlatform().isAvailable(VelocityAuthHandler.decryptSiteB(lookupSalt, keyMaskC ^ keyMaskD)) && this.authenticator == null) {
            this.authenticator = new FallbackAuthenticator();
        }
        // Both channels are registered together and only once; stop clears connectionListener so
        // the next start registers them again.
        if (this.connectionListener == null) {
            ChannelBridge bridgeChannel = this.velocityProxy.getChannelBridge();
            bridgeChannel.register(PluginMessageListener2.legacyChannel, this.channels);
            bridgeChannel.register(PluginMessageListener2.modernChannel, this.channels);
            this.connectionListener = new LoginManagerHolder(config);
        }
    }

    @Override
    public void stop() {
        // Unregisters only when start had registered, so calling stop twice or before start leaves
        // the channels untouched.
        if (this.connectionListener != null) {
            ChannelBridge bridgeChannel = this.velocityProxy.getChannelBridge();
            bridgeChannel.unregister(PluginMessageListener2.legacyChannel);
            bridgeChannel.unregister(PluginMessageListener2.modernChannel);
            this.connectionListener = null;
        }
        // Always cleared, so the next start re-runs the platform checks.
        this.authenticator = null;
    }

    // Bootstrap that links call sites to the string decryptor.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType targetType) {
        // Looks up a static method of this class by a fixed name and descriptor, adapts it to the
        // requested type with asType, and wraps it in a MutableCallSite; any lookup or adaptation
        // failure becomes a RuntimeException carrying the requested name and type.
        try {
            MethodHandle implementation = lookup.findStatic(VelocityAuthHandler.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)0, 66), VelocityAuthHandler.class.getClassLoader()));
            return new MutableCallSite(implementation.asType(targetType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)0, 67) + name + StringDecoder7.A("", (byte)0, 65) + targetType.toString(), e);
        }
    }

    /**
     * Runs once from the static initializer and fills encodedStrings, which a() later decodes and
     * decrypts; any throwable is rethrown unchanged through sneakyThrow.
     */
    private static void initStrings() {
        try {
            cipherKey = 5169269041636255887L;
            long effectiveKey = cipherKey ^ 0x64f506189cef8e2bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(effectiveKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(effectiveKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int blockCount = 1;
            for (int blockIndex = 0; blockIndex < blockCount; ++blockIndex) {
                switch (blockIndex) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte)125, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte)125, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte)125, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte)125, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("", (byte)125, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("", (byte)125, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable thrown) {
            throw VelocityAuthHandler.sneakyThrow(thrown);
        }
    }

    @Override
    public AuthState2 getSettings() {
        return this.authenticator;
    }

    @Override
    public void handleConnection(AuthConfig config) {
        this.start();
    }

    @Override
    public LoginManagerHolder getMessages() {
        return this.connectionListener;
    }

    static {
        VelocityAuthHandler.initStrings();
    }

    /**
     * The unchecked cast lets a checked Throwable escape without a throws clause; returning
     * RuntimeException lets callers write throw sneakyThrow(...) so the compiler sees the path
     * end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle; slots 0 and 2 cache the call sites of decryptSiteA
        // and decryptSiteB.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(VelocityAuthHandler.class, "", VelocityAuthHandler.bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // A reflective failure is converted to the matching LinkageError and stored, so
                // every later call rethrows that same error instead of retrying.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and type: the parameters a call-site bootstrap receives.
        Class<?>[] parameterTypes = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType siteType() {
        // Two parameters, int then long, returning String: the shape of a() and of both
        // decryptSite methods.
        Class<?>[] parameterTypes = new Class[] {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decryptSiteA(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // Linked once per slot: the bootstrap receives this class's lookup, a name and
                // siteType, and site() checks that the resulting target has exactly that type.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(VelocityAuthHandler.bootstrapHandle(), MethodHandles.lookup(), "", VelocityAuthHandler.siteType()), null);
            }
            catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly; the int and
            // long arguments and the String cast give (int,long)String, the type site() verified.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // Rethrows whatever the target threw, checked or not, without wrapping.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSiteB(int index, long key) {
        // Same linking as decryptSiteA but kept in slot 2, so the two sites are linked and cached
        // independently.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(VelocityAuthHandler.bootstrapHandle(), MethodHandles.lookup(), "", VelocityAuthHandler.siteType()), null);
            }
            catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, never both as set
     * by the callers above.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry; a thread that loses the race gets the
            // winner's entry back, so all callers share one value or one error.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a site whose target has any other type
                // is rejected.
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Requires a bootstrap with at least two parameters and a Lookup first; its result
                // is passed through the identity handle of the class in arguments[2], which checks
                // the result against that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused directly. Otherwise the default
            // IncompatibleClassChangeError is replaced by the error matching the exception type;
            // for example, a NoSuchMethodException without a cause becomes a NoSuchMethodError
            // whose cause is that exception.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the decryptSite methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
