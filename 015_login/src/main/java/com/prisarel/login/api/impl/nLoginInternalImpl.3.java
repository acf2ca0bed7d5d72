package com.prisarel.login.api.impl;
import com.prisarel.login.StringDecoder7;
import com.prisarel.login.api.account.nLoginAccount;
import com.prisarel.login.api.events.LockableNewActionEvent;
import com.prisarel.login.api.internal.nLoginInternal;
import com.prisarel.login.nLogin;
import com.prisarel.login.LoginLogger;
import com.prisarel.login.OnlinePlayers;
import com.prisarel.login.AccountManager;
import com.prisarel.login.QueryExecutor;
import com.prisarel.login.MessageKey;
import com.prisarel.login.PlayerAccount;
import com.prisarel.login.ConfigHolder;
import com.prisarel.login.MessageFormatter;
import com.prisarel.login.AccountRegistry;
import com.prisarel.login.AuthFlag;
import com.prisarel.login.ArgumentChecker;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class nLoginInternalImpl implements nLoginInternal {

    public static int intConst002;
    public static int intConst003;
    public static int intConst007;
    public static int intConst009;
    public static long longConst013;
    public static long longConst014;
    public static int intConst017;
    public static int intConst019;
    public static long longConst021;
    public static long longConst025;
    public static int intConst026;
    public static long longConst027;
    public static int intConst029;
    public static int intConst030;
    public static long longConst031;
    public static int intConst032;
    public static long longConst035;
    public static long longConst038;
    public static int intConst039;
    public static long longConst040;
    public static int intConst042;
    public static long longConst044;
    public static long longConst047;
    public static long longConst048;
    public static long longConst049;
    public static int intConst050;
    public static int intConst051;
    public static int intConst052;
    public static long longConst053;
    public static int intConst054;
    public static long longConst057;
    public static long longConst060;
    public static long longConst061;
    public static long longConst062;
    public static long longConst066;
    public static long longConst068;
    public static long longConst070;
    public static long longConst071;
    public static int intConst075;
    public static long longConst079;
    public static long longConst081;
    public static long longConst083;
    public static int intConst090;
    public static long longConst092;
    public static int intConst096;
    public static int intConst098;
    public static int intConst100;
    public static int intConst103;
    public static int intConst104;
    public static int intConst105;
    public static int intConst111;
    public static int intConst112;
    public static long longConst113;
    public static int intConst114;
    public static long longConst119;
    public static long longConst121;
    public static long longConst124;
    public static int intConst127;
    public static long longConst131;
    public static long longConst135;
    public static long longConst137;
    public static long longConst139;
    public static int intConst144;
    public static int intConst145;
    public static int intConst147;
    public static long longConst151;
    public static long longConst157;
    public static int intConst160;
    public static int intConst162;
    public static int intConst164;
    public static long longConst167;
    public static int intConst168;
    public static long longConst169;
    public static int intConst170;
    public static long longConst171;
    public static long longConst173;
    public static int intConst176;
    public static int intConst177;
    public static int intConst179;
    public static long longConst181;
    public static int intConst182;
    public static int intConst183;
    public static int intConst184;
    public static long longConst186;
    public static long longConst188;
    public static long longConst189;
    public static int seedValue87;
    public static int seedValue88;
    public static long seedValue89;
    public static int seedValue90;
    public static long seedValue91;
    public static long seedValue92;
    public static long seedValue93;
    public static int seedValue94;
    public static int seedValue95;

    public final nLogin plugin;

    public long getLastLogin(String nickname) {
        ArgumentChecker.checkNotNull(decode0(intConst111, longConst044), nickname);
        ArgumentChecker.checkValid(decode1(intConst127, seedValue91 ^ longConst049), nickname);

        final PlayerAccount account = buildAccount(nickname);
        return account.getLoginStartTime();
    }

    @Override
    public void lockableNewAction(LockableNewActionEvent<?> actionEvent) {
        plugin.dispatchEvent(actionEvent);
    }

    @Override
    public void changePassword(String nickname, String password) {
        ArgumentChecker.checkNotNull(decode2(intConst177, longConst137 ^ longConst121), nickname);
        ArgumentChecker.checkValid(decode3(intConst051, seedValue89 ^ seedValue93), nickname);
        ArgumentChecker.checkNotNull(decode4(intConst100, longConst083 ^ longConst135), password);
        ArgumentChecker.checkValid(decode5(seedValue94, longConst066 ^ longConst021), password);

        final PlayerAccount account = buildAccount(nickname);
        if (account.isRegistered()) {
            account.changePassword(password);
            // Send info message
            Player player = Bukkit.getServer().getPlayerExact(nickname);
            if (player != null) {
                Object[] args = new Object[intConst176];
                args[intConst032] = password;
                OnlinePlayers.notifyPlayer(player, MessageFormatter.format(MessageKey.PASSWORD_CHANGED, player.getName(), args));
            }
        }
    }

    public void changePassword(Player player, String password) {
        ArgumentChecker.checkNotNull(decode6(intConst003 & seedValue88, longConst040), player);
        ArgumentChecker.checkNotNull(decode7(intConst096 & intConst114, seedValue92), password);
        ArgumentChecker.checkValid(decode8(intConst170, longConst057 ^ longConst092), password);

        final PlayerAccount account = buildAccount(player.getName());
        if (account.isRegistered()) {
            account.changePassword(password);
            // Send info message
            Object[] args = new Object[intConst007];
            args[intConst179] = password;
            OnlinePlayers.notifyPlayer(player, MessageFormatter.format(MessageKey.PASSWORD_CHANGED, player.getName(), args));
        }
    }

    public String getRealname(String nickname) {
        ArgumentChecker.checkNotNull(decode9(intConst090, longConst181 ^ longConst068), nickname);
        ArgumentChecker.checkValid(decode10(intConst009, longConst171 ^ longConst186), nickname);

        String realname = null;
        PlayerAccount account = buildAccount(nickname);
        if (account.isRegistered()) {
            realname = account.getUsername();
        }

        return realname;
    }

    public long getRegisterDate(String nickname) {
        ArgumentChecker.checkNotNull(decode11(intConst103, longConst173 ^ longConst139), nickname);
        ArgumentChecker.checkValid(decode12(intConst145 & intConst026, longConst151), nickname);

        final PlayerAccount account = buildAccount(nickname);
        return account.getRegisterDate();
    }

    public List<nLoginAccount> getAccountsByIp(String ip) {
        ArgumentChecker.checkNotNull(decode13(intConst039, longConst062), ip);
        ArgumentChecker.checkValid(decode14(intConst184, longConst013 ^ longConst189), ip);

        List<nLoginAccount> accounts = new ArrayList<>();
        String nameColumn = ConfigHolder.NAME_COLUMN.asString();
        try (QueryExecutor query =
                     AccountRegistry.get().query(
                             decode19(intConst112 & intConst160, longConst169) + nameColumn + decode18(intConst002, longConst061 ^ longConst070) + ConfigHolder.TABLE_NAME.asString() + decode17(intConst030 & intConst105, longConst047) + ConfigHolder.ADDRESS_COLUMN.asString() + decode16(intConst147, longConst048 ^ longConst157) + ip + decode15(seedValue90, longConst027),
                             new Object[intConst052])) {
            ResultSet resultSet = query.resultSet;
            while (resultSet.next()) {
                accounts.add(getAccount(resultSet.getString(nameColumn)));
            }
        } catch (SQLException e) {
            LoginLogger.logException(decode21(intConst042, longConst113) + ip + decode20(intConst104, longConst188), e);
        } catch (Exception e) {
            LoginLogger.logException(decode23(seedValue87 & intConst098, longConst038) + ip + decode22(intConst164, longConst167), e);
        }
        return accounts;
    }

    public void unregister(String nickname) {
        ArgumentChecker.checkNotNull(decode24(intConst029, longConst131 ^ longConst014), nickname);
        ArgumentChecker.checkValid(decode25(intConst019, longConst079 ^ longConst081), nickname);

        final PlayerAccount account = buildAccount(nickname);
        if (account.isRegistered()) {
            String realName = account.getUsername();
            account.unregister();
            AccountManager.getSession(realName).setState(AuthFlag.UNREGISTERED);
            Player player = Bukkit.getPlayer(realName);
            if (player != null) {
                OnlinePlayers.notifyPlayer(player, MessageFormatter.format(MessageKey.UNREGISTERED, realName, new Object[intConst017]));
            }
        }
    }

    public boolean register(String nickname, String password, String email) {
        ArgumentChecker.checkNotNull(decode26(intConst168 & intConst050, longConst060), nickname);
        ArgumentChecker.checkValid(decode27(intConst182, longConst071 ^ longConst025), nickname);
        ArgumentChecker.checkNotNull(decode28(intConst144, longConst035 ^ longConst119), password);
        ArgumentChecker.checkValid(decode29(seedValue95 & intConst183, longConst053), password);
        if (email != null) {
            ArgumentChecker.checkValid(decode30(intConst162, longConst031 ^ longConst124), email);
        }

        PlayerAccount account = buildAccount(nickname);
        if (!account.isRegistered()) {
            account.register(nickname, password, email);
            return account.isAuthorized();
        }

        return intConst075 != 0;
    }

    // Resolves the invokedynamic call sites of this class to one of its static methods.
    public static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(nLoginInternalImpl.class,
                    StringDecoder7.A("\u016a\u016f\u016f\u0172\u0175\u0173\u0174\u0176\u0177\u017a", (byte)93, 65),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04f4\u0516\u0518\u04f8\u051c\u053b\u0533\u0549\u0535\u0504\u0542\u0538\u0546\u0540\u0509\u052e\u0550\u054f\u0547\u054d\u0547\u051c", (byte)93, 68),
                            nLoginInternalImpl.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u052f\u053c\u053b\u04fe\u053e\u053a\u0535\u053e\u0549\u0538\u0505\u0543\u0547\u0540\u0543\u0549\u050b\u053e\u054e\u0548\u050f\u054a\u054f\u0553\u0550\u0514\u0554\u0533\u0557\u0550\u0553\u0559\u0535\u055b\u0562\u0554\u0562\u055f\u0553\u055f\u053d\u0562\u0566\u0563\u0532", (byte)93, 67)
                    + name + StringDecoder7.E("\u0553", (byte)93, 69) + type.toString(), e);
        }
    }

    @Override
    public boolean isAvailable() {
        return intConst054 != 0;
    }

}
