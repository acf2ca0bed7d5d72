package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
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

import org.bukkit.entity.Player;

public class ReflectTitleSender implements LoginService {

    private static final long classNameKey=Long.reverse(8273578115608890816L);
    private static final int classNameIndex=Integer.reverse(0);
    private static final long seedLongA=Long.reverse(8273578115608890816L);
    private static final long keyLongA=Long.reverse(-4120328058914714176L);
    private static final long methodNameKeyMask=Long.reverse(-5476377146882523136L);
    private static final int bitMaskA=(16777216 >>> 55 | 16777216 << ~55 + 1) & ~0;
    private static final int bitMaskB=Integer.reverse(-1);
    private static final int defaultSubtitleIndex=393216 >>> 241 | 393216 << -241;
    private static final long defaultSubtitleKey=Long.reverse(-4120328058914714176L);
    private static final long defaultSubtitleKeyMask=Long.reverse(-5476377146882523136L);
    private static final int constructorArgCount=Integer.reverse(-1610612736);
    private static final int titleArgIndex=0 >>> 66 | 0 << -66;
    private static final int subtitleArgIndex=268435456 >>> 188 | 268435456 << -188;
    private static final int firstTimeArgIndex=1073741824 >>> 221 | 1073741824 << -221;
    private static final int secondTimeArgIndex=Integer.reverse(-1073741824);
    private static final int thirdTimeArgIndex=Integer.reverse(536870912);
    private static final int invokeArgCount=Integer.reverse(Integer.MIN_VALUE);
    private static final int nullIndex=Integer.reverse(0);
    private static final int errorPrefixIndex=16 >>> 162 | 16 << -162;
    private static final long seedLongB=Long.reverse(-4120328058914714176L);
    private static final long keyLongB=Long.reverse(-5476377146882523136L);
    private static final int errorSuffixIndex=Integer.reverse(-1610612736);
    private static final long errorSuffixKey=Long.reverse(-4120328058914714176L);
    private static final long errorSuffixKeyMask=Long.reverse(-5476377146882523136L);
    private final Constructor<?> titleConstructor;
    private final Method titleMethod;

    static {
        init_class();
    }

    private static long cipherKey;

    private static int decodedCount;

    private static int arrayLength;

    private static String[] decodedStrings;

    private static String[] encodedStrings;

    private static void initEncodedStrings() {
        try {
            cipherKey = 266286734040730467L;

            long key = cipherKey ^ 0xEC675B80DD241FEFL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte)(key << i*8 >>> 56);
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int iterationCount = 1, step = 0; step < iterationCount; ++step) { switch (step) {
                case 0:{
                    encodedStrings[0]=StringDecoder7.D("",(byte)38,'D');
                    encodedStrings[1]=StringDecoder7.C("",(byte)38,'C');
                    encodedStrings[2]=StringDecoder7.F("",(byte)38,'F');
                    encodedStrings[3]=StringDecoder7.C("",(byte)38,'C');
                    encodedStrings[4]=StringDecoder7.C("",(byte)38,'C');
                    encodedStrings[5]=StringDecoder7.C("",(byte)38,'C');
                    break;
                }
                case 1:{
                    encodedStrings[0]=StringDecoder7.A("",(byte)38,'A');
                    encodedStrings[1]=StringDecoder7.F("",(byte)38,'F');
                    encodedStrings[2]=StringDecoder7.A("",(byte)38,'A');
                    encodedStrings[3]=StringDecoder7.D("",(byte)38,'D');
                    encodedStrings[4]=StringDecoder7.E("",(byte)38,'E');
                    encodedStrings[5]=StringDecoder7.C("",(byte)38,'C');
                    break;
                }
                case 2:{
                    encodedStrings[0]=StringDecoder7.E("",(byte)38,'E');
                    break;
                }
                case 4:{
                    encodedStrings[0]=StringDecoder7.A("",(byte)38,'A');
                    break;
                }
            }}
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static void init_class() {
        decodedCount=Integer.reverse(1610612736);
        arrayLength=Integer.reverse(1610612736);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[arrayLength];
        initEncodedStrings();
    }

    private static int emptyArrayLength = (0 >>> 86 | 0 << -86) & ~0;

    private static int constructorParamCount = (41943040 >>> 151 | 41943040 << -151) & ~0;

    private static int zeroIndex = (0 >>> 135 | 0 << ~135 + 1) & ~0;

    private static int secondParamIndex = Integer.reverse(Integer.MIN_VALUE);

    private static int thirdParamIndex = (524288 >>> 242 | 524288 << ~242 + 1) & ~0;

    private static int fourthParamIndex = 1536 >>> 201 | 1536 << -201;

    private static int fifthParamIndex = Integer.reverse(536870912);

    private static int methodNameIndex = 32 >>> 197 | 32 << ~197 + 1;

    private static int methodParamIndex = 0 >>> 5 | 0 << ~5 + 1;

    private static int methodParamCount = (67108864 >>> 186 | 67108864 << ~186 + 1) & ~0;

    public ReflectTitleSender() throws NoSuchMethodException {
        Class<?> titleClass = ReflectionChecks.findClass(decodeSite0(classNameIndex, classNameKey), new String[emptyArrayLength]);
        Class<?>[] titleConstructorParams = new Class<?>[constructorParamCount];
        titleConstructorParams[zeroIndex] = String.class;
        titleConstructorParams[secondParamIndex] = String.class;
        titleConstructorParams[thirdParamIndex] = int.class;
        titleConstructorParams[fourthParamIndex] = int.class;
        titleConstructorParams[fifthParamIndex] = int.class;
        titleConstructor = titleClass.getConstructor(titleConstructorParams);
        Class<?> playerClass = Player.class;
        String methodName = decodeSite1(methodNameIndex, keyLongA ^ methodNameKeyMask);
        Class<?>[] titleMethodParams = new Class<?>[methodParamCount];
        titleMethodParams[methodParamIndex] = titleClass;
        titleMethod = playerClass.getMethod(methodName, titleMethodParams);
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x2DL ^ 0xEC675B80DD241FEFL;
        if(decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",(byte)74,'B'));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte)(key << i*8 >>> 56);
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public void handlePlayer(Player player) {
        player.resetTitle();
    }

    @Override
    public void handleLogin(Player player, String title, String subtitle, int oldTitleStay, int newTitleStay, int failTitleStay) {
        if (title.isEmpty() && subtitle.isEmpty())
            handlePlayer(player);
        else {
            if (title.isEmpty())
                title = decodeSite2(bitMaskA & bitMaskB, seedLongA);

            if (subtitle.isEmpty())
                subtitle = decodeSite3(defaultSubtitleIndex, defaultSubtitleKey ^ defaultSubtitleKeyMask);

            try {
                Object[] constructorArgs = new Object[constructorArgCount];
                constructorArgs[titleArgIndex] = title;
                constructorArgs[subtitleArgIndex] = subtitle;
                constructorArgs[firstTimeArgIndex] = oldTitleStay;
                constructorArgs[secondTimeArgIndex] = newTitleStay;
                constructorArgs[thirdTimeArgIndex] = failTitleStay;
                Object titleObject = titleConstructor.newInstance(constructorArgs);
                Object[] invokeArgs = new Object[invokeArgCount];
                invokeArgs[nullIndex] = titleObject;
                titleMethod.invoke(player, invokeArgs);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(decodeSite4(errorPrefixIndex, seedLongB ^ keyLongB) + player.getName() + decodeSite5(errorSuffixIndex, errorSuffixKey ^ errorSuffixKeyMask), e);
            }
        }
    }

    // Links every decodeSite call to the string decryptor a(int, long)
    private static Object bootstrap(MethodHandles.Lookup methodHandlesLookup, String encodedName, MethodType methodType) {
        try {
            MethodHandle methodHandle = methodHandlesLookup.findStatic(ReflectTitleSender.class, new String(new byte[]{97/*a*/}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",(byte)121,'B'), ReflectTitleSender.class.getClassLoader()));

            return new MutableCallSite(methodHandle.asType(methodType));
        } catch(Exception e) {
            throw new RuntimeException(StringDecoder7.E("",(byte)121,'E') + encodedName + StringDecoder7.E("",(byte)121,'E') + methodType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable o) throws T {
        throw (T) o;
    }

    private static java.lang.String decodeSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(0, null, error); }
        }
        try { return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ReflectTitleSender.class, "", bootstrapType()), null); } catch (ReflectiveOperationException error) { linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error)); } catch (LinkageError error) { linked = CallSiteLinkage.keep(1, null, error); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        java.lang.Class<?>[] parameters = new java.lang.Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return MethodType.methodType(java.lang.Object.class, parameters);
    }

    private static java.lang.invoke.MethodType stringType() {
        java.lang.Class<?>[] parameters = new java.lang.Class<?>[]{int.class, long.class};
        return MethodType.methodType(java.lang.String.class, parameters);
    }

    private static java.lang.String decodeSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(2, null, error); }
        }
        try { return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static java.lang.String decodeSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(3, null, error); }
        }
        try { return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static java.lang.String decodeSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(4, null, error); }
        }
        try { return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static java.lang.String decodeSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(5, null, error); }
        }
        try { return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static java.lang.String decodeSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try { linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError error) { linked = CallSiteLinkage.keep(6, null, error); }
        }
        try { return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage>(7);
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
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
