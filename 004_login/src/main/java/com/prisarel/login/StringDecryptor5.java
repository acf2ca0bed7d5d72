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

public class StringDecryptor5 extends EncryptedStringBase {
    /**
     * The int shifts use only the low 5 bits of the count, so "x >>> n | x << -n" rotates x right
     * by n mod 32. Rotating 0 gives 0, the first slot index.
     */
    private static int expiry = (0 >>> 176 | 0 << ~176 + 1) & ~0;
    private static long cipherKey;
    private static int siteArg;
    private static long keyMask;
    private static int bufferSize;
    private static long keyLow;
    private static long keyHigh;
    private static long keyMid;
    private static int encryptedCount;
    private static int decryptedCount;
    private static long keyLowSeed = Long.reverse(7789160564189712804L);
    private static String[] decryptedStrings;
    private static String[] encryptedStrings17;

    static {
        StringDecryptor5.keyHigh = Long.reverse(2017612633061982208L);
        // 524288 is 2^19 and 179 mod 32 is 19, so the rotation gives 1, the second slot index.
        StringDecryptor5.bufferSize = 524288 >>> 179 | 524288 << -179;
        StringDecryptor5.keyMask = Long.reverse(7789160564189712804L);
        StringDecryptor5.keyLow = Long.reverse(2017612633061982208L);
        // 132 mod 32 is 4, and 32 rotated right by 4 gives 2, the third slot index.
        StringDecryptor5.siteArg = (32 >>> 132 | 32 << ~132 + 1) & ~0;
        StringDecryptor5.keyMid = Long.reverse(8077390940341424548L);
        // -1073741824 has only its top two bits set, so reversing its bits gives 3. Both tables
        // hold indexes 0 to 2.
        StringDecryptor5.decryptedCount = Integer.reverse(-1073741824);
        // Rotating the same value right by 254 mod 32 = 30 also gives 3, so the two arrays always
        // have equal length.
        StringDecryptor5.encryptedCount = (-1073741824 >>> 254 | -1073741824 << ~254 + 1) & ~0;
        StringDecryptor5.decryptedStrings = new String[StringDecryptor5.decryptedCount];
        StringDecryptor5.encryptedStrings17 = new String[StringDecryptor5.encryptedCount];
        // This runs last, after both arrays have been sized.
        initEncryptedStrings();
    }
    
    // Decrypts the string at the given index once and caches it; looked up by name from c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The extra "^ 56L" is not applied in initEncryptedStrings, so the two key derivations
        // differ.
        long mixedKey = key ^ 56L ^ 0x459c3b9f2d1637d6L;
        // The cache is keyed by index only. A later call with a different key gets the first
        // result back. There is no lock, so racing threads may each decrypt, and the last write
        // wins.
        if (StringDecryptor5.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // This is reached only when the runtime lacks the named cipher or key factory.
                throw new RuntimeException(StringDecoder7.F("\u0566\u0573\u0572\u0535\u0575\u0571\u056c\u0575\u0580\u056f\u053c\u057a\u057e\u0577\u057a\u0580\u0542\u08d6\u08cf\u08de\u08df\u08d9\u08e0\u08ba\u08d9\u08e4\u08d0\u08d7\u08e0\u08e4\u08b4\u08df", (byte) 71, 70));
            }
            byte[] keyBytes = new byte[8];
            // The key bytes are taken big-endian. Byte j is bits 63-8j down to 56-8j of mixedKey,
            // because shifting left by j*8 and then unsigned right by 56 isolates it.
            keyBytes[0] = (byte)(mixedKey >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte)(mixedKey << j * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey sk = factory.generateSecret(spec);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes on every call.
            cipher.init(2, sk, new IvParameterSpec(new byte[8]));
            // A wrong key or corrupt data surfaces here as BadPaddingException or
            // IllegalBlockSizeException. The slot then stays null, so the next call retries.
            StringDecryptor5.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(StringDecryptor5.encryptedStrings17[index])), StandardCharsets.UTF_8);
        }
        return StringDecryptor5.decryptedStrings[index];
    }
    
    // Fills the table of encrypted strings; only the first switch branch runs
    private static void initEncryptedStrings() {
        try {
            StringDecryptor5.cipherKey = 2705045950456731702L;
            long mixedKey = StringDecryptor5.cipherKey ^ 0x459c3b9f2d1637d6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(mixedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(mixedKey << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey sk = factory.generateSecret(spec);
            cipher.init(2, sk, new IvParameterSpec(new byte[8]));
            int stringIndexEnd = 1;
            for (int stringIndex = 0; stringIndex < stringIndexEnd; ++stringIndex) {
                switch (stringIndex) {
                    case 0:
                        StringDecryptor5.encryptedStrings17[0] = StringDecoder7.C("\u04ed\u04cb\u04bd\u04fb\u04f8\u04be\u04d2\u04ec\u04f8\u04d7\u04d3\u0503\u04fe\u050a\u04fe\u04d4\u04e8\u04d9\u04c7\u04e8\u0503\u04da\u04d7\u04d8", (byte) 69, 67);
                        StringDecryptor5.encryptedStrings17[1] = StringDecoder7.A("\u014f\u0182\u0173\u0150\u0178\u0146\u0164\u0188\u0163\u016b\u0154\u0151", (byte) 69, 65);
                        StringDecryptor5.encryptedStrings17[2] = StringDecoder7.A("\u016d\u0179\u0175\u013f\u014e\u013e\u015b\u0157\u0164\u0156\u015c\u0151", (byte) 69, 65);
                        break;
                    case 1:
                        StringDecryptor5.encryptedStrings17[0] = StringDecoder7.B("\u0172\u0150\u0142\u0180\u017d\u0143\u0157\u0171\u017d\u015c\u0159\u018d\u018c\u0141\u014e\u017a\u014c\u018a\u018d\u0191\u0195\u0185\u015c\u015d", (byte) 69, 66);
                        StringDecryptor5.encryptedStrings17[1] = StringDecoder7.B("\u017a\u0157\u0144\u013e\u0157\u0152\u0162\u0189\u0149\u0187\u018d\u0180\u016f\u015c\u0148\u018c\u0180\u018f\u0151\u0183\u015e\u0195\u015c\u015d", (byte) 69, 66);
                        StringDecryptor5.encryptedStrings17[2] = StringDecoder7.E("\u054c\u0577\u0538\u0545\u0553\u053a\u056f\u054a\u0583\u0559\u0550\u0549", (byte) 69, 69);
                        break;
                    case 2:
                        StringDecryptor5.encryptedStrings17[0] = StringDecoder7.E("\u0565\u0573\u0544\u0551\u053c\u0557\u053b\u0582\u0554\u0580\u055d\u0543\u055a\u0550\u057b\u0580\u0541\u058c\u054b\u0585\u054a\u0566\u056f\u055a\u0585\u057e\u0564\u0586\u0582\u058e\u056b\u0565", (byte) 69, 69);
                        break;
                    case 4:
                        StringDecryptor5.encryptedStrings17[0] = StringDecoder7.E("\u0568\u0553\u0557\u0577\u056b\u055e\u0557\u055b\u0570\u057e\u055c\u0549", (byte) 69, 69);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable44xc) {
            // The sneaky rethrow lets any Throwable leave unwrapped, without a checked
            // declaration. Writing "throw" in front tells the compiler this statement never
            // completes.
            throw rethrow(throwable44xc);
        }
    }
    
    public StringDecryptor5(PluginHost ConfigEntry) {
        // The arguments are evaluated left to right, so the call in slot 0 links first and also
        // caches the bootstrap handle. The first two keys combine the same two reversed constants,
        // so slots 0 and 1 get the same key.
        super(ConfigEntry, HandlerMode.DEFAULT, expirySite(StringDecryptor5.expiry, StringDecryptor5.keyLowSeed ^ StringDecryptor5.keyHigh), bufferSite(StringDecryptor5.bufferSize, StringDecryptor5.keyMask ^ StringDecryptor5.keyLow), siteArgSite(StringDecryptor5.siteArg, StringDecryptor5.keyMid), null);
    }
    
    // Bootstrap that binds call sites to the decrypting method a; looked up by name
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // asType adapts the found method to whatever type the caller asks for. A type that
            // cannot be adapted ends up in the catch below.
            MethodHandle mh = lookup.findStatic(StringDecryptor5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u012f\u0151\u0153\u0133\u0157\u0176\u016e\u0184\u0170\u013f\u017d\u0173\u0181\u017b\u0144\u0169\u018b\u018a\u0182\u0188\u0182\u0157", (byte) 68, 65), StringDecryptor5.class.getClassLoader())).asType(methodType);
            return new MutableCallSite(mh);
        } catch (Exception exception) {
            // The method name and type appear in the message only. They play no part in choosing
            // the target.
            throw new RuntimeException(StringDecoder7.D("\u04e4\u04f1\u04f0\u04b3\u04f3\u04ef\u04ea\u04f3\u04fe\u04ed\u04ba\u04f8\u04fc\u04f5\u04f8\u04fe\u04c0\u0854\u084d\u085c\u085d\u0857\u085e\u0838\u0857\u0862\u084e\u0855\u085e\u0862\u0832\u085d\u04db", (byte) 68, 68) + methodName + StringDecoder7.A("\u0141", (byte) 68, 65) + methodType.toString(), exception);
        }
    }
    
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
    
    private static String expirySite(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static call type to be exactly (int, long)String. Changing the
            // parameter types or dropping the String cast throws WrongMethodTypeException.
            return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            // Passes on any checked exception from decryption without wrapping it.
            throw CallSiteCache.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringDecryptor5.class, new String(new char[] { 'c' }), bootstrapType()), null);
            }
            catch (ReflectiveOperationException thrown) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(thrown));
            }
            catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)cached.get();
    }
    
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }
    
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }
    
    private static String bufferSite(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static String siteArgSite(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    // Holds each lazily linked call site, or the error its linking produced
    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        static {
            cells = new AtomicReferenceArray<CallSiteCache>(4);
        }
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int cell, final Object value, final LinkageError linkageError) {
            // compareAndSet makes the first stored entry win a race. Returning the cell's contents
            // means every thread uses that same entry.
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, linkageError));
            return CallSiteCache.cells.get(cell);
        }
        
        Object get() {
            // A failed link is cached too. Every later use rethrows the same error, and linking is
            // never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. The produced site must already have
                // exactly that type, as invokedynamic linkage requires.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned directly, so it is not wrapped
            // twice.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below replace it with the
            // error that matches the exception type.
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
            // Falls back to the exception itself when it has no cause, so the chain is never
            // empty.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
