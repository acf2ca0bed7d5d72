/*
 * Provides the shared lifecycle for a login plugin that works through a wrapper passed to its
 * constructor. createContext and isEnabled read the wrapper's plugin data. reload runs the
 * subclass prepare hook, then flushes the connector queue. unload runs the subclass reset hook,
 * then rebuilds aliases, sessions and registry entries. Three registry keys come from static
 * helpers that link a MutableCallSite, through the bootstrap e, to the caching decryptor a. Each
 * link, or its LinkageError, is kept in one slot of a four-cell atomic array. The static block
 * must set the seeds and allocate both string arrays before initStrings and a touch them.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking the single final field context, so subclasses must pass
 * the wrapper up through super.
 */
@RequiredArgsConstructor
public abstract class PluginBase implements LoginPlugin {

    /**
     * All of these are set in the static block below. The int seeds become string indices, and the
     * long seeds feed the key derivation in a.
     */
    private static int noArgCount;
    private static String[] encodedStrings;
    private static int encodedCount;
    private static long keyPartA;
    private static String[] decodedStrings;
    private static long keyPartB;
    private static int siteSeedB;
    private static long keyPartD;
    private static int siteSeedA;
    private static int decodedCount;
    private static long longSeed;
    private static long keyPartC;
    /**
     * Integer.reverse(0) is 0, so siteOne always asks for index 0.
     */
    private static int zeroSeed = Integer.reverse(0);

    static {
        longSeed = Long.reverse(-9122394704928248638L);
        // The shift distances reduce mod 32 to a rotate right by 22. Rotating 4194304, which is 2
        // to the 22nd, right by 22 gives 1, the index siteTwo uses.
        siteSeedA = (4194304 >>> 182 | 4194304 << ~182 + 1) & ~0;
        keyPartA = Long.reverse(8315543052250311874L);
        keyPartC = Long.reverse(-1008806316530991104L);
        // Reversing the bits of 1073741824 moves its only set bit from position 30 to position 1,
        // giving 2, the index siteThree uses.
        siteSeedB = Integer.reverse(1073741824);
        keyPartB = Long.reverse(-9122394704928248638L);
        // This works out to 0, so unload formats message P with an empty argument array.
        noArgCount = (0 >>> 170 | 0 << ~170 + 1) & ~0;
        // The shifts reduce mod 32 to a rotate right by 6. 192 >>> 6 is 3 and 192 << 26 overflows
        // to 0, so there are three cache slots.
        decodedCount = 192 >>> 102 | 192 << ~102 + 1;
        // 24 >>> 3 is 3 and 24 << 29 overflows to 0, so both arrays share the index range 0 to 2.
        encodedCount = 24 >>> 3 | 24 << ~3 + 1;
        // Both arrays must exist before initStrings runs, because it writes encodedStrings slots
        // and a later reads and fills decodedStrings.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    // Bootstrap for the string call sites; links them to the static decryptor a(int, long)
    private static Object e(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the handle to the requested type, so CallSiteCache.site's check that the
        // target type equals the requested type passes.
        try {
            return new MutableCallSite(lookup.findStatic(PluginBase.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0131\u0153\u0155\u0135\u0159\u0178\u0170\u0186\u0172\u0141\u017f\u0175\u0183\u017d\u0146\u016b\u018d\u018c\u0184\u018a\u0184\u0159",
                    (byte) 69, 65), PluginBase.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            // A lookup or descriptor failure is wrapped with the site name and requested type
            // appended, so the message names the site that failed.
            throw new RuntimeException(StringDecoder7.A("\u016c\u0179\u0178\u013b\u017b\u0177\u0172\u017b\u0186\u0175\u0142\u0180\u0184\u017d\u0180\u0186\u0148\u04dc\u04d5\u04c2\u04d2\u04dc\u04d3\u04bb\u04e4\u04e2\u04e6\u04d5\u04e9\u04d8\u04ee\u0162",
                    (byte) 69, 65) + name + StringDecoder7.F("\u053b", (byte) 69, 70)
                    + type.toString(), ex);
        }
    }

    /**
     * This wrapper supplies the plugin data, logger and connector for every instance method, and
     * is fixed at construction.
     */
    private final BungeePluginWrapper<?> context;

    @Override
    public TaskState createContext() {
        // Each call builds a new LoginTaskImpl over the current plugin data and its server
        // connector. Either cast throws ClassCastException if the wrapper holds other types.
        return new LoginTaskImpl((AuthContext) context.getPluginData(),
                (ConnectorSource) context.getPluginData().getServerConnector());
    }

    @Override
    public boolean isEnabled() {
        // AuthState decides the enabled state from the plugin data; nothing is stored here.
        return AuthState.canAccess((AuthContext) context.getPluginData());
    }

    @Override
    public void reload() {
        // The subclass hook always runs before the queue flush below.
        prepare();

        // Here the wrapper itself is cast to ConnectorSource, unlike createContext, which casts
        // the plugin data's server connector. A null connector just skips the flush.
        ServerConnector connector = ((ConnectorSource) context).getConnector();
        if (connector != null) {
            connector.flushQueue();
        }
    }

    @Override
    public void unload() {
        AuthContext authContext = (AuthContext) context.getPluginData();

        reset();

        // Reload the command aliases and hand them to the logger's sender
        CommandAliasCache aliasCache = authContext.getCommandAliases();
        aliasCache.reloadAll();
        StringDecoder.dispatch(context.getLogger().getSender(), aliasCache);

        // This is scheduled after aliases are reloaded and before the session store is rebuilt.
        LoginMainQueueTask.schedule(authContext);

        // Entries known to the authentication service are stored, all others get message P
        AuthenticationService auth = authContext.getAuthenticationService();
        authContext.getHandlerRegistry().getEntries().forEach(handler -> {
            // requireEntry is only reached after findEntry returned non-null for the same handler.
            if (auth.findEntry(handler) != null) {
                authContext.getSessionMap().getStore().put(handler, auth.requireEntry(handler));
            } else {
                // noArgCount is 0, so the message is formatted with a zero-length argument array.
                handler.handle(Messages.format(MessageKey.P, new Object[noArgCount]));
            }
        });

        // This registration happens after the session store has been filled.
        AbstractSqlTask.register(authContext);

        // The keys are encrypted strings resolved through the linked call sites
        TaskRegistry registry = authContext.getRegistryHolder().getRegistry();
        // siteOne(0, longSeed) returns the cached string in slot 0. The value registered under it
        // is the message count boxed as an Integer.
        registry.register(siteOne(zeroSeed, longSeed), Integer.valueOf(authContext.getMessages().getCount()));
        // This uses index 1 with seed keyPartA ^ keyPartC. The seed only matters on the first call
        // for an index, because later calls return the cached string.
        registry.register(siteTwo(siteSeedA, keyPartA ^ keyPartC), Messages.getFlag());
        registry.register(siteThree(siteSeedB, keyPartB), PluginEnvironment.getConfigHolder().name().toLowerCase(Locale.ENGLISH));
    }

    /**
     * Runs once from the static block. It fills encodedStrings with Base64 text from
     * StringDecoder7 and sets up a cipher; the actual decoding of each string waits until a(int,
     * long) first asks for it.
     */
    private static void initStrings() {
        try {
            keyPartD = 4843370661638137550L;
            // The key is keyPartD XORed with a fixed mask, and the same mask appears in a.
            long keyBits = keyPartD ^ 0xfb838d47494fe38L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // The long is unpacked big-endian: key[0] is bits 63 to 56. Shifting left by 8*i and
            // then right by 56 isolates byte i, so for example i = 1 takes bits 55 to 48.
            key[0] = (byte) (keyBits >>> 56);
            int i = 1;
            while (i < 8) {
                key[i] = (byte) (keyBits << (i * 8) >>> 56);
                i++;
            }
            DESKeySpec keySpec = new DESKeySpec(key);
            SecretKey secretKey = factory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E("\u0585\u0587\u0544\u0584\u0561\u0555\u054a\u0581\u057b\u0578\u055d\u0587\u0545\u0573\u0592\u0561\u0549\u0550\u056a\u0552\u0567\u0574\u0561\u0562", (byte) 82, 69);
                        encodedStrings[1] = StringDecoder7.D("\u0503\u0525\u050f\u04f5\u0521\u0524\u0507\u04fe\u04ff\u04fb\u050c\u0508\u052e\u0531\u050a\u0527\u0524\u04ec\u0508\u050d\u0539\u0537\u04fe\u04ff", (byte) 82, 68);
                        encodedStrings[2] = StringDecoder7.F("\u0576\u055c\u057f\u0545\u057b\u0566\u058b\u0561\u058e\u0566\u055f\u054b\u0591\u0583\u0568\u0577\u0584\u0556\u0589\u0583\u058e\u0574\u0561\u0562", (byte) 82, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("\u0522\u0524\u04e1\u0521\u04fe\u04f2\u04e7\u051e\u0518\u0515\u04fc\u0521\u04ff\u052d\u051b\u04e5\u04ef\u0500\u0520\u04ef\u0509\u0530\u050a\u050f\u0534\u04f7\u0532\u0537\u0539\u0532\u0534\u053d", (byte) 82, 68);
                        encodedStrings[1] = StringDecoder7.C("\u0503\u0525\u050f\u04f5\u0521\u0524\u0507\u04fe\u04ff\u04fb\u050c\u0502\u04ff\u04fe\u052f\u0532\u0511\u052d\u04ed\u04f1\u052c\u0501\u04fe\u04ff", (byte) 82, 67);
                        encodedStrings[2] = StringDecoder7.A("\u018b\u0171\u0194\u015a\u0190\u017b\u01a0\u0176\u01a3\u017b\u0173\u019e\u0168\u0196\u0192\u019d\u0194\u018c\u0167\u019a\u01a3\u01af\u0176\u0177", (byte) 82, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("\u04f1\u0514\u04dc\u04f6\u04e8\u0522\u0500\u0517\u04f8\u04ea\u050b\u051e\u0506\u0506\u0531\u0522\u0507\u0508\u0516\u0514\u04f6\u0505\u0534\u04f1\u053a\u052e\u0514\u0529\u052c\u052e\u0518\u050d", (byte) 82, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("\u0552\u0550\u0555\u0574\u057a\u056c\u0567\u057f\u0560\u055d\u0569\u0556", (byte) 82, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions leave without being declared. Because this runs in
            // the static block, the JVM reports any of them as an ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; linked by name from e(...)
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is XORed with 0x4f and with the same mask as initStrings, so the key
        // depends on the seed passed at the first call.
        long keyBits = seed ^ 0x4fL ^ 0xfb838d47494fe38L;
        // Decoding happens at most once per filled slot; later calls return the cached string
        // whatever seed they pass.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or key factory is rethrown unchecked. Key and
                // padding errors further down propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.A("\u00f8\u0105\u0104\u00c7\u0107\u0103\u00fe\u0107\u0112\u0101\u00ce\u010c\u0110\u0109\u010c\u0112\u00d4\u0468\u0461\u044e\u045e\u0468\u045f\u0447\u0470\u046e\u0472\u0461\u0475\u0464\u047a", (byte) 11, 65));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (keyBits >>> 56);
            int i = 1;
            while (i < 8) {
                key[i] = (byte) (keyBits << (i * 8) >>> 56);
                i++;
            }
            DESKeySpec keySpec = new DESKeySpec(key);
            SecretKey secretKey = factory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted with an eight-byte zero IV and read as
            // UTF-8. An index of 3 or more throws ArrayIndexOutOfBoundsException.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Subclass hook that reload always calls first.
     */
    public abstract void prepare();

    /**
     * Called at the start of {@link #unload()}.
     */
    public abstract void reset();

    /**
     * Cell 0 keeps either the linked call site or the LinkageError from linking it. Either one is
     * kept permanently, so a failed link fails every later call the same way.
     */
    private static String siteOne(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null)
        try { cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null); } catch (LinkageError error) { cache = CallSiteCache.keep(0, null, error); }
        // invokeExact needs the exact (int, long)String signature, which stringType supplies and
        // site verifies. pass rethrows any failure without wrapping it.
        try { return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }


    /**
     * Cell 1 caches the handle to e, which all three sites share. failure turns a reflective
     * lookup error into the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null)
        try { cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PluginBase.class, "e", bootstrapType()), null); } catch (ReflectiveOperationException error) { cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error)); } catch (LinkageError error) { cache = CallSiteCache.keep(1, null, error); }
        return (MethodHandle)cache.get();
    }


    /**
     * Builds (Lookup, String, MethodType)Object, the signature of e.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }


    private static MethodType stringType() {
        Class<?>[] classes = {int.class, long.class};
        return MethodType.methodType(String.class, classes);
    }


    /**
     * Works like siteOne but uses cell 2 and its own site name, so each site links and caches
     * separately.
     */
    private static String siteTwo(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null)
        try { cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null); } catch (LinkageError error) { cache = CallSiteCache.keep(2, null, error); }
        try { return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }


    /**
     * Works like siteOne but uses cell 3.
     */
    private static String siteThree(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null)
        try { cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null); } catch (LinkageError error) { cache = CallSiteCache.keep(3, null, error); }
        try { return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Write-once holder for either a linked value or its linking error, one per cell of a
     * four-slot array.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a cell. A thread that loses the race
            // gets the winner's entry back, so every caller sees one result.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on each access instead of linking again.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) in the way the JVM links an invokedynamic
         * site. It rejects results that are not a CallSite and targets of the wrong type. Errors
         * pass through unchanged, and any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new java.lang.BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new java.lang.BootstrapMethodError(ex);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original cause when there is one, and the exception
            // itself otherwise.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so any throwable, checked or not, is thrown without being
         * declared. The RuntimeException return type only lets callers write throw pass(...); the
         * method never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T)ex;
        }
    }

    /**
     * Same technique as CallSiteCache.pass, used by initStrings.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

}
