/*
 * Registers and unregisters plugin-messaging channels with the proxy's ChannelRegistrar, and can
 * attach a listener when registering. A channel is given as a ChannelIdentifier or as a String; a
 * String that splits into the expected number of parts becomes a namespaced
 * MinecraftChannelIdentifier, and any other String becomes a LegacyChannelIdentifier. Literal text
 * such as the split separator and error messages comes from the decodeString helpers. Each helper
 * links its own CallSite once through bootstrap, keeps it in a CallSiteLinkage cell, and calls
 * a(), which decrypts and caches an entry of encryptedStrings. The static initializer must size
 * both string arrays before initStrings fills them.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelRegistrar;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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

public class ListenerRegistry extends EncryptedStringHandler<VelocityPluginHost> {

    /**
     * Length of decryptedCache; every index handed to a() must be below it.
     */
    private static int cacheSize;
    private static int splitLimit;
    private static int channelIndex;
    private static long keyF;
    private static int identifierSlot;
    private static int expectedPartCount;
    /**
     * Length of encryptedStrings; initStrings writes slots 0 to 6, so this must be at least 7.
     */
    private static int stringCount;
    private static int shiftA;
    private static int listenerArraySize;
    private static long keyB;
    private static long keyI;
    private static int paramIndexB;
    private static long keyJ;
    /**
     * String index used for the rejected-listener message; it is paired with the key keyK ^ keyL.
     */
    private static int flagA = Integer.reverse(0);
    private static int splitLimitB;
    private static long keyD;
    private static int messageIndex;
    private static int maskB;
    private static int identifierIndex;
    private static int channelIndexB;
    private static long keyE;
    /**
     * Each key argument is the XOR of two such fields, for example keyK ^ keyL or keyC ^ keyD, and
     * a() mixes it further before deriving key bytes.
     */
    private static long keyK = Long.reverse(3601015855589935562L);
    private static int namespaceIndexB;
    private static long splitKey;
    private static int maskA;
    private static int splitFlags;
    /**
     * Base64 ciphertexts filled by initStrings and read by a(); it shares its indices with
     * decryptedCache.
     */
    private static String[] encryptedStrings;
    /**
     * Plaintext cache filled lazily by a(); a null slot means that index has not been decrypted
     * yet.
     */
    private static String[] decryptedCache;
    private static long keyC;
    private static long keyH;
    private static int identifierCount;
    private static int identifierArraySize;
    private static long keyG;
    /**
     * Seed written by initStrings and XORed with a constant to form that method's key material.
     */
    private static long cipherKey;
    private static int partCountB;
    private static int namespaceIndex;
    private static long keyL = Long.reverse(3314649325744685056L);

    // Indices and keys passed to the decodeString call sites
    static {
        // Each value is built from paired opposite shifts or Integer/Long.reverse, and the results
        // feed the array sizes, split indices and decode arguments below; changing one changes
        // which string or slot is used.
        splitLimit = 4096 >>> 12 | 4096 << ~12 + 1;
        splitFlags = -1 >>> 19 | -1 << ~19 + 1;
        splitKey = Long.reverse(2303979162907232714L);
        partCountB = Integer.reverse(1073741824);
        namespaceIndex = 0 >>> 178 | 0 << -178;
        channelIndex = Integer.reverse(Integer.MIN_VALUE);
        maskA = Integer.reverse(1073741824);
        maskB = -1 >>> 118 | -1 << -118;
        keyB = Long.reverse(2303979162907232714L);
        shiftA = Integer.reverse(-1073741824);
        keyC = Long.reverse(3601015855589935562L);
        keyD = Long.reverse(3314649325744685056L);
        identifierArraySize = (4194304 >>> 22 | 4194304 << ~22 + 1) & ~0;
        identifierIndex = (0 >>> 136 | 0 << ~136 + 1) & ~0;
        listenerArraySize = Integer.reverse(0);
        splitLimitB = 2048 >>> 169 | 2048 << ~169 + 1;
        keyE = Long.reverse(3601015855589935562L);
        keyF = Long.reverse(3314649325744685056L);
        expectedPartCount = Integer.reverse(1073741824);
        namespaceIndexB = 0 >>> 126 | 0 << -126;
        channelIndexB = (1 >>> 224 | 1 << -224) & ~0;
        messageIndex = 10485760 >>> 53 | 10485760 << ~53 + 1;
        keyG = Long.reverse(3601015855589935562L);
        keyH = Long.reverse(3314649325744685056L);
        paramIndexB = Integer.reverse(1610612736);
        keyI = Long.reverse(3601015855589935562L);
        keyJ = Long.reverse(3314649325744685056L);
        identifierCount = Integer.reverse(Integer.MIN_VALUE);
        identifierSlot = Integer.reverse(0);
        cacheSize = 7 >>> 128 | 7 << ~128 + 1;
        stringCount = Integer.reverse(-536870912);
        // The arrays must exist before initStrings runs, because it writes into encryptedStrings
        // and a() reads both arrays.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initStrings();
    }

    public ListenerRegistry(VelocityPluginHost host) {
        super(host);
    }

    /**
     * Passing a null listener means only the channel is registered.
     */
    @Override
    public void register(Object channelWrapper) {
        registerWithHandler(channelWrapper, null);
    }

    @Override
    public void registerWithHandler(Object channelWrapper, Object listener) {
        // The listener is checked before anything touches the registrar, so a wrong listener type
        // leaves no channel registered.
        if (listener != null && !(listener instanceof PluginListener)) {
            throw new IllegalArgumentException(decodeString3(flagA, keyK ^ keyL) + listener.getClass().getCanonicalName());
        }

        ChannelIdentifier identifier;
        if (channelWrapper instanceof String) {
            String name = (String) channelWrapper;

            // The separator is decoded on each call, and the number of resulting parts decides the
            // identifier kind.
            String[] parts = name.split(decodeString4(splitLimit & splitFlags, splitKey));
            // Only an exact part count yields a namespaced identifier built from two indexed
            // parts; any other count, including a name without the separator, keeps the whole name
            // as a legacy identifier.
            if (parts.length == partCountB) {
                identifier = MinecraftChannelIdentifier.create(parts[namespaceIndex], parts[channelIndex]);
            } else {
                identifier = new LegacyChannelIdentifier(name);
            }

        } else if (channelWrapper instanceof ChannelIdentifier) {
            identifier = (ChannelIdentifier) channelWrapper;

        } else {
            // Any other argument type is rejected; the message joins two decoded fragments with
            // the value and its class name.
            throw new IllegalArgumentException(decodeString5(maskA & maskB, keyB) + channelWrapper + decodeString6(shiftA, keyC ^ keyD) + channelWrapper.getClass().getCanonicalName());
        }

        ChannelRegistrar channelRegistrar = ProxyHolder.getProxy().getChannelRegistrar();
        // The registrar takes an array of identifiers; one slot, identifierIndex, carries the
        // parsed identifier.
        ChannelIdentifier[] identifiers = new ChannelIdentifier[identifierArraySize];
        identifiers[identifierIndex] = identifier;
        channelRegistrar.register(identifiers);
        if (listener != null) {
            // The listener is handed on only after the channel registration call has returned,
            // cast to HostAware along with a second, freshly allocated HostAware array.
            ProxyHolder.registerListeners((HostAware) listener, new HostAware[listenerArraySize]);
        }
    }

    /**
     * Parses the argument in the same way as registerWithHandler but through its own index and key
     * fields, and never removes a listener.
     */
    @Override
    public void unregister(Object channelWrapper) {
        ChannelIdentifier identifier;
        if (channelWrapper instanceof String) {
            String name = (String) channelWrapper;

            // A separate decode site, so changing the register path's separator leaves this one
            // untouched.
            String[] parts = name.split(decodeString0(splitLimitB, keyE ^ keyF));
            if (parts.length == expectedPartCount) {
                identifier = MinecraftChannelIdentifier.create(parts[namespaceIndexB], parts[channelIndexB]);
            } else {
                identifier = new LegacyChannelIdentifier(name);
            }

        } else if (channelWrapper instanceof ChannelIdentifier) {
            identifier = (ChannelIdentifier) channelWrapper;

        } else {
            throw new IllegalArgumentException(decodeString1(messageIndex, keyG ^ keyH) + channelWrapper + decodeString2(paramIndexB, keyI ^ keyJ) + channelWrapper.getClass().getCanonicalName());
        }

        ChannelRegistrar channelRegistrar = ProxyHolder.getProxy().getChannelRegistrar();
        // One slot, identifierSlot, holds the identifier passed to unregister.
        ChannelIdentifier[] identifiers = new ChannelIdentifier[identifierCount];
        identifiers[identifierSlot] = identifier;
        channelRegistrar.unregister(identifiers);
    }

    /**
     * Resolves a static method of this class, whose name comes from a byte array and whose
     * descriptor comes from StringDecoder7. It adapts the method to the requested type and wraps
     * it in a MutableCallSite; any failure becomes a RuntimeException that names n and t.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            Class<?> owner = ListenerRegistry.class;
            String name = new String(new byte[]{97}, StandardCharsets.UTF_8);
            String sig = StringDecoder7.E("", (byte) 28, 69);
            MethodHandle h = l.findStatic(owner, name, MethodType.fromMethodDescriptorString(sig, owner.getClassLoader()));
            // asType is needed because CallSiteLinkage.site rejects a site whose target type
            // differs from the requested type.
            h = h.asType(t);
            return new MutableCallSite(h);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 28, 65) + n + StringDecoder7.B("", (byte) 28, 66) + t.toString(), e);
        }
    }

    // Fills the encrypted string table; only the first case runs
    private static void initStrings() {
        try {
            cipherKey = 6022226872346517388L;
            // Key bytes come from this value in big-endian order, the same layout that a() uses.
            long baseKey = cipherKey ^ 0x14f317172848ee80L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            int byteCount = 8;
            byte[] keyBytes = new byte[byteCount];
            int i = 1;
            // Byte 0 holds the top 8 bits; for byte i, shifting left by i*8 and then right by 56
            // isolates the next byte, so i = 1 yields bits 55 to 48.
            keyBytes[0] = (byte) (baseKey >>> 56);
            while (true) {
                if (i >= byteCount)
                    break;
                keyBytes[i] = (byte) (baseKey << i * 8 >>> 56);
                i++;
            }
            IvParameterSpec iv = new IvParameterSpec(new byte[byteCount]);
            java.security.spec.KeySpec keySpec = new DESKeySpec(keyBytes);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(keySpec), iv);
            int keyCount = 1;
            for (int index = 0; index < keyCount; index++) {
                switch (index) {
                    case 0:
                        // Each slot receives text from a StringDecoder7 method chosen by its
                        // selector argument.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 118, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 118, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 118, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 118, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable exception) {
            // rethrow lets checked exceptions leave the static initializer unchanged instead of
            // wrapped.
            throw rethrow(exception);
        }
    }

    // Looked up by name from bootstrap(); decrypts and caches the string at the given index
    private static String a(int index, long poolBase) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants before its eight bytes are taken most
        // significant first, as in initStrings.
        poolBase = poolBase ^ 0x74L ^ 0x14f317172848ee80L;
        // Each index is decrypted at most once per successful fill. Racing callers may both
        // decrypt, but they compute the same text, so the last write stores the same value.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 109, 67));
            }
            int byteCount = 8;
            byte[] keyBytes = new byte[byteCount];
            int i = 1;
            keyBytes[0] = (byte) (poolBase >>> 56);
            while (true) {
                if (i >= byteCount)
                    break;
                keyBytes[i] = (byte) (poolBase << i * 8 >>> 56);
                i++;
            }
            IvParameterSpec iv = new IvParameterSpec(new byte[byteCount]);
            java.security.spec.KeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, keyFactory.generateSecret(keySpec), iv);
            // Base64-decodes the stored entry, decrypts it, and reads the bytes as UTF-8; the
            // shared cache slot then serves later calls.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * The cast to T is unchecked, so any Throwable can be thrown without a throws clause; the
     * RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Matches bootstrap's signature (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The call-site type (int, long) to String; it must match what the decodeString helpers pass
     * to invokeExact.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Uses cell 1, which no decodeString helper takes. A lookup failure is cached as well, so
     * every later call rethrows the same LinkageError from get().
     */
    private static MethodHandle bootstrapHandle() {
        int site = 1;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                MethodHandle h = MethodHandles.lookup().findStatic(ListenerRegistry.class, "", bootstrapType());
                cached = CallSiteLinkage.keep(site, h, null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteLinkage.keep(site, null, CallSiteLinkage.failure(e));
            } catch (LinkageError linkFault) {
                cached = CallSiteLinkage.keep(site, null, linkFault);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Holds one lazily linked value or linkage error per call site. Eight cells cover indices 0 to
     * 7: 1 holds the bootstrap handle and the others hold the decodeString sites.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError fault;

        CallSiteLinkage(Object value, LinkageError fault) {
            this.value = value;
            this.fault = fault;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError fault) {
            // compareAndSet keeps the first entry stored, and reading the cell back makes racing
            // threads share that one entry even if theirs lost.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, fault));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every access instead of retrying the link.
            if (fault != null) throw fault;
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type), then requires a CallSite whose target
         * type equals args[2]; Errors propagate and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error cause) {
                throw cause;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup. It passes the
         * result through an identity handle for the class in args[2], which casts it to that
         * class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error cause) {
                throw cause;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subtype, or returns its cause
         * directly when that cause already is one; IncompatibleClassChangeError is the fallback.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError fault = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) fault = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) fault = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) fault = new NoSuchFieldError(cause.getMessage());
            // Keeps the deepest available cause so the original failure stays visible.
            fault.initCause(cause.getCause() == null ? cause : cause.getCause());
            return fault;
        }

        /**
         * Same unchecked-throw trick as rethrow, used to let failures from invokeExact leave
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    /**
     * Uses cell 0. The first call links through bootstrapHandle and caches the CallSite or the
     * error; later calls read the cell and invoke its current target.
     */
    private static String decodeString0(int strIndex, long keyBase) {
        int site = 0;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(site, callSite, null);
            } catch (LinkageError linkFault) {
                cached = CallSiteLinkage.keep(site, null, linkFault);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            MethodHandle link = instance.getTarget();
            // invokeExact needs the exact (int, long) to String type, which the cast and
            // decodeType supply; a mismatch raises WrongMethodTypeException.
            return (String) link.invokeExact(strIndex, keyBase);
        } catch (Throwable invocationFailure) {
            throw CallSiteLinkage.pass(invocationFailure);
        }
    }

    /**
     * Same pattern on cell 2; it supplies the first fragment of unregister's bad-type message.
     */
    private static String decodeString1(int strIndex, long keyBase) {
        int site = 2;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(site, callSite, null);
            } catch (LinkageError linkFault) {
                cached = CallSiteLinkage.keep(site, null, linkFault);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            MethodHandle link = instance.getTarget();
            return (String) link.invokeExact(strIndex, keyBase);
        } catch (Throwable invocationFailure) {
            throw CallSiteLinkage.pass(invocationFailure);
        }
    }

    /**
     * Cell 3; supplies the second fragment of unregister's bad-type message.
     */
    private static String decodeString2(int strIndex, long keyBase) {
        int site = 3;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(site, callSite, null);
            } catch (LinkageError linkFault) {
                cached = CallSiteLinkage.keep(site, null, linkFault);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            MethodHandle link = instance.getTarget();
            return (String) link.invokeExact(strIndex, keyBase);
        } catch (Throwable invocationFailure) {
            throw CallSiteLinkage.pass(invocationFailure);
        }
    }

    /**
     * Cell 4; supplies the prefix of the rejected-listener message.
     */
    private static String decodeString3(int strIndex, long keyBase) {
        int site = 4;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(site, callSite, null);
            } catch (LinkageError linkFault) {
                cached = CallSiteLinkage.keep(site, null, linkFault);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            MethodHandle link = instance.getTarget();
            return (String) link.invokeExact(strIndex, keyBase);
        } catch (Throwable invocationFailure) {
            throw CallSiteLinkage.pass(invocationFailure);
        }
    }

    /**
     * Cell 5; supplies the separator for registerWithHandler's split.
     */
    private static String decodeString4(int strIndex, long keyBase) {
        int site = 5;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(site, callSite, null);
            } catch (LinkageError linkFault) {
                cached = CallSiteLinkage.keep(site, null, linkFault);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            MethodHandle link = instance.getTarget();
            return (String) link.invokeExact(strIndex, keyBase);
        } catch (Throwable invocationFailure) {
            throw CallSiteLinkage.pass(invocationFailure);
        }
    }

    /**
     * Cell 6; supplies the first fragment of registerWithHandler's bad-type message.
     */
    private static String decodeString5(int strIndex, long keyBase) {
        int site = 6;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(site, callSite, null);
            } catch (LinkageError linkFault) {
                cached = CallSiteLinkage.keep(site, null, linkFault);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            MethodHandle link = instance.getTarget();
            return (String) link.invokeExact(strIndex, keyBase);
        } catch (Throwable invocationFailure) {
            throw CallSiteLinkage.pass(invocationFailure);
        }
    }

    /**
     * Cell 7, the last index of cells; supplies the second fragment of registerWithHandler's
     * bad-type message.
     */
    private static String decodeString6(int strIndex, long keyBase) {
        int site = 7;
        CallSiteLinkage cached = CallSiteLinkage.cells.get(site);
        if (cached == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(site, callSite, null);
            } catch (LinkageError linkFault) {
                cached = CallSiteLinkage.keep(site, null, linkFault);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            MethodHandle link = instance.getTarget();
            return (String) link.invokeExact(strIndex, keyBase);
        } catch (Throwable invocationFailure) {
            throw CallSiteLinkage.pass(invocationFailure);
        }
    }
}
