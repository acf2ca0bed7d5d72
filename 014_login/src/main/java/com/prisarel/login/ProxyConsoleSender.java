/*
 * Adapts a Velocity console command source to CommandSenderAdapter. Messages are parsed from
 * legacy section-sign text with hex colours, permission checks go to the console, and commands run
 * through the proxy's command manager. getName gets its string at runtime: resolve links a
 * MutableCallSite once through bootstrap, and that call site targets a static method of this class
 * that decrypts an entry of encryptedStrings and caches the plain text. The static initializer
 * must size the arrays before initTables fills them.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.ConsoleCommandSource;
import com.velocitypowered.api.proxy.ProxyServer;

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

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class ProxyConsoleSender implements CommandSenderAdapter {
    /**
     * Passed with callSiteIndex to the linked target on every getName call; the target mixes it
     * into the decryption key.
     */
    private static long siteKey;
    private static long cipherKey;
    private static final LegacyComponentSerializer serializer;
    /**
     * Base64 ciphertexts filled by initTables; decryptedCache holds the plain text at the same
     * index, null until first decrypted.
     */
    private static String[] encryptedStrings;
    private static int firstIndex;
    private static String[] decryptedCache;
    private static int minLength;
    /**
     * Together with minLength, firstIndex and prefixLength, decides in dispatchCommand whether a
     * prefix is cut off before dispatch.
     */
    private static int commandPrefix;
    @Override
    public void sendMessage(String text) {
        // Legacy text with section-sign codes, including hex colours, is turned into a component
        // before it reaches the console.
        source.sendMessage(serializer.deserialize(text));
    }
    /**
     * The cast to T is erased, so any Throwable, checked or not, leaves unwrapped; the
     * RuntimeException return type lets callers write throw rethrow(x) so the compiler sees the
     * branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
    private static int prefixLength;
    /**
     * The only way to build an instance, since the constructor is private.
     */
    public static ProxyConsoleSender of(ProxyServer server, ConsoleCommandSource source) {
        return new ProxyConsoleSender(server, source);
    }
    @Override
    public boolean hasPermission(String permission) {
        return this.source.hasPermission(permission);
    }
    private static int callSiteIndex;
    private static int cacheSize;
    private final ProxyServer server;
    private static int encryptedCount;
    private final ConsoleCommandSource source;
    @Override
    public void dispatchCommand(String command) {
        // Drops a leading slash before dispatching
        if (command.length() >= minLength && command.charAt(firstIndex) == commandPrefix) {
            // The length test runs before charAt, so shorter strings never reach the character
            // check.
            command = command.substring(prefixLength);
        }
        // Returns without waiting; the completion result is ignored here, so the caller learns
        // nothing of a failed command.
        this.server.getCommandManager().executeImmediatelyAsync(this.source, command);
    }
    @Override
    public <T> T getSource() {
        return (T) this.source;
    }
    // Looked up by name from the bootstrap method
    private static String a(int i, long position) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // i indexes both decryptedCache and encryptedStrings, so it must be below cacheSize and
        // encryptedCount. The key depends on position, so the same index read with another long
        // decrypts to something else.
        long rotation = position ^ 0x63L ^ 0x46e34b77f5ba3d17L;
        // Decryption runs once per index; two threads racing here may both decrypt, and the later
        // write stores the same text.
        if (decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8)
                );
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8)
                );
            } catch (Exception ex) {
                // The original exception is dropped; only a message from StringDecoder7 survives.
                throw new RuntimeException(StringDecoder7.C("", (byte) 59, 67));
            }

            byte[] key = new byte[8];
            // Splits rotation into eight bytes, most significant first: for 0x0102030405060708 the
            // key is 01, 02 … 08, since shifting left by 8·j then right by 56 keeps byte j from
            // the top.
            key[0] = (byte) (rotation >>> 56);

            for(int j = 1; j < 8; ++j) {
                key[j] = (byte) (rotation << j * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the eight-byte IV must match the cipher's block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Bytes are Base64-decoded, decrypted and read as UTF-8 before caching.
            decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    private ProxyConsoleSender(ProxyServer server, ConsoleCommandSource source) {
        this.server = server;
        this.source = source;
    }
    private static void initTables() {
        try {
            cipherKey = -2985519326375358343L;
            long rotation = cipherKey ^ 0x46e34b77f5ba3d17L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) ((int) (rotation >>> 56));

            for (int idx = 1; idx < 8; ++idx) {
                key[idx] = (byte) ((int) (rotation << idx * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once, storing the StringDecoder7.A result in
            // encryptedStrings[0].
            int count = 1;

            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            // Any Throwable escapes the static initializer unwrapped, so class initialization
            // fails and the class cannot be used.
            throw rethrow(undeclared$);
        }
    }
    @Override
    public String getName() {
        return resolve(callSiteIndex, siteKey);
    }
    static {
        // Constants are derived with rotations and bit reversal. The first two assignments feed
        // dispatchCommand, and the rest size the tables.
        minLength = (262144 >>> 81 | 262144 << -81) & -1;
        firstIndex = Integer.reverse(0);
        commandPrefix = Integer.reverse(-201326592);
        prefixLength = 268435456 >>> 188 | 268435456 << -188;
        callSiteIndex = Integer.reverse(0);
        siteKey = Long.reverse(6344070602427631979L);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = 32768 >>> 15 | 32768 << ~15 + 1;
        // Both arrays must exist before initTables writes into encryptedStrings and before any
        // getName call reads them.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initTables();
        // Assigned last, so sendMessage only works once every step above has succeeded.
        serializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().build();
    }

    /**
     * Matches bootstrapType. It finds a static method of this class by a name built from bytes,
     * with a type parsed from a descriptor string, then adapts it with asType to the requested
     * type so later invokeExact calls match exactly. Lookup failures are rethrown with the
     * requested name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite callSite;
        try {
            callSite = new MutableCallSite(lookup.findStatic(ProxyConsoleSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                    StringDecoder7.C("", (byte) 121, 67), ProxyConsoleSender.class.getClassLoader()
            )).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 121, 69) + name + StringDecoder7.B("", (byte) 121, 66) + type.toString(), ex);
        }

        return callSite;
    }

    /**
     * Links the call site once into cell 0 and reuses it afterwards. The linking goes through
     * handle() and CallSiteLinkage.site with the siteType descriptor.
     */
    private static String resolve(int index, long key) {
        Object linked = CallSiteLinkage.cells.get(0);

        String res;
        if (linked == null) {
            try {
                MethodHandle bootstrapHandle = handle();
                Object callSite = CallSiteLinkage.site(bootstrapHandle, MethodHandles.lookup(), "", siteType());
                // If another thread linked first, keep returns that thread's linkage, so every
                // caller uses one call site.
                linked = CallSiteLinkage.keep(0, callSite, (LinkageError) null);
            } catch (LinkageError error) {
                // The error is stored, so every later call rethrows the same LinkageError from
                // get() instead of linking again.
                linked = CallSiteLinkage.keep(0, (CallSite) null, error);
            }
        }

        try {
            // invokeExact demands the exact (int, long) → String type, which siteType supplies and
            // bootstrap's asType guarantees.
            res = (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }

        return res;
    }

    /**
     * Caches the bootstrap method handle in cell 1. Reflective lookup failures become
     * LinkageErrors before they are stored.
     */
    private static MethodHandle handle() {
        Object linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrapHandle = lookup.findStatic(ProxyConsoleSender.class, "", bootstrapType());
                linked = CallSiteLinkage.keep(1, bootstrapHandle, (LinkageError) null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(1, (MethodHandle) null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, (MethodHandle) null, error);
            }
        }
        return (MethodHandle) ((CallSiteLinkage) linked).get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds one lazily linked value or the LinkageError from linking it, shared by all threads
     * through the cells array.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs into an empty cell, so the first stored result wins and is
         * returned even to a thread whose own result lost.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage linkage = new CallSiteLinkage(value, error);
            cells.compareAndSet(cell, null, linkage);
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every access, making a failed link fail the same way each
         * time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap and rejects a result that is not a CallSite, or one whose target
         * type differs from arguments[2], the requested type. Errors pass through unchanged, and
         * other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and has at least two parameters,
         * then casts its result to the class in arguments[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(made);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns a LinkageError cause as is; otherwise the most specific subtype is chosen, since
         * later checks overwrite earlier ones. Its cause is set to the exception's own cause when
         * present, else to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            Throwable cause;
            if (thrown.getCause() instanceof LinkageError) {
                cause = thrown.getCause();
                return (LinkageError) cause;
            } else {
                cause = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    cause = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    cause = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    cause = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError) cause).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError) cause;
            }
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used to let invokeExact's Throwable leave
         * resolve unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            // Two slots: 0 for the linked call site, 1 for the bootstrap handle.
            cells = new AtomicReferenceArray(2);
        }
    }
}
