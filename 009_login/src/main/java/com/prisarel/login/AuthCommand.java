/*
 * Adapts a plugin command handler to the Velocity command API. onEnable registers this object
 * under the handler's name and aliases, and onDisable unregisters it. suggest and execute forward
 * each invocation to the handler, together with the sender's name and whether the sender is a
 * player. For a sender that is not a player, the name comes from an encrypted string table,
 * decoded through a lazily linked method-handle call site. The static initializer sizes the string
 * tables and fills the encoded entries before any lookup runs. Decoded text is cached per index,
 * so later lookups skip decryption.
 */
package com.prisarel.login;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthCommand implements BoundCommand, SimpleCommand {

    private final ProxyServer proxy;
    /**
     * Supplies the command name, its aliases, suggestions and dispatch, so every command-specific
     * decision is made here rather than in this adapter.
     */
    private final PluginContext2<?> handler;
    private static long suggestNameKey;
    private static int encodedSize;
    private static int cacheSize;
    private static int indexMask;
    private static int suggestNameIndex;
    private static long executeNameKey;
    private static int executeNameIndex = 0 >>> 208 | 0 << -208;
    private static long stringKey;
    /**
     * Cache of decrypted text, indexed the same way as encodedStrings; a null slot means that
     * index has not been decoded yet.
     */
    private static String[] decodedStrings;
    private static int aliasArraySize;
    /**
     * Base64 ciphertexts read by a(int, long); it must be allocated and filled before the first
     * lookup.
     */
    private static String[] encodedStrings;
    private static long suggestNameMask;

    static {
        indexMask = -1 >>> 127 | -1 << ~127 + 1;
        executeNameKey = Long.reverse(5880017551739976443L);
        suggestNameIndex = (512 >>> 233 | 512 << ~233 + 1) & ~0;
        suggestNameKey = Long.reverse(1124216345236732667L);
        suggestNameMask = Long.reverse(6773413839565225984L);
        aliasArraySize = Integer.reverse(0);
        cacheSize = 131072 >>> 144 | 131072 << ~144 + 1;
        encodedSize = Integer.reverse(1073741824);
        // Both arrays are allocated before initEncodedStrings runs, because that method writes
        // into encodedStrings by index.
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initEncodedStrings();
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by name and
     * adapted with asType to the requested type. Any lookup failure becomes a RuntimeException
     * whose message carries the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String str, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 123, 65), AuthCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 123, 65) + str + StringDecoder7.E("", (byte) 123, 69) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrap; decodes and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two constants, so the same index only decodes correctly
        // with the key its call site passes.
        long mixedKey = key ^ 0x7aL ^ 0x5cbfa5c9a058e9f2L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 66, 67));
            }
            // Spreads the 64-bit key into eight bytes, most significant first. For pos = 1,
            // shifting left by 8 drops the top byte, and the unsigned shift by 56 leaves the
            // second byte in the low eight bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (mixedKey << pos * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, which matches the
            // 8-byte DES block.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decrypts the Base64-decoded entry and stores the UTF-8 text in the cache before
            // returning it.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            stringKey = -2350983308984165904L;
            long key = stringKey ^ 0x5cbfa5c9a058e9f2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1, the loop runs only for i = 0, so only case 0 writes entries,
            // filling slots 0 and 1.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 104, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 104, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 104, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 104, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 104, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 104, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the crypto calls escape here without being wrapped or
            // declared.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onEnable() {
        CommandManager commandManager = this.proxy.getCommandManager();
        // The alias array has length zero, so toArray allocates a new array sized to the alias
        // list.
        commandManager.register(commandManager.metaBuilder(this.handler.getName()).aliases(this.handler.getAliases().toArray(new String[aliasArraySize])).build(), this);
    }

    @Override
    public void onDisable() {
        CommandManager commandManager = this.proxy.getCommandManager();
        CommandMeta meta = commandManager.getCommandMeta(this.handler.getName());
        // getCommandMeta gives null when nothing is registered under the name, so disabling
        // without an earlier enable does nothing.
        if (meta != null) {
            commandManager.unregister(meta);
        }
    }

    @Override
    public List<String> suggest(SimpleCommand.Invocation invocation) {
        boolean z = invocation.source() instanceof Player;
        // Players are identified by username. Any other source gets a name from the string table
        // and false for the player flag. A null reply from the handler becomes an empty list.
        List<String> suggest = this.handler.suggest(invocation.source(), z ? ((Player) invocation.source()).getUsername() : linkStringAlt(suggestNameIndex, suggestNameKey ^ suggestNameMask), z, invocation.alias(), invocation.arguments());
        return suggest != null ? suggest : Collections.emptyList();
    }

    @Override
    public void execute(SimpleCommand.Invocation invocation) {
        // Uses the same player test as suggest but reads a different string-table entry. Whatever
        // dispatch does with the invocation is left to the handler.
        this.handler.dispatch(invocation.source(), invocation.source() instanceof Player ? ((Player) invocation.source()).getUsername() : linkString(executeNameIndex & indexMask, executeNameKey), invocation.source() instanceof Player, invocation.alias(), invocation.arguments());
    }

    public AuthCommand(ProxyServer proxyServer, PluginContext2<?> pluginContext2) {
        this.proxy = proxyServer;
        this.handler = pluginContext2;
    }

    /**
     * Throws any Throwable as an unchecked type, so checked exceptions propagate unchanged to the
     * caller.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * On first use this links the call site in cell 2. Later calls reuse it, or rethrow the
     * linkage error that was cached for it.
     */
    private static String linkString(int i, long j) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the static types (int, long) to String to match stringType
            // exactly, which is why the result is cast and the arguments are passed unboxed.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once and keeps it in cell 1. A reflective failure is converted
     * to the matching LinkageError before caching, so every later call rethrows the same error.
     */
    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AuthCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works the same way as linkString but keeps its own call site in cell 0, so the two lookups
     * never share a cached link.
     */
    private static String linkStringAlt(int i, long j) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each lazily linked call site or handle, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Holds three slots: 0 for linkStringAlt, 1 for the bootstrap handle and 2 for linkString.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only installs a value into an empty slot, so when threads race the
            // first result wins. Returning the stored cell makes every caller use that winner.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every access, so a link that failed once is
                // never retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The arguments are (lookup, name, type), so index 2 is the MethodType the target
                // must match exactly.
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
                // Rejects a bootstrap that cannot accept a Lookup followed by a name. The identity
                // handle on the class in arguments[2] then casts the bootstrap result to that
                // type.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is; otherwise the checks that follow pick the
            // narrowest matching error, with later checks overriding earlier ones.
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
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
