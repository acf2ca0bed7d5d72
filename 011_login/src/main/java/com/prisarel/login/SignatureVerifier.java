package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.util.crypto.SignatureData;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.time.Instant;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class SignatureVerifier {

    private static long keySeed;
    private static long uuidStringKeyBase;
    private static long uuidStringKeyMask;
    private static long fallbackStringKey;
    private static long payloadStringKey;
    private static long byteMask;
    private static int uuidStringIndex;
    private static int uuidPartCount;
    private static int uuidDataSlot;
    private static int fallbackStringIndex;
    private static int fallbackIndexMask;
    private static int fallbackPartCount;
    private static int fallbackDataSlot;
    private static int payloadStringIndex;
    private static int payloadIndexMask;
    private static int payloadPartCount;
    private static int payloadDataSlot;
    private static int payloadTimestampSlot;
    private static int failureResult;
    private static int timestampByteCount;
    private static int lastTimestampByteIndex;
    private static int bitsPerByte;
    private static int stringCacheSize;
    private static int encryptedStringCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private final SignatureData signatureData;


    static {
        uuidStringIndex = 0;
        uuidStringKeyBase = Long.reverse(8434852749793629535L);
        uuidStringKeyMask = 31L;
        uuidPartCount = 1;
        uuidDataSlot = 0;
        fallbackStringIndex = 1;
        fallbackIndexMask = -1;
        fallbackStringKey = Long.reverse(-8282509067005651617L);
        fallbackPartCount = 1;
        fallbackDataSlot = 0;
        payloadStringIndex = 2;
        payloadIndexMask = -1;
        payloadStringKey = Long.reverse(-8282509067005651617L);
        payloadPartCount = 2;
        payloadDataSlot = 0;
        payloadTimestampSlot = 1;
        failureResult = 0;
        timestampByteCount = 8;
        lastTimestampByteIndex = 7;
        byteMask = 255L;
        bitsPerByte = 8;
        stringCacheSize = 3;
        encryptedStringCount = 3;
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = keep(1, MethodHandles.lookup().findStatic(SignatureVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cached = keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError ll) {
                cached = keep(1, null, ll);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    // Decrypts and caches an entry of encryptedStrings; looked up by the name "a" in bootstrap()
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x1fL ^ 0x9134d5d11aea9cb0L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 95, 68));
            }
            byte[] buf = new byte[8];
            buf[0] = (byte) (seed >>> 56);
            for (int j = 1; j < 8; j ++) {
                buf[j] = (byte) (seed << 8 * j >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(buf)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Generated
    public SignatureVerifier(SignatureData signatureData, UUID uuid) {
        this.signatureData = signatureData;
        this.uuid = uuid;
    }

    public boolean verifyPayload(byte[] signature, byte[] payload, long timestamp) {
        try {
           PublicKey key = this.signatureData.getPublicKey();
           String algorithm = lookupPayloadString(payloadStringIndex & payloadIndexMask, payloadStringKey);
           byte[][] parts = new byte[payloadPartCount][];
           parts[payloadDataSlot] = payload;
           parts[payloadTimestampSlot] = timestampBytes(timestamp);
           return RsaKeyUtil.verifySignature(algorithm, key, signature, parts);
        } catch (IllegalArgumentException ex) {
            return failureResult != 0;
        }
    }

    public boolean isTimestampPast() {
        return this.signatureData.getTimestamp().isBefore(Instant.now());
    }

    // Bootstrap for the string call sites: binds them to the static method named "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            MethodHandle mh = lookup.findStatic(
                SignatureVerifier.class,
                new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 106, 66), SignatureVerifier.class.getClassLoader())
            );
            return new MutableCallSite(mh.asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 106, 65) + name + StringDecoder7.E("", (byte) 106, 69) + methodType.toString(), ex);
        }
    }

    // Big-endian encoding of the value
    private byte[] timestampBytes(long timestamp) {
        byte[] buffer = new byte[timestampByteCount];
        for (int i = lastTimestampByteIndex; i >= 0; i --) {
            buffer[i] = (byte) (timestamp & byteMask);
            timestamp >>= bitsPerByte;
        }
        return buffer;
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -384859601440771922L;
            long seed = keySeed ^ 0x9134d5d11aea9cb0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] buf = new byte[8];
            buf[0] = (byte) (seed >>> 56);
            for (int step = 1; step < 8; step ++) {
                buf[step] = (byte) (seed << 8 * step >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(buf)), new IvParameterSpec(new byte[8]));
            for (int step = 0, steps = 1; step < steps; step ++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 37, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 37, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 37, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 37, 68);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public boolean verifyWithUuid() {
        byte[] signature = this.signatureData.getSignature();
        byte[] buffer;
        PublicKey key;
        if (this.uuid != null) {
            byte[] publicKey = this.signatureData.getPublicKey().getEncoded();
            buffer = new byte[24 + publicKey.length];
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer).order(ByteOrder.BIG_ENDIAN);
            byteBuffer.putLong(this.uuid.getMostSignificantBits());
            byteBuffer.putLong(this.uuid.getLeastSignificantBits());
            byteBuffer.putLong(this.signatureData.getTimestamp().toEpochMilli());
            byteBuffer.put(publicKey);

            String algorithm = lookupUuidString(uuidStringIndex, uuidStringKeyBase ^ uuidStringKeyMask);
            key = RsaKeyUtil.getDefaultPublicKey();
            byte[][] parts = new byte[uuidPartCount][];
            parts[uuidDataSlot] = buffer;
            return RsaKeyUtil.verifySignature(algorithm, key, signature, parts);
        } else {
            buffer = (this.signatureData.getTimestamp().toEpochMilli() + RsaKeyUtil.encodePem(this.signatureData.getPublicKey())).getBytes(StandardCharsets.US_ASCII);

            String algorithm = lookupFallbackString(fallbackStringIndex & fallbackIndexMask, fallbackStringKey);
            key = RsaKeyUtil.getDefaultPublicKey();
            byte[][] parts = new byte[fallbackPartCount][];
            parts[fallbackDataSlot] = buffer;
            return RsaKeyUtil.verifySignature(algorithm, key, signature, parts);
        }
    }
    private final UUID uuid;

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
       throw (T) thrown;
   }

   // Resolves a string through a lazily linked call site
   private static String lookupPayloadString(int index, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(0);
      if (cached == null) {
         try {
            cached = keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError ex) {
            cached = keep(0, null, ex);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static MethodType siteType() {
      return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
   }

   private static String lookupUuidString(int index, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(2);
      if (cached == null) {
         try {
            cached = keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError ex) {
            cached = keep(2, null, ex);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String lookupFallbackString(int index, long key) {
      CallSiteCache cached = CallSiteCache.cells.get(3);
      if (cached == null) {
         try {
            cached = keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError ex) {
            cached = keep(3, null, ex);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static CallSiteCache keep(int cell, Object objCallSite, LinkageError e) {
      CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(objCallSite, e));
      return CallSiteCache.cells.get(cell);
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
      final Object objCallSite;
      final LinkageError error;

      CallSiteCache(Object objCallSite, LinkageError error) {
         this.objCallSite = objCallSite;
         this.error = error;
      }
      Object get() {
         if (error != null) {
            throw error;
         }
         return objCallSite;
      }
      static Object site(MethodHandle mh, Object... args) {
         try {
            Object x = mh.invokeWithArguments(args);
            if (!(x instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) x).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return x;
         } catch (Error x) {
            throw x;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }
      static Object constant(MethodHandle mh, Object... args) {
         try {
            if (!(mh.type().parameterCount() >= 2 && mh.type().parameterType(0) == MethodHandles.Lookup.class)) {
               throw new BootstrapMethodError();
            }
            Object x = mh.invokeWithArguments(args);
            return MethodHandles.identity((Class<?>) args[2]).invoke(x);
         } catch (Error x) {
            throw x;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
         if (thrown instanceof IllegalAccessException) {
            linkageError = new IllegalAccessError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchMethodException) {
            linkageError = new NoSuchMethodError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchFieldException) {
            linkageError = new NoSuchFieldError(thrown.getMessage());
         }
         linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return linkageError;
      }
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

}
