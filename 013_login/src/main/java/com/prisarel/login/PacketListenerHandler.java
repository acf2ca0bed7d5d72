/*
 * Registers the plugin's chat packet listeners with ProtocolLib and removes them again. unload
 * adds a ChatPacketListener, and also a ChatCommandListener when the protocol version is new
 * enough and a field looked up by a decrypted name exists on PacketType.Play.Client; reload takes
 * both back off. The decrypted names come from Base64 DES ciphertexts held in encryptedStrings.
 * They are reached through call sites that are linked once and kept in CallSiteLinker.cells. The
 * static blocks run in textual order, so encryptedStrings is filled, for a() to read, before
 * resolvedName is computed.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.prisarel.login.bukkit.nLoginBukkit;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class PacketListenerHandler implements LifecycleListener {

    /**
     * Integer.reverse moves bit 30 down to bit 1, so this is 2, and each string table below has
     * exactly slots 0 and 1.
     */
    private static int cacheSize = Integer.reverse(1 << 30);
    private static int cipherTableSize = Integer.reverse(1 << 30);
    /**
     * Holds one plaintext per index, where null means that index has not been decrypted yet; a()
     * fills a slot on first use and returns it unchanged afterwards.
     */
    private static String[] decryptedStrings = new String[cacheSize];
    /**
     * Holds the Base64 ciphertexts that a() decodes, indexed the same way as decryptedStrings.
     */
    private static String[] encryptedStrings = new String[cipherTableSize];
    private static long cipherSeed;
    private static final String resolvedName;

    private final nLoginBukkit plugin;
    /**
     * siteKeyA and siteKeyB use the same expressions as keyHigh and keyLow, so both XOR pairs
     * passed to the decrypt helpers yield the same long, and the two calls differ only in index.
     */
    private static long siteKeyA = Long.reverse(7943241280324041810L);
    private static long siteKeyB = Long.reverse(3458764513820540928L);
    /**
     * Shift counts on int are masked to five bits, so 95 becomes 31 and -95 becomes 1. MIN_VALUE
     * >>> 31 is 1 and MIN_VALUE << 1 is 0, so this is 1.
     */
    private static int siteSeedA = (Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << ~95 + 1) & ~0;
    /**
     * Reversing 0 gives 0, so decryptPacketName reads slot 0.
     */
    private static int siteSeedB = Integer.reverse(0);
    private static long keyHigh = Long.reverse(7943241280324041810L);
    private static long keyLow = Long.reverse(3458764513820540928L);
    /**
     * The masked counts are 6 and 26. 64 >>> 6 is 1 and 64 << 26 overflows to 0, so the name array
     * gets length 1.
     */
    private static int packetNameCount = 64 >>> 102 | 64 << -102;

    /**
     * Stays null until unload first finds the field; reload checks it for null so it never removes
     * a listener that was never made.
     */
    private ChatCommandListener fallbackPacketListener;
    private static int zeroIndex = Integer.reverse(0);

    private final ChatPacketListener packetListener;

    static {
        try {
            // The seed is XORed with the same constant that a() applies, and the result becomes
            // the DES key.
            cipherSeed = 5350126273373944950L;
            long key = cipherSeed ^ 0xde404de1476260f0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The long is split big-endian: byte i is bits 63-8i down to 56-8i, so
            // 0x0102030405060708L would give {1,2,...,8}.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, matching the IV that a()
            // uses.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop body runs once, with i = 0, and fills encryptedStrings[0] and [1] from
            // StringDecoder7.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 44, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 44, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 44, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 44, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the throwable on unchecked, since a static initializer cannot declare checked
            // exceptions.
            throw rethrow(thrown);
        }
    }

    static {
        // This must follow the block above, because the lookup reads the ciphertexts that block
        // stores.
        resolvedName = decryptConstant(siteSeedA, siteKeyA ^ siteKeyB);
    }

    public PacketListenerHandler(nLoginBukkit plugin) {
        this.plugin = plugin;
        // The chat listener is built once here and reused by every unload/reload pair, so reload
        // removes the same object that unload added.
        this.packetListener = new ChatPacketListener(this.plugin);
    }

    @Override
    public void unload() {
        ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        // Registered unconditionally. The version check below only decides whether the second
        // listener is added as well.
        protocolManager.addPacketListener(this.packetListener);

        if (ProtocolVersion.current().isNotBefore(ProtocolVersion.versionThreshold)) {
            String[] signatureTypes = new String[packetNameCount];
            signatureTypes[zeroIndex] = decryptPacketName(siteSeedB, keyHigh ^ keyLow);
            // The fallback listener is added only when MethodFinder returns a non-null field for
            // the decrypted name.
            if (MethodFinder.findField(PacketType.Play.Client.class, signatureTypes) != null) {
                // Created lazily and kept, so repeated calls register the same instance.
                if (this.fallbackPacketListener == null) {
                    this.fallbackPacketListener = new ChatCommandListener(plugin);
                }

                protocolManager.addPacketListener(this.fallbackPacketListener);
            }
        }
    }

    @Override
    public void reload() {
        ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        // Undoes both registrations made in unload.
        protocolManager.removePacketListener(this.packetListener);

        if (this.fallbackPacketListener != null) {
            protocolManager.removePacketListener(this.fallbackPacketListener);
        }
    }

    static @Nullable String translateFor(nLoginBukkit plugin, Player player, String key) {
        // Resolves the player's session first, then hands it together with the key to the
        // configured messages; the result may be null.
        return plugin.getLoginConfig().getMessages().translate(plugin.getSessionManager().getSession(player), key);
    }

    // Looked up by name from bootstrapCallSite, so the name must stay "a".
    private static String a(int index, long params) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs undo the masking applied to the caller's key before it is split into DES key
        // bytes.
        params ^= 0xcL;
        params ^= 0xde404de1476260f0L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 82, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (params >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (params << i * 8 >>> 56);
            }
            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it with the zero-IV DES key and reads
            // the bytes as UTF-8. The index must be 0 or 1 to fit the two-slot tables.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String callType, MethodType methodType) {
        try {
            // Finds the static decrypt method by name and descriptor, then adapts it with asType
            // to the type the caller requested.
            MethodHandle methodHandle = lookup.findStatic(PacketListenerHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 126, 67), PacketListenerHandler.class.getClassLoader())).asType(methodType);
            // The handle is wrapped in a MutableCallSite so callers can invoke its target
            // directly.
            return new MutableCallSite(methodHandle);
        } catch (Exception e) {
            // Any lookup failure is reported with the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.B("", (byte) 126, 66) + callType + StringDecoder7.A("", (byte) 126, 65) + methodType.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinker {
        /**
         * Slot 0 holds the call site for decryptConstant, slot 1 the bootstrap handle and slot 2
         * the call site for decryptPacketName.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // Only the first writer wins, so racing threads all return one shared linker, whether
            // it holds a value or an error.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored linkage error is thrown again on every use, so a failed link is never
            // retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, and the linked target must match it
                // exactly, or invokeExact in the callers would fail.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                BootstrapMethodError wrapped = new BootstrapMethodError(failure);
                throw wrapped;
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least a Lookup and one more argument.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] casts the bootstrap result to that
                // type before it is returned.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(java.lang.ReflectiveOperationException cause) {
            // An existing LinkageError cause is reused as is. Otherwise the exception type picks
            // the error, e.g. a cause-less NoSuchMethodException becomes a NoSuchMethodError whose
            // cause is that exception, and unknown types fall back to
            // IncompatibleClassChangeError.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    private static String decryptConstant(int index, long params) {
        // Links on first call only; afterwards the cached site, or its cached error, from slot 0
        // is used.
        CallSiteLinker linker = (CallSiteLinker) CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object site = CallSiteLinker.site(bootstrapHandle(), lookup, "", stringDecryptType());
                linker = CallSiteLinker.keep(0, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // The String cast and the (int, long) arguments give the exact (int, long)String type
            // that stringDecryptType requested, as invokeExact requires.
            return (String) ((java.lang.invoke.CallSite) linker.get()).getTarget().invokeExact(index, params);
        } catch (Throwable failure) {
            // Failures from the target leave unchecked, without being wrapped.
            throw CallSiteLinker.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = (CallSiteLinker) CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // Resolves a static method of this class with the (Lookup, String,
                // MethodType)Object shape. Both decrypt helpers share the handle through slot 1.
                java.lang.invoke.MethodHandle handle = MethodHandles.lookup().findStatic(PacketListenerHandler.class, "", bootstrapType());
                linker = CallSiteLinker.keep(1, handle, null);
            } catch (java.lang.ReflectiveOperationException reflective) {
                // Reflective failures are turned into LinkageErrors, so every caller sees the same
                // kind of error that the JVM would throw.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflective));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] bootstrapParams = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapParams);
    }

    private static MethodType stringDecryptType() {
        Class<?>[] sigTypes = {int.class, long.class};
        return MethodType.methodType(String.class, sigTypes);
    }

    private static String decryptPacketName(int index, long params) {
        // Uses its own slot, 2, so this helper's call site is linked and cached separately from
        // decryptConstant's, even though the bootstrap handle is shared.
        CallSiteLinker linker = (CallSiteLinker) CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                java.lang.invoke.MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object site = CallSiteLinker.site(bootstrapHandle(), lookup, "", stringDecryptType());
                linker = CallSiteLinker.keep(2, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linker.get()).getTarget().invokeExact(index, params);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }
}
