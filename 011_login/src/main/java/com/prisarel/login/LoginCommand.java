/*
 * Forwards Velocity command execution and tab completion to a CommandSettings handler, passing the
 * player's username or, for any other source, a name taken from a static string table. onOpen
 * removes any command already registered under the handler's name, and onClose registers this
 * instance under that name and its aliases. Non-player names come from decryptForSuggest or
 * decryptForExecute. Each one links a method-handle call site once through CallSiteLinker and
 * invokes its (int, long) to String target with a fixed id and key. The method a decrypts
 * STRINGS[id] and caches the result per id, so the static initializer must fill both tables first.
 */
package com.prisarel.login;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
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

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking proxy and handler, the two final fields, in declaration
 * order.
 */
@RequiredArgsConstructor
public class LoginCommand implements CachedCommand, SimpleCommand {

    // Ids and keys of the console name, decrypted through the linked call sites.
    private static int executeNameId = Integer.reverse(0);
    private static long suggestNameKey;
    private static int encryptedCount;
    private static int suggestNameId;
    private static int idMask;
    private static int cacheSize;
    private static String[] STRINGS;
    private static long seed;
    private static long executeNameKey = Long.reverse(-7019458945051492256L);
    private static String[] cache;

    static {
        // Reversing Integer.MIN_VALUE moves its single top bit to bit 0, so suggestNameId is 1,
        // while executeNameId, the reverse of 0, is 0.
        suggestNameId = Integer.reverse(Integer.MIN_VALUE);
        // Shift counts are taken modulo 32 (84 gives 20, and -84 gives 12), so this rotates -1,
        // which stays -1; idMask keeps every bit and leaves suggestNameId at 1.
        idMask = (-1 >>> 84 | -1 << ~84 + 1) & ~0;
        // Same expression as executeNameKey, so both lookups pass an equal key and differ only by
        // id.
        suggestNameKey = Long.reverse(-7019458945051492256L);
        // 174 mod 32 is 14 and -174 mod 32 is 18: 32768 >>> 14 is 2 and 32768 << 18 overflows int
        // to 0, so cacheSize is 2.
        cacheSize = 32768 >>> 174 | 32768 << ~174 + 1;
        // Reversing 1 << 30 gives 1 << 1, so STRINGS has length 2, which covers ids 0 and 1.
        encryptedCount = Integer.reverse(1073741824);
        cache = new String[cacheSize];
        STRINGS = new String[encryptedCount];
        // Called last because it writes into STRINGS, which must already be allocated.
        initStrings();
    }

    private static void initStrings() {
        try {
            seed = 432665650473445637L;
            long key = seed ^ 0xdd58fc67b76edb38L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits key big-endian: element i holds bits 63-8i down to 56-8i, so
            // 0x0102030405060708 gives 01, 02, and so on up to 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        STRINGS[0] = StringDecoder7.A("", (byte) 5, 65);
                        STRINGS[1] = StringDecoder7.A("", (byte) 5, 65);
                        break;
                    case 1:
                        STRINGS[0] = StringDecoder7.F("", (byte) 5, 70);
                        STRINGS[1] = StringDecoder7.E("", (byte) 5, 69);
                        break;
                    case 2:
                        STRINGS[0] = StringDecoder7.F("", (byte) 5, 70);
                        break;
                    case 4:
                        STRINGS[0] = StringDecoder7.E("", (byte) 5, 69);
                        break;
                }
            }
        } catch (Throwable th) {
            // Any failure, checked or not, leaves the static initializer unchanged; a non-Error
            // then surfaces as ExceptionInInitializerError and the class cannot be used.
            throw sneakyThrow(th);
        }
    }

    @Override
    public void onClose() {
        CommandManager commandManager = proxy.getCommandManager();
        // The aliases are copied into an array for the builder, and register binds the built meta
        // to this instance.
        CommandMeta meta = commandManager.metaBuilder(handler.getName())
                .aliases(handler.getAliases().toArray(new String[0])).build();
        commandManager.register(meta, this);
    }

    public List<String> suggestions(Invocation invocation) {
        CommandSource source = invocation.source();
        boolean player = source instanceof Player;
        // A non-player source, such as the console, gets the entry at id 1 (1 & -1).
        String username = player ? ((Player) source).getUsername() : decryptForSuggest(suggestNameId & idMask, suggestNameKey);
        List<String> suggestions = handler.suggestions(source, username, player, invocation.alias(), invocation.arguments());
        // A null from the handler becomes an empty list, so Velocity never receives null.
        return suggestions != null ? suggestions : Collections.emptyList();
    }

    // Bootstrap of the call sites: links them to the static decrypt method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String dt, MethodType mt) {
        // The found static method is adapted with asType(mt), so the call site's type equals the
        // requested type, which CallSiteLinker.site checks.
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 97, 65),
                            LoginCommand.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            // Lookup failures become a RuntimeException whose message includes dt and mt and keeps
            // the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 97, 70) + dt
                    + StringDecoder7.A("", (byte) 97, 65) + mt.toString(), e);
        }
    }

    @Override
    public void onOpen() {
        CommandManager commandManager = proxy.getCommandManager();
        CommandMeta meta = commandManager.getCommandMeta(handler.getName());
        if (meta != null) {
            // Unregisters only when a meta exists, so calling this when no command is registered
            // does nothing.
            commandManager.unregister(meta);
        }
    }

    public void executeCommand(Invocation invocation) {
        CommandSource source = invocation.source();
        boolean player = source instanceof Player;
        // A non-player source gets the entry at id 0.
        String username = player ? ((Player) source).getUsername() : decryptForExecute(executeNameId, executeNameKey);
        handler.executeFrom(source, username, player, invocation.alias(), invocation.arguments());
    }

    private final ProxyServer proxy;
    private final CommandSettings<?> handler;

    @Override
    public List<String> suggest(Invocation invocation) { return suggestions(invocation); }

    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the real key, so callers pass a masked value; id must be 0 or 1 because cache
        // and STRINGS both have length 2.
        key ^= 0x7cL ^ 0xdd58fc67b76edb38L;
        if (cache[id] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The cause is dropped; only a fixed message reaches the caller.
                throw new RuntimeException(StringDecoder7.D("", (byte) 25, 68));
            }
            byte[] keyBytes = new byte[8];
            // Uses the same big-endian split as initStrings, with a DES key spec and an all-zero
            // IV.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes STRINGS[id], decrypts it and reads the bytes as UTF-8; caching means
            // later calls skip the cipher entirely.
            cache[id] = new String(c.doFinal(Base64.getDecoder().decode(STRINGS[id])), StandardCharsets.UTF_8);
        }
        return cache[id];
    }

    @Override
    public void execute(Invocation invocation) { executeCommand(invocation); }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so checked
     * throwables propagate without being declared; the caller's throw is never reached.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptForSuggest(int id, long key) {
        // Cell 0 holds this method's linked call site.
        CallSiteLinker l = CallSiteLinker.cells.get(0);
        if (l == null)
            try {
                // The first call links the site from the shared bootstrap handle, this class's
                // lookup and the (int, long) to String type; if threads race, keep returns
                // whichever record was stored first.
                l = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                // A linkage failure is cached, so every later call rethrows the same error.
                l = CallSiteLinker.keep(0, null, e);
            }
        try {
            // invokeExact needs an exact type match; the String cast and the int and long
            // arguments match decryptType, which site verified against the target.
            return (String) ((CallSite) l.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            // Any throwable from the target is rethrown unchanged.
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by both lookup methods.
        CallSiteLinker l = CallSiteLinker.cells.get(1);
        if (l == null)
            try {
                l = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError before caching, so
                // get() can throw them unchecked.
                l = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                l = CallSiteLinker.keep(1, null, e);
            }
        return (MethodHandle) l.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's signature of Lookup, String and MethodType returning Object.
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String decryptForExecute(int id, long key) {
        // Cell 2 holds this method's own call site, separate from cell 0.
        CallSiteLinker l = CallSiteLinker.cells.get(2);
        if (l == null)
            try {
                l = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinker.keep(2, null, e);
            }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    // Lazily links call sites once and remembers the result or the linkage error per cell.
    private static final class CallSiteLinker {

        /**
         * Cell 0 holds the suggest site, cell 1 the bootstrap handle and cell 2 the execute site.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int n, Object value, LinkageError error) {
            // Installs a record only when the cell is still empty, then returns the current one,
            // so all callers share the first stored value or error.
            cells.compareAndSet(n, null, new CallSiteLinker(value, error));
            return cells.get(n);
        }

        Object get() {
            // A cached error is rethrown on every access instead of linking again.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                // Callers pass (lookup, name, type), so args[2] is the type the target must have.
                Object o = bootstrapMethod.invokeWithArguments(args);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) o).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch (Error e) {
                // Errors pass through untouched; every other throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bm, Object... args) {
            try {
                if (bm.type().parameterCount() < 2 ||
                        bm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(
                        bm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException roe) {
            Throwable cause = roe.getCause();
            // A cause that is already a LinkageError is returned as is.
            if (cause instanceof LinkageError) return (LinkageError) cause;
            // Defaults to IncompatibleClassChangeError, and the checks below replace it with the
            // subclass matching the reflective exception.
            LinkageError le = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) le = new IllegalAccessError(roe.getMessage());
            if (roe instanceof NoSuchMethodException) le = new NoSuchMethodError(roe.getMessage());
            if (roe instanceof NoSuchFieldException) le = new NoSuchFieldError(roe.getMessage());
            // Keeps the underlying cause, or the reflective exception itself when it has none.
            le.initCause(roe.getCause() == null ? roe : roe.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Works the same way as sneakyThrow, rethrowing t unchanged without a checked
            // declaration.
            throw (T) t;
        }

    }
}
