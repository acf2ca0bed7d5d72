/*
 * Connects a command handler to the Velocity proxy: onDisconnect registers this object as a
 * SimpleCommand under the handler's name and aliases, and onConnect unregisters that command
 * again. Execution and tab-completion requests are forwarded to the handler with the source, a
 * username, a player flag, the alias and the arguments. For sources that are not players, the
 * username is read from a two-entry table of encrypted strings that the static initializer fills.
 * That table is decrypted on demand by a(), which is reached through call sites linked on first
 * use and kept in CallSiteLinkage cells.
 */
package com.prisarel.login;

import com.velocitypowered.api.command.CommandInvocation;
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

public class LoginCommand8 implements ConnectionListener, SimpleCommand
{
    private static long keyLongB;
    /**
     * Base64 ciphertexts filled by initEncryptedStrings; a() reads the slot whose index it is
     * given.
     */
    private static String[] encodedStrings;
    private static long keyLong;
    private static long keyLongA;
    private static int keyMaskB;
    private static int encodedCount;
    private static int cacheSize;
    /**
     * Per-index cache of decrypted text, the same length as encodedStrings; a null slot means that
     * entry has not been decrypted yet.
     */
    private static String[] decodedCache;
    /**
     * Computed as Integer.reverse(0) = 0, so toArray receives an empty array and allocates one of
     * the right size itself.
     */
    private static int aliasCount;
    private static int keyBaseB;
    private static int keyShiftA;
    private static int keyMaskA;
    static {
        // Must run before any call to a(), because a() indexes into both arrays that this
        // initializer allocates.
        initEncryptedStrings();
    }
    private final ProxyServer proxyServer;
    private final AbstractCommand<?> commandHandler;
    
    public LoginCommand8(ProxyServer proxyServer, AbstractCommand<?> commandHandler) {
        this.proxyServer = proxyServer;
        this.commandHandler = commandHandler;
    }
    
    @Override
    public void onDisconnect() {
        CommandManager command = this.proxyServer.getCommandManager();
        // Registers this object as the executor under the handler's primary name; this must happen
        // before onConnect can find its meta to remove it.
        command.register(command.metaBuilder(this.commandHandler.getName4()).aliases(this.commandHandler.getAliases().toArray(new String[LoginCommand8.aliasCount])).build(), this);
    }
    
    @Override
    public void onConnect() {
        CommandManager commandManager = this.proxyServer.getCommandManager();
        // A null meta means no command with that name is registered, so unregistering is skipped.
        CommandMeta meta = commandManager.getCommandMeta(this.commandHandler.getName4());
        if (meta != null) {
            commandManager.unregister(meta);
        }
    }
    
    // Looked up by name from the call site bootstrap; decrypts one entry of the string table and caches it.
    private static String a(final int index, final long keyBase) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes keyBase with two constants to derive the 64-bit key material for this entry; a
        // cached entry ignores the key entirely.
        final long k = keyBase ^ 0x40L ^ 0xBCA4EC5F00ECD740L;
        if (LoginCommand8.decodedCache[index] == null) {
            Cipher processor;
            SecretKeyFactory credentialFactory;
            try {
                // Any failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException, so callers see no checked exception here.
                processor = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                credentialFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte)69, 68));
            }
            final byte[] keyBytes = new byte[8];
            // Splits k into 8 big-endian bytes: byte i is bits 63-8i..56-8i, so k =
            // 0x0102030405060708 gives bytes 01,02,...,08.
            keyBytes[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(k << i * 8 >>> 56);
            }
            final DESKeySpec credentialSpec = new DESKeySpec(keyBytes);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh 8-byte array.
            processor.init(2, credentialFactory.generateSecret(credentialSpec), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and keeps the UTF-8 text, so later
            // calls for the same index skip the cipher.
            LoginCommand8.decodedCache[index] = new String(processor.doFinal(Base64.getDecoder().decode(LoginCommand8.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginCommand8.decodedCache[index];
    }
    
    private static void initEncryptedStrings() {
        LoginCommand8.keyBaseB = Integer.reverse(0);
        LoginCommand8.keyMaskB = Integer.reverse(-1);
        LoginCommand8.keyLongB = Long.reverse(-4759801669473689828L);
        // Rotating 1<<28 right by 28 (156 & 31) yields 1, and keyMaskA below works out to -1, so
        // getSuggestions passes index 1 & -1 = 1.
        LoginCommand8.keyShiftA = (268435456 >>> 156 | 268435456 << ~156 + 1);
        LoginCommand8.keyMaskA = (-1 >>> 200 | -1 << -200);
        LoginCommand8.keyLongA = Long.reverse(-4759801669473689828L);
        LoginCommand8.aliasCount = Integer.reverse(0);
        // Integer.reverse(1 << 30) is 2, so both tables get two slots.
        LoginCommand8.cacheSize = Integer.reverse(1073741824);
        LoginCommand8.encodedCount = Integer.reverse(1073741824);
        LoginCommand8.decodedCache = new String[LoginCommand8.cacheSize];
        LoginCommand8.encodedStrings = new String[LoginCommand8.encodedCount];
        try {
            LoginCommand8.keyLong = 4105503324643758077L;
            final long k = LoginCommand8.keyLong ^ 0xBCA4EC5F00ECD740L;
            final Cipher processor = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory credentialFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(k << i * 8 >>> 56);
            }
            final DESKeySpec credentialSpec = new DESKeySpec(keyBytes);
            processor.init(2, credentialFactory.generateSecret(credentialSpec), new IvParameterSpec(new byte[8]));
            // With j running only over 0, case 0 fills entries 0 and 1, the two slots that
            // getSuggestions and handleCommand ask a() for.
            for (int j = 0; j < 1; ++j) {
                switch (j) {
                    case 0: {
                        LoginCommand8.encodedStrings[0] = StringDecoder7.A("", (byte)15, 65);
                        LoginCommand8.encodedStrings[1] = StringDecoder7.D("", (byte)15, 68);
                        break;
                    }
                    case 1: {
                        LoginCommand8.encodedStrings[0] = StringDecoder7.F("", (byte)15, 70);
                        LoginCommand8.encodedStrings[1] = StringDecoder7.C("", (byte)15, 67);
                        break;
                    }
                    case 2: {
                        LoginCommand8.encodedStrings[0] = StringDecoder7.D("", (byte)15, 68);
                        break;
                    }
                    case 4: {
                        LoginCommand8.encodedStrings[0] = StringDecoder7.E("", (byte)15, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            // Rethrows the original throwable without wrapping, so a failure here aborts class
            // initialization.
            throw sneakyThrow(t);
        }
    }
    
    public void execute(final CommandInvocation invocation) {
        // Both Velocity entry points cast to SimpleCommand.Invocation and delegate to the typed
        // methods below.
        this.handleCommand((SimpleCommand.Invocation)invocation);
    }
    
    public List suggest(final CommandInvocation invocation) {
        return this.getSuggestions((SimpleCommand.Invocation)invocation);
    }
    
    public List<String> getSuggestions(final SimpleCommand.Invocation invocation) {
        final CommandSource source = invocation.source();
        final boolean player = source instanceof Player;
        // Non-player sources such as the console get decrypted entry 1 as their name instead of a
        // player username.
        final String username = player ? ((Player)source).getUsername() : suggestionString(LoginCommand8.keyShiftA & LoginCommand8.keyMaskA, LoginCommand8.keyLongA);
        final List prepare = this.commandHandler.prepare(source, username, player, invocation.alias(), invocation.arguments());
        // The handler may return null; callers always receive a list.
        return (prepare != null) ? prepare : Collections.emptyList();
    }
    
    public void handleCommand(final SimpleCommand.Invocation command) {
        final CommandSource source = command.source();
        final boolean player = source instanceof Player;
        // keyBaseB & keyMaskB is 0 & -1 = 0, so console sources get decrypted entry 0 here, a
        // different entry from the one suggestions use.
        final String username = player ? ((Player)source).getUsername() : executionString(LoginCommand8.keyBaseB & LoginCommand8.keyMaskB, LoginCommand8.keyLongB);
        this.commandHandler.runCommand(source, username, player, command.alias(), command.arguments());
    }
    
    // Call site bootstrap that binds the string call sites to a(int, long).
    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // asType adapts the found handle to the site's requested type, and the MutableCallSite
            // wraps it so CallSiteLinkage.site can check the target type.
            return new MutableCallSite(lookup.findStatic(LoginCommand8.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)125, 68), LoginCommand8.class.getClassLoader())).asType(type));
        }
        catch (Exception cause) {
            // The message includes the site name and type, and the lookup failure is kept as the
            // cause.
            throw new RuntimeException(StringDecoder7.F("", (byte)125, 70) + name + StringDecoder7.B("", (byte)125, 66) + type.toString(), cause);
        }
    }
    
    /**
     * The unchecked cast to T lets a checked throwable escape without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        throw (T)throwable;
    }
    
    private static String suggestionString(final int key, final long keyBase) {
        // Cell 0 caches the call site for this method; the first caller links it, and later
        // callers reuse it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(getBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of retrying.
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the argument and return types to match (int,long)String exactly,
            // which site() checked when linking.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(key, keyBase);
        }
        catch (Throwable t) {
            // Whatever the target throws, including decryption errors from a(), propagates
            // unchanged.
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static MethodHandle getBootstrap() {
        // Cell 1 holds the bootstrap handle that both string call sites share, so it is looked up
        // at most once.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class with the (Lookup, String, MethodType) ->
                // Object bootstrap signature.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand8.class, "", bootstrapMethodType()), null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError before being
                // cached, so get() can throw them unchecked.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType bootstrapMethodType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    private static MethodType stringSiteType() {
        final Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }
    
    private static String executionString(final int key, final long keyBase) {
        // Same linking pattern as suggestionString, but with its own cell 2, so each call site is
        // linked independently.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(getBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(key, keyBase);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    // Lazily linked call sites and method handles, each cached once in its own cell together with any linkage failure.
    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        /**
         * Exactly one of value and error is meaningful; get() prefers the error.
         */
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet keeps only the first result stored in a cell; a thread that loses the
            // race returns the winner's entry, so all callers share one site.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of any other type is
                // rejected, and invokeExact would fail on it later.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors such as the ClassCastException-free checks above pass through as-is; any
                // other throwable from the bootstrap becomes a BootstrapMethodError.
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // Rejects bootstraps that cannot take a Lookup as their first argument plus at
                // least one more parameter.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through identity for the class in arguments[2]
                // casts or unboxes it to that type.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as-is rather than being wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                // For example, a NoSuchMethodException becomes a NoSuchMethodError with the same
                // message; its cause is the original exception, or that exception's own cause if
                // it has one.
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            // Same unchecked-rethrow trick as sneakyThrow; callers write "throw pass(t)" so the
            // compiler sees the method ending.
            throw (T)thrown;
        }
    }
}
