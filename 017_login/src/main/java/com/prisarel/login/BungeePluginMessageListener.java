/*
 * Handles plugin messages that backend servers send through the proxy, turning authentication,
 * registration, login and password-change actions into proxy events. It also holds two routines
 * that decrypt strings with a key taken from a digest of an expiry value and a server name. A
 * static initializer fills the shared LookupTables arrays, and every method here reads them.
 * onPluginMessage parses the message body into a sub-channel, an action name and string arguments
 * before choosing a handler. Both decrypt methods print the stack trace and return null when any
 * step throws.
 */
package com.prisarel.login;

import static com.prisarel.login.LookupTables.lookupInts;
import static com.prisarel.login.LookupTables.lookupStrings;
import static com.prisarel.login.LookupTables.nameParts;

import com.prisarel.login.api.events.bungee.BungeeAuthenticateEvent;
import com.prisarel.login.api.events.bungee.BungeeLoginEvent;
import com.prisarel.login.api.events.bungee.BungeeRegisterEvent;
import com.prisarel.login.api.events.internal.BungeeAPIResponseEvent;
import com.prisarel.login.bungee.AuthCache;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class BungeePluginMessageListener implements Listener {
   private static String[] cachedStrings;
   private static String[] cachedParts;

   /**
    * Nothing happens unless the event is not yet cancelled, its tag matches a table string and the
    * sender is a ServerConnection, meaning a backend server and not a player client.
    */
   @EventHandler
   public void onPluginMessage(PluginMessageEvent event) {
      if (!event.isCancelled()) {
         if (event.getTag().equals(lookupStrings[lookupInts[0]])) {
            if (event.getSender() instanceof ServerConnection) {
               // The reader must be closed on every path; the finally block below does this,
               // including after the early return.
               PluginDataReader reader = new PluginDataReader(event.getData());

               try {
                  if (reader.isReadable()) {
                     // The first UTF string must match a second table string before the action is
                     // read; if it does not, the method falls through and only the finally block
                     // runs.
                     String tag = reader.readUTF();
                     if (tag.equals(lookupStrings[lookupInts[1]])) {
                        if (reader.isReadable()) {
                           String action = reader.readUTF();
                           List<String> arg = new ArrayList<>();

                           // Every remaining UTF string becomes one argument, so the list may be
                           // empty or hold more entries than a handler reads.
                           while(reader.isReadable()) {
                              arg.add(reader.readUTF());
                           }

                           String player;
                           // Map the action name to the handler index below
                           int actionIndex = lookupInts[2];
                           // The hash only narrows the candidates; each equals check confirms the
                           // exact action, so two names that collide on hashCode still map
                           // correctly. An unknown action keeps the default index and matches no
                           // handler below.
                           switch(action.hashCode()) {
                           case -1310296010:
                              if (action.equals(lookupStrings[lookupInts[3]])) {
                                 actionIndex = lookupInts[0];
                              }
                              break;
                           case -117024636:
                              if (action.equals(lookupStrings[lookupInts[4]])) {
                                 actionIndex = lookupInts[1];
                              }
                              break;
                           case 568981800:
                              if (action.equals(lookupStrings[lookupInts[5]])) {
                                 actionIndex = lookupInts[3];
                              }
                              break;
                           case 866786891:
                              if (action.equals(lookupStrings[lookupInts[6]])) {
                                 actionIndex = lookupInts[4];
                              }
                              break;
                           default:
                              break;
                           }

                           switch(actionIndex) {
                           case 0:
                              // The cancellation flag comes from a table entry, and is set before
                              // the argument count is checked, so it applies even when too few
                              // arguments arrived.
                              event.setCancelled(lookupInts[1] != 0);
                              if (arg.size() >= lookupInts[1]) {
                                 // The first argument is taken as the player name.
                                 player = (String)arg.get(lookupInts[0]);
                                 (new BungeeAuthenticateEvent(player)).callEvt();
                                 ErrorLogger.log(lookupStrings[lookupInts[7]] + player + lookupStrings[lookupInts[8]]);
                                 // The player is added to the authentication cache only after the
                                 // event has been fired and the line logged.
                                 AuthCache.add(player);
                              }
                              break;
                           case 1:
                              event.setCancelled(lookupInts[1] != 0);
                              if (arg.size() >= lookupInts[3]) {
                                 player = (String)arg.get(lookupInts[0]);
                                 new BungeeRegisterEvent(player);
                                 ErrorLogger.log(lookupStrings[lookupInts[9]] + player + lookupStrings[lookupInts[10]]);
                              }
                              break;
                           case 2:
                              event.setCancelled(lookupInts[1] != 0);
                              if (arg.size() >= lookupInts[3]) {
                                 player = (String)arg.get(lookupInts[0]);
                                 new BungeeLoginEvent(player);
                                 ErrorLogger.log(lookupStrings[lookupInts[11]] + player + lookupStrings[lookupInts[12]]);
                              }
                              break;
                           case 3:
                              event.setCancelled(lookupInts[1] != 0);
                              // The size check guards the read at index lookupInts[5]; the five
                              // table entries below choose which arguments are passed, in that
                              // order, to the response event.
                              if (arg.size() > lookupInts[5]) {
                                 // The sender is passed on so that listeners of the response event
                                 // can tell which server connection replied.
                                 Connection sender = event.getSender();
                                 (new BungeeAPIResponseEvent(sender, BungeeAPIResponseEvent.Type.CHANGEPASSWORD, new String[]{(String)arg.get(lookupInts[0]), (String)arg.get(lookupInts[1]), (String)arg.get(lookupInts[3]), (String)arg.get(lookupInts[4]), (String)arg.get(lookupInts[5])})).callEvt();
                              }
                              break;
                           default:
                              break;
                           }
                        }

                        return;
                     }
                  }
               } finally {
                  // Runs on every path, including the early return after a handled action and any
                  // exception thrown while reading.
                  reader.close();
               }

            }
         }
      }
   }

   // Unscrambles the text with a seed derived from the calling class, then decrypts it
   public static String decryptString(String text, String serverName, long expireDate) {
      try {
         // The frame at this table-chosen depth identifies a caller, and its class name feeds the
         // seed, so the same text decrypts differently when called from another class.
         StackTraceElement klass = Thread.currentThread().getStackTrace()[lookupInts[3]];
         klass.getLineNumber();
         String className = klass.getClassName();
         long random_seed = expireDate;
         long cached_seed = expireDate;
         int len = text.length();
         int classHash = (className != null ? className : "").hashCode();
         // The seed mixes the expiry value with the text length, reduced modulo a table entry,
         // plus the caller's class-name hash; a null class name counts as the hash of an empty
         // string.
         long seed = cached_seed ^ (long)(len % lookupInts[6] + classHash);
         char[] cryptedChars = new char[text.length()];
         int index = lookupInts[2];
         char[] textChars = text.toCharArray();
         int charCount = textChars.length;

         // Each character is XORed with its running index and the low bits of the seed; the char
         // cast keeps only 16 bits of the result.
         for(int i = lookupInts[0]; i < charCount; ++i) {
            char c = textChars[i];
            ++index;
            cryptedChars[index] = (char)(c ^ index ^ (int)seed);
         }

         Charset utf8 = StandardCharsets.UTF_8;
         byte[] type = new byte[lookupInts[4]];
         type[lookupInts[1]] = (byte)lookupInts[28];
         type[lookupInts[3]] = (byte)lookupInts[29];
         new String(type, utf8);
         // The unscrambled characters are expected to form Base64 text, which is decoded just
         // before the final decryption.
         String b64 = new String(cryptedChars);
         type[lookupInts[0]] = (byte)lookupInts[32];
         // The algorithm names are built byte by byte from table entries; the byte array is
         // changed in place between the two String constructions, so only the second string is
         // used.
         String digestType = new String(type, utf8);
         byte[] cryptType = new byte[lookupInts[4]];
         cryptType[lookupInts[3]] = (byte)lookupInts[40];
         cryptType[lookupInts[0]] = (byte)lookupInts[28];
         cryptType[lookupInts[1]] = (byte)lookupInts[41];
         String cryptTypeParsed = new String(cryptType, utf8);
         // The key material is a digest of the expiry value's decimal text followed by the server
         // name, both encoded as UTF-8.
         byte[] digest = MessageDigest.getInstance(digestType).digest((String.valueOf(random_seed) + serverName).getBytes(utf8));
         // Only a prefix of the digest, its length set by a table entry, becomes the key, unlike
         // decryptWithDigest, which uses the whole digest.
         SecretKeySpec secret = new SecretKeySpec(Arrays.copyOf(digest, lookupInts[9]), cryptTypeParsed);
         Cipher decryptCipher = Cipher.getInstance(cryptTypeParsed);
         decryptCipher.init(lookupInts[3], secret);
         // Any failure here, such as bad Base64, a wrong key or padding errors, is caught below
         // and yields null.
         return new String(decryptCipher.doFinal(Base64.getDecoder().decode(b64.getBytes(utf8))), utf8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Fills the 42-entry integer table that every other method indexes; some entries come from the
    * lengths of decoded strings, so those decoder classes must be usable when this runs.
    */
   private static void initInts() {
      lookupInts = new int[42];
      lookupInts[0] = (65 + 4 - -26 + 35 ^ 58 + 140 - 13 + 0) & (59 + 0 - 40 + 132 ^ 99 + 73 - 144 + 144 ^ -CharCountCodec.decode("", (byte)114, 67).length());
      lookupInts[1] = ByteProbeC.decode("", (byte)114, 68).length();
      lookupInts[2] = -ConstantProbeB.decode("", (byte)114, 70).length();
      lookupInts[3] = ByteStringDecoder2.decode("", (byte)114, 71).length();
      lookupInts[4] = StringDecoderC.decode("", (byte)114, 69).length();
      lookupInts[5] = 0xf ^ 0xb;
      lookupInts[6] = 0xa3 ^ 0x98 ^ (0x41 ^ 0x7f);
      lookupInts[7] = 0x31 ^ 0x37;
      lookupInts[8] = 0xa2 ^ 0xac ^ (0xbf ^ 0xb6);
      lookupInts[9] = 0xa3 ^ 0xb8 ^ (0x63 ^ 0x70);
      lookupInts[10] = 0xbd ^ 0xb4;
      lookupInts[11] = 0x1d ^ 0x17;
      lookupInts[12] = 0x59 ^ 0x2c ^ (0x4e ^ 0x30);
      lookupInts[13] = 0x76 ^ 0x7a;
      lookupInts[14] = 0x6c ^ 0x52 ^ (0x38 ^ 0xb);
      lookupInts[15] = 0xd6 ^ 0xb7 ^ (0xe4 ^ 0x8b);
      lookupInts[16] = 0x40 ^ 0x4f;
      lookupInts[17] = 0x46 ^ 0x56;
      lookupInts[18] = 0xac ^ 0xbd;
      lookupInts[19] = 0x34 ^ 0x77 ^ (0x90 ^ 0xc1);
      lookupInts[20] = 0xf3 ^ 0xa6 ^ (0x59 ^ 0x1f);
      lookupInts[21] = 0xbb ^ 0xaf;
      lookupInts[22] = 116 + 32 - 80 + 59 ^ (0xe3 ^ 0x89);
      lookupInts[23] = 97 + 70 - 88 + 67 ^ 68 + 107 - 73 + 30;
      lookupInts[24] = 0xf8 ^ 0x88 ^ (0x74 ^ 0x13);
      lookupInts[25] = 0x63 ^ 0xa;
      lookupInts[26] = 0x4a ^ 0x3d;
      lookupInts[27] = 4 ^ 0x62;
      lookupInts[28] = 0x49 ^ 8 ^ (0x61 ^ 0x64);
      lookupInts[29] = 0xf7 ^ 0xbe ^ (0x14 ^ 0x68);
      lookupInts[30] = 0x1f ^ 0x6c;
      lookupInts[31] = 0x31 ^ 0x3a ^ (0xee ^ 0x8d);
      lookupInts[32] = 0x4d ^ 0;
      lookupInts[33] = 163 + 27 - 86 + 116 ^ 31 + 142 - 47 + 50;
      lookupInts[34] = 0x3d ^ 0x7f;
      lookupInts[35] = 115 + 155 - 245 + 167 ^ 7 + 68 - 72 + 172;
      lookupInts[36] = 0x62 ^ 0x50;
      lookupInts[37] = 0xa7 ^ 0x92 ^ (0xb6 ^ 0xba);
      lookupInts[38] = 0x39 ^ 0xe;
      lookupInts[39] = 33 + 96 - -7 + 9 ^ 140 + 149 - 234 + 118;
      lookupInts[40] = 0xe9 ^ 0xba;
      lookupInts[41] = 5 + 11 - -16 + 101 ^ 93 + 10 - -22 + 67;
   }

   private static void initNameParts() {
      // The frame index and the offsets below come from lookupInts, so this must run after
      // initInts.
      String name = (new Exception()).getStackTrace()[lookupInts[0]].getFileName();
      // The file name is cut between a start marker (skipping a table-given count of characters)
      // and the last end marker, then split into the shared name parts.
      nameParts = name.substring(name.indexOf(StringDecoderE.decode("", (byte)19, 65)) + lookupInts[1], name.lastIndexOf(ByteProbeB.decode("", (byte)19, 71))).split(ArrayByteDecoder.decode("", (byte)19, 68));
   }

   /**
    * Decrypts input whose trailing digits give the start offset of a Base64 payload, using the
    * full digest of the expiry value and server name as the key.
    */
   public static String decryptWithDigest(String input, String serverName, long expireDate) {
      try {
         // The algorithm name is assembled in one byte array, and the digest name in a second one
         // that is changed in place before it is used.
         byte[] type = new byte[lookupInts[9]];
         Charset utf8 = StandardCharsets.UTF_8;
         type[lookupInts[6]] = (byte)lookupInts[25];
         type[lookupInts[4]] = (byte)lookupInts[26];
         byte[] b64 = new byte[lookupInts[4]];
         type[lookupInts[5]] = (byte)lookupInts[27];
         b64[lookupInts[1]] = (byte)lookupInts[28];
         b64[lookupInts[3]] = (byte)lookupInts[29];
         type[lookupInts[7]] = (byte)lookupInts[30];
         type[lookupInts[8]] = (byte)lookupInts[31];
         new String(b64, utf8);
         b64[lookupInts[0]] = (byte)lookupInts[32];
         String digestType = new String(b64, utf8);
         type[lookupInts[1]] = (byte)lookupInts[33];
         type[lookupInts[0]] = (byte)lookupInts[34];
         type[lookupInts[3]] = (byte)lookupInts[35];
         String cryptType = new String(type, utf8);
         byte[] digest = MessageDigest.getInstance(digestType).digest((String.valueOf(expireDate) + serverName).getBytes(utf8));
         // The whole digest is used as key material, so its length must suit the cipher or the
         // init call throws and null is returned.
         SecretKeySpec secret = new SecretKeySpec(digest, cryptType);
         Cipher decryptCipher = Cipher.getInstance(cryptType);
         decryptCipher.init(lookupInts[3], secret);
         String remaining = input;
         int inputLen = input.length();
         char[] crypt64 = new char[lookupInts[3]];
         crypt64[lookupInts[0]] = (char)lookupInts[36];
         crypt64[lookupInts[1]] = (char)lookupInts[37];
         String initialString = new String(crypt64);
         int initialIndex = lookupInts[38];
         // Checks one character of the input at a position computed from its length and a table
         // entry; the outcome decides whether the trailing offset field has longIndex or
         // shortIndex digits.
         boolean toSkip = remaining.charAt(inputLen + inputLen * lookupInts[2]) == (char)(lookupInts[39] / (Integer.parseInt(initialString) + lookupInts[1]) * lookupInts[11] + lookupInts[10]) + initialIndex;
         int longIndex = lookupInts[3];
         // shortIndex is one table step shorter than longIndex, giving the two possible widths of
         // the trailing offset field.
         int shortIndex = longIndex - lookupInts[1];
         // The trailing digits hold the start offset of the encoded payload
         int crypt64Start = Integer.parseInt(remaining.substring(remaining.length() - (toSkip ? longIndex : shortIndex)));
         remaining = remaining.substring(crypt64Start);
         int length = remaining.length() - (toSkip ? longIndex : shortIndex);
         // The payload skips a leading prefix given by a table entry and stops before the trailing
         // offset digits; an offset past the end makes substring throw, which also ends in null.
         byte[] payload = remaining.substring(lookupInts[1], length).getBytes(utf8);
         return new String(decryptCipher.doFinal(Base64.getDecoder().decode(payload)), utf8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   static {
      // Order matters: initNameParts and initStrings read the integer table, so initInts has to
      // run first.
      initInts();
      initNameParts();
      LookupTables.initStrings();
   }
}
