/*
 * Builds the text for a Bukkit command that migrates login data from another auth source, and runs
 * that migration. The static initializer fills three tables in a fixed order. First it fills an
 * index table. Next it reads key pieces out of the class's recorded source file name. Last, it
 * decrypts every message string with one of two cipher routines. The constructor and the message
 * code then read those strings by index. execute() checks the sender and its arguments and shows
 * help, an error or a title, then schedules the chosen migrator to run three seconds later.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class LoginCommand8 extends BaseCommand {
   /**
    * Holds 39 decrypted texts, filled once by initStrings. Entries 0–2 go to the superclass
    * constructor and the rest are messages. An entry is null when its decrypt call returned null.
    */
   private static String[] strings;
   /**
    * Index table where slot i holds i, except slot 39, which holds 60 (the title stay time), and
    * slot 40, which holds 39 (the length of strings).
    */
   private static int[] numbers;
   /**
    * Pieces cut from the source file name, needed only while initStrings runs, which then sets
    * this field to null.
    */
   private static String[] keyParts;

   static {
      // Order matters: readKeyParts and initStrings both index numbers, and initStrings reads
      // keyParts, so each step needs the one before it to have run.
      initNumbers();
      readKeyParts();
      initStrings();
   }

   /**
    * Decrypts the text after the first ':' in str, using a key derived from seed and obf. It
    * returns null if the marker directory is missing or if any step throws.
    */
   public static String decryptTruncated(String str, String obf, Object seed) {
      // String.valueOf makes a null seed contribute "null" to the key text.
      String key = String.valueOf(seed) + obf;
      try {
         File baseDir = new File("").getParentFile();
         String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String algorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         byte[] keyBytes = MessageDigest.getInstance(digestName).digest(key.getBytes(StandardCharsets.UTF_8));
         // Only the first 8 bytes of the digest (numbers[8]) become the key, so the digest is cut
         // down to the cipher's key size.
         byte[] truncatedKey = Arrays.copyOf(keyBytes, numbers[8]);
         SecretKeySpec secretKey = new SecretKeySpec(truncatedKey, algorithm);
         File markerDir = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         Cipher cipher = Cipher.getInstance(algorithm);
         // numbers[2] is 2, which is Cipher.DECRYPT_MODE.
         cipher.init(numbers[2], secretKey);
         if (markerDir.exists()) {
            // For example, "PRISAREL_OBF:BNgbw469dUg=" splits into two parts, and parts[1] is
            // "BNgbw469dUg=". That part is then Base64-decoded and decrypted.
            String[] parts = str.split("\\:");
            byte[] dataBytes = parts[numbers[1]].getBytes(StandardCharsets.UTF_8);
            byte[] decoded = Base64.getDecoder().decode(dataBytes);
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
         } else {
            return null;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public LoginCommand8(nLoginBukkit plugin) {
      // The name comes from strings[0], the second argument from strings[1], and strings[2] is the
      // single list entry. Both boolean flags are false because numbers[0] is 0.
      super(plugin, strings[numbers[0]], strings[numbers[1]], Arrays.asList(strings[numbers[2]]), numbers[0] != 0, numbers[0] != 0);
   }

   /**
    * Compares by reference. This is sound for the enum constants it is given here, and it is also
    * how language is matched against LoginMode.ALTERNATE.
    */
   private static boolean same(Object first, Object second) {
      return first == second;
   }

   /**
    * Sends a header and a footer. In between, it sends either clickable lines, when interactive
    * messages are enabled, or plain lines, one per AuthAction.
    */
   private void showHelp(CommandSenderWrapper cmdSender) {
      cmdSender.sendMessage(strings[numbers[3]]);
      boolean showBar = PluginSetup.isConfigEnabled(SettingKey.INTERACTIVE_MESSAGES);
      if (showBar) {
         // The cast assumes the wrapped sender is a Player and throws ClassCastException
         // otherwise.
         PlayerMessenger chat = PlayerMessenger.forPlayer((Player)cmdSender.original());
         AuthAction[] actions = AuthAction.values();
         int actionsLength = actions.length;

         for (int actionsi = numbers[0]; actionsi < actionsLength; actionsi++) {
            AuthAction m = actions[actionsi];
            // The interactive list leaves out LOCAL_DATABASE and REMOTE_DATABASE, but the plain
            // list in the else branch includes every action.
            if (!same(m, AuthAction.LOCAL_DATABASE) && !same(m, AuthAction.REMOTE_DATABASE)) {
               StringBuilder builder = new StringBuilder().append(strings[numbers[4]]).append(m.getName()).append(strings[numbers[5]]);
               // The label and hover text come from different string slots depending on whether
               // the command language is ALTERNATE.
               String label = same(this.language, LoginMode.ALTERNATE)
                  ? strings[numbers[6]] + m.getName()
                  : strings[numbers[7]] + m.getName() + strings[numbers[8]];
               String text = builder.append(label).append(strings[numbers[9]]).toString();
               String hover = same(this.language, LoginMode.ALTERNATE)
                  ? strings[numbers[10]]
                  : strings[numbers[11]];
               // The third argument is strings[12] followed by the lowercased action name. Each
               // clickable line therefore carries a per-action command text.
               chat.sendReplaced(text, hover, strings[numbers[12]] + m.getName().toLowerCase());
            }
         }

         cmdSender.sendMessage(strings[numbers[13]]);
         // After the action list come two fixed example lines. Both use the same hover text, exl,
         // and each language uses its own five string slots.
         boolean alternate = same(this.language, LoginMode.ALTERNATE);
         String exl;
         String command;
         if (alternate) {
            exl = strings[numbers[14]];
            command = strings[numbers[15]];
            chat.sendReplaced(command, exl, strings[numbers[16]]);
            command = strings[numbers[17]];
            chat.sendReplaced(command, exl, strings[numbers[18]]);
         } else {
            exl = strings[numbers[19]];
            command = strings[numbers[20]];
            chat.sendReplaced(command, exl, strings[numbers[21]]);
            command = strings[numbers[22]];
            chat.sendReplaced(command, exl, strings[numbers[23]]);
         }
      } else {
         AuthAction[] authActionArray = AuthAction.values();
         int s = authActionArray.length;

         // Starts from numbers[0], which is 0, so every action is listed, each prefixed by
         // strings[24] and lowercased.
         for (int n = numbers[0]; n < s; n++) {
            AuthAction action = authActionArray[n];
            cmdSender.sendMessage(strings[numbers[24]] + action.getName().toLowerCase());
         }
      }

      // The footer is sent in both branches.
      cmdSender.sendMessage(strings[numbers[25]]);
   }

   // the string keys are stored in this class's source file name
   private static void readKeyParts() {
      // Frame 0 is readKeyParts itself, so getFileName returns the source file name recorded for
      // this class.
      String fileName = new Exception().getStackTrace()[numbers[0]].getFileName();
      // Adding numbers[1] (1) skips the "ä" marker itself. The piece runs up to, but not
      // including, the last "ü".
      int start = fileName.indexOf("ä") + numbers[1];
      int end = fileName.lastIndexOf("ü");
      String substring = fileName.substring(start, end);
      // initStrings reads indexes 0 through 19 of this array, so the split must give at least 20
      // pieces. Otherwise the static initializer fails.
      keyParts = substring.split("ö");
   }

   private static boolean isNull(Object value) {
      return value == null;
   }

   @Override
   public void execute(MessageSenderCommand sender, String[] args) {
      if (!(sender instanceof CommandSenderWrapper)) {
         // PLAYERS_ONLY is translated with an empty argument array (numbers[0] is 0).
         sender.sendMessage(LoginMessages.translate(MessageKey.PLAYERS_ONLY, new Object[numbers[0]]));
      } else {
         CommandSenderWrapper player = (CommandSenderWrapper)sender;
         // Anything other than exactly two arguments shows help. Only args[1] is read as the
         // method name, and args[0] is ignored.
         if (args.length != numbers[2]) {
            this.showHelp(player);
         } else {
            // The name is uppercased before the lookup, so "sqlite" and "SQLITE" resolve the same
            // way.
            String argument = args[numbers[1]].toUpperCase();
            // A null result means the name matched no AuthAction.
            AuthAction method = AuthAction.fromName(argument);
            if (isNull(method)) {
               String message = !same(this.language, LoginMode.ALTERNATE)
                  ? strings[numbers[27]]
                  : strings[numbers[26]];
               player.sendMessage(message);
            } else {
               DataMigrator action = method.getMigrator();
               // An action may exist without a migrator. That case is reported rather than
               // scheduled.
               if (isNull(action)) {
                  String message = !same(this.language, LoginMode.ALTERNATE)
                     ? strings[numbers[29]]
                     : strings[numbers[28]];
                  player.sendMessage(message);
               } else {
                  AuthResult authResult = PluginSetup.getDatabaseType();
                  // Migrating from the database type the plugin is already using is refused, with
                  // a separate message for the local and remote cases.
                  if (same(method, AuthAction.LOCAL_DATABASE) && same(authResult, AuthResult.LOCAL)) {
                     String messagex = !same(this.language, LoginMode.ALTERNATE)
                        ? strings[numbers[31]]
                        : strings[numbers[30]];
                     player.sendMessage(messagex);
                  } else if (same(method, AuthAction.REMOTE_DATABASE) && same(authResult, AuthResult.REMOTE)) {
                     String messagex = !same(this.language, LoginMode.ALTERNATE)
                        ? strings[numbers[33]]
                        : strings[numbers[32]];
                     player.sendMessage(messagex);
                  } else {
                     String title = strings[numbers[34]];
                     String subtitle = !same(this.language, LoginMode.ALTERNATE)
                        ? strings[numbers[37]] + method.getName() + strings[numbers[38]]
                        : strings[numbers[35]] + method.getName() + strings[numbers[36]];
                     // Passes fadeIn 0, stay 60 (numbers[39]) and fadeOut 12 to sendRaw.
                     int fadeIn = numbers[0];
                     int stay = numbers[39];
                     int fadeOut = numbers[12];
                     player.sendRaw(title, subtitle, fadeIn, stay, fadeOut);
                     // The first argument is false because numbers[0] is 0. The lambda captures
                     // the migrator and the original sender, and runs the migration after 3
                     // seconds.
                     this.plugin
                        .runTaskLater(
                           numbers[0] != 0,
                           () -> action.migrate(sender),
                           3L,
                           TimeUnit.SECONDS
                        );
                  }
               }
            }
         }
      }
   }

   private static void initNumbers() {
      // 41 slots, because slot 40 is used to size strings.
      numbers = new int[41];
      numbers[0] = 0;
      numbers[1] = 1;
      numbers[2] = 2;
      numbers[3] = 3;
      numbers[4] = 4;
      numbers[5] = 5;
      numbers[6] = 6;
      numbers[7] = 7;
      numbers[8] = 8;
      numbers[9] = 9;
      numbers[10] = 10;
      numbers[11] = 11;
      numbers[12] = 12;
      numbers[13] = 13;
      numbers[14] = 14;
      numbers[15] = 15;
      numbers[16] = 16;
      numbers[17] = 17;
      numbers[18] = 18;
      numbers[19] = 19;
      numbers[20] = 20;
      numbers[21] = 21;
      numbers[22] = 22;
      numbers[23] = 23;
      numbers[24] = 24;
      numbers[25] = 25;
      numbers[26] = 26;
      numbers[27] = 27;
      numbers[28] = 28;
      numbers[29] = 29;
      numbers[30] = 30;
      numbers[31] = 31;
      numbers[32] = 32;
      numbers[33] = 33;
      numbers[34] = 34;
      numbers[35] = 35;
      numbers[36] = 36;
      numbers[37] = 37;
      numbers[38] = 38;
      // Slot 39 breaks the identity pattern: execute uses it as the title stay time, 60.
      numbers[39] = 60;
      numbers[40] = 39;
   }

   /**
    * Decrypts with the full digest as key. The payload's last one or two characters hold a number,
    * which says where to cut the payload before decoding. Returns null on any failure.
    */
   public static String decryptSuffixed(String str, String obf, Object seed) {
      String key = String.valueOf(seed) + obf;
      try {
         File baseDir = new File("").getParentFile();
         String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String algorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         // Unlike decryptTruncated, all digest bytes are kept as key material.
         byte[] cipherKey = MessageDigest.getInstance(digestName).digest(key.getBytes(StandardCharsets.UTF_8));
         SecretKeySpec secretKey = new SecretKeySpec(cipherKey, algorithm);
         Cipher cipher = Cipher.getInstance(algorithm);
         cipher.init(numbers[2], secretKey);
         String[] parts = str.split("\\:");
         String dataFull = parts[numbers[1]];
         File markerDir = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         // A payload starting with "T" ends in a two-digit cut value, and any other payload ends
         // in a one-digit value.
         boolean hasSuffix = dataFull.startsWith("T");
         int suffixLen = hasSuffix ? numbers[2] : numbers[1];
         String suffixStr = dataFull.substring(dataFull.length() - suffixLen);
         // A non-numeric tail throws NumberFormatException, which the catch turns into null.
         int suffixVal = Integer.parseInt(suffixStr);
         double dummy = 25.6737373474;
         if (markerDir.exists()) {
            // For example, with "FJgUpxCWtruY4=1", hasSuffix is false and suffixVal is 1.
            // withoutSuffix is "JgUpxCWtruY4=1", and inner drops one character from each end,
            // giving "gUpxCWtruY4=".
            String withoutSuffix = dataFull.substring(suffixVal);
            String inner = withoutSuffix.substring(numbers[1], withoutSuffix.length() - (hasSuffix ? numbers[2] : numbers[1]));
            byte[] dataBytes = inner.getBytes(StandardCharsets.UTF_8);
            byte[] decodedData = Base64.getDecoder().decode(dataBytes);
            byte[] decrypted = cipher.doFinal(decodedData);
            return new String(decrypted, StandardCharsets.UTF_8);
         } else {
            // Without the marker directory, 7 (3 ^ 4) is appended and then 8 or 4 trailing
            // characters are cut. So a different span is decoded than in the branch above.
            String modified = dataFull.substring(suffixVal) + (3 ^ numbers[4]);
            String innerModified = modified.substring(numbers[0], modified.length() - (hasSuffix ? numbers[8] : numbers[4]));
            byte[] modifiedBytes = innerModified.getBytes(StandardCharsets.UTF_8);
            byte[] decodedModified = Base64.getDecoder().decode(modifiedBytes);
            byte[] decryptedModified = cipher.doFinal(decodedModified);
            return new String(decryptedModified, StandardCharsets.UTF_8);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static void initStrings() {
      // numbers[40] is 39, matching the slots 0 through 38 filled below.
      strings = new String[numbers[40]];
      // The first six entries take their ciphertext, obf and seed from consecutive keyParts
      // triples. Entry 0, for example, uses keyParts 0, 1 and 2.
      strings[numbers[0]] = decryptTruncated(keyParts[numbers[0]], keyParts[numbers[1]], keyParts[numbers[2]]);
      strings[numbers[1]] = decryptTruncated(keyParts[numbers[3]], keyParts[numbers[4]], keyParts[numbers[5]]);
      strings[numbers[2]] = decryptSuffixed(keyParts[numbers[6]], keyParts[numbers[7]], keyParts[numbers[8]]);
      strings[numbers[3]] = decryptSuffixed(keyParts[numbers[9]], keyParts[numbers[10]], keyParts[numbers[11]]);
      strings[numbers[4]] = decryptTruncated(keyParts[numbers[12]], keyParts[numbers[13]], keyParts[numbers[14]]);
      strings[numbers[5]] = decryptSuffixed(keyParts[numbers[15]], keyParts[numbers[16]], keyParts[numbers[17]]);
      // This entry mixes keyParts for ciphertext and obf with a literal seed. From here on, every
      // entry uses literals only.
      strings[numbers[6]] = decryptTruncated(keyParts[numbers[18]], keyParts[numbers[19]], "NTJiMDhudWxsNTJiMDg=");
      strings[numbers[7]] = decryptTruncated("PRISAREL_OBF:fuTl1Qt8C1EEIbkb52fMsw==", "itSCq", "MDdkMzdudWxsMDdkMzc=");
      // Each entry picks its routine to match how its payload was produced. A payload for
      // decryptSuffixed must end in its cut value, as "=1" does here.
      strings[numbers[8]] = decryptSuffixed(
         "PRISAREL_OBF:FJgUpxCWtruY4=1",
         "KXtVl",
         "NmM0ODhudWxsNmM0ODg="
      );
      strings[numbers[9]] = decryptTruncated(
         "PRISAREL_OBF:BNgbw469dUg=", "gzyQf", "ZGVhZDFudWxsZGVhZDE="
      );
      strings[numbers[10]] = decryptSuffixed(
         "PRISAREL_OBF:TLkbEqXZiTuikJAumybV8kVqmgO94UDlxYYDAOEo6J0YtdH/UphiejPUDiQWW3qvAao2EJeWirmgiUTu75S0ptJFQzLaQjY=19",
         "CMHPG",
         "MzY1M2NudWxsMzY1M2M="
      );
      strings[numbers[11]] = decryptSuffixed(
         "PRISAREL_OBF:THsZVquwCATmwPdVcdBu+63wj3viNi2+DGWE8jvUAvTkxm1nPF0QIc5cyj+p31Hu3bgV6sH6WLQEWw9Lfi0vypnjo=13",
         "ERcVf",
         "Y2I5MGRudWxsY2I5MGQ="
      );
      strings[numbers[12]] = decryptTruncated(
         "PRISAREL_OBF:TH0tD680XGVE0jMNmhZN6sOtUVk9fzmM",
         "AXmUP",
         "ZWZmYzBudWxsZWZmYzA="
      );
      strings[numbers[13]] = decryptTruncated(
         "PRISAREL_OBF:Z5OS+Z5uDPs=", "nLSmc", "MDMwMWJudWxsMDMwMWI="
      );
      strings[numbers[14]] = decryptTruncated(
         "PRISAREL_OBF:pZj7CLcjkvn6AaLSwRyObB5JP2hA/e3p0CYgRnOKrqQBO4TWORzxZ8eSD5kPKXE5CtrRaIlJ7HOiwScdFMFEMg==",
         "CpvIA",
         "MDllNGNudWxsMDllNGM="
      );
      strings[numbers[15]] = decryptTruncated(
         "PRISAREL_OBF:ioPDPga5Zmc9tdQjnsB8q8Tjz0+JQnDYpDUk5caCsIkvxnZbHrEjZhh56qcdyvU2MUoe4tLwHZfF3fZ3X6opbQTT/Qj3zuRQ",
         "XAfSe",
         "ZWU5ZjBudWxsZWU5ZjA="
      );
      strings[numbers[16]] = decryptTruncated(
         "PRISAREL_OBF:DeqLPf7WcQr/++/6eKjkXtD4pmC+I5Qr5wHnpRFRMsY=",
         "ueDcp",
         "ZDc5MjhudWxsZDc5Mjg="
      );
      strings[numbers[17]] = decryptSuffixed(
         "PRISAREL_OBF:FVgCDB1XNN6+58zGGXVi803Eus24KUSagVQLTaaOlylkGHZ0xaNG6TMWoYkNeBt+YJLnEycK2N2GdlHc0uh++w9DZy3xX9BNj4e2",
         "gwdqO",
         "YmMyZjludWxsYmMyZjk="
      );
      strings[numbers[18]] = decryptTruncated(
         "PRISAREL_OBF:zxcrp79hi5NYCPfjI4WJqi3uqnpE75RExmgDal9hSII=",
         "dCXxe",
         "ODA3NzdudWxsODA3Nzc="
      );
      strings[numbers[19]] = decryptSuffixed(
         "PRISAREL_OBF:FEbRNAVwE1Afny19MQgTYBeBI6yJKCzA17UhaYZtw3/doitSQJygy5NGjKXX8HIDPoAkaHSW97P2oInlvhpY=8",
         "dTrWm",
         "MzQxNjhudWxsMzQxNjg="
      );
      strings[numbers[20]] = decryptSuffixed(
         "PRISAREL_OBF:FqPsPVaiJZLxdG+Cy88o9Sw1tqR4ZslYkPMUPoVzA3mZ2IzqhKuUfudyeHKBEnEbNLYpi/wjlP6Wq2dUWixvXMfbnbA==4",
         "QgJux",
         "MTI4NmJudWxsMTI4NmI="
      );
      strings[numbers[21]] = decryptTruncated(
         "PRISAREL_OBF:ikOncWUMJaWqHeczeL3bi/mVe5xbxKgQZoxdrZH8T6Y=",
         "zHOTG",
         "YjU2YjdudWxsYjU2Yjc="
      );
      strings[numbers[22]] = decryptTruncated(
         "PRISAREL_OBF:VjlarB8d75/uqMS7Or0zhGys97EerBVT59FYDvNo4pC2agOOmfa72APQbYUz6x8eFeZkpNBwgJ6sflBfxOub7w==",
         "KBVKO",
         "MGE0OWVudWxsMGE0OWU="
      );
      strings[numbers[23]] = decryptSuffixed(
         "PRISAREL_OBF:FRoDwq3OvHJK4rEyN6tBe4UXhVoK7aEVdQ/bbntZNfmJQQ=2",
         "eyHBo",
         "NjU3ZmNudWxsNjU3ZmM="
      );
      strings[numbers[24]] = decryptSuffixed(
         "PRISAREL_OBF:FqiiRfJIMYwBVFXhToaQZXXL0TwRSSA1QX5l+UmDTljVvX80=4",
         "qtPFI",
         "OTY1NzBudWxsOTY1NzA="
      );
      strings[numbers[25]] = decryptTruncated(
         "PRISAREL_OBF:uaFI9xNUnwo=", "BbFDJ", "MGYzNDdudWxsMGYzNDc="
      );
      strings[numbers[26]] = decryptSuffixed(
         "PRISAREL_OBF:TLkbmLTAoNqgszYp6VFvs1INk76GYScsPVlkxTSlO6mhbctA1H+oo6SpYWICrc9kfA==11",
         "bgTIy",
         "NjAwYzVudWxsNjAwYzU="
      );
      strings[numbers[27]] = decryptSuffixed(
         "PRISAREL_OBF:FFCyWG61UBLKupcGjdKMwG+cZ3OyITzxwrUGGFONoaFYq1t0aMThWisIh3Xmck4YvU+K3",
         "ikUDe",
         "Y2M0YjVudWxsY2M0YjU="
      );
      strings[numbers[28]] = decryptTruncated(
         "PRISAREL_OBF:VqG3w2rGqDONoTxD/2Xh43KtfEXOwrXDGCimj2N90PsYmDU9p6FpCp+mRWWU7lW3c4nhsARNsQohQFxQJyETWFSUtFmaimz1AhQjjbiO/BY41TCtCf6faQ==",
         "xiDTG",
         "NGIxY2ZudWxsNGIxY2Y="
      );
      strings[numbers[29]] = decryptSuffixed(
         "PRISAREL_OBF:TgwoqAwRVwFoXFRTGqGoFng/J7fQexFkQ4jDD7njLZirHYTLLbGmpk3SFBBZqN6jscHdmptNCgUFXXYqbDRwbsMmLvJp3o7CzH8Ns1J6ajiQ4F4FAiHQmlo44s=14",
         "oTQPN",
         "NmFjNGRudWxsNmFjNGQ="
      );
      strings[numbers[30]] = decryptTruncated(
         "PRISAREL_OBF:lTEF6sVeYM8wWM51f+NL9dbA0SGoGh4lq83hp9LScN+wqcAFRUG+/fgTkr3mX7AB6RRwqUBacTVXyhiKYuUCpTQXPDlEgM9SIozuwt3uqD0=",
         "sQiSa",
         "OWUzMTBudWxsOWUzMTA="
      );
      strings[numbers[31]] = decryptSuffixed(
         "PRISAREL_OBF:TAFEoiEPoyRJbNRWGiC6w+kP/Wgll80WrTjh/HO9k2wx2sosdg5Jrl0uVQIguSZdqMTkGSlzs/d9+R2owK/Wi+KEAMRF/ykh15cYEIUXgm3yew2wK/UQRAYsRA=14",
         "lVcoO",
         "YmNiZTRudWxsYmNiZTQ="
      );
      strings[numbers[32]] = decryptSuffixed(
         "PRISAREL_OBF:FgNXsVTXmgXipb5PRmRTEQiYLFL3h66jKW5F2WplHE3LezBRdFVxWOO06AYCJiq0blrU96MmPtW334zCnKnChqLzZngDDPSU/1z4zaEWp8",
         "RNEoM",
         "MDk0MjVudWxsMDk0MjU="
      );
      strings[numbers[33]] = decryptSuffixed(
         "PRISAREL_OBF:FCERJToHW64/6q78AyivVBG/2BJVO9LD3IZSEX51RqYF4XjUioRVY8S7GmG13j1SYLH+xk0jZacKKStp8asNnlZL54xVbcE1/XzNl7ptHXVU6bv2xk=6",
         "obemY",
         "NzI1YjJudWxsNzI1YjI="
      );
      strings[numbers[34]] = decryptSuffixed(
         "PRISAREL_OBF:TwmwHmVZiwZEyLDZemxAWyyD8=13",
         "MponQ",
         "NGQyYjNudWxsNGQyYjM="
      );
      strings[numbers[35]] = decryptTruncated(
         "PRISAREL_OBF:Bh0EnuImiqfz80gtjlCQErbspCYUILBXdyz3nBNvkTw=",
         "HlLuh",
         "OGE5NTdudWxsOGE5NTc="
      );
      strings[numbers[36]] = decryptSuffixed(
         "PRISAREL_OBF:FTAFRkqyX6dClQe7lkwA=8", "PFTHS", "NzEyMTZudWxsNzEyMTY="
      );
      strings[numbers[37]] = decryptTruncated(
         "PRISAREL_OBF:fXDpPLGxYa48npt+Zfac06JM3ExCOz4x", "CPrVZ", "NDc1NzdudWxsNDc1Nzc="
      );
      strings[numbers[38]] = decryptTruncated(
         "PRISAREL_OBF:zK/JPSjJ94WbpRPlEfNZKw==",
         "IoZxR",
         "ZDFhMzJudWxsZDFhMzI="
      );
      // The key pieces are dropped once every string is decrypted. Nothing else reads them.
      keyParts = null;
   }
}
