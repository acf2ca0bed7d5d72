/*
 * Registers and unregisters proxy plugin channels through the host's channel registrar. Each
 * channel is given as a String or a ChannelIdentifier. The separator and error texts are not
 * literals: each text accessor builds a MutableCallSite once, through a bootstrap handle held in a
 * Linkage cell, and calls it with an id and a key. The method behind that site turns the key into
 * an eight-byte DESKeySpec key and decrypts the Base64 entry of encryptedStrings at that id. It
 * caches the result in decryptedStrings. The static initializer must set every key, size both
 * tables and fill encryptedStrings before any handler method runs.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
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

/**
 * Every handler method turns its input into one ChannelIdentifier and passes it to the registrar
 * of the host's proxy server.
 */
public class PluginChannelHandler extends AbstractDispatcher<VelocityPluginBase> {

    public PluginChannelHandler(VelocityPluginBase host) {
        // The superclass keeps host, which the handler methods later read to reach the proxy
        // server.
        super(host);
    }

    @Override
    public void onOpen(Object data) {
        ChannelIdentifier identifier;
        if (data instanceof String) {
            String str = (String) data;
            // The split decides the identifier kind: exactly two parts become a namespace and a
            // name. One part, when the separator is absent, or three or more parts make the whole
            // string a legacy identifier.
            String[] parts = str.split(unregisterSeparatorText(4, unregisterSeparatorKeyA ^ unregisterSeparatorKeyB));
            if (parts.length == 2) {
                identifier = MinecraftChannelIdentifier.create(parts[0], parts[1]);
            } else {
                identifier = new LegacyChannelIdentifier(str);
            }
        } else if (data instanceof ChannelIdentifier) {
            identifier = (ChannelIdentifier) data;
        } else {
            // With null data neither instanceof test matches, so data.getClass() in this message
            // throws a NullPointerException before the IllegalArgumentException is built.
            throw new IllegalArgumentException(unregisterErrorPrefixText(5, unregisterErrorPrefixKeyA ^ unregisterErrorPrefixKeyB) + data + unregisterErrorInfixText(6, unregisterErrorInfixKey) + data.getClass().getCanonicalName());
        }
        host.getProxyServer().getChannelRegistrar().unregister(new ChannelIdentifier[]{identifier});
    }

    @Override
    public void onMessage(Object data, Object cb) {
        // The callback type is checked before anything is registered, so a wrong cb type leaves
        // the registrar unchanged.
        if (cb != null && !(cb instanceof LoaderEventRegistrar)) {
            throw new IllegalArgumentException(callbackErrorText(0, callbackErrorKeyA ^ callbackErrorKeyB) + cb.getClass().getCanonicalName());
        }
        ChannelIdentifier identifier;
        if (data instanceof String) {
            String str = (String) data;
            // Same two-part rule as in onOpen, but the separator text comes from id 1 through its
            // own cell.
            String[] parts = str.split(registerSeparatorText(1, registerSeparatorKey));
            if (parts.length == 2) {
                identifier = MinecraftChannelIdentifier.create(parts[0], parts[1]);
            } else {
                identifier = new LegacyChannelIdentifier(str);
            }
        } else if (data instanceof ChannelIdentifier) {
            identifier = (ChannelIdentifier) data;
        } else {
            throw new IllegalArgumentException(registerErrorPrefixText(2, registerErrorPrefixKey) + data + registerErrorInfixText(3, registerErrorInfixKeyA ^ registerErrorInfixKeyB) + data.getClass().getCanonicalName());
        }
        host.getProxyServer().getChannelRegistrar().register(new ChannelIdentifier[]{identifier});
        if (cb != null) {
            // cb passed the check above, so it is null or a LoaderEventRegistrar. It is cast to
            // Callback2 and registered with an empty array of further callbacks, after the channel
            // itself is registered.
            host.registerCallbacks((Callback2) cb, new Callback2[0]);
        }
    }

    @Override
    public void register(Object data) {
        // Registers the channel alone, because a null cb skips both the type check and the
        // callback step.
        onMessage(data, null);
    }

    /**
     * Seed for the key that initStrings derives; it is set there, not here.
     */
    private static long cipherSeed;
    /**
     * Lazy cache of decrypted texts, indexed by the id given to the decrypting method; a null slot
     * means not yet decrypted.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts, filled by initStrings and read only on a cache miss.
     */
    private static String[] encryptedStrings;

    static {
        // Each key comes from Long.reverse of a literal. Where a call site passes two keys, it
        // XORs the pair into the single long argument.
        callbackErrorKeyA = Long.reverse(4090473157406333560L);
        callbackErrorKeyB = Long.reverse(-8070450532247928832L);
        registerSeparatorKey = Long.reverse(-6285820384055289224L);
        registerErrorPrefixKey = Long.reverse(-6285820384055289224L);
        registerErrorInfixKeyA = Long.reverse(4090473157406333560L);
        registerErrorInfixKeyB = Long.reverse(-8070450532247928832L);
        unregisterSeparatorKeyA = Long.reverse(4090473157406333560L);
        unregisterSeparatorKeyB = Long.reverse(-8070450532247928832L);
        unregisterErrorPrefixKeyA = Long.reverse(4090473157406333560L);
        unregisterErrorPrefixKeyB = Long.reverse(-8070450532247928832L);
        unregisterErrorInfixKey = Long.reverse(-6285820384055289224L);
        // Java masks int shift counts to five bits, so 237 acts as 13 and -237 as 19. The two
        // shifts form a rotation of 0xE000, giving 7 slots for ids 0 to 6.
        stringTableSize = 57344 >>> 237 | 57344 << -237;
        // Likewise 37 acts as 5 and ~37+1 (that is -37) as 27; rotating 224 gives 7, and & ~0
        // leaves the value unchanged.
        encryptedTableSize = (224 >>> 37 | 224 << ~37 + 1) & ~0;
        decryptedStrings = new String[PluginChannelHandler.stringTableSize];
        encryptedStrings = new String[PluginChannelHandler.encryptedTableSize];
        // Runs last, because it writes into encryptedStrings, which the line above must already
        // have allocated.
        initStrings();
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int id, long arg) throws InvalidAlgorithmParameterException, InvalidKeyException,
                                                     InvalidKeySpecException, BadPaddingException,
                                                     IllegalBlockSizeException {
        // The key argument is XORed with 9 and a fixed constant, so equal arguments always give
        // the same DES key.
        long derivedKey = arg ^ 9L ^ 0xe6a5d159905736adL;
        // Decrypts only on the first request for an id; later calls return the cached text without
        // touching the cipher.
        if (decryptedStrings[id] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder112.C("", (byte) 11, 67));
            }
            byte[] decodedKey = new byte[8];
            // Splits the long into bytes from most significant to least. For example,
            // 0x0102030405060708L gives the bytes 01, 02, 03, 04, 05, 06, 07, 08.
            decodedKey[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                decodedKey[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, so the same key and ciphertext always decrypt to the
            // same text.
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(decodedKey)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted with doFinal and read as UTF-8 before it is
            // cached.
            decryptedStrings[id] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    /**
     * None of these fields has an initializer, so the values the static block assigns are not
     * reset; adding an initializer here would overwrite them.
     */
    private static int stringTableSize;
    private static int encryptedTableSize;
    private static long callbackErrorKeyA;
    private static long callbackErrorKeyB;
    private static long registerSeparatorKey;
    private static long registerErrorPrefixKey;
    private static long registerErrorInfixKeyA;
    private static long registerErrorInfixKeyB;
    private static long unregisterSeparatorKeyA;
    private static long unregisterSeparatorKeyB;
    private static long unregisterErrorPrefixKeyA;
    private static long unregisterErrorPrefixKeyB;
    private static long unregisterErrorInfixKey;

    // Links call sites to the string decryptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String method, MethodType type) {
        try {
            // Finds a static method of this class by name, with a descriptor built by a decoder
            // call. asType adapts it to the requested type, so Linkage.site's type check can pass.
            return new MutableCallSite(lookup.findStatic(PluginChannelHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder16.C("", (byte) 96, 67), PluginChannelHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in the
            // message.
            throw new RuntimeException(StringDecoderB.D("", (byte) 96, 68) + method + StringDecoderD2.E("", (byte) 96, 69) + type.toString(), e);
        }
    }

    private static void initStrings() {
        int i;
        try {
            // XOR with the same constant as in the decrypting method turns this seed into the key
            // bytes below.
            cipherSeed = 2186953265019757340L;
            byte[] decodedKey = new byte[8];
            long derivedKey = cipherSeed;
            derivedKey ^= 0xe6a5d159905736adL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            decodedKey[0] = (byte) ((int) (derivedKey >>> 56));
            for (i = 1; i < 8; ++i) {
                decodedKey[i] = (byte) ((int) (derivedKey << i * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(decodedKey)), new IvParameterSpec(new byte[8]));
            i = 1;
            for (int index = 0; index < i; ++index) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder07.E("", (byte) 45, 69);
                        encryptedStrings[1] = StringDecoderD.F("", (byte) 45, 70);
                        encryptedStrings[2] = StringDecoderD.E("", (byte) 45, 69);
                        encryptedStrings[3] = StringDecoder13.E("", (byte) 45, 69);
                        encryptedStrings[4] = StringDecoder102.A("", (byte) 45, 65);
                        encryptedStrings[5] = StringDecoder13.B("", (byte) 45, 66);
                        encryptedStrings[6] = ExceptionMessageDecoder.F("", (byte) 45, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoderF.F("", (byte) 45, 70);
                        encryptedStrings[1] = StringDecoderB.D("", (byte) 45, 68);
                        encryptedStrings[2] = StringDecoder02.A("", (byte) 45, 65);
                        encryptedStrings[3] = StringDecoderF.C("", (byte) 45, 67);
                        encryptedStrings[4] = StringDecoder112.E("", (byte) 45, 69);
                        encryptedStrings[5] = StringDecoderD.B("", (byte) 45, 66);
                        encryptedStrings[6] = StringDecoderF.A("", (byte) 45, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = ErrorMessages.F("", (byte) 45, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder02.E("", (byte) 45, 69);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping it and without declaring it.
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets checked throwables escape undeclared. The RuntimeException
        // return type lets callers write throw in front of the call.
        throw (T) thrown;
    }

    private static String callbackErrorText(int id, long key) {
        // Cell 0 holds this accessor's linked call site, or the LinkageError raised while linking
        // it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Builds the call site once with type (int, long) -> String; if two threads race,
                // Linkage.keep keeps only the first result.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly an int, a long and a String result; textType declares that
            // shape, and Linkage.site checked the target against it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Passes any failure, including a stored LinkageError rethrown by get, to the caller
            // unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap MethodHandle shared by the text accessors that use cells 0
        // and 2 to 7.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginChannelHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are turned into the matching LinkageError, so the
                // cell always stores an Error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap calling shape (Lookup, name, MethodType) returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textType() {
        // Shape of every text call site: an int id and a long key, returning a String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String registerSeparatorText(int id, long key) {
        // Same pattern as callbackErrorText, using cell 2 and text id 1.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerErrorPrefixText(int id, long key) {
        // Same pattern, using cell 3; onMessage uses it for the prefix of its wrong-data-type
        // message.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerErrorInfixText(int id, long key) {
        // Same pattern, using cell 4; the text goes between the data and its class name.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unregisterSeparatorText(int id, long key) {
        // Same pattern, using cell 5; onOpen splits channel strings on this text.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unregisterErrorPrefixText(int id, long key) {
        // Same pattern, using cell 6, for the prefix of onOpen's error message.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unregisterErrorInfixText(int id, long key) {
        // Same pattern, using cell 7, for the infix of onOpen's error message.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each lazily linked call site, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Eight slots, one for each of the indices 0 to 7 used above; a null slot means not yet
         * linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first compareAndSet on a null slot succeeds. Reading the slot back gives
            // every racing thread the same winner.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every call, so a failed link fails the same way each
            // time and is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, the name and the MethodType, in that order;
                // arguments[2] is the requested type.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type, because the callers use
                // invokeExact, which allows no conversion.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first, or linking
                // fails.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] casts the bootstrap result to
                // that class before it is returned.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks the
            // error: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
            // IncompatibleClassChangeError for any other type.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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
            // The new error's cause is the exception's own cause when there is one, else the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow trick as sneakyThrow, used by the text accessors.
            throw (T) thrown;
        }
    }
}
