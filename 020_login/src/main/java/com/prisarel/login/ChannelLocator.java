package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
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

public class ChannelLocator {

    private static final Class<?> connectionClass;
    private static final Class<?> connectionHolderClass;
    private static final Field innerChannelField;
    private static final Field connectionField;
    private static Field connectionDelegateField;
    private static final Field channelField;
    private static int encodedStringCount;
    private static int decryptedCacheSize;
    private static String[] encodedStrings;
    private static String[] decryptedStrings;
    private static long stringKeySeed;
    private static long failurePrefixKey;
    private static long failureSuffixKey;
    private static long firstWarmupKey;
    private static long firstWarmupMask;
    private static long secondWarmupKey;
    private static long secondWarmupMask;
    private static long handlerClassNameKey;
    private static long missingHandlerKey;
    private static long missingHandlerMask;
    private static long connectionClassNameKey;
    private static long connectionClassNameMask;
    private static long missingConnectionKey;
    private static long missingConnectionMask;
    private static long holderClassNameKey;
    private static long missingHolderKey;
    private static long handlerFieldErrorKey;
    private static long handlerFieldSuffixKey;
    private static long holderFieldErrorKey;
    private static long holderFieldErrorMask;
    private static long holderFieldSuffixKey;
    private static long holderFieldSuffixMask;
    private static long delegateClassNameKey;
    private static long delegateClassNameMask;
    private static long delegateFieldNameKey;
    private static long delegateFieldNameMask;
    private static long missingDelegateFieldKey;
    private static long missingDelegateFieldMask;
    private static int firstWarmupIndex;
    private static int secondWarmupIndex;
    private static int handlerClassNameIndex;
    private static int missingHandlerIndex;
    private static int connectionClassNameIndex;
    private static int connectionClassSearchSize;
    private static int missingConnectionIndex;
    private static int holderClassNameIndex;
    private static int missingHolderIndex;
    private static int missingHolderIndexMask;
    private static int handlerFieldOrdinal;
    private static int handlerFieldErrorIndex;
    private static int handlerFieldSuffixIndex;
    private static int handlerFieldSuffixIndexMask;
    private static int holderFieldOrdinal;
    private static int holderFieldErrorIndex;
    private static int holderFieldSuffixIndex;
    private static int delegateClassNameIndex;
    private static int delegateClassSearchSize;
    private static int delegateFieldNameCount;
    private static int delegateFieldNameSlot;
    private static int delegateFieldNameIndex;
    private static int missingDelegateFieldIndex;
    private static int channelFieldOrdinal;
    private static int logArgumentCount;
    private static int failurePrefixIndex = Integer.reverse(0);
    private static int failurePrefixIndexMask = -1 >>> 220 | -1 << -220;
    private static int failureSuffixIndex;
    private static int handlerClassSearchSize;
    private static int holderClassSearchSize;

    static {
        failurePrefixKey = Long.reverse(7484167040061717585L);
        failureSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        failureSuffixKey = Long.reverse(7484167040061717585L);
        logArgumentCount = Integer.reverse(0);
        decryptedCacheSize = (8704 >>> 233 | 8704 << ~233 + 1) & ~0;
        encodedStringCount = (8912896 >>> 19 | 8912896 << ~19 + 1) & ~0;
        firstWarmupIndex = Integer.reverse(1073741824);
        firstWarmupKey = Long.reverse(-1450974620641346479L);
        firstWarmupMask = Long.reverse(-8358680908399640576L);
        secondWarmupIndex = Integer.reverse(-1073741824);
        secondWarmupKey = Long.reverse(-1450974620641346479L);
        secondWarmupMask = Long.reverse(-8358680908399640576L);
        handlerClassNameIndex = Integer.reverse(536870912);
        handlerClassNameKey = Long.reverse(7484167040061717585L);
        handlerClassSearchSize = (0 >>> 30 | 0 << ~30 + 1) & ~0;
        missingHandlerIndex = Integer.reverse(-1610612736);
        missingHandlerKey = Long.reverse(-1450974620641346479L);
        missingHandlerMask = Long.reverse(-8358680908399640576L);
        connectionClassNameIndex = Integer.reverse(1610612736);
        connectionClassNameKey = Long.reverse(-1450974620641346479L);
        connectionClassNameMask = Long.reverse(-8358680908399640576L);
        connectionClassSearchSize = (0 >>> 124 | 0 << -124) & ~0;
        missingConnectionIndex = Integer.reverse(-536870912);
        missingConnectionKey = Long.reverse(-1450974620641346479L);
        missingConnectionMask = Long.reverse(-8358680908399640576L);
        holderClassNameIndex = (33554432 >>> 246 | 33554432 << ~246 + 1) & ~0;
        holderClassNameKey = Long.reverse(7484167040061717585L);
        holderClassSearchSize = (0 >>> 231 | 0 << ~231 + 1) & ~0;
        missingHolderIndex = Integer.reverse(-1879048192);
        missingHolderIndexMask = Integer.reverse(-1);
        missingHolderKey = Long.reverse(7484167040061717585L);
        handlerFieldOrdinal = 0 >>> 161 | 0 << ~161 + 1;
        handlerFieldErrorIndex = 80 >>> 195 | 80 << ~195 + 1;
        handlerFieldErrorKey = Long.reverse(7484167040061717585L);
        handlerFieldSuffixIndex = Integer.reverse(-805306368);
        handlerFieldSuffixIndexMask = Integer.reverse(-1);
        handlerFieldSuffixKey = Long.reverse(7484167040061717585L);
        holderFieldOrdinal = 0 >>> 32 | 0 << -32;
        holderFieldErrorIndex = Integer.reverse(805306368);
        holderFieldErrorKey = Long.reverse(-1450974620641346479L);
        holderFieldErrorMask = Long.reverse(-8358680908399640576L);
        holderFieldSuffixIndex = Integer.reverse(-1342177280);
        holderFieldSuffixKey = Long.reverse(-1450974620641346479L);
        holderFieldSuffixMask = Long.reverse(-8358680908399640576L);
        delegateClassNameIndex = Integer.reverse(1879048192);
        delegateClassNameKey = Long.reverse(-1450974620641346479L);
        delegateClassNameMask = Long.reverse(-8358680908399640576L);
        delegateClassSearchSize = 0 >>> 165 | 0 << ~165 + 1;
        delegateFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
        delegateFieldNameSlot = Integer.reverse(0);
        delegateFieldNameIndex = Integer.reverse(-268435456);
        delegateFieldNameKey = Long.reverse(-1450974620641346479L);
        delegateFieldNameMask = Long.reverse(-8358680908399640576L);
        missingDelegateFieldIndex = Integer.reverse(134217728);
        missingDelegateFieldKey = Long.reverse(-1450974620641346479L);
        missingDelegateFieldMask = Long.reverse(-8358680908399640576L);
        channelFieldOrdinal = (0 >>> 54 | 0 << ~54 + 1) & ~0;
        ChannelLocator.decryptedStrings = new String[decryptedCacheSize];
        ChannelLocator.encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
        // These two results are not used
        decryptFirstWarmup(firstWarmupIndex, firstWarmupKey ^ firstWarmupMask);
        decryptSecondWarmup(secondWarmupIndex, secondWarmupKey ^ secondWarmupMask);
        Class<?> handlerClass;
        if ((handlerClass = ReflectionChecks.findClass(decryptHandlerClassName(handlerClassNameIndex, handlerClassNameKey), new String[handlerClassSearchSize])) == null) {
           throw new IllegalArgumentException(decryptMissingHandlerMessage(missingHandlerIndex, (missingHandlerKey ^ missingHandlerMask)));
        }
        if ((connectionClass = ReflectionChecks.findClass(decryptConnectionClassName(connectionClassNameIndex, (connectionClassNameKey ^ connectionClassNameMask)), new String[connectionClassSearchSize])) == null) {
           throw new IllegalArgumentException(decryptMissingConnectionMessage(missingConnectionIndex, (missingConnectionKey ^ missingConnectionMask)));
        }
        if ((connectionHolderClass = ReflectionChecks.findClass(decryptHolderClassName(holderClassNameIndex, (holderClassNameKey)), new String[holderClassSearchSize])) == null) {
           throw new IllegalArgumentException(decryptMissingHolderMessage(missingHolderIndex & missingHolderIndexMask, missingHolderKey));
        }
        if ((innerChannelField = ReflectionHelper.findFieldByTypeAndIndex(handlerClass, connectionClass, handlerFieldOrdinal)) == null) {
           throw new IllegalArgumentException(decryptHandlerFieldError(handlerFieldErrorIndex, handlerFieldErrorKey) + connectionClass + decryptHandlerFieldSuffix((handlerFieldSuffixIndex & handlerFieldSuffixIndexMask), handlerFieldSuffixKey) + handlerClass);
        }
        if ((connectionField = ReflectionHelper.findFieldByTypeAndIndex(connectionHolderClass, connectionClass, holderFieldOrdinal)) == null) {
           throw new IllegalArgumentException(decryptHolderFieldError(holderFieldErrorIndex, (holderFieldErrorKey ^ holderFieldErrorMask)) + connectionClass + decryptHolderFieldSuffix(holderFieldSuffixIndex, (holderFieldSuffixKey ^ holderFieldSuffixMask)) + connectionHolderClass);
        }
        Class<?> connectionDelegateClass = ReflectionChecks.findClass(decryptDelegateClassName(delegateClassNameIndex, (delegateClassNameKey ^ delegateClassNameMask)), new String[delegateClassSearchSize]);
        if (connectionDelegateClass != null) {
           String[] fieldNames = new String[delegateFieldNameCount];
           fieldNames[delegateFieldNameSlot] = decryptDelegateFieldName(delegateFieldNameIndex, (delegateFieldNameKey ^ delegateFieldNameMask));
           connectionDelegateField = ReflectionHelper.findField(connectionDelegateClass, fieldNames);
           if (connectionDelegateField == null) {
              throw new NullPointerException(decryptMissingDelegateFieldMessage(missingDelegateFieldIndex, (missingDelegateFieldKey ^ missingDelegateFieldMask)));
           }
        } else {
           connectionDelegateField = null;
        }
        channelField = ReflectionHelper.findFieldByTypeAndIndex(connectionClass, Channel.class, channelFieldOrdinal);
     }

    private static void initEncodedStrings() {
      try {
        stringKeySeed = -8485615795071042601L;
        final long key = stringKeySeed ^ 0x7a78e9a18f039220L;
        Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        final byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)(key >>> 56);
        for (int i = 1; i < 8; i++) {
          keyBytes[i] = (byte)(key << i * 8 >>> 56);
        }
        final DESKeySpec keySpec = new DESKeySpec(keyBytes);
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
        int passes = 1;
        for (int pass = 0; pass < passes; pass++) {
          switch (pass) {
            case 0:
              encodedStrings[0] = StringDecoder7.D("", (byte) 20, 68);
              encodedStrings[1] = StringDecoder7.C("", (byte) 20, 67);
              encodedStrings[2] = StringDecoder7.F("", (byte) 20, 70);
              encodedStrings[3] = StringDecoder7.B("", (byte) 20, 66);
              encodedStrings[4] = StringDecoder7.D("", (byte) 20, 68);
              encodedStrings[5] = StringDecoder7.C("", (byte) 20, 67);
              encodedStrings[6] = StringDecoder7.E("", (byte) 20, 69);
              encodedStrings[7] = StringDecoder7.A("", (byte) 20, 65);
              encodedStrings[8] = StringDecoder7.A("", (byte) 20, 65);
              encodedStrings[9] = StringDecoder7.A("", (byte) 20, 65);
              encodedStrings[10] = StringDecoder7.D("", (byte) 20, 68);
              encodedStrings[11] = StringDecoder7.C("", (byte) 20, 67);
              encodedStrings[12] = StringDecoder7.E("", (byte) 20, 69);
              encodedStrings[13] = StringDecoder7.A("", (byte) 20, 65);
              encodedStrings[14] = StringDecoder7.E("", (byte) 20, 69);
              encodedStrings[15] = StringDecoder7.A("", (byte) 20, 65);
              encodedStrings[16] = StringDecoder7.E("", (byte) 20, 69);
              break;
            case 1:
              encodedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
              encodedStrings[1] = StringDecoder7.F("", (byte) 20, 70);
              encodedStrings[2] = StringDecoder7.E("", (byte) 20, 69);
              encodedStrings[3] = StringDecoder7.D("", (byte) 20, 68);
              encodedStrings[4] = StringDecoder7.A("", (byte) 20, 65);
              encodedStrings[5] = StringDecoder7.D("", (byte) 20, 68);
              encodedStrings[6] = StringDecoder7.F("", (byte) 20, 70);
              encodedStrings[7] = StringDecoder7.A("", (byte) 20, 65);
              encodedStrings[8] = StringDecoder7.E("", (byte) 20, 69);
              encodedStrings[9] = StringDecoder7.D("", (byte) 20, 68);
              encodedStrings[10] = StringDecoder7.C("", (byte) 20, 67);
              encodedStrings[11] = StringDecoder7.D("", (byte) 20, 68);
              encodedStrings[12] = StringDecoder7.B("", (byte) 20, 66);
              encodedStrings[13] = StringDecoder7.B("", (byte) 20, 66);
              encodedStrings[14] = StringDecoder7.E("", (byte) 20, 69);
              encodedStrings[15] = StringDecoder7.B("", (byte) 20, 66);
              encodedStrings[16] = StringDecoder7.D("", (byte) 20, 68);
              break;
            case 2:
              encodedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
              break;
            case 4:
              encodedStrings[0] = StringDecoder7.E("", (byte) 20, 69);
              break;
            default:
              break;
          }
        }
      } catch (Throwable throwable) {
        throw sneakyThrow(throwable);
      }
   }

    // Links each decrypt call site to the static method named "a"
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
      try {
        return new MutableCallSite(lookup.findStatic(ChannelLocator.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 76, 65), ChannelLocator.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.A("", (byte) 76, 65) + name + StringDecoder7.F("", (byte) 76, 70) + type.toString(), exception);
      }
    }

    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      final long key = seed ^ 0x31L ^ 0x7a78e9a18f039220L;
      if (decryptedStrings[index] == null) {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
          cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
          keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        } catch (Exception creationException) {
          throw new RuntimeException(StringDecoder7.B("", (byte) 99, 66));
        }
        final byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)(key >>> 56);
        for (int i = 1; i < 8; i++) {
          keyBytes[i] = (byte)(key << i * 8 >>> 56);
        }
        final DESKeySpec keySpec = new DESKeySpec(keyBytes);
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
        decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
    }

    public static @Nullable Channel findChannel(Object object, InboundConnection inboundConnection) {
        try {
           Object connection;
           if (inboundConnection.getClass().isAssignableFrom(connectionHolderClass)) {
              connection = connectionField.get(inboundConnection);
           } else {
              // Some inbound connections wrap the real one in a delegate
              if (connectionDelegateField != null) {
                 InboundConnection delegate = (InboundConnection)connectionDelegateField.get(inboundConnection);
                 connection = innerChannelField.get(delegate);
              } else {
                 connection = innerChannelField.get(inboundConnection);
              }
           }

           return (Channel)channelField.get(connection);
        } catch (Exception e) {
           Logger2.error(decryptFailurePrefix((failurePrefixIndex & failurePrefixIndexMask), failurePrefixKey) + object.getClass().getCanonicalName() + decryptFailureSuffix(failureSuffixIndex, failureSuffixKey), e, new Object[logArgumentCount]);
           return null;
        }
     }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
       throw (T)throwable;
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(18);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage storeCell(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object linkSite(MethodHandle bootstrapHandle, Object... args) {
            try {
                Object result = bootstrapHandle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Validate the call site type matches expected
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object linkConstant(MethodHandle bootstrapHandle, Object... args) {
            try {
                // The bootstrap must take a Lookup first and at least one more parameter
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Pass the bootstrap's result through an identity handle of the requested type
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapHandle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String decryptFirstWarmup(int arg0, long arg1) {
        int index = 0;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(1, MethodHandles.lookup().findStatic(ChannelLocator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.storeCell(1, null, CallSiteLinkage.toLinkageError(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(1, null, e);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameterTypes = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptSiteType() {
        final Class<?>[] parameterTypes = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decryptSecondWarmup(int arg0, long arg1) {
        int index = 2;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptHandlerClassName(int arg0, long arg1) {
        int index = 3;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptMissingHandlerMessage(int arg0, long arg1) {
        int index = 4;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptConnectionClassName(int arg0, long arg1) {
        int index = 5;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptMissingConnectionMessage(int arg0, long arg1) {
        int index = 6;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptHolderClassName(int arg0, long arg1) {
        int index = 7;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptMissingHolderMessage(int arg0, long arg1) {
        int index = 8;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptHandlerFieldError(int arg0, long arg1) {
        int index = 9;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptHandlerFieldSuffix(int arg0, long arg1) {
        int index = 10;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptHolderFieldError(int arg0, long arg1) {
        int index = 11;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptHolderFieldSuffix(int arg0, long arg1) {
        int index = 12;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptDelegateClassName(int arg0, long arg1) {
        int index = 13;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptDelegateFieldName(int arg0, long arg1) {
        int index = 14;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptMissingDelegateFieldMessage(int arg0, long arg1) {
        int index = 15;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptFailurePrefix(int arg0, long arg1) {
        int index = 16;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptFailureSuffix(int arg0, long arg1) {
        int index = 17;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(index);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.storeCell(index, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.storeCell(index, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }
}
