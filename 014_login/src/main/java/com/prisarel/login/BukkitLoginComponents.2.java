package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.PluginManager;

public class BukkitLoginComponents
implements Lifecycle,
Reloadable,
SessionManager {
    private static int site45Key;
    private static long site55Seed;
    private static int site15Key;
    private static long site21Seed;
    private static long site26SeedMask;
    private static int site20KeyMask;
    private static int site56Key;
    private static int site29KeyMask;
    private static int site33Key;
    private static int site35Key;
    private static long site48SeedMask;
    private static long site57Seed;
    private DiscordAccountLookup discordLookup;
    private static long site43Seed;
    private static long site16Seed;
    private static String[] cachedStrings;
    private static long site42SeedMask;
    private static long site19Seed;
    private static int site55Key;
    private static long site6Seed;
    private static int site43Key;
    private static long site33Seed;
    private static int site27KeyMask;
    private static String[] encodedStrings;
    private static long site53Seed;
    private static int site8Key;
    private static int site31Key;
    private static long site18Seed;
    private static long baseSeed;
    private static long site0SeedMask;
    private static int site33KeyMask;
    private static int senderFlag;
    private static int site42Key;
    private static long site20Seed;
    private static long site45Seed;
    private static int site43KeyMask;
    private static long site38Seed;
    private static long site31SeedMask;
    private static long site13SeedMask;
    private static int site40Key;
    private final nLoginBukkit plugin;
    private static long site52SeedMask;
    private static long site37Seed;
    private static long site51SeedMask;
    private static int setupDoneAfterOpen;
    private static long site45SeedMask;
    private static int site50Key;
    private static long site25SeedMask;
    private static int site1KeyMask;
    private static long site7Seed;
    private static long site15Seed;
    private static long site35Seed;
    private static int site40KeyMask;
    private static int site5Key;
    private static int site57Key;
    private static long site17SeedMask;
    private static long site49SeedMask;
    private static long openedDelay;
    private static int propertyUnsetFlag;
    private static long site17Seed;
    private static int site18Key;
    private static int site34Key;
    private static int site32KeyMask;
    private static int site49Key;
    private static int propertySetFlag;
    private static long site34Seed;
    private static int site14Key;
    private static int site13Key;
    private static long site24SeedMask;
    private static int site7Key;
    private static long site2Seed;
    private static int site23Key;
    private static long site25Seed;
    private static long site28Seed;
    private static long site51Seed;
    private static long site0Seed;
    private static int site0Key = Integer.reverse(0);
    private static int site12Key;
    private ChannelBridge channelBridge;
    private static int handlerArgIndex;
    private static long site19SeedMask;
    private static int site48Key;
    private static int site3KeyMask;
    private static long site3Seed;
    private static int site21Key;
    private AccountStore3 playerResolver;
    private static long site28SeedMask;
    private static long noticeDelay;
    private boolean setupDone;
    private static long site21SeedMask;
    private static long site10Seed;
    private static long site58Seed;
    private static int site38Key;
    private static long site24Seed;
    private static int site19Key;
    private static long site41Seed;
    private static int site46KeyMask;
    private static int handlerArgCount;
    private static long site42Seed;
    private static long site41SeedMask;
    private static int setupDoneAfterNotice;
    private static long site36Seed;
    private static int site10Key;
    private static int site54Key;
    private static long site13Seed;
    private static long site55SeedMask;
    private static long site54SeedMask;
    private static long site22SeedMask;
    private static int site32Key;
    private static long site56Seed;
    private static long site26Seed;
    private static long site36SeedMask;
    private static long site44Seed;
    private static int site44Key;
    private static int site41Key;
    private static long failedDelay;
    private static long site32Seed;
    private static int site52Key;
    private static int site28Key;
    private static int site22Key;
    private static long site49Seed;
    private static long site5Seed;
    private static int site27Key;
    private static long site9SeedMask;
    private static int site53Key;
    private static int site46Key;
    private static int site51Key;
    private static long site15SeedMask;
    private static long site57SeedMask;
    private static long site12Seed;
    private static int site26Key;
    private static int site36Key;
    private static long site11SeedMask;
    private static int site16Key;
    private static int site38KeyMask;
    private static int site3Key;
    private static long site29Seed;
    private static long site4Seed;
    private static int site37Key;
    private static int site23KeyMask;
    private static int site9Key;
    private static int site1Key;
    private static long site54Seed;
    private PluginMessageSender messageSender;
    private static long site8Seed;
    private static long site35SeedMask;
    private static int site20Key;
    private static long site47SeedMask;
    private static long site40Seed;
    private static long site23Seed;
    private static long site9Seed;
    private static int site24Key;
    private static long site47Seed;
    private static long site48Seed;
    private static int site30Key;
    private static long site11Seed;
    private static int site39Key;
    private static long site30Seed;
    private static long site37SeedMask;
    private static long site52Seed;
    private NpcDetector npcDetector;
    private static long site27Seed;
    private static int site6Key;
    private static long site31Seed;
    private static long site14Seed;
    private static long site50Seed;
    private static long site14SeedMask;
    private static long site22Seed;
    private static long site39Seed;
    private static int site29Key;
    private static int site25Key;
    private static int site53KeyMask;
    private static long site1Seed;
    private static int site58Key;
    private static int site4Key;
    private static int listenerCount;
    private static int site11Key;
    private static int site47Key;
    private static int site17Key;
    private static int site2Key;
    private static long site46Seed;

    @Override
    public void start() {
        CommandSenderHolder holder = this.plugin.getContext();
        PluginManager pluginManager = this.plugin.getServer().getPluginManager();
        String noticeLine = ServerVersion.getCurrent().isAtLeast(ServerVersion.MIN_VERSION) ? BukkitLoginComponents.decryptSite0(BukkitLoginComponents.site0Key, BukkitLoginComponents.site0Seed ^ BukkitLoginComponents.site0SeedMask) : BukkitLoginComponents.decryptSite1(BukkitLoginComponents.site1Key & BukkitLoginComponents.site1KeyMask, BukkitLoginComponents.site1Seed);
        String entryName = ServerVersion.getCurrent().isAtLeast(ServerVersion.MIN_VERSION) ? BukkitLoginComponents.decryptSite2(BukkitLoginComponents.site2Key, BukkitLoginComponents.site2Seed) : BukkitLoginComponents.decryptSite3(BukkitLoginComponents.site3Key & BukkitLoginComponents.site3KeyMask, BukkitLoginComponents.site3Seed);
        if (!this.setupDone) {
            this.setupDone = System.getProperty(BukkitLoginComponents.decryptSite4(BukkitLoginComponents.site4Key, BukkitLoginComponents.site4Seed)) != null ? (BukkitLoginComponents.propertySetFlag & 1) != 0 : (BukkitLoginComponents.propertyUnsetFlag & 1) != 0;
        }
        if (!this.setupDone && pluginManager.getPlugin(BukkitLoginComponents.decryptSite5(BukkitLoginComponents.site5Key, BukkitLoginComponents.site5Seed)) == null && !ServerFlags.getInstance().isDisabled()) {
            File jarFile = new File(this.plugin.getJarFile().getParentFile(), BukkitLoginComponents.decryptSite6(BukkitLoginComponents.site6Key, BukkitLoginComponents.site6Seed));
            if (jarFile.exists()) {
                if (MessageSender.isEnabled()) {
                    ErrorLogger.info(BukkitLoginComponents.decryptSite7(BukkitLoginComponents.site7Key, BukkitLoginComponents.site7Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite8(BukkitLoginComponents.site8Key, BukkitLoginComponents.site8Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite9(BukkitLoginComponents.site9Key, BukkitLoginComponents.site9Seed ^ BukkitLoginComponents.site9SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite10(BukkitLoginComponents.site10Key, BukkitLoginComponents.site10Seed));
                    ErrorLogger.info(noticeLine);
                    ErrorLogger.info(BukkitLoginComponents.decryptSite11(BukkitLoginComponents.site11Key, BukkitLoginComponents.site11Seed ^ BukkitLoginComponents.site11SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite12(BukkitLoginComponents.site12Key, BukkitLoginComponents.site12Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite13(BukkitLoginComponents.site13Key, BukkitLoginComponents.site13Seed ^ BukkitLoginComponents.site13SeedMask));
                } else {
                    ErrorLogger.info(BukkitLoginComponents.decryptSite14(BukkitLoginComponents.site14Key, BukkitLoginComponents.site14Seed ^ BukkitLoginComponents.site14SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite15(BukkitLoginComponents.site15Key, BukkitLoginComponents.site15Seed ^ BukkitLoginComponents.site15SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite16(BukkitLoginComponents.site16Key, BukkitLoginComponents.site16Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite17(BukkitLoginComponents.site17Key, BukkitLoginComponents.site17Seed ^ BukkitLoginComponents.site17SeedMask));
                    ErrorLogger.info(noticeLine);
                    ErrorLogger.info(BukkitLoginComponents.decryptSite18(BukkitLoginComponents.site18Key, BukkitLoginComponents.site18Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite19(BukkitLoginComponents.site19Key, BukkitLoginComponents.site19Seed ^ BukkitLoginComponents.site19SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite20(BukkitLoginComponents.site20Key & BukkitLoginComponents.site20KeyMask, BukkitLoginComponents.site20Seed));
                }
                this.setupDone = BukkitLoginComponents.setupDoneAfterNotice != 0;
                try {
                    Thread.sleep(BukkitLoginComponents.noticeDelay);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.plugin.getLoader().load();
                return;
            }
            ErrorLogger.warn(MessageSender.isEnabled() ? BukkitLoginComponents.decryptSite21(BukkitLoginComponents.site21Key, BukkitLoginComponents.site21Seed ^ BukkitLoginComponents.site21SeedMask) : BukkitLoginComponents.decryptSite22(BukkitLoginComponents.site22Key, BukkitLoginComponents.site22Seed ^ BukkitLoginComponents.site22SeedMask));
            if (EntryOpener.getInstance().open(entryName, jarFile).isOpened()) {
                ErrorLogger.warn(BukkitLoginComponents.decryptSite23(BukkitLoginComponents.site23Key & BukkitLoginComponents.site23KeyMask, BukkitLoginComponents.site23Seed));
                if (MessageSender.isEnabled()) {
                    ErrorLogger.warn(BukkitLoginComponents.decryptSite24(BukkitLoginComponents.site24Key, BukkitLoginComponents.site24Seed ^ BukkitLoginComponents.site24SeedMask));
                    ErrorLogger.warn(BukkitLoginComponents.decryptSite25(BukkitLoginComponents.site25Key, BukkitLoginComponents.site25Seed ^ BukkitLoginComponents.site25SeedMask));
                } else {
                    ErrorLogger.warn(BukkitLoginComponents.decryptSite26(BukkitLoginComponents.site26Key, BukkitLoginComponents.site26Seed ^ BukkitLoginComponents.site26SeedMask));
                    ErrorLogger.warn(BukkitLoginComponents.decryptSite27(BukkitLoginComponents.site27Key & BukkitLoginComponents.site27KeyMask, BukkitLoginComponents.site27Seed));
                }
                ErrorLogger.warn(BukkitLoginComponents.decryptSite28(BukkitLoginComponents.site28Key, BukkitLoginComponents.site28Seed ^ BukkitLoginComponents.site28SeedMask));
                try {
                    Thread.sleep(BukkitLoginComponents.openedDelay);
                }
                catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            } else {
                if (MessageSender.isEnabled()) {
                    ErrorLogger.info(BukkitLoginComponents.decryptSite29(BukkitLoginComponents.site29Key & BukkitLoginComponents.site29KeyMask, BukkitLoginComponents.site29Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite30(BukkitLoginComponents.site30Key, BukkitLoginComponents.site30Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite31(BukkitLoginComponents.site31Key, BukkitLoginComponents.site31Seed ^ BukkitLoginComponents.site31SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite32(BukkitLoginComponents.site32Key & BukkitLoginComponents.site32KeyMask, BukkitLoginComponents.site32Seed));
                    ErrorLogger.info(noticeLine);
                    ErrorLogger.info(BukkitLoginComponents.decryptSite33(BukkitLoginComponents.site33Key & BukkitLoginComponents.site33KeyMask, BukkitLoginComponents.site33Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite34(BukkitLoginComponents.site34Key, BukkitLoginComponents.site34Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite35(BukkitLoginComponents.site35Key, BukkitLoginComponents.site35Seed ^ BukkitLoginComponents.site35SeedMask));
                } else {
                    ErrorLogger.info(BukkitLoginComponents.decryptSite36(BukkitLoginComponents.site36Key, BukkitLoginComponents.site36Seed ^ BukkitLoginComponents.site36SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite37(BukkitLoginComponents.site37Key, BukkitLoginComponents.site37Seed ^ BukkitLoginComponents.site37SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite38(BukkitLoginComponents.site38Key & BukkitLoginComponents.site38KeyMask, BukkitLoginComponents.site38Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite39(BukkitLoginComponents.site39Key, BukkitLoginComponents.site39Seed));
                    ErrorLogger.info(noticeLine);
                    ErrorLogger.info(BukkitLoginComponents.decryptSite40(BukkitLoginComponents.site40Key & BukkitLoginComponents.site40KeyMask, BukkitLoginComponents.site40Seed));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite41(BukkitLoginComponents.site41Key, BukkitLoginComponents.site41Seed ^ BukkitLoginComponents.site41SeedMask));
                    ErrorLogger.info(BukkitLoginComponents.decryptSite42(BukkitLoginComponents.site42Key, BukkitLoginComponents.site42Seed ^ BukkitLoginComponents.site42SeedMask));
                }
                try {
                    Thread.sleep(BukkitLoginComponents.failedDelay);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            this.setupDone = BukkitLoginComponents.setupDoneAfterOpen != 0;
            this.plugin.getLoader().load();
            return;
        }
        if (!this.setupDone && pluginManager.getPlugin(BukkitLoginComponents.decryptSite43(BukkitLoginComponents.site43Key & BukkitLoginComponents.site43KeyMask, BukkitLoginComponents.site43Seed)) != null) {
            if (!pluginManager.isPluginEnabled(BukkitLoginComponents.decryptSite44(BukkitLoginComponents.site44Key, BukkitLoginComponents.site44Seed))) {
                if (MessageSender.isEnabled()) {
                    ErrorLogger.debug(BukkitLoginComponents.decryptSite45(BukkitLoginComponents.site45Key, BukkitLoginComponents.site45Seed ^ BukkitLoginComponents.site45SeedMask));
                    ErrorLogger.debug(BukkitLoginComponents.decryptSite46(BukkitLoginComponents.site46Key & BukkitLoginComponents.site46KeyMask, BukkitLoginComponents.site46Seed));
                    ErrorLogger.debug(BukkitLoginComponents.decryptSite47(BukkitLoginComponents.site47Key, BukkitLoginComponents.site47Seed ^ BukkitLoginComponents.site47SeedMask));
                    ErrorLogger.debug(BukkitLoginComponents.decryptSite48(BukkitLoginComponents.site48Key, BukkitLoginComponents.site48Seed ^ BukkitLoginComponents.site48SeedMask));
                } else {
                    ErrorLogger.debug(BukkitLoginComponents.decryptSite49(BukkitLoginComponents.site49Key, BukkitLoginComponents.site49Seed ^ BukkitLoginComponents.site49SeedMask));
                    ErrorLogger.debug(BukkitLoginComponents.decryptSite50(BukkitLoginComponents.site50Key, BukkitLoginComponents.site50Seed));
                    ErrorLogger.debug(BukkitLoginComponents.decryptSite51(BukkitLoginComponents.site51Key, BukkitLoginComponents.site51Seed ^ BukkitLoginComponents.site51SeedMask));
                    ErrorLogger.debug(BukkitLoginComponents.decryptSite52(BukkitLoginComponents.site52Key, BukkitLoginComponents.site52Seed ^ BukkitLoginComponents.site52SeedMask));
                }
            }
            try {
                if (this.messageSender == null) {
                    this.messageSender = new PluginMessageSender(this.plugin, BukkitLoginComponents.senderFlag != 0);
                    EventHandlerRef dispatcher = PreLoginProfileListener.playerProfileMethod != null ? EventHandlerRef.primary : EventHandlerRef.fallback;
                    Object[] handlerArgs = new Object[BukkitLoginComponents.handlerArgCount];
                    handlerArgs[BukkitLoginComponents.handlerArgIndex] = this.plugin;
                    this.plugin.registerHandler(dispatcher.create(handlerArgs), new ChannelListener[BukkitLoginComponents.listenerCount]);
                } else {
                    this.messageSender.onConfigReload(holder);
                }
            }
            catch (Throwable t) {
                ErrorLogger.error(BukkitLoginComponents.decryptSite53(BukkitLoginComponents.site53Key & BukkitLoginComponents.site53KeyMask, BukkitLoginComponents.site53Seed), t);
                this.messageSender = null;
            }
        } else if (this.messageSender != null) {
            this.messageSender.shutdown();
            this.messageSender = null;
        }
        if (pluginManager.getPlugin(BukkitLoginComponents.decryptSite54(BukkitLoginComponents.site54Key, BukkitLoginComponents.site54Seed ^ BukkitLoginComponents.site54SeedMask)) != null) {
            this.npcDetector = new NpcDetector();
        }
        if (pluginManager.getPlugin(BukkitLoginComponents.decryptSite55(BukkitLoginComponents.site55Key, BukkitLoginComponents.site55Seed ^ BukkitLoginComponents.site55SeedMask)) != null) {
            this.discordLookup = new DiscordAccountLookup();
        }
        if (pluginManager.getPlugin(BukkitLoginComponents.decryptSite56(BukkitLoginComponents.site56Key, BukkitLoginComponents.site56Seed)) != null) {
            if (this.playerResolver == null) {
                this.playerResolver = new FloodgatePlayerResolver(holder);
            }
        } else if (pluginManager.getPlugin(BukkitLoginComponents.decryptSite57(BukkitLoginComponents.site57Key, BukkitLoginComponents.site57Seed ^ BukkitLoginComponents.site57SeedMask)) != null) {
            if (this.playerResolver == null) {
                this.playerResolver = new FallbackPlayerResolver();
            }
        } else {
            this.playerResolver = null;
        }
        if (this.channelBridge == null) {
            this.channelBridge = new ChannelBridge(holder);
            PluginMessageHandler messageHandler = new PluginMessageHandler(this.plugin, this.channelBridge);
            this.plugin.getServices().register(BukkitLoginComponents.decryptSite58(BukkitLoginComponents.site58Key, BukkitLoginComponents.site58Seed), messageHandler);
        }
    }

    @Override
    public NpcDetector getNpcDetector() {
        return this.npcDetector;
    }

    // Bootstrap for the string call sites: binds each one to the static decoder a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BukkitLoginComponents.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)92, 66), BukkitLoginComponents.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)92, 68) + name + StringDecoder7.F("", (byte)92, 70) + type.toString(), e);
        }
    }
}
