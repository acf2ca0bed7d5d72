/*
 * Runs a Discord bot listener for a Minecraft server: it logs the bot's connection and guilds,
 * answers a status command with memory figures, and links a Discord user to a player when they
 * send a token found in the shared session cache. The static block fills three tables in a fixed
 * order: integer indices first, then fragments read from the class's own source file name, then
 * the decrypted text table built from those fragments. Every message text and format is read from
 * the decrypted table by an index taken from the integer table. A link token is consumed only
 * once, because a successful link removes it from the cache.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.dv8tion.jda.core.entities.ChannelType;
import net.dv8tion.jda.core.entities.Guild;
import net.dv8tion.jda.core.entities.MessageChannel;
import net.dv8tion.jda.core.events.ReadyEvent;
import net.dv8tion.jda.core.events.message.MessageReceivedEvent;
import net.dv8tion.jda.core.hooks.ListenerAdapter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PendingRegistrations extends ListenerAdapter {
   /**
    * Index table used for nearly every array index, size and cipher mode in the class; for example
    * slot 0 is 2, slot 1 is 0, slot 2 is 1, slot 19 is 100 and slot 21 is 20.
    */
   private static int[] intConstants;
   /**
    * Owning plugin instance; read only to put its version string into the status reply.
    */
   private final nLoginBukkit plugin;
   /**
    * Decrypted text table with 48 slots. A slot holds null when its decryption threw or when the
    * folder check in the plugins-folder variant failed.
    */
   private static String[] strings;
   /**
    * Maps a pending link token to a player name. Values are cast to String when read, so any code
    * that adds entries must store String names. Entries expire 15 minutes after they are written.
    */
   public static Cache sessionCache;
   /**
    * Split fragments kept only while the text table is built; they are set to null afterwards.
    */
   private static String[] fileNameParts;

   static {
      // Order matters: file name parts and strings both index through intConstants, and
      // initStrings reads fileNameParts and then clears it, so swapping these calls fails at class
      // load.
      initIntConstants();
      initFileNameParts();
      initStrings();
      sessionCache = CacheBuilder.newBuilder().expireAfterWrite(15L, TimeUnit.MINUTES).build();
   }

   /**
    * Logs the bot's own name and guild count, then one line per guild that reports itself
    * available. Guilds that are unavailable at startup are skipped silently.
    */
   public void onReady(ReadyEvent event) {
      ErrorLogger.log(new StringBuilder().append(strings[intConstants[10]]).append(event.getJDA().getSelfUser().getName()).append(strings[intConstants[11]]).append(event.getJDA().getGuilds().size()).append(strings[intConstants[12]]).toString());
      event.getJDA().getGuilds().stream().filter(Guild::isAvailable).forEach((guild) -> {
         ErrorLogger.log(new StringBuilder().append(strings[intConstants[46]]).append(guild.getName()).append(strings[intConstants[47]]).append(guild.getId()).append(strings[intConstants[48]]).toString());
      });
   }

   /**
    * Returns a two-element array: slot 0 is the number formatted with a text-table format string,
    * slot 1 is the matching unit text. Ranges are powers of 1024: below 2^20 the raw byte value is
    * formatted, below 2^30 it is divided by 2^20, below 2^40 by 2^30, and below 2^50 by 2^40. For
    * example, 3221225472 falls in the third range and yields 3221225472 / 2^30 = 3.0.
    */
   public String[] formatBytes(double bytes) {
      String[] result;
      int valueIndex;
      // NaN compares as greater than every bound here, so a NaN input ends up in the final branch.
      if (compareDoubles(bytes, 1048576.0D) < 0) {
         result = new String[intConstants[0]];
         valueIndex = intConstants[1];
         String format = strings[intConstants[1]];
         Object[] formatArgs = new Object[intConstants[2]];
         formatArgs[intConstants[1]] = bytes;
         result[valueIndex] = String.format(format, formatArgs);
         result[intConstants[2]] = strings[intConstants[2]];
         return result;
      } else if (compareDoubles(bytes, Math.pow(2.0D, 20.0D) * 1024.0D) < 0) {
         result = new String[intConstants[0]];
         valueIndex = intConstants[1];
         result[valueIndex] = String.format(strings[intConstants[0]], bytes / Math.pow(2.0D, 20.0D));
         result[intConstants[2]] = strings[intConstants[3]];
         return result;
      } else if (compareDoubles(bytes, Math.pow(2.0D, 30.0D) * 1024.0D) < 0) {
         result = new String[intConstants[0]];
         valueIndex = intConstants[1];
         result[valueIndex] = String.format(strings[intConstants[4]], bytes / Math.pow(2.0D, 30.0D));
         result[intConstants[2]] = strings[intConstants[5]];
         return result;
      } else if (compareDoubles(bytes, Math.pow(2.0D, 40.0D) * 1024.0D) < 0) {
         result = new String[intConstants[0]];
         valueIndex = intConstants[1];
         result[valueIndex] = String.format(strings[intConstants[6]], bytes / Math.pow(2.0D, 40.0D));
         result[intConstants[2]] = strings[intConstants[7]];
         return result;
      } else {
         // Values of 2^50 bytes or more get fixed text in both slots, with no formatted number.
         result = new String[intConstants[0]];
         result[intConstants[1]] = strings[intConstants[8]];
         result[intConstants[2]] = strings[intConstants[9]];
         return result;
      }
   }

   /**
    * Slots 0 to 7 are decrypted from fileNameParts triples, so the file name must supply at least
    * 25 fragments (up to index 24, with index 19 skipped), or an ArrayIndexOutOfBoundsException
    * aborts class initialisation.
    */
   private static void initStrings() {
      strings = new String[intConstants[49]];
      strings[intConstants[1]] = decryptWithSalt(fileNameParts[intConstants[1]], fileNameParts[intConstants[2]], fileNameParts[intConstants[0]]);
      strings[intConstants[2]] = decryptWithSalt(fileNameParts[intConstants[3]], fileNameParts[intConstants[4]], fileNameParts[intConstants[5]]);
      strings[intConstants[0]] = decryptFromPluginsDir(fileNameParts[intConstants[6]], fileNameParts[intConstants[7]], fileNameParts[intConstants[8]]);
      strings[intConstants[3]] = decryptFromPluginsDir(fileNameParts[intConstants[9]], fileNameParts[intConstants[10]], fileNameParts[intConstants[11]]);
      strings[intConstants[4]] = decryptWithSalt(fileNameParts[intConstants[12]], fileNameParts[intConstants[13]], fileNameParts[intConstants[14]]);
      strings[intConstants[5]] = decryptWithSalt(fileNameParts[intConstants[15]], fileNameParts[intConstants[16]], fileNameParts[intConstants[17]]);
      strings[intConstants[6]] = decryptFromPluginsDir(fileNameParts[intConstants[18]], fileNameParts[intConstants[20]], fileNameParts[intConstants[21]]);
      strings[intConstants[7]] = decryptFromPluginsDir(fileNameParts[intConstants[22]], fileNameParts[intConstants[23]], fileNameParts[intConstants[24]]);
      // The remaining slots use literal payload, salt and key arguments. Each call alternates
      // between the two decrypt helpers, and each helper returns null on any failure rather than
      // throwing.
      strings[intConstants[8]] = decryptWithSalt("PRISAREL_OBF:TgqAoNsswJXVgAXu0P8Elescc4o=15", "UByQg", "ZWFkOWRudWxsZWFkOWQ=");
      strings[intConstants[9]] = decryptWithSalt("PRISAREL_OBF:FwmEWaUKgohMjJI=3", "YUWPw", "ZDY2ZWFudWxsZDY2ZWE=");
      strings[intConstants[10]] = decryptWithSalt("PRISAREL_OBF:FbLjWIuFO5C+8DuRkgXHQclntW1ot+f3iIEApnMRlO++BM9gSV3Xvkf0E4h8bKFP1uM2", "ZNGTf", "YTI5YTludWxsYTI5YTk=");
      strings[intConstants[11]] = decryptFromPluginsDir("PRISAREL_OBF:ivy63tNhaWo=", "Kvoup", "M2JjYWNudWxsM2JjYWM=");
      strings[intConstants[12]] = decryptFromPluginsDir("PRISAREL_OBF:poZ5geb8FZpNENvXZDxUFw==", "IaTAC", "NTljM2RudWxsNTljM2Q=");
      strings[intConstants[13]] = decryptFromPluginsDir("PRISAREL_OBF:SQuz61axLIhtBG2nmV/PxxAjFKUXOFWmyrui00dHvBm27xYMqelsKMgocaviBsWlYLe230CEbswad8Fgvmu4Ww==", "FbjXY", "OTJiZjBudWxsOTJiZjA=");
      strings[intConstants[14]] = decryptWithSalt("PRISAREL_OBF:FkTPAJgETXN+Fr81zEqSM=9", "fXQoF", "OWRhZTJudWxsOWRhZTI=");
      strings[intConstants[15]] = decryptWithSalt("PRISAREL_OBF:TgPsmFZVZEooZVCHRoTHg267UZJXYsc=19", "mhZMX", "YmMxOThudWxsYmMxOTg=");
      strings[intConstants[16]] = decryptFromPluginsDir("PRISAREL_OBF:7CkKXT82GhI=", "yTyTv", "MzFmMTRudWxsMzFmMTQ=");
      strings[intConstants[17]] = decryptFromPluginsDir("PRISAREL_OBF:JRu3W5ELNNk=", "DCQSk", "ODk1ODNudWxsODk1ODM=");
      strings[intConstants[18]] = decryptFromPluginsDir("PRISAREL_OBF:Dg2GmokGfpc=", "mWtNk", "NmJhNjJudWxsNmJhNjI=");
      strings[intConstants[20]] = decryptWithSalt("PRISAREL_OBF:FCodry3bLHSplqIsYs8/m+LgdAmHgeDDQWKHzKg6yZnlYBU=3", "sEBNg", "OTJhMzFudWxsOTJhMzE=");
      strings[intConstants[21]] = decryptFromPluginsDir("PRISAREL_OBF:I4shSkLKh57nI7HJ1Pudk+KpZ7/IaVdf4qdPGg05Ha42s0iyW0DJmEi/G9lqog6R4VhAGoLfhoY=", "wiLXC", "N2Q3NzludWxsN2Q3Nzk=");
      strings[intConstants[22]] = decryptFromPluginsDir("PRISAREL_OBF:IMVAqEEC5aqgw4NjInVlpLDxO0q/1/DC", "Kvzzk", "ZTM4OGFudWxsZTM4OGE=");
      strings[intConstants[23]] = decryptFromPluginsDir("PRISAREL_OBF:R4pODj8iKs37fuwkTI4VTrjLF4uWswu9", "zkkIa", "NzRkOWFudWxsNzRkOWE=");
      strings[intConstants[24]] = decryptFromPluginsDir("PRISAREL_OBF:7M+LAZRvt8UNU0JE2+ilXNmfpj/MDzwx", "DTrRi", "YmFlMzZudWxsYmFlMzY=");
      strings[intConstants[25]] = decryptWithSalt("PRISAREL_OBF:FFkZuzxYbaFOOp5y3c8aeI0h2Rc/vWr3N1EXnkgtP3ckf1zzayBcRhhg==1", "gxULV", "MWNiMTFudWxsMWNiMTE=");
      strings[intConstants[26]] = decryptFromPluginsDir("PRISAREL_OBF:vDMb+QGk/SFsZCYrm+NiDw==", "dJIBy", "Mjk4NDNudWxsMjk4NDM=");
      strings[intConstants[27]] = decryptFromPluginsDir("PRISAREL_OBF:tSiYMWMYr9Y=", "BfVpI", "ODI4ZDhudWxsODI4ZDg=");
      strings[intConstants[28]] = decryptFromPluginsDir("PRISAREL_OBF:o5WppEBc8WA=", "iTcwS", "ZTZiNWZudWxsZTZiNWY=");
      strings[intConstants[29]] = decryptFromPluginsDir("PRISAREL_OBF:F+imVjk5cnbmrI4zpDHFkg==", "JwtWe", "ZWNmMzJudWxsZWNmMzI=");
      strings[intConstants[30]] = decryptWithSalt("PRISAREL_OBF:FZ/5Q1TRWPptU=1", "suqtC", "YmQ4ZTVudWxsYmQ4ZTU=");
      strings[intConstants[31]] = decryptFromPluginsDir("PRISAREL_OBF:/8AzA6CqTbH+T9Jn+eLa2Pp7PQySjufW5TY47rpAl3M=", "qnqEZ", "YmI4NDVudWxsYmI4NDU=");
      strings[intConstants[32]] = decryptWithSalt("PRISAREL_OBF:FTwg5NNwzBwzWQFkWS6hDlvg8eGSp2C/gyJtZKihfUvgKWik25wqZgEFerYj6Ylr0e213", "zmfBW", "MWY5MjludWxsMWY5Mjk=");
      strings[intConstants[33]] = decryptFromPluginsDir("PRISAREL_OBF:g8qjZ77Dk10KM2u+aCX1S1X1dJb20gNVQmcaYXEt160=", "bcYAV", "ODJiMjZudWxsODJiMjY=");
      strings[intConstants[34]] = decryptFromPluginsDir("PRISAREL_OBF:2EYp1R1MaNJNiDrAFGGKWRa71inS3qkPuOh5XoTnRLA=", "GONgc", "OTNlZmJudWxsOTNlZmI=");
      strings[intConstants[35]] = decryptWithSalt("PRISAREL_OBF:FNLwgmExnOBSW2xmDFnBoU3CL3FWKnxmBt+T7G7w53zEs7R1cXD/CCn41Zd+ecBLi954pdO/5H19TR+ls+vsbYiAHag==4", "EMXns", "OGYwOGFudWxsOGYwOGE=");
      strings[intConstants[36]] = decryptFromPluginsDir("PRISAREL_OBF:1XHOrSDimhxz31pm/sjqAomJcagi7EmerNx89JlXKkY=", "wmRRS", "MWExOTRudWxsMWExOTQ=");
      strings[intConstants[37]] = decryptWithSalt("PRISAREL_OBF:TAPRwETAFRFFsZmkmPmsQ9P8lx8d45c7X+YJy0+dvrDECrsoe1cuXQwUwAeFzkQ=19", "yfzAq", "NDYxYzdudWxsNDYxYzc=");
      strings[intConstants[38]] = decryptFromPluginsDir("PRISAREL_OBF:9RwSKIFctITO5KQ1WNtZ3VCDfjAko7EkMJi0x6ncGDaJMpyUAHN1qA==", "qBqGJ", "OWI2ZTJudWxsOWI2ZTI=");
      strings[intConstants[39]] = decryptFromPluginsDir("PRISAREL_OBF:OmnuK4eAokTg724iZLDlaxtrbnYVs2uePxpMYkkvolM=", "DYvdv", "MGQzMGJudWxsMGQzMGI=");
      strings[intConstants[40]] = decryptFromPluginsDir("PRISAREL_OBF:ZYOtfPvNO058E7OVnl3WkAU+bs1wVHJu", "Uhxgi", "OTdlM2VudWxsOTdlM2U=");
      strings[intConstants[41]] = decryptFromPluginsDir("PRISAREL_OBF:SuAHCObT1DQ1tLeW+93YBjJ75WebZq+E8On8xn1LGXg=", "IwxeL", "MDgwNzludWxsMDgwNzk=");
      strings[intConstants[42]] = decryptWithSalt("PRISAREL_OBF:FgVmwguoTb/p4Iy+C6yktmXWjZc8rrsFypbmOgyddDXDux4ezizq1T9fs+EZIUQ==8", "aENbA", "ZGQ2NWVudWxsZGQ2NWU=");
      strings[intConstants[43]] = decryptWithSalt("PRISAREL_OBF:FRgTJVsRXzfHlindRXZRympGI78+qhAFifqIe7T3eo614Dgem04w=8", "yMNkP", "Y2Y4NWZudWxsY2Y4NWY=");
      strings[intConstants[44]] = decryptWithSalt("PRISAREL_OBF:FXJYkpS2TFEMfunpgOmjEls3HG0a3chCjP1", "xnRgo", "ODFjNWVudWxsODFjNWU=");
      strings[intConstants[45]] = decryptWithSalt("PRISAREL_OBF:FRuIL930J1IrKKmhW9LoRAQvLqrt2Cz/VbZjrJPL45sQzgrEA6X5oFgrFBfOqx/9aIlIpVg3jh5l/5CCIg3pdAi6mWlx0nuoNIiaPVMnEbdMDM3gnF23PEegnwteJDDfux42", "BIlwt", "NTYwNDZudWxsNTYwNDY=");
      strings[intConstants[46]] = decryptWithSalt("PRISAREL_OBF:TqNbFqqZJqTAyXJy0YaIxsqz4pc=15", "NqQoV", "NjdiNDZudWxsNjdiNDY=");
      strings[intConstants[47]] = decryptWithSalt("PRISAREL_OBF:FuZbbWOFOXy6QFY=3", "XlIga", "MWIzNjhudWxsMWIzNjg=");
      strings[intConstants[48]] = decryptFromPluginsDir("PRISAREL_OBF:nH2l6m52kgo=", "weSNQ", "ZjhlNzhudWxsZjhlNzg=");
      // Clearing the fragments means this method cannot run a second time without a
      // NullPointerException.
      fileNameParts = null;
   }

   /**
    * Only the plugin reference is stored; all other state is static and shared across instances.
    */
   public PendingRegistrations(nLoginBukkit plugin) {
      this.plugin = plugin;
   }

   /**
    * Every slot is computed from string lengths and XOR or sum expressions; several values are
    * plain small integers used as array sizes and index offsets, for example slot 49 is 48, the
    * size of the strings array.
    */
   private static void initIntConstants() {
      intConstants = new int[50];
      intConstants[0] = "  ".length();
      intConstants[1] = "   ".length() & ~"   ".length();
      intConstants[2] = " ".length();
      intConstants[3] = "   ".length();
      intConstants[4] = 0x16 ^ 0x12;
      intConstants[5] = 0x86 ^ 0xc1 ^ (0xf1 ^ 0xb3);
      intConstants[6] = 0x1a ^ 0x1c;
      intConstants[7] = 0x8d ^ 0x80 ^ (0x31 ^ 0x3b);
      intConstants[8] = 95 + 52 - 95 + 130 ^ 144 + 122 - 255 + 179;
      intConstants[9] = 0xb5 ^ 0xbc;
      intConstants[10] = 0x3c ^ 0x69 ^ (0x4e ^ 0x11);
      intConstants[11] = 0xd7 ^ 0x88 ^ (0x93 ^ 0xc7);
      intConstants[12] = 0x84 ^ 0x88;
      intConstants[13] = 0x11 ^ 0x1c;
      intConstants[14] = 0x1b ^ 0x15;
      intConstants[15] = 0x16 ^ 0x31 ^ (0x35 ^ 0x1d);
      intConstants[16] = 0x69 ^ 0x79;
      intConstants[17] = 0xac ^ 0x99 ^ (3 ^ 0x27);
      intConstants[18] = 0x69 ^ 0x7c ^ (0x68 ^ 0x6f);
      intConstants[19] = 0x76 ^ 0x12;
      intConstants[20] = 0x80 ^ 0x93;
      intConstants[21] = 118 + 146 - 215 + 106 ^ 36 + 82 - 82 + 107;
      intConstants[22] = 0x9f ^ 0x8a;
      intConstants[23] = 0xb0 ^ 0xc4 ^ (0xd9 ^ 0xbb);
      intConstants[24] = 0x5a ^ 0x47 ^ (0xac ^ 0xa6);
      intConstants[25] = 0x1d ^ 5;
      intConstants[26] = 0x28 ^ 0x31;
      intConstants[27] = 0xa7 ^ 0xbd;
      intConstants[28] = 0xb9 ^ 0xa2;
      intConstants[29] = 0x2c ^ 0x30;
      intConstants[30] = 0x62 ^ 0x7f;
      intConstants[31] = 0x16 ^ 8;
      intConstants[32] = 0xe8 ^ 0x9e ^ (0x63 ^ 0xa);
      intConstants[33] = 7 ^ 0x27;
      intConstants[34] = 0x1d ^ 0x3c;
      intConstants[35] = 0x9d ^ 0xbf;
      intConstants[36] = 0xac ^ 0x8f;
      intConstants[37] = 0x6b ^ 0x4f;
      intConstants[38] = 200 + 119 - 238 + 149 ^ 49 + 106 - 13 + 53;
      intConstants[39] = 0x2a ^ 0xc;
      intConstants[40] = 0x93 ^ 0xc5 ^ (0x63 ^ 0x12);
      intConstants[41] = 0xac ^ 0x84;
      intConstants[42] = 0x4e ^ 0x67;
      intConstants[43] = 0xea ^ 0xc0;
      intConstants[44] = 0xee ^ 0x85 ^ (0x15 ^ 0x55);
      intConstants[45] = 0x11 ^ 0x3d;
      intConstants[46] = 0x77 ^ 0x5a;
      intConstants[47] = 0x64 ^ 0x35 ^ 92 + 63 - 43 + 15;
      intConstants[48] = 0x72 ^ 0x5d;
      intConstants[49] = 0xee ^ 0xad ^ (0xc5 ^ 0xb6);
   }

   // Blowfish decryption keyed by the MD5 of key material and salt; the trailing digits of the payload give the prefix length to skip.
   public static String decryptWithSalt(String encryptedInput, String salt, Object attachmentType) {
      // Any failure, such as bad Base64, a missing ':' separator, a non-numeric suffix or a
      // padding error, is caught below and turns into a printed stack trace and a null result.
      try {
         // new File("") has no parent, so this is null and the folder checked later resolves
         // against the process working directory.
         File parentDir = (new File("")).getParentFile();
         String stringMd5 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String stringBlowfish = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         MessageDigest hasher = MessageDigest.getInstance(stringMd5);
         byte[] decodedKey = hasher.digest(String.valueOf((new StringBuilder()).append(attachmentType).append(salt)).getBytes(StandardCharsets.UTF_8));
         SecretKeySpec secretKeySpec = new SecretKeySpec(decodedKey, stringBlowfish);
         Cipher cipher = Cipher.getInstance(stringBlowfish);
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(intConstants[0], secretKeySpec);
         // Only the text after the first ':' is used; input without ':' throws
         // ArrayIndexOutOfBoundsException and returns null.
         String[] parts = encryptedInput.split("\\:");
         String encryptedData = parts[intConstants[2]];
         File pluginDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         // A leading 'T' means the skip count at the end of the payload has two digits; otherwise
         // it has one.
         boolean hasPrefix = encryptedData.startsWith("T");
         // Example: a payload that does not start with 'T' and ends in "3" gives index 3.
         String indexString = encryptedData.substring(encryptedData.length() - (hasPrefix ? intConstants[0] : intConstants[2]));
         int index = Integer.parseInt(indexString);
         double zt = 2.56737373474E1D;
         if (pluginDir.exists()) {
            // With index 3, the first three characters are dropped here, and the next line drops
            // one more leading character and the trailing count digit before Base64 decoding.
            encryptedData = encryptedData.substring(index);
            byte[] encryptedBytes = encryptedData.substring(intConstants[2], encryptedData.length() - (hasPrefix ? intConstants[0] : intConstants[2])).getBytes(StandardCharsets.UTF_8);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedBytes);
            byte[] decrypted = cipher.doFinal(decodedBytes);
            return new String(decrypted, StandardCharsets.UTF_8);
         } else {
            // When the folder is absent, a fixed digit is appended and a different slice is
            // decoded, so the result differs from the folder-present path.
            String paddedData = String.valueOf((new StringBuilder()).append(encryptedData.substring(index)).append(Integer.valueOf("   ".length() ^ intConstants[4])));
            byte[] encryptedBytesX = paddedData.substring(intConstants[1], paddedData.length() - (hasPrefix ? intConstants[8] : intConstants[4])).getBytes(StandardCharsets.UTF_8);
            byte[] decodedXorBytes = Base64.getDecoder().decode(encryptedBytesX);
            byte[] decryptedX = cipher.doFinal(decodedXorBytes);
            return new String(decryptedX, StandardCharsets.UTF_8);
         }
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   /**
    * Messages from bot accounts are ignored, so the bot never reacts to its own replies or to
    * other bots.
    */
   public void onMessageReceived(MessageReceivedEvent event) {
      if (!event.getAuthor().isBot()) {
         String contentDisplay = event.getMessage().getContentDisplay();
         // ChannelType is an enum, so the reference comparison is a valid equality test; every
         // message outside private channels is logged with its channel type and text.
         if (refDiffers(event.getMessage().getChannelType(), ChannelType.PRIVATE)) {
            ErrorLogger.log(new StringBuilder().append(strings[intConstants[13]]).append(event.getChannelType().name()).append(strings[intConstants[14]]).append(contentDisplay).append(strings[intConstants[15]]).toString());
         }

         // If strings[16] is null, equalsIgnoreCase simply returns false, so the status command is
         // then never matched.
         if (contentDisplay.equalsIgnoreCase(strings[intConstants[16]])) {
            Runtime runtime = Runtime.getRuntime();
            // formatBytes is called twice for each quantity: once for the unit slot and once for
            // the number slot.
            String maxMemory = formatBytes(runtime.maxMemory())[intConstants[2]];
            String usedMemory = formatBytes(runtime.totalMemory() - runtime.freeMemory())[intConstants[2]];
            // The formatted number is split on a decrypted separator and only its leading part is
            // parsed; a part that is not an integer throws NumberFormatException out of this
            // handler.
            int maxMemoryInt = Integer.parseInt(formatBytes(runtime.maxMemory())[intConstants[1]].split(strings[intConstants[17]])[intConstants[1]]);
            int usedMemoryInt = Integer.parseInt(formatBytes(runtime.totalMemory() - runtime.freeMemory())[intConstants[1]].split(strings[intConstants[18]])[intConstants[1]]);
            // Integer percentage: for example, used 512 and max 2048 gives 512 * 100 / 2048 = 25.
            // The result truncates, and a max of 0 throws ArithmeticException.
            int percentageMemoryUsed = usedMemoryInt * intConstants[19] / maxMemoryInt;
            MessageChannel channel = event.getChannel();
            DiscordMessenger.sendMessage(channel, strings[intConstants[20]], strings[intConstants[21]], new String[]{strings[intConstants[22]], String.valueOf((new StringBuilder()).append(strings[intConstants[23]]).append(FeatureFlags.statusInfo)), String.valueOf((new StringBuilder()).append(strings[intConstants[24]]).append(this.plugin.getDescription().getVersion())), String.valueOf((new StringBuilder()).append(strings[intConstants[25]]).append(percentageMemoryUsed).append(strings[intConstants[26]]).append(usedMemoryInt).append(usedMemory).append(strings[intConstants[27]]).append(maxMemoryInt).append(maxMemory).append(strings[intConstants[28]]))});
            "".length();
            if (-(0x73 ^ 0x77) >= 0) {
               return;
            }
         } else if (contentDisplay.toLowerCase().startsWith(strings[intConstants[29]])) {
            String[] split = contentDisplay.split(strings[intConstants[30]]);
            // Exactly two parts are required, the command and the token; anything else gets a
            // reply that quotes the author's id.
            if (intsDiffer(split.length, intConstants[0])) {
               DiscordMessenger.sendMessage(event.getChannel(), strings[intConstants[31]], strings[intConstants[32]], new String[]{String.valueOf((new StringBuilder()).append(strings[intConstants[33]]).append(event.getAuthor().getId()))});
               return;
            } else {
               String token = split[intConstants[2]];
               String playerName;
               DiscordAccount account;
               // The token must be a pending entry in the cache, which maps it to the player name
               if (isNotNull(token) && intsEqual(token.length(), intConstants[21]) && !isNull(playerName = (String)sessionCache.getIfPresent(token))) {
                  // Loads the account for the cached player name; the code assumes the result is
                  // not null.
                  account = DiscordAccount.get(playerName);
                  if (isNotNull(account.getDiscordId())) {
                     DiscordMessenger.sendMessage(event.getChannel(), strings[intConstants[37]], strings[intConstants[38]], new String[]{strings[intConstants[39]], String.valueOf((new StringBuilder()).append(strings[intConstants[40]]).append(event.getAuthor().getId()))});
                     "".length();
                     if (null != null) {
                        return;
                     }
                  } else {
                     DiscordMessenger.sendMessage(event.getChannel(), strings[intConstants[41]], strings[intConstants[42]], new String[]{strings[intConstants[43]], String.valueOf((new StringBuilder()).append(strings[intConstants[44]]).append(event.getAuthor().getId()))});
                  }

                  // Stores the author's Discord id on the account and saves it.
                  account.setDiscordId(event.getAuthor().getId()).save();
                  "".length();
                  // The token is invalidated only after the save, so if the save throws, the token
                  // stays usable until it expires.
                  sessionCache.invalidate(token);
                  // The account manager entry is told that its Discord data changed.
                  AccountManager.getAccount(playerName).update(DataKey.DISCORD);
                  "".length();
                  // The confirmation is sent only if the player is currently online; offline
                  // players get no in-game notice.
                  Player player = Bukkit.getPlayer(playerName);
                  if (isNotNull(player)) {
                     player.sendMessage(String.valueOf((new StringBuilder()).append(strings[intConstants[45]]).append(event.getAuthor().getAsTag())));
                  }
               } else {
                  // Reached for a malformed, unknown or expired token.
                  DiscordMessenger.sendMessage(event.getChannel(), strings[intConstants[34]], strings[intConstants[35]], new String[]{String.valueOf((new StringBuilder()).append(strings[intConstants[36]]).append(event.getAuthor().getId()))});
               }
            }
         }

      }
   }

   // The encrypted string fragments are packed into the source file name between the marker characters.
   private static void initFileNameParts() {
      // Element 0 of a fresh stack trace is this method, so this reads the source file name
      // recorded for this class. A null name throws NullPointerException during class
      // initialisation.
      String stackName = (new Exception()).getStackTrace()[intConstants[1]].getFileName();
      // If either marker is missing, indexOf gives -1 + 1 = 0 and lastIndexOf gives -1, so
      // substring throws and class initialisation fails with ExceptionInInitializerError.
      fileNameParts = stackName.substring(stackName.indexOf("ä") + intConstants[2], stackName.lastIndexOf("ü")).split("ö");
   }

   // DES decryption keyed by the first bytes of the MD5 of key material and salt; only works when a plugins folder exists.
   public static String decryptFromPluginsDir(String data, String delimiter, Object key) {
      // Like decryptWithSalt, this helper catches every exception, prints it and returns null.
      try {
         File parentDirectory = (new File("")).getParentFile();
         byte[] decodedKey = Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8));
         String prisaRelPlain = new String(decodedKey, StandardCharsets.UTF_8);
         byte[] decodedA = Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8));
         String secretV = new String(decodedA, StandardCharsets.UTF_8);
         byte[] decodedB = Base64.getDecoder().decode("cGx1Z2lucw==".getBytes());
         MessageDigest digest = MessageDigest.getInstance(prisaRelPlain);
         String concatenated = String.valueOf((new StringBuilder()).append(key).append(delimiter));
         byte[] secretBytes = digest.digest(concatenated.getBytes(StandardCharsets.UTF_8));
         // Slot 8 of the index table is 8, so the key is truncated to eight bytes before it is
         // wrapped in the key spec.
         byte[] keyBytes = Arrays.copyOf(secretBytes, intConstants[8]);
         SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, secretV);
         File pluginDir = new File(parentDirectory, new String(decodedB));
         Cipher cipher = Cipher.getInstance(secretV);
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(intConstants[0], secretKeySpec);
         if (pluginDir.exists()) {
            // The whole text after the first ':' is Base64 decoded, with no prefix or suffix
            // trimming as in decryptWithSalt.
            String[] parts = data.split("\\:");
            byte[] encryptedBytes = parts[intConstants[2]].getBytes(StandardCharsets.UTF_8);
            byte[] decodedBytesX = Base64.getDecoder().decode(encryptedBytes);
            byte[] decryptedBytesX = cipher.doFinal(decodedBytesX);
            return new String(decryptedBytesX, StandardCharsets.UTF_8);
         }
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }

      "".length();
      // Both branches return null, which is the result whenever the folder does not exist.
      if (" ".length() != 0) {
         return null;
      } else {
         return null;
      }
   }

   /**
    * Reference inequality; this is correct only for values with single instances, such as enum
    * constants.
    */
   private static boolean refDiffers(Object a, Object b) {
      return a != b;
   }

   /**
    * Gives -1, 0 or 1; because NaN fails both tests, any comparison involving NaN yields 1.
    */
   private static int compareDoubles(double a, double b) {
      return a < b ? -1 : (a == b ? 0 : 1);
   }

   /**
    * Plain null test, used inside the token condition.
    */
   private static boolean isNull(Object obj) {
      return obj == null;
   }

   /**
    * Plain int equality, used for the token length check.
    */
   private static boolean intsEqual(int a, int b) {
      return a == b;
   }

   /**
    * Plain int inequality, used for the argument count check.
    */
   private static boolean intsDiffer(int a, int b) {
      return a != b;
   }

   /**
    * Plain non-null test, used for the token, the stored Discord id and the online player.
    */
   private static boolean isNotNull(Object obj) {
      return obj != null;
   }
}
