/*
 * Registers and unregisters plugin message channels on the proxy returned by PluginProvider, and
 * can attach a listener when a channel is registered. Its error messages are built at run time
 * from encrypted strings. send and onClose both need a String channel, and onOpen just calls send
 * with no listener. Each message comes from a decryptSite method. That method links a
 * MutableCallSite to the static method a through bootstrap on first use and caches the result in a
 * fixed slot of CallSiteLinkage.cells. Method a decrypts a Base64 entry of encodedStrings2 and
 * memoizes it in decodedCache, so the static initializer must fill that table first.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

// This section of code is responsible for controlling the registration of the channel.

public class ChannelRegistry extends AbstractEventDispatcher<BungeeLoginBootstrap> {

    private static long keySeed;
    /**
     * Each low/high pair is XORed at its call site to form the long key passed to a decryptSite
     * method, and channelHash, options and sitePadding are the matching table indices.
     */
    private static long keyLow = Long.reverse(9048402526561735583L);
    private static long keyHigh = Long.reverse(1008806316530991104L);
    private static int channelHash = Integer.reverse(0x40000000); 
    private static int options = 0 >>> 117 | 0 << -117;
    private static int sitePadding = 16384 >>> 206 | 16384 << -206;
    private static long cipherLow = Long.reverse(9048402526561735583L);   
    private static long cipherHigh = Long.reverse(1008806316530991104L);

   private static int defaultIndex = (0 >>> 48 | 0 << -48) & ~0;

   private static long stringKeyLow = Long.reverse(9048402526561735583L);   
   private static long stringKeyHigh = Long.reverse(1008806316530991104L);
    private static int cacheSize = Integer.reverse(-1073741824);
    private static int encodedSize = (98304 >>> 79 | 98304 << ~79 + 1) & ~0;
    /**
     * Both arrays are indexed by the same idx in a, so any index must be below both cacheSize and
     * encodedSize.
     */
    private static String[] decodedCache = new String[cacheSize];
    private static String[] encodedStrings2 = new String[encodedSize];

    static {
        
        // This must run before any decryptSite call because a reads encodedStrings2. A Throwable
        // here escapes the static initializer, so the class fails to initialize.
        initEncodedStrings();
    }

    public ChannelRegistry(BungeeLoginBootstrap plugin) {
        super(plugin);
    }


   
    @Override
    public void onOpen(Object channel) {
        // Opening registers the channel with no listener. A non-String channel fails inside send.
        send(channel, null);
    }

    @Override
    public void onClose(Object channel) {
        // Only String channel names are accepted, as in send, and anything else throws with a
        // decrypted message.
        if (channel instanceof String) {
            PluginProvider.getPlugin().getProxy().unregisterChannel((String)channel);
        } else {
            throw new IllegalArgumentException(decryptSite0(channelHash, this.stringKeyLow ^ this.stringKeyHigh));
        }
    }

   // Bootstrap for the string call sites; links them to the static method "a"
   private static Object bootstrap(MethodHandles.Lookup lookup, String program, MethodType desc) {
        try {
            // The type of a comes from a decoded descriptor resolved with this class's loader.
            // asType then adapts the handle so the site's target type equals desc exactly, which
            // CallSiteLinkage.site checks.
            MethodType embedded = MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 104, 65), ChannelRegistry.class.getClassLoader());
            MethodHandle handle = lookup.findStatic(ChannelRegistry.class, new String(new byte[]{97}, StandardCharsets.UTF_8), embedded);
            return new MutableCallSite(handle.asType(desc));
        } catch (Exception ex) {
            // A lookup or adaptation failure is wrapped with the requested name and type.
            throw new RuntimeException(StringDecoder7.B("", (byte) 104, 66) + program + StringDecoder7.A("", (byte) 104, 65) + desc.toString(), ex);
        }
    }


    
   @Override
   public void send(Object node, Object options) {
        // null means no listener. Any other value must be a BungeeListenerRegistrar because it is
        // later cast to ObjectListener.
        if (options != null && !(options instanceof BungeeListenerRegistrar)) {
            // this.options is the static index field, not the parameter. The parameter only
            // supplies the appended class name.
            throw new IllegalArgumentException(decryptSite1(this.options, this.keyLow ^ this.keyHigh) + options.getClass().getCanonicalName());
        }

        if (node instanceof String) {
            // The channel is registered even when no listener is given, and before any listener is
            // added.
            PluginProvider.getPlugin().getProxy().registerChannel((String)node);
            if (options != null) {
                // defaultIndex works out to 0, so the extra listener array is empty.
                PluginProvider.register((ObjectListener)options, new ObjectListener[this.defaultIndex]);
            }
        } else {
            throw new IllegalArgumentException(decryptSite2(this.sitePadding, this.cipherHigh ^ this.cipherLow));
        }
    }



    private static void initEncodedStrings() {
        try {
            keySeed = -447635157834905154L;
            long keyLong = keySeed ^ 0xd37514d8183cf739L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first. Shifting left by 8*i and
            // then right by 56 isolates byte i, so 0x0102030405060708 gives 1, 2, …, 8.
            keyBytes[0] = (byte)(keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(keyLong << i * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The loop runs once with i = 0, so case 0 fills indices 0 to 2.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings2[0] = StringDecoder7.A("", (byte) 33, 65);
                        encodedStrings2[1] = StringDecoder7.E("", (byte) 33, 69);
                        encodedStrings2[2] = StringDecoder7.F("", (byte) 33, 70);
                        break;
                    }

                    case 1: {
                        encodedStrings2[0] = StringDecoder7.E("", (byte) 33, 69);
                        encodedStrings2[1] = StringDecoder7.B("", (byte) 33, 66);
                        encodedStrings2[2] = StringDecoder7.D("", (byte) 33, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings2[0] = StringDecoder7.E("", (byte) 33, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings2[0] = StringDecoder7.D("", (byte) 33, 68);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // Rethrows the original Throwable unchanged, checked or not.
            throw sneakyThrow(t);
        }
    }
    
   /**
    * T is inferred as RuntimeException at the call site, so a checked exception leaves without a
    * throws clause. The return type lets callers write throw sneakyThrow(t).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is unmasked by XOR before use, so callers pass a masked key.
        key ^= 0x70L ^ 0xd37514d8183cf739L;
        // Decrypts only on the first request for an index. The check and the store are not
        // synchronized, so two threads may both decrypt.
        if (decodedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 34, 66));
            }
            byte[] keyBytes = new byte[8];
            // This is the same most-significant-first byte split as in initEncodedStrings.
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text, and the decrypted bytes are read as UTF-8.
            byte[] decodedBytes = Base64.getDecoder().decode(encodedStrings2[idx]);
            decodedCache[idx] = new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
        }
        return decodedCache[idx];
    }

    private static String decryptSite0(int numb, long info) {
        // Slot 0 caches this site's linkage. The first call links it, and later calls reuse the
        // stored call site.
        CallSiteLinkage site = CallSiteLinkage.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so later calls rethrow that same error from get
                // instead of retrying.
                site = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)site.get();
            MethodHandle handle = callSite.getTarget();
            // invokeExact needs the target to be exactly (int, long)String, which site verified
            // against decryptType.
            return (String)handle.invokeExact(numb, info);
        } catch (Throwable throwable) {
            // Any Throwable, including checked ones from a, is rethrown as is.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    
    /**
     * Slot 1 holds the bootstrap handle shared by all three decryptSite methods, resolved once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage site = CallSiteLinkage.cells.get(1);
        if (site == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(ChannelRegistry.class, "", bootstrapType());
                site = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures become the matching LinkageError so they can be cached like
                // other link errors.
                site = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)site.get();
    }

    /**
     * This matches the (Lookup, String, MethodType)Object signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    
    private static MethodType decryptType() {     
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int numb, long info) {
        // Same lazy linking as decryptSite0, in slot 2.
        CallSiteLinkage site = CallSiteLinkage.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)site.get();
            MethodHandle handle = callSite.getTarget();
            return (String)handle.invokeExact(numb, info);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int numb, long info) {
        // Same lazy linking as decryptSite0, in slot 3.
        CallSiteLinkage site = CallSiteLinkage.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            CallSite callSite = (CallSite)site.get();
            MethodHandle handle = callSite.getTarget();
            return (String)handle.invokeExact(numb, info);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Slots 0, 2 and 3 hold the decryptSite call sites, and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet keeps only the first cell stored in a slot. A thread that loses the
            // race gets the winner's cell back from cells.get, so all callers share one linkage.
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A stored error always wins and is rethrown on every access.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A target of any other type would fail
                // invokeExact, so it is rejected here.
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Accepts only bootstraps with at least two parameters and a Lookup first. The
                // result goes through an identity handle for the class in arguments[2], which
                // casts it to that class.
                if (!(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // Defaults to IncompatibleClassChangeError, then narrows to the error matching the
            // reflective exception's type and keeps the cause.
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause(ex.getCause() != null ? ex.getCause() : ex);
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same unchecked rethrow as sneakyThrow, used by the decryptSite methods.
            throw (T)throwable;
        }
    }
}
