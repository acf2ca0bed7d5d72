/*
 * Adapts an AbstractCommand to Velocity's SimpleCommand, registering it under the handler's name
 * and aliases in start and removing it in stop. Both execute and suggest pass the source, a name,
 * a player flag, the alias and the arguments on to the handler. Players are named by their
 * username; any other source gets a name that consoleSite or suggestSite fetch through a lazily
 * linked MutableCallSite, with the index and key kept in static fields. The static initializer
 * sets those fields, sizes the two string tables and fills the raw table through initTexts; method
 * a decrypts and caches single entries.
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

/**
 * Lifecycle supplies start and stop, and SimpleCommand supplies execute and suggest, so one object
 * both registers itself and answers invocations.
 */
public class LoginCommand9
implements Lifecycle,
SimpleCommand {
    private final ProxyServer server;
    /**
     * Raw Base64 entries filled by initTexts; it holds textCacheSize entries, which works out to
     * 2.
     */
    private static String[] textCache;
    private static long initKey;
    private static int zeroLength;
    private static int consoleIndex;
    /**
     * Set in the static block to (4 >>> 225 | 4 << -225) & ~0; Java uses only the low five bits of
     * an int shift count, so this is 4 >>> 1 | 4 << 31, which is 2 | 0 = 2.
     */
    private static int textCacheSize;
    private static long consoleKey;
    private static long suggestSeed;
    private static long suggestKey;
    private static int suggestIndex;
    /**
     * Integer.reverse(1073741824) moves bit 30 to bit 1, giving 2, the same length as textCache,
     * so every raw index has a cache slot.
     */
    private static int cacheSize;
    /**
     * Holds decrypted strings by the same index as textCache; a null slot means it is not yet
     * decoded.
     */
    private static String[] decodedCache;
    private final AbstractCommand<?> handler;

    @Override
    public void start() {
        CommandManager manager = this.server.getCommandManager();
        // zeroLength is Integer.reverse(0) = 0, so toArray gets an empty array and allocates one
        // of the right size.
        CommandMeta meta = manager.metaBuilder(this.handler.getName()).aliases(this.handler.getAliases().toArray(new String[zeroLength])).build();
        manager.register(meta, this);
    }

    public LoginCommand9(ProxyServer server, AbstractCommand<?> abstractCommand) {
        this.server = server;
        this.handler = abstractCommand;
    }

    @Override
    public void stop() {
        CommandManager commandManager = this.server.getCommandManager();
        // The meta is null when nothing is registered under the handler's name, for example if
        // stop runs twice or start never ran, and the null check skips unregister then.
        CommandMeta meta = commandManager.getCommandMeta(this.handler.getName());
        if (meta != null) {
            commandManager.unregister(meta);
        }
    }

    /*
     * Decrypts the text at the given index once and caches the result.
     */
    private static String a(int textCacheIndex, long joinedKeys) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller passes its key already XORed, and these two constants undo that to give the
        // 64-bit key.
        long originalKey = joinedKeys ^ 0x32L ^ 0x3E4682DD8C54E8F8L;
        if (decodedCache[textCacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A failure to obtain the cipher or key factory is rethrown as an unchecked
                // RuntimeException, so a's checked throws clause covers only init and decryption.
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte)0, 68));
            }
            // The long is split big-endian: shifting left by i*8 and then right by 56 keeps byte i
            // from the top, so keyBytes[0] is bits 63..56 and keyBytes[7] is bits 7..0.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(originalKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(originalKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, and only the key changes
            // between entries.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // textCacheIndex must be below 2 for both arrays; if two threads decode the same slot
            // at once, both write an equal string.
            decodedCache[textCacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(textCache[textCacheIndex])), StandardCharsets.UTF_8);
        }
        return decodedCache[textCacheIndex];
    }

    @Override
    public void execute(SimpleCommand.Invocation invocation) {
        CommandSource source = invocation.source();
        boolean isPlayer = source instanceof Player;
        // Non-player sources get a name from the text table.
        String name = isPlayer ? ((Player)source).getUsername() : LoginCommand9.consoleSite(consoleIndex, consoleKey);
        this.handler.execute(source, name, isPlayer, invocation.alias(), invocation.arguments());
    }

    @Override
    public List<String> suggest(SimpleCommand.Invocation invocation) {
        CommandSource source = invocation.source();
        boolean isPlayer = source instanceof Player;
        // suggestIndex is Integer.reverse(Integer.MIN_VALUE) = 1, and the key is the XOR of two
        // static fields rather than one.
        String name = isPlayer ? ((Player)source).getUsername() : LoginCommand9.suggestSite(suggestIndex, suggestKey ^ suggestSeed);
        List<String> list = this.handler.suggest(source, name, isPlayer, invocation.alias(), invocation.arguments());
        // A null from the handler becomes an empty list, so Velocity never receives null
        // suggestions.
        return list != null ? list : Collections.emptyList();
    }

    private static void initTexts() {
        try {
            // Only initKey is stored; the local key is its XOR with the constant that method a
            // also applies.
            LoginCommand9.initKey = -3525470936920696498L;
            long key = LoginCommand9.initKey ^ 0x3E4682DD8C54E8F8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once with i = 0, which fills both slots of the
            // two-element textCache.
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        LoginCommand9.textCache[0] = StringDecoder7.A("", (byte)109, 65);
                        LoginCommand9.textCache[1] = StringDecoder7.E("", (byte)109, 69);
                        break;
                    }
                    case 1: {
                        LoginCommand9.textCache[0] = StringDecoder7.B("", (byte)109, 66);
                        LoginCommand9.textCache[1] = StringDecoder7.C("", (byte)109, 67);
                        break;
                    }
                    case 2: {
                        LoginCommand9.textCache[0] = StringDecoder7.A("", (byte)109, 65);
                        break;
                    }
                    case 4: {
                        LoginCommand9.textCache[0] = StringDecoder7.B("", (byte)109, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Any failure, checked or not, leaves the static initializer unchanged by sneakyThrow,
            // and the JVM reports it as an ExceptionInInitializerError.
            throw sneakyThrow(throwable);
        }
    }

    static {
        // Zero shifted either way is zero, so consoleIndex is 0.
        consoleIndex = (0 >>> 123 | 0 << ~123 + 1) & ~0;
        consoleKey = Long.reverse(4511207462849792243L);
        suggestIndex = Integer.reverse(Integer.MIN_VALUE);
        suggestKey = Long.reverse(8258202352822044915L);
        suggestSeed = Long.reverse(5476377146882523136L);
        zeroLength = Integer.reverse(0);
        cacheSize = Integer.reverse(1073741824);
        textCacheSize = (4 >>> 225 | 4 << ~225 + 1) & ~0;
        decodedCache = new String[cacheSize];
        textCache = new String[textCacheSize];
        // initTexts must come last because it writes into textCache, which exists only after the
        // line above.
        initTexts();
    }

    /**
     * The unchecked cast to T is erased, so the throwable is rethrown as is with no checked
     * declaration; the RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Has the shape of an invokedynamic bootstrap method; it returns a MutableCallSite whose
     * target is a static method of this class, found by a descriptor from StringDecoder7 and
     * adapted by asType to the requested methodType.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand9.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)43, 68), LoginCommand9.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // The message joins the requested name and type, and the lookup failure is kept as its
            // cause.
            throw new RuntimeException(StringDecoder7.B("", (byte)43, 66) + string + StringDecoder7.B("", (byte)43, 66) + methodType.toString(), exception);
        }
    }

    private static String consoleSite(int index, long key) {
        // Cell 0 caches the linked call site, so linking happens once and later calls reuse the
        // result.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands the exact type (int, long) returning String, which is why the
            // result is cast to String right in the call.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            // Exceptions from the target pass through unchanged and are not wrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that both call-site methods share.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand9.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into matching LinkageErrors so that every
                // stored failure has one type.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Must equal the type that site checks against arguments[2], or linking fails with
        // WrongMethodTypeException.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String suggestSite(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Each instance holds either a linked value or the LinkageError from linking, and cells keeps
     * one per slot: 0 console site, 1 bootstrap handle, 2 suggest site.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells;

        CallSiteLinkage(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        /**
         * arguments are lookup, name and type, so arguments[2] is the requested MethodType; Errors
         * pass unchanged and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object obj = methodHandle.invokeWithArguments(arguments);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)obj).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is; otherwise IllegalAccess,
         * NoSuchMethod and NoSuchField exceptions map to their Error forms, and anything else
         * becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException linkageError) {
            if (linkageError.getCause() instanceof LinkageError) {
                return (LinkageError)linkageError.getCause();
            }
            LinkageError throwable = new IncompatibleClassChangeError(linkageError.getMessage());
            if (linkageError instanceof IllegalAccessException) {
                throwable = new IllegalAccessError(linkageError.getMessage());
            }
            if (linkageError instanceof NoSuchMethodException) {
                throwable = new NoSuchMethodError(linkageError.getMessage());
            }
            if (linkageError instanceof NoSuchFieldException) {
                throwable = new NoSuchFieldError(linkageError.getMessage());
            }
            // The cause is the original's cause when there is one, otherwise the original
            // exception.
            throwable.initCause(linkageError.getCause() == null ? linkageError : linkageError.getCause());
            return throwable;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError linkageError) {
            // compareAndSet keeps only the first stored result, so threads racing to link all get
            // the winner's entry from the next line.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // Rethrows the stored linkage failure on every access.
                throw this.error;
            }
            return this.value;
        }

        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                // Accepts only a handle that takes a Lookup first and at least two parameters; the
                // result is passed through identity of the class in arguments[2], which casts it
                // to that type.
                if (methodHandle.type().parameterCount() >= 2 && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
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

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            cells = new AtomicReferenceArray(3);
        }
    }

}
