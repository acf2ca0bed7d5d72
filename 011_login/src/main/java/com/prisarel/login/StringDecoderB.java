/*
 * Registers and unregisters proxy plugin-message channels for a Bungee plugin context, optionally
 * attaching a listener hook, and builds its error messages from strings decrypted on first use.
 * Class initialization allocates the encoded and decoded string arrays and fills the encoded ones.
 * Each error path calls one of three callDecrypt methods, which link a call site once through a
 * bootstrap method, keep it in a shared CallSiteLinker cell and invoke its target with an index
 * and a seed. The bootstrap resolves a static method of this class with a's (int, long) String
 * shape, which decrypts entry n and caches the text in decodedStrings.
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

public class StringDecoderB
extends CryptoHandler<AbstractBungeePlugin> {
    private static int defaultIndex;
    private static int encodedCount;
    private static long linkSeedA;
    private static long linkSeedB;
    private static int linkIndexA;
    private static long linkSeedC;
    private static long cipherKey;
    private static int cacheCount;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int zeroValue;
    private static int linkIndexB;
    private static int allBitsMask;

    static {
        defaultIndex = Integer.reverse(0);
        encodedCount = 1572864 >>> 83 | 1572864 << -83;
        linkSeedA = Long.reverse(-8921086415472925182L);
        linkSeedB = Long.reverse(-8921086415472925182L);
        linkSeedC = Long.reverse(-8921086415472925182L);
        cacheCount = (805306368 >>> 60 | 805306368 << ~60 + 1) & ~0;
        linkIndexA = 1 >>> 64 | 1 << ~64 + 1;
        linkIndexB = (128 >>> 6 | 128 << ~6 + 1) & ~0;
        zeroValue = Integer.reverse(0);
        allBitsMask = Integer.reverse(-1);
        // Both arrays must exist before initStrings runs, because it writes into encodedStrings;
        // decodedStrings starts with every slot null, which a reads as not yet decrypted.
        decodedStrings = new String[cacheCount];
        encodedStrings = new String[encodedCount];
        StringDecoderB.initStrings();
    }

    @Override
    public void acknowledge(Object channel) {
        // Passing a null hook makes handle register the channel and skip hook registration.
        this.handle(channel, null);
    }

    @Override
    public void handle(Object channel, Object hook) {
        // The hook is checked before the channel, so a call with both arguments wrong reports the
        // hook; a null hook is allowed.
        if (hook != null && !(hook instanceof ListenerRegistration)) {
            // The message is decrypted text followed by the rejected hook's canonical class name.
            throw new IllegalArgumentException(StringDecoderB.callDecryptB(zeroValue & allBitsMask, linkSeedA) + hook.getClass().getCanonicalName());
        }
        if (!(channel instanceof String)) {
            throw new IllegalArgumentException(StringDecoderB.callDecryptC(linkIndexA, linkSeedC));
        }
        // The channel is registered before any hook, so if registerHooks throws, the channel stays
        // registered.
        this.context.getLoader().getProxy().registerChannel((String)channel);
        if (hook != null) {
            // The empty array fills the varargs parameter, so only the given hook is passed.
            this.context.registerHooks((BasePluginHook)hook, new BasePluginHook[defaultIndex]);
        }
    }

    @Override
    public void release(Object channel) {
        if (!(channel instanceof String)) {
            // Same String rule as handle, with its own decrypted message.
            throw new IllegalArgumentException(StringDecoderB.callDecryptA(linkIndexB, linkSeedB));
        }
        this.context.getLoader().getProxy().unregisterChannel((String)channel);
    }

    private static void initStrings() {
        try {
            cipherKey = 4640454550467611728L;
            // Key material is the stored cipherKey XORed with the constant that a also uses in its
            // own derivation.
            long l = cipherKey ^ 0x5372D8C5B14E5CAAL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte array[] = new byte[8];
            // The long is split big-endian: byte 0 takes bits 63 to 56; for keyIndex 3, shifting
            // left by 24 drops the top three bytes and the unsigned shift by 56 keeps the fourth.
            array[0] = (byte)(l >>> 56);
            int keyIndex = 1;
            while (keyIndex < 8) {
                array[keyIndex] = (byte)(l << keyIndex * 8 >>> 56);
                ++keyIndex;
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the DESKeySpec takes the first eight bytes of array
            // as the key.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int count = 1;
            int step = 0;
            while (step < count) {
                switch (step) {
                    case 0: {
                        // Encoded entries are stored by index; a later reads entry n,
                        // Base64-decodes it and decrypts it.
                        StringDecoderB.encodedStrings[0] = StringDecoder7.F("", (byte)103, 70);
                        StringDecoderB.encodedStrings[1] = StringDecoder7.C("", (byte)103, 67);
                        StringDecoderB.encodedStrings[2] = StringDecoder7.F("", (byte)103, 70);
                        break;
                    }
                    case 1: {
                        StringDecoderB.encodedStrings[0] = StringDecoder7.D("", (byte)103, 68);
                        StringDecoderB.encodedStrings[1] = StringDecoder7.A("", (byte)103, 65);
                        StringDecoderB.encodedStrings[2] = StringDecoder7.B("", (byte)103, 66);
                        break;
                    }
                    case 2: {
                        StringDecoderB.encodedStrings[0] = StringDecoder7.E("", (byte)103, 69);
                        break;
                    }
                    case 4: {
                        StringDecoderB.encodedStrings[0] = StringDecoder7.C("", (byte)103, 67);
                    }
                }
                ++step;
            }
        }
        catch (Throwable throwable) {
            // Any failure, checked or not, leaves the static initializer through rethrow, so class
            // initialization fails.
            throw StringDecoderB.rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable object) throws T {
        throw (T) object;
    }

    // Looked up by the name "a" from the bootstrap method; decrypts and caches one entry.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed argument is XORed with 0x71 and the shared constant, so each caller's seed must
        // match the key its entry was encrypted with.
        long key = l ^ 0x71L ^ 0x5372D8C5B14E5CAAL;
        // Decryption runs only on the first request for n; later calls return the cached string. n
        // must be a valid index in both arrays, and encodedStrings[n] must be set.
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException with a decrypted message.
                throw new RuntimeException(StringDecoder7.C("", (byte)92, 67));
            }
            byte array[] = new byte[8];
            array[0] = (byte)(key >>> 56);
            int keyIndex = 1;
            while (keyIndex < 8) {
                array[keyIndex] = (byte)(key << keyIndex * 8 >>> 56);
                ++keyIndex;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted in one doFinal call and read as UTF-8
            // before being cached.
            StringDecoderB.decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return StringDecoderB.decodedStrings[n];
    }

    public StringDecoderB(AbstractBungeePlugin abstractBungeePlugin) {
        super(abstractBungeePlugin);
    }

    private static String callDecryptA(int index, long seed) {
        // Cell 0 belongs to callDecryptA; cells 2 and 3 belong to callDecryptB and callDecryptC,
        // and cell 1 holds the shared bootstrap handle.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                // site calls the bootstrap handle with this class's lookup, a name and the (int,
                // long) String type, then checks that the returned call site has exactly that
                // type.
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(StringDecoderB.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoderB.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of linking again.
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the exact (int, long) String type, so the int and long
            // arguments and the String cast must stay as written or a WrongMethodTypeException
            // follows.
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            // Errors raised by the target or by a cached linkage failure pass through unchanged.
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                // The handle is resolved once and reused by all three callDecrypt methods through
                // cell 1.
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecoderB.class, "", StringDecoderB.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are converted to the matching LinkageError so that
                // CallSiteLinker.get can throw them unchecked.
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] arrclass = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // The bootstrap shape is (Lookup, String, MethodType) returning Object, which is what site
        // passes to invokeWithArguments.
        return MethodType.methodType(Object.class, arrclass);
    }

    private static MethodType decryptType() {
        Class<?>[] arrclass = new Class[]{Integer.TYPE, Long.TYPE};
        // The decrypt shape is (int, long) returning String, and site compares the linked target
        // against it.
        return MethodType.methodType(String.class, arrclass);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // A MutableCallSite wraps the found static method, adapted by asType to the requested
            // type so the caller's type check in site passes.
            return new MutableCallSite(lookup.findStatic(StringDecoderB.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)85, 69), StringDecoderB.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Lookup or adaptation failures are rethrown with the requested name and type in the
            // message, keeping the original exception as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte)85, 68) + string + StringDecoder7.F("", (byte)85, 70) + methodType.toString(), exception);
        }
    }

    private static String callDecryptB(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(StringDecoderB.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoderB.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callDecryptC(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(StringDecoderB.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoderB.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    // Lazily links and caches call sites and their linkage errors, one per cell.
    private static final class CallSiteLinker {
        /**
         * Four slots, one per cached value: cell 1 for the bootstrap handle and cells 0, 2 and 3
         * for the three call sites.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet keeps only the first value stored in a cell; when two threads race,
            // the loser's object is dropped and both receive the cell's winner.
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A cached failure is thrown on every access, so a failed link never retries.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError object;
            // A LinkageError cause is returned as is, without wrapping.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // missing-method and missing-field failures.
            object = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                object = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                object = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                object = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original cause when one exists, otherwise the
            // reflective exception itself.
            object.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return object;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The arguments are lookup, name and type in that order, which is why arguments[2]
                // holds the expected MethodType.
                Object t = bootstrap.invokeWithArguments(arguments);
                if (t instanceof CallSite) {
                    if (((CallSite)t).getTarget().type().equals(arguments[2])) {
                        return t;
                    }
                    throw new WrongMethodTypeException();
                }
                // The ClassCastException and WrongMethodTypeException thrown here are caught below
                // and wrapped in BootstrapMethodError.
                throw new ClassCastException();
            }
            catch (Error error) {
                // Errors, including linkage errors from the bootstrap, propagate unchanged.
                throw error;
            }
            catch (Throwable throwable) {
                // Any other throwable becomes a BootstrapMethodError, which callers cache as a
                // LinkageError.
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
    }

}
