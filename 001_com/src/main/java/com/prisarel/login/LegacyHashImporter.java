package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LegacyHashImporter extends AbstractDatabaseQuery {

   private static int intJa;
   private static long siteIndexAb;
   private static int intCw;
   private static long longDa;
   private static int intKc;
   private static int intDu;
   private static long longDk;
   private static int intJj;
   private static long longDt;
   private static int intGk;
   private static int intFp;
   private static int intHj;
   private static long longGh;
   private static long longGb;
   private static long longCx;
   private static long longDn;
   private static int intIx;
   private static long longBs;
   private static long longMd;
   private static long longHo;
   private static long longKr;
   private static int intKt;
   private static long longBy;
   private static long longLr;
   private static long longJg;
   private static int intKp;
   private static int commandOffset = 0 >>> 181 | 0 << ~181 + 1;
   private static int intBj;
   private static int intLk;
   private static long longAs;
   private static int intKm;
   private static int intGr;
   private static int keyLongAk;
   private static long longLb;
   private static long longCn;
   private Boolean saltedFlag;
   private static long longIk;
   private static int intMh;
   private static int intFm;
   private static int intMj;
   private static long longAt;
   private static int intKz;
   private static long longHh;
   private static int intKw;
   private static int intIc;
   private static int intBv;
   private static int intMk;
   private static int intJy;
   private static long longGu;
   private static int intCa;
   private static int intJo;
   private static long longLh;
   private static final String encodedLabel;
   private static int intFz;
   private static long longKu;
   private static int intCd;
   private static int intKo;
   private static long longGx;
   private static long longLu;
   private static long longFb;
   private static int intDf;
   private static int intLo;
   private static long longCk;
   private static int intDl;
   private static long longLj;
   private static int intLp;
   private static int intGd;
   private static int intEw;
   private static int intGn;
   private static long longLg;
   private static int intKk;
   private static int intBx;
   private static long longMl;
   private static long longGa;
   private static long longFj;
   private static int intLw;
   private static long longGy;
   private static long longLq;
   private static int intLz;
   private static long longCc;
   private static int intDi;
   private static long longIs;
   private static long longEt;
   private static int intBl;
   private static long longDq;
   private static int intMc;
   private static long longLn;
   private static long longDw;
   private static int intKd;
   private static long longCu;
   private static long longCb;
   private static long longBk;
   private static int intLs;
   private static long longGp;
   private static int intLa;
   private static int intIi;
   private static int intKy;
   private static int intKf;
   private static int intLi;
   private static long longKa;
   private static long longMm;
   private static int intLf;
   private static long longBb;
   private static int intHf;
   private static int intKb;
   private static long longBe;
   private static int intLd;
   private static long longEn;
   private static int siteIndexAi;
   private static long longIa;
   private static long longCe;
   private static int intIr;
   private static long longEz;
   private static int intIu;
   private static long longMf;
   private static long longLc;
   private static int intLl;
   private static int intCj;
   private static long longIo;
   private static int intLv;
   private static int intBo;
   private static long longMg;
   private static long longEr;
   private static long longKv;
   private static int intHx;
   private static long longLy;
   private static int intHn;
   private static int intJs;
   private static int intCy;
   private static long longJd;
   private static long longCr;
   private static String[] encryptedStrings11;
   private static long longJh;
   private static int intDj;
   private static int intEp;
   private static int intGf;
   private static long longBp;
   private static int intIn;
   private static long encryptedCount;
   private static long longCg;
   private static int intKx;
   private static int intEj;
   private static int intDb;
   private static int intFa;
   private static long longMa;
   private static int intDr;
   private static long longIz;
   private Boolean legacySaltFlag;
   private static int intMi;
   private static int intKq;
   private static long longDz;
   private static long longLt;
   private static long longId;
   private static int intFs;
   private static long longEk;
   private static int intMe;
   private static long longEx;
   private static long longKi;
   private static int intKe;
   private static long longKs;
   private static long longBw;
   private static long longLm;
   private static long longJm;
   private static int intFo;
   private static int intCh;
   private static int intCv;
   private static int intJe;
   private static long longIg;
   private static long longKh;
   private static long longDe;
   private static int intJi;
   private static int intJf;
   private static int intLe;
   private static int intGc;
   private static long longBr;
   private static long longLx;
   private static long longDd;
   private static long longHl;
   private static int intFt;
   private static int keyLongW;
   private static int intKn;
   private static long longHz;
   private static long longHp;
   private static String[] decryptedCache;
   private static int intBg;
   private static long longJc;
   private static int intGv;
   private static int intFd;
   private static int intDy;
   private static int intMb;
   private static long longGs;
   private static int intKg;
   private static long keyMaterial = Long.reverse(6609543536877743117L);
   private static int intAw;
   private static long longHk;
   private static int intDx;
   private static long longHi;
   private static long longJk;
   private static int intFh;
   private static long longEc;
   private static int intBt;
   private static int intFw;
   private static long longIl;
   private static int intCq;
   private static int intKj;
   private static int intBq;
   private static int intKl;

   public LegacyHashImporter(EventSource eventSource, ConfigSource configSource) {
      super(eventSource, configSource, decodeString26(commandOffset, keyMaterial), decodeString27(keyLongW, siteIndexAb));
   }

   @Override
   protected void bindParameters(LoadContext ctx) {
      try (TextLineReader br = TextFiles.newLineReader(new File(this.getDataFile(), this.query))) {
         EnumMap<MessageOwner, EncryptedMessage> messages = new EnumMap<>(MessageOwner.class);
         PayloadFactory currentMessage = null;
         MessageOwner currentOwner = null;
         int state = siteIndexAi;

         String line;
         while ((line = br.readLine()) != null) {
            line = line.trim();
            if (currentMessage != null) {
               if (line.equals(decodeString1(keyLongAk, longAs ^ longAt))) {
                  EncryptedMessage built = currentMessage.build();
                  messages.put(built.owner, built);
                  currentMessage = null;
               } else if (line.startsWith(decodeString2(intAw, longBb ^ longBe))) {
                  currentMessage.setName(this.stripPrefix(line, decodeString3(intBg & intBj, longBk)));
               } else if (line.startsWith(decodeString4(intBl & intBo, longBp))) {
                  currentMessage.setValue(this.stripPrefix(line, decodeString5(intBq, longBr ^ longBs)));
               } else if (line.startsWith(decodeString6(intBt & intBv, longBw))) {
                  currentMessage.setOwner(this.stripPrefix(line, decodeString7(intBx, longBy)));
               } else if (line.startsWith(decodeString8(intCa, longCb ^ longCc))) {
                  currentMessage.setLevel(IntParser.parse(this.stripPrefix(line, decodeString9(intCd, longCe ^ longCg)), intCh).intValue());
               } else if (line.startsWith(decodeString10(intCj, longCk ^ longCn))) {
                  currentMessage.setLabel(this.stripPrefix(line, decodeString11(intCq, longCr ^ longCu)));
               } else if (line.startsWith(decodeString12(intCv & intCw, longCx))) {
                  currentMessage.setNote(this.stripPrefix(line, decodeString13(intCy, longDa)));
               }
            } else if (line.equals(decodeString14(intDb, longDd ^ longDe))) {
               state = intDf;
            } else if (state != 0) {
               if (line.startsWith(decodeString15(intDi & intDj, longDk))) {
                  line = this.stripPrefix(line, decodeString16(intDl, longDn ^ longDq));
                  currentOwner = MessageOwner.byValue(line);
                  if (currentOwner == null) {
                     throw new UnsupportedOperationException(decodeString17(intDr, longDt) + line + decodeString18(intDu, longDw));
                  }
                  state = intDx;
               } else {
                  MessageOwner sectionOwner = MessageOwner.byHeader(line);
                  if (sectionOwner != null) {
                     currentMessage = EncryptedMessage.builder().withOwner(sectionOwner);
                  }
               }
            }
         }

         if (currentOwner == null) {
            throw new IllegalStateException(decodeString19(intDy, longDz ^ longEc));
         }

         EncryptedMessage message = messages.get(currentOwner);
         if (message == null) {
            throw new IllegalStateException(decodeString20(intEj, longEk ^ longEn) + currentOwner + decodeString21(intEp, longEr ^ longEt));
         }

         switch (currentOwner.ordinal()) {
            case 0:
            case 1:
               int version = message.version;
               String host = message.host;
               String databaseName = message.databaseName;
               String username = message.username;
               String password = message.password;
               this.database = currentOwner == MessageOwner.SECONDARY
                  ? HikariConfigFactory.create(this.plugin, ServerEndpoint.of(host, version, databaseName, username, password, new Properties()))
                  : HikariPoolSettings.create(this.plugin, ServerEndpoint.of(host, version, databaseName, username, password, new Properties()));
               break;
            case 2:
               String fileName = message.fileName;
               if (fileName == null) {
                  throw new IllegalStateException(decodeString22(intEw, longEx ^ longEz) + currentOwner + decodeString23(intFa, longFb));
               }

               File sqliteFile = new File(this.getDataFile(), fileName);
               this.database = SqlConnectionFactory.create(this.plugin, sqliteFile, new Properties());
               break;
            default:
               break;
         }
      }
   }

   private String stripPrefix(String line, String prefix) {
      if (line.length() == prefix.length()) {
         return decodeString24(intFd & intFh, longFj);
      } else {
         line = line.substring(prefix.length());
         char first = line.charAt(intFm);
         char last = line.charAt(line.length() - intFo);
         if ((first != intFp || last != intFs) && (first != intFt || last != intFw)) {
            return line;
         } else {
            switch (line.length()) {
               case 1:
                  return line;
               case 2:
                  return decodeString25(intFz, longGa ^ longGb);
               default:
                  return line.substring(intGc, line.length() - intGd);
            }
         }
      }
   }

   @Override
   protected File getDataFile() {
      File file = super.getDataFile();
      if (!file.exists()) {
         file = new File(this.plugin.getDataFolder().getParentFile(), source.getName().toLowerCase(Locale.ENGLISH));
      }

      return file;
   }

   @Override
   protected LoadContext prepare(String query) {
      return null;
   }

   @Override
   protected void processRow(ResultSet result) throws SQLException {
      if (this.legacySaltFlag == null) {
         this.legacySaltFlag = BooleanDecoder.hasColumn(result, decodeString28(intGf, longGh));
      }

      if (this.saltedFlag == null) {
         this.saltedFlag = BooleanDecoder.hasColumn(result, decodeString29(intGk & intGn, longGp));
      }

      this.currentName = result.getString(decodeString30(intGr, longGs ^ longGu));
      if (this.currentName != null) {
         UUID offlineId = UuidUtils.parse(result.getString(decodeString31(intGv, longGx ^ longGy)));
         UUID premiumId = UuidUtils.parse(result.getString(decodeString32(intHf, longHh ^ longHi)));
         String existingHash = result.getString(decodeString33(intHj, longHk ^ longHl));
         String newHash;
         if (existingHash != null && !existingHash.isEmpty()) {
            String saltField;
            HashFormat format;
            if (this.legacySaltFlag) {
               saltField = result.getString(decodeString34(intHn, longHo ^ longHp));
               if (this.saltedFlag) {
                  format = HashFormat.byName(result.getString(decodeString35(intHx, longHz ^ longIa)));
               } else {
                  switch (existingHash.length()) {
                     case 64:
                        format = HashFormat.SHA256;
                        break;
                     case 128:
                        format = HashFormat.SHA512;
                        break;
                     default:
                        format = null;
                  }
               }

               if (format == null) {
                  this.skipAccount(this.currentName, existingHash, null);
                  return;
               }

               switch (format.ordinal()) {
                  case 0:
                  case 1:
                     newHash = decodeString36(intIc, longId ^ longIg)
                        + format.code
                        + decodeString37(intIi, longIk ^ longIl)
                        + existingHash
                        + decodeString38(intIn, longIo)
                        + saltField;
                     break;
                  case 2:
                  case 3: {
                     String[] parts = existingHash.split(decodeString39(intIr, longIs));
                     newHash = decodeString40(intIu & intIx, longIz)
                        + format.code
                        + decodeString41(intJa, longJc ^ longJd)
                        + parts[intJe]
                        + decodeString42(intJf, longJg ^ longJh)
                        + saltField
                        + parts[intJi];
                     break;
                  }
                  case 4: {
                     String[] parts = existingHash.split(decodeString43(intJj, longJk ^ longJm));
                     String[] countString = parts[intJo].split(decodeString44(intJs & intJy, longKa));
                     int count = Integer.parseInt(countString[intKb]);
                     int blockSize = Integer.parseInt(countString[intKc]);
                     int parallelism = Integer.parseInt(countString[intKd]);
                     int keyLength = intKe;
                     byte[] saltBytes = Base64.getDecoder().decode(saltField);
                     byte[] hashBytes = Base64.getDecoder().decode(parts[intKf]);
                     newHash = String.format(decodeString45(intKg, longKh ^ longKi), count, parallelism, blockSize, keyLength, Base64.getEncoder().withoutPadding().encodeToString(saltBytes), Base64.getEncoder().withoutPadding().encodeToString(hashBytes));
                     break;
                  }
                  default:
                     throw new UnsupportedOperationException(decodeString46(intKq, longKr ^ longKs) + format + decodeString47(intKt, longKu ^ longKv));
               }
            } else {
               int saltOffset = existingHash.charAt(intKw) == intKx ? intKy : intKz;
               String[] parts = existingHash.split(decodeString48(intLa, longLb ^ longLc));
               if (parts.length != intLd && parts.length != intLe) {
                  this.skipAccount(this.currentName, existingHash, null);
                  return;
               }

               format = HashFormat.byName(parts[saltOffset].toUpperCase(Locale.ENGLISH));
               if (format == null) {
                  this.skipAccount(this.currentName, existingHash, null);
                  return;
               }

               switch (format.ordinal()) {
                  case 0:
                  case 1:
                     if (parts.length <= saltOffset + intLk) {
                        this.skipAccount(this.currentName, existingHash, null);
                        return;
                     }
                     String saltFieldx = parts[saltOffset + intLk];
                     String hashFieldx = parts[saltOffset + intLo];
                     newHash = decodeString49(intLf, longLg ^ longLh) + format.code + decodeString50(intLi, longLj) + saltFieldx + decodeString51(intLl, longLm ^ longLn) + hashFieldx;
                     break;
                  case 2:
                  case 3:
                     newHash = decodeString52(intLp, longLq ^ longLr) + format.code + existingHash.substring(decodeString53(intLs, longLt ^ longLu).length() + (saltOffset + intLv));
                     break;
                  default:
                     throw new UnsupportedOperationException(decodeString54(intLw, longLx ^ longLy) + format + decodeString55(intLz, longMa));
               }
            }
         } else {
            newHash = null;
         }

         Timestamp dbRoleTimestamp = result.getTimestamp(decodeString56(intMb & intMc, longMd));
         Timestamp lastSeenTimestamp = result.getTimestamp(decodeString57(intMe, longMf ^ longMg));
         Consumer<AccountRecord4> postComputing = account ->
            account.setTimestamps(dbRoleTimestamp != null ? dbRoleTimestamp.getTime() : null, lastSeenTimestamp != null ? lastSeenTimestamp.getTime() : null);
         if (premiumId != null && premiumId.version() != intMh) {
            premiumId = null;
         }

         if (premiumId != null) {
            this.addAccount(this.currentName, newHash, null, offlineId, premiumId, postComputing);
         } else {
            this.addAccount(this.currentName, newHash, null, offlineId, postComputing);
         }
      }
   }

   // Bootstrap for the call sites: links them to the static string lookup method "a".
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  LegacyHashImporter.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.C("", (byte) 58, 67),
                     LegacyHashImporter.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.E("", (byte) 58, 69)
               + name
               + StringDecoder7.A("", (byte) 58, 65)
               + type.toString(),
            e
         );
      }
   }

   private static void initKeys() {
      try {
         encryptedCount = -5749468554478248466L;
         long key = encryptedCount ^ 0x2bb4ec7e793a8210L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  encryptedStrings11[0] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[1] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[2] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[3] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[4] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[5] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[6] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[7] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[8] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[9] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings11[10] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[11] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[12] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[13] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings11[14] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[15] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings11[16] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[17] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings11[18] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[19] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[20] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[21] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[22] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[23] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings11[24] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings11[25] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[26] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[27] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[28] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[29] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[30] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[31] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[32] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[33] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[34] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[35] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings11[36] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings11[37] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings11[38] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[39] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings11[40] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings11[41] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings11[42] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[43] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[44] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[45] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[46] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[47] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[48] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[49] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings11[50] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[51] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[52] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings11[53] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings11[54] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[55] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[56] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings11[57] = StringDecoder7.D("", (byte) 78, 68);
                  break;
               case 1:
                  encryptedStrings11[0] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[1] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[2] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[3] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[4] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[5] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[6] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[7] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[8] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[9] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[10] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[11] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[12] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[13] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings11[14] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[15] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings11[16] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[17] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[18] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[19] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[20] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[21] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings11[22] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[23] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[24] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[25] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings11[26] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings11[27] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[28] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[29] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[30] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings11[31] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[32] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[33] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[34] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings11[35] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings11[36] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[37] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[38] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings11[39] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[40] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings11[41] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings11[42] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[43] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings11[44] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[45] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[46] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings11[47] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[48] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings11[49] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[50] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings11[51] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[52] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[53] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings11[54] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[55] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings11[56] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings11[57] = StringDecoder7.C("", (byte) 78, 67);
                  break;
               case 2:
                  encryptedStrings11[0] = StringDecoder7.D("", (byte) 78, 68);
                  break;
               case 4:
                  encryptedStrings11[0] = StringDecoder7.F("", (byte) 78, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable undeclared) {
         throw rethrowUnchecked(undeclared);
      }
   }

   // Decrypts and caches the string table entry at the given index.
   private static String a(int index, long token) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = token ^ 0x34L ^ 0x2bb4ec7e793a8210L;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 80, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(
            cipher.doFinal(Base64.getDecoder().decode(encryptedStrings11[index])),
            StandardCharsets.UTF_8
         );
      }

      return decryptedCache[index];
   }

   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
      throw (T) throwable;
   }

   private static String decodeString0(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(0);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(0, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache cache = CallSiteCache.cells.get(1);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(
               1,
               MethodHandles.lookup().findStatic(LegacyHashImporter.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            cache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
         } catch (LinkageError error) {
            cache = CallSiteCache.store(1, null, error);
         }
      }

      return (MethodHandle)cache.get();
   }

   private static MethodType bootstrapType() {
      Class[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, types);
   }

   private static MethodType stringType() {
      Class[] types = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, types);
   }

   private static String decodeString1(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(2);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(2, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString2(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(3);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(3, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString3(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(4);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(4, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString4(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(5);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(5, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString5(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(6);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(6, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString6(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(7);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(7, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString7(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(8);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(8, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString8(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(9);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(9, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString9(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(10);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(10, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString10(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(11);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(11, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString11(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(12);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(12, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString12(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(13);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(13, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString13(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(14);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(14, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString14(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(15);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(15, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString15(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(16);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(16, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString16(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(17);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(17, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(17, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString17(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(18);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(18, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(18, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString18(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(19);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(19, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(19, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString19(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(20);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(20, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(20, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString20(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(21);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(21, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(21, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString21(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(22);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(22, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(22, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString22(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(23);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(23, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(23, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString23(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(24);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(24, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(24, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString24(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(25);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(25, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(25, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString25(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(26);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(26, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(26, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString26(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(27);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(27, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(27, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString27(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(28);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(28, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(28, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString28(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(29);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(29, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(29, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString29(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(30);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(30, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(30, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString30(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(31);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(31, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(31, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString31(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(32);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(32, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(32, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString32(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(33);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(33, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(33, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString33(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(34);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(34, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(34, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString34(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(35);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(35, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(35, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString35(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(36);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(36, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(36, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString36(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(37);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(37, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(37, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString37(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(38);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(38, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(38, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString38(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(39);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(39, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(39, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString39(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(40);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(40, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(40, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString40(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(41);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(41, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(41, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString41(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(42);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(42, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(42, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString42(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(43);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(43, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(43, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString43(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(44);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(44, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(44, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString44(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(45);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(45, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(45, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString45(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(46);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(46, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(46, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString46(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(47);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(47, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(47, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString47(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(48);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(48, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(48, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString48(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(49);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(49, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(49, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString49(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(50);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(50, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(50, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString50(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(51);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(51, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(51, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString51(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(52);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(52, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(52, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString52(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(53);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(53, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(53, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString53(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(54);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(54, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(54, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString54(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(55);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(55, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(55, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString55(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(56);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(56, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(56, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString56(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(57);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(57, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(57, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString57(int index, long token) {
      CallSiteCache cache = CallSiteCache.cells.get(58);
      if (cache == null) {
         try {
            cache = CallSiteCache.store(58, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.store(58, null, error);
         }
      }
      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, token);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   static {
      keyLongW = Integer.reverse(-2147483648);
      siteIndexAb = Long.reverse(6609543536877743117L);
      siteIndexAi = Integer.reverse(0);
      keyLongAk = Integer.reverse(1073741824);
      longAs = Long.reverse(8627156169939725325L);
      longAt = Long.reverse(3170534137668829184L);
      intAw = (49152 >>> 142 | 49152 << -142) & -1;
      longBb = Long.reverse(8627156169939725325L);
      longBe = Long.reverse(3170534137668829184L);
      intBg = Integer.reverse(536870912);
      intBj = Integer.reverse(-1);
      longBk = Long.reverse(6609543536877743117L);
      intBl = Integer.reverse(-1610612736);
      intBo = Integer.reverse(-1);
      longBp = Long.reverse(6609543536877743117L);
      intBq = Integer.reverse(1610612736);
      longBr = Long.reverse(8627156169939725325L);
      longBs = Long.reverse(3170534137668829184L);
      intBt = Integer.reverse(-536870912);
      intBv = Integer.reverse(-1);
      longBw = Long.reverse(6609543536877743117L);
      intBx = Integer.reverse(268435456);
      longBy = Long.reverse(6609543536877743117L);
      intCa = Integer.reverse(-1879048192);
      longCb = Long.reverse(8627156169939725325L);
      longCc = Long.reverse(3170534137668829184L);
      intCd = Integer.reverse(1342177280);
      longCe = Long.reverse(8627156169939725325L);
      longCg = Long.reverse(3170534137668829184L);
      intCh = (-2147482822 >>> 94 | -2147482822 << -94) & -1;
      intCj = Integer.reverse(-805306368);
      longCk = Long.reverse(8627156169939725325L);
      longCn = Long.reverse(3170534137668829184L);
      intCq = Integer.reverse(805306368);
      longCr = Long.reverse(8627156169939725325L);
      longCu = Long.reverse(3170534137668829184L);
      intCv = (1073741827 >>> 254 | 1073741827 << -254) & -1;
      intCw = Integer.reverse(-1);
      longCx = Long.reverse(6609543536877743117L);
      intCy = (29360128 >>> 181 | 29360128 << -181) & -1;
      longDa = Long.reverse(6609543536877743117L);
      intDb = (15 >>> 128 | 15 << -128) & -1;
      longDd = Long.reverse(8627156169939725325L);
      longDe = Long.reverse(3170534137668829184L);
      intDf = Integer.reverse(-2147483648);
      intDi = (8 >>> 159 | 8 << -159) & -1;
      intDj = Integer.reverse(-1);
      longDk = Long.reverse(6609543536877743117L);
      intDl = Integer.reverse(-2013265920);
      longDn = Long.reverse(8627156169939725325L);
      longDq = Long.reverse(3170534137668829184L);
      intDr = Integer.reverse(1207959552);
      longDt = Long.reverse(6609543536877743117L);
      intDu = (1275068416 >>> 58 | 1275068416 << -58) & -1;
      longDw = Long.reverse(6609543536877743117L);
      intDx = Integer.reverse(0);
      intDy = (655360 >>> 47 | 655360 << -47) & -1;
      longDz = Long.reverse(8627156169939725325L);
      longEc = Long.reverse(3170534137668829184L);
      intEj = Integer.reverse(-1476395008);
      longEk = Long.reverse(8627156169939725325L);
      longEn = Long.reverse(3170534137668829184L);
      intEp = Integer.reverse(1744830464);
      longEr = Long.reverse(8627156169939725325L);
      longEt = Long.reverse(3170534137668829184L);
      intEw = (5888 >>> 72 | 5888 << -72) & -1;
      longEx = Long.reverse(8627156169939725325L);
      longEz = Long.reverse(3170534137668829184L);
      intFa = Integer.reverse(402653184);
      longFb = Long.reverse(6609543536877743117L);
      intFd = Integer.reverse(-1744830464);
      intFh = (-1 >>> 99 | -1 << -99) & -1;
      longFj = Long.reverse(6609543536877743117L);
      intFm = Integer.reverse(0);
      intFo = (268435456 >>> 92 | 268435456 << -92) & -1;
      intFp = (285212672 >>> 151 | 285212672 << -151) & -1;
      intFs = Integer.reverse(1140850688);
      intFt = Integer.reverse(-469762048);
      intFw = Integer.reverse(-469762048);
      intFz = (3328 >>> 167 | 3328 << -167) & -1;
      longGa = Long.reverse(8627156169939725325L);
      longGb = Long.reverse(3170534137668829184L);
      intGc = Integer.reverse(-2147483648);
      intGd = Integer.reverse(-2147483648);
      intGf = (14155776 >>> 147 | 14155776 << -147) & -1;
      longGh = Long.reverse(6609543536877743117L);
      intGk = Integer.reverse(939524096);
      intGn = Integer.reverse(-1);
      longGp = Long.reverse(6609543536877743117L);
      intGr = Integer.reverse(-1207959552);
      longGs = Long.reverse(8627156169939725325L);
      longGu = Long.reverse(3170534137668829184L);
      intGv = Integer.reverse(2013265920);
      longGx = Long.reverse(8627156169939725325L);
      longGy = Long.reverse(3170534137668829184L);
      intHf = (-134217728 >>> 123 | -134217728 << -123) & -1;
      longHh = Long.reverse(8627156169939725325L);
      longHi = Long.reverse(3170534137668829184L);
      intHj = (8192 >>> 168 | 8192 << -168) & -1;
      longHk = Long.reverse(8627156169939725325L);
      longHl = Long.reverse(3170534137668829184L);
      intHn = Integer.reverse(-2080374784);
      longHo = Long.reverse(8627156169939725325L);
      longHp = Long.reverse(3170534137668829184L);
      intHx = (139264 >>> 44 | 139264 << -44) & -1;
      longHz = Long.reverse(8627156169939725325L);
      longIa = Long.reverse(3170534137668829184L);
      intIc = (805306370 >>> 124 | 805306370 << -124) & -1;
      longId = Long.reverse(8627156169939725325L);
      longIg = Long.reverse(3170534137668829184L);
      intIi = (-2147483644 >>> 253 | -2147483644 << -253) & -1;
      longIk = Long.reverse(8627156169939725325L);
      longIl = Long.reverse(3170534137668829184L);
      intIn = (620756992 >>> 56 | 620756992 << -56) & -1;
      longIo = Long.reverse(6609543536877743117L);
      intIr = Integer.reverse(1677721600);
      longIs = Long.reverse(6609543536877743117L);
      intIu = (1248 >>> 197 | 1248 << -197) & -1;
      intIx = (-1 >>> 111 | -1 << -111) & -1;
      longIz = Long.reverse(6609543536877743117L);
      intJa = Integer.reverse(335544320);
      longJc = Long.reverse(8627156169939725325L);
      longJd = Long.reverse(3170534137668829184L);
      intJe = (0 >>> 140 | 0 << -140) & -1;
      intJf = (328 >>> 3 | 328 << -3) & -1;
      longJg = Long.reverse(8627156169939725325L);
      longJh = Long.reverse(3170534137668829184L);
      intJi = Integer.reverse(-2147483648);
      intJj = Integer.reverse(1409286144);
      longJk = Long.reverse(8627156169939725325L);
      longJm = Long.reverse(3170534137668829184L);
      intJo = Integer.reverse(0);
      intJs = Integer.reverse(-738197504);
      intJy = Integer.reverse(-1);
      longKa = Long.reverse(6609543536877743117L);
      intKb = Integer.reverse(0);
      intKc = Integer.reverse(-2147483648);
      intKd = (8388608 >>> 246 | 8388608 << -246) & -1;
      intKe = Integer.reverse(-2147483648);
      intKf = Integer.reverse(-2147483648);
      intKg = Integer.reverse(872415232);
      longKh = Long.reverse(8627156169939725325L);
      longKi = Long.reverse(3170534137668829184L);
      intKj = (24 >>> 98 | 24 << -98) & -1;
      intKk = Integer.reverse(0);
      intKl = Integer.reverse(-2147483648);
      intKm = Integer.reverse(1073741824);
      intKn = Integer.reverse(-1073741824);
      intKo = (64 >>> 4 | 64 << -4) & -1;
      intKp = (80 >>> 100 | 80 << -100) & -1;
      intKq = Integer.reverse(-1275068416);
      longKr = Long.reverse(8627156169939725325L);
      longKs = Long.reverse(3170534137668829184L);
      intKt = (184 >>> 34 | 184 << -34) & -1;
      longKu = Long.reverse(8627156169939725325L);
      longKv = Long.reverse(3170534137668829184L);
      intKw = Integer.reverse(0);
      intKx = Integer.reverse(603979776);
      intKy = (1024 >>> 170 | 1024 << -170) & -1;
      intKz = Integer.reverse(0);
      intLa = (-2147483625 >>> 159 | -2147483625 << -159) & -1;
      longLb = Long.reverse(8627156169939725325L);
      longLc = Long.reverse(3170534137668829184L);
      intLd = (768 >>> 232 | 768 << -232) & -1;
      intLe = (16384 >>> 12 | 16384 << -12) & -1;
      intLf = Integer.reverse(201326592);
      longLg = Long.reverse(8627156169939725325L);
      longLh = Long.reverse(3170534137668829184L);
      intLi = Integer.reverse(-1946157056);
      longLj = Long.reverse(6609543536877743117L);
      intLk = (8 >>> 66 | 8 << -66) & -1;
      intLl = Integer.reverse(1275068416);
      longLm = Long.reverse(8627156169939725325L);
      longLn = Long.reverse(3170534137668829184L);
      intLo = (2 >>> 97 | 2 << -97) & -1;
      intLp = Integer.reverse(-872415232);
      longLq = Long.reverse(8627156169939725325L);
      longLr = Long.reverse(3170534137668829184L);
      intLs = Integer.reverse(738197504);
      longLt = Long.reverse(8627156169939725325L);
      longLu = Long.reverse(3170534137668829184L);
      intLv = Integer.reverse(-2147483648);
      intLw = Integer.reverse(-1409286144);
      longLx = Long.reverse(8627156169939725325L);
      longLy = Long.reverse(3170534137668829184L);
      intLz = Integer.reverse(1811939328);
      longMa = Long.reverse(6609543536877743117L);
      intMb = Integer.reverse(-335544320);
      intMc = Integer.reverse(-1);
      longMd = Long.reverse(6609543536877743117L);
      intMe = (448 >>> 67 | 448 << -67) & -1;
      longMf = Long.reverse(8627156169939725325L);
      longMg = Long.reverse(3170534137668829184L);
      intMh = (64 >>> 68 | 64 << -68) & -1;
      intMi = (1073741831 >>> 61 | 1073741831 << -61) & -1;
      intMj = Integer.reverse(1543503872);
      intMk = (57 >>> 192 | 57 << -192) & -1;
      longMl = Long.reverse(8627156169939725325L);
      longMm = Long.reverse(3170534137668829184L);
      decryptedCache = new String[intMi];
      encryptedStrings11 = new String[intMj];
      initKeys();
      encodedLabel = decodeString0(intMk, longMl ^ longMm);
   }

   // Lazily linked call sites and method handles, one slot per use.
   private static final class CallSiteCache {
      static final AtomicReferenceArray<LegacyHashImporter.CallSiteCache> cells = new AtomicReferenceArray<>(59);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LegacyHashImporter.CallSiteCache store(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new LegacyHashImporter.CallSiteCache(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object link(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return result;
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static Object constantValue(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static LinkageError toLinkageError(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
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

      static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
