/*
 * Runs a command that only a player may use. It checks the sender, the session's lock flag, the
 * argument count and a fixed subcommand word, then parses a handler-type id and an action id from
 * the arguments. While holding the session's lock, it hands the action to the handler at the head
 * of the session's cursor, but only when that handler's type id matches. The command name,
 * subcommand word and error text are decrypted at run time from Base64 strings into a per-index
 * cache. Each decrypt call goes through a MutableCallSite that a bootstrap method builds once and
 * a lock-free slot array keeps for reuse.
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

public class AuthCommand
extends AbstractCommand {
    private static int actionArgIndex;
    private static int decodedCount;
    private static long subcommandSeed;
    /**
     * Passed as the index argument to decryptName in the constructor, together with nameKey as its
     * key.
     */
    private static int flagBits = (0 >>> 6 | 0 << ~6 + 1) & ~0;
    private static int emptyArgCount;
    private static int handlerTypeDefault;
    private static long keyLow;
    private static int noArgValue;
    private static int handlerTypeArgIndex;
    private static int errorCode;
    private static int minArgCount;
    /**
     * Holds the same value as subcommandSeed, since both reverse the same literal.
     */
    private static long nameKey = Long.reverse(6212790246010337877L);
    private static int flagValueA = 0 >>> 16 | 0 << ~16 + 1;
    private static int flagValueB = Integer.reverse(Integer.MIN_VALUE);
    private static int subcommandKey;
    /**
     * Decrypted text per index. A slot stays null until method a fills it on first use.
     */
    private static String[] decodedStrings;
    private static int actionDefault;
    private static int subcommandIndex;
    private static int encodedCount;
    private static long cipherKeySeed;
    /**
     * Base64 ciphertext per index, written by initEncodedStrings during class initialization.
     */
    private static String[] encodedStrings;
    private static long keyHigh;

    // Constants are stored in scrambled form and unpacked at class load.
    static {
        // Static initializers run in textual order. The counts must be set before the arrays are
        // sized, and the arrays must exist before initEncodedStrings writes into encodedStrings.
        emptyArgCount = Integer.reverse(0);
        noArgValue = Integer.reverse(0);
        minArgCount = Integer.reverse(536870912);
        errorCode = (Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << -191) & ~0;
        keyLow = Long.reverse(304067534900247125L);
        keyHigh = Long.reverse(5908722711110090752L);
        subcommandIndex = 134217728 >>> 91 | 134217728 << ~91 + 1;
        subcommandKey = (8 >>> 130 | 8 << -130) & ~0;
        subcommandSeed = Long.reverse(6212790246010337877L);
        handlerTypeArgIndex = 268435456 >>> 155 | 268435456 << ~155 + 1;
        handlerTypeDefault = -1 >>> 11 | -1 << ~11 + 1;
        actionArgIndex = (12582912 >>> 86 | 12582912 << -86) & ~0;
        actionDefault = (-1 >>> 186 | -1 << ~186 + 1) & ~0;
        decodedCount = (98304 >>> 79 | 98304 << -79) & ~0;
        encodedCount = Integer.reverse(-1073741824);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        AuthCommand.initEncodedStrings();
    }

    public AuthCommand(PluginContext3 plugin) {
        // The name is decrypted before the superclass constructor runs, so decryptName and its
        // call-site slot work purely from static state. flagValueA and flagValueB become booleans
        // by comparison with zero.
        super(plugin, AuthCommand.decryptName(flagBits, nameKey), null, flagValueA != 0, flagValueB != 0, new String[emptyArgCount]);
    }

    @Override
    public void perform(CommandSender3 sender, String[] args) {
        // Non-player senders get a keyed message with an empty argument array and nothing else
        // happens.
        if (!(sender instanceof LoginPlayer)) {
            Messenger2.sendKey(sender, MessageKeys.PLAYER_ONLY, new Object[noArgValue]);
            return;
        }
        LoginPlayer player = (LoginPlayer)sender;
        AuthSession authSession = this.plugin.getLoginCore().sessionFor(player);
        // A locked session ends the command silently, with no message.
        if (authSession.hasFlag(MessageKey.LOCKED)) {
            return;
        }
        ActionResultDetail session = authSession.getSession();
        if (args.length < minArgCount) {
            // The error text's key is the XOR of keyLow and keyHigh. It is sent only when fewer
            // than minArgCount arguments were given.
            session.sendPlain(AuthCommand.decryptErrorText(errorCode, keyLow ^ keyHigh));
            return;
        }
        // Any subcommand other than the decrypted word is ignored without feedback.
        if (!args[subcommandIndex].equals(AuthCommand.decryptSubcommand(subcommandKey, subcommandSeed))) {
            return;
        }
        // Both ids are parsed before the lock is taken, so this work stays outside the critical
        // section.
        int handlerTypeId = IntParser.parseInteger(args[handlerTypeArgIndex], handlerTypeDefault);
        int actionIntValue = IntParser.parseInteger(args[actionArgIndex], actionDefault);
        // Holding authSession.lock keeps the cursor lookup, the peek and the handler call in one
        // critical section relative to any other code synchronized on the same object.
        synchronized (authSession.lock) {
            ResultCursor cursor = (ResultCursor)authSession.getCursor(MessageKey.CURSOR);
            if (cursor == null) {
                return;
            }
            // ActionType.of signals an unknown id with null, which ends the command quietly.
            ActionType actionType = ActionType.of(actionIntValue);
            if (actionType == null) {
                return;
            }
            AuthHandler handler = cursor.peek();
            // The handler is called only when the typed handler-type id equals the id of the
            // handler at the cursor's head, so an argument that no longer matches the head is
            // dropped.
            if (handler.getHandlerType().getId() != handlerTypeId) {
                return;
            }
            handler.handleLoginWithCallback(this.plugin, player, authSession, session, actionType);
        }
    }

    /**
     * Fills encodedStrings and first initializes a decrypting cipher. Any failure here aborts
     * class initialization.
     */
    private static void initEncodedStrings() {
        try {
            cipherKeySeed = -6170865267132720096L;
            // The same XOR constant is applied again in method a when per-index keys are derived.
            long key = cipherKeySeed ^ 0x8A5E33AF291FFE30L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] kb = new byte[8];
            kb[0] = (byte)(key >>> 56);
            // Builds the key bytes big-endian. For a key of 0x0102030405060708, kb[0] is 1 from
            // the top shift, and each later kb[i] is byte i counted from the top, giving 1 through
            // 8.
            for (int i = 1; i < 8; ++i) {
                kb[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The secret comes from a DESKeySpec over the eight
            // derived bytes.
            cipher.init(2, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            int fixT = 1;
            // With fixT at 1, the loop runs once, for i = 0, which fills indices 0 through 2.
            for (int i = 0; i < fixT; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("", (byte)13, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte)13, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte)13, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte)13, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte)13, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte)13, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("", (byte)13, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("", (byte)13, 68);
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Checked exceptions leave unchanged. The JVM then wraps any non-Error throwable from
            // the static initializer in ExceptionInInitializerError.
            throw AuthCommand.rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable en) throws T {
        throw (T) en;
    }

    /**
     * Uses cache slot 0. decryptSubcommand uses slot 2 and decryptName slot 3, while
     * bootstrapHandle keeps the shared bootstrap handle in slot 1, which is why the slot array has
     * four cells.
     */
    private static String decryptErrorText(int key, long extra) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(AuthCommand.bootstrapHandle(), MethodHandles.lookup(), "", AuthCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                // A linkage failure is stored in the slot, so every later call rethrows the same
                // error instead of retrying the link.
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String. CallSiteCache.site has already checked
            // that the site's target has decryptType, so the call matches.
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, extra);
        }
        catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    /**
     * Looks up a static method of this class with the bootstrap signature and caches either the
     * handle or the converted failure in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AuthCommand.class, "", AuthCommand.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective lookup errors are mapped to the matching LinkageError so they can be
                // cached and rethrown like linkage errors.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)cache.get();
    }

    /**
     * Matches the parameters of bootstrap: lookup, name, type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSubcommand(int key, long extra) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(AuthCommand.bootstrapHandle(), MethodHandles.lookup(), "", AuthCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, extra);
        }
        catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    private static String decryptName(int key, long extra) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(AuthCommand.bootstrapHandle(), MethodHandles.lookup(), "", AuthCommand.decryptType()), null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, extra);
        }
        catch (Throwable target) {
            throw CallSiteCache.pass(target);
        }
    }

    // Decrypts and caches the string at the given index; found reflectively by its name "a".
    private static String a(int idx, long keyArg) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the per-call key from keyArg, 0x4A and the constant used in initEncodedStrings.
        // The same keyArg always yields the same key bytes.
        long key = keyArg ^ 0x4AL ^ 0x8A5E33AF291FFE30L;
        // The null check is not synchronized, so two threads may both decrypt an index. Each
        // writes the same deterministic result, and later calls return the cached value.
        if (decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes a RuntimeException. Errors
                // from key setup and doFinal propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.C("", (byte)75, 67));
            }
            byte[] kb = new byte[8];
            kb[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                kb[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted with doFinal and read as UTF-8 before
            // caching.
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            // Finds the static decrypt method using a descriptor decoded at run time. asType
            // adapts it to the type the caller requested, and the result is wrapped in a
            // MutableCallSite.
            return new MutableCallSite(l.findStatic(AuthCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)65, 69), AuthCommand.class.getClassLoader())).asType(t));
        }
        catch (Exception e) {
            // The message carries the requested name and type. CallSiteCache.site later wraps this
            // non-Error exception in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.F("", (byte)65, 70) + n + StringDecoder7.C("", (byte)65, 67) + t.toString(), e);
        }
    }

    // Lazily linked call sites and method handles, one slot each.
    private static final class CallSiteCache {
        /**
         * Exactly one of value and error is meaningful. get throws error when it is set.
         */
        final Object value;
        final LinkageError error;
        /**
         * A null cell means that slot has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;

        static {
            cells = new AtomicReferenceArray<CallSiteCache>(4);
        }

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // First writer wins. If two threads race on the same cell, the loser's new entry is
            // discarded and both receive the stored one.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // The cached linkage error is rethrown on every access, not just the first.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType passed in as the third bootstrap argument, so the
                // site's target must have exactly the requested type.
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error error) {
                // Errors pass through untouched. Every other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // Requires a bootstrap handle taking at least two parameters, the first a Lookup.
                // The bootstrap's result is then cast through an identity handle of the class in
                // args[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reason) {
            if (reason.getCause() instanceof LinkageError) {
                return (LinkageError)reason.getCause();
            }
            // Defaults to IncompatibleClassChangeError and is then narrowed by exception type. For
            // example, a NoSuchMethodException without a cause becomes a NoSuchMethodError whose
            // cause is that exception.
            LinkageError error = new IncompatibleClassChangeError(reason.getMessage());
            if (reason instanceof IllegalAccessException) {
                error = new IllegalAccessError(reason.getMessage());
            }
            if (reason instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reason.getMessage());
            }
            if (reason instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reason.getMessage());
            }
            // The cause is the reflective exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause(reason.getCause() == null ? reason : reason.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
