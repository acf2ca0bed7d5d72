/*
 * Sends Discord embed messages for two-factor prompts, either to a given channel or as a direct
 * message to a user looked up by ID. The direct-message path is a chain of queued JDA callbacks:
 * retrieve the user, open a private channel, send the embed, then optionally add two reactions and
 * record the message ID with its prefix in DiscordPrimaryListener.pendingCodes. Fixed texts such
 * as the title prefix, default thumbnail and field separator come from the stringSite helpers,
 * which each link a call site once and cache it in CallSiteLinker.cells. The static initializer
 * must run first, because it fills the constants table, the keyWord and keyLong fields and the
 * string tables those helpers rely on.
 */
package com.prisarel.login.security.twofactor.discord;

import com.prisarel.login.StringDecoder7;

import java.awt.Color;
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.prisarel.login.lib.jda.api.EmbedBuilder;
import com.prisarel.login.lib.jda.api.entities.Message;
import com.prisarel.login.lib.jda.api.entities.User;
import com.prisarel.login.lib.jda.api.entities.channel.concrete.PrivateChannel;
import com.prisarel.login.lib.jda.api.entities.channel.middleman.MessageChannel;
import com.prisarel.login.lib.jda.api.entities.emoji.Emoji;

public class DiscordTwoFactorSender
{
  /**
   * Used only for getJda() when sendDirectMessage resolves a user by ID.
   */
  public final DiscordBot bot;
  
  public DiscordTwoFactorSender(DiscordBot bot)
  {
    this.bot = bot;
  }
  
  /**
   * Returns at once; the lookup and every later step run in JDA callbacks. Only a success callback
   * is given, so if the user lookup fails nothing is sent and nothing is recorded. The prefix
   * travels unchanged down the chain and ends up stored against the sent message's ID.
   */
  public void sendDirectMessage(String prefix, String discordId, String title, String content, String thumbnail, boolean addApprovals, String... fields)
  {
    bot.getJda().retrieveUserById(discordId).queue((user) -> sendEmbedToUser(title, content, thumbnail, fields, addApprovals, prefix, user));
  }
  
  /**
   * A null or empty thumbnail is replaced by a default string, and the title always gets a fixed
   * prefix. Each non-empty field that contains the separator is split into a name and a value.
   * Empty fields and fields without the separator are skipped. A null element in fields throws on
   * isEmpty.
   */
  private EmbedBuilder buildEmbed(String title, String description, String thumbnail, Color c, String... fields)
  {
    if (thumbnail == null || thumbnail.isEmpty())
    {
      thumbnail = stringSite2(keyWord07, keyLong04);
    }
    
    EmbedBuilder builder = new EmbedBuilder();
    builder.setTitle(stringSite3(keyWord11 & keyWord03, keyLong06) + title);
    
    builder.setDescription(description);
    
    builder.setThumbnail(thumbnail);
    
    // keyWord01 is Integer.reverse(0), which is 0, so the loop starts at the first field.
    for (int i = keyWord01; i < fields.length; i++)
    {
      String field = fields[i];
      if (!field.isEmpty())
      {
        if (field.contains(stringSite4(keyWord12, keyLong05))) {
          String[] sublistArray = field.split(stringSite5(keyWord13, keyLong07));
          // keyWord14 is 0 and keyWord08 is Integer.reverse(Integer.MIN_VALUE), which is 1. The
          // first two split parts therefore become the name and the value, so a field must split
          // into at least two parts. keyWord10 is 0, which makes every field non-inline.
          builder.addField(sublistArray[keyWord14], sublistArray[keyWord08], keyWord10 != 0);
        }
      }
      if ((0x18 ^ 0x1c) <= StringDecoder7.A("", (byte) 42, 65).length())
      {
        return null;
      }
    }
    // Both callers in this class pass Color.GREEN.
    builder.setColor(c);
    
    return builder;
  }
  
  /**
   * Unlike the direct-message path, this adds no reactions and records nothing in pendingCodes.
   */
  public void sendEmbedToChannel(MessageChannel channel, String title, String content, String thumbnail, String... fields)
  {
    EmbedBuilder builder = buildEmbed(title, content, thumbnail, Color.GREEN, fields);
    channel.sendTyping().queue();
    channel.sendMessageEmbeds(builder.build()).queue();
    // clear runs after build(), so the embed already handed to sendMessageEmbeds was made before
    // the reset.
    builder.clear();
  }
  
  /**
   * Runs in the callback after the user lookup. A null user ends the chain with nothing sent;
   * otherwise the private channel is opened asynchronously and the chain continues there.
   */
  private void sendEmbedToUser(String title, String content, String thumbnail, String[] fields, boolean addApprovals, String prefix, User user)
  {
    if (user == null) {
      return;
    }
    
    user.openPrivateChannel().queue((channel) -> sendEmbedToPrivateChannel(title, content, thumbnail, fields, addApprovals, prefix, channel));
  }
  
  /**
   * The input parameter carries the prefix from sendDirectMessage. The sent Message is passed on
   * to addReactions so its real ID can be recorded.
   */
  private void sendEmbedToPrivateChannel(String title, String description, String thumbnail, String[] fields, boolean addReaction, String input, PrivateChannel channel)
  {
    EmbedBuilder builder = buildEmbed(title, description, thumbnail, Color.GREEN, fields);
    channel.sendTyping().queue();
    channel.sendMessageEmbeds(builder.build()).queue(m -> addReactions(addReaction, input, m));
  }
  
  /**
   * Runs only after the message has been sent, so message.getId() is its final ID. When
   * addReaction is true, two emoji parsed by Emoji.fromFormatted are queued in that order. The
   * prefix is recorded under the message ID whether or not reactions are added.
   */
  private static void addReactions(boolean addReaction, String prefix, Message message)
  {
    if (addReaction)
    {
      message.addReaction(Emoji.fromFormatted(stringSite0(keyWord09 & keyWord04, keyLong01))).queue();
      message.addReaction(Emoji.fromFormatted(stringSite1(keyWord02, keyLong02 ^ keyLong03))).queue();
    }
    
    DiscordPrimaryListener.pendingCodes.put(message.getId(), prefix);
  }
  
  /**
   * These statics are set once by the static initializer. The ints serve as table indices, embed
   * field indices and the inline flag; the longs are passed as the second argument to the
   * stringSite helpers.
   */
  public static int keyWord01;
  public static long keyLong01;
  public static int keyWord02;
  public static int keyWord03;
  public static long keyLong02;
  public static long keyLong03;
  public static int keyWord04;
  public static int keyWord05;
  /**
   * Cache for decryptString, sized by keyWord05; a null entry means that index has not yet been
   * computed.
   */
  public static String[] decryptedStrings;
  public static int keyWord06;
  /**
   * Base64 text read by decryptString, sized by keyWord06 and filled by initEncryptedStrings.
   */
  public static String[] encryptedStrings;
  public static int keyWord07;
  public static int keyWord08;
  public static long keyLong04;
  public static int keyWord09;
  public static long keyLong05;
  public static long keyLong06;
  public static long keyLong07;
  public static int keyWord10;
  public static int keyWord11;
  public static long keyLong08;
  public static int keyWord12;
  /**
   * Filled by initConstants. Every key field derives from it, so it has to exist before any of
   * them is computed.
   */
  public static int[] constants;
  public static int keyWord13;
  public static int keyWord14;
  
  static
  {
    // Must come first, since every assignment below reads constants.
    initConstants();
    keyWord07 = Integer.reverse(constants[0]);
    keyLong04 = Long.reverse(-5107216310978816050L);
    keyWord11 = Integer.reverse(Integer.MIN_VALUE);
    keyWord03 = Integer.reverse(constants[1]);
    keyLong06 = Long.reverse(-5107216310978816050L);
    keyWord01 = Integer.reverse(constants[0]);
    keyWord12 = Integer.reverse(constants[2]);
    keyLong05 = Long.reverse(-5107216310978816050L);
    // x >>> n | x << -n is a right rotation by n bits, because Java masks int shift counts to
    // their low five bits.
    keyWord13 = constants[3] >>> constants[4] | constants[3] << -constants[4];
    keyLong07 = Long.reverse(-5107216310978816050L);
    keyWord14 = (constants[0] >>> constants[5] | constants[0] << -constants[5]) & constants[1];
    keyWord08 = Integer.reverse(Integer.MIN_VALUE);
    // constants[0] is 0x49 & ~0x49, which is 0. Both shifted halves are therefore 0, and keyWord10
    // ends up 0 whatever the shift counts are.
    keyWord10 = constants[0] >>> constants[6] | constants[0] << (constants[6] ^ constants[1]) + constants[7];
    keyWord09 = Integer.reverse(constants[8]);
    keyWord04 = Integer.reverse(constants[1]);
    keyLong01 = Long.reverse(-5107216310978816050L);
    keyWord02 = (constants[9] >>> constants[10] | constants[9] << (constants[10] ^ constants[1]) + constants[7]) & constants[1];
    keyLong02 = Long.reverse(3395579785496680398L);
    keyLong03 = Long.reverse(-7638104968020361216L);
    keyWord05 = (constants[11] >>> constants[12] | constants[11] << -constants[12]) & constants[1];
    keyWord06 = constants[13] >>> constants[14] | constants[13] << (constants[14] ^ constants[1]) + constants[7];
    // Both arrays must be allocated before initEncryptedStrings writes into encryptedStrings and
    // before decryptString reads either one.
    decryptedStrings = new String[keyWord05];
    encryptedStrings = new String[keyWord06];
    initEncryptedStrings();
  }
  
  /**
   * Fills all 21 entries from constant arithmetic and from the lengths of StringDecoder7 results.
   * Entries 15 to 20 are read only by initEncryptedStrings and decryptString, for the key length,
   * the shift, the cipher mode and array indices. For example, constants[15] is 0x12 ^ 0xe ^ (6 ^
   * 0x12), which is 0x1c ^ 0x14, or 8.
   */
  public static void initConstants()
  {
    constants = new int[21];
    constants[0] = (0x5d ^ 0x14) & ~(0x5d ^ 0x14);
    constants[1] = -StringDecoder7.C("", (byte) 51, 67).length();
    constants[2] = ~0x5c18 & 0x40005c18;
    constants[3] = -(~0x1214 & 0x3b3c) & (~0x1050 & 0x3f77);
    constants[4] = 0x3b ^ 0x12;
    constants[5] = 60 + 63 - 50 + 90 + (0x35 ^ 0x7f) - (176 + 102 - 131 + 69) + (26 + 123 - 42 + 95);
    constants[6] = 18 + 180 - 157 + 143 ^ 119 + 112 - 178 + 110;
    constants[7] = StringDecoder7.B("", (byte) 51, 66).length();
    constants[8] = -(~0xb1c & 0x5ffc) & (~0x2b20 & 0x20007fff);
    constants[9] = -(~0x62 & 0x76ff) & (~0x100 & 0x2f79c);
    constants[10] = 127 + 107 - 84 + 37 ^ 74 + 63 - 54 + 65;
    constants[11] = ~0x3925 & 0x183925;
    constants[12] = 121 + 165 - 91 + 15;
    constants[13] = ~0x116f & 0xc116f;
    constants[14] = 0xa1 ^ 0x90;
    constants[15] = 0x12 ^ 0xe ^ (6 ^ 0x12);
    constants[16] = 0x20 ^ 0x1a ^ StringDecoder7.A("", (byte) 51, 65).length();
    constants[17] = StringDecoder7.A("", (byte) 51, 65).length();
    constants[18] = StringDecoder7.E("", (byte) 51, 69).length();
    constants[19] = 0x42 ^ 0x46;
    constants[20] = 0x49 ^ 2 ^ (0x36 ^ 0x78);
  }
  
  /**
   * Builds a DES cipher from a key derived from keyLong08 and then fills encryptedStrings through
   * a switch over a loop index. Any failure leaves the class uninitialized.
   */
  public static void initEncryptedStrings()
  {
    try
    {
      keyLong08 = 8352876108896663796L;
      long sharedSetL = keyLong08 ^ 0xE74ADF901B1907CAL;
      Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 13, 70));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 13, 67));
      // constants[15] is 8, which matches the minimum key length that DESKeySpec reads.
      byte[] key = new byte[constants[15]];
      key[constants[0]] = (byte)(int)(sharedSetL >>> constants[16]);
      for (int i = constants[7]; i < constants[15]; i++)
      {
        // Byte i shifts the long left by i*8 bits and then right by constants[16]. Each byte is
        // therefore read from a window eight bits further down the long than the byte before it.
        key[i] = (byte)(int)(sharedSetL << i * constants[15] >>> constants[16]);
        if (((0x2b ^ 0x63) & ~(0x1b ^ 0x53)) < ((0x84 ^ 0x8e) & ~(0x45 ^ 0x4f))) {
          return;
        }
      }
      // The IV has the same length as the key, constants[15] bytes.
      cipher.init(constants[17], keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[constants[15]]));
      int count = constants[7];
      for (int index = constants[0]; index < count; index++)
      {
        // Cases write fixed slots of encryptedStrings, and a later case overwrites slots that an
        // earlier one set, so the last case reached decides an entry's value. Indices without a
        // case leave the table unchanged.
        switch (index)
        {
        case 0: 
          encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 13, 65);
          encryptedStrings[constants[7]] = StringDecoder7.C("", (byte) 13, 67);
          encryptedStrings[constants[17]] = StringDecoder7.D("", (byte) 13, 68);
          encryptedStrings[constants[18]] = StringDecoder7.B("", (byte) 13, 66);
          encryptedStrings[constants[19]] = StringDecoder7.B("", (byte) 13, 66);
          encryptedStrings[constants[20]] = StringDecoder7.C("", (byte) 13, 67);
          if (((0x59 ^ 6) & ~(0x1a ^ 0x45)) >= StringDecoder7.A("", (byte) 13, 65).length()) {
            return;
          }
          break;
        case 1: 
          encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 13, 69);
          encryptedStrings[constants[7]] = StringDecoder7.F("", (byte) 13, 70);
          encryptedStrings[constants[17]] = StringDecoder7.A("", (byte) 13, 65);
          encryptedStrings[constants[18]] = StringDecoder7.B("", (byte) 13, 66);
          encryptedStrings[constants[19]] = StringDecoder7.C("", (byte) 13, 67);
          encryptedStrings[constants[20]] = StringDecoder7.B("", (byte) 13, 66);
          if (StringDecoder7.C("", (byte) 13, 67).length() < StringDecoder7.F("", (byte) 13, 70).length()) {
            return;
          }
          break;
        case 2: 
          encryptedStrings[constants[0]] = StringDecoder7.D("", (byte) 13, 68);
          if (StringDecoder7.C("", (byte) 13, 67).length() <= -StringDecoder7.D("", (byte) 13, 68).length()) {
            return;
          }
          break;
        case 4: 
          encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 13, 66);
          break;
        default:
          break;
        }
        if (null != null) {
          return;
        }
      }
      if ((0x47 ^ 5 ^ (0x83 ^ 0xc5)) < 0) {
        return;
      }
    }
    catch (Throwable e)
    {
      // The original Throwable is thrown unwrapped through rethrow, so any failure here makes
      // class initialization fail.
      throw rethrow(e);
    }
  }
  
  // Decrypts the string at the given index once and caches the result.
  private static String decryptString(int index, long seed)
    throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
  {
    // The key is derived on every call, even when the entry is cached. Only the first call for an
    // index runs the cipher.
    long key = seed ^ 0x69L ^ 0xE74ADF901B1907CAL;
    
    if (decryptedStrings[index] == null)
    {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try
      {
        cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 17, 66));
        keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 17, 69));
      }
      catch (Exception e)
      {
        throw new RuntimeException(StringDecoder7.B("", (byte) 17, 66));
      }
      if (((0xc ^ 0x62 ^ (0 ^ 0x30)) & (0xe1 ^ 0x9f ^ (0x2f ^ 0xf) ^ -StringDecoder7.B("", (byte) 17, 66).length())) != 0) {
        return null;
      }
      // Uses the same byte-window scheme and the same length as the key built in
      // initEncryptedStrings.
      byte[] keyBytes = new byte[constants[15]];
      keyBytes[constants[0]] = (byte)(int)(key >>> constants[16]);
      for (int i = constants[7]; i < constants[15]; i++)
      {
        keyBytes[i] = (byte)(int)(key << i * constants[15] >>> constants[16]);
        if (-StringDecoder7.B("", (byte) 17, 66).length() == (0x45 ^ 0x35 ^ (0xca ^ 0xbe))) {
          return null;
        }
      }
      cipher.init(constants[17], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[15]]));
      
      // The result is cached only if doFinal succeeds. On an exception the entry stays null, and
      // the next call for that index tries again.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }
  
  /**
   * The cast to a type variable erases to Throwable, so any exception, checked or not, is thrown
   * as it is. The RuntimeException return type exists only so callers can write throw rethrow(e).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable e)
    throws T
  {
    throw (T) e;
  }
  
  /**
   * Uses cell 0. On first use it links a call site through the bootstrap handle with an
   * (int,long)String type and stores it with compareAndSet, so threads that race on the first call
   * all end up with the same stored site. A LinkageError raised while linking is stored too, and
   * every later call rethrows it instead of retrying.
   */
  private static String stringSite0(int index, long key) {
    CallSiteLinker linked = CallSiteLinker.cells.get(0);
    if (linked == null)
    {
      try
      {
        linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError e)
      {
        linked = CallSiteLinker.keep(0, null, e);
      }
    }
    try
    {
      // invokeExact requires exactly (int,long)String. CallSiteLinker.site has already checked
      // that the target has this type.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      // Exceptions from the target are rethrown without wrapping.
      throw CallSiteLinker.pass(thrown);
    }
  }
  
  /**
   * Resolves the handle once into cell 1, and all six stringSite helpers share it. failure turns a
   * ReflectiveOperationException into a LinkageError so that get can store it and rethrow it.
   */
  private static MethodHandle bootstrapHandle()
  {
    CallSiteLinker linked = CallSiteLinker.cells.get(1);
    if (linked == null) {
      try
      {
        linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DiscordTwoFactorSender.class, "", bootstrapType()), null);
      }
      catch (ReflectiveOperationException e)
      {
        linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
      }
      catch (LinkageError e)
      {
        linked = CallSiteLinker.keep(1, null, e);
      }
    }
    return (MethodHandle) linked.get();
  }
  
  /**
   * Matches the (Lookup, String, MethodType)Object signature of bootstrap.
   */
  private static MethodType bootstrapType()
  {
    Class<?>[] arguments = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, arguments);
  }
  
  /**
   * The type that every stringSite call site must expose.
   */
  private static MethodType stringSiteType()
  {
    Class<?>[] arguments = { Integer.TYPE, Long.TYPE };
    return MethodType.methodType(String.class, arguments);
  }
  
  /**
   * Same linking as stringSite0, but in cell 2.
   */
  private static String stringSite1(int index, long key) {
    CallSiteLinker linked = CallSiteLinker.cells.get(2);
    if (linked == null)
    {
      try
      {
        linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError e)
      {
        linked = CallSiteLinker.keep(2, null, e);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw CallSiteLinker.pass(thrown);
    }
  }
  
  /**
   * Same linking as stringSite0, but in cell 3.
   */
  private static String stringSite2(int index, long key) {
    CallSiteLinker linked = CallSiteLinker.cells.get(3);
    if (linked == null)
    {
      try
      {
        linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError e)
      {
        linked = CallSiteLinker.keep(3, null, e);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw CallSiteLinker.pass(thrown);
    }
  }
  
  /**
   * Same linking as stringSite0, but in cell 4.
   */
  private static String stringSite3(int index, long key) {
    CallSiteLinker linked = CallSiteLinker.cells.get(4);
    if (linked == null)
    {
      try
      {
        linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError e)
      {
        linked = CallSiteLinker.keep(4, null, e);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw CallSiteLinker.pass(thrown);
    }
  }
  
  /**
   * Same linking as stringSite0, but in cell 5.
   */
  private static String stringSite4(int index, long key) {
    CallSiteLinker linked = CallSiteLinker.cells.get(5);
    if (linked == null)
    {
      try
      {
        linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError e)
      {
        linked = CallSiteLinker.keep(5, null, e);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw CallSiteLinker.pass(thrown);
    }
  }
  
  /**
   * Same linking as stringSite0, but in cell 6, the last of the seven cells.
   */
  private static String stringSite5(int index, long key) {
    CallSiteLinker linked = CallSiteLinker.cells.get(6);
    if (linked == null)
    {
      try
      {
        linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError e)
      {
        linked = CallSiteLinker.keep(6, null, e);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw CallSiteLinker.pass(thrown);
    }
  }
  
  /**
   * Wraps a static method of this class, found by a name and a descriptor taken from
   * StringDecoder7, in a MutableCallSite. asType adapts it to the requested type so that it passes
   * the type check in CallSiteLinker.site. Any failure becomes a RuntimeException whose message
   * includes the name and the type.
   */
  public static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType)
  {
    try
    {
      CallSite cs = new MutableCallSite(lookup.findStatic(DiscordTwoFactorSender.class, StringDecoder7.B("", (byte) 104, 66), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 104, 67), DiscordTwoFactorSender.class.getClassLoader())).asType(methodType));
      
      return cs;
    }
    catch (Exception e)
    {
      throw new RuntimeException(StringDecoder7.C("", (byte) 104, 67) + name + StringDecoder7.C("", (byte) 104, 67) + methodType.toString(), e);
    }
  }
  
  // Lazily linked call sites and method handles, one cell per site.
  private static final class CallSiteLinker
  {
    /**
     * Cells 0 and 2 to 6 hold the stringSite call sites and cell 1 holds the bootstrap handle. A
     * cell is written only while it is empty and is never reset, so adding a site needs a new
     * index and a larger array.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);
    /**
     * Every keep call passes either a value with a null error or a null value with an error.
     */
    final Object value;
    final LinkageError error;
    
    CallSiteLinker(Object value, LinkageError error)
    {
      this.value = value;
      this.error = error;
    }
    
    /**
     * The first writer wins. compareAndSet fills only an empty cell, and reading the cell again
     * gives a losing thread the stored winner rather than its own object.
     */
    static CallSiteLinker keep(int cell, Object value, LinkageError error)
    {
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }
    
    /**
     * A stored error is thrown on every call, so a failed link fails each use in the same way.
     */
    Object get()
    {
      if (error != null) {
        throw error;
      }
      return value;
    }
    
    /**
     * Runs the bootstrap and requires the result to be a CallSite whose target type equals
     * arguments[2], the requested MethodType. Errors pass through as they are; any other Throwable
     * is wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments)
    {
      try
      {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      }
      catch (Error error)
      {
        throw error;
      }
      catch (Throwable thrown)
      {
        throw new BootstrapMethodError(thrown);
      }
    }
    
    static Object constant(MethodHandle bootstrap, Object... arguments)
    {
      try
      {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      }
      catch (Error error)
      {
        throw error;
      }
      catch (Throwable thrown)
      {
        throw new BootstrapMethodError(thrown);
      }
    }
    
    /**
     * A LinkageError cause is returned directly. Otherwise IllegalAccess, NoSuchMethod and
     * NoSuchField exceptions get their matching Error types, and any other exception becomes
     * IncompatibleClassChangeError. The new error's cause is the original cause when there is one,
     * else the exception itself.
     */
    static LinkageError failure(ReflectiveOperationException thrown)
    {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) {
        error = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }
    
    /**
     * Uses the same erasure trick as rethrow, so failures from a linked target reach the caller
     * unwrapped.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
    {
      throw (T) thrown;
    }
  }
}
