package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings6 extends PasswordLogin {

    private static int siteFlagA;
    private static long siteSeedD;
    private static int encryptedStringCount;
    private static long siteSeedC;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings22;
    private static int decryptedStringCount;
    private static long keySeed;
    private static int[] constants;
    private static int siteFlagB;
    private static long siteSeedA;
    private static int shiftA;
    private static int siteFlagC;
    private static long siteSeedB;
    private static long siteSeedE;

    // Decrypts the string at the given index once, using a DES key derived from the seed, and caches it.
    private static String decryptString36(final int index, final long n) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // loadStringTables applies the same mask but not 0x1a, so passing keySeed3 ^ 0x1a here
        // yields the same key bytes.
        final long n2 = n ^ 0x1aL ^ 0xa74ff92dd58c4422L;
        // The seed only matters on the first call for an index; later calls return the cached text
        // whatever n is. Concurrent first calls may each decrypt and store. The index must be
        // within both decryptedStrings6 and encryptedStrings11.
        if (DesStringVault.decryptedStrings6[index] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(StringDecoder7.D("\u0471\u0473\u0482\u045f\u0474\u0474\u0476\u0463\u0485\u0481\u047a\u048b\u046e\u048a\u049c\u04a0\u04a1\u04a7\u04ad\u04a7", (byte) 40, 68));
                instance2 = SecretKeyFactory.getInstance(StringDecoder7.B("\u0113\u0115\u0124", (byte) 40, 66));
            }
            catch (Exception ex) {
                // Only lookup failures are wrapped; errors from init and doFinal reach the caller
                // as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.B("\u0132\u013f\u013e\u0101\u0141\u013d\u0138\u0141\u014c\u013b\u0108\u0146\u014a\u0143\u0146\u014c\u010e\u0483\u04a2\u047d\u0498\u0477\u049c\u047a\u0499\u04af\u04b2\u049f\u04b4\u0492\u04ab", (byte) 40, 66));
            }
            "".length();
            if ((0x8E ^ 0x8A) <= 0) {
                return null;
            }
            final byte[] array = new byte[DesStringVault.constants12[9]];
            // Byte 0 is the i = 0 case of the loop formula; each later byte shifts n2 left by i
            // times the array length before taking the same high bits.
            array[DesStringVault.constants12[0]] = (byte)(n2 >>> DesStringVault.constants12[10]);
            int i = DesStringVault.constants12[5];
            while (i < DesStringVault.constants12[9]) {
                array[i] = (byte)(n2 << i * DesStringVault.constants12[9] >>> DesStringVault.constants12[10]);
                ++i;
                "".length();
                if (3 > 4) {
                    return null;
                }
            }
            // The IV is all zeros and as long as the key array, so one seed and one stored entry
            // always decrypt to the same text.
            instance.init(DesStringVault.constants12[11], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[DesStringVault.constants12[9]]));
            // A malformed Base64 entry throws IllegalArgumentException from the decoder.
            DesStringVault.decryptedStrings6[index] = new String(instance.doFinal(Base64.getDecoder().decode(DesStringVault.encryptedStrings11[index])), StandardCharsets.UTF_8);
        }
        return DesStringVault.decryptedStrings6[index];
    }

    private static void loadStringTables() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        DesStringVault.keySeed3 = 1430515396302034394L;
        final long n = DesStringVault.keySeed3 ^ 0xa74ff92dd58c4422L;
        final Cipher instance = Cipher.getInstance(StringDecoder7.B("\u00f5\u00f7\u0106\u00e3\u00f8\u00f8\u00fa\u00e7\u0109\u0105\u00fe\u010f\u00f2\u010e\u0120\u0124\u0125\u012b\u0131\u012b", (byte) 25, 66));
        final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoder7.F("\u0519\u051b\u052a", (byte) 25, 70));
        final byte[] array = new byte[DesStringVault.constants12[9]];
        array[DesStringVault.constants12[0]] = (byte)(n >>> DesStringVault.constants12[10]);
        int i = DesStringVault.constants12[5];
        while (i < DesStringVault.constants12[9]) {
            array[i] = (byte)(n << i * DesStringVault.constants12[9] >>> DesStringVault.constants12[10]);
            ++i;
            "".length();
            if (1 != 1) {
                return;
            }
        }
        instance.init(DesStringVault.constants12[11], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[DesStringVault.constants12[9]]));
        final int length = DesStringVault.constants12[5];
        int n2 = DesStringVault.constants12[0];
        // Every pass writes the same slots, so a slot keeps the value from the last pass that
        // writes it; a pass with no matching case writes nothing.
        while (n2 < length) {
            switch (n2) {
                case 0: {
                    DesStringVault.encryptedStrings11[DesStringVault.constants12[0]] = StringDecoder7.B("\u00fa\u0104\u010a\u00e4\u00f7\u00ff\u00ea\u00fb\u00e8\u00f0\u00ff\u011f\u00ff\u0110\u0111\u0135\u00f6\u0136\u00fb\u012e\u0115\u013d\u0104\u0105", (byte) 25, 66);
                    DesStringVault.encryptedStrings11[DesStringVault.constants12[5]] = StringDecoder7.B("\u0127\u00f4\u0115\u00fa\u0117\u011d\u0130\u0105\u00ed\u0108\u00eb\u00f9", (byte) 25, 66);
                    DesStringVault.encryptedStrings11[DesStringVault.constants12[11]] = StringDecoder7.D("\u0433\u044a\u0470\u046e\u0472\u044d\u0450\u046d\u046f\u0438\u046f\u0480\u047b\u0444\u0476\u043a\u0474\u0460\u0449\u044b\u0455\u0466\u0453\u0454", (byte) 25, 68);
                    "".length();
                    if (0 >= 3) {
                        return;
                    }
                    break;
                }
                case 1: {
                    DesStringVault.encryptedStrings11[DesStringVault.constants12[0]] = StringDecoder7.B("\u00fa\u0104\u010a\u00e4\u00f7\u00ff\u00ea\u00fb\u00e8\u00f0\u00fd\u00eb\u0129\u00ed\u0136\u0130\u0103\u0116\u0133\u00fc\u013d\u012a\u011f\u011b\u00ff\u0103\u010e\u0117\u011d\u0135\u013e\u011a", (byte) 25, 66);
                    DesStringVault.encryptedStrings11[DesStringVault.constants12[5]] = StringDecoder7.D("\u0461\u0469\u046d\u0435\u0448\u043b\u043e\u0481\u0453\u043e\u046c\u0459\u043f\u0444\u0454\u0441\u0455\u0462\u045d\u045c\u0477\u0466\u0453\u0454", (byte) 25, 68);
                    DesStringVault.encryptedStrings11[DesStringVault.constants12[11]] = StringDecoder7.D("\u0433\u044a\u0470\u046e\u0472\u044d\u0450\u046d\u046f\u0438\u046f\u043b\u047b\u043c\u0460\u0468\u0474\u0466\u0482\u0448\u045e\u047c\u0453\u0454", (byte) 25, 68);
                    "".length();
                    if (4 < 0) {
                        return;
                    }
                    break;
                }
                case 2: {
                    DesStringVault.encryptedStrings11[DesStringVault.constants12[0]] = StringDecoder7.E("\u051c\u051c\u051a\u0528\u0542\u0512\u0546\u0548\u052f\u0552\u052c\u051d", (byte) 25, 69);
                    "".length();
                    if (4 <= 3) {
                        return;
                    }
                    break;
                }
                case 4: {
                    DesStringVault.encryptedStrings11[DesStringVault.constants12[0]] = StringDecoder7.D("\u0431\u046a\u0467\u0469\u0475\u0466\u0457\u043f\u0474\u045d\u047a\u046e\u047f\u0459\u0474\u0472\u048a\u0476\u0461\u0487\u046a\u0466\u0453\u0454", (byte) 25, 68);
                    break;
                }
            }
            ++n2;
            "".length();
            if (0 != 0) {
                return;
            }
        }
    }

    public EncryptedStrings6(final nLogin login) {
        // Static initialization has finished before this runs, so all site fields hold their final
        // values; decryptSite2 receives the AND of the two flags.
        super(login, SideKey.t, decryptSite0(DesStringVault.shiftA, DesStringVault.siteSeedC ^ DesStringVault.siteSeedA), decryptSite1(DesStringVault.siteFlagA, DesStringVault.siteSeedD ^ DesStringVault.siteSeedB), decryptSite2(DesStringVault.siteFlagB & DesStringVault.siteFlagC, DesStringVault.siteSeedE), null);
    }

    static {
        // Must run first: every following line reads constants12.
        DesStringVault.initConstants16();
        // (x >>> k | x << -k) rotates x right by k, since an int shift uses only the low five bits
        // of its count.
        DesStringVault.shiftA = (DesStringVault.constants12[0] >>> DesStringVault.constants12[1] | DesStringVault.constants12[0] << -DesStringVault.constants12[1]);
        // siteSeedC and siteSeedD come from the same literal, as do siteSeedA and siteSeedB, so
        // decryptSite0 and decryptSite1 receive equal long arguments.
        DesStringVault.siteSeedC = Long.reverse(6605358289912617928L);
        DesStringVault.siteSeedA = Long.reverse(6341068275337658368L);
        // Integer.reverse moves bit 31 to bit 0, so siteFlagA is 1.
        DesStringVault.siteFlagA = Integer.reverse(Integer.MIN_VALUE);
        DesStringVault.siteSeedD = Long.reverse(6605358289912617928L);
        DesStringVault.siteSeedB = Long.reverse(6341068275337658368L);
        DesStringVault.siteFlagB = Integer.reverse(DesStringVault.constants12[2]);
        DesStringVault.siteFlagC = (DesStringVault.constants12[3] >>> DesStringVault.constants12[4] | DesStringVault.constants12[3] << (DesStringVault.constants12[4] ^ DesStringVault.constants12[3]) + DesStringVault.constants12[5]);
        DesStringVault.siteSeedE = Long.reverse(264290014574959560L);
        // A right rotation of constants12[6] by constants12[7], masked with constants12[3].
        DesStringVault.decryptedStringCount2 = ((DesStringVault.constants12[6] >>> DesStringVault.constants12[7] | DesStringVault.constants12[6] << -DesStringVault.constants12[7]) & DesStringVault.constants12[3]);
        DesStringVault.encryptedStringCount3 = Integer.reverse(DesStringVault.constants12[8]);
        // Both tables must exist before initEncryptedStrings4 fills them.
        DesStringVault.decryptedStrings6 = new String[DesStringVault.decryptedStringCount2];
        DesStringVault.encryptedStrings11 = new String[DesStringVault.encryptedStringCount3];
        DesStringVault.initEncryptedStrings4();
    }

    private static String decryptSite0(final int n, final long n2) {
        CallLinkage obj = CallLinkage.cells.get(0);
        if (obj == null) {
            try {
                obj = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] { '1', '1', '5', '9', '9', '8', '7', '0', '0' }), stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                obj = CallLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call shape (int, long)String exactly, as built by
            // stringSiteType; changing an argument type or dropping the String cast throws
            // WrongMethodTypeException.
            return (String)((CallSite)obj.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            // Exceptions from the target reach the caller as thrown, without wrapping.
            throw CallLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage obj = CallLinkage.cells.get(1);
        if (obj == null) {
            try {
                obj = CallLinkage.keep(1, MethodHandles.lookup().findStatic(DesStringVault.class, "_364613300", bootstrapType()), null);
            }
            catch (ReflectiveOperationException thrown) {
                // Reflective lookup failures become a LinkageError so they can be cached and
                // rethrown like other link errors.
                obj = CallLinkage.keep(1, null, CallLinkage.failure(thrown));
            }
            catch (LinkageError linkageError) {
                obj = CallLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)obj.get();
    }

    private static MethodType bootstrapType() {
        final Class[] array = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType stringSiteType() {
        final Class[] array = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, array);
    }

    private static String decryptSite1(final int n, final long n2) {
        CallLinkage obj = CallLinkage.cells.get(2);
        if (obj == null) {
            try {
                obj = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] { '7', '3', '0', '4', '4', '6', '1', '6', '6' }), stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                obj = CallLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)obj.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite2(final int n, final long n2) {
        CallLinkage obj = CallLinkage.cells.get(3);
        if (obj == null) {
            try {
                obj = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] { '8', '0', '6', '5', '9', '3', '3', '4', '6' }), stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                obj = CallLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)obj.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    // Caches a linked call site or method handle, or the error raised while linking it.
    private static final class CallLinkage
    {
        static final AtomicReferenceArray<CallLinkage> cells;
        final Object value;
        final LinkageError error;

        CallLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            // Only the first value stored in a slot is kept; a thread that loses the race returns
            // the winner's value, so every caller of a slot sees one call site or one error.
            CallLinkage.cells.compareAndSet(n, null, new CallLinkage(o, linkageError));
            return CallLinkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                // A failed link stays cached, so every later call rethrows this same error
                // instance instead of linking again.
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                else if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors pass through as they are; any other throwable from the bootstrap is
                // wrapped in BootstrapMethodError.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            // Acts as an if: a LinkageError cause is returned directly rather than wrapped.
            while (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // Maps the reflective exception to its linkage-error counterpart; any other kind
            // becomes IncompatibleClassChangeError. The cause is the original cause when there is
            // one, otherwise the exception itself.
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        /**
         * Rethrows t unchanged, checked or not; T is inferred as RuntimeException at the call
         * sites, so no throws clause is needed. The return type only lets callers write "throw
         * pass(t)"; it never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            // One slot each: 0 for decryptSite0, 1 for bootstrapHandle, 2 for decryptSite1, 3 for
            // decryptSite2. Another cached site needs a new index and a larger array.
            cells = new AtomicReferenceArray<CallLinkage>(4);
        }
    }
}
