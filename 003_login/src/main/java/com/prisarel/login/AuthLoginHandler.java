package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthLoginHandler extends AbstractCommand2 {
   private static int fallbackArgCount;
   private static long fallbackFirstKey;
   private static int fallbackFirstIndex;
   private static long fallbackFirstKeyMask;
   private static int fallbackTypeSlot;
   private static long withArgsKeyMask;
   private static int prefixIndex;
   private static int tableSize;
   private static int consoleArgCount = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159;
   private static long pendingChannelKey;
   private static int usageLabelSlot;
   private static long pendingChannelKeyMask;
   private static int usageMessageArgCount;
   private static int pendingChannelIndex;
   private static int fallbackStatusSlot;
   private static int usageIndex;
   private static int pendingSecondIndex;
   private static long seed;
   private static String[] cache;
   private static int successArgCount;
   private static int wrongPasswordArgCount;
   private static int pendingArgCount;
   private static int pendingTypeSlot;
   private static long delimiterKey;
   private static int usageMessageSlot;
   private static long pendingFirstKey;
   private static int delimiterIndex;
   private static int fallbackSecondIndex;
   private static int saveColumnCount;
   private static long fallbackSecondKeyMask;
   private static int pendingStatusSlot;
   private static long fallbackSecondKey;
   private static long directTextKeyMask;
   private static int fallbackFirstSlot;
   private static long withoutArgsKey;
   private static int notRegisteredArgCount;
   private static long withArgsKey;
   private static int fallbackChannelIndex;
   private static int saveFailedArgCount;
   private static long prefixKey;
   private static int consoleMessageSlot = Integer.reverse(0);
   private static String[] encrypted;
   private static int pendingFirstIndex;
   private static int directTextIndex;
   private static int proxiedTextIndex;
   private static int usageMask;
   private static int usageHintArgCount;
   private static long usageKey;
   private static int passwordArgIndex;
   private static int prefixMask;
   private static int pendingSecondSlot;
   private static long directTextKey;
   private static int fallbackSecondSlot;
   private static int usageHintSlot;
   private static int withArgsIndex;
   private static int withoutArgsIndex;
   private static long pendingSecondKey;
   private static int pendingFirstSlot;
   private static long fallbackChannelKey;
   private static int usageArgCount;
   private static long proxiedTextKey;
   private static int cacheSize;

   @Override
   protected void execute(CommandSender3 commandSender, String label, String[] args) {
      if (!Affix.COMMAND_OPTION.isEnabled()) {
         return;
      }

      if (Affix.BLOCK_OPTION.isEnabled()) {
         return;
      }

      if (!(commandSender instanceof Player2)) {
         MessageKey raw = MessageKey.RAW;
         Object[] messageArgs = new Object[consoleArgCount];
         messageArgs[consoleMessageSlot] = text(prefixIndex & prefixMask, prefixKey) + CommandHandler2.platform.getContext().getName()
               + (args.length > 0 ? text(withArgsIndex, withArgsKey ^ withArgsKeyMask) : text(withoutArgsIndex, withoutArgsKey)) + String.join(text(delimiterIndex, delimiterKey), args);
         Messages.send(commandSender, raw, messageArgs);
         return;
      }

      Player2 player = (Player2) commandSender;

      LoginMapperHandle h = config.getLoginMapper();
      if (!h.isAuthenticated(player)) {
         ServerSession session = h.getSession(player);
         SessionManager sessionManager = (SessionManager) session.getAttribute(AttributeKey2.SESSION_MANAGER);
         if (sessionManager != null) {
            if (sessionManager.getStatus() == Account.CONFIRMED) {
               CommandHandler2 handler = CommandHandler2.instance;
               String channel = text(pendingChannelIndex, pendingChannelKey ^ pendingChannelKeyMask);
               String[] data = new String[pendingArgCount];
               data[pendingFirstSlot] = text(pendingFirstIndex, pendingFirstKey);
               data[pendingSecondSlot] = text(pendingSecondIndex, pendingSecondKey);
               data[pendingStatusSlot] = Integer.toString(Account.CONFIRMED.getId());
               data[pendingTypeSlot] = Integer.toString(PluginContext2.CURRENT.getId());
               handler.forward(player, session, channel, data);
            }
         }
         return;
      }

      if (args.length == 0) {
         String format = text(usageIndex & usageMask, usageKey);
         Object[] formatArgs = new Object[usageArgCount];
         formatArgs[usageLabelSlot] = label;
         formatArgs[usageHintSlot] = Messages.format(MessageKey.USAGE_HINT, player, new Object[usageHintArgCount]);
         String usage = String.format(format, formatArgs);
         MessageKey raw = MessageKey.RAW;
         Object[] messageArgs = new Object[usageMessageArgCount];
         messageArgs[usageMessageSlot] = usage;
         Messages.send(commandSender, raw, messageArgs);
         return;
      }

      ServerSession session = h.getSession(player);
      AccountRecord account = session.getAccount();
      synchronized (account.lock) {
         if (!account.isRegistered()) {
            Messages.send(commandSender, MessageKey.NOT_REGISTERED, new Object[notRegisteredArgCount]);
            Messages.signal(player, MessageType.ERROR);
            return;
         }

         UUID old = account.getMojangId();
         if (old != null) {
            UUID current = account.getUniqueId();
            if (old.equals(current)) {
               session.getConnection().send(session.isProxied() ? text(proxiedTextIndex, proxiedTextKey) : text(directTextIndex, directTextKey ^ directTextKeyMask));
               Messages.signal(commandSender, MessageType.ERROR);
               return;
            }

            if (account.hasPassword()) {
               String password = args[passwordArgIndex];
               if (!config.getAccountStore().checkPassword(account, password)) {
                  Messages.send(player, MessageKey.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
                  Messages.signal(player, MessageType.ERROR);
                  return;
               }

               account.setMojangId(null);
               if (!config.getAccountStore().save(account, new AccountColumn[saveColumnCount])) {
                  // restore the previous id when the account could not be saved
                  account.setMojangId(old);
                  Messages.send(player, MessageKey.SAVE_FAILED, new Object[saveFailedArgCount]);
                  Messages.signal(player, MessageType.ERROR);
                  return;
               }

               player.sendMessage(Messages.format(MessageKey.MOJANG_ID_REMOVED, player, new Object[successArgCount]));
               return;
            }
         }
      }

      CommandHandler2 handler = CommandHandler2.instance;
      String channel = text(fallbackChannelIndex, fallbackChannelKey);
      String[] data = new String[fallbackArgCount];
      data[fallbackFirstSlot] = text(fallbackFirstIndex, fallbackFirstKey ^ fallbackFirstKeyMask);
      data[fallbackSecondSlot] = text(fallbackSecondIndex, fallbackSecondKey ^ fallbackSecondKeyMask);
      data[fallbackStatusSlot] = Integer.toString(Account.CONFIRMED.getId());
      data[fallbackTypeSlot] = Integer.toString(PluginContext2.CURRENT.getId());
      handler.forward(player, session, channel, data);
   }

   public AuthLoginHandler(CommandHandler2 commandRegistry) {
      super(commandRegistry);
   }

   // fills the encrypted string table
   private static void initStrings() {
      try {
         seed = 5313450642222619929L;
         long key = seed ^ 0xbf04d24466aa85b4L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;

         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encrypted[0] = StringDecoder7.F("", (byte) 126, 70);
                  encrypted[1] = StringDecoder7.B("", (byte) 126, 66);
                  encrypted[2] = StringDecoder7.E("", (byte) 126, 69);
                  encrypted[3] = StringDecoder7.F("", (byte) 126, 70);
                  encrypted[4] = StringDecoder7.B("", (byte) 126, 66);
                  encrypted[5] = StringDecoder7.E("", (byte) 126, 69);
                  encrypted[6] = StringDecoder7.C("", (byte) 126, 67);
                  encrypted[7] = StringDecoder7.C("", (byte) 126, 67);
                  encrypted[8] = StringDecoder7.C("", (byte) 126, 67);
                  encrypted[9] = StringDecoder7.B("", (byte) 126, 66);
                  encrypted[10] = StringDecoder7.E("", (byte) 126, 69);
                  encrypted[11] = StringDecoder7.E("", (byte) 126, 69);
                  encrypted[12] = StringDecoder7.D("", (byte) 126, 68);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.B("", (byte) 126, 66);
                  encrypted[1] = StringDecoder7.E("", (byte) 126, 69);
                  encrypted[2] = StringDecoder7.D("", (byte) 126, 68);
                  encrypted[3] = StringDecoder7.C("", (byte) 126, 67);
                  encrypted[4] = StringDecoder7.E("", (byte) 126, 69);
                  encrypted[5] = StringDecoder7.B("", (byte) 126, 66);
                  encrypted[6] = StringDecoder7.C("", (byte) 126, 67);
                  encrypted[7] = StringDecoder7.D("", (byte) 126, 68);
                  encrypted[8] = StringDecoder7.A("", (byte) 126, 65);
                  encrypted[9] = StringDecoder7.C("", (byte) 126, 67);
                  encrypted[10] = StringDecoder7.E("", (byte) 126, 69);
                  encrypted[11] = StringDecoder7.A("", (byte) 126, 65);
                  encrypted[12] = StringDecoder7.F("", (byte) 126, 70);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.F("", (byte) 126, 70);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.B("", (byte) 126, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // links a call site to the string lookup a(int, long)
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(AuthLoginHandler.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 47, 69),
                     AuthLoginHandler.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte) 47, 67) + name
               + StringDecoder7.B("", (byte) 47, 66) + type.toString(), e);
      }
   }

   // decrypts a string table entry once and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derived = key ^ 0x4eL ^ 0xbf04d24466aa85b4L;
      if (cache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 106, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (derived >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (derived << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }

      return cache[index];
   }

   // passes checked exceptions of a(int, long) through unchanged
   private static String text(int index, long key) {
      try {
         return a(index, key);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // string table indices, slots and keys
   static {
      prefixIndex = Integer.reverse(0);
      prefixMask = Integer.reverse(-1);
      prefixKey = Long.reverse(-1533472715282530926L);
      withArgsIndex = 16384 >>> 238 | 16384 << -238;
      withArgsKey = Long.reverse(-7442195426392621678L);
      withArgsKeyMask = Long.reverse(8214565720323784704L);
      withoutArgsIndex = Integer.reverse(1073741824);
      withoutArgsKey = Long.reverse(-1533472715282530926L);
      delimiterIndex = (96 >>> 229 | 96 << -229) & ~0;
      delimiterKey = Long.reverse(-1533472715282530926L);
      pendingChannelIndex = Integer.reverse(536870912);
      pendingChannelKey = Long.reverse(-7442195426392621678L);
      pendingChannelKeyMask = Long.reverse(8214565720323784704L);
      pendingArgCount = (2097152 >>> 243 | 2097152 << ~243 + 1) & ~0;
      pendingFirstSlot = 0 >>> 94 | 0 << ~94 + 1;
      pendingFirstIndex = (20971520 >>> 86 | 20971520 << ~86 + 1) & ~0;
      pendingFirstKey = Long.reverse(-1533472715282530926L);
      pendingSecondSlot = 8192 >>> 45 | 8192 << -45;
      pendingSecondIndex = (768 >>> 199 | 768 << -199) & ~0;
      pendingSecondKey = Long.reverse(-1533472715282530926L);
      pendingStatusSlot = (1024 >>> 41 | 1024 << ~41 + 1) & ~0;
      pendingTypeSlot = (12582912 >>> 150 | 12582912 << ~150 + 1) & ~0;
      usageIndex = Integer.reverse(-536870912);
      usageMask = (-1 >>> 46 | -1 << ~46 + 1) & ~0;
      usageKey = Long.reverse(-1533472715282530926L);
      usageArgCount = Integer.reverse(1073741824);
      usageLabelSlot = Integer.reverse(0);
      usageHintSlot = (4 >>> 194 | 4 << -194) & ~0;
      usageHintArgCount = Integer.reverse(0);
      usageMessageArgCount = Integer.reverse(Integer.MIN_VALUE);
      usageMessageSlot = 0 >>> 14 | 0 << ~14 + 1;
      notRegisteredArgCount = 0 >>> 43 | 0 << ~43 + 1;
      proxiedTextIndex = Integer.reverse(268435456);
      proxiedTextKey = Long.reverse(-1533472715282530926L);
      directTextIndex = 9216 >>> 170 | 9216 << -170;
      directTextKey = Long.reverse(-7442195426392621678L);
      directTextKeyMask = Long.reverse(8214565720323784704L);
      passwordArgIndex = Integer.reverse(0);
      wrongPasswordArgCount = 0 >>> 202 | 0 << ~202 + 1;
      saveColumnCount = 0 >>> 170 | 0 << -170;
      saveFailedArgCount = (0 >>> 202 | 0 << -202) & ~0;
      successArgCount = (0 >>> 228 | 0 << ~228 + 1) & ~0;
      fallbackChannelIndex = (2560 >>> 104 | 2560 << ~104 + 1) & ~0;
      fallbackChannelKey = Long.reverse(-1533472715282530926L);
      fallbackArgCount = Integer.reverse(536870912);
      fallbackFirstSlot = (0 >>> 213 | 0 << ~213 + 1) & ~0;
      fallbackFirstIndex = 1476395008 >>> 155 | 1476395008 << -155;
      fallbackFirstKey = Long.reverse(-7442195426392621678L);
      fallbackFirstKeyMask = Long.reverse(8214565720323784704L);
      fallbackSecondSlot = Integer.reverse(Integer.MIN_VALUE);
      fallbackSecondIndex = (1610612736 >>> 123 | 1610612736 << -123) & ~0;
      fallbackSecondKey = Long.reverse(-7442195426392621678L);
      fallbackSecondKeyMask = Long.reverse(8214565720323784704L);
      fallbackStatusSlot = Integer.reverse(1073741824);
      fallbackTypeSlot = (3 >>> 64 | 3 << ~64 + 1) & ~0;
      cacheSize = (-1610612735 >>> 221 | -1610612735 << -221) & ~0;
      tableSize = Integer.reverse(-1342177280);
      cache = new String[cacheSize];
      encrypted = new String[tableSize];
      initStrings();
   }
}
