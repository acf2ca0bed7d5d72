/*
 * Provides int flags and three String labels whose text is made at class initialization by
 * decrypting Base64 entries with a DESKeySpec key. The static initializer sizes two parallel
 * arrays and fills the ciphertext table. It then reads each label through its own decryptSite
 * method. That method links a MutableCallSite once by calling the bootstrap c, which resolves
 * method a, then invokes the site's target with a table index and a 64-bit secret. Linked sites,
 * the bootstrap handle and any linkage error are kept in CallSiteCell slots, so later calls reuse
 * them and a failure repeats.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings("UnusedReturnValue")
public class LabelConstants {

    /**
     * Plaintext per table index; a slot stays null until a decrypts that index successfully.
     */
    private static String[] decryptedCache;

    /**
     * Base64 ciphertexts filled by loadEncryptedTable and read by a with the same index.
     */
    private static String[] encryptedStrings;
    /**
     * Integer.reverse moves the top bit to the bottom, so this is 1.
     */
    private static int keyBitsC = Integer.reverse(Integer.MIN_VALUE);
    private static int keyBitsD = (0x0000_6000 >>> 13 | 0x0000_6000 << -13);
    private static int keyBitsE = Integer.reverse(0xA000_0000);
    /**
     * Int shift distances are taken modulo 32, so each x >>> n | x << -n pair is a right rotation
     * by n & 31. Rotating zero gives 0, which is the table index for noticeLabel.
     */
    private static int keyBitsF = (0x0000_0000 >>> 80 | 0x0000_0000 << -80);
    private static long keySeedG = Long.reverse(7414586022801498565L);
    private static int keyBitsH = (0x0000_0000 >>> 106 | 0x0000_0000 << -106);
    private static int keyBitsI = (0x0700_0000 >>> 184 | 0x0700_0000 << -184);
    /**
     * Rotating 0x1000 right by 236 & 31 = 12 gives 1, the table index used for sessionLabel.
     */
    private static int keyBitsJ = (0x0000_1000 >>> 236 | 0x0000_1000 << -236);
    private static long keySeedK = Long.reverse(208826619008704965L);
    private static long keySeedL = Long.reverse(0x6400_0000_0000_0000L);
    private static int keyMaskM = Integer.reverse(0xFFFF_FFFF);
    private static int keyBitsN = (0x000C_0000 >>> 209 | 0x000C_0000 << -209);
    private static int keyBitsO = Integer.reverse(0x2000_0000);
    /**
     * Rotating right by 189 & 31 = 29 gives 2. keyMaskQ is all ones rotated and stays -1, so the
     * AND in the initializer leaves 2 as the titleLabel index.
     */
    private static int keyBitsP = (0x4000_0000 >>> 189 | 0x4000_0000 << -189);
    private static int keyMaskQ = (0xFFFF_FFFF >>> 41 | 0xFFFF_FFFF << -41);
    private static long keySeedR = Long.reverse(7414586022801498565L);
    private static int keyBitsS = Integer.reverse(0x4000_0000);
    /**
     * 0x8000_0001 rotated right by 63 & 31 = 31 is 3, so the table holds indices 0 to 2.
     */
    private static int tableSize = (0x8000_0001 >>> 63 | 0x8000_0001 << -63);
    /**
     * Rotating 0x000C_0000 right by 178 & 31 = 18 gives 3, matching tableSize so each table index
     * has a cache slot.
     */
    private static int cacheSize = (0x000C_0000 >>> 178 | 0x000C_0000 << -178);
    /**
     * Written by loadEncryptedTable with the seed it derives its own key from.
     */
    private static long keySeed;
    public static final int flagAl;
    public static final int flagAo;
    public static final int flagAm;
    public static final int flagAj;
    public static final int flagAp;
    public static final int flagAk;
    public static final int flagAq;
    public static final int keyBitsA;
    public static final int windowSizeAr;
    public static final String noticeLabel;
    public static final String sessionLabel;
    public static final String titleLabel;

    static {
        // Both arrays must exist before loadEncryptedTable writes into encryptedStrings and before
        // any decryptSite call reads or caches an entry, so the labels are read only after the
        // table load.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        loadEncryptedTable();
        flagAl = keyBitsC;
        keyBitsA = keyBitsD;
        flagAp = keyBitsE;
        noticeLabel = decryptSite0(keyBitsF, keySeedG);
        flagAk = keyBitsH;
        windowSizeAr = keyBitsI;
        // The secret here is the XOR of two seeds; a XORs it again with its own constants to form
        // the key.
        sessionLabel = decryptSite1(keyBitsJ, keySeedK ^ keySeedL);
        flagAj = keyMaskM;
        flagAq = keyBitsN;
        flagAo = keyBitsO;
        titleLabel = decryptSite2(keyBitsP & keyMaskQ, keySeedR);
        flagAm = keyBitsS;
    }
    /**
     * Any Throwable, checked or not, leaves unchanged through rethrow, so a failure here fails
     * class initialization.
     */
    private static void loadEncryptedTable() {
        try {
            long seed = -6663333242891425984L;
            keySeed = seed;
            long keyMaterial = seed ^ 0xc81b1893351b08d8L;
            Cipher _cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory _secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] _keyBytes = new byte[8];
            // Bytes are taken big-endian: byte 0 is the top eight bits, and each loop step shifts
            // the wanted byte to the top and keeps it with >>> 56, e.g. i = 1 takes bits 55..48.
            _keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int i = 1; i < 8; i++) {
                _keyBytes[i] = (byte) (keyMaterial << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            _cipher.init(2, _secretKeyFactory.generateSecret(new DESKeySpec(_keyBytes)), new IvParameterSpec(new byte[8]));
            byte count = 1;
            // count is 1, so the body runs once with i = 0 and the case 0 assignments fill all
            // three slots.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u0155\u0130\u015d\u0140\u0150\u012f\u0160\u011e\u0144\u014e\u012e\u012b", (byte) 50, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u0151\u0114\u013f\u0149\u0150\u012a\u013e\u0141\u0124\u013d\u013e\u012b", (byte) 50, 65);
                        encryptedStrings[2] = StringDecoder7.E("\u054f\u0539\u0552\u0562\u0554\u0534\u0528\u056e\u0547\u0547\u0542\u056f\u0552\u0565\u054e\u0551\u054f\u056f\u0556\u0572\u0575\u0544\u0541\u0542", (byte) 50, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0497\u047b\u0482\u0497\u04c8\u049e\u047c\u04a8\u04c1\u04a7\u049d\u04bb\u04ad\u04cf\u04a5\u04ab\u04a0\u04a5\u049e\u04d6\u0494\u04d7\u049e\u049f", (byte) 50, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u047b\u04af\u0482\u04b0\u04b4\u04a3\u04a8\u04ca\u04a8\u0484\u0485\u04cd\u049f\u04d2\u049c\u04cc\u04b2\u048f\u04ab\u04c8\u04c1\u04c7\u049e\u049f", (byte) 50, 68);
                        encryptedStrings[2] = StringDecoder7.E("\u054f\u0539\u0552\u0562\u0554\u0534\u0528\u056e\u0547\u0547\u0543\u056b\u0562\u055d\u0527\u0531\u0562\u0562\u0578\u0573\u056c\u0544\u0541\u0542", (byte) 50, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0562\u0555\u053e\u0565\u0538\u0569\u0559\u054a\u053f\u0527\u055f\u0536", (byte) 50, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u053a\u0558\u0537\u053e\u053a\u055d\u052a\u053c\u0525\u056b\u054d\u056e\u055d\u055e\u0566\u055f\u056f\u052a\u0549\u0533\u0558\u057a\u0541\u0542", (byte) 50, 69);
                        break;
                }
            }
        } catch (Throwable _t) {
            // rethrow never returns; the throw keyword only satisfies the compiler.
            throw rethrow(_t);
        }
    }
    // Decrypts the table entry at the given index with a DES key derived from the secret and caches it.
    // Looked up by its name "a" from the bootstrap method.
    private static String a(int index, long secret) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // 0x26 is XORed into the caller's secret before the shared constant, giving the 64-bit
        // value that is split into key bytes.
        long keyMaterial = secret ^ 0x26L ^ 0xc81b1893351b08d8L;
        // Only a successful decrypt writes the slot, so after a failure it stays null and the next
        // call tries again.
        if (decryptedCache[index] == null) {
            Cipher _cipher = null;
            SecretKeyFactory _secretKeyFactory = null;
            try {
                _cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                _secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception _e) {
                throw new RuntimeException(StringDecoder7.B("\u012a\u0137\u0136\u00f9\u0139\u0135\u0130\u0139\u0144\u0133\u0100\u013e\u0142\u013b\u013e\u0144\u0106\u049e\u049c\u0491\u047e\u0497\u049b\u049a\u04a0\u0492\u04a8", (byte) 36, 66));
            }
            byte[] _keyBytes = new byte[8];
            _keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int i = 1; i < 8; i++) {
                _keyBytes[i] = (byte) (keyMaterial << (i * 8) >>> 56);
            }
            _cipher.init(Cipher.DECRYPT_MODE, _secretKeyFactory.generateSecret(new DESKeySpec(_keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted by doFinal and read as UTF-8; a wrong key
            // usually surfaces from doFinal as BadPaddingException.
            decryptedCache[index] = new String(_cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }
    // Bootstrap method, looked up by its name "c"; links a call site to the decryption method.
    private static Object c(MethodHandles.Lookup _lookup, String _name, MethodType _type) {
        try {
            // The target's method type is parsed from a descriptor string with this class's
            // loader. asType adapts the found handle to the type the call site asks for, (int,
            // long) returning String from decryptType.
            return new MutableCallSite(_lookup.findStatic(LabelConstants.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u03e0\u0402\u0404\u03e4\u0408\u0427\u041f\u0435\u0421\u03f0\u042e\u0424\u0432\u042c\u03f5\u041a\u043c\u043b\u0433\u0439\u0433\u0408", (byte) 1, 68), LabelConstants.class.getClassLoader())).asType(_type));
        } catch (Exception _e) {
            // The message ends with the requested name and type.
            throw new RuntimeException(StringDecoder7.A("\u00e4\u00f1\u00f0\u00b3\u00f3\u00ef\u00ea\u00f3\u00fe\u00ed\u00ba\u00f8\u00fc\u00f5\u00f8\u00fe\u00c0\u0458\u0456\u044b\u0438\u0451\u0455\u0454\u045a\u044c\u0462\u00d6", (byte) 1, 65) + _name + StringDecoder7.A("\u00bb", (byte) 1, 65) + _type.toString(), _e);
        }
    }
    /**
     * T is erased, so the cast does nothing at run time and the original throwable escapes
     * unwrapped. The RuntimeException return type lets callers write throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    /**
     * Slot 0 holds this site's CallSite, built on first use through the bootstrap handle with the
     * shown name and decryptType. If linking throws a LinkageError, that error is stored instead
     * and every later call rethrows it from get().
     */
    private static String decryptSite0(int index, long secret) {
        CallSiteCell _cell = CallSiteCell.cells.get(0);
        if (_cell == null) try {
            _cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
        } catch (LinkageError _linkage) {
            _cell = CallSiteCell.keep(0, null, _linkage);
        }
        try {
            // invokeExact needs the exact (int, long) returning String type at this call; site has
            // already checked that the target has it.
            return (String) ((CallSite) _cell.get()).getTarget().invokeExact(index, secret);
        } catch (Throwable _throwable) {
            throw CallSiteCell.pass(_throwable);
        }
    }
    /**
     * Slot 1 caches the handle to c, shared by all three sites. failure turns a
     * ReflectiveOperationException into a LinkageError so it can be kept like any other linkage
     * failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell _cell = CallSiteCell.cells.get(1);
        if (_cell == null) try {
            _cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(LabelConstants.class, new String(new byte[]{(byte) 0 | 99}, StandardCharsets.UTF_8), bootstrapType()), null);
        } catch (ReflectiveOperationException _e) {
            _cell = CallSiteCell.keep(1, null, CallSiteCell.failure(_e));
        } catch (LinkageError _linkage) {
            _cell = CallSiteCell.keep(1, null, _linkage);
        }
        return (MethodHandle) _cell.get();
    }
    /**
     * Must match c's parameters and Object return for findStatic to resolve it.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class});
    }
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }
    /**
     * Same steps as decryptSite0, using slot 2 and its own site name.
     */
    private static String decryptSite1(int index, long secret) {
        CallSiteCell _cell = CallSiteCell.cells.get(2);
        if (_cell == null) try {
            _cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
        } catch (LinkageError _linkage) {
            _cell = CallSiteCell.keep(2, null, _linkage);
        }
        try {
            return (String) ((CallSite) _cell.get()).getTarget().invokeExact(index, secret);
        } catch (Throwable _throwable) {
            throw CallSiteCell.pass(_throwable);
        }
    }
    /**
     * Same steps as decryptSite0, using slot 3.
     */
    private static String decryptSite2(int index, long secret) {
        CallSiteCell _cell = CallSiteCell.cells.get(3);
        if (_cell == null) try {
            _cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
        } catch (LinkageError _linkage) {
            _cell = CallSiteCell.keep(3, null, _linkage);
        }
        try {
            return (String) ((CallSite) _cell.get()).getTarget().invokeExact(index, secret);
        } catch (Throwable _throwable) {
            throw CallSiteCell.pass(_throwable);
        }
    }
    // Holds a linked value or the linkage error per call site, set once.
    private static final class CallSiteCell {
        /**
         * Four slots: 0, 2 and 3 for the three sites, 1 for the bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet stores only into an empty slot, so when two threads link at once the first
         * cell stored wins and both return it.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }
        Object get() {
            // A stored error takes precedence, so a failed link throws on every use.
            if (this.error != null) throw this.error;
            return this.value;
        }
        /**
         * args are lookup, name and type. The result must be a CallSite whose target type equals
         * args[2]. Errors pass through unchanged and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) value).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two arguments with Lookup first. Its result is
                // passed through identity for the class in args[2], which converts it to that
                // type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError cause is returned as is. Otherwise IncompatibleClassChangeError is
            // the default, replaced by the error type matching the reflective exception.
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError out = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) out = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) out = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException){
            	out = new NoSuchFieldError(cause.getMessage());
            }
            // The cause chain points at the underlying cause, or at the reflective exception
            // itself when it has none.
            out.initCause(cause.getCause() == null ? cause: cause.getCause());
            return out;
        }
        /**
         * Same unchecked rethrow as rethrow, so the site methods can write throw
         * CallSiteCell.pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
