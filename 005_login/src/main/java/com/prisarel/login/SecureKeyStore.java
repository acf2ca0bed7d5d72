package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Cleanup;

public class SecureKeyStore {

   private static void initStrings() {
      try {
         cipherKeySeed = 2267150242820465876L;
         final long keyLayer = cipherKeySeed ^ 0xd6c4d49016a8bc81L;
         final int decryptMode = Cipher.DECRYPT_MODE;
         final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         final byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (keyLayer >>> 56);
         for (int i = 1; i < 8; ++i)
            keyBytes[i] = (byte) (keyLayer << i * 8 >>> 56);
         final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
         final SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
         final IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
         cipher.init(decryptMode, secretKey, ivParameterSpec);
         // Fills the encrypted string table; only the first pass runs.
         for (int r = 0; r < 1; ++r) {
            switch (r) {
               case 0: {
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 77, 69);
                  encryptedStrings[1] = StringDecoder7.F("", (byte) 77, 70);
                  encryptedStrings[2] = StringDecoder7.B("", (byte) 77, 66);
                  encryptedStrings[3] = StringDecoder7.D("", (byte) 77, 68);
                  encryptedStrings[4] = StringDecoder7.E("", (byte) 77, 69);
                  encryptedStrings[5] = StringDecoder7.A("", (byte) 77, 65);
                  encryptedStrings[6] = StringDecoder7.E("", (byte) 77, 69);
                  encryptedStrings[7] = StringDecoder7.B("", (byte) 77, 66);
                  encryptedStrings[8] = StringDecoder7.E("", (byte) 77, 69);
                  encryptedStrings[9] = StringDecoder7.E("", (byte) 77, 69);
                  encryptedStrings[10] = StringDecoder7.F("", (byte) 77, 70);
                  encryptedStrings[11] = StringDecoder7.A("", (byte) 77, 65);
                  encryptedStrings[12] = StringDecoder7.D("", (byte) 77, 68);
                  encryptedStrings[13] = StringDecoder7.A("", (byte) 77, 65);
                  encryptedStrings[14] = StringDecoder7.D("", (byte) 77, 68);
                  encryptedStrings[15] = StringDecoder7.E("", (byte) 77, 69);
                  encryptedStrings[16] = StringDecoder7.E("", (byte) 77, 69);
                  encryptedStrings[17] = StringDecoder7.B("", (byte) 77, 66);
                  encryptedStrings[18] = StringDecoder7.D("", (byte) 77, 68);
                  encryptedStrings[19] = StringDecoder7.F("", (byte) 77, 70);
                  encryptedStrings[20] = StringDecoder7.F("", (byte) 77, 70);
                  break;
               }
               case 1: {
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 77, 69);
                  encryptedStrings[1] = StringDecoder7.B("", (byte) 77, 66);
                  encryptedStrings[2] = StringDecoder7.E("", (byte) 77, 69);
                  encryptedStrings[3] = StringDecoder7.F("", (byte) 77, 70);
                  encryptedStrings[4] = StringDecoder7.B("", (byte) 77, 66);
                  encryptedStrings[5] = StringDecoder7.E("", (byte) 77, 69);
                  encryptedStrings[6] = StringDecoder7.C("", (byte) 77, 67);
                  encryptedStrings[7] = StringDecoder7.D("", (byte) 77, 68);
                  encryptedStrings[8] = StringDecoder7.D("", (byte) 77, 68);
                  encryptedStrings[9] = StringDecoder7.D("", (byte) 77, 68);
                  encryptedStrings[10] = StringDecoder7.E("", (byte) 77, 69);
                  encryptedStrings[11] = StringDecoder7.D("", (byte) 77, 68);
                  encryptedStrings[12] = StringDecoder7.B("", (byte) 77, 66);
                  encryptedStrings[13] = StringDecoder7.C("", (byte) 77, 67);
                  encryptedStrings[14] = StringDecoder7.A("", (byte) 77, 65);
                  encryptedStrings[15] = StringDecoder7.C("", (byte) 77, 67);
                  encryptedStrings[16] = StringDecoder7.E("", (byte) 77, 69);
                  encryptedStrings[17] = StringDecoder7.C("", (byte) 77, 67);
                  encryptedStrings[18] = StringDecoder7.F("", (byte) 77, 70);
                  encryptedStrings[19] = StringDecoder7.C("", (byte) 77, 67);
                  encryptedStrings[20] = StringDecoder7.D("", (byte) 77, 68);
                  break;
               }
               case 2: {
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 77, 69);
                  break;
               }
               case 4: {
                  encryptedStrings[0] = StringDecoder7.C("", (byte) 77, 67);
                  break;
               }
            }
         }
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   private static long seedB2;
   private static long seedD;
   private static long seedH;
   private static long seedP;
   private static long seedU;
   private static long seedY;
   private static long seedAd;
   private static long seedAh;
   private static long seedAr;
   private static long seedAt;
   private static long seedAx;
   private static long seedBa;
   private static long seedBb;
   private static long seedBf;
   private static long seedBg;
   private static long seedBi;
   private static long seedBj;
   private static long seedBu;
   private static long seedBx;
   private static long seedBy;
   private static long seedCd;
   private static long seedCg;
   private static long seedCj;
   private static long seedCl;
   private static long seedCm;
   private static long seedCp;
   private static long expireMillis;
   private static long seedCw;
   private static int slotA2 = (0 >>> 154 | 0 << -154) & ~0;
   private static int slotE;
   private static int slotF;
   private static int slotG;
   private static int slotI;
   private static int slotJ;
   private static int slotK;
   private static int slotL;
   private static int slotM;
   private static int slotN;
   private static int slotO;
   private static int slotQ;
   private static int slotR;
   private static int maxPublicKeyLength;
   private static int slotT;
   private static int slotV;
   private static int maxPrivateKeyLength;
   private static int slotX;
   private static int slotAb;
   private static int slotAc;
   private static int slotAe;
   private static int slotAg;
   private static int slotAi;
   private static int slotAj;
   private static int slotAk;
   private static int slotAl;
   private static int slotAm;
   private static int slotAn;
   private static int slotAo;
   private static int slotAp;
   private static int slotAq;
   private static int slotAs;
   private static int slotAu;
   private static int slotAv;
   private static int slotAw;
   private static int slotAy;
   private static int slotAz;
   private static int slotBc;
   private static int slotBd;
   private static int slotBe;
   private static int slotBh;
   private static int slotBk;
   private static int slotBl;
   private static int slotBm;
   private static int slotBn;
   private static int slotBo;
   private static int slotBp;
   private static int slotBq;
   private static int slotBr;
   private static int slotBs;
   private static int slotBt;
   private static int slotBv;
   private static int slotBw;
   private static int slotBz;
   private static int slotCb;
   private static int slotCc;
   private static int slotCe;
   private static int slotCf;
   private static int slotCh;
   private static int slotCi;
   private static int slotCk;
   private static int slotCn;
   private static int slotCo;
   private static int slotCr;
   private static int slotCv;
   private static long cipherKeySeed;
   private static int decryptedStringCount;
   private static String[] decryptedStrings;
   private static int encryptedStringCount;
   private static String[] encryptedStrings;
   static {
      seedB2 = Long.reverse(3108754581909237496L);
      seedD = Long.reverse(7638104968020361216L);
      slotE = 0 >>> 180 | 0 << -180;
      slotF = 16384 >>> 238 | 16384 << -238;
      slotG = (-1 >>> 74 | -1 << ~74 + 1) & ~0;
      seedH = Long.reverse(4694021650743652088L);
      slotI = Integer.reverse(1073741824);
      slotJ = 0 >>> 175 | 0 << -175;
      slotK = Integer.reverse(0);
      slotL = (131072 >>> 113 | 131072 << -113) & ~0;
      slotM = Integer.reverse(0);
      slotN = Integer.reverse(Integer.MIN_VALUE);
      slotO = Integer.reverse(1073741824);
      seedP = Long.reverse(4694021650743652088L);
      slotQ = (0 >>> 240 | 0 << ~240 + 1) & ~0;
      slotR = Integer.reverse(0);
      maxPublicKeyLength = Integer.reverse(512);
      slotT = Integer.reverse(-1073741824);
      seedU = Long.reverse(4694021650743652088L);
      slotV = (0 >>> 140 | 0 << ~140 + 1) & ~0;
      maxPrivateKeyLength = (65536 >>> 186 | 65536 << ~186 + 1) & ~0;
      slotX = Integer.reverse(536870912);
      seedY = Long.reverse(4694021650743652088L);
      slotAb = 5242880 >>> 180 | 5242880 << ~180 + 1;
      slotAc = Integer.reverse(-1);
      seedAd = Long.reverse(4694021650743652088L);
      slotAe = 0 >>> 228 | 0 << ~228 + 1;
      slotAg = Integer.reverse(1610612736);
      seedAh = Long.reverse(4694021650743652088L);
      slotAi = (1610612736 >>> 221 | 1610612736 << ~221 + 1) & ~0;
      slotAj = 0 >>> 163 | 0 << ~163 + 1;
      slotAk = Integer.reverse(0);
      slotAl = (268435456 >>> 28 | 268435456 << ~28 + 1) & ~0;
      slotAm = Integer.reverse(0);
      slotAn = Integer.reverse(1073741824);
      slotAo = Integer.reverse(0);
      slotAp = Integer.reverse(-536870912);
      slotAq = Integer.reverse(-1);
      seedAr = Long.reverse(4694021650743652088L);
      slotAs = (Integer.MIN_VALUE >>> 124 | Integer.MIN_VALUE << -124) & ~0;
      seedAt = Long.reverse(4694021650743652088L);
      slotAu = (0 >>> 171 | 0 << -171) & ~0;
      slotAv = (37748736 >>> 150 | 37748736 << -150) & ~0;
      slotAw = -1 >>> 228 | -1 << -228;
      seedAx = Long.reverse(4694021650743652088L);
      slotAy = Integer.reverse(524288);
      slotAz = Integer.reverse(1342177280);
      seedBa = Long.reverse(3108754581909237496L);
      seedBb = Long.reverse(7638104968020361216L);
      slotBc = Integer.reverse(Integer.MIN_VALUE);
      slotBd = (4194304 >>> 149 | 4194304 << ~149 + 1) & ~0;
      slotBe = (180224 >>> 78 | 180224 << -78) & ~0;
      seedBf = Long.reverse(3108754581909237496L);
      seedBg = Long.reverse(7638104968020361216L);
      slotBh = Integer.reverse(805306368);
      seedBi = Long.reverse(3108754581909237496L);
      seedBj = Long.reverse(7638104968020361216L);
      slotBk = Integer.reverse(-1073741824);
      slotBl = Integer.reverse(0);
      slotBm = Integer.reverse(0);
      slotBn = (128 >>> 7 | 128 << -7) & ~0;
      slotBo = (0 >>> 106 | 0 << ~106 + 1) & ~0;
      slotBp = 65536 >>> 143 | 65536 << ~143 + 1;
      slotBq = Integer.reverse(0);
      slotBr = Integer.reverse(Integer.MIN_VALUE);
      slotBs = 1744830464 >>> 91 | 1744830464 << -91;
      slotBt = Integer.reverse(-1);
      seedBu = Long.reverse(4694021650743652088L);
      slotBv = Integer.reverse(1073741824);
      slotBw = 28 >>> 225 | 28 << -225;
      seedBx = Long.reverse(3108754581909237496L);
      seedBy = Long.reverse(7638104968020361216L);
      slotBz = 0 >>> 10 | 0 << ~10 + 1;
      slotCb = (7680 >>> 201 | 7680 << ~201 + 1) & ~0;
      slotCc = -1 >>> 74 | -1 << ~74 + 1;
      seedCd = Long.reverse(4694021650743652088L);
      slotCe = 2 >>> 29 | 2 << -29;
      slotCf = (-1 >>> 223 | -1 << -223) & ~0;
      seedCg = Long.reverse(4694021650743652088L);
      slotCh = (71303168 >>> 86 | 71303168 << -86) & ~0;
      slotCi = -1 >>> 49 | -1 << ~49 + 1;
      seedCj = Long.reverse(4694021650743652088L);
      slotCk = Integer.reverse(1207959552);
      seedCl = Long.reverse(3108754581909237496L);
      seedCm = Long.reverse(7638104968020361216L);
      slotCn = (0 >>> 42 | 0 << -42) & ~0;
      slotCo = (318767104 >>> 248 | 318767104 << -248) & ~0;
      seedCp = Long.reverse(3108754581909237496L);
      expireMillis = Long.reverse(7638104968020361216L);
      slotCr = Integer.reverse(0);
      slotCv = Integer.reverse(671088640);
      seedCw = Long.reverse(4694021650743652088L);
      decryptedStringCount = 43008 >>> 235 | 43008 << ~235 + 1;
      encryptedStringCount = 10752 >>> 233 | 10752 << -233;
      decryptedStrings = new String[decryptedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      initStrings();
   }

   @Nullable
   public static KeyPairResult loadOrCreateKeyPair(Database plugin) throws SQLException {
      @Cleanup ManagedConnection managed = plugin.getMode();
      final Connection connection = managed.getConnection();
      KeyPair keyPair = null;
      try {
         final String query0 = decodeSite0(slotA2, seedB2 ^ seedD) + Argon2Settings.table.format(new Object[slotE]) + decodeSite1(slotF & slotG, seedH);
         final Object[] queryArgs0 = new Object[slotI];
         queryArgs0[slotJ] = Argon2Settings.dataColumn.format(new Object[slotK]);
         queryArgs0[slotL] = Argon2Settings.keyColumn.format(new Object[slotM]);
         try (PreparedStatement statement = connection.prepareStatement(String.format(query0, queryArgs0))) {
            statement.setString(slotN, decodeSite2(slotO, seedP));
            @Cleanup ResultSet result = statement.executeQuery();
            if (result.next()) {
               DataInputStream input = new DataInputStream(new ByteArrayInputStream(result.getBytes(Argon2Settings.dataColumn.format(new Object[slotQ]))));
               if (input.available() > 0) {
                  // Stored layout: public key block first, private key block second.
                  final int publicKeyLength = Math.max(input.readInt(), slotR);
                  if (publicKeyLength > maxPublicKeyLength) {
                     throw new IllegalArgumentException(decodeSite3(slotT, seedU) + publicKeyLength);
                  }
                  byte[] publicKey = new byte[publicKeyLength];
                  input.readFully(publicKey);
                  final int privateKeyLength = Math.max(input.readInt(), slotV);
                  if (privateKeyLength > maxPrivateKeyLength) {
                     throw new IllegalArgumentException(decodeSite4(slotX, seedY) + privateKeyLength);
                  }
                  byte[] privateKey = new byte[privateKeyLength];
                  input.readFully(privateKey);
                  keyPair = buildKeyPair(publicKey, privateKey);
               }
            }
         }
      } catch (Exception e) {
         Logger2.error(decodeSite5(slotAb & slotAc, seedAd), e, new Object[slotAe]);
         return null;
      }
      if (keyPair == null) {
         try {
            final String query1 = decodeSite6(slotAg, seedAh);
            final Object[] queryArgs1 = new Object[slotAi];
            queryArgs1[slotAj] = Argon2Settings.keyColumn.format(new Object[slotAk]);
            queryArgs1[slotAl] = Argon2Settings.dataColumn.format(new Object[slotAm]);
            queryArgs1[slotAn] = Argon2Settings.table.format(new Object[slotAo]);
            try (PreparedStatement statement = connection.prepareStatement(String.format(query1, queryArgs1))) {
               final ByteArrayOutputStream baos = new ByteArrayOutputStream();
               final DataOutputStream output = new DataOutputStream(baos);

               final StatusBuilder formatter = new StatusBuilder();
               Logger2.info(MessageSender.isFlagSet() ? decodeSite7(slotAp & slotAq, seedAr) : decodeSite8(slotAs, seedAt), new Object[slotAu]);
               try {
                  final KeyPairGenerator keyPairGenerator = KeyPairGenerator
                        .getInstance(decodeSite9(slotAv & slotAw, seedAx));
                  keyPairGenerator.initialize(slotAy);
                  keyPair = keyPairGenerator.generateKeyPair();
               } catch (Exception exception) {
                  throw new RuntimeException(decodeSite10(slotAz, seedBa ^ seedBb), exception);
               }
               byte[] pubKey = keyPair.getPublic().getEncoded();
               output.writeInt(pubKey.length);
               output.write(pubKey);
               byte[] prk = keyPair.getPrivate().getEncoded();
               output.writeInt(prk.length);
               output.write(prk);
               byte[] encoded = baos.toByteArray();
               statement.setBytes(slotBc, encoded);
               statement.setString(slotBd, decodeSite11(slotBe, seedBf ^ seedBg));
               if (statement.executeUpdate() == 0) {
                  try {
                     final String query = decodeSite12(slotBh, seedBi ^ seedBj);
                     final Object[] queryArgs = new Object[slotBk];
                     queryArgs[slotBl] = Argon2Settings.keyColumn.format(new Object[slotBm]);
                     queryArgs[slotBn] = Argon2Settings.table.format(new Object[slotBo]);
                     queryArgs[slotBp] = Argon2Settings.dataColumn.format(new Object[slotBq]);
                     try (PreparedStatement statement1 = connection.prepareStatement(String.format(query,
                           queryArgs))) {
                        statement1.setString(slotBr, decodeSite13(SecureKeyStore.slotBs & slotBt, seedBu));
                        statement1.setBytes(slotBv, encoded);
                        statement1.execute();
                     }
                  } catch (Exception exception1) {
                     Logger2.error(decodeSite14(slotBw, seedBx ^ seedBy), exception1, new Object[slotBz]);
                     return null;
                  }
               }

               Logger2.info(MessageSender.isFlagSet() ? decodeSite15(slotCb & slotCc, seedCd) + formatter.elapsed() + decodeSite16(slotCe & slotCf, seedCg) : decodeSite17(slotCh & slotCi, seedCj) + formatter.elapsed() + decodeSite18(slotCk, seedCl ^ seedCm), new Object[slotCn]);
            }
         } catch (Exception e) {
            Logger2.error(decodeSite19(slotCo, seedCp ^ expireMillis), e, new Object[slotCr]);
            return null;
         }
      }
      return new KeyPairResult(keyPair);
   }

   private static KeyPair buildKeyPair(byte[] publicKey, byte[] privateKey) throws NoSuchAlgorithmException,
         InvalidKeySpecException {
      final KeyFactory keyFactory = KeyFactory.getInstance(decodeSite20(slotCv, seedCw));
      final PublicKey publicK = keyFactory.generatePublic(new X509EncodedKeySpec(publicKey));
      final PrivateKey privateK = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKey));
      return new KeyPair(publicK, privateK);
   }

   // Call site bootstrap, reached reflectively through bootstrapHandle().
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(SecureKeyStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 93, 70), SecureKeyStore.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte) 93, 68) + name + StringDecoder7.C("", (byte) 93, 67) + type.toString(), e);
      }
   }

   // Looked up by name from bootstrap(); decrypts and caches one string of the table.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyLayer = seed ^ 0x56L ^ 0xd6c4d49016a8bc81L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 8, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyLayer >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(keyLayer << i * 8 >>> 56));
         }

         DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
         IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
         cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
         byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[index]);
         byte[] decrypted = cipher.doFinal(encrypted);
         decryptedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

private static final class CallSiteCell {
   static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(22);
   final Object value;
   final LinkageError error;

   CallSiteCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
   }

   static CallSiteCell keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteCell(value, error));
      return cells.get(index);
   }

   Object get() {
      if (error != null) {
         throw error;
      }
      return value;
   }

   static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
      try {
         Object value = bootstrap.invokeWithArguments(args);
         if (!(value instanceof java.lang.invoke.CallSite)) {
            throw new ClassCastException();
         }
         java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) value;
         if (!site.getTarget().type().equals(args[2])) {
            throw new java.lang.invoke.WrongMethodTypeException();
         }
         return site;
      } catch (Error error) {
         throw error;
      } catch (Throwable thrown) {
         throw new BootstrapMethodError(thrown);
      }
   }

   static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
      try {
         if (bootstrap.type().parameterCount() < 2 ||
               bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
            throw new BootstrapMethodError();
         }
         return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
         throw error;
      } catch (Throwable thrown) {
         throw new BootstrapMethodError(thrown);
      }
   }

   static LinkageError failure(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError) {
         return (LinkageError) exception.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException) {
         error = new IllegalAccessError(exception.getMessage());
      }
      if (exception instanceof NoSuchMethodException) {
         error = new NoSuchMethodError(exception.getMessage());
      }
      if (exception instanceof NoSuchFieldException) {
         error = new NoSuchFieldError(exception.getMessage());
      }
      error.initCause(exception.getCause() == null ? exception : exception.getCause());
      return error;
   }

   static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

private static String decodeSite0(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(0);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(0, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static java.lang.invoke.MethodHandle bootstrapHandle() {
   CallSiteCell cell = CallSiteCell.cells.get(1);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(SecureKeyStore.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
         cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(1, null, error);
      }
   }
   return (java.lang.invoke.MethodHandle) cell.get();
}
private static java.lang.invoke.MethodType bootstrapType() {
   Class<?>[] classes = new Class<?>[3];
   classes[0] = java.lang.invoke.MethodHandles.Lookup.class;
   classes[1] = String.class;
   classes[2] = java.lang.invoke.MethodType.class;
   return java.lang.invoke.MethodType.methodType(Object.class, classes);
}
private static java.lang.invoke.MethodType siteType() {
   Class<?>[] classes = new Class<?>[2];
   classes[0] = int.class;
   classes[1] = long.class;
   return java.lang.invoke.MethodType.methodType(String.class, classes);
}

private static String decodeSite1(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(2);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(2, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite2(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(3);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(3, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite3(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(4);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(4, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite4(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(5);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(5, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite5(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(6);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(6, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite6(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(7);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(7, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite7(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(8);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(8, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite8(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(9);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(9, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite9(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(10);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(10, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite10(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(11);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(11, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite11(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(12);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(12, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite12(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(13);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(13, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite13(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(14);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(14, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite14(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(15);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(15, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite15(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(16);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(16, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite16(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(17);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(17, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite17(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(18);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(18, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite18(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(19);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(19, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite19(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(20);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(20, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
private static String decodeSite20(int slot, long seed) {
   CallSiteCell cell = CallSiteCell.cells.get(21);
   if (cell == null) {
      try {
         cell = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
         cell = CallSiteCell.keep(21, null, error);
      }
   }
   try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, seed);
   } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
   }
}
}
