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

import lombok.Generated;

public class EncryptedMessenger2 implements CommandFacade {

    public static final EncryptedMessenger2 INSTANCE = new EncryptedMessenger2();
    private static String[] decodedCache;
    private static String[] encodedValues;
    private static long cipherKey;
    private static long keySeed = Long.reverse(-4064724630520418737L);
    private static long keyMask = Long.reverse(-2017612633061982208L);
    private static int nameIndex = 0 >>> 112 | 0 << -112;
    private static int enabled = Integer.reverse(Integer.MIN_VALUE);
    private static int verbose = 524288 >>> 147 | 524288 << -147;
    private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);
    private static int encodedCount = Integer.reverse(Integer.MIN_VALUE);

    static {
        decodedCache = new String[cacheSize];
        encodedValues = new String[encodedCount];
        initEncodedValues();
    }

    @Override
    public <T> T resolve() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getName() {
        return invokeSite(nameIndex, keySeed ^ keyMask);
    }

    // Bootstrap method, looked up by the name "c"; links the call site to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedMessenger2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04e9\u050b\u050d\u04ed\u0511\u0530\u0528\u053e\u052a\u04f9\u0537\u052d\u053b\u0535\u04fe\u0523\u0545\u0544\u053c\u0542\u053c\u0511", (byte) 5, 70), EncryptedMessenger2.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("\u00ec\u00f9\u00f8\u00bb\u00fb\u00f7\u00f2\u00fb\u0106\u00f5\u00c2\u0100\u0104\u00fd\u0100\u0106\u00c8\u045e\u045b\u0460\u045a\u045a\u0467\u045f\u0463\u0445\u0468\u0461\u00df", (byte) 5, 66) + name + StringDecoder7.E("\u04fb", (byte) 5, 69) + type.toString(), ex);
        }
    }

    @Override
    public void warn(String message) {
        throw new UnsupportedOperationException();
    }

    // Looked up by the name "a"; decrypts and caches the encoded value at the given index
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seedValue = seed ^ 39L ^ 0x52f91a0a16676370L;
        if (EncryptedMessenger2.decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u04bd\u04ca\u04c9\u048c\u04cc\u04c8\u04c3\u04cc\u04d7\u04c6\u0493\u04d1\u04d5\u04ce\u04d1\u04d7\u0499\u082f\u082c\u0831\u082b\u082b\u0838\u0830\u0834\u0816\u0839\u0832", (byte) 55, 68));
            }
            byte[] seedQ = new byte[8];
            seedQ[0] = (byte)(int)(seedValue >>> 56);
            for (int j = 1; j < 8; j++) {
                seedQ[j] = (byte)(int)(seedValue << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedQ)), new IvParameterSpec(new byte[8]));
            EncryptedMessenger2.decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedValues[index])), StandardCharsets.UTF_8);
        }
        return EncryptedMessenger2.decodedCache[index];
    }

    @Override
    public void printMessage(String message) {
        System.out.println(StringCaseConverter.replaceWithRegex(message, verbose != 0));
    }

    private static void initEncodedValues() {
        try {
            cipherKey = -975820966652483101L;
            long key = cipherKey ^ 0x52f91a0a16676370L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] seedQ = new byte[8];
            seedQ[0] = (byte)(int)(key >>> 56);
            for (int k = 1; k < 8; k++) {
                seedQ[k] = (byte)(int)(key << k * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedQ)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                case 0:
                    encodedValues[0] = StringDecoder7.C("\u0532\u057a\u0555\u055b\u0544\u0553\u0567\u0556\u0571\u0538\u054a\u0547", (byte)110, 67);
                    break;
                case 1:
                    encodedValues[0] = StringDecoder7.B("\u018c\u01b1\u01ae\u0194\u01b7\u0192\u01b9\u01ca\u01b8\u01cd\u019a\u01ce\u01b4\u01af\u01d2\u01b9\u01c0\u01ba\u01c3\u01e0\u01d8\u01c1\u01ae\u01af", (byte)110, 66);
                    break;
                case 2:
                    encodedValues[0] = StringDecoder7.C("\u0555\u0534\u056b\u053b\u0550\u0546\u055c\u053c\u0569\u0533\u0573\u0571\u0554\u057e\u0561\u0554\u0579\u0582\u0589\u0586\u054a\u057b\u0552\u0553", (byte)110, 67);
                    break;
                case 4:
                    encodedValues[0] = StringDecoder7.F("\u057c\u058e\u0599\u0570\u05a4\u05a2\u05a2\u0569\u057e\u05a0\u059b\u057e\u0587\u058b\u057e\u056a\u0587\u0584\u05ab\u0596\u056d\u0590\u057d\u057e", (byte)110, 70);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Generated
    private EncryptedMessenger2() {
    }

    @Override
    public boolean isEnabled(String name) {
        return enabled != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String invokeSite(int index, long seed){ CallSiteLinkage linked=CallSiteLinkage.cells.get(0); if(linked==null){ try { linked=CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", invokeType()), null); } catch(LinkageError error){ linked=CallSiteLinkage.keep(0, null, error); } } try { return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed); } catch(Throwable thrown){ throw CallSiteLinkage.pass(thrown); }}

    private static MethodHandle bootstrapHandle(){ CallSiteLinkage linked=CallSiteLinkage.cells.get(1); if(linked==null){ try { linked=CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedMessenger2.class, "c", bootstrapType()), null); } catch(ReflectiveOperationException error){ linked=CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error)); } catch(LinkageError error){ linked=CallSiteLinkage.keep(1, null, error); } } return (MethodHandle)linked.get(); }

    private static MethodType bootstrapType(){ Class<?>[] parameters=new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class}; return MethodType.methodType(Object.class, parameters); }

    private static MethodType invokeType(){ Class<?>[] parameters=new Class<?>[]{int.class, long.class}; return MethodType.methodType(String.class, parameters); }

    private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells=new AtomicReferenceArray<CallSiteLinkage>(2);
    final Object value; final LinkageError error;
    CallSiteLinkage(Object value, LinkageError error){ this.value=value; this.error=error; }
    static CallSiteLinkage keep(int cell, Object value, LinkageError error){ cells.compareAndSet(cell, null, new CallSiteLinkage(value, error)); return cells.get(cell); }
    Object get(){ if(error != null){ throw error; } return value; }
    static Object site(MethodHandle bootstrap, Object... arguments){ try { Object made=bootstrap.invokeWithArguments(arguments); if(!(made instanceof CallSite)){ throw new ClassCastException(); } if(!((CallSite)made).getTarget().type().equals(arguments[2])){ throw new WrongMethodTypeException(); } return made; } catch(Error error){ throw error; } catch(Throwable thrown){ throw new BootstrapMethodError(thrown); } }
    static Object constant(MethodHandle bootstrap, Object... arguments){ try { if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class){ throw new BootstrapMethodError(); } return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); } catch(Error error){ throw error; } catch(Throwable thrown){ throw new BootstrapMethodError(thrown); } }
    static LinkageError failure(ReflectiveOperationException thrown){ if(thrown.getCause() instanceof LinkageError){ return (LinkageError)thrown.getCause(); } LinkageError error=new IncompatibleClassChangeError(thrown.getMessage()); if(thrown instanceof IllegalAccessException){ error=new IllegalAccessError(thrown.getMessage()); } if(thrown instanceof NoSuchMethodException){ error=new NoSuchMethodError(thrown.getMessage()); } if(thrown instanceof NoSuchFieldException){ error=new NoSuchFieldError(thrown.getMessage()); } error.initCause(thrown.getCause() == null ? thrown : thrown.getCause()); return error; }
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T)thrown; }
    }
}
