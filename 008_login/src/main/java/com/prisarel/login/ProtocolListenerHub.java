/*
 * Registers and removes ProtocolLib packet listeners as one module: onStart always adds the login
 * chat listener and, on 1.19 or later servers, adds a command listener only if a looked-up field
 * exists on the client play packet types. onStop removes both listeners. The strings it needs,
 * such as that field name and LABEL, come from a static table. Each entry is decrypted with a DES
 * key on first use and then cached. Decryption is reached through method handles and mutable call
 * sites that are linked on demand and memoized in CallSiteLinkage's three atomic cells.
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

/**
 * A lifecycle module that owns its two listeners, so onStart and onStop must be called on the same
 * instance to add and remove the same objects.
 */
public class ProtocolListenerHub implements ModuleLifecycle {

    /**
     * Resolved once in the static block, after the string table is loaded.
     */
    private static final String LABEL;
    private static int classIndex;
    private static int siteIndexA;
    /**
     * Length of the field-name array built in onStart; packetSlot picks the one slot that is
     * filled.
     */
    private static int arraySize = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Decrypted strings by table index; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts filled by loadStrings; a decodes the entry with the same index.
     */
    private static String[] encryptedStrings;
    /**
     * packetSlot, classIndex and siteIndexA, plus the long key parts below, are all set in the
     * static block before any call site reads them.
     */
    private static int packetSlot;
    private static int stringCount;
    private static long keyMask;
    private static long keySeed;
    private static long keySeedA;
    private static long siteKeyB;
    private static int cacheSize;

    static {
        cacheSize =(Integer.reverse(1073741824));
        stringCount =(Integer.reverse(1073741824));
        packetSlot =((0 >>> 205 | 0 << ~205 + 1) & ~0);
        classIndex =((0 >>> 1 | 0 << ~1 + 1) & ~0);
        siteKeyB =Long.reverse(4815050546303688740L);
        keySeedA =Long.reverse(5391511298607112228L);
        keyMask = Long.reverse(576460752303423488L);
        siteIndexA =((16777216 >>> 56 | 16777216 << -56) & ~0);
        // Both arrays must exist before loadStrings fills the encrypted table and before any
        // decryption writes to the cache.
        decryptedCache =new String[cacheSize];
        encryptedStrings =new String[stringCount];
        loadStrings();
        // The key passed here is keySeedA XOR keyMask, and a mixes it further before building the
        // DES key.
        LABEL = decryptStringSite(siteIndexA, keySeedA ^ keyMask);
    }

    private final nLoginBukkit plugin;
    /**
     * Created once in the constructor and reused on every start and stop.
     */
    private final ChatPacketListener loginListener;
    /**
     * Stays null until onStart first finds the field, then is kept so a restart re-adds the same
     * listener.
     */
    private ChatCommandListener clientListener;

    public ProtocolListenerHub(nLoginBukkit plugin) {
        this.plugin = plugin;
        this.loginListener = new ChatPacketListener(plugin);
    }

    // Decrypts and caches an encrypted string; looked up by name from the call-site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 16 and the same constant that loadStrings uses, so the
        // caller supplies only part of the key.
        long derivedKey = key ^ 16L ^ 0x4e5f6a22e7461fdeL;
        // Only the first call for an index decrypts; later calls return the cached string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes an unchecked exception.
                throw new RuntimeException(StringDecoder7.E("", (byte) 91, 69));
            }

            byte[] keyBytes = new byte[8];
            // The long is split big-endian: byte 0 is bits 63 to 56, and for i = 1 the shift left
            // by 8 then unsigned right by 56 takes bits 55 to 48.
            keyBytes[0] = (byte)((int)(derivedKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            // A fixed IV of eight zero bytes, so each key and ciphertext always decrypts to the
            // same text.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, iv);
            // The table entry is Base64-decoded first, and the plaintext bytes are read as UTF-8.
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));
            decryptedCache[index] = new String(decrypted, StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static void loadStrings() {
        try {
            keySeed = 2596008352680921938L;
            // Key derivation matches a: seed XOR the shared constant, then split into eight
            // big-endian bytes.
            long key = keySeed ^ 0x4e5f6a22e7461fdeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            // With count set to 1 the loop runs once, so only case 0 runs, filling slots 0 and 1.
            byte step = 0;
            int count = 1;

            for(int i = 0; i < count; ++i) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 21, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 21, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 21, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 21, 70);
                }

                ++step;
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave unchanged.
            throw rethrow(thrown);
        }
    }

    // Links a call site to the string decryption method
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up the static method named a with a type parsed from a descriptor string, then
            // adapts it to the type the call site asks for.
            MethodHandle handle = lookup.findStatic(ProtocolListenerHub.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 62, 70), ProtocolListenerHub.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type to help trace which link failed.
            throw new RuntimeException(StringDecoder7.E("", (byte) 62, 69) + name + StringDecoder7.E("", (byte) 62, 69) + type.toString(), e);
        }
    }

    @Override
    public void onStop() {
        ProtocolManager manager = ProtocolLibrary.getProtocolManager();
        // The login listener is always removed, since onStart always adds it.
        manager.removePacketListener(this.loginListener);
        // The client listener exists only if some earlier start found the field.
        if (this.clientListener != null) {
            manager.removePacketListener(this.clientListener);
        }

    }

    @Override
    public void onStart() {
        ProtocolManager manager = ProtocolLibrary.getProtocolManager();
        manager.addPacketListener(this.loginListener);
        // The command listener is considered only on 1.19 or newer.
        if (MinecraftVersion.getCurrent().isAtLeast(MinecraftVersion.V1_19)) {
            Class packetClass = PacketType.Play.Client.class;
            String[] fieldNames = new String[arraySize];
            // Only one slot of the array gets a name, so the search checks that one field.
            fieldNames[packetSlot] = fieldNameSite(classIndex, siteKeyB);
            if (ReflectionHelper.findFirstField(packetClass, fieldNames) != null) {
                // Reusing the existing listener keeps repeated starts from creating a second
                // instance.
                if (this.clientListener == null) {
                    this.clientListener = new ChatCommandListener(this.plugin);
                }

                manager.addPacketListener(this.clientListener);
            }

        }
    }

    /**
     * Erasure makes the cast to T unchecked, so checked exceptions pass without a throws clause;
     * the RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptStringSite(int index, long key) {
        // Cell 0 holds this call site; the first caller links it and later callers reuse it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                // A linking failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                linked = CallSiteLinkage.keep(0, (Object)null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String type, which decryptType supplies
            // when the site is linked.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by both call sites.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ProtocolListenerHub.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                // Reflection exceptions are mapped to the matching LinkageError before being
                // stored.
                linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    @Nullable
    static String resolveValue(nLoginBukkit plugin, Player player, String key) {
        IUserResolver resolver = plugin.getCore().getUserResolver();
        IUserProvider provider = plugin.getUserProvider();
        LoginSession session = provider.getSession(player);
        return resolver.resolve(session, key);
    }

    private static String fieldNameSite(int index, long key) {
        // Cell 2 is a separate call site from cell 0 but is linked through the same bootstrap and
        // type.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Holds a lazily linked call site or handle, or the error raised while linking it
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        /**
         * Cell 0 holds the LABEL call site, cell 1 the bootstrap handle, and cell 2 the field-name
         * call site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(3);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null keeps the first stored result; a thread that loses the race
            // gets the winner's value from the following get.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(cell);
        }

        Object get() {
            // A stored linking error is thrown on every access.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass through unchanged; any other Throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // Passing the result through identity for the class in arguments[2] casts it
                    // to that class or fails.
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                // These checks run in order, so a later matching type replaces an earlier choice.
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as the outer class's rethrow.
            throw (T) thrown;
        }
    }
}
