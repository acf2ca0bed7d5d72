/*
 * Checks a password against a stored hash string and builds prefixed hashes, while the text
 * constants it needs (marker, separators, prefixes, arguments for hashToString, messages) come
 * from a table of Base64 ciphertexts decrypted on demand. The static initializer computes int and
 * long parameters by bit rotation and reversal, allocates the ciphertext table and the plaintext
 * cache, fills the table, then resolves preloadedString. Each text lookup goes through a link
 * method, which lazily creates a MutableCallSite through the bootstrap c and keeps it, or the
 * linkage error, in a shared cell array. Site targets take an int index and a long key and return
 * a String, the same shape as a, which derives a DES key, decrypts one entry and caches it.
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

/**
 * All state is static and is set up once by the static initializer, so the public methods are
 * called without creating an instance.
 */
public final class LoginHashVerifier extends EncryptedStrings {

    /**
     * Assigned at the end of class initialization by linkPreloadedString through cell 0; being
     * final, it is set only that once.
     */
    private static final String preloadedString;
    /**
     * Plaintext cache for a: an entry stays null until its index is first decrypted, then holds
     * the result for the rest of the run; sized by cacheSize.
     */
    private static String[] decrypted;
    /**
     * Ciphertexts written by initEncryptedStrings and Base64-decoded by a at the same index; sized
     * by encryptedCount.
     */
    private static String[] encryptedStrings;
    /**
     * Assigned inside initEncryptedStrings and XORed there with a fixed long to form that method's
     * DES key.
     */
    private static long keySeed;
    /**
     * Rotating 0 by any distance gives 0, and & ~0 keeps every bit, so this stays 0.
     */
    private static int containsMarkerMask = (0 >>> 119 | 0 << ~119 + 1) & ~0;
    /**
     * Rotating -1 (all bits set) gives -1 for any distance, so containsMarkerMask &
     * containsMarkerFlag is 0 & -1 = 0, the index verifyPassword passes to linkMarker.
     */
    private static int containsMarkerFlag = (-1 >>> 167 | -1 << -167) & ~0;
    /**
     * Passed unchanged as the long key to linkMarker.
     */
    private static long contextTokenKey;
    private static int markerSplitSeed;
    private static long markerSplitKey;
    /**
     * Computed from a rotation of 0, so it is 0 and verifyPassword keeps piece 0 of the marker
     * split, the text before the first match.
     */
    private static int splitIndexFirst;
    private static int separatorCode;
    private static int separatorMask;
    private static long separatorKey;
    /**
     * fieldCountExpected and saltedFieldCount are the two field counts verifyPassword accepts
     * after splitting; any other count makes it return false.
     */
    private static int fieldCountExpected;
    private static int saltedFieldCount;
    /**
     * Integer.reverse(0) is 0, so falseResultCode != 0 and mismatchResult != 0 both evaluate to
     * false.
     */
    private static int falseResultCode;
    private static int expectedFieldIndex;
    private static int expectedFieldCode;
    /**
     * The KeyA/KeyB pairs are never passed alone: callers XOR each pair and hand the result as the
     * long argument of a link method.
     */
    private static long expectedFieldKeyA;
    private static long expectedFieldKeyB;
    private static int mismatchResult;
    private static int digestFieldIndex;
    private static int plainDigestMask;
    private static int plainDigestFlag;
    private static long plainDigestKey;
    private static int saltFieldIndex;
    private static int saltedDigestMask;
    private static int saltedDigestFlag;
    private static long saltedDigestKey;
    private static int invalidArgCode;
    private static long invalidArgKeyA;
    private static long invalidArgKeyB;
    private static int hashPrefixSeed;
    private static int hashPrefixFlag;
    private static long hashPrefixKey;
    private static int digestArgSeed;
    private static long digestArgKeyA;
    private static long digestArgKeyB;
    /**
     * cacheSize and encryptedCount size the decrypted and encryptedStrings arrays; any index
     * reaching a must fit both, or array access throws ArrayIndexOutOfBoundsException.
     */
    private static int cacheSize;
    private static int encryptedCount;
    private static int decryptKeyIndex;
    private static long decryptKeyA;
    private static long decryptKeyB;

    /**
     * Memo of one link attempt, holding either the resolved object (a CallSite or a MethodHandle)
     * or the LinkageError that stopped it, so a failed link fails the same way on each later call.
     */
    private static final class CallSiteLinkage {
        /**
         * One cell per link point: 0 the preloaded string, 1 the bootstrap handle, 2 to 10 the
         * text sites in the order their link methods are declared, which is why the length is 11.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);

        final Object bootstrapSite;

        final LinkageError bootstrapFailure;

        CallSiteLinkage(Object bootstrapSite, LinkageError bootstrapFailure) {
            this.bootstrapSite = bootstrapSite;
            this.bootstrapFailure = bootstrapFailure;
        }

        /**
         * compareAndSet stores only into an empty cell, so when two threads link the same cell
         * both return whichever holder got in first and the other result is dropped.
         */
        static CallSiteLinkage keep(int i, Object location, LinkageError rest) {
            cells.compareAndSet(i, null, new CallSiteLinkage(location, rest));
            return cells.get(i);
        }

        /**
         * Rethrows the stored error instead of retrying the link; callers cast the returned object
         * to the type they stored.
         */
        Object get() {
            if (this.bootstrapFailure != null) {
                throw this.bootstrapFailure;
            }
            return this.bootstrapSite;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2], the site type. Errors pass through
         * unchanged; any other Throwable, including the ClassCastException and
         * WrongMethodTypeException raised by these checks, comes out as BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError: a LinkageError cause is returned as is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * IllegalAccessError, NoSuchMethodError and NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. These exception types are distinct classes, so at most one
         * of the later ifs replaces the default.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
            // The new error carries the root cause when there is one, else the reflective
            // exception itself.
            result.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return result;
        }

        /**
         * Throws any Throwable, checked or not, without declaring it: X is inferred as
         * RuntimeException at call sites and the cast is erased, so nothing is checked at run
         * time. The RuntimeException return type lets callers write throw pass(...) so the
         * compiler sees the path end.
         */
        static <X extends Throwable> RuntimeException pass(Throwable th) throws X {
            throw (X)th;
        }
    }

    static {
        // Order matters: parameters first, then both arrays, then the table fill, and only then
        // linkPreloadedString, because a reads decrypted and encryptedStrings and would throw
        // NullPointerException if either were still unset.
        contextTokenKey = Long.reverse(-3127161288192281809L);
        // x >>> n | x << -n rotates x right by n; for int only the low five bits of a shift
        // distance count, so 60 acts as 60 & 31 = 28 and -60 as 4, which add to 32. ~n + 1 is the
        // two's complement form of -n, and & ~0 changes nothing.
        markerSplitSeed = (268435456 >>> 60 | 268435456 << ~60 + 1) & ~0;
        markerSplitKey = Long.reverse(-3127161288192281809L);
        splitIndexFirst = (0 >>> 206 | 0 << -206) & ~0;
        separatorCode = (134217728 >>> 122 | 134217728 << -122) & ~0;
        separatorMask = (-1 >>> 209 | -1 << ~209 + 1) & ~0;
        separatorKey = Long.reverse(-3127161288192281809L);
        // Integer.reverse mirrors the bit order, so a value with only high bits set becomes a
        // small number; for example reverse(0x80000000) is 1.
        fieldCountExpected = Integer.reverse(-1073741824);
        saltedFieldCount = 67108864 >>> 248 | 67108864 << -248;
        falseResultCode = Integer.reverse(0);
        expectedFieldIndex = (1048576 >>> 212 | 1048576 << -212) & ~0;
        expectedFieldCode = Integer.reverse(-1073741824);
        // Long.reverse does the same on 64 bits; the key constants are stored reversed and used as
        // they come out.
        expectedFieldKeyA = Long.reverse(8834399322103755567L);
        expectedFieldKeyB = Long.reverse(-5908722711110090752L);
        mismatchResult = Integer.reverse(0);
        digestFieldIndex = Integer.reverse(1073741824);
        plainDigestMask = 16 >>> 194 | 16 << ~194 + 1;
        plainDigestFlag = Integer.reverse(-1);
        plainDigestKey = Long.reverse(-3127161288192281809L);
        saltFieldIndex = (3145728 >>> 212 | 3145728 << ~212 + 1) & ~0;
        saltedDigestMask = Integer.reverse(-1610612736);
        saltedDigestFlag = Integer.reverse(-1);
        saltedDigestKey = Long.reverse(-3127161288192281809L);
        invalidArgCode = Integer.reverse(1610612736);
        invalidArgKeyA = Long.reverse(8834399322103755567L);
        invalidArgKeyB = Long.reverse(-5908722711110090752L);
        hashPrefixSeed = (114688 >>> 14 | 114688 << -14) & ~0;
        hashPrefixFlag = Integer.reverse(-1);
        hashPrefixKey = Long.reverse(-3127161288192281809L);
        digestArgSeed = Integer.reverse(268435456);
        digestArgKeyA = Long.reverse(8834399322103755567L);
        digestArgKeyB = Long.reverse(-5908722711110090752L);
        cacheSize = Integer.reverse(1342177280);
        encryptedCount = (2621440 >>> 114 | 2621440 << -114) & ~0;
        decryptKeyIndex = Integer.reverse(-1879048192);
        decryptKeyA = Long.reverse(8834399322103755567L);
        decryptKeyB = Long.reverse(-5908722711110090752L);
        // Allocated before initEncryptedStrings, which writes into encryptedStrings, and before
        // any decryption, which writes into decrypted.
        decrypted = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        // Resolves the first text site during class initialization, so a link or decryption
        // failure here makes class initialization fail.
        preloadedString = linkPreloadedString(decryptKeyIndex, decryptKeyA ^ decryptKeyB);
    }

    // Bootstrap of the string call sites: binds each site to the decrypting method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Only the lookup and the site type decide the binding; name is used only in the error
        // message. asType adapts the found method to the exact site type so that the type check in
        // site() and the later invokeExact both match.
        try {
            return new MutableCallSite(lookup.findStatic(LoginHashVerifier.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0464\u0486\u0488\u0468\u048c\u04ab\u04a3\u04b9\u04a5\u0474\u04b2\u04a8\u04b6\u04b0\u0479\u049e\u04c0\u04bf\u04b7\u04bd\u04b7\u048c", (byte)45, 67),
              LoginHashVerifier.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // A lookup or descriptor failure becomes a RuntimeException carrying the site name and
            // type; site() then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.C("\u049f\u04ac\u04ab\u046e\u04ae\u04aa\u04a5\u04ae\u04b9\u04a8\u0475\u04b3\u04b7\u04b0\u04b3\u04b9\u047b\u0811\u0814\u0818\u0804\u0808\u0815\u0807\u081c\u081d\u07f1\u080f\u080a\u081a\u0494", (byte)45, 67)
              + name + StringDecoder7.B("\u0113", (byte)45, 66) + type.toString(), exception);
        }
    }

    // Fills the table of encrypted strings.
    private static void initEncryptedStrings() {
        try {
            // The key for this cipher is keySeed XOR a fixed mask, so keySeed must be assigned
            // before the key is derived.
            keySeed = -807182624347367074L;
            long key = keySeed ^ 0xff39fad2b604f867L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (55 + 13), 69, (byte) (11 + 72),
                    (byte) (20 + 27), (byte) (6 + 61), (byte) (45 + 21), (byte) (32 + 35), (byte) (6 + 41),
                    (byte) (9 + 71), (byte) (54 + 21), (byte) (59 + 8), (byte) (45 + 38), (byte) (35 + 18),
                    (byte) (40 + 40), (byte) (28 + 69), (byte) (86 + 14), (byte) (42 + 58), (byte) (44 + 61),
                    (byte) (37 + 73), 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (62 + 6), 69,
                    (byte) (55 + 28) }, StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first: byte i is (key << 8i) >>>
            // 56. For key 0x0102030405060708 this gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DES works on 8-byte blocks, so both the key bytes and
            // the IV are eight long.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // passes is 1, so the loop body runs once, with pass 0, and case 0 writes table
            // entries 0 to 9.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Entries are stored exactly as StringDecoder7 returns them; a later
                        // Base64-decodes each one, so each result must be valid Base64 for a to
                        // accept it.
                        encryptedStrings[0] = StringDecoder7.E("\u0501\u0524\u0504\u0534\u0541\u053e\u0528\u052b\u0541\u0516\u052e\u0513",
                                (byte) 15, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u0501\u0524\u0504\u0534\u0541\u053e\u0528\u052b\u0541\u0516\u052e\u0513",
                                (byte) 15, 69);
                        encryptedStrings[2] = StringDecoder7.F("\u050f\u0546\u0547\u0534\u0521\u0512\u0523\u054b\u0547\u050c\u051a\u0513",
                                (byte) 15, 70);
                        encryptedStrings[3] = StringDecoder7.C("\u0445\u0430\u040f\u0435\u042d\u042f\u0460\u045b\u0456\u043d\u0457\u042a",
                                (byte) 15, 67);
                        encryptedStrings[4] = StringDecoder7.F("\u052e\u0519\u04f8\u051e\u0516\u0518\u0549\u0544\u053f\u0526\u0540\u0513",
                                (byte) 15, 70);
                        encryptedStrings[5] = StringDecoder7.C("\u0445\u0430\u040f\u0435\u042d\u042f\u0460\u045b\u0456\u043d\u0457\u042a",
                                (byte) 15, 67);
                        encryptedStrings[6] = StringDecoder7.D("\u0452\u0450\u0458\u045c\u0428\u042c\u0413\u043d\u041f\u041e\u042d\u0442\u0437\u0460\u0456\u0461\u0456\u044b\u0442\u0467\u045c\u045b\u044d\u042b\u0451\u0450\u0432\u0436\u0448\u044c\u0470\u0473\u0448\u0451\u0458\u0469\u046c\u0481\u044c\u047d\u046f\u0453\u0485\u0456\u043f\u0480\u0471\u0486\u048b\u0444\u047a\u0444\u0490\u048e\u0455\u0456",
                                (byte) 15, 68);
                        encryptedStrings[7] = StringDecoder7.B("\u0115\u0106\u00f1\u00f8\u00e5\u0116\u010d\u00f4\u0113\u00fc\u00f0\u00e5",
                                (byte) 15, 66);
                        encryptedStrings[8] = StringDecoder7.F("\u052e\u0519\u04f8\u051e\u0516\u0518\u0549\u0544\u053f\u0526\u0540\u0513",
                                (byte) 15, 70);
                        encryptedStrings[9] = StringDecoder7.C("\u0445\u0430\u040f\u0435\u042d\u042f\u0460\u045b\u0456\u043d\u0457\u042a",
                                (byte) 15, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u0112\u00cd\u0115\u00f6\u00d0\u00da\u0105\u00d5\u011b\u0117\u00f8\u00e5",
                                (byte) 15, 65);
                        encryptedStrings[1] = StringDecoder7.F("\u051c\u0524\u0515\u0544\u0543\u0512\u0506\u0523\u0502\u051a\u054c\u0513",
                                (byte) 15, 70);
                        encryptedStrings[2] = StringDecoder7.E("\u0539\u04fb\u0546\u0539\u0515\u0507\u051f\u0502\u051a\u0523\u0509\u0513",
                                (byte) 15, 69);
                        encryptedStrings[3] = StringDecoder7.C("\u0412\u0456\u0434\u043a\u0449\u0429\u0449\u043d\u043a\u0442\u0424\u042a",
                                (byte) 15, 67);
                        encryptedStrings[4] = StringDecoder7.B("\u0114\u010b\u00e0\u0112\u00e9\u010e\u0107\u00fd\u011e\u00f1\u00d7\u00e5",
                                (byte) 15, 66);
                        encryptedStrings[5] = StringDecoder7.E("\u0503\u0510\u04fd\u0544\u0533\u0512\u0543\u0534\u051f\u051c\u053c\u0513",
                                (byte) 15, 69);
                        encryptedStrings[6] = StringDecoder7.A("\u010d\u010b\u0113\u0117\u00e3\u00e7\u00ce\u00f8\u00da\u00d9\u00e8\u00fd\u00f2\u011b\u0111\u011c\u0111\u0106\u00fd\u0122\u0117\u0116\u0108\u00e6\u010c\u010b\u00ed\u00f1\u0103\u0107\u012b\u012e\u0103\u010c\u0113\u0124\u0127\u013c\u0107\u0138\u012a\u010e\u013f\u0122\u010e\u0144\u00fd\u013f\u012e\u0102\u013d\u014a\u0137\u0121\u0137\u010a\u0120\u013c\u0123\u0139\u0144\u0113\u0120\u0126",
                                (byte) 15, 65);
                        encryptedStrings[7] = StringDecoder7.E("\u0536\u052d\u0502\u0538\u0528\u0511\u0504\u0505\u0523\u050c\u052a\u0518\u052a\u0531\u0533\u0510\u0548\u053f\u0527\u0530\u0529\u0557\u051e\u051f",
                                (byte) 15, 69);
                        encryptedStrings[8] = StringDecoder7.C("\u042c\u0434\u042a\u0433\u0416\u043c\u045c\u045e\u0440\u0455\u0441\u042a",
                                (byte) 15, 67);
                        encryptedStrings[9] = StringDecoder7.A("\u0117\u010e\u00ec\u00d5\u00ec\u00f5\u00d7\u0106\u00f0\u0109\u00f0\u00e5",
                                (byte) 15, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u00ed\u00ee\u00e8\u00d9\u00e3\u00d6\u00fd\u0113\u011e\u00de\u0101\u011d\u010b\u011c\u00e4\u00fe\u00e6\u0126\u0118\u00ff\u00fd\u011e\u00f8\u00f7\u00eb\u00ed\u00eb\u0107\u010e\u00fe\u0132\u00fd",
                                (byte) 15, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u051c\u053d\u0541\u053c\u0542\u0500\u0539\u0526\u050c\u051e\u053c\u0513",
                                (byte) 15, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from the cipher setup leave a method that declares
            // none; called from the static block, this fails class initialization.
            throw rethrow(thrown);
        }
    }

    /**
     * Same unchecked-throw pattern as CallSiteLinkage.pass: T is erased, so the cast does nothing
     * and the original Throwable propagates.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkPreloadedString(int i, long l) {
        // Reading the cell first means the site is built only while the cell is empty; racing
        // threads may each build one, but keep returns the single stored holder.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null)
            try {
                // Bootstraps with this class's lookup, a fixed site name and the (int, long) ->
                // String type; a LinkageError from any step, including the bootstrap handle
                // lookup, is stored so later calls rethrow it.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()),
                  null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        try {
            // invokeExact needs the call shape to match the target type exactly; the (String) cast
            // with int and long arguments gives (int, long) String, matching siteType(). Anything
            // thrown, including checked decryption exceptions, reaches the caller unchanged
            // through pass.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Resolves c once and caches the handle in cell 1, shared by every link method; a failed
        // lookup is stored as a LinkageError via failure() and rethrown on each later call.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null)
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, (MethodHandles.lookup().findStatic(LoginHashVerifier.class, "c", bootstrapType()
)), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
       return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's signature (Lookup, String, MethodType) returning Object, or findStatic
        // fails with NoSuchMethodException.
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Type of every text site: int index and long key in, String out.
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkHashPrefix(int i, long l) {
        // Cell 2, read by prefixedHash for the text placed before the hash; several sites share
        // one name, which does not matter since c ignores it for binding.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null)
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()),
                  null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(throwable);
        }
    }

    private static String linkDigestArgument(int i, long l) {
        // Cell 3; its result is the first argument prefixedHash passes to hashToString.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null)
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()),
                  null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(throwable);
        }
    }

    private static String linkMarker(int i, long l) {
        // Cell 4; verifyPassword checks whether the stored hash contains this text.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null)
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()),
                  null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(throwable);
        }
    }

    private static String linkMarkerSplit(int i, long l) {
        // Cell 5; its result goes to String.split, so it is read as a regular expression and any
        // metacharacters in it act as such.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null)
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()),
                  null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(throwable);
        }
    }

    private static String linkSeparator(int i, long l) {
        // Cell 6; also a split regular expression, used to cut the stored hash into fields.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null)
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()),
                  null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(throwable);
        }
    }

    private static String linkExpectedField(int i, long l) {
        // Cell 7; compared case-insensitively with one field of the stored hash.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null)
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()),
                  null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(throwable);
        }
    }

    private static String linkPlainDigestArgument(int i, long l) {
        // Cell 8; first argument to hashToString when digesting the password.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null)
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()),
                  null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(throwable);
        }
    }

    private static String linkSaltedDigestArgument(int i, long l) {
        // Cell 9; first argument to hashToString for the salted second round.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null)
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()),
                  null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(throwable);
        }
    }

    private static String linkLengthMessage(int i, long l) {
        // Cell 10; start of the IllegalArgumentException message, to which the field count is
        // appended.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null)
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()),
                  null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.<RuntimeException>pass(throwable);
        }
    }

    // Decrypts and caches the string at the given index; the DES key is derived from the given key.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
    InvalidKeyException,
    InvalidKeySpecException,
      BadPaddingException,
      IllegalBlockSizeException {
        // The key is the caller's long XOR 0x75 XOR a fixed mask; since the cache is checked
        // afterwards, a cached entry is returned whatever key a later call passes.
        long derivedKey = key ^ 0x75L ^ 0xff39fad2b604f867L;
        // Only the first request for an index decrypts; later requests return the cached string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (35 + 33), (byte) (56 + 13), (byte) (81 + 2),
                        (byte) (43 + 4), (byte) (20 + 47), (byte) (38 + 28), (byte) (2 + 65), (byte) (15 + 32),
                        (byte) (77 + 3), 75, (byte) (45 + 22), (byte) (35 + 48), (byte) (24 + 29), 80, (byte) (63 + 34),
                        (byte) (43 + 57), (byte) (74 + 26), (byte) (45 + 60), (byte) (26 + 84), (byte) (24 + 79) },
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (39 + 29), 69, (byte) (66 + 17) },
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.B("\u00f6\u0103\u0102\u00c5\u0105\u0101\u00fc\u0105\u0110\u00ff\u00cc\u010a\u010e\u0107\u010a\u0110\u00d2\u0468\u046b\u046f\u045b\u045f\u046c\u045e\u0473\u0474\u0448\u0466\u0461\u0471", (byte)10, 66));
            }
            // Same most-significant-first byte split as in initEncryptedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(int)(derivedKey << i * 8 >>> 56);
            }
            // doFinal's checked exceptions are declared by this method and reach link-method
            // callers unchanged through pass.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded, decrypted and read as UTF-8; an invalid Base64 entry throws
            // IllegalArgumentException and a null one NullPointerException, before anything is
            // cached.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    public static String prefixedHash(String password) {
        // Concatenates the decrypted prefix with hashToString's result for the password; both
        // decrypted pieces are cached after first use, so later calls skip the decryption.
        return linkHashPrefix(hashPrefixSeed & hashPrefixFlag, hashPrefixKey) + hashToString(linkDigestArgument(digestArgSeed, digestArgKeyA ^ digestArgKeyB), password);
    }

    public static boolean verifyPassword(String password, String storedHash) {
        // If the stored value contains the marker text, only the piece before the first split
        // match is kept; a null storedHash throws NullPointerException here.
        if (storedHash.contains(linkMarker(containsMarkerMask & containsMarkerFlag, contextTokenKey))) storedHash = storedHash.split(linkMarkerSplit(markerSplitSeed, markerSplitKey))[splitIndexFirst];
        // String.split drops trailing empty strings, so a stored value ending in separators yields
        // fewer fields and can fail the count check below.
        String[] parts = storedHash.split(linkSeparator(separatorCode & separatorMask, separatorKey));
        // Only the two accepted field counts continue; any other count returns false.
        if (parts.length != fieldCountExpected && parts.length != saltedFieldCount) return (falseResultCode != 0);
        // The expected field is matched ignoring case; a mismatch returns false as well.
        if (!parts[expectedFieldIndex].equalsIgnoreCase(linkExpectedField(expectedFieldCode, expectedFieldKeyA ^ expectedFieldKeyB))) return (mismatchResult != 0);
        String storedDigest = parts[digestFieldIndex];
        // The plain digest is computed for both accepted layouts, because the salted layout feeds
        // it into a second hashToString call.
        String digest = hashToString(linkPlainDigestArgument(plainDigestMask & plainDigestFlag, plainDigestKey), password);
        // With 3 fields the stored digest must equal the password digest; with 4 it must equal
        // hashToString of the digest followed by the salt field, so digest "ab" and salt "xy" hash
        // the text "abxy".
        switch (parts.length) {
            case 3:
                return storedDigest.equals(digest);
            case 4:
                return storedDigest.equals(hashToString(linkSaltedDigestArgument(saltedDigestMask & saltedDigestFlag, saltedDigestKey), digest + parts[saltFieldIndex]));
        }
        // Reached only when parts.length passed the count check but is neither 3 nor 4; the
        // message ends with the actual count.
        throw new IllegalArgumentException(linkLengthMessage(invalidArgCode, invalidArgKeyA ^ invalidArgKeyB) + parts.length);
    }


}
