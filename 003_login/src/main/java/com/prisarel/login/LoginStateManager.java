/*
 * Chooses and holds the handler for the current login phase, and registers or removes one command
 * whose name, like the two settings keys it reads, is stored only as cipher text. onLoginStart
 * picks the handler from two boolean settings and, on a first start, registers the command and
 * creates the reminder task; onLoginEnd undoes both. Each key is fetched through a linkSite
 * method, which lazily builds a call site through bootstrap c, keeps it in a shared
 * CallSiteLinkage slot, and invokes a(index, seed). That method decrypts cipherTexts[index] with a
 * key made from the seed and caches the text. The static initializer must fill cipherTexts before
 * any of this runs.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok builds a constructor taking only the two final fields, plugin and scheduler;
 * playerService and loginHandler start as null.
 */
@RequiredArgsConstructor
public class LoginStateManager implements AuthEventListener {

    private final nLoginBungee plugin;
    private final LoginTaskScheduler scheduler;

    /**
     * Non-null exactly while the command is registered; onLoginStart and onLoginEnd use it as the
     * registered flag.
     */
    @Getter
    private AuthReminderTask playerService;

    /**
     * The active phase handler, or null when neither setting is enabled or after onLoginEnd.
     */
    @Getter
    private SessionState loginHandler;

    @Override
    public void onLoginStart() {
        CommandOwner sender = plugin.getCommandOwner();
        // The settings key is decrypted at call time: seedIntB is Integer.reverse(0) = 0, so this
        // reads cipherTexts[0]. The first setting wins; the second is only checked when the first
        // is false.
        if (plugin.getSettings().getBoolean(linkSite1(seedIntB, seedLong))) {
            this.loginHandler = new LoggedInState(sender);
        } else if (plugin.getSettings().getBoolean(linkSite2(seedIntA, seedLongE ^ seedLongC))) {
            // seedIntA is Integer.reverse(Integer.MIN_VALUE) = 1, so this key comes from
            // cipherTexts[1].
            this.loginHandler = new RegistrationState();
        } else {
            this.loginHandler = null;
        }

        // The command is registered and the reminder task is created only on the first start
        // after construction or after an end. Other starts only choose loginHandler again.
        if (this.playerService == null) {
            // seedIntC is Integer.reverse(1 << 30) = 2, so the command name comes from
            // cipherTexts[2]; the scheduler is what the registry binds to it.
            plugin.getCommandRegistry().register(linkSite3(seedIntC, seedLongF ^ seedLongD), scheduler);
            this.playerService = new AuthReminderTask(sender);
        }
    }

    @Override
    public void onStateChanged(CommandOwner sender, boolean byCaptcha) {
        // Both arguments are ignored; any state change simply repeats the start logic, which picks
        // loginHandler again and registers nothing new while playerService is set.
        this.onLoginStart();
    }

    @Override
    public void onLoginEnd() {
        if (this.playerService != null) {
            // playerService is cleared, so a later onLoginStart registers the command again.
            plugin.getCommandRegistry().unregister(linkSite0(siteIndex & maskInt, seedLongB));
            this.playerService = null;
        }
        this.loginHandler = null;
    }

    /**
     * Set once in decodeStrings; the shown methods derive their keys from their seed argument, not
     * from this field.
     */
    private static long keyLong;
    private static final int seedIntA = Integer.reverse(Integer.MIN_VALUE);
    private static final int seedIntB = Integer.reverse(0);
    private static final int seedIntC = Integer.reverse(1073741824);
    private static final long seedLong = Long.reverse(1427508749538280315L);
    private static final long seedLongB = Long.reverse(1427508749538280315L);
    private static final long seedLongC = Long.reverse(-7782220156096217088L);
    private static final long seedLongD = Long.reverse(-7782220156096217088L);
    private static final long seedLongE = Long.reverse(-8660554415771630725L);
    private static final long seedLongF = Long.reverse(-8660554415771630725L);
    /**
     * Shifts are taken mod 32: -1 >>> 10 is 0x003FFFFF and -1 << 22 is 0xFFC00000, so the OR is -1
     * and the mask keeps every bit.
     */
    private static final int maskInt = (-1 >>> 170 | -1 << ~170 + 1) & ~0;
    private static final int siteIndex = Integer.reverse(-1073741824);
    /**
     * 16 >>> 226 is 16 >>> 2 = 4, and 16 << -226 is 16 << 30, which overflows to 0, so four cache
     * slots match the four cipher texts.
     */
    private static final int decodedCount = (16 >>> 226 | 16 << -226) & ~0;
    /**
     * Integer.reverse(1 << 29) = 1 << 2 = 4 entries, indexed 0 to 3 by the four call sites.
     */
    private static final int cipherCount = Integer.reverse(536870912);
    private static final String[] decodedCache = new String[decodedCount];
    private static final String[] cipherTexts = new String[cipherCount];

    // Bootstrap for the dynamic call sites; binds them to a(int, long).
    private static Object c(MethodHandles.Lookup L, String n, MethodType t) {
        try {
            // The name n and the requested type t are used only to adapt the returned handle and
            // to build the error message; every site gets the same target, cast with asType to t.
            return new MutableCallSite(L.findStatic(LoginStateManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0434\u0456\u0458\u0438\u045c\u047b\u0473\u0489\u0475\u0444\u0482\u0478\u0486\u0480\u0449\u046e\u0490\u048f\u0487\u048d\u0487\u045c", (byte) 29, 68), LoginStateManager.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u046f\u047c\u047b\u043e\u047e\u047a\u0475\u047e\u0489\u0478\u0445\u0483\u0487\u0480\u0483\u0489\u044b\u07e0\u07c7\u07e3\u07d2\u07e4\u07e7\u07e6\u07ec\u07cd\u0460", (byte) 29, 67) + n + StringDecoder7.D("\u0446", (byte) 29, 68) + t.toString(), e);
        }
    }

    static {
        // Must run before any linkSite call, since a reads cipherTexts and would otherwise decode
        // a null entry.
        decodeStrings();
    }

    private static void decodeStrings() {
        try {
            keyLong = -2394859886574701599L;
            // The 64-bit token is split into eight key bytes, most significant first, as
            // DESKeySpec expects eight bytes.
            long clToken = keyLong ^ 0x6F70CDFDA3B5FD48L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{66 + 2, 63 + 6, 70 + 13, 11 + 36, 22 + 45, 48 + 18, 62 + 5, 43 + 4, 34 + 46, 30 + 45, 40 + 27, 42 + 41, 35 + 18, 65 + 15, 3 + 94, 22 + 78, 33 + 67, 5 + 100, 110, 22 + 81}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{20 + 48, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (clToken >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then right by 56 isolates byte i counted from the top,
                // so keyBytes holds the token in big-endian order.
                keyBytes[i] = (byte) (clToken << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs only seq 0, so case 0 alone supplies the four entries;
            // the StringDecoder7 calls return the Base64 cipher texts that a later decrypts.
            int count = 1;
            for (int seq = 0; seq < count; seq++) {
                switch (seq) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.A("\u01a5\u019d\u0179\u018d\u0185\u0167\u016d\u01a9\u0183\u0181\u016d\u016f\u0199\u0199\u0177\u0184\u017b\u01a7\u01b9\u01ad\u0176\u0189\u0186\u0187", (byte) 90, 65);
                        cipherTexts[1] = StringDecoder7.E("\u055a\u0584\u055f\u057c\u056a\u0554\u0572\u0564\u0553\u054e\u059a\u0593\u056f\u0557\u0573\u058c\u0588\u0568\u0594\u0594\u057a\u0573\u0565\u0596\u05a3\u0584\u057b\u05a5\u0596\u0568\u0567\u0587", (byte) 90, 69);
                        cipherTexts[2] = StringDecoder7.D("\u051b\u052f\u0511\u04f8\u0535\u051c\u050c\u0510\u0518\u0516\u0527\u0538\u0507\u0509\u0513\u0523\u0546\u052c\u053d\u053c\u052c\u053f\u0516\u0517", (byte) 90, 68);
                        cipherTexts[3] = StringDecoder7.F("\u056e\u0582\u0564\u054b\u0588\u056f\u055f\u0563\u056b\u0569\u057a\u058b\u055a\u055c\u0566\u0576\u0599\u057f\u0590\u058f\u057f\u0592\u0569\u056a", (byte) 90, 70);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.C("\u0535\u052d\u0509\u051d\u0515\u04f7\u04fd\u0539\u0513\u0511\u04ff\u0512\u0526\u051a\u0509\u0508\u0547\u053f\u0537\u050d\u0548\u0529\u0516\u0517", (byte) 90, 67);
                        cipherTexts[1] = StringDecoder7.D("\u0507\u0531\u050c\u0529\u0517\u0501\u051f\u0511\u0500\u04fb\u0547\u0540\u051c\u0504\u0520\u0539\u0535\u0515\u0541\u0541\u0527\u051f\u054e\u0541\u0535\u0521\u0537\u0533\u0554\u0521\u054b\u054d", (byte) 90, 68);
                        cipherTexts[2] = StringDecoder7.D("\u051b\u052f\u0511\u04f8\u0535\u051c\u050c\u0510\u0518\u0516\u052f\u0548\u053d\u0547\u051b\u053b\u0545\u052d\u053b\u050f\u0549\u051f\u0529\u0525\u0541\u0528\u0522\u054f\u0534\u052c\u0550\u0558", (byte) 90, 68);
                        cipherTexts[3] = StringDecoder7.B("\u018b\u019f\u0181\u0168\u01a5\u018c\u017c\u0180\u0188\u0186\u0197\u01ac\u01a0\u0185\u018d\u01a8\u01ab\u0198\u01b9\u019d\u018a\u017a\u01ab\u0182\u017b\u01a2\u017d\u017d\u0196\u0184\u0197\u01cc", (byte) 90, 66);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.C("\u0506\u0531\u0516\u0532\u04fe\u052b\u0517\u053d\u0542\u0521\u0521\u0525\u04fe\u0531\u0503\u0523\u0506\u0522\u0529\u0542\u051e\u0519\u0516\u0517", (byte) 90, 67);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.D("\u053a\u04f5\u04f4\u0509\u052b\u04f8\u053d\u04ff\u0525\u0510\u0514\u0541\u04ff\u0507\u0528\u052a\u0526\u051e\u0504\u0545\u0528\u0529\u0516\u0517", (byte) 90, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable sx) {
            // Any failure, checked or not, escapes the static initializer unchanged, so class
            // loading fails with that error.
            throw sneakyThrow(sx);
        }
    }

    /**
     * Because T is erased, the cast does nothing at run time and the original Throwable is thrown
     * as is, while the compiler accepts a checked one without a throws clause; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable sx) throws T {
        throw (T) sx;
    }

    // Decrypts the cipher text at the given index once and caches the result.
    private static String a(int i, long seedLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The passed seed is mixed with two constants to give this entry's key token, so each call
        // site's seed selects the key for its own cipher text.
        long clToken = seedLong ^ 0x29L ^ 0x6F70CDFDA3B5FD48L;
        // The null check makes decryption happen once per index; later calls return the cached
        // text and skip building a cipher.
        if (decodedCache[i] == null) {
            Cipher decryptCipher;
            SecretKeyFactory skf;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[]{43 + 25, 34 + 35, 67 + 16, 23 + 24, 13 + 54, 36 + 30, 6 + 61, 29 + 18, 30 + 50, 20 + 55, 20 + 47, 44 + 39, 5 + 48, 80, 40 + 57, 23 + 77, 100, 40 + 65, 61 + 49, 77 + 26}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 24 + 45, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures are rethrown unchecked without the original exception attached.
                throw new RuntimeException(StringDecoder7.D("\u04db\u04e8\u04e7\u04aa\u04ea\u04e6\u04e1\u04ea\u04f5\u04e4\u04b1\u04ef\u04f3\u04ec\u04ef\u04f5\u04b7\u084c\u0833\u084f\u083e\u0850\u0853\u0852\u0858\u0839", (byte) 65, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (clToken >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (clToken << (j * 8) >>> 56);
            }
            decryptCipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded first, then decrypted, and the bytes are read as UTF-8;
            // a wrong key normally surfaces as BadPaddingException from doFinal.
            decodedCache[i] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(cipherTexts[i])), StandardCharsets.UTF_8);
        }
        return decodedCache[i];
    }

    private static String linkSite0(int local, long seedLong) {
        // Slot 0 of the shared cells belongs to this site; a null slot means not yet linked, and
        // the first successful keep fixes the result, including a LinkageError, for every later
        // call.
        CallSiteLinkage e = CallSiteLinkage.cells.get(0);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinkage.keep(0, null, t);
            }
        }
        try {
            // The target takes (int, long) and returns String, matching siteType exactly, which
            // invokeExact requires.
            return (String) ((CallSite) e.get()).getTarget().invokeExact(local, seedLong);
        } catch (Throwable t) {
            // pass rethrows the Throwable unchanged, so decryption's checked exceptions reach the
            // caller without being wrapped.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the handle of c itself, shared by all four linkSite methods so c is looked
        // up once.
        CallSiteLinkage e = CallSiteLinkage.cells.get(1);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginStateManager.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // A reflective failure is turned into the matching LinkageError so it can be
                // stored and rethrown like any linkage failure.
                e = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError t) {
                e = CallSiteLinkage.keep(1, null, t);
            }
        }
        // Rethrows the stored error on every call if the lookup failed.
        return (MethodHandle) e.get();
    }

    private static MethodType bootstrapType() {
        // The classic bootstrap shape: lookup, call-site name and call-site type, returning the
        // call site as Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType siteType() {
        // Every call site takes an index and a seed and yields the decoded String.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String linkSite1(int local, long seedLong) {
        // Slot 2 belongs to this site; it differs from linkSite0 only in its slot and name.
        CallSiteLinkage e = CallSiteLinkage.cells.get(2);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinkage.keep(2, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(local, seedLong);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkSite2(int local, long seedLong) {
        // Slot 3 belongs to this site.
        CallSiteLinkage e = CallSiteLinkage.cells.get(3);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinkage.keep(3, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(local, seedLong);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkSite3(int local, long seedLong) {
        // Slot 4 belongs to this site, the last of the five cells.
        CallSiteLinkage e = CallSiteLinkage.cells.get(4);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinkage.keep(4, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(local, seedLong);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Five slots: 0, 2, 3 and 4 for the four call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        /**
         * The linked object (a CallSite or MethodHandle), or null when error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot; a thread that loses the race
            // drops its own result and returns the stored one, so all callers share one link.
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                // Replays the same linkage failure on each use instead of retrying the link.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are lookup, name and call-site type, passed straight to the bootstrap.
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a target of any other type is rejected here
                // instead of failing later in invokeExact.
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first;
                // anything else fails at once.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] casts the bootstrap's result to
                // that type, so a wrong type fails here with a ClassCastException wrapped as
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is rather than wrapped.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // The general IncompatibleClassChangeError is replaced by a more specific subtype for
            // access, method and field lookup failures.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is set to the deepest known cause, or the exception itself when it has
            // none.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same erased-cast rethrow as sneakyThrow: the Throwable leaves unchanged and
            // unchecked.
            throw (T) t;
        }
    }
}
