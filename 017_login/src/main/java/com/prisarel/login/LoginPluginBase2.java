package com.prisarel.login;

import com.prisarel.login.bungee.nLoginBungee;
import com.prisarel.login.core.nLogin;
import com.prisarel.login.ncore.bungee.events.PluginListenerBase;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.BungeeCord;

public class LoginPluginBase2 extends LoginPlugin7 {

    private static int[] cachedInts;
    public static Set<String> registeredNames;
    public static Set<String> blockedNames;
    private static String[] serverStrings;
    private static String[] cachedStrings;
    public static String serverName;
    public static String apiKey;
    private boolean enabled2;
    private PluginMessageBridge authHandler;

    // Fills the shared string table from the encoded fragments.
    private static void initStrings() {
        nLoginBungee.decryptedStrings = new String[nLoginBungee.intConstants[50]];
        String decrypted0 = nLoginBungee.decryptAes(
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[0]],
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[1]],
                7427410783589113593L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[0]] = decrypted0;

        String decrypted1 = nLoginBungee.decryptAes(
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[2]],
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[3]],
                3652074577512468504L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[1]] = decrypted1;

        String decrypted2 = nLoginBungee.decryptIndexed(
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[4]],
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[5]],
                2213991000392499308L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[2]] = decrypted2;

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[3]] = nLoginBungee.decryptAes(
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[6]],
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[7]],
                8113094270984102280L
        );

        String decrypted3 = nLoginBungee.decryptIndexed(
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[8]],
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[9]],
                -3792594951889273009L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[4]] = decrypted3;

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[5]] = nLoginBungee.decryptIndexed(
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[10]],
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[11]],
                8232202363225340974L
        );

        String decrypted4 = nLoginBungee.decryptAes(
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[12]],
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[13]],
                -4746904305421215875L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[6]] = decrypted4;

        String decrypted5 = nLoginBungee.decryptIndexed(
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[14]],
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[15]],
                -620473642104191442L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[7]] = decrypted5;

        String decrypted6 = nLoginBungee.decryptIndexed(
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[16]],
                nLoginBungee.fileNameParts[nLoginBungee.intConstants[17]],
                7929693601690955529L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[8]] = decrypted6;

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[9]] = nLoginBungee.decryptIndexed(
                AmberShards.zetaPart("", (byte) 99, 70),
                BirchShards.etaPart("", (byte) 99, 71),
                -5180788827180971521L
        );

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[10]] = nLoginBungee.decryptIndexed(
                CedarShards.epsilonPart("", (byte) 99, 69),
                DuneShards.alphaPart("", (byte) 99, 65),
                2025235284319897601L
        );

        String decrypted7 = nLoginBungee.decryptAes(
                EmberShards.zetaPart("", (byte) 99, 70),
                FernShards.zetaPart("", (byte) 99, 70),
                -6378249164178154926L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[11]] = decrypted7;

        String decrypted8 = nLoginBungee.decryptIndexed(
                GlenShards.zetaPart("", (byte) 99, 70),
                HarborShards.epsilonPart("", (byte) 99, 69),
                -1018703260069022221L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[12]] = decrypted8;

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[13]] = nLoginBungee.decryptIndexed(
                IvyShards.zetaPart("", (byte) 99, 70),
                JadeShards.epsilonPart("", (byte) 99, 69),
                -2457611764051107590L
        );

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[14]] = nLoginBungee.decryptIndexed(
                EmberShards.zetaPart("", (byte) 99, 70),
                KelpShards.gammaPart("", (byte) 99, 67),
                -6192328605599283204L
        );

        String decrypted9 = nLoginBungee.decryptAes(
                LarchShards.epsilonPart("", (byte) 99, 69),
                EmberShards.zetaPart("", (byte) 99, 70),
                6087149249830976448L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[15]] = decrypted9;

        String decrypted10 = nLoginBungee.decryptIndexed(
                MapleShards.zetaPart("", (byte) 99, 70),
                NettleShards.etaPart("", (byte) 99, 71),
                4266109861621657648L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[16]] = decrypted10;

        String decrypted11 = nLoginBungee.decryptIndexed(
                OnyxShards.epsilonPart("", (byte) 99, 69),
                PineShards.alphaPart("", (byte) 99, 65),
                715106410347475528L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[17]] = decrypted11;

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[18]] = nLoginBungee.decryptAes(
                QuartzShards.etaPart("", (byte) 99, 71),
                RiverShards.gammaPart("", (byte) 99, 67),
                2645477408744513635L
        );

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[19]] = nLoginBungee.decryptIndexed(
                GlenShards.zetaPart("", (byte) 99, 70),
                JadeShards.gammaPart("", (byte) 99, 67),
                4672842417929461509L
        );

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[20]] = nLoginBungee.decryptAes(
                EmberShards.etaPart("", (byte) 99, 71),
                LarchShards.deltaPart("", (byte) 99, 68),
                4695086847668346257L
        );

        String decrypted12 = nLoginBungee.decryptAes(
                EmberShards.epsilonPart("", (byte) 99, 69),
                EmberShards.zetaPart("", (byte) 99, 70),
                -5505914584274002511L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[21]] = decrypted12;

        String decrypted13 = nLoginBungee.decryptIndexed(
                RiverShards.zetaPart("", (byte) 99, 70),
                RiverShards.alphaPart("", (byte) 99, 65),
                8550498800093964517L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[22]] = decrypted13;

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[23]] = nLoginBungee.decryptAes(
                EmberShards.deltaPart("", (byte) 99, 68),
                SlateShards.alphaPart("", (byte) 99, 65),
                143960353324595576L
        );

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[24]] = nLoginBungee.decryptIndexed(
                ThornShards.deltaPart("", (byte) 99, 68),
                KelpShards.epsilonPart("", (byte) 99, 69),
                1113939604486459920L
        );

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[25]] = nLoginBungee.decryptIndexed(
                AmberShards.gammaPart("", (byte) 99, 67),
                UmberShards.etaPart("", (byte) 99, 71),
                -3175966406841394489L
        );

        String decrypted14 = nLoginBungee.decryptIndexed(
                UmberShards.zetaPart("", (byte) 99, 70),
                EmberShards.alphaPart("", (byte) 99, 65),
                -1440688855049257587L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[26]] = decrypted14;

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[27]] = nLoginBungee.decryptIndexed(
                ThornShards.gammaPart("", (byte) 99, 67),
                ValeShards.etaPart("", (byte) 99, 71),
                -7470093302198027731L
        );

        String decrypted15 = nLoginBungee.decryptIndexed(
                WillowShards.gammaPart("", (byte) 99, 67),
                EmberShards.deltaPart("", (byte) 99, 68),
                4940316890739473209L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[28]] = decrypted15;

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[29]] = nLoginBungee.decryptAes(
                ThornShards.etaPart("", (byte) 99, 71),
                OnyxShards.alphaPart("", (byte) 99, 65),
                1233295282587648620L
        );

        String decrypted16 = nLoginBungee.decryptIndexed(
                IvyShards.etaPart("", (byte) 99, 71),
                AmberShards.deltaPart("", (byte) 99, 68),
                1526971566555128169L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[30]] = decrypted16;

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[31]] = nLoginBungee.decryptAes(
                WillowShards.gammaPart("", (byte) 99, 67),
                UmberShards.etaPart("", (byte) 99, 71),
                8654968103469020960L
        );

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[32]] = nLoginBungee.decryptAes(
                UmberShards.gammaPart("", (byte) 99, 67),
                YewShards.epsilonPart("", (byte) 99, 69),
                -8644425396279578170L
        );

        String decrypted17 = nLoginBungee.decryptIndexed(
                JadeShards.gammaPart("", (byte) 99, 67),
                ZincShards.deltaPart("", (byte) 99, 68),
                -4050695193605424721L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[33]] = decrypted17;

        String decrypted18 = nLoginBungee.decryptIndexed(
                RiverShards.epsilonPart("", (byte) 99, 69),
                RiverShards.epsilonPart("", (byte) 99, 69),
                5896405048250263624L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[34]] = decrypted18;

        String decrypted19 = nLoginBungee.decryptAes(
                ThornShards.etaPart("", (byte) 99, 71),
                ZincShards.alphaPart("", (byte) 99, 65),
                -3045302167580761047L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[35]] = decrypted19;

        String decrypted20 = nLoginBungee.decryptIndexed(
                BirchShards.etaPart("", (byte) 99, 71),
                ThornShards.alphaPart("", (byte) 99, 65),
                6557292152356132270L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[36]] = decrypted20;

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[37]] = nLoginBungee.decryptAes(
                QuartzShards.gammaPart("", (byte) 99, 67),
                AspenShards.zetaPart("", (byte) 99, 70),
                1881172451547462617L
        );

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[38]] = nLoginBungee.decryptAes(
                QuartzShards.gammaPart("", (byte) 99, 67),
                GlenShards.alphaPart("", (byte) 99, 65),
                -6760405649378203164L
        );

        String decrypted21 = nLoginBungee.decryptIndexed(
                CedarShards.gammaPart("", (byte) 99, 67),
                KelpShards.etaPart("", (byte) 99, 71),
                7072941311616350008L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[39]] = decrypted21;

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[40]] = nLoginBungee.decryptAes(
                MapleShards.alphaPart("", (byte) 99, 65),
                ValeShards.gammaPart("", (byte) 99, 67),
                7193672250621395427L
        );

        String decrypted22 = nLoginBungee.decryptIndexed(
                HarborShards.deltaPart("", (byte) 99, 68),
                QuartzShards.alphaPart("", (byte) 99, 65),
                -5016521141415197790L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[41]] = decrypted22;

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[42]] = nLoginBungee.decryptAes(
                BasaltShards.zetaPart("", (byte) 99, 70),
                YewShards.epsilonPart("", (byte) 99, 69),
                1246480584652343545L
        );

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[43]] = nLoginBungee.decryptAes(
                YewShards.alphaPart("", (byte) 99, 65),
                PineShards.epsilonPart("", (byte) 99, 69),
                -970541021862250357L
        );

        String decrypted23 = nLoginBungee.decryptIndexed(
                ValeShards.etaPart("", (byte) 99, 71),
                HarborShards.gammaPart("", (byte) 99, 67),
                -7920110830532135731L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[44]] = decrypted23;

        String decrypted24 = nLoginBungee.decryptIndexed(
                BasaltShards.zetaPart("", (byte) 99, 70),
                HarborShards.epsilonPart("", (byte) 99, 69),
                -758119357928733296L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[45]] = decrypted24;

        String decrypted25 = nLoginBungee.decryptAes(
                CoralShards.epsilonPart("", (byte) 99, 69),
                WillowShards.alphaPart("", (byte) 99, 65),
                8947864041433087647L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[46]] = decrypted25;

        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[47]] = nLoginBungee.decryptIndexed(
                DuneShards.gammaPart("", (byte) 99, 67),
                BasaltShards.etaPart("", (byte) 99, 71),
                -8943281594777109575L
        );

        String decrypted26 = nLoginBungee.decryptAes(
                KelpShards.epsilonPart("", (byte) 99, 69),
                CoralShards.zetaPart("", (byte) 99, 70),
                -6710274385020384097L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[48]] = decrypted26;

        String decrypted27 = nLoginBungee.decryptAes(
                SlateShards.etaPart("", (byte) 99, 71),
                GlenShards.zetaPart("", (byte) 99, 70),
                -811110277734168300L
        );
        nLoginBungee.decryptedStrings[nLoginBungee.intConstants[49]] = decrypted27;
        nLoginBungee.fileNameParts = null;
    }

    @Override
    public void enablePlugin() {
        nLogin.startup(this);
        try {
            RelativeTime eventTimer = new RelativeTime();
            LoginStage stage = ((nLoginBungee) this).getNplugin().getCore().getStage();
            String tag = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[3]];
            MessageLogger2.logTagged(tag + nLoginBungee.decryptedStrings[nLoginBungee.intConstants[4]]);
            MessageLogger2.logTagged(tag + nLoginBungee.decryptedStrings[nLoginBungee.intConstants[5]]);
            MessageLogger2.logTagged(tag + nLoginBungee.decryptedStrings[nLoginBungee.intConstants[6]]);
            MessageLogger2.logTagged(tag + nLoginBungee.decryptedStrings[nLoginBungee.intConstants[7]]);
            MessageLogger2.logTagged(tag + nLoginBungee.decryptedStrings[nLoginBungee.intConstants[8]]);
            MessageLogger2.logTagged(tag + nLoginBungee.decryptedStrings[nLoginBungee.intConstants[9]]);
            MessageLogger2.logTagged(tag + nLoginBungee.decryptedStrings[nLoginBungee.intConstants[10]] + ((nLoginBungee) this).getVersion() + (stage != LoginStage.NONE ? nLoginBungee.decryptedStrings[nLoginBungee.intConstants[11]] + stage + nLoginBungee.decryptedStrings[nLoginBungee.intConstants[12]] : nLoginBungee.decryptedStrings[nLoginBungee.intConstants[13]]));
            MessageLogger2.logTagged(nLoginBungee.decryptedStrings[nLoginBungee.intConstants[14]]);
            ((nLoginBungee) this).getNplugin().start(tag, nLoginBungee.intConstants[1] != 0);
            try {
                switch (stage) {
                    case LOGINREG: {
                        StageRegistrars.loginRegistrar.accept(((nLoginBungee) this).getVersion());
                        break;
                    }
                    case REGIST: {
                        StageRegistrars.registerRegistrar.accept(((nLoginBungee) this).getVersion());
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception ex) {
                MessageLogger2.logTagged(nLoginBungee.decryptedStrings[nLoginBungee.intConstants[15]] + stage);
            }
            ((nLoginBungee) this).messageBridge = new PluginMessageBridge(this);
            ((nLoginBungee) this).messageBridge.registerChannel(nLoginBungee.decryptedStrings[nLoginBungee.intConstants[16]], new BungeePluginMessageListener());
            LoginListener loginListener = new LoginListener();
            ListenerExtension[] extensions = new ListenerExtension[nLoginBungee.intConstants[1]];
            extensions[nLoginBungee.intConstants[0]] = new PluginConsumer();
            ((nLoginBungee) this).registerListeners(loginListener, extensions);
            MessageLogger2.logIfEnabled(nLoginBungee.decryptedStrings[nLoginBungee.intConstants[17]]);
            NetworkChecker.check(this);
            if (NetworkChecker.proxyFlag.isEnabled()) {
                if (!((nLoginBungee) this).aegis && NetworkChecker.pluginFlag.isEnabled()) {
                    if (((nLoginBungee) this).getProxy().getPluginManager().getPlugin(nLoginBungee.decryptedStrings[nLoginBungee.intConstants[18]]) != null) {
                        String suffix = NetworkChecker.hasOption() ? nLoginBungee.decryptedStrings[nLoginBungee.intConstants[19]] : nLoginBungee.decryptedStrings[nLoginBungee.intConstants[20]];
                        MessageLogger2.logPluginWarning(suffix);
                    }
                }
                PluginListenerBase listener = ((nLoginBungee) this).aegis ? new PreLoginListener() : new LoginHandler3();
                ((nLoginBungee) this).registerListeners(listener, new ListenerExtension[nLoginBungee.intConstants[0]]);
            }
            if (NetworkChecker.listenerFlag.isEnabled()) {
                ((nLoginBungee) this).registerListeners(new PlayerConnectListener(), new ListenerExtension[nLoginBungee.intConstants[0]]);
            }
            ((nLoginBungee) this).registerCommands(new BungeeLoginHandler(), new CommandExtension[nLoginBungee.intConstants[0]]);
            if (NetworkChecker.commandFlag.isEnabled()) {
                MessageLogger2.logTagged(tag + (NetworkChecker.hasOption() ? nLoginBungee.decryptedStrings[nLoginBungee.intConstants[21]] : nLoginBungee.decryptedStrings[nLoginBungee.intConstants[22]]));
                new LoginEnabler(this).onEnable();
            }
            String[] extraCommands = new String[nLoginBungee.intConstants[9]];
            extraCommands[nLoginBungee.intConstants[0]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[23]];
            extraCommands[nLoginBungee.intConstants[1]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[24]];
            extraCommands[nLoginBungee.intConstants[2]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[25]];
            extraCommands[nLoginBungee.intConstants[3]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[26]];
            extraCommands[nLoginBungee.intConstants[4]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[27]];
            extraCommands[nLoginBungee.intConstants[5]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[28]];
            extraCommands[nLoginBungee.intConstants[6]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[29]];
            extraCommands[nLoginBungee.intConstants[7]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[30]];
            extraCommands[nLoginBungee.intConstants[8]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[31]];
            nLoginBungee.commandNames.addAll(Arrays.asList(extraCommands));
            nLoginBungee.commandNames.addAll(NetworkChecker.extras.load());
            for (String command : nLoginBungee.commandNames) {
                if (command.length() > nLoginBungee.intConstants[1]) {
                    MessageLogger2.dispatch(nLoginBungee.decryptedStrings[nLoginBungee.intConstants[32]] + command.substring(nLoginBungee.intConstants[1]), new String[nLoginBungee.intConstants[0]]);
                }
                MessageLogger2.dispatch(command, new String[nLoginBungee.intConstants[0]]);
            }
            String suffix = NetworkChecker.hasOption() ? nLoginBungee.decryptedStrings[nLoginBungee.intConstants[34]] : nLoginBungee.decryptedStrings[nLoginBungee.intConstants[35]];
            MessageLogger2.logTagged(nLoginBungee.decryptedStrings[nLoginBungee.intConstants[33]] + suffix + eventTimer.getElapsed() + nLoginBungee.decryptedStrings[nLoginBungee.intConstants[36]]);
        } catch (Throwable e) {
            MessageLogger2.logError(nLoginBungee.decryptedStrings[nLoginBungee.intConstants[37]], e);
            BungeeCord.getInstance().stop();
        }
    }

    @Override
    public boolean isAegis() {
        return ((nLoginBungee) this).aegis;
    }

    // Unmasks the characters with a caller-dependent seed, then decrypts the base64 payload.
    public static String decrypt(String encryptedBase64, String secretKey, long prngSeed) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[nLoginBungee.intConstants[2]];
            String classContext = caller.getClassName();
            long originalSeed = prngSeed;
            int seedOffset = encryptedBase64.length() % nLoginBungee.intConstants[5];
            String context = classContext != null ? classContext : "";
            prngSeed = originalSeed ^ seedOffset + context.hashCode();
            char[] unmasked = new char[encryptedBase64.length()];
            int position = nLoginBungee.intConstants[64];
            for (char c : encryptedBase64.toCharArray()) {
                position++;
                unmasked[position] = (char) (int) (c ^ position ^ prngSeed);
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[nLoginBungee.intConstants[3]];
            digestNameBytes[nLoginBungee.intConstants[1]] = (byte) nLoginBungee.intConstants[54];
            digestNameBytes[nLoginBungee.intConstants[2]] = (byte) nLoginBungee.intConstants[55];
            String encryptedData = new String(unmasked);
            digestNameBytes[nLoginBungee.intConstants[0]] = (byte) nLoginBungee.intConstants[58];
            String messageDigestAlgo = new String(digestNameBytes, charset);
            byte[] algorithmBytes = new byte[nLoginBungee.intConstants[3]];
            algorithmBytes[nLoginBungee.intConstants[2]] = (byte) nLoginBungee.intConstants[66];
            algorithmBytes[nLoginBungee.intConstants[0]] = (byte) nLoginBungee.intConstants[54];
            algorithmBytes[nLoginBungee.intConstants[1]] = (byte) nLoginBungee.intConstants[67];
            String algorithm = new String(algorithmBytes, charset);

            SecretKeySpec secretKeySpec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance(messageDigestAlgo)
                            .digest((originalSeed + secretKey).getBytes(charset)), nLoginBungee.intConstants[8]), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(nLoginBungee.intConstants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(charset))), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    static {
        nLoginBungee.initIntConstants();
        nLoginBungee.initFileNameParts();
        nLoginBungee.initStrings();

        nLoginBungee.messagePrefix = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[38]];
        nLoginBungee.separator = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[39]];
        String[] defaults = new String[nLoginBungee.intConstants[10]];
        defaults[nLoginBungee.intConstants[0]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[40]];
        defaults[nLoginBungee.intConstants[1]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[41]];
        defaults[nLoginBungee.intConstants[2]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[42]];
        defaults[nLoginBungee.intConstants[3]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[43]];
        defaults[nLoginBungee.intConstants[4]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[44]];
        defaults[nLoginBungee.intConstants[5]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[45]];
        defaults[nLoginBungee.intConstants[6]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[46]];
        defaults[nLoginBungee.intConstants[7]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[47]];
        defaults[nLoginBungee.intConstants[8]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[48]];
        defaults[nLoginBungee.intConstants[9]] = nLoginBungee.decryptedStrings[nLoginBungee.intConstants[49]];
        nLoginBungee.defaultCommands = new HashSet<>(Arrays.asList(defaults));
        nLoginBungee.commandNames = new HashSet<>(nLoginBungee.defaultCommands);
    }
}
