package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand5 extends BaseCommand {
    private static int intConst1;
    private static long longConst2;
    private static int intConst3;
    private static long longConst4;
    private static int intConst5;
    private static long longConst6;
    private static long longConst7;
    private static int intConst8;
    private static long longConst9;
    private static long longConst10;
    private static int intConst11;
    private static int intConst12;
    private static String[] decryptedStrings;
    private static int intConst14;
    private static int intConst15;
    private static long longConst16;
    private static int intConst17;
    private static int intConst18;
    private static int intConst19;
    private static long longConst20;
    private static long longConst21;
    private static int intConst22;
    private static long longConst23;
    private static long longConst24;
    private static long longConst25;
    private static long longConst26;
    private static int intConst27;
    private static long longConst28;
    private static long longConst29;
    private static long longConst30;
    private static long longConst31;
    private static long longConst32;
    private static int intConst33;
    private static int intConst34;
    private static long longConst35;
    private static int intConst36;
    private static long longConst37;
    private static long longConst38;
    private static long longConst39;
    private static int intConst40;
    private static int intConst41;
    private static int intConst42;
    private static int intConst43;
    private static long longConst44;
    private static int intConst45;
    private static long longConst46;
    private static long longConst47;
    private static int intConst48;
    private static int intConst49;
    private static int intConst50;
    private static int intConst51;
    private static int intConst52;
    private static int intConst53;
    private static int intConst54;
    private static long longConst55;
    private static int intConst56;
    private static long longConst57;
    private static int intConst58;
    private static long longConst59;
    private static int intConst60;
    private static int intConst61;
    private static int intConst62;
    private static int intConst63;
    private static long longConst64;
    private static int intConst65;
    private static int intConst66;
    private static long longConst67;
    private static int intConst68;
    private static int intConst69;
    private static int intConst70;
    private static int intConst71;
    private static long longConst72;
    private static long longConst73;
    private static int intConst74;
    private static int intConst75;
    private static int intConst76;
    private static int intConst77;
    private static int intConst78;
    private static int intConst79;
    private static int intConst80;
    private static int intConst81;
    private static int intConst82;
    private static long longConst83;
    private static int intConst84;
    private static int intConst85 = Integer.reverse(0);
    private static int intConst86;
    private static int intConst87;
    private static int intConst88;
    private static int intConst89;
    private static int intConst90;
    private static int intConst91;
    private static long longConst92;
    private static long longConst93;
    private static int intConst94;
    private static long longConst95;
    private static long longConst96;
    private static long longConst97;
    private static long longConst98;
    private static int intConst99;
    private static int intConst100;
    private static int intConst101;
    private static int intConst102;
    private static long longConst103;
    private static int intConst104;
    private static int intConst105;
    private static long longConst106;
    private static int intConst107;
    private static int intConst108;
    private static long longConst109;
    private static int intConst110;
    private static int intConst111;
    private static int intConst112;
    private static long longConst113;
    private static long keySeed;
    private static long longConst115;
    private static int intConst116;
    private static int intConst117;
    private static long longConst118;
    private static int intConst119;
    private static int intConst120;
    private static int intConst121;
    private static int intConst122;
    private static int intConst123;
    private static int intConst124;
    private static int intConst125;
    private static int intConst126;
    private List<AbstractLoginCommand> subcommands = Collections.emptyList();
    private static long longConst128;
    private static long longConst129;
    private static int intConst130;
    private static int intConst131;
    private static long longConst132;
    private static int intConst133;
    private static int intConst134;
    private static long longConst135;
    private static int intConst136;
    private static int intConst137;
    private static String[] encryptedStrings;
    private static long longConst139;
    private static long longConst140;
    private static int intConst141;
    private static int intConst142;
    private static int intConst143;
    private static int intConst144;
    private static int intConst145;
    private static int intConst146;
    private static int intConst147;
    private static long longConst148;
    private static long longConst149;
    private static long longConst150;
    private static int intConst151;
    private static int intConst152;
    private static long longConst153;
    private static int intConst154;
    private static int intConst155;
    private static long longConst156;
    private static long longConst157;
    private static int intConst158;
    private static int intConst159;
    private static int intConst160;
    private static int intConst161;
    private static int intConst162;
    private static int intConst163;
    private static int intConst164;
    private static int intConst165;
    private static long longConst166;
    private static long longConst167;
    private static int intConst168;
    private static int intConst169;
    private static long longConst170;
    private static int intConst171;
    private static long longConst172;
    private static int intConst173;
    private static int intConst174 = Integer.reverse(-1);

    static {
        longConst172 = Long.reverse(-4004889145418020820L);
        intConst63 = (1048576 >>> 20 | 1048576 << ~20 + 1) & ~0;
        longConst10 = Long.reverse(-546124631597479892L);
        longConst73 = Long.reverse(3458764513820540928L);
        intConst71 = (0 >>> 190 | 0 << ~190 + 1) & ~0;
        intConst131 = Integer.reverse(1073741824);
        longConst9 = Long.reverse(-4004889145418020820L);
        intConst91 = (0 >>> 55 | 0 << ~55 + 1) & ~0;
        intConst108 = Integer.reverse(-1073741824);
        longConst29 = Long.reverse(-546124631597479892L);
        longConst153 = Long.reverse(3458764513820540928L);
        intConst52 = 1073741824 >>> 60 | 1073741824 << ~60 + 1;
        longConst46 = Long.reverse(-546124631597479892L);
        longConst167 = Long.reverse(3458764513820540928L);
        intConst45 = Integer.reverse(-1610612736);
        longConst97 = Long.reverse(-546124631597479892L);
        longConst59 = Long.reverse(3458764513820540928L);
        intConst107 = 786432 >>> 241 | 786432 << ~241 + 1;
        longConst35 = Long.reverse(-4004889145418020820L);
        intConst155 = Integer.reverse(-536870912);
        longConst93 = Long.reverse(-546124631597479892L);
        longConst6 = Long.reverse(3458764513820540928L);
        intConst164 = Integer.reverse(0);
        intConst34 = Integer.reverse(-1879048192);
        intConst120 = Integer.reverse(268435456);
        longConst30 = Long.reverse(-4004889145418020820L);
        intConst82 = (0 >>> 194 | 0 << -194) & ~0;
        intConst142 = (1179648 >>> 177 | 1179648 << ~177 + 1) & ~0;
        intConst54 = (-1 >>> 14 | -1 << -14) & ~0;
        longConst25 = Long.reverse(-4004889145418020820L);
        intConst86 = (0 >>> 230 | 0 << ~230 + 1) & ~0;
        intConst145 = 40 >>> 162 | 40 << ~162 + 1;
        intConst33 = (-1 >>> 208 | -1 << ~208 + 1) & ~0;
        longConst37 = Long.reverse(-4004889145418020820L);
        intConst12 = Integer.reverse(0);
        intConst79 = Integer.reverse(-805306368);
        longConst67 = Long.reverse(-546124631597479892L);
        longConst139 = Long.reverse(3458764513820540928L);
        intConst111 = 25165824 >>> 247 | 25165824 << -247;
        intConst78 = Integer.reverse(0);
        intConst1 = Integer.reverse(805306368);
        longConst38 = Long.reverse(-546124631597479892L);
        longConst106 = Long.reverse(3458764513820540928L);
        intConst161 = (3328 >>> 72 | 3328 << ~72 + 1) & ~0;
        intConst5 = Integer.reverse(-1);
        longConst128 = Long.reverse(-4004889145418020820L);
        intConst119 = Integer.reverse(Integer.MIN_VALUE);
        intConst60 = 896 >>> 230 | 896 << -230;
        longConst55 = Long.reverse(-4004889145418020820L);
        intConst56 = (1073741824 >>> 93 | 1073741824 << -93) & ~0;
        intConst165 = -536870911 >>> 29 | -536870911 << -29;
        longConst95 = Long.reverse(-546124631597479892L);
        longConst135 = Long.reverse(3458764513820540928L);
        intConst124 = (536870912 >>> 185 | 536870912 << -185) & ~0;
        longConst149 = Long.reverse(-4004889145418020820L);
        intConst84 = (139264 >>> 141 | 139264 << ~141 + 1) & ~0;
        longConst156 = Long.reverse(-546124631597479892L);
        longConst92 = Long.reverse(3458764513820540928L);
        intConst27 = (589824 >>> 79 | 589824 << -79) & ~0;
        longConst83 = Long.reverse(-4004889145418020820L);
        intConst105 = Integer.reverse(-1073741824);
        intConst102 = 0 >>> 10 | 0 << -10;
        intConst168 = (4864 >>> 232 | 4864 << ~232 + 1) & ~0;
        intConst36 = Integer.reverse(-1);
        longConst44 = Long.reverse(-4004889145418020820L);
        intConst40 = 1073741825 >>> 92 | 1073741825 << ~92 + 1;
        longConst157 = Long.reverse(-546124631597479892L);
        longConst109 = Long.reverse(3458764513820540928L);
        intConst80 = Integer.reverse(Integer.MIN_VALUE);
        intConst99 = 21 >>> 0 | 21 << ~0 + 1;
        longConst150 = Long.reverse(-4004889145418020820L);
        intConst151 = Integer.reverse(1073741824);
        intConst74 = (46137344 >>> 213 | 46137344 << -213) & ~0;
        longConst24 = Long.reverse(-546124631597479892L);
        longConst28 = Long.reverse(3458764513820540928L);
        intConst89 = (46 >>> 1 | 46 << ~1 + 1) & ~0;
        intConst169 = -1 >>> 181 | -1 << -181;
        longConst39 = Long.reverse(-4004889145418020820L);
        intConst143 = Integer.reverse(402653184);
        intConst141 = Integer.reverse(-1);
        longConst31 = Long.reverse(-4004889145418020820L);
        intConst144 = Integer.reverse(-1744830464);
        longConst96 = Long.reverse(-546124631597479892L);
        longConst2 = Long.reverse(3458764513820540928L);
        intConst122 = Integer.reverse(1476395008);
        longConst26 = Long.reverse(-4004889145418020820L);
        intConst19 = Integer.reverse(-671088640);
        longConst166 = Long.reverse(-546124631597479892L);
        longConst72 = Long.reverse(3458764513820540928L);
        intConst50 = Integer.reverse(0);
        intConst3 = Integer.reverse(939524096);
        longConst16 = Long.reverse(-546124631597479892L);
        longConst132 = Long.reverse(3458764513820540928L);
        intConst101 = Integer.reverse(0);
        intConst126 = (1946157056 >>> 122 | 1946157056 << -122) & ~0;
        longConst115 = Long.reverse(-4004889145418020820L);
        intConst134 = 0 >>> 248 | 0 << -248;
        intConst14 = 0 >>> 72 | 0 << ~72 + 1;
        intConst11 = (3840 >>> 135 | 3840 << ~135 + 1) & ~0;
        longConst98 = Long.reverse(-4004889145418020820L);
        intConst65 = Integer.reverse(0);
        intConst104 = 992 >>> 165 | 992 << -165;
        longConst7 = Long.reverse(-546124631597479892L);
        longConst170 = Long.reverse(3458764513820540928L);
        intConst81 = Integer.reverse(0);
        intConst154 = 536870912 >>> 216 | 536870912 << -216;
        intConst43 = (-1 >>> 175 | -1 << -175) & ~0;
        longConst64 = Long.reverse(-4004889145418020820L);
        intConst75 = Integer.reverse(0);
        intConst42 = (16896 >>> 169 | 16896 << -169) & ~0;
        longConst20 = Long.reverse(-546124631597479892L);
        longConst21 = Long.reverse(3458764513820540928L);
        intConst90 = Integer.reverse(0);
        intConst100 = Integer.reverse(1140850688);
        longConst129 = Long.reverse(-546124631597479892L);
        longConst103 = Long.reverse(3458764513820540928L);
        intConst136 = 0 >>> 35 | 0 << ~35 + 1;
        intConst110 = 134217728 >>> 123 | 134217728 << ~123 + 1;
        intConst15 = (573440 >>> 238 | 573440 << -238) & ~0;
        longConst148 = Long.reverse(-546124631597479892L);
        longConst57 = Long.reverse(3458764513820540928L);
        intConst8 = Integer.reverse(Integer.MIN_VALUE);
        intConst123 = Integer.reverse(603979776);
        longConst4 = Long.reverse(-546124631597479892L);
        longConst113 = Long.reverse(3458764513820540928L);
        intConst61 = 592 >>> 36 | 592 << -36;
        longConst23 = Long.reverse(-546124631597479892L);
        longConst32 = Long.reverse(3458764513820540928L);
        intConst53 = Integer.reverse(0);
        intConst173 = Integer.reverse(1677721600);
        intConst68 = -1 >>> 128 | -1 << ~128 + 1;
        longConst140 = Long.reverse(-4004889145418020820L);
        intConst159 = 1024 >>> 170 | 1024 << -170;
        intConst70 = (3014656 >>> 209 | 3014656 << -209) & ~0;
        intConst51 = Integer.reverse(0);
        intConst77 = (32 >>> 5 | 32 << -5) & ~0;
        intConst160 = Integer.reverse(1073741824);
        intConst87 = Integer.reverse(-1073741824);
        intConst146 = (2048 >>> 169 | 2048 << ~169 + 1) & ~0;
        intConst130 = 41943040 >>> 55 | 41943040 << -55;
        intConst147 = 24 >>> 34 | 24 << -34;
        intConst133 = (3670016 >>> 83 | 3670016 << ~83 + 1) & ~0;
        intConst162 = 4 >>> 95 | 4 << ~95 + 1;
        intConst152 = Integer.reverse(-1879048192);
        intConst48 = Integer.reverse(1342177280);
        intConst163 = Integer.reverse(-805306368);
        intConst41 = Integer.reverse(805306368);
        intConst18 = 425984 >>> 207 | 425984 << ~207 + 1;
        intConst112 = 917504 >>> 144 | 917504 << -144;
        intConst22 = Integer.reverse(-268435456);
        intConst58 = Integer.reverse(134217728);
        intConst69 = 8704 >>> 41 | 8704 << ~41 + 1;
        intConst171 = 2304 >>> 167 | 2304 << ~167 + 1;
        intConst66 = Integer.reverse(-939524096);
        intConst116 = Integer.reverse(671088640);
        intConst121 = (1073741829 >>> 126 | 1073741829 << ~126 + 1) & ~0;
        intConst76 = Integer.reverse(1744830464);
        intConst137 = (0 >>> 102 | 0 << ~102 + 1) & ~0;
        intConst49 = 16384 >>> 78 | 16384 << ~78 + 1;
        intConst62 = 0 >>> 11 | 0 << ~11 + 1;
        intConst88 = 64 >>> 6 | 64 << -6;
        intConst125 = (0 >>> 173 | 0 << ~173 + 1) & ~0;
        intConst117 = Integer.reverse(-469762048);
        longConst118 = Long.reverse(-546124631597479892L);
        longConst47 = Long.reverse(3458764513820540928L);
        intConst17 = (0 >>> 182 | 0 << ~182 + 1) & ~0;
        intConst94 = 1342177280 >>> 217 | 1342177280 << ~217 + 1;
        intConst158 = (5 >>> 61 | 5 << -61) & ~0;
        decryptedStrings = new String[intConst94];
        encryptedStrings = new String[intConst158];
        loadEncryptedStrings();
    }

    @Override
    public void onCommand(LoginCommandSender requester, String usedLabel, String[] args) {
        if (args.length == 0) {
            showInfo(requester);
            return;
        }
        if (this.subcommands.isEmpty()) {
            MessageFormatter.send(requester, linkedString0(intConst126, longConst115), new Object[intConst134]);
            return;
        }
        LoginSessionCache sessionCache = this.unitScales.getSessionCache();
        boolean isPlayer = requester instanceof Player2;
        String subcommand = args[intConst14].toLowerCase(Locale.ENGLISH);
        for (AbstractLoginCommand cmds : this.subcommands) {
            if (!subcommand.equalsIgnoreCase(cmds.getName3()) && !cmds.getArguments().contains(subcommand)) {
                continue;
            }

            if (!(cmds instanceof LoginCommand11) && !(cmds instanceof ConsoleCommand) && isPlayer && !sessionCache.isAllowed((Player2) requester)) {
                return;
            }

            String permission = cmds.getUsage();
            if (permission != null && !requester.hasPermission(linkedString1(intConst11, longConst98)) && !requester.hasPermission(permission)) {
                MessageFormatter.send(requester, DefaultTemplate.MESSAGE, new Object[intConst65]);
                if (requester instanceof Player2) {
                    MessageFormatter.send(requester, CommandResult.FAILED);
                }

                return;
            }

            if (isPlayer && cmds.isSilent() && Config.INSTANCE.isEnabled()) {
                if (sessionCache.requireSession((Player2) requester).isActive()) {
                    MessageFormatter.send(requester, linkedString2(intConst104, longConst7 ^ longConst170), new Object[intConst81]);
                    MessageFormatter.send(requester, linkedString3(intConst154 & intConst43, longConst64), new Object[intConst75]);
                } else {
                    MessageFormatter.send(requester, linkedString4(intConst42, longConst20 ^ longConst21), new Object[intConst90]);
                    MessageFormatter.send(requester, linkedString5(intConst100, longConst129 ^ longConst103), new Object[intConst136]);
                }
                return;
            }

            cmds.dispatch(requester, args);
            return;
        }

        // No subcommand matched: fall back to the overview.
        if (!isPlayer || sessionCache.isAllowed((Player2) requester)) {
            this.showInfo(requester);
        }
    }

    @Override
    public void loadSubcommands() {
        Class<?>[] subcommandList = new Class[intConst70];
        subcommandList[intConst51] = LoginCommand7.class;
        subcommandList[intConst77] = LoginLogger.class;
        subcommandList[intConst160] = PendingLoginRegistry.class;
        subcommandList[intConst87] = LoginCommand10.class;
        subcommandList[intConst146] = ReportCommand.class;
        subcommandList[intConst130] = SetPasswordCommand.class;
        subcommandList[intConst147] = PremiumUuidCommand.class;
        subcommandList[intConst133] = ToggleCommand.class;
        subcommandList[intConst162] = EncryptedStringTable.class;
        subcommandList[intConst152] = LoginCommand6.class;
        subcommandList[intConst48] = AdminPasswordCommand.class;
        subcommandList[intConst163] = RegisterCommand2.class;
        subcommandList[intConst41] = LoginCommand.class;
        subcommandList[intConst18] = AdminAccountCommand.class;
        subcommandList[intConst112] = SessionCommand.class;
        subcommandList[intConst22] = StringDecoder.class;
        subcommandList[intConst58] = UnregisterCommand.class;
        subcommandList[intConst69] = ConsoleCommand.class;
        subcommandList[intConst171] = AuthCommand.class;
        subcommandList[intConst66] = LoginCommand9.class;
        subcommandList[intConst116] = ProfileCommand.class;
        subcommandList[intConst121] = ListCommand.class;
        subcommandList[intConst76] = LoginCommand11.class;
        Class<?>[] localSubcommands = subcommandList;
        List<AbstractLoginCommand> subCommands = new ArrayList<>();
        Class<?>[] commandClasses = localSubcommands;
        int count = commandClasses.length;

        for (int i = intConst137; i < count; ++i) {
            Class<?> command = commandClasses[i];

            try {
                Class<?>[] parameterTypes = new Class[intConst49];
                parameterTypes[intConst62] = AuthContext.class;
                Constructor<?> constructor = command.getConstructor(parameterTypes);
                Object[] arguments = new Object[intConst88];
                arguments[intConst125] = this.unitScales;
                subCommands.add((AbstractLoginCommand) constructor.newInstance(arguments));
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                PluginLogger.logError(linkedString6(intConst117, longConst118 ^ longConst47) + command.getSimpleName(), e, new Object[intConst17]);
            }
        }

        subCommands.sort((cmd, cmd2) -> {
            return cmd.getName3().compareToIgnoreCase(cmd2.getName3());
        });
        this.subcommands = subCommands;
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 3751869305556555295L;
            long key = keySeed ^ 0x368adce1f2bee716L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[32] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[34] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[39] = StringDecoder7.F("", (byte) 65, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[29] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[31] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[35] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[36] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[37] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[39] = StringDecoder7.A("", (byte) 65, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 65, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 65, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public List<String> onTabComplete(LoginCommandSender sender, String alias, String[] args) {
        if (args.length <= intConst110) {
            List<String> completions = new ArrayList<>();
            String last = args.length == 0 ? linkedString7(intConst15, longConst148 ^ longConst57) : args[args.length - intConst8];
            if (!last.isEmpty()) {
                for (AbstractLoginCommand cmd : this.subcommands) {
                    String name = cmd.getName3();
                    if (name.startsWith(last.toLowerCase(Locale.ENGLISH))
                            && (cmd.getUsage() == null
                            || sender.hasPermission(linkedString8(intConst123, longConst4 ^ longConst113))
                            || sender.hasPermission(cmd.getUsage()))) {
                        completions.add(name);
                    }
                }
            } else {
                for (AbstractLoginCommand cmd : this.subcommands) {
                    if (cmd.isAllowed()) {
                        continue;
                    }
                    String permission = cmd.getUsage();
                    if (permission != null && !sender.hasPermission(linkedString9(intConst61, longConst23 ^ longConst32))
                            && !sender.hasPermission(permission)) {
                        continue;
                    }
                    completions.add(cmd.getName3());
                }
            }
            Collections.sort(completions);
            return completions;
        }
        String subcommand = args[intConst53].toLowerCase(Locale.ENGLISH);
        LoginSessionCache sessionCache = this.unitScales.getSessionCache();
        for (AbstractLoginCommand cmd : this.subcommands) {
            if (!subcommand.equals(cmd.getName3()) && !cmd.getArguments().contains(subcommand)) {
                continue;
            }
            if (!(cmd instanceof LoginCommand11) && !(cmd instanceof ConsoleCommand)
                    && sender instanceof Player2 && !sessionCache.isAllowed((Player2) sender)) {
                return null;
            }
            String permission = cmd.getUsage();
            if (permission != null && !sender.hasPermission(linkedString10(intConst173 & intConst68, longConst140))
                    && !sender.hasPermission(permission)) {
                return null;
            }
            return cmd.tabComplete(sender, subcommand, Arrays.copyOfRange(args, intConst159, args.length));
        }
        return null;
    }

    public LoginCommand5(PluginContext settings) {
        super(settings);
        initialize();
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 32, 68), LoginCommand5.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 32, 68) + name + StringDecoder7.B("", (byte) 32, 66) + type.toString(), e);
        }
    }

    // Looked up by name ("a") from bootstrapCallSite; the name must stay as is.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 12L ^ 0x368adce1f2bee716L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 85, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (derivedKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private void showInfo(LoginCommandSender requester) {
        if (!requester.hasPermission(linkedString11(intConst85 & intConst174, longConst172))
                && !requester.hasPermission(linkedString12(intConst63, longConst10 ^ longConst73))) {
            MessageFormatter.send(requester, DefaultTemplate.MESSAGE, new Object[intConst71]);
            if (requester instanceof Player2) {
                MessageFormatter.send(requester, CommandResult.FAILED);
            }
            return;
        }
        MessageFormatter.send(requester, linkedString13(intConst131, longConst9), new Object[intConst91]);
        MessageFormatter.send(requester,
                linkedString14(intConst108, longConst29 ^ longConst153) + this.unitScales.getServerName()
                + linkedString15(intConst52, longConst46 ^ longConst167) + this.unitScales.getVersion()
                + linkedString16(intConst45, longConst97 ^ longConst59) + this.unitScales.getServerInfo().getBrand()
                + (this.unitScales.getPlatform().isOnline() ? linkedString17(intConst107, longConst35) : linkedString18(intConst155, longConst93 ^ longConst6)),
                new Object[intConst164]);
        if (this.unitScales.getServerInfo().getStatus() == intConst34) {
            MessageFormatter.send(requester, linkedString19(intConst120, longConst30), new Object[intConst82]);
        }

        MessageFormatter.send(requester, linkedString20(intConst142 & intConst54, longConst25), new Object[intConst86]);
        if (this.subcommands.isEmpty()) {
            MessageFormatter.send(requester, linkedString21(intConst145 & intConst33, longConst37), new Object[intConst12]);
            return;
        }

        if (requester instanceof Player2) {
            Player2 player = (Player2) requester;
            MessageSink sink = this.unitScales.getSessionCache().requireSession(player).getSink();
            boolean isActive = this.unitScales.getSessionCache().requireSession(player).isActive();

            for (AbstractLoginCommand cmd : this.subcommands) {
                if (cmd.isAllowed()) {
                    continue;
                }
                String usage = cmd.getUsage();
                if (usage != null && !player.hasPermission(usage)) {
                    continue;
                }
                List<String> args = cmd.getArguments();
                String info;
                if (isActive) {
                    String format = linkedString22(intConst79, longConst67 ^ longConst139);
                    Object[] formatArgs = new Object[intConst111];
                    formatArgs[intConst78] = cmd.isSilent() && Config.INSTANCE.isEnabled() ? linkedString23(intConst1, longConst38 ^ longConst106) : linkedString24(intConst161 & intConst5, longConst128);
                    formatArgs[intConst119] = usage == null ? linkedString25(intConst60, longConst55) : usage;
                    formatArgs[intConst56] = !args.isEmpty() ? linkedString26(intConst165, longConst95 ^ longConst135) + String.join(linkedString27(intConst124, longConst149), args) : linkedString28(intConst84, longConst156 ^ longConst92);
                    info = String.format(format, formatArgs);
                } else {
                    String format = linkedString29(intConst27, longConst83);
                    Object[] formatArgs = new Object[intConst105];
                    formatArgs[intConst102] = cmd.isSilent() && Config.INSTANCE.isEnabled() ? linkedString30(intConst168 & intConst36, longConst44) : linkedString31(intConst40, longConst157 ^ longConst109);
                    formatArgs[intConst80] = usage == null ? linkedString32(intConst99, longConst150) : usage;
                    formatArgs[intConst151] = !args.isEmpty() ? linkedString33(intConst74, longConst24 ^ longConst28) + String.join(linkedString34(intConst89 & intConst169, longConst39), args) : linkedString35(intConst143 & intConst141, longConst31);
                    info = String.format(format, formatArgs);
                }

                String cmdName = cmd.getName3();
                sink.sendToPath(linkedString36(intConst144, longConst96 ^ longConst2) + cmdName, info, linkedString37(intConst122, longConst26) + cmdName);
            }

            MessageFormatter.send(player, CommandResult.COMPLETED);
        } else {
            for (AbstractLoginCommand cmd : this.subcommands) {
                if (cmd.isAllowed()) {
                    continue;
                }
                MessageFormatter.send(requester, linkedString38(intConst19, longConst166 ^ longConst72) + cmd.getName3(), new Object[intConst50]);
            }
        }

        MessageFormatter.send(requester, linkedString39(intConst3, longConst16 ^ longConst132), new Object[intConst101]);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String linkedString0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginCommand5.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String linkedString1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString16(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString17(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString18(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString19(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString20(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString21(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString22(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString23(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString24(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString25(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString26(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString27(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString28(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString29(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString30(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString31(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString32(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString33(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString34(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString35(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString36(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString37(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString38(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString39(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(41);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
