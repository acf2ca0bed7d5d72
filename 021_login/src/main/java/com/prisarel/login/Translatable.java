package com.prisarel.login;

import io.netty.util.AttributeKey;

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

public class Translatable implements LoginHandler {

    private static int cachedFlags = 0x20 >>> 5;
    private static int flags;
    private static int indexMask = -1;
    private static int stringCount = 1;
    private static int tableSize = 1;
    private static int hashMask;
    private static long seed = Long.reverse(7005641846729809140L);

    private static String[] decodedStrings;
    private static String[] encryptedStrings;
    private static long keyBits;

    static {
        decodedStrings = new String[stringCount];
        encryptedStrings = new String[tableSize];
        initDecryption();
    }

    static {
        attributeKey = AttributeKeyFactory.create(dynamicName((hashMask & indexMask), seed));
    }

    public final Account parent;
    public final String identifier;
    public final FloodgatePlayerHolder context;
    public final ScanMode encoding;
    @Nullable
    private Credentials2 localizedPair;

    @Generated
    public Translatable(Account parent,
                        String identifier, FloodgatePlayerHolder context,
                        ScanMode encoding) {
        this.parent = parent;
        this.identifier = identifier;
        this.context = context;
        this.encoding = encoding;
    }

    @Generated
    private Translatable(Account parent,
                         String identifier, FloodgatePlayerHolder context,
                         ScanMode encoding,
                         @Nullable Credentials2 localizedPair) {
        this.parent = parent;
        this.identifier = identifier;
        this.context = context;
        this.encoding = encoding;
        this.localizedPair = localizedPair;
    }

    @Override
    public Account getParent() {
        return parent;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    public Translatable withAccount(Account account) {
        return new Translatable(account, this.identifier, this.context, this.encoding, this.localizedPair);
    }

    public Translatable withAccount(Account accountData, String newIdentifier) {
        return new Translatable(accountData, newIdentifier, this.context, this.encoding, this.localizedPair);
    }

    @Override
    public boolean isRegistered() {
        return context != null ? (cachedFlags & 1) != 0 : (flags & 1) != 0;
    }

    @Override
    public void sendMessage(String message, String contextData) {
        localizedPair = new Credentials2(message, contextData);
    }

    @Override
    @Nullable
    public Credentials2 findPlayer() {
        return localizedPair;
    }

    public static final AttributeKey<Translatable> attributeKey;

    private static void initDecryption() {
        try {
            keyBits = 3402627324776062163L;
            long decryptKey = keyBits ^ 0x337666F9DED2E64DL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (decryptKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x19, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 0x19, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x19, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x19, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Looked up by name "a" from bootstrap2.
    private static String a(int userKey, long sessionKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long mergedSeed = sessionKey ^ 0x55L ^ 0x337666F9DED2E64DL;
        if (decodedStrings[userKey] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 0x4b, 67));
            }

            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (mergedSeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                desKeyBytes[i] = (byte) (mergedSeed << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));

            decodedStrings[userKey] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[userKey])), StandardCharsets.UTF_8);
        }
        return decodedStrings[userKey];
    }

    private static Object bootstrap2(MethodHandles.Lookup lookup, String dummy1, MethodType dummy2) {
        try {
            MethodHandle handle =
                    lookup
                            .findStatic(
                                    Translatable.class,
                                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 0, 67), Translatable.class.getClassLoader())
                            )
                            .asType(dummy2);
            return new MutableCallSite(handle);
        } catch (Exception e1) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 0, 67) + dummy1 + StringDecoder7.B("", (byte) 0, 66) + dummy2.toString(), e1);
        }
    }

    private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
        throw (E) e;
    }

    // Links the string call site on first use and invokes its target.
    private static String dynamicName(int hashMask, long seed) {
        InitializerText text = InitializerText.texts.get(0);
        if (text == null) {
            try {
                String dummy3 = "".intern();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object result = InitializerText.site(bootstrapHandle(), lookup, dummy3, dynamicType());
                text = InitializerText.keep(0, result, null);
            } catch (LinkageError e) {
                text = InitializerText.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) text.get()).getTarget().invokeExact(hashMask, seed);
        } catch (Throwable t) {
            throw InitializerText.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        InitializerText text = InitializerText.texts.get(1);
        if (text == null) {
            try {
                MethodHandles.Lookup principal = MethodHandles.lookup();
                MethodHandle invokerHandle =
                        principal.findStatic(Translatable.class, "", bootstrapType());
                text = InitializerText.keep(1, invokerHandle, null);
            } catch (ReflectiveOperationException e) {
                text = InitializerText.keep(1, null, InitializerText.failure(e));
            } catch (LinkageError e) {
                text = InitializerText.keep(1, null, e);
            }
        }
        return (MethodHandle) text.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType dynamicType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    // Caches one linked value or linkage failure per slot.
    private static final class InitializerText {

        static final AtomicReferenceArray<InitializerText> texts = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        InitializerText(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static InitializerText keep(int index, Object value, LinkageError error) {
            texts.compareAndSet(index, null, new InitializerText(value, error));
            return texts.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static <E extends Throwable> RuntimeException pass(Throwable e) throws E {
            throw (E) e;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object object = handle.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }
    }
}
