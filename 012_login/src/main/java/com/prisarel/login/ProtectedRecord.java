/*
 * Holds a name, a value and an arbitrary payload, and renders them in toString between four
 * strings that are stored Base64-encoded and encrypted in a static table and decrypted on first
 * use. The static initializer sizes both tables and then fills the encrypted one through
 * initStrings. Each callSiteN method lazily links a MutableCallSite through the bootstrap method
 * c, whose target is a(int, long). That target derives a DES key from its long argument, decrypts
 * the table entry at its int index and caches the plain text. Linking results and linking failures
 * are stored once per slot in CallSiteLinker.cells and reused by later calls.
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

import lombok.Getter;

/**
 * Implements ValueProvider3 by handing the payload back from getValue; Lombok generates getters
 * for name and value.
 */
public class ProtectedRecord implements ValueProvider3 {
    private static int cacheSize;
    /**
     * Cache of plain strings, parallel to encryptedStrings; a null entry means that index has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int stringTableSize;
    private static int offsetK;
    @Getter
    private final String name;

    private static int offsetE;
    private static int offsetH;
    @Getter
    private final String value;

    /**
     * Integer.reverse keeps 0 as 0 and -1 as -1, so maskA & maskB, the index toString passes to
     * callSite0, is 0.
     */
    private static int maskA = Integer.reverse(0);
    private static int maskB = Integer.reverse(-1);
    private static long seedF;
    private static long seedG;
    private static long seedI;
    private static long seedJ;
    private final Object payload;

    private static long keyD = Long.reverse(-8262651043889163582L);
    private static long keyC;
    private static long keyL;

    static {
        // Reversing moves bit 31 to bit 0, so offsetE is 1; likewise offsetH is 2 and cacheSize is
        // 4.
        offsetE = Integer.reverse(Integer.MIN_VALUE);
        seedF = Long.reverse(3410679190255162050L);
        seedG = Long.reverse(-6773413839565225984L);
        offsetH = Integer.reverse(1073741824);
        seedI = Long.reverse(3410679190255162050L);
        seedJ = Long.reverse(-6773413839565225984L);
        // Java masks int shift counts to five bits, so 193 acts as 1 and -193 as 31, giving 6>>>1
        // | 6<<31 = 3 | 0 = 3; stringTableSize likewise uses 4 and 28, giving 64>>>4 | 0 = 4.
        offsetK = 6 >>> 193 | 6 << -193;
        keyL = Long.reverse(-8262651043889163582L);
        cacheSize = Integer.reverse(536870912);
        stringTableSize = 64 >>> 132 | 64 << -132;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringTableSize];
        // Must run after both arrays are allocated, because initStrings writes into
        // encryptedStrings.
        initStrings();
    }

    public ProtectedRecord(String name, String value, Object payload) {
        this.name = name;
        this.value = value;
        this.payload = payload;
    }

    // Decrypts and caches a string table entry; the bootstrap method looks this method up by its name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's seed with 0x45 and then with the same constant that initStrings
        // applies to keyC.
        long decoderKey = (seed ^ 0x45L) ^ 0xDE3A9B068C60BF6L;
        // Decryption runs only when no cached result exists for this index, so repeated toString
        // calls reuse the first result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (13 + 55), (byte) (62 + 7), (byte) (79 + 4),
                        (byte) (27 + 20), 67, (byte) (53 + 13), (byte) (30 + 37), (byte) (25 + 22), (byte) (77 + 3),
                        (byte) (44 + 31), (byte) (58 + 9), (byte) (49 + 34), (byte) (21 + 32), (byte) (24 + 56),
                        (byte) (60 + 37), (byte) (85 + 15), (byte) (11 + 89), (byte) (96 + 9), (byte) (44 + 66),
                        (byte) (88 + 15)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (50 + 18), 69, 83},
                        StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("\u0436\u0443\u0442\u0405\u0445\u0441\u043c\u0445\u0450\u043f\u040c\u044a\u044e\u0447\u044a\u0450\u0412\u079d\u078d\u07ac\u0798\u07a9\u079e\u07a5\u078e\u07a2\u078d\u0782\u0798", (byte)10, 68));
            }
            // Unpacks the 64-bit key big-endian: byte 0 takes the top eight bits, and byte i
            // shifts left by i*8 before taking the top eight bits.
            byte[] secretKeyBytes = new byte[8];
            secretKeyBytes[0] = (byte)(decoderKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                secretKeyBytes[i] = (byte)((decoderKey << i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so decryption depends
            // only on the derived key and the stored data.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(secretKeyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding happens before decryption, and the plain bytes are read as UTF-8;
            // decoding or padding errors propagate through the declared throws clause.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public Object getPayload() {
        return this.payload;
    }

    @Override
    public String toString() {
        // Indices 0, 1, 2 and 3 select the four table entries in order, each paired with its own
        // seed expression.
        return ProtectedRecord.callSite0(maskA & maskB, keyD) + this.getName() + ProtectedRecord.callSite1(offsetE, seedF ^ seedG) + this.value + ProtectedRecord.callSite2(offsetH, seedI ^ seedJ) + this.getPayload() + ProtectedRecord.callSite3(offsetK, keyL);
    }

    // Bootstrap for the string call sites, looked up by its name "c"; binds each site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // The call-site name is used only in the error message below; asType adapts a's handle
            // to the requested type, so a call site typed (int, long)String can invoke it exactly.
            return new MutableCallSite(lookup.findStatic(ProtectedRecord.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0538\u055a\u055c\u053c\u0560\u057f\u0577\u058d\u0579\u0548\u0586\u057c\u058a\u0584\u054d\u0572\u0594\u0593\u058b\u0591\u058b\u0560", (byte)84, 70), ProtectedRecord.class.getClassLoader()))
                    .asType(methodType));
        }
        catch (Exception exception) {
            // The message includes the requested name and method type, and the original exception
            // becomes the cause.
            throw new RuntimeException(StringDecoder7.F("\u0573\u0580\u057f\u0542\u0582\u057e\u0579\u0582\u058d\u057c\u0549\u0587\u058b\u0584\u0587\u058d\u054f\u08da\u08ca\u08e9\u08d5\u08e6\u08db\u08e2\u08cb\u08df\u08ca\u08bf\u08d5\u0567", (byte)84, 70) + string + StringDecoder7.E("\u054a", (byte)84, 69) + methodType.toString(), exception);
        }
    }

    /**
     * Builds a cipher and key the same way a does, starting from keyC. Because count is 1, the
     * loop runs only with index 0, and case 0 writes all four encrypted entries.
     */
    private static void initStrings() {
        try {
            keyC = 4849144885645978356L;
            long key = keyC ^ 0xDE3A9B068C60BF6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (65 + 4),
                    (byte) (3 + 80), (byte) (13 + 34), (byte) (23 + 44), 66, (byte) (54 + 13), 47, (byte) (21 + 59),
                    (byte) (47 + 28), (byte) (60 + 7), (byte) (44 + 39), (byte) (38 + 15), (byte) (32 + 48),
                    (byte) (33 + 64), (byte) (53 + 47), (byte) (58 + 42), (byte) (100 + 5), (byte) (3 + 107),
                    (byte) (70 + 33)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (40 + 29), 83}, StandardCharsets.UTF_8));
            byte[] secretKeyBytes = new byte[8];
            secretKeyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                secretKeyBytes[i] = (byte)((key << i * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(secretKeyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("\u0121\u0116\u00fc\u010d\u0107\u00f5\u0120\u00f8\u0123\u00f6\u00e6\u011f\u0124\u012a\u0123\u011b\u0111\u0112\u012e\u012b\u00f1\u0104\u0138\u0131\u0115\u00fb\u012f\u0131\u0112\u0110\u0100\u010a", (byte)21, 66);
                        encryptedStrings[1] = StringDecoder7.D("\u044b\u0446\u0449\u0428\u045f\u0445\u0470\u0430\u0443\u0451\u0467\u0470\u046c\u0450\u0448\u0437\u0433\u0476\u044e\u047b\u0461\u044a\u0447\u0448", (byte)21, 68);
                        encryptedStrings[2] = StringDecoder7.C("\u045f\u045f\u0450\u0439\u0449\u042f\u0462\u0447\u0451\u0449\u0461\u046b\u046c\u0442\u044f\u0434\u0473\u046a\u045b\u0457\u0441\u0470\u0447\u0448", (byte)21, 67);
                        encryptedStrings[3] = StringDecoder7.B("\u0123\u00f0\u011e\u00e0\u0125\u011a\u00ff\u011f\u0126\u00f9\u010c\u00f1", (byte)21, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("\u046c\u0461\u0447\u0458\u0452\u0440\u046b\u0443\u046e\u0441\u0431\u046a\u046f\u0475\u046e\u0466\u045c\u045d\u0479\u0476\u043c\u0454\u043e\u045a\u0462\u0478\u047d\u0459\u0449\u0467\u0486\u0489", (byte)21, 68);
                        encryptedStrings[1] = StringDecoder7.A("\u0100\u00fb\u00fe\u00dd\u0114\u00fa\u0125\u00e5\u00f8\u0106\u011a\u011f\u0104\u00eb\u00fc\u0101\u0102\u0101\u0106\u0135\u0106\u0125\u00fc\u00fd", (byte)21, 65);
                        encryptedStrings[2] = StringDecoder7.B("\u0114\u0114\u0105\u00ee\u00fe\u00e4\u0117\u00fc\u0106\u00fe\u0116\u00e9\u00e7\u010f\u0125\u00ed\u010e\u0101\u00f1\u00ec\u0122\u0135\u00fc\u00fd", (byte)21, 66);
                        encryptedStrings[3] = StringDecoder7.F("\u051c\u0517\u0545\u051d\u051a\u054c\u054b\u0527\u0540\u0513\u0528\u0519", (byte)21, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("\u046a\u0436\u0460\u042b\u0439\u0467\u043c\u0449\u046b\u0451\u0434\u044c\u0467\u046a\u045b\u0469\u0466\u0470\u0457\u046c\u046b\u0480\u0447\u0448", (byte)21, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("\u0429\u0438\u0443\u044c\u0429\u043d\u0433\u0452\u0434\u046f\u0429\u0448\u0439\u044f\u0477\u0457\u046f\u0468\u043b\u047b\u0482\u0470\u0447\u0448", (byte)21, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Throws the original throwable unchecked; in the static initializer, any throwable
            // that is not an Error surfaces as ExceptionInInitializerError.
            throw ProtectedRecord.rethrow(throwable);
        }
    }

    @Override
    public <T> T getValue() {
        // Unchecked cast to the caller's T, so a type mismatch shows up as a ClassCastException
        // where the caller uses the result.
        return (T)this.payload;
    }

    /**
     * The generic cast is erased, so a checked throwable leaves without being declared; the
     * RuntimeException return type only lets callers write throw, and the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links slot 0 on first use. A LinkageError is stored instead of a site, so every later call
     * rethrows that same error through get rather than retrying.
     */
    private static String callSite0(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(ProtectedRecord.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", ProtectedRecord.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which siteType supplies and site
            // has already checked against the target.
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the handle to c and is shared by all four call-site methods, so the reflective
     * lookup happens at most once successfully.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ProtectedRecord.class, "c", ProtectedRecord.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Converts the reflective exception into a LinkageError so that it can be cached
                // like the other failures.
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType siteType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same pattern as callSite0, using slot 2; toString passes index 1 here.
     */
    private static String callSite1(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(ProtectedRecord.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", ProtectedRecord.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern using slot 3; toString passes index 2.
     */
    private static String callSite2(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(ProtectedRecord.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", ProtectedRecord.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern using slot 4; toString passes index 3, the last table entry.
     */
    private static String callSite3(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(ProtectedRecord.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", ProtectedRecord.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Pairs either a linked object or the LinkageError raised while linking it, so that success
     * and failure are both remembered per slot.
     */
    private static final class CallSiteLinker {
        /**
         * Five slots: 0, 2, 3 and 4 hold the call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet only replaces null, so when threads race, the first stored entry wins
            // and every caller gets that entry back from cells.get.
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A stored failure is thrown again on every access, so callers never see a null value
            // for a slot that failed to link.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with the lookup, name and type, then rejects any result
         * that is not a CallSite.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            Object object;
            try {
                object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // objectArray[2] is the type requested from siteType; a target of any other type
                // raises WrongMethodTypeException, which is then wrapped below.
                if (((CallSite)object).getTarget().type().equals(objectArray[2])) return object;
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                // Errors pass through unchanged, while any other throwable becomes a
                // BootstrapMethodError, so callers that catch LinkageError see both kinds.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Checks that the handle takes at least two parameters, the first being a Lookup, then
         * runs it and passes the result through identity on the class given as objectArray[2].
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            Object object;
            try {
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                object = MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * When the cause is already a LinkageError, it is returned as is. Otherwise
         * IncompatibleClassChangeError is the default, replaced by IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError to match the exception type.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                linkageError = (LinkageError) reflectiveOperationException.getCause();
                return linkageError;
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original cause when there is one, and otherwise the reflective
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as ProtectedRecord.rethrow, used to carry call-site failures out
         * of the callSite methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
