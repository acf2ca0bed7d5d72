/*
 * Provides the base for a login plugin task built on a PluginHost. reload rebuilds state from the
 * host's service, isEnabled and getSettings read that same service, and shutdown hands off to the
 * subclass. Strings used as reporter keys are stored as Base64 text of data encrypted with a
 * DESKeySpec key, and each is decrypted on first use and cached by index. Each lookup goes through
 * a call site built lazily by the bootstrap method e, which binds to a static method of this
 * class. Linkage keeps those call sites and the bootstrap handle in a four-slot array so each is
 * built only once. The static initializer must finish before any lookup, because it sizes the
 * caches and fills the encoded table.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclasses supply onStart, which runs at the start of each reload, and onRun, which runs on
 * shutdown.
 */
public abstract class AbstractLoginTask implements NLoginHost {

    /**
     * Supplies the service, which is cast to AccountRegistry at each use, and the message
     * dispatcher. The cast throws ClassCastException if the service has any other type.
     */
    private final PluginHost<?> taskHolder;

    public AbstractLoginTask(PluginHost<?> taskHolder) {
        this.taskHolder = taskHolder;
    }

    public abstract void onRun();

    public abstract void onStart();

    @Override
    public void reload() {
        AccountRegistry loginContext = (AccountRegistry) this.taskHolder.getService();
        // onStart runs before every reload step below, so a subclass acts before the configuration
        // and handlers are rebuilt.
        this.onStart();
        ProfileCache conf = loginContext.getEventListener();
        // reloadFlag evaluates to 1, so this passes true. 32768 >>> 15 is 1, and 32768 << -15
        // shifts by 17 and overflows to 0.
        conf.reload(reloadFlag != 0);
        LoginStageDispatcher.dispatchEvent(taskHolder.getMessages().getDispatcher(), conf);
        LoginMainQueueTask.schedule(loginContext);
        PermissionRegistry accountService = loginContext.getTaskManager();
        // A handler whose permission lookup returns a value gets that permission put into the
        // registry map, replacing any earlier mapping. A handler whose lookup returns null is sent
        // the missing-entry message instead.
        loginContext.getHandlers().values().forEach(cmdInfo -> {
            if (accountService.lookup(cmdInfo) != null) {
                loginContext.getRegistry().getMap().put(cmdInfo, accountService.getPermission(cmdInfo));
            } else {
                // emptyArgCount is 0, so the message is formatted with an empty argument array.
                cmdInfo.execute(MessageSender.format(MessageKey.MISSING_ENTRY, new Object[emptyArgCount]));
            }
        });
        AbstractPageLoader.load(loginContext);
        SystemInfoReporter reporter = loginContext.getMap().getReporter();
        // firstIndex is 0, so this reads cache slot 0. The seed is two reversed constants XORed
        // together, and the decrypting method XORs it again to form the key bytes.
        reporter.report(AbstractLoginTask.decryptFirst(firstIndex, firstKeyPart ^ firstKeyMask), loginContext.getEventManager().getCount());
        // secondIndex is 1, because 256 >>> 136 shifts by 8 and the left shift by 24 overflows to
        // 0. The mask is Integer.reverse(-1), which is -1, so the AND keeps slot 1.
        reporter.putString(AbstractLoginTask.decryptSecond(secondIndex & secondIndexMask, secondKey), MessageSender.describe());
        // thirdIndex is 2, because 4096 >>> 171 shifts by 11. Locale.ENGLISH keeps the lowercasing
        // independent of the default locale, whose rules, such as Turkish dotted i, could change
        // the result.
        reporter.putString(AbstractLoginTask.decryptThird(thirdIndex, thirdKeyPart ^ thirdKeyMask), AuthPlatform.current().name().toLowerCase(Locale.ENGLISH));
    }

    @Override
    public boolean isEnabled() {
        // Readiness is decided from the same service instance that reload works on.
        return LoginBootstrap.isReady((AccountRegistry) this.taskHolder.getService());
    }

    @Override
    public void shutdown() {
        // Shutdown does nothing but call the subclass's onRun.
        this.onRun();
    }

    @Override
    public PluginService getSettings() {
        // A new PluginService wraps the service on every call, and nothing is cached here.
        return new PluginService((AccountRegistry) this.taskHolder.getService());
    }

    private static long key;
    /**
     * Decrypted strings, indexed like encodedStrings. A null slot means that slot has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int firstIndex;
    private static int encodedCount;
    private static long thirdKeyPart;
    private static long thirdKeyMask;
    private static int secondIndex;
    private static long firstKeyPart;
    private static long secondKey;
    private static int cacheSize;
    private static int reloadFlag = 32768 >>> 15 | 32768 << -15;
    private static int secondIndexMask;
    private static int thirdIndex;
    private static long firstKeyMask;
    private static int emptyArgCount;
    /**
     * Base64 text of the encrypted strings, written by initCipherTables.
     */
    private static String[] encodedStrings;

    static {
        firstIndex = 0 >>> 122 | 0 << -122;
        firstKeyPart = Long.reverse(-6281896370792158452L);
        firstKeyMask = Long.reverse(864691128455135232L);
        secondIndex = 256 >>> 136 | 256 << -136;
        secondIndexMask = Integer.reverse(-1);
        secondKey = Long.reverse(-6570126746943870196L);
        thirdIndex = 4096 >>> 171 | 4096 << -171;
        thirdKeyPart = Long.reverse(-6281896370792158452L);
        thirdKeyMask = Long.reverse(864691128455135232L);
        emptyArgCount = 0 >>> 149 | 0 << -149;
        // 805306368 is 3 << 28. Shifting it >>> 252 shifts by 28 and gives 3, the left shift by 4
        // overflows to 0, and & ~0 keeps 3. encodedCount is Integer.reverse of 0xC0000000, which
        // is also 3, so both tables hold slots 0 to 2.
        cacheSize = (805306368 >>> 252 | 805306368 << ~252 + 1) & ~0;
        encodedCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // Has to run after both arrays exist, because it writes into encodedStrings.
        AbstractLoginTask.initCipherTables();
    }

    private static void initCipherTables() {
        try {
            key = 3518570220012456725L;
            long keyBits = key ^ 0xb1457302a83bda2L;
            Cipher x0 = Cipher.getInstance(new String(new byte[]{64 + 4, 68 + 1, 71 + 12, 35 + 12, 27 + 40, 25 + 41, 63 + 4, 8 + 39, 59 + 21, 21 + 54, 49 + 18, 25 + 58, 25 + 28, 56 + 24, 50 + 47, 9 + 91, 55 + 45, 105, 110, 26 + 77}, StandardCharsets.UTF_8));
            SecretKeyFactory x1 = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 68 + 15}, StandardCharsets.UTF_8));
            byte[] x2 = new byte[8];
            // Splits keyBits into 8 bytes, most significant first. Shifting left by n*8 and then
            // unsigned right by 56 isolates byte n.
            x2[0] = (byte) (keyBits >>> 56);
            int n3 = 1;
            while (n3 < 8) {
                x2[n3] = (byte) (keyBits << n3 * 8 >>> 56);
                ++n3;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            x0.init(2, x1.generateSecret(new DESKeySpec(x2)), new IvParameterSpec(new byte[8]));
            // max is 1, so the loop visits only n3 = 0 and fills slots 0 to 2 from case 0.
            int max = 1;
            n3 = 0;
            while (n3 < max) {
                switch (n3) {
                    default: {
                        break;
                    }
                    case 0: {
                        AbstractLoginTask.encodedStrings[0] = StringDecoder7.B("\u00f4\u00b3\u00d0\u00c5\u00cd\u00e8\u00ee\u00f9\u00bd\u00d8\u00cc\u00e6\u00d3\u00c6\u00f7\u00e5\u00d2\u010c\u00e0\u00d9\u00e1\u00e7\u00d4\u00d5", (byte) 1, 66);
                        AbstractLoginTask.encodedStrings[1] = StringDecoder7.E("\u0500\u0514\u052b\u0537\u04ec\u0503\u0504\u04f8\u050e\u04f8\u0532\u0509\u0518\u050d\u0536\u0537\u0524\u0502\u051c\u0521\u0533\u0539\u0510\u0511", (byte) 1, 69);
                        AbstractLoginTask.encodedStrings[2] = StringDecoder7.F("\u051f\u04f4\u0530\u0508\u0503\u0539\u0531\u04fa\u0506\u04ff\u0530\u052d\u0514\u04fc\u0538\u04fc\u053b\u053f\u0510\u0537\u0528\u0513\u0510\u0511", (byte) 1, 70);
                        break;
                    }
                    case 1: {
                        AbstractLoginTask.encodedStrings[0] = StringDecoder7.E("\u0530\u04ef\u050c\u0501\u0509\u0524\u052a\u0535\u04f9\u0514\u050a\u0537\u051c\u0516\u0541\u050e\u0536\u0500\u0532\u0516\u0543\u052c\u0541\u0545\u0504\u0548\u053d\u0546\u054d\u051d\u0525\u0530", (byte) 1, 69);
                        AbstractLoginTask.encodedStrings[1] = StringDecoder7.A("\u00c4\u00d8\u00ef\u00fb\u00b0\u00c7\u00c8\u00bc\u00d2\u00bc\u00f9\u0104\u0106\u00f0\u00e2\u00d1\u00f6\u00ff\u00e3\u00e3\u010c\u00d7\u00d4\u00d5", (byte) 1, 65);
                        AbstractLoginTask.encodedStrings[2] = StringDecoder7.B("\u00e3\u00b8\u00f4\u00cc\u00c7\u00fd\u00f5\u00be\u00ca\u00c3\u00f4\u00de\u00fc\u00f7\u00e8\u00d8\u00fa\u00c3\u00ca\u0105\u00c0\u00fd\u00d4\u00d5", (byte) 1, 66);
                        break;
                    }
                    case 2: {
                        AbstractLoginTask.encodedStrings[0] = StringDecoder7.A("\u00ce\u00b2\u00f5\u00f8\u00df\u00fe\u0101\u00db\u0100\u00eb\u00bb\u0103\u00db\u00c6\u00e1\u00c1\u00e8\u00c5\u00fc\u00f8\u00e2\u010b\u00c7\u00e1\u00cd\u0113\u00f2\u0104\u00cf\u0118\u0111\u0111", (byte) 1, 65);
                        break;
                    }
                    case 4: {
                        AbstractLoginTask.encodedStrings[0] = StringDecoder7.F("\u0527\u04f2\u0509\u0529\u04f3\u0536\u0538\u053e\u0537\u050c\u050c\u0505", (byte) 1, 70);
                        break;
                    }
                }
                ++n3;
            }
        }
        catch (Throwable throwable) {
            // rethrow throws the caught throwable unchanged, checked ones included. The throw
            // keyword only tells the compiler that this path ends.
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches the encoded string at the given index with DES
    private static String a(int x0, long x1) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The 8-byte key is the seed XORed with two constants, so a caller's seed must match the
        // one used to encrypt that slot.
        long l = x1 ^ 0x30L ^ 0xB1457302A83BDA2L;
        // Decryption happens only on the first request for an index. Later calls return the cached
        // string and ignore the seed.
        if (null == AbstractLoginTask.decryptedStrings[x0]) {
            Cipher x;
            SecretKeyFactory x3;
            try {
                x = Cipher.getInstance(new String(new byte[]{61 + 7, 57 + 12, 40 + 43, 18 + 29, 35 + 32, 25 + 41, 16 + 51, 47, 33 + 47, 21 + 54, 67, 9 + 74, 30 + 23, 55 + 25, 42 + 55, 8 + 92, 20 + 80, 59 + 46, 53 + 57, 95 + 8}, StandardCharsets.UTF_8));
                x3 = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 38 + 45}, StandardCharsets.UTF_8));
            }
            catch (Exception x2) {
                throw new RuntimeException(StringDecoder7.D("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08e1\u08dd\u08bc\u08eb\u08c3\u08dc\u08e6\u08e6\u08ec\u08cb\u08e5\u08e4\u08be\u08d5\u08ec", (byte) 115, 68));
            }
            byte[] x4 = new byte[8];
            x4[0] = (byte) (l >>> 56);
            int n = 1;
            while (n < 8) {
                x4[n] = (byte) (l << n * 8 >>> 56);
                ++n;
            }
            x.init(2, x3.generateSecret(new DESKeySpec(x4)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded before decryption, and the plaintext bytes are
            // read as UTF-8.
            AbstractLoginTask.decryptedStrings[x0] = new String(x.doFinal(Base64.getDecoder().decode(AbstractLoginTask.encodedStrings[x0])), StandardCharsets.UTF_8);
        }
        return AbstractLoginTask.decryptedStrings[x0];
    }

    /**
     * The unchecked cast to T is erased, so a checked exception escapes without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x0) throws T {
        throw (T) x0;
    }

    // Bootstrap that links the string call sites to the decryption method
    private static Object e(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodType x2 = MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0125\u0147\u0149\u0129\u014d\u016c\u0164\u017a\u0166\u0135\u0173\u0169\u0177\u0171\u013a\u015f\u0181\u0180\u0178\u017e\u0178\u014d", (byte) 63, 65), AbstractLoginTask.class.getClassLoader());
            // The method name and descriptor come from decoded values. asType adapts the found
            // handle to the requested type, so the invokeExact at the call site matches.
            MethodHandle x3 = lookup.findStatic(AbstractLoginTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), x2);
            return new MutableCallSite(x3.asType(type));
        }
        catch (Exception x2) {
            // The failure is wrapped with the call-site name and type appended to the message.
            throw new RuntimeException(StringDecoder7.C("\u04d5\u04e2\u04e1\u04a4\u04e4\u04e0\u04db\u04e4\u04ef\u04de\u04ab\u04e9\u04ed\u04e6\u04e9\u04ef\u04b1\u0845\u0841\u0820\u084f\u0827\u0840\u084a\u084a\u0850\u082f\u0849\u0848\u0822\u0839\u0850\u04cc", (byte) 63, 67) + name + StringDecoder7.F("\u0535", (byte) 63, 70) + type.toString(), x2);
        }
    }

    /**
     * Slot 0 holds this call site. It is built on the first call and reused after that, and a
     * LinkageError raised while building it is stored so later calls rethrow it.
     */
    private static String decryptFirst(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument types int and long and the String cast to match
            // decryptType exactly, or it throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle for e. A reflective failure is turned into a matching LinkageError
     * so it can be stored and rethrown like the other slots.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AbstractLoginTask.class, "e", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches e's parameters, and findStatic fails if they differ.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the (int, long) call in the three decrypt methods, and site checks each built target
     * against it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Follows the same pattern as decryptFirst, using slot 2.
     */
    private static String decryptSecond(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Follows the same pattern, using slot 3.
     */
    private static String decryptThird(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds lazily linked call sites and handles, or the error raised while linking them
    private static final class Linkage {
        /**
         * Four slots: 0, 2 and 3 hold the call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        /**
         * Non-null when linking failed, in which case value is null.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first result stored. A thread that loses the race returns
            // the winner's entry, so all callers share one call site or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on each access, so linking is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, passed to the bootstrap in that order.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and a target of any other type is
                // refused.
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
                // Accepts only a bootstrap that takes a Lookup first and has at least two
                // parameters.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on the class in arguments[2] casts the bootstrap result to that type. A
                // mismatch raises ClassCastException, which is wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError. The checks that follow replace it for the
            // access, missing-method and missing-field cases.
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
            // The cause is set to the original cause if there is one, otherwise to the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Performs the same unchecked rethrow as rethrow, for use inside Linkage.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
