package com.prisarel.login;

import com.prisarel.login.lib.jda.api.EmbedBuilder;
import com.prisarel.login.lib.jda.api.JDA;
import com.prisarel.login.lib.jda.api.JDABuilder;
import com.prisarel.login.lib.jda.api.OnlineStatus;
import com.prisarel.login.lib.jda.api.components.MessageTopLevelComponent;
import com.prisarel.login.lib.jda.api.components.actionrow.ActionRow;
import com.prisarel.login.lib.jda.api.components.actionrow.ActionRowChildComponent;
import com.prisarel.login.lib.jda.api.components.buttons.Button;
import com.prisarel.login.lib.jda.api.entities.Activity;
import com.prisarel.login.lib.jda.api.entities.Message;
import com.prisarel.login.lib.jda.api.entities.MessageEmbed;
import com.prisarel.login.lib.jda.api.interactions.commands.OptionType;
import com.prisarel.login.lib.jda.api.interactions.commands.build.CommandData;
import com.prisarel.login.lib.jda.api.interactions.commands.build.Commands;
import com.prisarel.login.lib.jda.api.managers.Presence;
import com.prisarel.login.lib.jda.api.requests.restaction.CommandListUpdateAction;
import com.prisarel.login.lib.jda.api.utils.messages.MessageCreateBuilder;
import com.prisarel.login.lib.jda.api.utils.messages.MessageCreateData;
import com.prisarel.login.lib.jda.internal.utils.IOUtil;
import com.prisarel.login.lib.jda.lib.okhttp3.Credentials;
import com.prisarel.login.lib.jda.lib.okhttp3.OkHttpClient;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.SneakyThrows;

public class LoginTask implements MessageHandler {
   private final LoginPlugin2 plugin;
   private final BootstrapContext context;
   private JDA jda;
   private boolean ready;

   @Generated
   public LoginTask(LoginPlugin2 plugin, BootstrapContext context) {
      this.plugin = plugin;
      this.context = context;
   }

   private EmbedBuilder createEmbed(String title, String description, String thumbnail, String color) {
      EmbedBuilder builder = new EmbedBuilder();
      builder.setTitle(title);
      builder.setDescription(description);
      if (!thumbnail.isEmpty()) {
         builder.setThumbnail(thumbnail);
      }

      if (color.length() == colorLength) {
         color = decodeString(colorPrefixIndex, colorPrefixKey) + color;
      }

      Color embedColor;
      try {
         embedColor = Color.decode(color);
      } catch (NumberFormatException e) {
         embedColor = Color.GRAY;
      }

      builder.setColor(embedColor);
      return builder;
   }

   public MessageCreateBuilder createMessage(String title, String description, String thumbnail, String color) {
      return this.createMessageWithButtons(title, description, thumbnail, color, null, null);
   }

   public MessageCreateBuilder createMessageWithButtons(String title, String description, String thumbnail, String color,
         String primaryLabel, String secondaryLabel) {
      MessageCreateBuilder builder = new MessageCreateBuilder();
      EmbedBuilder embed = this.createEmbed(title, description, thumbnail, color);
      MessageEmbed[] embeds = new MessageEmbed[embedCount];
      embeds[embedIndex] = embed.build();
      builder.setEmbeds(embeds);
      if (primaryLabel != null && secondaryLabel != null) {
         MessageTopLevelComponent[] components = new MessageTopLevelComponent[bothButtonsRowCount];
         int rowIndex = LoginTask.rowIndexB;
         Button primary = Button.primary(decodeString(primaryButtonIdIndex, primaryButtonIdKey ^ primaryButtonIdKeyMask), primaryLabel);
         ActionRowChildComponent[] others = new ActionRowChildComponent[actionSlots];
         others[buttonIndexA] = Button.secondary(
            decodeString(secondaryButtonIdIndex & secondaryButtonIdIndexMask, secondaryButtonIdKey), secondaryLabel
         );
         components[rowIndex] = ActionRow.of(primary, others);
         builder.setComponents(components);
      } else if (primaryLabel != null) {
         MessageTopLevelComponent[] components = new MessageTopLevelComponent[rowSlots];
         components[primaryRowIndex] = ActionRow.of(
            Button.primary(decodeString(primaryOnlyButtonIdIndex, primaryOnlyButtonIdKey ^ primaryOnlyButtonIdKeyMask), primaryLabel),
            new ActionRowChildComponent[primaryOnlyExtraCount]
         );
         builder.setComponents(components);
      } else if (secondaryLabel != null) {
         MessageTopLevelComponent[] components = new MessageTopLevelComponent[secondaryRowCount];
         components[secondaryRowIndex] = ActionRow.of(
            Button.secondary(decodeString(secondaryOnlyButtonIdIndex, secondaryOnlyButtonIdKey ^ secondaryOnlyButtonIdKeyMask), secondaryLabel),
            new ActionRowChildComponent[secondaryOnlyExtraCount]
         );
         builder.setComponents(components);
      }

      return builder;
   }

   @Override
   public void sendNotice(CommandSender2 sender, AuthPlayer player, String argument) {
      String userId = sender.getAccount().getDiscordId();
      Object[] descriptionArgs = new Object[noticeDescriptionArgCount];
      descriptionArgs[noticeDescriptionArgIndex] = argument;
      String description = MessageSender.format(ConfigHolder.NOTICE_DESCRIPTION, player, descriptionArgs);
      Object[] titleArgs = new Object[noticeTitleArgCount];
      titleArgs[noticeTitleArgIndex] = argument;
      String title = MessageSender.format(ConfigHolder.NOTICE_TITLE, player, titleArgs);
      Object[] thumbnailArgs = new Object[noticeThumbnailArgCount];
      thumbnailArgs[noticeThumbnailArgIndex] = argument;
      String thumbnail = MessageSender.format(ConfigHolder.NOTICE_THUMBNAIL, player, thumbnailArgs);
      Object[] colorArgs = new Object[noticeColorArgCount];
      colorArgs[noticeColorArgIndex] = argument;
      String color = MessageSender.format(ConfigHolder.NOTICE_COLOR, player, colorArgs);
      this.sendTrackedMessage(sender, StorageType.GENERAL, userId, title, description, thumbnail, color, null, null);
   }

   @Override
   public void sendAlert(CommandSender2 sender, AuthPlayer player, String argument) {
      String userId = sender.getAccount().getDiscordId();
      Object[] descriptionArgs = new Object[alertDescriptionArgCount];
      descriptionArgs[alertDescriptionArgIndex] = argument;
      String description = MessageSender.format(ConfigHolder.ALERT_DESCRIPTION, player, descriptionArgs);
      Object[] titleArgs = new Object[alertTitleArgCount];
      titleArgs[alertTitleArgIndex] = argument;
      String title = MessageSender.format(ConfigHolder.ALERT_TITLE, player, titleArgs);
      Object[] thumbnailArgs = new Object[alertThumbnailArgCount];
      thumbnailArgs[alertThumbnailArgIndex] = argument;
      String thumbnail = MessageSender.format(ConfigHolder.ALERT_THUMBNAIL, player, thumbnailArgs);
      Object[] colorArgs = new Object[extraRows];
      colorArgs[alertColorArgIndex] = argument;
      String color = MessageSender.format(ConfigHolder.ALERT_COLOR, player, colorArgs);
      this.sendTrackedMessage(sender, StorageType.GENERAL, userId, title, description, thumbnail, color, null, null);
   }

   @Override
   public void sendMessage(CommandSender2 sender, AuthPlayer player, String argument) {
      throw new UnsupportedOperationException(decodeString(keyCount, unsupportedMessageKey));
   }

   @Override
   public void sendRequest(CommandSender2 sender, AuthPlayer player) {
      String userId = sender.getAccount().getDiscordId();
      if (!AccountStore3.pendingMessages.contains(sender, StorageType.GENERAL)) {
         AccountStore3.pendingMessages.put(
            sender, decodeString(requestPendingIdIndex, requestPendingIdKey ^ requestPendingIdKeyMask), StorageType.GENERAL
         );
         String description = MessageSender.format(ConfigHolder.REQUEST_DESCRIPTION, player, new Object[requestDescriptionArgCount]);
         String title = MessageSender.format(ConfigHolder.REQUEST_TITLE, player, new Object[requestTitleArgCount]);
         String thumbnail = MessageSender.format(ConfigHolder.REQUEST_THUMBNAIL, player, new Object[requestThumbnailArgCount]);
         String color = MessageSender.format(ConfigHolder.REQUEST_COLOR, player, new Object[requestColorArgCount]);
         String primaryButton = MessageSender.format(ConfigHolder.REQUEST_PRIMARY_BUTTON, player, new Object[requestPrimaryButtonArgCount]);
         String secondaryButton = MessageSender.format(ConfigHolder.REQUEST_SECONDARY_BUTTON, player, new Object[requestSecondaryButtonArgCount]);
         this.sendTrackedMessage(sender, StorageType.GENERAL, userId, title, description, thumbnail, color, primaryButton, secondaryButton);
      }

      PlayerListener.registry.put(userId, player.getName());
   }

   @Override
   public void sendConfirmation(CommandSender2 sender, AuthPlayer player) {
      String userId = sender.getAccount().getDiscordId();
      if (!AccountStore3.pendingMessages.contains(sender, StorageType.CONFIRMATION)) {
         AccountStore3.pendingMessages.put(sender, decodeString(stepCount & pingMillis, confirmationPendingIdKey), StorageType.CONFIRMATION);
         String description = MessageSender.format(ConfigHolder.CONFIRMATION_DESCRIPTION, player, new Object[confirmationDescriptionArgCount]);
         String title = MessageSender.format(ConfigHolder.CONFIRMATION_TITLE, player, new Object[vaultMillis]);
         String thumbnail = MessageSender.format(ConfigHolder.CONFIRMATION_THUMBNAIL, player, new Object[confirmationThumbnailArgCount]);
         String color = MessageSender.format(ConfigHolder.CONFIRMATION_COLOR, player, new Object[confirmationColorArgCount]);
         String primaryButton = MessageSender.format(ConfigHolder.CONFIRMATION_PRIMARY_BUTTON, player, new Object[confirmationPrimaryButtonArgCount]);
         String secondaryButton = MessageSender.format(
            ConfigHolder.CONFIRMATION_SECONDARY_BUTTON, player, new Object[confirmationSecondaryButtonArgCount]
         );
         this.sendTrackedMessage(sender, StorageType.CONFIRMATION, userId, title, description, thumbnail, color, primaryButton, secondaryButton);
      }

      PlayerListener.registry.put(userId, player.getName());
   }

   @Override
   public void close() {
      ConfigSource config = this.context.getConfig();
      if (config == null) {
         throw new IllegalStateException(this + decodeString(missingConfigIndex, missingConfigKey ^ missingConfigKeyMask));
      } else {
         String token = config.getString(
            decodeString(tokenPathIndex, tokenPathKey ^ tokenPathKeyMask),
            config.getString(decodeString(hubFlags, tokenFallbackPathKey), decodeString(flagIndexA, tokenDefaultKey))
         );
         boolean primaryLanguage = MessageSender.isPrimaryLanguage();
         if (token.isEmpty()) {
            Logger2.warning(
               primaryLanguage
                  ? decodeString(flagIndexE & pluginFlags, emptyTokenMessageKey)
                  : decodeString(emptyTokenAltMessageIndex, emptyTokenAltMessageKey ^ emptyTokenAltMessageKeyMask),
               new Object[emptyTokenArgCount]
            );
         } else {
            OkHttpClient.Builder httpClient = IOUtil.newHttpClientBuilder();
            if (config.getBoolean(decodeString(proxyEnabledPathIndex, proxyEnabledPathKey ^ proxyEnabledPathKeyMask))) {
               String proxyHost = config.getNullableString(decodeString(flagIndexC & slotIndexB, proxyHostPathKey));
               int proxyPort = config.getInt(decodeString(archiveOffset & argCountE, proxyPortPathKey));
               if (proxyHost != null && !proxyHost.isEmpty() && !decodeString(proxyHostSkipIndex, proxyHostSkipKey).equals(proxyHost)) {
                  System.setProperty(
                     decodeString(propertyNameIndex, propertyNameKey ^ propertyNameKeyMask),
                     decodeString(propertyValueIndex, propertyValueKey ^ propertyValueKeyMask)
                  );
                  httpClient.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
                  String proxyUser = config.getNullableString(decodeString(proxyUserPathIndex, proxyUserPathKey));
                  String proxyPassword = config.getNullableString(
                     decodeString(proxyPasswordPathIndex, proxyPasswordPathKey ^ proxyPasswordPathKeyMask)
                  );
                  if (proxyUser != null && proxyPassword != null) {
                     httpClient.proxyAuthenticator((route, response) -> response.request().newBuilder()
                        .header(decodeString(authHeaderIndex & authHeaderIndexMask, authHeaderKey), Credentials.basic(proxyUser, proxyPassword))
                        .build());
                  }
               }
            }

            try {
               JDABuilder builder = JDABuilder.createDefault(token)
                  .setAutoReconnect(autoReconnectFlag != 0)
                  .setStatus(OnlineStatus.ONLINE)
                  .setHttpClientBuilder(httpClient);
               Object[] listeners = new Object[listenerCount];
               listeners[listenerIndex] = new PlayerListener(this.plugin, this);
               this.jda = builder.addEventListeners(listeners).build().awaitReady();
               CommandListUpdateAction commands = this.jda.updateCommands();
               CommandData[] commandData = new CommandData[commandCount];
               commandData[commandIndex] = Commands.slash(
                     decodeString(commandNameIndex & commandNameIndexMask, commandNameKey),
                     primaryLanguage
                        ? decodeString(commandDescriptionIndex, commandDescriptionKey ^ commandDescriptionKeyMask)
                        : decodeString(commandAltDescriptionIndex & commandAltDescriptionIndexMask, commandAltDescriptionKey)
                  )
                  .addOption(
                     OptionType.STRING,
                     decodeString(optionNameIndex, optionNameKey ^ optionNameKeyMask),
                     primaryLanguage
                        ? decodeString(optionDescriptionIndex & optionDescriptionIndexMask, optionDescriptionKey)
                        : decodeString(optionAltDescriptionIndex & optionAltDescriptionIndexMask, optionAltDescriptionKey)
                  );
               commands.addCommands(commandData).queue();
               Logger2.info(
                  primaryLanguage
                     ? decodeString(startedMessageIndex, startedMessageKey ^ startedMessageKeyMask)
                     : decodeString(startedAltMessageIndex, startedAltMessageKey ^ startedAltMessageKeyMask),
                  new Object[startedArgCount]
               );
               this.ready = readyFlag != 0;
               this.plugin.getScheduler(presenceSchedulerFlag != 0).runTimer(task -> {
                  if (this.jda == null) {
                     task.cancel();
                  } else {
                     Presence presence = this.jda.getPresence();
                     String activity = config.getString(
                        decodeString(activityPathIndex & activityPathIndexMask, activityPathKey),
                        config.getString(
                           decodeString(activityFallbackPathIndex, activityFallbackPathKey ^ activityFallbackPathKeyMask),
                           decodeString(activityDefaultIndex, activityDefaultKey ^ activityDefaultKeyMask)
                        )
                     );
                     if (!activity.isEmpty()) {
                        presence.setActivity(Activity.playing(activity));
                     }

                     presence.setStatus(OnlineStatus.ONLINE);
                  }
               }, 0L, presencePeriodSeconds, TimeUnit.SECONDS);
            } catch (InterruptedException | IllegalArgumentException | IllegalStateException e) {
               this.ready = failedReadyFlag != 0;
               Logger2.warning(
                  primaryLanguage
                     ? decodeString(startFailedMessageIndex, startFailedMessageKey ^ startFailedMessageKeyMask)
                     : decodeString(startFailedAltMessageIndex, startFailedAltMessageKey ^ startFailedAltMessageKeyMask),
                  e,
                  new Object[lineCount]
               );
            }
         }
      }
   }

   @Override
   @SneakyThrows
   public boolean shutdown() {
      if (this.jda != null) {
         this.jda.shutdown();
         if (!this.jda.awaitShutdown(shutdownTimeoutSeconds, TimeUnit.SECONDS)) {
            this.jda.shutdownNow();
            this.jda.awaitShutdown();
         }
      }

      this.jda = null;
      this.ready = waitMillis != 0;
      return colCount != 0;
   }

   public void sendPrivateMessage(String userId, MessageCreateData data, @Nullable Consumer<Message> callback) {
      this.jda.retrieveUserById(userId).queue(user -> {
         if (user != null) {
            user.openPrivateChannel().queue(channel -> channel.sendMessage(data).queue(callback));
         }
      });
   }

   public void sendTrackedMessage(CommandSender2 sender, StorageType type, String userId, String title, String description,
         String thumbnail, String color, String primaryLabel, String secondaryLabel) {
      this.sendPrivateMessage(
         userId,
         this.createMessageWithButtons(title, description, thumbnail, color, primaryLabel, secondaryLabel).build(),
         message -> AccountStore3.pendingMessages.put(sender, message.getId(), type)
      );
   }

   @Override
   @Generated
   public boolean isReady() {
      return this.ready;
   }

   @Generated
   public LoginPlugin2 getPlugin() {
      return this.plugin;
   }

   @Generated
   public BootstrapContext getContext() {
      return this.context;
   }

   @Generated
   public JDA getJda() {
      return this.jda;
   }

   // Encrypted strings are resolved through a call site that is linked once and then reused.
   private static String decodeString(int index, long key) {
      DecoderLink link = decoderLink.get();
      if (link == null) {
         DecoderLink made;
         try {
            made = new DecoderLink(linkDecoder(), null);
         } catch (LinkageError error) {
            made = new DecoderLink(null, error);
         }
         decoderLink.compareAndSet(null, made);
         link = decoderLink.get();
      }

      try {
         return (String) link.get().getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static CallSite linkDecoder() {
      MethodHandle bootstrapHandle;
      try {
         bootstrapHandle = MethodHandles.lookup().findStatic(
            LoginTask.class, "", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)
         );
      } catch (ReflectiveOperationException error) {
         throw toLinkageError(error);
      }

      MethodType type = MethodType.methodType(String.class, int.class, long.class);
      try {
         Object made = bootstrapHandle.invokeWithArguments(MethodHandles.lookup(), "", type);
         if (!(made instanceof CallSite)) {
            throw new ClassCastException();
         }
         if (!((CallSite) made).getTarget().type().equals(type)) {
            throw new WrongMethodTypeException();
         }
         return (CallSite) made;
      } catch (Error error) {
         throw error;
      } catch (Throwable thrown) {
         throw new BootstrapMethodError(thrown);
      }
   }

   private static LinkageError toLinkageError(ReflectiveOperationException thrown) {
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

   // Decrypts and caches the string stored at the given index; the name is looked up by the bootstrap method.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0x2aL ^ 0x8062e7514db0b833L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 57, 69));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (derivedKey >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginTask.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 51, 68), LoginTask.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte) 51, 66) + name + StringDecoder7.D("", (byte) 51, 68)
               + type.toString(), e);
      }
   }

   private static void loadEncryptedStrings() {
      try {
         keySeed = 2311503466909958531L;
         long key = keySeed ^ 0x8062e7514db0b833L;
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
                  encryptedStrings[0] = StringDecoder7.C("", (byte) 10, 67);
                  encryptedStrings[1] = StringDecoder7.B("", (byte) 10, 66);
                  encryptedStrings[2] = StringDecoder7.A("", (byte) 10, 65);
                  encryptedStrings[3] = StringDecoder7.D("", (byte) 10, 68);
                  encryptedStrings[4] = StringDecoder7.F("", (byte) 10, 70);
                  encryptedStrings[5] = StringDecoder7.A("", (byte) 10, 65);
                  encryptedStrings[6] = StringDecoder7.E("", (byte) 10, 69);
                  encryptedStrings[7] = StringDecoder7.E("", (byte) 10, 69);
                  encryptedStrings[8] = StringDecoder7.B("", (byte) 10, 66);
                  encryptedStrings[9] = StringDecoder7.E("", (byte) 10, 69);
                  encryptedStrings[10] = StringDecoder7.F("", (byte) 10, 70);
                  encryptedStrings[11] = StringDecoder7.A("", (byte) 10, 65);
                  encryptedStrings[12] = StringDecoder7.E("", (byte) 10, 69);
                  encryptedStrings[13] = StringDecoder7.F("", (byte) 10, 70);
                  encryptedStrings[14] = StringDecoder7.B("", (byte) 10, 66);
                  encryptedStrings[15] = StringDecoder7.F("", (byte) 10, 70);
                  encryptedStrings[16] = StringDecoder7.D("", (byte) 10, 68);
                  encryptedStrings[17] = StringDecoder7.A("", (byte) 10, 65);
                  encryptedStrings[18] = StringDecoder7.F("", (byte) 10, 70);
                  encryptedStrings[19] = StringDecoder7.B("", (byte) 10, 66);
                  encryptedStrings[20] = StringDecoder7.C("", (byte) 10, 67);
                  encryptedStrings[21] = StringDecoder7.F("", (byte) 10, 70);
                  encryptedStrings[22] = StringDecoder7.B("", (byte) 10, 66);
                  encryptedStrings[23] = StringDecoder7.E("", (byte) 10, 69);
                  encryptedStrings[24] = StringDecoder7.A("", (byte) 10, 65);
                  encryptedStrings[25] = StringDecoder7.A("", (byte) 10, 65);
                  encryptedStrings[26] = StringDecoder7.E("", (byte) 10, 69);
                  encryptedStrings[27] = StringDecoder7.A("", (byte) 10, 65);
                  encryptedStrings[28] = StringDecoder7.C("", (byte) 10, 67);
                  encryptedStrings[29] = StringDecoder7.F("", (byte) 10, 70);
                  encryptedStrings[30] = StringDecoder7.B("", (byte) 10, 66);
                  encryptedStrings[31] = StringDecoder7.C("", (byte) 10, 67);
                  encryptedStrings[32] = StringDecoder7.D("", (byte) 10, 68);
                  encryptedStrings[33] = StringDecoder7.D("", (byte) 10, 68);
                  encryptedStrings[34] = StringDecoder7.E("", (byte) 10, 69);
                  encryptedStrings[35] = StringDecoder7.A("", (byte) 10, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 10, 69);
                  encryptedStrings[1] = StringDecoder7.C("", (byte) 10, 67);
                  encryptedStrings[2] = StringDecoder7.D("", (byte) 10, 68);
                  encryptedStrings[3] = StringDecoder7.D("", (byte) 10, 68);
                  encryptedStrings[4] = StringDecoder7.E("", (byte) 10, 69);
                  encryptedStrings[5] = StringDecoder7.A("", (byte) 10, 65);
                  encryptedStrings[6] = StringDecoder7.B("", (byte) 10, 66);
                  encryptedStrings[7] = StringDecoder7.F("", (byte) 10, 70);
                  encryptedStrings[8] = StringDecoder7.E("", (byte) 10, 69);
                  encryptedStrings[9] = StringDecoder7.A("", (byte) 10, 65);
                  encryptedStrings[10] = StringDecoder7.D("", (byte) 10, 68);
                  encryptedStrings[11] = StringDecoder7.F("", (byte) 10, 70);
                  encryptedStrings[12] = StringDecoder7.B("", (byte) 10, 66);
                  encryptedStrings[13] = StringDecoder7.C("", (byte) 10, 67);
                  encryptedStrings[14] = StringDecoder7.E("", (byte) 10, 69);
                  encryptedStrings[15] = StringDecoder7.E("", (byte) 10, 69);
                  encryptedStrings[16] = StringDecoder7.D("", (byte) 10, 68);
                  encryptedStrings[17] = StringDecoder7.B("", (byte) 10, 66);
                  encryptedStrings[18] = StringDecoder7.F("", (byte) 10, 70);
                  encryptedStrings[19] = StringDecoder7.D("", (byte) 10, 68);
                  encryptedStrings[20] = StringDecoder7.B("", (byte) 10, 66);
                  encryptedStrings[21] = StringDecoder7.D("", (byte) 10, 68);
                  encryptedStrings[22] = StringDecoder7.A("", (byte) 10, 65);
                  encryptedStrings[23] = StringDecoder7.A("", (byte) 10, 65);
                  encryptedStrings[24] = StringDecoder7.E("", (byte) 10, 69);
                  encryptedStrings[25] = StringDecoder7.B("", (byte) 10, 66);
                  encryptedStrings[26] = StringDecoder7.C("", (byte) 10, 67);
                  encryptedStrings[27] = StringDecoder7.D("", (byte) 10, 68);
                  encryptedStrings[28] = StringDecoder7.C("", (byte) 10, 67);
                  encryptedStrings[29] = StringDecoder7.D("", (byte) 10, 68);
                  encryptedStrings[30] = StringDecoder7.D("", (byte) 10, 68);
                  encryptedStrings[31] = StringDecoder7.D("", (byte) 10, 68);
                  encryptedStrings[32] = StringDecoder7.D("", (byte) 10, 68);
                  encryptedStrings[33] = StringDecoder7.A("", (byte) 10, 65);
                  encryptedStrings[34] = StringDecoder7.A("", (byte) 10, 65);
                  encryptedStrings[35] = StringDecoder7.B("", (byte) 10, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 10, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte) 10, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static final class DecoderLink {
      final CallSite site;
      final LinkageError error;

      DecoderLink(CallSite site, LinkageError error) {
         this.site = site;
         this.error = error;
      }

      CallSite get() {
         if (error != null) {
            throw error;
         }
         return site;
      }
   }

   private static final AtomicReference<DecoderLink> decoderLink = new AtomicReference<>();
   private static int missingConfigIndex = (0 >>> 29 | 0 << ~29 + 1) & ~0;
   private static long keySeed;
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;
   private static long missingConfigKey;
   private static long missingConfigKeyMask;
   private static int tokenPathIndex;
   private static long tokenPathKey;
   private static long tokenPathKeyMask;
   private static int hubFlags;
   private static long tokenFallbackPathKey;
   private static int flagIndexA;
   private static long tokenDefaultKey;
   private static int flagIndexE;
   private static int pluginFlags;
   private static long emptyTokenMessageKey;
   private static int emptyTokenAltMessageIndex;
   private static long emptyTokenAltMessageKey;
   private static long emptyTokenAltMessageKeyMask;
   private static int emptyTokenArgCount;
   private static int proxyEnabledPathIndex;
   private static long proxyEnabledPathKey;
   private static long proxyEnabledPathKeyMask;
   private static int flagIndexC;
   private static int slotIndexB;
   private static long proxyHostPathKey;
   private static int archiveOffset;
   private static int argCountE;
   private static long proxyPortPathKey;
   private static int proxyHostSkipIndex;
   private static long proxyHostSkipKey;
   private static int propertyNameIndex;
   private static long propertyNameKey;
   private static long propertyNameKeyMask;
   private static int propertyValueIndex;
   private static long propertyValueKey;
   private static long propertyValueKeyMask;
   private static int proxyUserPathIndex;
   private static long proxyUserPathKey;
   private static int proxyPasswordPathIndex;
   private static long proxyPasswordPathKey;
   private static long proxyPasswordPathKeyMask;
   private static int autoReconnectFlag;
   private static int listenerCount;
   private static int listenerIndex;
   private static int commandCount;
   private static int commandIndex;
   private static int commandNameIndex;
   private static int commandNameIndexMask;
   private static long commandNameKey;
   private static int commandDescriptionIndex;
   private static long commandDescriptionKey;
   private static long commandDescriptionKeyMask;
   private static int commandAltDescriptionIndex;
   private static int commandAltDescriptionIndexMask;
   private static long commandAltDescriptionKey;
   private static int optionNameIndex;
   private static long optionNameKey;
   private static long optionNameKeyMask;
   private static int optionDescriptionIndex;
   private static int optionDescriptionIndexMask;
   private static long optionDescriptionKey;
   private static int optionAltDescriptionIndex;
   private static int optionAltDescriptionIndexMask;
   private static long optionAltDescriptionKey;
   private static int startedMessageIndex;
   private static long startedMessageKey;
   private static long startedMessageKeyMask;
   private static int startedAltMessageIndex;
   private static long startedAltMessageKey;
   private static long startedAltMessageKeyMask;
   private static int startedArgCount;
   private static int readyFlag;
   private static int presenceSchedulerFlag;
   private static long presencePeriodSeconds;
   private static int failedReadyFlag;
   private static int startFailedMessageIndex;
   private static long startFailedMessageKey;
   private static long startFailedMessageKeyMask;
   private static int startFailedAltMessageIndex;
   private static long startFailedAltMessageKey;
   private static long startFailedAltMessageKeyMask;
   private static int lineCount;
   private static long shutdownTimeoutSeconds;
   private static int waitMillis;
   private static int colCount;
   private static int keyCount;
   private static long unsupportedMessageKey;
   private static int stepCount;
   private static int pingMillis;
   private static long confirmationPendingIdKey;
   private static int confirmationDescriptionArgCount;
   private static int vaultMillis;
   private static int confirmationThumbnailArgCount;
   private static int confirmationColorArgCount;
   private static int confirmationPrimaryButtonArgCount;
   private static int confirmationSecondaryButtonArgCount;
   private static int requestPendingIdIndex;
   private static long requestPendingIdKey;
   private static long requestPendingIdKeyMask;
   private static int requestDescriptionArgCount;
   private static int requestTitleArgCount;
   private static int requestThumbnailArgCount;
   private static int requestColorArgCount;
   private static int requestPrimaryButtonArgCount;
   private static int requestSecondaryButtonArgCount;
   private static int noticeDescriptionArgCount;
   private static int noticeDescriptionArgIndex;
   private static int noticeTitleArgCount;
   private static int noticeTitleArgIndex;
   private static int noticeThumbnailArgCount;
   private static int noticeThumbnailArgIndex;
   private static int noticeColorArgCount;
   private static int noticeColorArgIndex;
   private static int alertDescriptionArgCount;
   private static int alertDescriptionArgIndex;
   private static int alertTitleArgCount;
   private static int alertTitleArgIndex;
   private static int alertThumbnailArgCount;
   private static int alertThumbnailArgIndex;
   private static int extraRows;
   private static int alertColorArgIndex;
   private static int colorLength;
   private static int colorPrefixIndex;
   private static long colorPrefixKey;
   private static int embedCount;
   private static int embedIndex;
   private static int bothButtonsRowCount;
   private static int rowIndexB;
   private static int primaryButtonIdIndex;
   private static long primaryButtonIdKey;
   private static long primaryButtonIdKeyMask;
   private static int actionSlots;
   private static int buttonIndexA;
   private static int secondaryButtonIdIndex;
   private static int secondaryButtonIdIndexMask;
   private static long secondaryButtonIdKey;
   private static int rowSlots;
   private static int primaryRowIndex;
   private static int primaryOnlyButtonIdIndex;
   private static long primaryOnlyButtonIdKey;
   private static long primaryOnlyButtonIdKeyMask;
   private static int primaryOnlyExtraCount;
   private static int secondaryRowCount;
   private static int secondaryRowIndex;
   private static int secondaryOnlyButtonIdIndex;
   private static long secondaryOnlyButtonIdKey;
   private static long secondaryOnlyButtonIdKeyMask;
   private static int secondaryOnlyExtraCount;
   private static int activityPathIndex;
   private static int activityPathIndexMask;
   private static long activityPathKey;
   private static int activityFallbackPathIndex;
   private static long activityFallbackPathKey;
   private static long activityFallbackPathKeyMask;
   private static int activityDefaultIndex;
   private static long activityDefaultKey;
   private static long activityDefaultKeyMask;
   private static int authHeaderIndex;
   private static int authHeaderIndexMask;
   private static long authHeaderKey;
   private static int flagCount;
   private static int fetchLimit;

   static {
      missingConfigKey = Long.reverse(-4503315678153398268L);
      missingConfigKeyMask = Long.reverse(6052837899185946624L);
      tokenPathIndex = (64 >>> 230 | 64 << -230) & ~0;
      tokenPathKey = Long.reverse(-4503315678153398268L);
      tokenPathKeyMask = Long.reverse(6052837899185946624L);
      hubFlags = (262144 >>> 81 | 262144 << -81) & ~0;
      tokenFallbackPathKey = Long.reverse(-7673849815822227452L);
      flagIndexA = Integer.reverse(-1073741824);
      tokenDefaultKey = Long.reverse(-7673849815822227452L);
      flagIndexE = Integer.reverse(536870912);
      pluginFlags = (-1 >>> 216 | -1 << ~216 + 1) & ~0;
      emptyTokenMessageKey = Long.reverse(-7673849815822227452L);
      emptyTokenAltMessageIndex = Integer.reverse(-1610612736);
      emptyTokenAltMessageKey = Long.reverse(-4503315678153398268L);
      emptyTokenAltMessageKeyMask = Long.reverse(6052837899185946624L);
      emptyTokenArgCount = (0 >>> 129 | 0 << -129) & ~0;
      proxyEnabledPathIndex = Integer.reverse(1610612736);
      proxyEnabledPathKey = Long.reverse(-4503315678153398268L);
      proxyEnabledPathKeyMask = Long.reverse(6052837899185946624L);
      flagIndexC = Integer.reverse(-536870912);
      slotIndexB = Integer.reverse(-1);
      proxyHostPathKey = Long.reverse(-7673849815822227452L);
      archiveOffset = 4 >>> 95 | 4 << ~95 + 1;
      argCountE = -1 >>> 223 | -1 << ~223 + 1;
      proxyPortPathKey = Long.reverse(-7673849815822227452L);
      proxyHostSkipIndex = 301989888 >>> 121 | 301989888 << -121;
      proxyHostSkipKey = Long.reverse(-7673849815822227452L);
      propertyNameIndex = (83886080 >>> 119 | 83886080 << ~119 + 1) & ~0;
      propertyNameKey = Long.reverse(-4503315678153398268L);
      propertyNameKeyMask = Long.reverse(6052837899185946624L);
      propertyValueIndex = Integer.reverse(-805306368);
      propertyValueKey = Long.reverse(-4503315678153398268L);
      propertyValueKeyMask = Long.reverse(6052837899185946624L);
      proxyUserPathIndex = Integer.reverse(805306368);
      proxyUserPathKey = Long.reverse(-7673849815822227452L);
      proxyPasswordPathIndex = Integer.reverse(-1342177280);
      proxyPasswordPathKey = Long.reverse(-4503315678153398268L);
      proxyPasswordPathKeyMask = Long.reverse(6052837899185946624L);
      autoReconnectFlag = Integer.reverse(Integer.MIN_VALUE);
      listenerCount = Integer.reverse(Integer.MIN_VALUE);
      listenerIndex = (0 >>> 231 | 0 << ~231 + 1) & ~0;
      commandCount = (33554432 >>> 185 | 33554432 << -185) & ~0;
      commandIndex = Integer.reverse(0);
      commandNameIndex = 29360128 >>> 53 | 29360128 << -53;
      commandNameIndexMask = Integer.reverse(-1);
      commandNameKey = Long.reverse(-7673849815822227452L);
      commandDescriptionIndex = 61440 >>> 44 | 61440 << -44;
      commandDescriptionKey = Long.reverse(-4503315678153398268L);
      commandDescriptionKeyMask = Long.reverse(6052837899185946624L);
      commandAltDescriptionIndex = 1048576 >>> 240 | 1048576 << -240;
      commandAltDescriptionIndexMask = Integer.reverse(-1);
      commandAltDescriptionKey = Long.reverse(-7673849815822227452L);
      optionNameIndex = Integer.reverse(-2013265920);
      optionNameKey = Long.reverse(-4503315678153398268L);
      optionNameKeyMask = Long.reverse(6052837899185946624L);
      optionDescriptionIndex = Integer.reverse(1207959552);
      optionDescriptionIndexMask = -1 >>> 194 | -1 << -194;
      optionDescriptionKey = Long.reverse(-7673849815822227452L);
      optionAltDescriptionIndex = Integer.reverse(-939524096);
      optionAltDescriptionIndexMask = Integer.reverse(-1);
      optionAltDescriptionKey = Long.reverse(-7673849815822227452L);
      startedMessageIndex = (20480 >>> 74 | 20480 << ~74 + 1) & ~0;
      startedMessageKey = Long.reverse(-4503315678153398268L);
      startedMessageKeyMask = Long.reverse(6052837899185946624L);
      startedAltMessageIndex = (344064 >>> 110 | 344064 << ~110 + 1) & ~0;
      startedAltMessageKey = Long.reverse(-4503315678153398268L);
      startedAltMessageKeyMask = Long.reverse(6052837899185946624L);
      startedArgCount = (0 >>> 106 | 0 << -106) & ~0;
      readyFlag = Integer.reverse(Integer.MIN_VALUE);
      presenceSchedulerFlag = Integer.reverse(Integer.MIN_VALUE);
      presencePeriodSeconds = Long.reverse(-6917529027641081856L);
      failedReadyFlag = (0 >>> 253 | 0 << -253) & ~0;
      startFailedMessageIndex = 22 >>> 224 | 22 << ~224 + 1;
      startFailedMessageKey = Long.reverse(-4503315678153398268L);
      startFailedMessageKeyMask = Long.reverse(6052837899185946624L);
      startFailedAltMessageIndex = -2147483637 >>> 159 | -2147483637 << ~159 + 1;
      startFailedAltMessageKey = Long.reverse(-4503315678153398268L);
      startFailedAltMessageKeyMask = Long.reverse(6052837899185946624L);
      lineCount = 0 >>> 47 | 0 << ~47 + 1;
      shutdownTimeoutSeconds = Long.reverse(-4611686018427387904L);
      waitMillis = Integer.reverse(0);
      colCount = 67108864 >>> 58 | 67108864 << ~58 + 1;
      keyCount = (-1073741824 >>> 27 | -1073741824 << -27) & ~0;
      unsupportedMessageKey = Long.reverse(-7673849815822227452L);
      stepCount = 419430400 >>> 24 | 419430400 << ~24 + 1;
      pingMillis = -1 >>> 99 | -1 << ~99 + 1;
      confirmationPendingIdKey = Long.reverse(-7673849815822227452L);
      confirmationDescriptionArgCount = Integer.reverse(0);
      vaultMillis = Integer.reverse(0);
      confirmationThumbnailArgCount = (0 >>> 141 | 0 << ~141 + 1) & ~0;
      confirmationColorArgCount = Integer.reverse(0);
      confirmationPrimaryButtonArgCount = Integer.reverse(0);
      confirmationSecondaryButtonArgCount = (0 >>> 230 | 0 << -230) & ~0;
      requestPendingIdIndex = 1073741827 >>> 253 | 1073741827 << ~253 + 1;
      requestPendingIdKey = Long.reverse(-4503315678153398268L);
      requestPendingIdKeyMask = Long.reverse(6052837899185946624L);
      requestDescriptionArgCount = 0 >>> 64 | 0 << -64;
      requestTitleArgCount = Integer.reverse(0);
      requestThumbnailArgCount = Integer.reverse(0);
      requestColorArgCount = Integer.reverse(0);
      requestPrimaryButtonArgCount = (0 >>> 197 | 0 << -197) & ~0;
      requestSecondaryButtonArgCount = (0 >>> 15 | 0 << ~15 + 1) & ~0;
      noticeDescriptionArgCount = (1073741824 >>> 94 | 1073741824 << -94) & ~0;
      noticeDescriptionArgIndex = 0 >>> 83 | 0 << ~83 + 1;
      noticeTitleArgCount = Integer.reverse(Integer.MIN_VALUE);
      noticeTitleArgIndex = 0 >>> 195 | 0 << -195;
      noticeThumbnailArgCount = Integer.reverse(Integer.MIN_VALUE);
      noticeThumbnailArgIndex = (0 >>> 164 | 0 << -164) & ~0;
      noticeColorArgCount = 1024 >>> 170 | 1024 << ~170 + 1;
      noticeColorArgIndex = (0 >>> 226 | 0 << -226) & ~0;
      alertDescriptionArgCount = Integer.reverse(Integer.MIN_VALUE);
      alertDescriptionArgIndex = Integer.reverse(0);
      alertTitleArgCount = Integer.reverse(Integer.MIN_VALUE);
      alertTitleArgIndex = Integer.reverse(0);
      alertThumbnailArgCount = 32768 >>> 111 | 32768 << ~111 + 1;
      alertThumbnailArgIndex = Integer.reverse(0);
      extraRows = 67108864 >>> 154 | 67108864 << ~154 + 1;
      alertColorArgIndex = (0 >>> 253 | 0 << ~253 + 1) & ~0;
      colorLength = (100663296 >>> 184 | 100663296 << -184) & ~0;
      colorPrefixIndex = Integer.reverse(-671088640);
      colorPrefixKey = Long.reverse(-7673849815822227452L);
      embedCount = 536870912 >>> 61 | 536870912 << -61;
      embedIndex = Integer.reverse(0);
      bothButtonsRowCount = Integer.reverse(Integer.MIN_VALUE);
      rowIndexB = 0 >>> 32 | 0 << ~32 + 1;
      primaryButtonIdIndex = Integer.reverse(939524096);
      primaryButtonIdKey = Long.reverse(-4503315678153398268L);
      primaryButtonIdKeyMask = Long.reverse(6052837899185946624L);
      actionSlots = (33554432 >>> 25 | 33554432 << -25) & ~0;
      buttonIndexA = Integer.reverse(0);
      secondaryButtonIdIndex = (59392 >>> 203 | 59392 << -203) & ~0;
      secondaryButtonIdIndexMask = Integer.reverse(-1);
      secondaryButtonIdKey = Long.reverse(-7673849815822227452L);
      rowSlots = Integer.reverse(Integer.MIN_VALUE);
      primaryRowIndex = Integer.reverse(0);
      primaryOnlyButtonIdIndex = Integer.reverse(2013265920);
      primaryOnlyButtonIdKey = Long.reverse(-4503315678153398268L);
      primaryOnlyButtonIdKeyMask = Long.reverse(6052837899185946624L);
      primaryOnlyExtraCount = Integer.reverse(0);
      secondaryRowCount = Integer.reverse(Integer.MIN_VALUE);
      secondaryRowIndex = 0 >>> 242 | 0 << -242;
      secondaryOnlyButtonIdIndex = Integer.reverse(-134217728);
      secondaryOnlyButtonIdKey = Long.reverse(-4503315678153398268L);
      secondaryOnlyButtonIdKeyMask = Long.reverse(6052837899185946624L);
      secondaryOnlyExtraCount = Integer.reverse(0);
      activityPathIndex = Integer.reverse(67108864);
      activityPathIndexMask = -1 >>> 31 | -1 << ~31 + 1;
      activityPathKey = Long.reverse(-7673849815822227452L);
      activityFallbackPathIndex = (1056 >>> 101 | 1056 << -101) & ~0;
      activityFallbackPathKey = Long.reverse(-4503315678153398268L);
      activityFallbackPathKeyMask = Long.reverse(6052837899185946624L);
      activityDefaultIndex = (2176 >>> 70 | 2176 << -70) & ~0;
      activityDefaultKey = Long.reverse(-4503315678153398268L);
      activityDefaultKeyMask = Long.reverse(6052837899185946624L);
      authHeaderIndex = 1610612740 >>> 157 | 1610612740 << -157;
      authHeaderIndexMask = (-1 >>> 83 | -1 << ~83 + 1) & ~0;
      authHeaderKey = Long.reverse(-7673849815822227452L);
      flagCount = Integer.reverse(603979776);
      fetchLimit = (2304 >>> 134 | 2304 << ~134 + 1) & ~0;
      decryptedStrings = new String[flagCount];
      encryptedStrings = new String[fetchLimit];
      loadEncryptedStrings();
   }
}
