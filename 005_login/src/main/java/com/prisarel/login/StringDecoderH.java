package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

import net.kyori.adventure.text.Component;

public class StringDecoderH {
    private static long firstClassNameMask;
    private static long firstClassErrorMask;
    private static int thirdMethodNameIndex;
    private static int thirdMethodParamCount;
    private static long desKey;
    private static int secondMethodNameIndex;
    private static int thirdClassErrorIndex;
    private static long warmKey;
    private static long firstMethodNameKey;
    private static int secondClassNameIndex;
    private static int secondClassErrorIndexMask;
    private static int unsupportedIndex = Integer.reverse(0);
    private static int secondMethodErrorIndex;
    private static int unsupportedIndexMask = -1 >>> 242 | -1 << -242;
    private static long secondMethodErrorMask;
    private static long unsupportedKey = Long.reverse(5943605044656049331L);
    private static long firstClassNameKey;
    private static long firstClassErrorKey;
    private static int secondClassErrorIndex;
    private static long warmMask;
    private static int argumentCount = (1024 >>> 106 | 1024 << -106) & ~0;
    private static long thirdClassErrorKey;
    private static long secondClassErrorKey;
    private static int firstMethodParamCount;
    private static final Class<?> playerClass;
    private static int secondWarmIndex;
    private static String[] encryptedStrings;
    private static long secondClassNameKey;
    private static int firstMethodParamSlot;
    private static int invokeErrorIndex;
    private static long thirdClassErrorMask;
    private static int thirdMethodParamSlot;
    private static int firstClassNameIndex;
    private static long secondWarmKey;
    private static final Class<?> proxyClass;
    private static int argumentSlot = (0 >>> 148 | 0 << -148) & ~0;
    private static int firstLookupArgCount;
    private static long secondClassNameMask;
    private static int firstMethodNameIndex;
    private static long thirdMethodNameMask;
    private static int cacheSize;
    private static int secondLookupArgCount;

    /**
     * The message method used by the third connection implementation.
     *
     * @see #proxyClass for details
     */
    private static final Method serverMethod;
    private static long secondMethodNameKey;
    private static int secondMethodParamSlot;

    /**
     * The message method used by the first connection implementation.
     *
     * @see #firstConnectionClass for details
     */
    private static final Method playerMethod;
    private static long invokeErrorKey;
    private static long firstMethodErrorKey;
    private static long secondWarmMask;
    private static final Class<?> firstConnectionClass;

    /**
     * The message method used by the second connection implementation.
     *
     * @see #playerClass for details
     */
    private static final Method secondMethod;
    private static long thirdClassNameKey;
    private static int thirdLookupArgCount;
    private static int thirdMethodErrorIndex;
    private static int thirdClassNameIndex;
    private static String[] decryptedStrings;
    private static int warmIndex;
    private static long thirdMethodErrorMask;
    private static int firstClassErrorIndex;
    private static int firstMethodErrorIndex;
    private static int firstMethodNameIndexMask;
    private static long thirdMethodNameKey;
    private static int secondMethodParamCount;
    private static int tableSize;
    private static long thirdMethodErrorKey;
    private static long secondMethodErrorKey;

    static {
        invokeErrorIndex = 1048576 >>> 20 | 1048576 << -20;
        invokeErrorKey = Long.reverse(5943605044656049331L);
        cacheSize = (65536 >>> 12 | 65536 << ~12 + 1) & ~0;
        tableSize = Integer.reverse(134217728);
        warmIndex = (131072 >>> 112 | 131072 << -112) & ~0;
        warmKey = Long.reverse(-9188489703308817229L);
        warmMask = Long.reverse(-3314649325744685056L);
        secondWarmIndex = (24576 >>> 13 | 24576 << -13) & ~0;
        secondWarmKey = Long.reverse(-9188489703308817229L);
        secondWarmMask = Long.reverse(-3314649325744685056L);
        firstClassNameIndex = Integer.reverse(536870912);
        firstClassNameKey = Long.reverse(-9188489703308817229L);
        firstClassNameMask = Long.reverse(-3314649325744685056L);
        firstLookupArgCount = Integer.reverse(0);
        firstClassErrorIndex = Integer.reverse(-1610612736);
        firstClassErrorKey = Long.reverse(-9188489703308817229L);
        firstClassErrorMask = Long.reverse(-3314649325744685056L);
        secondClassNameIndex = 3145728 >>> 115 | 3145728 << -115;
        secondClassNameKey = Long.reverse(-9188489703308817229L);
        secondClassNameMask = Long.reverse(-3314649325744685056L);
        secondLookupArgCount = Integer.reverse(0);
        secondClassErrorIndex = 57344 >>> 109 | 57344 << ~109 + 1;
        secondClassErrorIndexMask = Integer.reverse(-1);
        secondClassErrorKey = Long.reverse(5943605044656049331L);
        thirdClassNameIndex = Integer.reverse(268435456);
        thirdClassNameKey = Long.reverse(5943605044656049331L);
        thirdLookupArgCount = (0 >>> 245 | 0 << -245) & ~0;
        thirdClassErrorIndex = (-2147483644 >>> 95 | -2147483644 << ~95 + 1) & ~0;
        thirdClassErrorKey = Long.reverse(-9188489703308817229L);
        thirdClassErrorMask = Long.reverse(-3314649325744685056L);
        firstMethodNameIndex = Integer.reverse(1342177280);
        firstMethodNameIndexMask = (-1 >>> 171 | -1 << -171) & ~0;
        firstMethodNameKey = Long.reverse(5943605044656049331L);
        firstMethodParamCount = 16777216 >>> 88 | 16777216 << ~88 + 1;
        firstMethodParamSlot = Integer.reverse(0);
        firstMethodErrorIndex = (704 >>> 230 | 704 << -230) & ~0;
        firstMethodErrorKey = Long.reverse(5943605044656049331L);
        secondMethodNameIndex = (805306368 >>> 154 | 805306368 << -154) & ~0;
        secondMethodNameKey = Long.reverse(5943605044656049331L);
        secondMethodParamCount = (2048 >>> 171 | 2048 << ~171 + 1) & ~0;
        secondMethodParamSlot = (0 >>> 225 | 0 << -225) & ~0;
        secondMethodErrorIndex = (-805306368 >>> 220 | -805306368 << ~220 + 1) & ~0;
        secondMethodErrorKey = Long.reverse(-9188489703308817229L);
        secondMethodErrorMask = Long.reverse(-3314649325744685056L);
        thirdMethodNameIndex = (-1073741823 >>> 253 | -1073741823 << ~253 + 1) & ~0;
        thirdMethodNameKey = Long.reverse(-9188489703308817229L);
        thirdMethodNameMask = Long.reverse(-3314649325744685056L);
        thirdMethodParamCount = Integer.reverse(Integer.MIN_VALUE);
        thirdMethodParamSlot = (0 >>> 249 | 0 << ~249 + 1) & ~0;
        thirdMethodErrorIndex = Integer.reverse(-268435456);
        thirdMethodErrorKey = Long.reverse(-9188489703308817229L);
        thirdMethodErrorMask = Long.reverse(-3314649325744685056L);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initEncryptedStrings();
        linkedString0(warmIndex, warmKey ^ warmMask);
        linkedString1(secondWarmIndex, secondWarmKey ^ secondWarmMask);
        if ((firstConnectionClass = ClassLookupUtil.findClass(linkedString2(firstClassNameIndex,
                firstClassNameKey ^ firstClassNameMask), new String[firstLookupArgCount])) == null) {
            throw new IllegalArgumentException(linkedString3(firstClassErrorIndex, firstClassErrorKey ^ firstClassErrorMask));
        }
        if ((playerClass = ClassLookupUtil.findClass(linkedString4(secondClassNameIndex,
                secondClassNameKey ^ secondClassNameMask), new String[secondLookupArgCount])) == null) {
            throw new IllegalArgumentException(linkedString5(secondClassErrorIndex & secondClassErrorIndexMask,
                    secondClassErrorKey));
        }
        if ((proxyClass = ClassLookupUtil.findClass(linkedString6(thirdClassNameIndex, thirdClassNameKey),
                new String[thirdLookupArgCount])) == null) {
            throw new IllegalArgumentException(linkedString7(thirdClassErrorIndex, thirdClassErrorKey ^ thirdClassErrorMask));
        }
        Class<?> firstOwner = firstConnectionClass;
        String firstName = linkedString8(firstMethodNameIndex & firstMethodNameIndexMask, firstMethodNameKey);
        Class<?>[] firstParameters = new Class<?>[firstMethodParamCount];
        firstParameters[firstMethodParamSlot] = Component.class;
        if ((playerMethod = ReflectionUtil.findMethod(firstOwner, firstName, firstParameters)) == null) {
            throw new IllegalArgumentException(linkedString9(firstMethodErrorIndex, firstMethodErrorKey)
                    + firstConnectionClass);
        }
        Class<?> secondOwner = playerClass;
        String secondName = linkedString10(secondMethodNameIndex, secondMethodNameKey);
        Class<?>[] secondParameters = new Class<?>[secondMethodParamCount];
        secondParameters[secondMethodParamSlot] = Component.class;
        if ((secondMethod = ReflectionUtil.findMethod(secondOwner, secondName, secondParameters)) == null) {
            throw new IllegalArgumentException(linkedString11(secondMethodErrorIndex,
                    secondMethodErrorKey ^ secondMethodErrorMask) + playerClass);
        }
        Class<?> thirdOwner = proxyClass;
        String thirdName = linkedString12(thirdMethodNameIndex, thirdMethodNameKey ^ thirdMethodNameMask);
        Class<?>[] thirdParameters = new Class<?>[thirdMethodParamCount];
        thirdParameters[thirdMethodParamSlot] = Component.class;
        if ((serverMethod = ReflectionUtil.findMethod(thirdOwner, thirdName, thirdParameters)) == null) {
            throw new IllegalArgumentException(linkedString13(thirdMethodErrorIndex,
                    thirdMethodErrorKey ^ thirdMethodErrorMask) + proxyClass);
        }
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x4bL ^ 0xefaa0ad5eab3d56aL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 119, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites; links them to the static method "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecoderH.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 94, 67),
                            StringDecoderH.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 94, 67) + name
                    + StringDecoder7.E("", (byte) 94, 69) + type.toString(), e);
        }
    }

    // Fills the table of encrypted strings.
    private static void initEncryptedStrings() {
        try {
            desKey = -3660986880528753151L;
            long key = desKey ^ 0xefaa0ad5eab3d56aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int blockCount = 1;
            for (int block = 0; block < blockCount; block++) {
                switch (block) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 107, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 107, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 107, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Sends a text component to the specified player.
     *
     * @param connection The connection corresponding to the player
     * @param component The text supposed to send
     * @throws RuntimeException Thrown if the message method could not be invoked
     */
    static void sendComponent(final InboundConnection connection,
                              final Component component) {

        final Method method;
        if (firstConnectionClass.isAssignableFrom(connection.getClass())) {
            method = playerMethod;
        } else if (playerClass.isAssignableFrom(connection.getClass())) {
            method = secondMethod;
        } else if (proxyClass.isAssignableFrom(connection.getClass())) {
            method = serverMethod;
        } else {
            throw new IllegalArgumentException(linkedString14(unsupportedIndex & unsupportedIndexMask, unsupportedKey)
                    + connection.getClass().getCanonicalName());
        }

        try {
            Object[] arguments = new Object[argumentCount];
            arguments[argumentSlot] = component;
            method.invoke(connection, arguments);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(linkedString15(invokeErrorIndex, invokeErrorKey) + connection, e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String linkedString0(int id, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", compileCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link != null) return (MethodHandle) link.get();
        try {
            MethodHandle h = MethodHandles.lookup().findStatic(StringDecoderH.class, "", bootstrapType());
            link = CallSiteLinkage.keep(1, h, null);
        } catch (ReflectiveOperationException e) {
            link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
        } catch (LinkageError e) {
            link = CallSiteLinkage.keep(1, null, e);
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] pt = {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, pt);
    }

    private static MethodType compileCallType() {
        Class<?>[] pt = {
                int.class,
                long.class
        };
        return MethodType.methodType(String.class, pt);
    }

    private static String linkedString1(int id, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", compileCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString2(int id, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", compileCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString3(int id, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", compileCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString4(int id, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", compileCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString5(int id, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", compileCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString6(int id, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", compileCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString7(int id, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", compileCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString8(int id, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", compileCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString9(int id, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", compileCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString10(int id, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", compileCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString11(int id, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", compileCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString12(int id, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", compileCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString13(int id, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", compileCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString14(int id, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", compileCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString15(int id, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", compileCallType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage  {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value; this.error = error;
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
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) { throw error; }
            catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
        }
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) { throw error; }
            catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
        }
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }
}
