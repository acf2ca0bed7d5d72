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

public class ProfileBuilder {

    private static String[] decodedStrings;

    private static String[] encodedStrings;

    private static int protocolLabelIndex = (0 >>> 254 | 0 << -254) & ~0;

    private static long protocolLabelSeed = Long.reverse(5264936163972520895L);

    private static int firstValueLabelIndex = 512 >>> 105 | 512 << ~105 + 1;

    private static long firstValueLabelSeed = Long.reverse(-5543702941716669505L);

    private static long firstValueLabelSeedMask;

    private static int secondValueLabelIndex;

    private static int secondValueLabelIndexMask;

    private static long secondValueLabelSeed;

    private static int thirdValueLabelIndex;

    private static long thirdValueLabelSeed;

    private static int suffixLabelIndex;

    private static int suffixLabelIndexMask;

    private static long suffixLabelSeed;

    private static int countLabelIndex;

    private static long countLabelSeed;

    private static long countLabelSeedMask;

    private static int fourthValueLabelIndex;

    private static long fourthValueLabelSeed;

    private static long fourthValueLabelSeedMask;

    private static int closingTextIndex;

    private static long closingTextSeed;

    private static long closingTextSeedMask;

    private static int decodedStringCount;

    private static int encodedStringCount;

    private static long tableSeed;

    private String suffix;

    private String firstValue;

    private String thirdValue;

    private String fourthValue;

    private String secondValue;

    private Protocol protocol;

    private int count;

    static {
        firstValueLabelSeedMask = Long.reverse(-432345564227567616L);
        secondValueLabelIndex = (131072 >>> 16 | 131072 << -16) & ~0;
        secondValueLabelIndexMask = Integer.reverse(-1);
        secondValueLabelSeed = Long.reverse(5264936163972520895L);
        thirdValueLabelIndex = Integer.reverse(-1073741824);
        thirdValueLabelSeed = Long.reverse(5264936163972520895L);
        suffixLabelIndex = 2048 >>> 73 | 2048 << -73;
        suffixLabelIndexMask = Integer.reverse(-1);
        suffixLabelSeed = Long.reverse(5264936163972520895L);
        countLabelIndex = 671088640 >>> 187 | 671088640 << ~187 + 1;
        countLabelSeed = Long.reverse(-5543702941716669505L);
        countLabelSeedMask = Long.reverse(-432345564227567616L);
        fourthValueLabelIndex = Integer.reverse(1610612736);
        fourthValueLabelSeed = Long.reverse(-5543702941716669505L);
        fourthValueLabelSeedMask = Long.reverse(-432345564227567616L);
        closingTextIndex = (14 >>> 161 | 14 << -161) & ~0;
        closingTextSeed = Long.reverse(-5543702941716669505L);
        closingTextSeedMask = Long.reverse(-432345564227567616L);
        decodedStringCount = Integer.reverse(268435456);
        encodedStringCount = Integer.reverse(268435456);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initEncoded();
    }

    ProfileBuilder() {}

    private static void initEncoded() {
        try {
            tableSeed = -155078024152020787L;
            long key = (tableSeed ^ 0xc412b4161dc1a8e5L);
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
            	keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                    	encodedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
                    	encodedStrings[1] = StringDecoder7.E("", (byte) 20, 69);
                    	encodedStrings[2] = StringDecoder7.A("", (byte) 20, 65);
                    	encodedStrings[3] = StringDecoder7.A("", (byte) 20, 65);
                    	encodedStrings[4] = StringDecoder7.F("", (byte) 20, 70);
                    	encodedStrings[5] = StringDecoder7.A("", (byte) 20, 65);
                    	encodedStrings[6] = StringDecoder7.F("", (byte) 20, 70);
                    	encodedStrings[7] = StringDecoder7.D("", (byte) 20, 68);
                        continue;
                    case 1:
                    	encodedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
                    	encodedStrings[1] = StringDecoder7.B("", (byte) 20, 66);
                    	encodedStrings[2] = StringDecoder7.D("", (byte) 20, 68);
                    	encodedStrings[3] = StringDecoder7.A("", (byte) 20, 65);
                    	encodedStrings[4] = StringDecoder7.F("", (byte) 20, 70);
                    	encodedStrings[5] = StringDecoder7.F("", (byte) 20, 70);
                    	encodedStrings[6] = StringDecoder7.A("", (byte) 20, 65);
                    	encodedStrings[7] = StringDecoder7.F("", (byte) 20, 70);
                        continue;
                    case 2:
                    	encodedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
                        continue;
                    case 4:
                    	encodedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
                }
            }
        }
        catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Links each call site to the static method a(int, long), found by name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ProfileBuilder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 58, 66), ProfileBuilder.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 58, 70) + name + StringDecoder7.B("", (byte) 58, 66) + methodType.toString(), e);
        }
    }

    public ProfileBuilder firstValue(String firstValue) {
        this.firstValue = firstValue;
        return this;
    }

    public ProfileBuilder thirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
        return this;
    }

    public Profile build() {
        return new Profile(protocol, firstValue, secondValue, thirdValue, suffix, count, fourthValue);
    }

    public ProfileBuilder protocol(Protocol protocol) {
        this.protocol = protocol;
        return this;
    }

    public ProfileBuilder suffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = (seed ^ 0x5fL ^ 0xc412b4161dc1a8e5L);
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 71, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public ProfileBuilder secondValue(String secondValue) {
        this.secondValue = secondValue;
        return this;
    }

    public ProfileBuilder count(int count) {
        this.count = count;
        return this;
    }

    public ProfileBuilder fourthValue(String fourthValue) {
        this.fourthValue = fourthValue;
        return this;
    }

    @Override
    public String toString() {
        return invokeSite0(protocolLabelIndex, protocolLabelSeed) + protocol
                + invokeSite1(firstValueLabelIndex, firstValueLabelSeed ^ firstValueLabelSeedMask) + firstValue
                + invokeSite2(secondValueLabelIndex & secondValueLabelIndexMask, secondValueLabelSeed) + secondValue
                + invokeSite3(thirdValueLabelIndex, thirdValueLabelSeed) + thirdValue
                + invokeSite4(suffixLabelIndex & suffixLabelIndexMask, suffixLabelSeed) + suffix
                + invokeSite5(countLabelIndex, countLabelSeed ^ countLabelSeedMask) + count
                + invokeSite6(fourthValueLabelIndex, fourthValueLabelSeed ^ fourthValueLabelSeedMask) + fourthValue
                + invokeSite7(closingTextIndex, closingTextSeed ^ closingTextSeedMask);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T)x;
    }

    private static String invokeSite0(int intKey, long longKey) {
        AtomicReferenceArray<CallSiteLinkage> callSites = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = callSites.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteLinkage.get()).getTarget();
            String string = (String)methodHandle.invokeExact(intKey, longKey);
            return string;
        }
        catch (Throwable errorRewrite0) {
            throw CallSiteLinkage.pass(errorRewrite0);
        }
    }

    private static MethodHandle bootstrapHandle() {
        AtomicReferenceArray<CallSiteLinkage> callSites = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = callSites.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ProfileBuilder.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        MethodHandle methodHandle = (MethodHandle)callSiteLinkage.get();
        return methodHandle;
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String invokeSite1(int intKey, long longKey) {
        AtomicReferenceArray<CallSiteLinkage> callSites = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = callSites.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteLinkage.get()).getTarget();
            String string = (String)methodHandle.invokeExact(intKey, longKey);
            return string;
        }
        catch (Throwable errorRewrite0) {
            throw CallSiteLinkage.pass(errorRewrite0);
        }
    }

    private static String invokeSite2(int intKey, long longKey) {
        AtomicReferenceArray<CallSiteLinkage> callSites = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = callSites.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteLinkage.get()).getTarget();
            String string = (String)methodHandle.invokeExact(intKey, longKey);
            return string;
        }
        catch (Throwable errorRewrite0) {
            throw CallSiteLinkage.pass(errorRewrite0);
        }
    }

    private static String invokeSite3(int intKey, long longKey) {
        AtomicReferenceArray<CallSiteLinkage> callSites = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = callSites.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteLinkage.get()).getTarget();
            String string = (String)methodHandle.invokeExact(intKey, longKey);
            return string;
        }
        catch (Throwable errorRewrite0) {
            throw CallSiteLinkage.pass(errorRewrite0);
        }
    }

    private static String invokeSite4(int intKey, long longKey) {
        AtomicReferenceArray<CallSiteLinkage> callSites = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = callSites.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteLinkage.get()).getTarget();
            String string = (String)methodHandle.invokeExact(intKey, longKey);
            return string;
        }
        catch (Throwable errorRewrite0) {
            throw CallSiteLinkage.pass(errorRewrite0);
        }
    }

    private static String invokeSite5(int intKey, long longKey) {
        AtomicReferenceArray<CallSiteLinkage> callSites = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = callSites.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteLinkage.get()).getTarget();
            String string = (String)methodHandle.invokeExact(intKey, longKey);
            return string;
        }
        catch (Throwable errorRewrite0) {
            throw CallSiteLinkage.pass(errorRewrite0);
        }
    }

    private static String invokeSite6(int intKey, long longKey) {
        AtomicReferenceArray<CallSiteLinkage> callSites = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = callSites.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteLinkage.get()).getTarget();
            String string = (String)methodHandle.invokeExact(intKey, longKey);
            return string;
        }
        catch (Throwable errorRewrite0) {
            throw CallSiteLinkage.pass(errorRewrite0);
        }
    }

    private static String invokeSite7(int intKey, long longKey) {
        AtomicReferenceArray<CallSiteLinkage> callSites = CallSiteLinkage.cells;
        CallSiteLinkage callSiteLinkage = callSites.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite)callSiteLinkage.get()).getTarget();
            String string = (String)methodHandle.invokeExact(intKey, longKey);
            return string;
        }
        catch (Throwable errorRewrite0) {
            throw CallSiteLinkage.pass(errorRewrite0);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object object = bootstrap.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)object;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError)reflective.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflective.getMessage());
            }
            error.initCause(reflective.getCause() == null ? (Throwable)reflective : reflective.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
