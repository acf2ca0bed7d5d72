/*
 * Implements the two handlers of a login command action. Each one sends a player a numbered
 * message through the proxy adapter's ServerMessenger, with an argument array that mixes plain
 * ints, a boolean and decrypted strings. The strings are stored as Base64 ciphertext, which the
 * static initializer fills in after sizing the arrays. Each string is decrypted on first use by
 * the static method a, which is keyed through a DESKeySpec, and then cached. The helpers
 * callDecrypt0 to callDecrypt2 reach a through method-handle call sites, which CallSiteCache
 * builds once per slot from the bootstrap c and stores together with any linkage failure.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;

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

public class LoginStepAction
extends CommandAction {
    /**
     * The int and long fields below are assigned only in the static initializer, which shows their
     * worked values; the handlers use them as message types, array sizes, slots and string
     * indexes.
     */
    private static int indexOne;
    private static int offsetB;
    private static int maskC;
    private static long seedB;
    private static int indexThree;
    private static int intValueB;
    private static int indexFour;
    private static int maskA;
    private static int maskB;
    private static long seedC;
    private static int indexFive;
    private static int typeIndex;
    private static int intValue;
    private static int indexZero;
    private static int offsetA;
    private static long seedA;
    private static int methodIndex;
    /**
     * Base64 ciphertext, one entry per string index, filled by loadEncryptedStrings.
     */
    private static String[] encodedStrings;
    private static int decodedStringsSize;
    private static int indexTwo;
    private static int argsLength;
    private static int argsLengthB;
    private static int encodedStringsSize;
    private static long desSeed;
    /**
     * Lazily filled plaintext cache; an entry stays null until a decrypts that index.
     */
    private static String[] decodedStrings;
    private final nLoginVelocity context;

    @Override
    public void handle(AuthPlayer loginPlayer, SessionStore commandContext) {
        // Sends message type typeIndex (1) with a two-slot array: slot 0 holds string index
        // offsetA (2), and slot 1 holds intValue (1).
        ServerMessenger scheduler = this.context.getServerMessenger();
        int n = typeIndex;
        Object[] arrobject = new Object[argsLength];
        arrobject[indexZero] = LoginStepAction.callDecrypt0(offsetA, seedA);
        arrobject[indexTwo] = intValue;
        scheduler.sendMessage(loginPlayer, n, arrobject);
    }

    public LoginStepAction(PlatformCore commandLabel) {
        super(commandLabel);
        // The cast throws ClassCastException at construction if the core's adapter is not an
        // nLoginVelocity.
        this.context = (nLoginVelocity)commandLabel.getAdapter();
    }

    @Override
    public void handleResult(AuthPlayer loginPlayer, SessionStore commandContext, boolean bl) {
        // Sends message type methodIndex (1) with four slots: string index 0 (offsetB & maskC = 0
        // & -1), intValueB (0), string index 1 (maskA & maskB = 1 & -1), and the boxed flag in
        // slot 3.
        ServerMessenger scheduler = this.context.getServerMessenger();
        int n = methodIndex;
        Object[] arrobject = new Object[argsLengthB];
        arrobject[indexOne] = LoginStepAction.callDecrypt1(offsetB & maskC, seedB);
        arrobject[indexThree] = intValueB;
        arrobject[indexFour] = LoginStepAction.callDecrypt2(maskA & maskB, seedC);
        arrobject[indexFive] = bl;
        scheduler.sendMessage(loginPlayer, n, arrobject);
    }

    private static void loadEncryptedStrings() {
        try {
            LoginStepAction.desSeed = -1355963908640770789L;
            // The 64-bit value is split below into an 8-byte key, most significant byte first.
            long l = LoginStepAction.desSeed ^ 0x79C2E06245EDEFE7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] arrby = new byte[8];
            arrby[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by i*8 moves byte i to the top, and >>> 56 brings it down, so the
                // bytes come out in big-endian order.
                arrby[i] = (byte)(l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            // Since i takes only the value 0, case 0 is the branch that runs, and it fills all
            // three slots that a later reads.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        LoginStepAction.encodedStrings[0] = StringDecoder7.B("\u010a\u010b\u00e9\u00d8\u010b\u00f4\u00f1\u011a\u00db\u00f0\u00db\u00e5", (byte) 15, 66);
                        LoginStepAction.encodedStrings[1] = StringDecoder7.B("\u0116\u00df\u010b\u00ec\u0108\u00e6\u0118\u00f2\u00d6\u011f\u00eb\u00f7\u011b\u0113\u00ed\u0121\u0107\u00e6\u011c\u011e\u011d\u0124\u00fe\u0105\u00ee\u012a\u0106\u011b\u0103\u0129\u0100\u00f2", (byte) 15, 66);
                        LoginStepAction.encodedStrings[2] = StringDecoder7.E("\u0538\u0539\u0517\u0506\u0539\u0522\u051f\u0548\u0509\u051e\u0509\u0513", (byte) 15, 69);
                        break;
                    }
                    case 1: {
                        LoginStepAction.encodedStrings[0] = StringDecoder7.F("\u0536\u0532\u050f\u04fd\u051a\u051f\u0537\u053f\u054d\u0542\u0546\u050a\u053b\u0544\u052b\u054a\u0551\u0555\u0552\u0548\u0528\u0521\u051e\u051f", (byte) 15, 70);
                        LoginStepAction.encodedStrings[1] = StringDecoder7.F("\u0544\u050d\u0539\u051a\u0536\u0514\u0546\u0520\u0504\u054d\u0519\u0525\u0549\u0541\u051b\u054f\u0535\u0514\u054a\u054c\u054b\u0552\u0542\u0529\u053c\u0526\u0518\u0527\u0539\u0536\u054a\u053a", (byte) 15, 70);
                        LoginStepAction.encodedStrings[2] = StringDecoder7.D("\u0430\u043c\u0431\u0429\u0430\u044c\u041f\u042e\u0423\u0432\u043d\u041e\u0464\u0422\u0437\u045b\u0438\u0443\u0464\u0456\u0457\u0448\u0435\u0436", (byte) 15, 68);
                        break;
                    }
                    case 2: {
                        LoginStepAction.encodedStrings[0] = StringDecoder7.C("\u0452\u0425\u0454\u0418\u044b\u0450\u0421\u0458\u043a\u0431\u0425\u0436\u0437\u0436\u0469\u045e\u0434\u041e\u0424\u044c\u046d\u0438\u0435\u0436", (byte) 15, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                    case 4: {
                        LoginStepAction.encodedStrings[0] = StringDecoder7.E("\u051f\u0516\u0512\u0525\u0536\u0519\u0549\u0504\u053a\u051c\u0505\u0524\u051e\u0519\u0552\u052a\u0511\u052d\u054e\u0543\u052c\u0550\u054b\u054f\u052c\u052c\u0536\u0551\u055b\u0521\u055e\u0530", (byte) 15, 69);
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Rethrows the failure unwrapped; because it happens during class initialization, a
            // non-Error surfaces as ExceptionInInitializerError and the class becomes unusable.
            throw LoginStepAction.sneakyThrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it; linked by name from c
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived per call from the caller's seed, so a wrong seed yields a different
        // key and most likely a padding failure in doFinal.
        long l = seed ^ 0x3BL ^ 0x79C2E06245EDEFE7L;
        // Only the first request for an index decrypts it; later calls return the cached string.
        if (LoginStepAction.decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Any failure to obtain the cipher or key factory becomes an unchecked exception
                // here.
                throw new RuntimeException(StringDecoder7.B("\u00ee\u00fb\u00fa\u00bd\u00fd\u00f9\u00f4\u00fd\u0108\u00f7\u00c4\u0102\u0106\u00ff\u0102\u0108\u00ca\u0445\u0455\u0432\u0465\u0467\u0455\u0463\u045d\u0467\u0460\u0439", (byte) 6, 66));
            }
            byte[] arrby = new byte[8];
            arrby[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrby[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8; padding
            // or block errors propagate as the declared checked exceptions.
            LoginStepAction.decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginStepAction.encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return LoginStepAction.decodedStrings[idx];
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause. The
     * RuntimeException return type only lets callers write throw, since the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable descriptor) throws T {
        throw (T) descriptor;
    }

    static {
        // Integer.reverse moves bit k to bit 31-k: reverse(0)=0, reverse(-1)=-1,
        // reverse(MIN_VALUE)=1, reverse(1<<30)=2, reverse(-1073741824)=3 and reverse(1<<29)=4.
        indexOne = Integer.reverse(0);
        // Rotating zero gives zero, so offsetB is 0.
        offsetB = (0 >>> 36 | 0 << -36) & ~0;
        maskC = Integer.reverse(-1);
        seedB = Long.reverse(337467083449529527L);
        indexThree = Integer.reverse(Integer.MIN_VALUE);
        intValueB = (0 >>> 12 | 0 << ~12 + 1) & ~0;
        // Int shift distances use only the low five bits, so 131 acts as 3 and -131 as 29. 16>>>3
        // = 2 and 16<<29 overflows to 0, giving 2.
        indexFour = 16 >>> 131 | 16 << -131;
        // 208 and -208 both act as 16: 65536>>>16 = 1 and 65536<<16 = 0, so maskA is 1.
        maskA = (65536 >>> 208 | 65536 << -208) & ~0;
        maskB = Integer.reverse(-1);
        seedC = Long.reverse(337467083449529527L);
        indexFive = Integer.reverse(-1073741824);
        // 119 acts as 23 and -119 as 9: 2^23>>>23 = 1 and 2^23<<9 = 0, so typeIndex is 1.
        typeIndex = (8388608 >>> 119 | 8388608 << ~119 + 1) & ~0;
        argsLength = Integer.reverse(1073741824);
        indexZero = Integer.reverse(0);
        offsetA = Integer.reverse(1073741824);
        seedA = Long.reverse(337467083449529527L);
        indexTwo = Integer.reverse(Integer.MIN_VALUE);
        // 217 acts as 25, so 2^25>>>25 = 1 while the left shift overflows to 0; intValue is 1, and
        // methodIndex below works out the same way.
        intValue = 33554432 >>> 217 | 33554432 << ~217 + 1;
        methodIndex = 33554432 >>> 185 | 33554432 << ~185 + 1;
        argsLengthB = Integer.reverse(536870912);
        // 45 acts as 13: 24576>>>13 = 3 and 24576<<19 drops both set bits, so the value is 3. Both
        // arrays get length 3, covering string indexes 0 to 2.
        decodedStringsSize = (24576 >>> 45 | 24576 << ~45 + 1) & ~0;
        encodedStringsSize = Integer.reverse(-1073741824);
        // The arrays must exist before loadEncryptedStrings writes into them, or the writes would
        // throw NullPointerException.
        LoginStepAction.decodedStrings = new String[decodedStringsSize];
        LoginStepAction.encodedStrings = new String[encodedStringsSize];
        LoginStepAction.loadEncryptedStrings();
    }

    // Bootstrap that links every call site to the static method a
    private static Object c(MethodHandles.Lookup k, String n, MethodType u) {
        try {
            // Finds a by name with the descriptor built from StringDecoder7 and adapts it with
            // asType to the caller's type u. Each linked call site therefore invokes a directly.
            return new MutableCallSite(k.findStatic(LoginStepAction.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04a3\u04c5\u04c7\u04a7\u04cb\u04ea\u04e2\u04f8\u04e4\u04b3\u04f1\u04e7\u04f5\u04ef\u04b8\u04dd\u04ff\u04fe\u04f6\u04fc\u04f6\u04cb", (byte) 66, 67), LoginStepAction.class.getClassLoader())).asType(u));
        }
        catch (Exception exception) {
            // The requested name n is used only here, in the failure message together with the
            // type.
            throw new RuntimeException(StringDecoder7.D("\u04de\u04eb\u04ea\u04ad\u04ed\u04e9\u04e4\u04ed\u04f8\u04e7\u04b4\u04f2\u04f6\u04ef\u04f2\u04f8\u04ba\u0835\u0845\u0822\u0855\u0857\u0845\u0853\u084d\u0857\u0850\u0829\u04d1", (byte) 66, 68) + n + StringDecoder7.E("\u0538", (byte) 66, 69) + u.toString(), exception);
        }
    }

    private static MethodType decryptType() {
        // Matches the (int, long) String shape of a; invokeExact in the callers needs this exact
        // type.
        return MethodType.methodType((Class)String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static MethodType bootstrapType() {
        // The standard bootstrap shape of lookup, name and type, which site passes positionally.
        return MethodType.methodType((Class)Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, which all three call sites share.
        Object object = CallSiteCache.cells.get(1);
        if (object == null) {
            try {
                object = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginStepAction.class, "c", LoginStepAction.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are converted to a LinkageError and cached, so later calls
                // rethrow the same error instead of retrying.
                object = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                object = CallSiteCache.keep(1, null, linkageError);
            }
        }
        // get throws the cached error, if there is one, before the cast.
        return (MethodHandle)((CallSiteCache)object).get();
    }

    private static String callDecrypt0(int index, long key) {
        // Cell 0 holds the call site for this helper; it is built on first use and reused
        // afterwards.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(LoginStepAction.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", LoginStepAction.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact passes (int, long) and expects a String, which matches the type that
            // site has already checked.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // Rethrows whatever a threw, including its checked crypto exceptions, without
            // wrapping.
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callDecrypt1(int index, long key) {
        // Same scheme as callDecrypt0, using cell 2.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(LoginStepAction.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", LoginStepAction.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callDecrypt2(int index, long key) {
        // Same scheme, using cell 3.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(LoginStepAction.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", LoginStepAction.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        /**
         * Four cells: 0, 2 and 3 hold call sites for the three helpers, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(4);
        /**
         * Exactly one of value and error is meant to be set, depending on whether linking
         * succeeded.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int cell, Object object, LinkageError linkageError) {
            // compareAndSet from null means the first stored entry wins. A racing thread that
            // loses gets the winner's entry back, so each cell settles on a single result.
            cells.compareAndSet(cell, null, new CallSiteCache(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... u) {
            try {
                Object wrongMethodTypeException = bootstrap.invokeWithArguments(u);
                // The bootstrap must return a CallSite; anything else is rejected.
                if (!(wrongMethodTypeException instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)wrongMethodTypeException;
                // u[2] is the MethodType passed third; a target whose type differs is refused.
                if (!callSite.getTarget().type().equals(u[2])) throw new WrongMethodTypeException();
                return wrongMethodTypeException;
            }
            catch (Error error) {
                // Errors pass through unchanged, and any other throwable is wrapped as
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... u) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = bootstrap.invokeWithArguments(u);
                return MethodHandles.identity((Class)u[2]).invoke(object);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable wrongMethodTypeException) {
                throw new BootstrapMethodError(wrongMethodTypeException);
            }
        }

        static LinkageError failure(ReflectiveOperationException linkageError) {
            // A LinkageError cause is returned as it is.
            if (linkageError.getCause() instanceof LinkageError) {
                return (LinkageError)linkageError.getCause();
            }
            LinkageError linkageError2 = new IncompatibleClassChangeError(linkageError.getMessage());
            // The reflective exception types checked here are distinct classes, so at most one of
            // these checks replaces the default IncompatibleClassChangeError.
            if (linkageError instanceof IllegalAccessException) {
                linkageError2 = new IllegalAccessError(linkageError.getMessage());
            }
            if (linkageError instanceof java.lang.NoSuchMethodException) {
                linkageError2 = new NoSuchMethodError(linkageError.getMessage());
            }
            if (linkageError instanceof NoSuchFieldException) {
                linkageError2 = new NoSuchFieldError(linkageError.getMessage());
            }
            // Keeps the root cause if there is one, and otherwise the reflective exception itself.
            linkageError2.initCause(linkageError.getCause() == null ? linkageError : linkageError.getCause());
            return linkageError2;
        }

        static <T extends Throwable> RuntimeException pass(Throwable toThrow) throws T {
            // Like sneakyThrow, this throws any throwable unchecked and never returns.
            throw (T) toThrow;
        }
    }

}
