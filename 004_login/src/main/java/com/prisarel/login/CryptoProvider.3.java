package com.prisarel.login;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import lombok.Generated;

public class CryptoProvider {
    private static int intSlot1;
    private static int intSlot2;
    private static String[] decryptedCache;
    private static long longSlot1;
    private static int intSlot3;
    private static long longSlot2;
    private static long longSlot3;
    private static int intSlot4;
    private static int intSlot5;
    private static long longSlot4;
    private static long longSlot5;
    private static int intSlot6;
    private static int intSlot7;
    private static long longSlot6;
    private static long longSlot7;
    private static int intSlot8;
    private static int intSlot9;
    private static int intSlot10;
    private static int intSlot11;
    private static int intSlot12;
    private static int intSlot13;
    private static long longSlot8;
    private static int suffixEnabled;
    private static long offsetW;
    private static int intSlot14;
    private static int intSlot15;
    private static long longSlot9;
    private static int intSlot16;
    private static long longSlot10;
    private static int offsetM;
    private static long longSlot11;
    private static int intSlot17;
    private static long longSlot12;
    private static int intSlot18;
    private static int intSlot19;
    private static int intSlot20;
    private static int intSlot21;
    private static long longSlot13;
    private static int intSlot22;
    private static int intSlot23;
    private static List<Pattern> commandPatterns;
    private static long longSlot14;
    private static int intSlot24;
    private static long loadPatterns;
    private static long longSlot15;
    private static int intSlot25;
    private static int intSlot26;
    private static int intSlot27;
    private static long longSlot16;
    private static long longSlot17;
    private static long longSlot18;
    private static int intSlot28;
    private static long longSlot19;
    private static long longSlot20;
    private static int intSlot29;
    private static int intSlot30;
    private static long longSlot21;
    private static boolean enabled;
    private static int intSlot31;
    private static int intSlot32;
    private static long longSlot22;
    private static int intSlot33;
    private static Pattern commandPattern;
    private static int intSlot34;
    private static int intSlot35;
    private static int intSlot36;
    private static int intSlot37;
    private static long longSlot23;
    private static long longSlot24;
    private static long longSlot25;
    private static long keyD;
    private static int intSlot38;
    private static int intSlot39;
    private static int intSlot40;
    private static long tailKeyHigh;
    private static long longSlot26;
    private static long keyE;
    private static long longSlot27;
    private static Pattern pattern;
    private static long longSlot28;
    private static int intSlot41;
    private static long longSlot29;
    private static int intSlot42;
    private static int intSlot43;
    private static long longSlot30;
    private static int intSlot44;
    private static byte[] keyBytes;
    private static int intSlot45;
    private static long longSlot31;
    private static long longSlot32;
    private static long longSlot33;
    private static long longSlot34;
    private static int intSlot46;
    private static long longSlot35;
    private static long longSlot36;
    private static long longSlot37;
    private static int intSlot47;
    private static long longSlot38;
    private static int intSlot48;
    private static int intSlot49;
    private static int intSlot50;
    private static boolean active;
    private static int intSlot51;
    private static int intSlot52;
    private static int intSlot53;
    private static long longSlot39;
    private static int intSlot54;
    private static int intSlot55;
    private static int intSlot56;
    private static long longSlot40;
    private static int intSlot57;
    private static long longSlot41;
    private static int intSlot58;
    private static long longSlot42;
    private static int intSlot59;
    private static int intSlot60;
    private static int intSlot61;
    private static int intSlot62;
    private static long longSlot43;
    private static int intSlot63;
    private static long longSlot44;
    private static long longSlot45;
    private static long longSlot46;
    private static int intSlot64;
    private static int intSlot65;
    private static int intSlot66;
    private static long longSlot47;
    private static long longSlot48;
    private static long longSlot49;
    private static int intSlot67;
    private static long longSlot50;
    private static int intSlot68;
    private static int intSlot69;
    private static int intSlot70;
    private static int intSlot71;
    private static int intSlot72;
    private static int intSlot73;
    private static int intSlot74;
    private static int intSlot75;
    private static int intSlot76;
    private static int intSlot77;
    private static int intSlot78;
    private static int intSlot79;
    private static long longSlot51;
    private static int intSlot80;
    private static long offsetO;
    private static long longSlot52;
    private static int intSlot81;
    private static String snapshotEncoded;
    private static long longSlot53;
    private static int intSlot82;
    private static int intSlot83;
    private static int intSlot84;
    private static long longSlot54;
    private static DriverLoader sessionState;
    private static int intSlot85;
    private static int intSlot86;
    private static long longSlot55;
    private static int intSlot87;
    private static int intSlot88;

    private static void compileUsernamePattern() {
        String s = PasswordPolicy.USERNAME_REGEX.getText(new Object[intSlot40]);
        try {
            commandPattern = Pattern.compile(s);
        } catch (PatternSyntaxException e) {
            Logger2.warn(decodeText17(intSlot66, longSlot49 ^ longSlot40) + s + decodeText18(intSlot88 & intSlot79, longSlot10), e, new Object[intSlot51]);
            commandPattern = Pattern.compile((String) PasswordPolicy.USERNAME_REGEX.getDefaultValue());
        }
    }

    public static void sendStatus(PluginHost host, boolean skipDetails) {
        host.getDataStore().open()
                .put(decodeText19(intSlot34, longSlot32), Messenger2.getMessage());
        if (!skipDetails) {
            host.getDataStore().open()
                    .put(decodeText21(intSlot17 & intSlot48, longSlot31),
                    (Object) Optional.ofNullable(host.getDatabase())
                    .map(DbSession::getCount).orElse(Integer.valueOf(intSlot30)))
                    .put(decodeText20(intSlot27 & intSlot49, longSlot46), getConfigHolder().name().toLowerCase(Locale.ENGLISH));
        }
    }

    private static void validateTiming(PluginHost host) {
        PasswordPolicy policy = PasswordPolicy.TIMING;
        int t = policy.getInt();
        if (t < intSlot28) {
            resetToDefault(policy, policy.defaultValue);
            Logger2.warn(decodeText22(intSlot52, longSlot2) + t + decodeText23(intSlot43, longSlot12 ^ longSlot42), new Object[intSlot35]);
        } else if (t > intSlot63) {
            resetToDefault(policy, policy.defaultValue);
            Logger2.warn(decodeText24(intSlot29 & intSlot81, longSlot53) + t + decodeText25(intSlot1, longSlot54 ^ longSlot22), new Object[intSlot25]);
        }
        ClassLoaderHolder holder = host.getLoaderHolder();
        PluginInfo3[] pluginInfos = new PluginInfo3[intSlot58];
        pluginInfos[intSlot42] = PluginKind.FIRST_DEPENDENCY;
        pluginInfos[intSlot12] = PluginKind.SECOND_DEPENDENCY;
        if (!holder.areLoaded(pluginInfos)) {
            int mode = sessionState != DriverLoader.REDUCED
                    && sessionState != DriverLoader.MINIMAL ? intSlot5 : intSlot32;
            Logger2.info(decodeText26(intSlot69, longSlot36 ^ longSlot3)
                    + PluginKind.SECOND_DEPENDENCY.getFullName() + decodeText27(intSlot55, longSlot9 ^ longSlot27)
                    + PluginKind.FIRST_DEPENDENCY.getFullName() + decodeText28(intSlot71, longSlot23)
                    + (mode != 0 ? decodeText29(intSlot46, longSlot33 ^ longSlot50) : decodeText30(intSlot26 & intSlot39, longSlot11)), new Object[intSlot13]);
            if (mode != 0) {
                sessionState = DriverLoader.REDUCED;
            }
            enabled = intSlot45 != 0;
        }
    }

    private static void exportSnapshot(PluginHost host) {
        if (!host.isReady()) {
            return;
        }
        ServerGroups.register(host,
                (AuthSessionManager) host.getSessionManager());
        keyBytes = ResourceCrypto.writeData(writer -> {
            Set set = Arrays.stream(PasswordPolicy.values())
                    .filter(policy -> policy.shared)
                    .collect(Collectors.toSet());
            writer.writeLength(intSlot18);
            writer.writeLength(set.size());
            // each entry: key, type tag, then the value
            set.forEach((Consumer<PasswordPolicy>) policy -> {
                Object o = policy.getValue();
                writer.writeString(policy.meta.getKeys()[intSlot11]);
                if (o instanceof String) {
                    writer.writeByte(intSlot68);
                    writer.writeString((String) o);
                } else if (o instanceof Boolean) {
                    writer.writeByte(intSlot83);
                    writer.writeBoolean((Boolean) o);
                } else if (o instanceof Integer) {
                    writer.writeByte(intSlot10);
                    writer.writeInt((Integer) o);
                } else if (o instanceof Collection) {
                    Collection collection = (Collection) o;
                    writer.writeByte(intSlot56);
                    writer.writeInt(collection.size());
                    collection.forEach((Consumer<String>) writer::writeString);
                }
            });
        });
        snapshotEncoded = TextFileReader.DEFAULT.encode(keyBytes);
    }

    @Generated
    public static List<Pattern> getPatterns() {
        return commandPatterns;
    }

    private static void verifyLimits(PluginHost host) {
        PasswordPolicy first = PasswordPolicy.FIRST_LIMIT;
        int t = first.getInt();
        if (t < intSlot87) {
            resetToDefault(first, first.defaultValue);
            Logger2.warn(decodeText31(intSlot74, longSlot34) + t + decodeText32(intSlot9, longSlot30 ^ longSlot39), new Object[intSlot77]);
        } else if (t > intSlot41) {
            resetToDefault(first, first.defaultValue);
            Logger2.warn(decodeText33(intSlot78, longSlot28 ^ longSlot43) + t + decodeText34(intSlot64, longSlot24 ^ longSlot44), new Object[intSlot31]);
        }
        PasswordPolicy second = PasswordPolicy.SECOND_LIMIT;
        int t1 = second.getInt();
        if (t1 % intSlot20 != 0) {
            resetToDefault(second, second.defaultValue);
            Logger2.warn(decodeText35(intSlot70, longSlot18 ^ longSlot8) + t1 + decodeText36(intSlot60, longSlot45 ^ longSlot21), new Object[intSlot3]);
        } else if (t1 < intSlot80) {
            resetToDefault(second, second.defaultValue);
            Logger2.warn(decodeText37(intSlot72, longSlot51) + t1 + decodeText38(intSlot76, longSlot14 ^ longSlot38), new Object[intSlot61]);
        } else if (t1 > intSlot14) {
            resetToDefault(second, second.defaultValue);
            Logger2.warn(decodeText39(intSlot75, longSlot17 ^ longSlot19) + t1 + decodeText40(intSlot85, longSlot16 ^ longSlot52), new Object[intSlot22]);
        }
        PasswordPolicy third = PasswordPolicy.THIRD_LIMIT;
        int t2 = third.getInt();
        if (t2 < intSlot73) {
            resetToDefault(third, third.defaultValue);
            Logger2.warn(decodeText41(intSlot19 & intSlot4, longSlot7) + t2 + decodeText42(intSlot57 & intSlot24, longSlot35), new Object[intSlot44]);
        } else if (t2 > intSlot86) {
            resetToDefault(third, third.defaultValue);
            Logger2.warn(decodeText43(intSlot53 & intSlot2, longSlot6) + t2 + decodeText44(intSlot37, longSlot20 ^ longSlot37), new Object[intSlot33]);
        }
        try {
            ClassLoaderHolder holder = host.getLoaderHolder();
            PluginInfo3[] pluginInfos = new PluginInfo3[intSlot54];
            pluginInfos[intSlot62] = PluginKind.THIRD_DEPENDENCY;
            pluginInfos[intSlot38] = PluginKind.FOURTH_DEPENDENCY;
            if (!holder.areLoaded(pluginInfos)) {
                int mode = sessionState != DriverLoader.BASIC
                        && sessionState != DriverLoader.STANDARD
                        && sessionState != DriverLoader.EXTENDED ? intSlot50 : intSlot59;
                Logger2.info(decodeText45(intSlot23, longSlot47 ^ longSlot29)
                        + PluginKind.THIRD_DEPENDENCY.getFullName() + decodeText46(intSlot84, longSlot1 ^ longSlot55)
                        + PluginKind.FOURTH_DEPENDENCY.getFullName() + decodeText47(intSlot82, longSlot13 ^ longSlot4)
                        + (mode != 0 ? decodeText48(intSlot47, longSlot15 ^ longSlot5) : decodeText49(intSlot8, longSlot48)), new Object[intSlot15]);
                if (mode != 0) {
                    sessionState = DriverLoader.FALLBACK;
                }
            } else {
                active = intSlot21 != 0;
            }
        } catch (Throwable e) {
            boolean debug = Logger2.isDebugEnabled();
            if (debug) {
                Logger2.warn(decodeText50(intSlot65, longSlot25), e, new Object[intSlot7]);
            }
            if ((sessionState != DriverLoader.BASIC
                    && sessionState != DriverLoader.STANDARD
                    && sessionState != DriverLoader.EXTENDED ? intSlot67 : intSlot36) != 0) {
                if (!debug) {
                    Logger2.info(decodeText51(intSlot6, longSlot26 ^ longSlot41), new Object[intSlot16]);
                }
                sessionState = DriverLoader.FALLBACK;
            }
        }
    }
}
