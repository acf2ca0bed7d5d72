package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

public class StringDecrypter {

    private static long keySeed;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    private static int arraySizeOne;
    private static int arrayIndexB;
    private static int zeroIndexA;
    private static int zeroIndexB;
    private static int arraySizeTwo;
    private static int accessFlag;
    private static int lookupKey;
    private static int flagA;
    private static int flagB;
    private static int unusedIntA;
    private static int unusedIntB;
    private static int unusedIntC;
    private static int seedA;
    private static int classNameKey;
    private static int maskA;
    private static int modifierMask;

    private static long maskB;
    private static long methodNameKey;
    private static long keyMaskLong;
    private static long keyMaskLongB;
    private static long fieldNameKey;

    private static int keyMaskA;

    private static int loopStart;
    private static int cacheKeyIndex;

    private static int[] constants;

    /**
     * Makes the given field accessible and rewrites its modifiers, masked with the modifier mask,
     * through a field of {@link Field} that is looked up reflectively.
     *
     * @param field The field whose modifiers are rewritten.
     * @throws IllegalAccessException If the modifiers of the field cannot be written.
     */
    public static void stripFinalModifier(Field field) throws IllegalAccessException {
        Field modifiersField = null;
        try {
            modifiersField = Field.class.getDeclaredField(decryptFieldName((StringDecryptor.cacheKeyIndex & StringDecryptor.keyMaskA), StringDecryptor.fieldNameKey));
        } catch (NoSuchFieldException e) {
            // Fallback: search the declared fields of Field, obtained through a reflective call on Class.
            try {
                Class retrievalClass = Class.class;
                String methodName = decryptMethodName(StringDecryptor.classNameKey, (StringDecryptor.keyMaskLongB ^ StringDecryptor.keyMaskLong));
                Class[] methodArguments = new Class[StringDecryptor.arraySizeOne];
                methodArguments[StringDecryptor.zeroIndexB] = boolean.class;
                Method retrieveMethod = retrievalClass.getDeclaredMethod(methodName, methodArguments);
                boolean originalAccess = retrieveMethod.isAccessible();
                retrieveMethod.setAccessible(StringDecryptor.flagA != 0);

                Class secondClass = Field.class;
                Object[] invocationArgs = new Object[StringDecryptor.arraySizeTwo];
                invocationArgs[StringDecryptor.zeroIndexA] = StringDecryptor.flagB != 0;
                Field[] declaredFieldsArray = (Field[]) retrieveMethod.invoke(secondClass, invocationArgs);
                retrieveMethod.setAccessible(originalAccess);
                for (int i = StringDecryptor.loopStart; i < declaredFieldsArray.length; i++) {
                    Field currentField = declaredFieldsArray[i];
                    if (decryptFieldNameForMatch(StringDecryptor.lookupKey, StringDecryptor.methodNameKey).equals(currentField.getName())) {
                        modifiersField = currentField;
                        if (StringDecoder7.A("", (byte) 40, 65).length() <= 0) return;
                        break;
                    }
                    if (-StringDecoder7.F("", (byte) 40, 70).length() >= 0) return;
                }

                if (modifiersField == null) throw e;
            } catch (NoSuchFieldException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e2) {
                if (e2 != e) e.addSuppressed(e2);
                throw new UnsupportedOperationException(decryptErrorMessage(StringDecryptor.maskA & StringDecryptor.arrayIndexB, StringDecryptor.maskB), e);
            }

        }
        field.setAccessible(StringDecryptor.accessFlag != 0);
        modifiersField.setAccessible(StringDecryptor.modifiersAccessFlag != 0);
        modifiersField.setInt(field, (field.getModifiers() & StringDecryptor.modifierMask));
    }

    /**
     * Bootstrap method for dynamically linking call sites at runtime. It links the call site to a static
     * method of {@link StringDecryptor} and adapts it to the requested type.
     *
     * @param caller The Lookup context of the calling method.
     * @param task The name of the call site (used for constructing exception messages).
     * @param type The MethodType that describes the method being linked.
     * @return A CallSite for the linked method.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String task, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(StringDecryptor.class, StringDecoder7.A("", (byte) 36, 65), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 36, 66), StringDecryptor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 36, 70) + task + StringDecoder7.E("", (byte) 36, 69) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        StringDecryptor.keySeed = -5104870871051863331L;
        long keySeedUnmasked = StringDecryptor.keySeed ^ 0xE31B1E2703D0820FL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 37, 66));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 37, 66));
        byte[] keyBytes = new byte[StringDecryptor.constants[3]];
        keyBytes[StringDecryptor.constants[0]] = (byte) (keySeedUnmasked >>> StringDecryptor.constants[22]);
        for (int i = StringDecryptor.constants[8]; i < StringDecryptor.constants[3]; i ++) {
            keyBytes[i] = (byte) ((keySeedUnmasked << (i * StringDecryptor.constants[3])) >>> StringDecryptor.constants[22]);
            if (((38 + 22 - 44 + 112 ^ 134 + 96 - 226 + 132) & (6 ^ 11 ^ (79 ^ 74) ^ -StringDecoder7.F("", (byte) 37, 70).length())) == StringDecoder7.B("", (byte) 37, 66).length()) return;
        }

        cipher.init(StringDecryptor.constants[23], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringDecryptor.constants[3]]));
        int totalStrings = StringDecryptor.constants[8];
        int stringIndex = StringDecryptor.constants[0];
        while (stringIndex < totalStrings) {
            switch (stringIndex) {
                case 1: {
                    StringDecryptor.encryptedStrings[StringDecryptor.constants[0]] = StringDecoder7.C("", (byte) 37, 67);
                    StringDecryptor.encryptedStrings[StringDecryptor.constants[8]] = StringDecoder7.A("", (byte) 37, 65);
                    StringDecryptor.encryptedStrings[StringDecryptor.constants[23]] = StringDecoder7.E("", (byte) 37, 69);
                    StringDecryptor.encryptedStrings[StringDecryptor.constants[24]] = StringDecoder7.C("", (byte) 37, 67);
                    if (StringDecoder7.C("", (byte) 37, 67).length() < 0) return;
                    break;
                }
                case 2: {
                    StringDecryptor.encryptedStrings[StringDecryptor.constants[0]] = StringDecoder7.D("", (byte) 37, 68);
                    if ((57 ^ 60) == 0) return;
                    break;
                }
                case 4: {
                    StringDecryptor.encryptedStrings[StringDecryptor.constants[0]] = StringDecoder7.E("", (byte) 37, 69);
                    break;
                }
                case 0: {
                    StringDecryptor.encryptedStrings[StringDecryptor.constants[0]] = StringDecoder7.A("", (byte) 37, 65);
                    StringDecryptor.encryptedStrings[StringDecryptor.constants[8]] = StringDecoder7.D("", (byte) 37, 68);
                    StringDecryptor.encryptedStrings[StringDecryptor.constants[23]] = StringDecoder7.E("", (byte) 37, 69);
                    StringDecryptor.encryptedStrings[StringDecryptor.constants[24]] = StringDecoder7.D("", (byte) 37, 68);
                    if (-(47 ^ 42) >= 0) return;
                    break;
                }
            }
            ++ stringIndex;
            if (((47 ^ 34) & ~(58 ^ 55)) == StringDecoder7.E("", (byte) 37, 69).length()) return;
        }
        if (-StringDecoder7.C("", (byte) 37, 67).length() > StringDecoder7.C("", (byte) 37, 67).length()) return;
    }

    private static String decryptString(int index, long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        keyMask ^= 107L;
        long keySeedUnmasked = keyMask ^ 0xE31B1E2703D0820fL;
        if (StringDecryptor.decryptedCache[index] == null) {
            SecretKeyFactory keyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 67, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 67, 67));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 67, 65));
            }
            if ((46 + 20 - -37 + 42 ^ 144 + 26 - 100 + 79) <= StringDecoder7.A("", (byte) 67, 65).length()) return null;
            byte[] keyBytes = new byte[StringDecryptor.constants[3]];
            keyBytes[StringDecryptor.constants[0]] = (byte) (keySeedUnmasked >>> StringDecryptor.constants[22]);
            for (int i = StringDecryptor.constants[8]; i < StringDecryptor.constants[3]; i ++) {
                keyBytes[i] = (byte) ((keySeedUnmasked << (i * StringDecryptor.constants[3])) >>> StringDecryptor.constants[22]);
                if (StringDecoder7.C("", (byte) 67, 67).length() < StringDecoder7.A("", (byte) 67, 65).length()) return null;
            }

            cipher.init(StringDecryptor.constants[23], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringDecryptor.constants[3]]));
            StringDecryptor.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(StringDecryptor.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return StringDecryptor.decryptedCache[index];
    }

    private static void initConstants() {
        StringDecryptor.constants = new int[25];
        StringDecryptor.constants[0] = ((60 ^ 115) & ~(244 ^ 187));
        StringDecryptor.constants[1] = (137 + 32 - 89 + 62);
        StringDecryptor.constants[2] = -(StringDecoder7.B("", (byte) 98, 66).length());
        StringDecryptor.constants[3] = ((84 + 0 - -24 + 60) ^ (13 + 54 - -17 + 76));
        StringDecryptor.constants[4] = (49 + 95 - 69 + 120);
        StringDecryptor.constants[5] = ((30 ^ 110) ^ (8 ^ 88));
        StringDecryptor.constants[6] = (~11764 & 15860);
        StringDecryptor.constants[7] = (97 ^ 45);
        StringDecryptor.constants[8] = StringDecoder7.F("", (byte) 98, 70).length();
        StringDecryptor.constants[9] = (15 + 26 - -51 + 115) + (73 + 23 - 47 + 89) - (27 + 84 - 32 + 53) + (188 ^ 168);
        StringDecryptor.constants[10] = ((69 ^ 127) ^ (84 + 113 - 169 + 99));
        StringDecryptor.constants[11] = (~20942 & 22990);
        StringDecryptor.constants[12] = (26 ^ 105 ^ (82 ^ 43));
        StringDecryptor.constants[13] = -(~5810 & 1073747634);
        StringDecryptor.constants[14] = ((2 ^ 95) ^ (89 ^ 56));
        StringDecryptor.constants[15] = -(~24 & 22621) & (~8226 & 555110);
        StringDecryptor.constants[16] = ((65 + 161 - 143 + 110) ^ (125 + 130 - 240 + 131));
        StringDecryptor.constants[17] = -(-(~4 & 23023) & (~1556 & 134242303));
        StringDecryptor.constants[18] = -(~10241 & 31487) & (~256 & 536892413);
        StringDecryptor.constants[19] = ((76 ^ 12) ^ (68 ^ 95));
        StringDecryptor.constants[20] = -(~17640 & 25835) & (~17581 & 134243503);
        StringDecryptor.constants[21] = ((159 + 164 - 213 + 97) ^ (134 + 46 - 110 + 101));
        StringDecryptor.constants[22] = (13 ^ 53);
        StringDecryptor.constants[23] = StringDecoder7.B("", (byte) 98, 66).length();
        StringDecryptor.constants[24] = StringDecoder7.E("", (byte) 98, 69).length();
    }

    private static String decryptFieldName(int encryptedIndex, long keyMask) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, keyMask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptMethodName(int encryptedIndex, long keyMask) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, keyMask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptFieldNameForMatch(int encryptedIndex, long keyMask) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, keyMask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptErrorMessage(int encryptedIndex, long keyMask) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, keyMask);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringCallType() {
        Class<?>[] types = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    private static final class CallLinkage {

        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallLinkage(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = (Object) bootstrap.invokeWithArguments(arguments);
                if (result instanceof CallSite) {
                    if (!(((CallSite) result).getTarget().type().equals(arguments[2]))) throw new WrongMethodTypeException();
                    return result;
                } else {
                    throw new ClassCastException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
