/*
 * Decrypts four strings on demand and hands them to the EncryptedStringLoader constructor. The
 * static block sizes the plain-text cache and the cipher-text table and fills the table; each
 * decodeStringN then links, once, a MutableCallSite through bootstrap c whose target is method a,
 * and invokes it with an index and a long key. Method a derives a DES key from that long, decrypts
 * the Base64 entry at the index and caches it, so repeat calls return the cached string.
 * CallSiteCell keeps each linked handle or site, or its linkage failure, in a shared five-slot
 * atomic array.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CipherStringTable extends EncryptedStringLoader {

    /**
     * The Low and High masks are XORed in pairs in the constructor to form the long passed to
     * decodeString0, 2 and 3; maskOne goes to decodeString1 on its own.
     */
    private static long maskLowA = Long.reverse(431225464240256299L);
    private static long maskHighA = Long.reverse(2882303761517117440L);
    private static long maskOne = Long.reverse(3313529225757373739L);
    private static long maskLowB = Long.reverse(431225464240256299L);
    private static long maskHighB = Long.reverse(2882303761517117440L);
    private static long maskLowC = Long.reverse(431225464240256299L);
    private static long maskHighC = Long.reverse(2882303761517117440L);
    private static long desKeySeed;
    /**
     * One plain-text slot per index; a null slot means that entry has not been decrypted yet.
     */
    private static String[] stringCache;
    /**
     * Base64 cipher text per index, filled at class load and read by a.
     */
    private static String[] encryptedStrings4;
    /**
     * The seeds are the indices 0 to 3: reverse(0) is 0, and reverse(-2147483648) moves the sign
     * bit to bit 0, giving 1.
     */
    private static int seedZero = Integer.reverse(0);
    private static int seedOne = Integer.reverse(-2147483648);
    /**
     * Shift distances use only their low five bits: 246 becomes 22, so 2^23 >>> 22 is 2, while
     * -246 becomes 10 and 2^33 overflows the int to 0, giving 2; seedThree works the same way,
     * 1536 >>> 9 being 3.
     */
    private static int seedTwo = 8388608 >>> 246 | 8388608 << -246;
    private static int seedThree = (1536 >>> 105 | 1536 << -105) & ~0;
    /**
     * reverse(536870912) moves bit 29 to bit 2, giving 4 cache slots.
     */
    private static int stringCount = Integer.reverse(536870912);
    /**
     * 233 masks to 9, so 2048 >>> 9 is 4, and -233 masks to 23, pushing 2^11 past bit 31 to 0, so
     * the table also has 4 slots, matching indices 0 to 3.
     */
    private static int encryptedCount = 2048 >>> 233 | 2048 << (~233 + 1);

    static {
        // Static initialization follows text order, so the field initializers above have already
        // set both counts to 4; the arrays must exist before initEncryptedStrings writes into
        // them.
        stringCache = new String[stringCount];
        encryptedStrings4 = new String[encryptedCount];
        initEncryptedStrings();
    }

    public CipherStringTable(CommandSender2 commandSender2) {
        // Each decodeStringN gets its index seed and a long key, and the four results become the
        // loader's remaining arguments in index order; creating an instance first runs class
        // initialization, so the table is filled before any decryption.
        super(commandSender2, RequestOptions.DEFAULT, decodeString0(seedZero, maskLowA ^ maskHighA), decodeString1(seedOne, maskOne), decodeString2(seedTwo, maskLowB ^ maskHighB), decodeString3(seedThree, maskLowC ^ maskHighC));
    }

    // Bootstrap method, looked up by the name "c"; binds the call site to the static method named "a".
    private static Object c(MethodHandles.Lookup methodHandles, String string, MethodType methodType) {
        try {
            String string2 = new String(new byte[]{(byte)97}, StandardCharsets.UTF_8);
            String string3 = StringDecoder7.C("\u0437\u0459\u045b\u043b\u045f\u047e\u0476\u048c\u0478\u0447\u0485\u047b\u0489\u0483\u044c\u0471\u0493\u0492\u048a\u0490\u048a\u045f", (byte)30, 67);
            // The descriptor is resolved with this class's loader, and asType adapts the handle to
            // the requested type so the invokeExact calls in decodeStringN match (int,
            // long)String.
            MethodHandle methodHandle = methodHandles.findStatic(CipherStringTable.class, string2, MethodType.fromMethodDescriptorString(string3, CipherStringTable.class.getClassLoader()));
            // A MutableCallSite is returned so CallSiteCell.site can compare its target type with
            // the one requested.
            return new MutableCallSite(methodHandle.asType(methodType));
        }
        catch (Exception exception) {
            // The requested name and type appear only here, to describe the failure; the lookup
            // itself never depends on them.
            throw new RuntimeException(StringDecoder7.C("\u0472\u047f\u047e\u0441\u0481\u047d\u0478\u0481\u048c\u047b\u0448\u0486\u048a\u0483\u0486\u048c\u044e\u07c6\u07ea\u07d5\u07c9\u07e6\u07dd\u07dc\u07e7\u07bb\u07ea\u07e4\u07ef\u07c0\u07e3\u0468", (byte)30, 67) + string + StringDecoder7.C("\u0449", (byte)30, 67) + methodType.toString(), exception);
        }
    }

    // Looked up by name from c(); decrypts the entry at index n once and caches it.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the caller's long XORed with 20 and with a fixed constant; XOR is its own
        // inverse and order-free, so the two steps could be swapped.
        long l2 = 20L;
        long l3 = l;
        l3 ^= l2;
        long l4 = 0x6336a2b31c130a02L;
        l3 ^= l4;
        // Decryption runs only on the first request for an index; n outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException here.
        if (stringCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                String string = new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(string);
                String string2 = new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8);
                secretKeyFactory = SecretKeyFactory.getInstance(string2);
            }
            catch (Exception exception) {
                // The failure is wrapped in a RuntimeException that carries only a fixed message.
                throw new RuntimeException(StringDecoder7.B("\u00e4\u00f1\u00f0\u00b3\u00f3\u00ef\u00ea\u00f3\u00fe\u00ed\u00ba\u00f8\u00fc\u00f5\u00f8\u00fe\u00c0\u0438\u045c\u0447\u043b\u0458\u044f\u044e\u0459\u042d\u045c\u0456\u0461\u0432\u0455", (byte)1, 66));
            }
            // The 8 key bytes are the big-endian bytes of the derived long.
            int n2 = 8;
            byte[] byArray = new byte[n2];
            int n4 = 56;
            byArray[0] = (byte)(int)(l3 >>> n4);
            for (int i = 1; i < n2; ++i) {
                byArray[i] = (byte)(int)(l3 << i * 8 >>> n4);
            }
            // DESKeySpec takes the first 8 bytes of the array as key material.
            DESKeySpec dESKeySpec = new DESKeySpec(byArray);
            SecretKey secretKey = secretKeyFactory.generateSecret(dESKeySpec);
            // The IV is eight zero bytes, so for a given long every entry is decrypted under the
            // same key and IV.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            int n12 = 2;
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(n12, secretKey, ivParameterSpec);
            // If Base64 decoding or doFinal throws, nothing is stored, so the slot stays null and
            // a later call for the same index tries again.
            byte[] byArray5 = Base64.getDecoder().decode(encryptedStrings4[n]);
            stringCache[n] = new String(cipher.doFinal(byArray5), StandardCharsets.UTF_8);
        }
        return stringCache[n];
    }

    /**
     * Fills the cipher-text table; it runs once, from the static block.
     */
    private static void initEncryptedStrings() {
        try {
            // The seed is XORed with the same constant that a uses and then split into 8
            // big-endian key bytes, exactly as in a.
            desKeySeed = -3121798944537952352L;
            long l2 = desKeySeed;
            long l3 = 0x6336a2b31c130a02L;
            l2 ^= l3;
            String string = new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(string);
            String string2 = new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(string2);
            int n = 8;
            byte[] byArray = new byte[n];
            int n3 = 56;
            byArray[0] = (byte)(int)(l2 >>> n3);
            for (int i = 1; i < n; ++i) {
                byArray[i] = (byte)(int)(l2 << i * 8 >>> n3);
            }
            DESKeySpec dESKeySpec = new DESKeySpec(byArray);
            SecretKey secretKey = secretKeyFactory.generateSecret(dESKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            int n11 = 2;
            cipher.init(n11, secretKey, ivParameterSpec);
            int n12 = 1;
            // The bound is 1, so i takes only the value 0 and case 0 supplies all four table
            // entries, indices 0 to 3.
            for (int i = 0; i < n12; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings4[0] = StringDecoder7.C("\u0431\u0433\u0466\u045e\u0435\u0438\u0448\u0460\u0440\u046d\u0467\u0471\u0454\u0468\u0452\u0452\u0445\u0434\u0439\u0466\u044a\u046a\u0441\u0442", (byte)19, 67);
                        encryptedStrings4[1] = StringDecoder7.E("\u0537\u0512\u0518\u0515\u0529\u0516\u0523\u054f\u0526\u0552\u0532\u0517", (byte)19, 69);
                        encryptedStrings4[2] = StringDecoder7.B("\u010f\u00ea\u00f2\u00fd\u0113\u0119\u00fc\u00e1\u0118\u00de\u011e\u00ed", (byte)19, 66);
                        encryptedStrings4[3] = StringDecoder7.E("\u0504\u0543\u0522\u0543\u0524\u0539\u0520\u0538\u0521\u051b\u050d\u0517", (byte)19, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings4[0] = StringDecoder7.F("\u0512\u0514\u0547\u053f\u0516\u0519\u0529\u0541\u0521\u054e\u0549\u0540\u0530\u0511\u0543\u0545\u0555\u0521\u0510\u050d\u0554\u054b\u0522\u0523", (byte)19, 70);
                        encryptedStrings4[1] = StringDecoder7.D("\u0463\u0447\u0441\u0442\u046b\u0439\u0464\u0461\u043b\u0440\u045b\u046b\u044e\u0440\u042f\u044e\u0453\u044b\u044c\u044b\u0466\u0454\u0441\u0442", (byte)19, 68);
                        encryptedStrings4[2] = StringDecoder7.C("\u0455\u041e\u0455\u0463\u042a\u043e\u043e\u0438\u046b\u042b\u0430\u046e\u0453\u0455\u042c\u0470\u0435\u0474\u0436\u042c\u0458\u046a\u0441\u0442", (byte)19, 67);
                        encryptedStrings4[3] = StringDecoder7.E("\u0521\u0535\u0514\u0507\u0520\u0538\u050e\u052f\u0529\u0527\u0544\u0517", (byte)19, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings4[0] = StringDecoder7.C("\u0456\u0456\u0424\u0435\u0468\u0439\u0462\u0424\u0421\u0471\u042f\u042d\u042c\u0460\u046a\u0448\u0444\u0434\u0446\u044e\u0469\u0454\u0441\u0442", (byte)19, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings4[0] = StringDecoder7.B("\u0115\u00f1\u0110\u0118\u010c\u0103\u0123\u00df\u010e\u00f2\u0123\u00f6\u011f\u00eb\u011a\u0118\u00f8\u011d\u010d\u0125\u010d\u010c\u0106\u00f0\u010a\u0102\u0123\u0130\u0137\u0139\u0138\u010d", (byte)19, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Any throwable leaves unwrapped through rethrow; coming out of a static initializer,
            // the JVM wraps anything that is not an Error in ExceptionInInitializerError and the
            // class cannot be used afterwards.
            throw CipherStringTable.rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so a checked exception is thrown without being wrapped or declared;
     * the RuntimeException return type only lets callers write throw rethrow(...) so the compiler
     * sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeString0(int n, long l) {
        // Slot 0 holds this method's call site; it is linked on the first call and reused on every
        // later one.
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            try {
                String string = "\u3e80";
                // The site is linked by calling bootstrap c with the lookup, this name and the
                // (int, long)String type.
                MethodHandle methodHandle = CipherStringTable.bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = CipherStringTable.decryptType();
                CallSiteCell callSiteCell2 = CallSiteCell.keep(0, CallSiteCell.site(methodHandle, lookup, string, methodType), null);
                callSiteCell = callSiteCell2;
            }
            catch (LinkageError linkageError) {
                // A linkage failure is stored as well, so every later call rethrows the same error
                // instead of linking again.
                callSiteCell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            // get throws the stored error, if any, before the target is read.
            Object object = callSiteCell.get();
            MethodHandle methodHandle = ((CallSite)object).getTarget();
            // invokeExact needs the exact (int, long)String signature, which c's asType provides;
            // exceptions from a, checked ones included, pass through unchanged via pass.
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to c, shared by all four decodeStringN methods.
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            try {
                String string = "c";
                MethodType methodType = CipherStringTable.bootstrapType();
                MethodHandle methodHandle = MethodHandles.lookup().findStatic(CipherStringTable.class, string, methodType);
                CallSiteCell callSiteCell2 = CallSiteCell.keep(1, methodHandle, null);
                callSiteCell = callSiteCell2;
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective failure is converted to the matching LinkageError so it can be
                // stored and rethrown like the other failures.
                CallSiteCell callSiteCell3 = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
                callSiteCell = callSiteCell3;
            }
            catch (LinkageError linkageError) {
                CallSiteCell callSiteCell4 = CallSiteCell.keep(1, null, linkageError);
                callSiteCell = callSiteCell4;
            }
        }
        Object object = callSiteCell.get();
        return (MethodHandle)object;
    }

    private static MethodType bootstrapType() {
        // Matches c's parameters, lookup, name and requested type, with an Object result.
        Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        // The (int, long) to String type shared by method a and every call site.
        Class<?>[] classArray = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same steps as decodeString0, using slot 2 for index 1's call site.
     */
    private static String decodeString1(int n, long l) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
        if (callSiteCell == null) {
            try {
                String string = "\u3e83";
                MethodHandle methodHandle = CipherStringTable.bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = CipherStringTable.decryptType();
                CallSiteCell callSiteCell2 = CallSiteCell.keep(2, CallSiteCell.site(methodHandle, lookup, string, methodType), null);
                callSiteCell = callSiteCell2;
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            Object object = callSiteCell.get();
            MethodHandle methodHandle = ((CallSite)object).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same steps as decodeString0, using slot 3 for index 2's call site.
     */
    private static String decodeString2(int n, long l) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(3);
        if (callSiteCell == null) {
            try {
                String string = "\u3e86";
                MethodHandle methodHandle = CipherStringTable.bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = CipherStringTable.decryptType();
                CallSiteCell callSiteCell2 = CallSiteCell.keep(3, CallSiteCell.site(methodHandle, lookup, string, methodType), null);
                callSiteCell = callSiteCell2;
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            Object object = callSiteCell.get();
            MethodHandle methodHandle = ((CallSite)object).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same steps as decodeString0, using slot 4 for index 3's call site.
     */
    private static String decodeString3(int n, long l) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(4);
        if (callSiteCell == null) {
            try {
                String string = "\u3e89";
                MethodHandle methodHandle = CipherStringTable.bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = CipherStringTable.decryptType();
                CallSiteCell callSiteCell2 = CallSiteCell.keep(4, CallSiteCell.site(methodHandle, lookup, string, methodType), null);
                callSiteCell = callSiteCell2;
            }
            catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(4, null, linkageError);
            }
        }
        try {
            Object object = callSiteCell.get();
            MethodHandle methodHandle = ((CallSite)object).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    // Lazily linked call sites and handles, each stored once together with any linkage failure.
    private static final class CallSiteCell {
        /**
         * Five slots: 0, 2, 3 and 4 for call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet succeeds only while the slot is null, so the first stored cell wins;
         * reading the slot back gives every racing caller that same cell, even when its own cell
         * was discarded.
         */
        static CallSiteCell keep(int n, Object object, LinkageError linkageError) {
            AtomicReferenceArray<CallSiteCell> atomicReferenceArray = cells;
            int n2 = n;
            CallSiteCell callSiteCell = null;
            AtomicReferenceArray<CallSiteCell> atomicReferenceArray2 = atomicReferenceArray;
            CallSiteCell callSiteCell2 = callSiteCell;
            CallSiteCell callSiteCell3 = new CallSiteCell(object, linkageError);
            atomicReferenceArray2.compareAndSet(n2, callSiteCell2, callSiteCell3);
            return cells.get(n);
        }

        /**
         * Rethrows a stored linkage failure on every call; otherwise returns the stored handle or
         * call site.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with lookup, name and type and accepts the result only if it is a
         * CallSite whose target type equals the type at position 2. Errors pass through as they
         * are; any other throwable, including the ClassCastException and WrongMethodTypeException
         * raised here, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)object;
                MethodHandle methodHandle2 = callSite.getTarget();
                MethodType methodType = methodHandle2.type();
                Object object2 = objectArray[2];
                if (!methodType.equals(object2)) {
                    throw new WrongMethodTypeException();
                }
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
         * Requires a handle with at least two parameters, the first of type MethodHandles.Lookup;
         * it invokes the handle and passes the result through an identity handle for the class at
         * position 2, which casts the value to that class.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                MethodType methodType = methodHandle.type();
                boolean bl = methodType.parameterCount() >= 2;
                if (bl) {
                    MethodType methodType2 = methodHandle.type();
                    Class clazz = methodType2.parameterType(0);
                    Class clazz2 = MethodHandles.Lookup.class;
                    if (clazz != clazz2) {
                        bl = false;
                    }
                }
                if (!bl) {
                    throw new BootstrapMethodError();
                }
                Object object = objectArray[2];
                Class classObject = (Class)object;
                MethodHandle methodHandle2 = MethodHandles.identity(classObject);
                Object object2 = methodHandle.invokeWithArguments(objectArray);
                return methodHandle2.invoke(object2);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise the default
         * IncompatibleClassChangeError is replaced by IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError by exception type, keeping the message. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            boolean bl = reflectiveOperationException.getCause() instanceof LinkageError;
            if (bl) {
                Throwable throwable = reflectiveOperationException.getCause();
                return (LinkageError)throwable;
            }
            String string = reflectiveOperationException.getMessage();
            LinkageError linkageError = new IncompatibleClassChangeError(string);
            bl = reflectiveOperationException instanceof IllegalAccessException;
            if (bl) {
                String string2 = reflectiveOperationException.getMessage();
                linkageError = new IllegalAccessError(string2);
            }
            if ((bl = reflectiveOperationException instanceof NoSuchMethodException)) {
                String string3 = reflectiveOperationException.getMessage();
                linkageError = new NoSuchMethodError(string3);
            }
            if ((bl = reflectiveOperationException instanceof NoSuchFieldException)) {
                String string4 = reflectiveOperationException.getMessage();
                linkageError = new NoSuchFieldError(string4);
            }
            // The cause becomes the original cause, or the exception itself when it has none.
            Throwable throwable = reflectiveOperationException.getCause();
            boolean bl2 = throwable == null;
            if (!bl2) {
                Throwable throwable2 = reflectiveOperationException.getCause();
                linkageError.initCause(throwable2);
            } else {
                Throwable throwable5 = reflectiveOperationException;
                linkageError.initCause(throwable5);
            }
            return linkageError;
        }

        /**
         * The same erased rethrow as the outer rethrow, used so exceptions from a call site's
         * target leave decodeStringN unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
