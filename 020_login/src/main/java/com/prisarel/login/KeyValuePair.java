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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Getter;

public class KeyValuePair {

    @Getter
    private final String key;
    
    @Nullable
    @Getter
    private final String value;
    
    @Generated
    public KeyValuePair(String key, @Nullable String value) {
        this.key = key;
        this.value = value;
    }
    
    @Override
    @Generated
    public String toString() {
        return this.sitePart0(KeyValuePair.firstMask & KeyValuePair.secondMask, KeyValuePair.thirdSeed) + this.getKey() + this.sitePart1(KeyValuePair.fourthSeed, KeyValuePair.fifthSeed) + this.getValue() + this.sitePart2(KeyValuePair.sixthMask & KeyValuePair.seventhMask, KeyValuePair.eighthSeed);
    }
    
    private static int firstMask = Integer.reverse(0), secondMask = (-1 >>> 224 | -1 << ~224 + 1) & ~0;
    private static long thirdSeed = Long.reverse(5151870696179327088L);
    private static int fourthSeed = Integer.reverse(Integer.MIN_VALUE);
    private static long fifthSeed = Long.reverse(5151870696179327088L);
    private static int sixthMask = Integer.reverse(1073741824), seventhMask = (-1 >>> 70 | -1 << ~70 + 1) & ~0;
    private static long eighthSeed = Long.reverse(5151870696179327088L);
    private static int cacheSize = 768 >>> 168 | 768 << ~168 + 1;
    private static String[] decodedCache = new String[cacheSize];
    private static int encodedSize = Integer.reverse(-1073741824);
    private static String[] encodedStrings = new String[encodedSize];
    private static long seed = 1010707837484596977L;

    // Looked up by name from c(); decrypts and caches the string at the given index
    private static String a(int index, long v) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = v ^ 19L ^ 0xdd36510f5f88f06eL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { 
                            (byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, 
                            (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103
                }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte)68, (byte)69, (byte)83 }, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u018e\u019b\u019a\u015d\u019d\u0199\u0194\u019d\u01a8\u0197\u0164\u01a2\u01a6\u019f\u01a2\u01a8\u016a\u04f6\u04f3\u04f8\u04f3\u04e6\u0500\u050b\u0502\u04fa\u0503\u04da\u050f\u0504\u04dc", (byte)86, 66));
            } 
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(int)(k >>> 56L);
            for (int i = 1; i < 8; ) {
                bytes[i] = (byte)(int)(k << i * 8 >>> 56L);
                i++;
            } 
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        } 
        return decodedCache[index];
    }

    private static void initStrings() {
        try {
            long x = seed ^ 0xdd36510f5f88f06eL;
            int i = 1;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 
                        (byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, 
                        (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103
            }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte)68, (byte)69, (byte)83 }, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(int)(x >>> 56L);
            for (int k = 1; k < 8; ) {
                bytes[k] = (byte)(int)(x << k * 8 >>> 56L);
                k++;
            } 
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int j = 0;
            while (j < i) {
                int n;
                switch (n = j) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("\u0531\u0545\u0564\u056f\u0564\u056e\u0537\u0554\u0535\u057a\u0577\u055a\u0572\u0570\u057f\u0551\u053d\u0553\u0583\u0575\u0571\u0565\u0585\u055a\u0561\u057d\u058b\u0558\u057f\u0589\u0589\u058f\u0567\u055f\u055d\u0574\u0555\u058b\u0555\u0559\u058a\u0573\u056f\u057c\u0558\u0597\u058c\u055d\u059f\u0571\u05a0\u0560\u05a5\u057f\u056c\u056d", (byte)108, 68);
                        encodedStrings[1] = StringDecoder7.D("\u054a\u0564\u0533\u0551\u0577\u0563\u0570\u0566\u0531\u0532\u0558\u0554\u0575\u0535\u054c\u056f\u0541\u0579\u0559\u0585\u055b\u054f\u054c\u054d", (byte)108, 68);
                        encodedStrings[2] = StringDecoder7.E("\u057b\u0599\u0555\u0582\u0576\u0560\u057e\u0585\u0571\u055c\u05a5\u0570", (byte)108, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0560\u0574\u0593\u059e\u0593\u059d\u0566\u0583\u0564\u05a9\u05a6\u0589\u05a1\u059f\u05ae\u0580\u056c\u0582\u05b2\u05a4\u05a0\u0594\u05b4\u0589\u0590\u05ac\u05ba\u0587\u05ae\u05b8\u05b8\u05be\u0596\u058e\u058c\u05a3\u0584\u05ba\u0584\u0588\u05b9\u05a2\u059c\u05bc\u05cd\u058a\u05c5\u058c\u05ac\u05ca\u05d0\u059f\u058f\u05d4\u059b\u059c", (byte)108, 70);
                        encodedStrings[1] = StringDecoder7.B("\u01a8\u01c2\u0191\u01af\u01d5\u01c1\u01ce\u01c4\u018f\u0190\u01b6\u01b5\u0195\u01be\u01bf\u01e0\u01cd\u01b3\u01af\u01d9\u01b9\u01e3\u01aa\u01ab", (byte)108, 66);
                        encodedStrings[2] = StringDecoder7.C("\u054e\u0545\u055f\u0531\u0575\u054f\u0543\u0561\u0573\u0569\u0544\u0541", (byte)108, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u01c5\u01c1\u01c5\u01b0\u01b5\u01b4\u01b2\u01c5\u01c3\u01a4\u01d6\u01d9\u01ae\u01bd\u019d\u01d1\u01bc\u019c\u01bb\u01d5\u01d4\u01e3\u01aa\u01ab", (byte)108, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u018d\u01b9\u01c0\u01c1\u01b5\u018f\u01cf\u01d7\u01c9\u01c6\u01b0\u01a8\u01da\u01b7\u01b3\u01d4\u01d5\u01e0\u01de\u01bb\u01bf\u01ad\u01aa\u01ab", (byte)108, 65);
                        break;
                } 
                j++;
            } 
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String sitePart0(int i0, long l0) {
        CallSiteLinker callSiteLinker;
        if ((callSiteLinker = CallSiteLinker.cells.get(0)) == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, 
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            } 
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        } 
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker;
        if ((callSiteLinker = CallSiteLinker.cells.get(1)) == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup()
                        .findStatic(KeyValuePair.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, null, 
                        CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            } 
        }
        return (MethodHandle)callSiteLinker.get();
    }

    // Bootstrap method, looked up by name; binds a call site to the string decryptor a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String callSiteName, MethodType type) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(KeyValuePair.class, new String(new byte[] { (byte)97 }, StandardCharsets.UTF_8), 
                        MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0127\u0149\u014b\u012b\u014f\u016e\u0166\u017c\u0168\u0137\u0175\u016b\u0179\u0173\u013c\u0161\u0183\u0182\u017a\u0180\u017a\u014f", (byte)64, 66), KeyValuePair.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0162\u016f\u016e\u0131\u0171\u016d\u0168\u0171\u017c\u016b\u0138\u0176\u017a\u0173\u0176\u017c\u013e\u04ca\u04c7\u04cc\u04c7\u04ba\u04d4\u04df\u04d6\u04ce\u04d7\u04ae\u04e3\u04d8\u04b0\u0158", (byte)64, 65) + callSiteName + StringDecoder7.B("\u0139", (byte)64, 66) + type
                    .toString(), e);
        } 
    }

    private static MethodType bootstrapType() {
        Class[] arrayOfClass;
        return MethodType.methodType(Object.class, arrayOfClass = new Class[] { MethodHandles.Lookup.class, String.class, 
                    MethodType.class });
    }

    private static MethodType siteType() {
        Class[] arrayOfClass;
        return MethodType.methodType(String.class, arrayOfClass = new Class[] { int.class, long.class });
    }

    private static String sitePart1(int i0, long l0) {
        CallSiteLinker callSiteLinker;
        if ((callSiteLinker = CallSiteLinker.cells.get(2)) == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, 
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            } 
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        } 
    }

    private static String sitePart2(int i0, long l0) {
        CallSiteLinker callSiteLinker;
        if ((callSiteLinker = CallSiteLinker.cells.get(3)) == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, 
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            } 
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i0, l0);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        } 
    }

    static {
        initStrings();
    }

    private static final class CallSiteLinker {

        final Object value;
        
        final LinkageError error;
        
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(
                4);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null,
                    new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object made;
            try {
                made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type()
                        .equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return made;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            Object nameObject;
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                nameObject = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity(((Class) arguments[2])).invoke(nameObject);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(
                    thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(
                    thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown)
                throws T {
            throw (T) thrown;
        }
    }
}
