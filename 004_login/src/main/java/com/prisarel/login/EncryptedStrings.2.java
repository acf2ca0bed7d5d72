package com.prisarel.login;

import io.netty.util.AttributeKey;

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

import lombok.Generated;

public class EncryptedStrings {

    private static String[] encoded;
    private static java.lang.String[] decrypted;
    private static int cacheSize = Integer.reverse(-2147483648);

    private final int slot;
    private final String description;
    public static final AttributeKey<EncryptedStrings> attributeKey;

    static {
        decrypted = new String[cacheSize];
        encoded = new String[(16384 >>> 14 | 16384 << -14) & ~0];
        initializeStrings();
        attributeKey = NettyAttributeKeys.attributeKey(siteCall((0 >>> 224 | 0 << -224) & ~0, Long.reverse(-6513361873169694801L) ^ Long.reverse((long) 4899916394579099648L)));
    }

    private final Object value;

    @Generated
    public EncryptedStrings(int slot, String description, Object value) {
        this.slot = slot;
        this.description = description;
        this.value = value;
    }

    @Generated
    public String getDescription() {
        return description;
    }

    // Looked up by the name "a" from the call-site bootstrap method c.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = 0x0022 ^ seed ^ 0xf21ead1ef193d1dfL;
        if (decrypted[index] == null)
        {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try
            {
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (51 + 17), (byte) (58 + 11), (byte) (50 + 33), (byte) (13 + 34), (byte) (42 + 25), (byte) (43 + 23), (byte) 67, (byte) (33 + 14), (byte) (64 + 16), (byte) (3 + 72), (byte) 67, (byte) (18 + 65), (byte) (38 + 15), (byte) (78 + 2), (byte) (24 + 73), (byte) (44 + 56), (byte) (65 + 35), (byte) (44 + 61), (byte) (73 + 37), (byte) (73 + 30)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (58 + 10), (byte) 69, (byte) (19 + 64) }, StandardCharsets.UTF_8));
            }
            catch (Exception e)
            {
                throw new RuntimeException(StringDecoder7.B("\u0126\u0133\u0132\u00f5\u0135\u0131\u012c\u0135\u0140\u012f\u00fc\u013a\u013e\u0137\u013a\u0140\u0102\u0487\u0493\u049e\u0493\u0489\u049b\u04a2\u04a2", (byte) 34, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; ++position)
            {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }


    private static void initializeStrings()
    {
        try
        {
        Cipher cipher;
        SecretKeyFactory keyFactory;

        long seed = -721239919644124763L;
        long key = seed ^ 0xf21ead1ef193d1dfL;
        cipher = Cipher.getInstance(new String(new byte[] { (byte) (22 + 46), (byte) (21 + 48), (byte) (40 + 43), (byte) (9 + 38), (byte) 67, (byte) (56 + 10), (byte) (11 + 56), (byte) (27 + 20), (byte) (47 + 33), (byte) (49 + 26), (byte) (62 + 5), (byte) (38 + 45), (byte) (4 + 49), (byte) (53 + 27), (byte) (90 + 7), (byte) (86 + 14), (byte) 100, (byte) (9 + 96), (byte) (48 + 62), (byte) (17 + 86) }, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (54 + 14), (byte) 69, (byte) 83 }, StandardCharsets.UTF_8));

        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int position = 1; position < 8; ++position)
        {
            keyBytes[position] = (byte) (key << position * 8 >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        for (int entry = 0; entry < 1; ++entry)
        {
            switch (entry)
            {
                case 4:
                    encoded[0] = StringDecoder7.D("\u0501\u04d5\u0514\u04db\u04d3\u04fa\u04d7\u04e9\u04ec\u04fc\u0502\u0503\u04dd\u04dd\u0511\u0517\u04f3\u0517\u0527\u04dd\u0514\u0521\u04e8\u051c\u04ec\u04e8\u0527\u04ef\u04ec\u0535\u0502\u0504", (byte) 78, 68);
                    break;
                case 0:
                    encoded[0] = StringDecoder7.A("\u0173\u016e\u0154\u0151\u0157\u018c\u0157\u0190\u017c\u0155\u0198\u0196\u0160\u0157\u0196\u01a1\u0191\u0177\u0186\u01a6\u0177\u01a3\u0167\u017d\u0178\u01ac\u0196\u01b0\u01af\u0171\u0192\u01ad", (byte) 78, 65);
                    break;
                case 1:
                    encoded[0] = StringDecoder7.E("\u0562\u055d\u0543\u0540\u0546\u057b\u0546\u057f\u056b\u0544\u0587\u0585\u054f\u0546\u0585\u0590\u0580\u0566\u0575\u0595\u0566\u058c\u0596\u0575\u0559\u058c\u058d\u0570\u056d\u057e\u055a\u058f\u05a1\u0584\u059d\u059b\u059f\u0586\u0580\u05a6\u05a8\u0569\u0581\u0572", (byte) 78, 69);
                    break;
                case 2:
                    encoded[0] = StringDecoder7.F("\u053c\u057e\u054f\u0567\u0585\u057f\u0572\u0576\u0574\u0580\u055a\u0579\u057b\u0578\u054f\u055f\u054f\u0585\u057d\u0568\u0575\u0596\u055d\u055e", (byte)78, 70);
                    break;
            }
        }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


    @Generated
    public int getSlot() {
        return slot;
    }

    @Generated
    public Object getValue() {
        return value;
    }

    // Call-site bootstrap; looked up by the name "c" in handle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try { return new MutableCallSite(lookup.findStatic(EncryptedStrings.class, new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0509\u052b\u052d\u050d\u0531\u0550\u0548\u055e\u054a\u0519\u0557\u054d\u055b\u0555\u051e\u0543\u0565\u0564\u055c\u0562\u055c\u0531", (byte) 37, 70), EncryptedStrings.class.getClassLoader())).asType(type)); } catch (Exception e) { throw new RuntimeException(StringDecoder7.B("\u012c\u0139\u0138\u00fb\u013b\u0137\u0132\u013b\u0146\u0135\u0102\u0140\u0144\u013d\u0140\u0146\u0108\u048d\u0499\u04a4\u0499\u048f\u04a1\u04a8\u04a8\u011c", (byte) 37, 66) + name + StringDecoder7.D("\u045e", (byte) 37, 68) + type.toString(), e); }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static java.lang.String siteCall(int index, long seed)
    {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null)
        {
            try
            {
                linked = CallLinkage.keep(0, CallLinkage.site(handle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError error)
            {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try
        {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown)
        {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle handle()
    {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null)
        {
            try
            {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings.class, "c", bootstrapType()), null);
            }
            catch (java.lang.ReflectiveOperationException error)
            {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            }
            catch (java.lang.LinkageError error)
            {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType()
    {
        java.lang.Class<?>[] parameters = { MethodHandles.Lookup.class, java.lang.String.class, MethodType.class };
        return MethodType.methodType(java.lang.Object.class, parameters);
    }

    private static MethodType decryptType()
    {
        java.lang.Class<?>[] parameters = { java.lang.Integer.TYPE, java.lang.Long.TYPE };
        return MethodType.methodType(java.lang.String.class, parameters);
    }

    private static final class CallLinkage {

        static final java.util.concurrent.atomic.AtomicReferenceArray<CallLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error)
        {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get()
        {
            if (this.error != null)
            {
                throw this.error;
            }
            else
            {
                return this.value;
            }
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object ... arguments)
        {
            try
            {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite))
                {
                    throw new java.lang.ClassCastException();
                }
                else if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2]))
                {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                else
                {
                    return made;
                }
            }
            catch (java.lang.Error error)
            {
                throw error;
            }
            catch (java.lang.Throwable thrown)
            {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object ... arguments)
        {
            try
            {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                {
                    throw new java.lang.BootstrapMethodError();
                }
                else
                {
                    return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            }
            catch (java.lang.Error error)
            {
                throw error;
            }
            catch (java.lang.Throwable thrown)
            {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(java.lang.ReflectiveOperationException thrown)
        {
            if (thrown.getCause() instanceof java.lang.LinkageError)
            {
                return (java.lang.LinkageError) thrown.getCause();
            }
            LinkageError error = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof java.lang.IllegalAccessException)
            {
                error = new java.lang.IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchMethodException)
            {
                error = new java.lang.NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchFieldException)
            {
                error = new java.lang.NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(java.lang.Throwable thrown) throws T
        {
            throw (T) thrown;
        }
    }
}
