/*
 * Registers player accounts taken from a folder that sits next to the plugin's data folder, with
 * one source type per subclass. Each instance adds itself to a shared static set when it is built,
 * and it is marked active when its source folder exists and a marker file is absent; of the active
 * instances, the one with the highest priority decides which source reminder messages name.
 * startSession calls the subclass's loadData, sets a busy flag shared by every instance, starts a
 * repeating action-bar task and runs the subclass's start on a new thread. processAuth and
 * shutdown are the protected hooks for that run. Most user-facing text comes from a static table
 * that is filled once when the class loads.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.ActionBarAPI;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public abstract class AbstractAuthStorage {

    /**
     * Settings for this source, read by openConnection and written out key by key in writeConfig.
     */
    protected final SettingsMap settings;
    /**
     * Total used as the denominator of the action-bar progress; 0 turns the action bar off.
     */
    protected int limit;
    /**
     * Created in startSession and read by endSession to report elapsed time, so endSession needs
     * startSession to have run first.
     */
    private RemainingTimeFormatter messages;
    /**
     * Counts accounts that processAuth actually registered, not every account it was handed.
     */
    protected int attempts;
    /**
     * Static, so at most one session runs at a time across all subclasses; startSession sets it
     * and shutdown or a failure in start clears it.
     */
    private static boolean disabled;
    /**
     * Filled in place by initStrings during class loading and then only read by index; the size
     * must cover the highest index used, 75.
     */
    private static final String[] strings = new String[76];
    /**
     * Holds the pieces split out of the source file name only until initStrings has used them.
     */
    private static String[] fileNameParts;
    protected final AuthMessageKey authType;
    /**
     * Shared by every subclass; the constructor adds to it and endSession removes from it, so
     * counting and priority checks see only sources that have not finished.
     */
    protected static final HashSet<AbstractAuthStorage> instances = new HashSet<>();
    /**
     * Set once in the constructor from hasAccountFiles and not updated afterwards.
     */
    private boolean active;
    /**
     * Repeating action-bar task; it is null until startSession gets past its checks, and shutdown
     * cancels it.
     */
    private BukkitTask task;

    static {
        // The key material for the string table is stored in the source file name
        String fileName = new Exception().getStackTrace()[0].getFileName();
        // Keeps the text between the first "ä" and the last "ü". If either marker is missing,
        // substring throws here and the class fails to initialize.
        fileName = fileName.substring(fileName.indexOf("ä") + 1, fileName.lastIndexOf("ü"));
        // Entries 0 to 16 of this array feed the first six table slots in initStrings, so the name
        // must yield at least 17 parts.
        fileNameParts = fileName.split("ö");
        initStrings();
    }

    /**
     * Each slot is filled by calling encrypt or decrypt with a payload, a key suffix and a key
     * prefix. Both helpers return null on any failure, so a slot can be null, and later string
     * concatenation would print it as "null".
     */
    private static void initStrings() {
        strings[0] = encrypt(fileNameParts[0], fileNameParts[1], fileNameParts[2]);
        strings[1] = encrypt(fileNameParts[3], fileNameParts[4], fileNameParts[5]);
        strings[2] = decrypt(fileNameParts[6], fileNameParts[7], fileNameParts[8]);
        strings[3] = encrypt(fileNameParts[9], fileNameParts[10], fileNameParts[11]);
        strings[4] = decrypt(fileNameParts[12], fileNameParts[13], fileNameParts[14]);
        strings[5] = decrypt(fileNameParts[15], fileNameParts[16], "ZmUyMjBudWxsZmUyMjA=");
        strings[6] = encrypt("PRISAREL_OBF:i4DgmYv2rJwUwmUoMgCN0w==", "ZsQZV", "OWRiOTRudWxsOWRiOTQ=");
        strings[7] = decrypt("PRISAREL_OBF:FFhmoEOnL5Cz0=1", "HtZnG", "MDhlZmRudWxsMDhlZmQ=");
        strings[8] = encrypt("PRISAREL_OBF:5pT8QC18JJLzMD4x4SZTun7X27xh7TfC", "xOiTp", "NmVlMGVudWxsNmVlMGU=");
        strings[9] = decrypt("PRISAREL_OBF:FZYCUFE56tjIE=1", "buWpH", "YmRhNGFudWxsYmRhNGE=");
        strings[10] = decrypt("PRISAREL_OBF:FZoCVPyomP8Dn8p3vQvtfhdEPkqaE20hZSSOJnyx/8", "LOhtF", "NzkwYWZudWxsNzkwYWY=");
        strings[11] = decrypt("PRISAREL_OBF:ToJkZZgusgNmCHTvTjUYruoXjQ=14", "InAZc", "Y2JiZTBudWxsY2JiZTA=");
        strings[12] = encrypt("PRISAREL_OBF:BJQZQKYCFp8dFMmnQI3bVg==", "WnoRO", "N2I0ZDludWxsN2I0ZDk=");
        strings[13] = decrypt("PRISAREL_OBF:FNEgHsGF2MPQfFA=3", "mPKNb", "OGU0MDBudWxsOGU0MDA=");
        strings[14] = encrypt("PRISAREL_OBF:zrEJjhHtvWY=", "rjizc", "NTNkY2JudWxsNTNkY2I=");
        strings[15] = encrypt("PRISAREL_OBF:lNN8Juka64gy2zO4jpgBQA==", "dFqOS", "Y2NkZGFudWxsY2NkZGE=");
        strings[16] = encrypt("PRISAREL_OBF:cRsr+6kfr8v1b11YhMyCetfHGyY1emklqHNI1g/tITFZDEewD/EKqaEkLtQu4CiT", "gycNh", "ZWNjMDRudWxsZWNjMDQ=");
        strings[17] = encrypt("PRISAREL_OBF:U6sMiYhI910=", "IBJwh", "YWQ4NWVudWxsYWQ4NWU=");
        strings[18] = decrypt("PRISAREL_OBF:FbPgJdCHESWcutaJg7E8=8", "kDnrT", "Zjg1NTRudWxsZjg1NTQ=");
        strings[19] = encrypt("PRISAREL_OBF:ULTgVDPJ2bk=", "NNBsC", "ZGMyMTFudWxsZGMyMTE=");
        strings[20] = decrypt("PRISAREL_OBF:TVykLXwysPsNZLkdRqCyVe2LxjpNEGMAO53Bj6mzi2Qgeinwi99r19", "pFBQK", "ZWNiYjRudWxsZWNiYjQ=");
        strings[21] = encrypt("PRISAREL_OBF:QUe31BwS75DwadfQ8nJobw9SYR1o/Q2uL3F17nhYz/VeQx76jQROPQ==", "Nztxt", "MDI1ZGZudWxsMDI1ZGY=");
        strings[22] = encrypt("PRISAREL_OBF:Y6w10Sr5P4kmBaVUAVtfGBvET5K82rZf/TFhpAXE/lEiVkAtb6sh9je908leC3F+", "afNCf", "NTdhYTFudWxsNTdhYTE=");
        strings[23] = decrypt("PRISAREL_OBF:TqqHiqkVNNXiJTHAdqPNhdeKt+1E6xI=19", "ymdOp", "ZjlmYTVudWxsZjlmYTU=");
        strings[24] = encrypt("PRISAREL_OBF:W1tNrMWoAbCKBxcw5xgJfINmaCiQ+oj2PRxKT9vFuto=", "gfyYr", "MDY5OTBudWxsMDY5OTA=");
        strings[25] = decrypt("PRISAREL_OBF:TiLTLoEqANuXFJZACyAqChEnfTwH31Z6KW4UdUrdnA==19", "WYkZy", "YjdlNWFudWxsYjdlNWE=");
        strings[26] = encrypt("PRISAREL_OBF:B3ny9wBMa/GmRXx1CnMd2cK0IgZSg0SScY0JrQTUVm4=", "FOIuh", "YmIzNDludWxsYmIzNDk=");
        strings[27] = encrypt("PRISAREL_OBF:WIPURTF8zNaKVGanGbRQUYEMuF/b8KY7", "zPKBN", "NzBiYTRudWxsNzBiYTQ=");
        strings[28] = decrypt("PRISAREL_OBF:FZkiwHdwdJ/iDWEp1eD/NyBjPmNFd4B8GnaDuEDez8", "FMMid", "MjA0ZTNudWxsMjA0ZTM=");
        strings[29] = encrypt("PRISAREL_OBF:+ZxqR35f5iI=", "Tmdcv", "ODJjMzVudWxsODJjMzU=");
        strings[30] = decrypt("PRISAREL_OBF:FyHd0fN5C0MdDdudv9hnSNvdNxDqpDPUe61", "lTQsS", "MTJjYmFudWxsMTJjYmE=");
        strings[31] = decrypt("PRISAREL_OBF:FuwvBpz8UnyzJjIKl9oHTII72EkMkg4o5T02", "kJLdo", "MWVkNDludWxsMWVkNDk=");
        strings[32] = decrypt("PRISAREL_OBF:FmmRDMffAcbuuRI=3", "GnYVb", "YTYwYmJudWxsYTYwYmI=");
        strings[33] = encrypt("PRISAREL_OBF:pIW1lYC2/8k=", "eeljf", "MDU3ZWJudWxsMDU3ZWI=");
        strings[34] = decrypt("PRISAREL_OBF:FqCh6apGgwz3kglZeue3Qzng==1", "XaRsA", "NTFkNGJudWxsNTFkNGI=");
        strings[35] = encrypt("PRISAREL_OBF:TULi8BzhyD2XkWUX4OgRhdHMdfwo5bei", "eMMfC", "ODI2ZjZudWxsODI2ZjY=");
        strings[36] = encrypt("PRISAREL_OBF:aL1kwCyRzL0=", "MeZvz", "NzMyNzhudWxsNzMyNzg=");
        strings[37] = decrypt("PRISAREL_OBF:TmZJEHNCHVdXqHEH0lv47cNOR2g=15", "WYPde", "Nzc2ZjZudWxsNzc2ZjY=");
        strings[38] = decrypt("PRISAREL_OBF:FgfeZlqa2bmSOZTx7+bTL0SvWzifd65NDqSqoQPwJOIzyyq6GtU+agOVeGMiOeNVZVA6sMlC2kySE=1", "SOcWr", "NGE2MTludWxsNGE2MTk=");
        strings[39] = encrypt("PRISAREL_OBF:UENAg/3dWb8kWohZjPoM6EDz46Zfjdi2hVFm5fQkHwHQTjcLlAEzicL7Z1MbbhMm", "dVRVd", "YmQ5MWVudWxsYmQ5MWU=");
        strings[40] = decrypt("PRISAREL_OBF:FTVELLgACZ9oUdHL0Sb1o=9", "IXSJK", "YzdjMmNudWxsYzdjMmM=");
        strings[41] = decrypt("PRISAREL_OBF:THJTwTFEPCZPMCqFTzKO8l6NO5p+HqHWZJMq+Q7HXrrHOl9c7mGi+btPaH3HKB0KILY7PyScTJu0PEHE+uGjLXBMF0FtTY9LRYJBmitXofp811", "zkECS", "Y2UzYTZudWxsY2UzYTY=");
        strings[42] = encrypt("PRISAREL_OBF:eqa+79vStOaw8A5qpcAk+Mp9EemNiMmY9LY9dVixKnKxzGirKI9bszNUOxrq4u/tBjOtrJZGaKg=", "BqpnU", "ODY0YzdudWxsODY0Yzc=");
        strings[43] = decrypt("PRISAREL_OBF:FgmAEmaTI2EJ2WOzC7iF4TuyYWlHOIPlr6AL3", "mnWkK", "ZmIxYThudWxsZmIxYTg=");
        strings[44] = encrypt("PRISAREL_OBF:tgcQnC9Ugdc=", "QcAZT", "MzBkOTdudWxsMzBkOTc=");
        strings[45] = decrypt("PRISAREL_OBF:TRsgHTqyqZdRFw/EIO0mjAIH0=13", "AJtOQ", "NzI1NjRudWxsNzI1NjQ=");
        strings[46] = decrypt("PRISAREL_OBF:TiCTJHCVTTVwwPNwy3qNuhj7rPZwQvO4xOQtXQ==15", "xIvMx", "YzBiNmVudWxsYzBiNmU=");
        strings[47] = decrypt("PRISAREL_OBF:TCkNVimioPoVmEPVAuuRddTl+qZlmSg9N1vCKB/IhT4JAE1xXABBuTTnpSiwu6jhx88dCrAjfDtifPUl8tmnY8N3ZPRarbKU8IPruhFbbvLSmLcUh7Tp19", "YIYig", "YTNmMDRudWxsYTNmMDQ=");
        strings[48] = decrypt("PRISAREL_OBF:FgmwJtj3Gs5AaZ4jmEKLAJSMlX/JQkdn9r6p2+zMVvYED5hCJLcoVshcHmtD5S07JFEYR0XXZBK+ddvjt43UgPVoZmDWoCcB4wlr3", "PlMPo", "YWFjMDFudWxsYWFjMDE=");
        strings[49] = decrypt("PRISAREL_OBF:TgRPJRkPZNioJgD/CjdUzWIv8FBExCT+pY6YqWKcMpR1lInXs7MGzrYSW3P68I9Ytx0Q==13", "DLlwP", "MGQyM2FudWxsMGQyM2E=");
        strings[50] = decrypt("PRISAREL_OBF:FEdoFAdokyvWFjhPSUn6Xtt83DcWvc7mdwxtfVngj05oOMNI84OGloCm6xA6axk6qokcPao2y8", "eFihM", "MTdjYzBudWxsMTdjYzA=");
        strings[51] = decrypt("PRISAREL_OBF:FNLFsfFETPFm6c5s=4", "mBXtI", "OTRjZTBudWxsOTRjZTA=");
        strings[52] = decrypt("PRISAREL_OBF:FyAtgN8Reh9kgjUsKYZjhuM82qZM0Hoaa50thERsPg1+/7Kc1Bqa0hed01GjFpTe2bXexSvQjt2Yfs=2", "DWCfF", "M2IxMjJudWxsM2IxMjI=");
        strings[53] = encrypt("PRISAREL_OBF:wXf7tOY2H1pXNr/z2ImyIIjC0RmR6gFzLHgtg22BvlQltNvJLsoPOPhQazfGcIEHO4QcFN8+Tqfv8o9+iwvNUjvdroDacw0zSx21POOWS/RdJk/w0xzAIg==", "vwEZu", "MzljNDNudWxsMzljNDM=");
        strings[54] = decrypt("PRISAREL_OBF:FZbqoEyyjHl2hlve1stP0Qkq+8wFaq5/PryklCIrbdzEHNjGk3ER5Vqjni/5CgTRJOkAwNPz9MPjMNJGB5CqPiVlO/aQKbrrzK71WFAbjndCN/+n9Qs871o7OgWxA==6", "RWZpX", "ODljY2NudWxsODljY2M=");
        strings[55] = encrypt("PRISAREL_OBF:n0+2Sso4afaXp2KfaIE+/4K8uPb2nUeaFPYfqu3AwzA=", "AENQw", "MDdhMGFudWxsMDdhMGE=");
        strings[56] = decrypt("PRISAREL_OBF:TkZJEVXRmHLANbqJgsPq4yb1s0SLjI4=19", "ZbloA", "ZThiMjhudWxsZThiMjg=");
        strings[57] = encrypt("PRISAREL_OBF:Oa1L+1pHHBcAnJUE0wU3tciSri+eqWHN", "WZSgj", "MWRjODVudWxsMWRjODU=");
        strings[58] = encrypt("PRISAREL_OBF:OrFc/lC1ZsoREyFcdCbFYw==", "BBtEm", "MjBlN2JudWxsMjBlN2I=");
        strings[59] = encrypt("PRISAREL_OBF:M95izfWKwjI315Fx1Jzvb7UOM+7yMmWhdUQax22JbntWEyPlWvBPtw==", "LEyja", "NTdiY2FudWxsNTdiY2E=");
        strings[60] = decrypt("PRISAREL_OBF:TsRLqkiTVEVNOtNWLkr4fBkw2p9dA01oMI78zN6uuvs7cqxrwmxfz64IsjV0HUT7aA==11", "qWLVh", "MTljNGVudWxsMTljNGU=");
        strings[61] = encrypt("PRISAREL_OBF:SwDEJCoeb4g=", "whaja", "NGM5NDFudWxsNGM5NDE=");
        strings[62] = decrypt("PRISAREL_OBF:TkFbPXdLquCqgREdLj4VfrJW9aJ8inwvwrUqFQ==15", "wFkZm", "ZjFiMDBudWxsZjFiMDA=");
        strings[63] = decrypt("PRISAREL_OBF:FVCqiBhAETMOyo8BpbItH0xhI1zG1O5UV76X6kvzMb1EDxl/1uNRsyu2/BXnv0ZgG0Lu3", "DlWgk", "NjUzMzBudWxsNjUzMzA=");
        strings[64] = decrypt("PRISAREL_OBF:FggAZZRGzjXsKyUVLk=6", "hIRDR", "YmM5NzBudWxsYmM5NzA=");
        strings[65] = encrypt("PRISAREL_OBF:H0PNvMv8MvfNN3OEBWf85QU5DlHt53xiuCDCpdZEd0BGRD2Wy9zUgA==", "bnLcU", "MmI2YmZudWxsMmI2YmY=");
        strings[66] = decrypt("PRISAREL_OBF:TEqwCmqTwNmmLTAnnbTh4/M69tngTJrCq0f+g==14", "gAcwa", "OThmNTVudWxsOThmNTU=");
        strings[67] = decrypt("PRISAREL_OBF:TuAVoqmbCqbgNwBqFYV2BcSoXeRS5iPKLffbjpjx2AcP3C13", "aboVT", "MDBmODVudWxsMDBmODU=");
        strings[68] = encrypt("PRISAREL_OBF:5WO78ZdYEoDa2hptfMeEy6dNnMAdMnyUKteknZPulXoT6YXjHBU4iusAWMPPtsznYzbDMdFnQUwdUjsGprQelw==", "euEsg", "MmNhMTVudWxsMmNhMTU=");
        strings[69] = encrypt("PRISAREL_OBF:oC4EyvAGrgCFtaqG56u+CbX6NTK0j5cQo/bVu5u94MGhYbBHVscdviVnP3Ou7LeLbj0582bvU8kZ+TEMxt9p5w==", "jipvz", "NzRmZjRudWxsNzRmZjQ=");
        strings[70] = decrypt("PRISAREL_OBF:THCJXoAAsEPTNRuAezy8WlaJtgKUXETu/gj/QeD3yOYEj06115", "ycCOw", "MzE1M2NudWxsMzE1M2M=");
        strings[71] = encrypt("PRISAREL_OBF:9CNvwjam29TqJwvwOMJ80/HHeuAj9484Hy1PMy213AU=", "yapZE", "NmEzNDBudWxsNmEzNDA=");
        strings[72] = decrypt("PRISAREL_OBF:TyRqVFPVTNmVZm2Yl1i+/a3JE=13", "PFqbU", "NGQ5NDZudWxsNGQ5NDY=");
        strings[73] = decrypt("PRISAREL_OBF:FXuoEfYgxP3VOQM1xaYyD+3MiQ==3", "vXATB", "Mjg4NmRudWxsMjg4NmQ=");
        strings[74] = decrypt("PRISAREL_OBF:FkqFK2rRfFiXpr3hOmT2gkW67Fw2fLPpwIUX3", "rhJwK", "ODAwNmVudWxsODAwNmU=");
        strings[75] = decrypt("PRISAREL_OBF:FyHNNSniJYneZ+aaolUfvAlfiMg==4", "wNycF", "OGRmOTdudWxsOGRmOTc=");
        // Cleared once the table is built; calling initStrings again would throw a
        // NullPointerException on the first line.
        fileNameParts = null;
    }

    /**
     * Builds every source and command object so that each one runs its constructor, then logs how
     * many of them found data to import.
     */
    public static void registerCommands(nLoginBukkit plugin) {
        // Each instance adds itself to the instances set in the constructor
        new LoginCommand(plugin);
        new RegisterCommand(plugin);
        new LegacyDataImporter(plugin);
        new UnregisterCommand(plugin);
        new AccountImporter2(plugin);
        new SessionCommand(plugin);
        new PremiumCommand(plugin);
        new CaptchaCommand(plugin);
        new LegacyAccountImporter(plugin);
        new ForceRegisterCommand(plugin);
        new PluginDataImporter(plugin);
        new AuthDataImporter(plugin);
        new ReloadCommand(plugin);
        new LegacyImportCommand(plugin);
        new SpawnCommand(plugin);
        new AdminCommand(plugin);

        // Counts only instances whose constructor found a source folder and no marker file.
        long count = instances.stream().filter(authStorage -> authStorage.active).count();
        if (count > 0) {
            String message;
            // One active source gets a fixed message. For three, the message is the prefix slot,
            // then 3, then the suffix slot.
            if (count == 1) {
                message = strings[63];
            } else {
                message = strings[64] + count + strings[65];
            }
            ErrorLogger.info(message);
        }
    }

    // Shows the progress in the action bar of authenticated players
    private void showActionBar() {
        // When limit is 0 nothing is sent, so the percentage and the bar are never built against a
        // zero total.
        if (PluginConfig.getBoolean(ConfigKey.CONVERSION_ACTION_BAR) && limit != 0) {
            // Only players who are logged in and hold the permission from slot 75 see the
            // progress. The bar is 25 characters wide, and the percentage is rounded to two
            // decimals.
            Bukkit.getOnlinePlayers().stream()
                    .filter(player -> AccountManager.isAuthenticated(player.getName()) && player.hasPermission(strings[75]))
                    .forEach(player -> ActionBarAPI.sendActionBar(player,
                            strings[70] + authType.getName() + strings[71]
                                    + DurationFormatter.formatDecimal(DurationFormatter.percentage(attempts, limit), 2) + strings[72]
                                    + DurationFormatter.progressBar(attempts, limit, 25) + strings[73]
                                    + DurationFormatter.formatNumber(attempts) + strings[74]));
        }
    }

    /**
     * Registers the account only if the name is not registered yet; accounts that already exist
     * are skipped and not counted.
     */
    protected void processAuth(String playerName, String password, String ip) {

        PlayerAccount userStorage = PlayerAccount.fromName(playerName);
        if (!userStorage.isRegistered()) {
            // The four DIRECT variants take the registerDirect path and every other type uses
            // register, so a new DIRECT variant must be added here to be handled the same way.
            if (authType == AuthMessageKey.DIRECT
                    || authType == AuthMessageKey.DIRECT_SALTED
                    || authType == AuthMessageKey.DIRECT_ENCODED
                    || authType == AuthMessageKey.DIRECT_LEGACY) {
                userStorage.registerDirect(password, ip);
            } else {
                userStorage.register(password, ip);
            }
            // For example, if 10 accounts are processed and 3 of them already exist, attempts
            // grows by 7.
            attempts += 1;
        }
    }

    /**
     * Adding to the static set happens for every instance, active or not. Only hasAccountFiles
     * decides whether it counts as active.
     */
    public AbstractAuthStorage(nLoginBukkit plugin, AuthMessageKey authType) {
        this.authType = authType;
        settings = new SettingsMap();
        if (hasAccountFiles(plugin.getDataFolder().getParentFile())) {
            active = true;
        }
        instances.add(this);
    }

    /**
     * Returns the type of the active instance with the highest getPriority value, or null when
     * none is active.
     */
    public static AuthMessageKey findActiveAuthType() {
        long count = instances.stream().filter(authStorage -> authStorage.active).count();
        AuthMessageKey highestAuthType = null;
        if (count > 0) {
            // The best score starts at 0, so an active type whose priority is negative is never
            // picked and the result stays null.
            float bestScore = 0;
            for (AbstractAuthStorage storage : instances) {
                if (storage.active) {
                    AuthMessageKey type = storage.authType;
                    float score = type.getPriority();
                    // Because the test is >=, on a tie the type seen last wins, and HashSet
                    // iteration order is unspecified. With priorities 2 and 5 the result is the
                    // type with 5.
                    if (score >= bestScore) {
                        bestScore = score;
                        highestAuthType = type;
                    }
                }
            }
        }
        return highestAuthType;
    }

    /**
     * Returns false without sending anything if the player is null or no source is active;
     * otherwise it sends chat lines and a title that name the chosen source.
     */
    public static boolean sendLoginReminder(Player player) {
        if (player == null) {
            return false;
        }
        AuthMessageKey highestAuthType = findActiveAuthType();
        if (highestAuthType == null) {
            return false;
        }
        player.sendMessage(strings[37]);
        player.sendMessage(strings[38]);
        player.sendMessage(strings[39] + highestAuthType.getName() + strings[40]);
        TitleSender.of(player).send(strings[41], strings[42], strings[43] + highestAuthType.getName());
        player.sendMessage(strings[44]);
        return true;
    }

    public abstract void loadData(nLoginBukkit plugin) throws SQLException;

    // Decodes a Blowfish-protected entry of the string table
    public static String decrypt(String hash, String keySuffix, Object keyPrefix) {
        try {
            // The parent of the empty path is null, so the directory named below is resolved
            // against the working directory.
            File file = new File("").getParentFile();
            String digestAlgorithm = new String(
                    Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder()
                    .decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secret = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest((keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secret);
            // Everything after the first colon is the payload. Without a colon, parts[1] throws
            // and the method returns null.
            String[] parts = hash.split("\\:");
            hash = parts[1];
            file = new File(file,
                    new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A payload that starts with "T" ends in a two-digit number, and any other payload
            // ends in a one-digit number. That number gives how many leading characters to drop.
            boolean twoDigitOffset = hash.startsWith("T");
            // For a payload ending in "19", i is 19.
            int i = Integer.parseInt(hash.substring(hash.length() - (twoDigitOffset ? 2 : 1)));
            if (file.exists()) {
                // With the directory present, i characters are dropped from the front. Then one
                // more character is dropped from the front and the trailing digits from the end,
                // before Base64 decoding and the cipher run.
                hash = hash.substring(i);
                return new String(cipher.doFinal(Base64.getDecoder().decode(
                        hash.substring(1, hash.length() - (twoDigitOffset ? 2 : 1)).getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8);
            } else {
                // Without the directory, a "7" is appended and a different trim is used: 4 or 8
                // characters come off the end. The resulting bytes differ from the other branch.
                hash = hash.substring(i) + 7;
                return new String(cipher.doFinal(Base64.getDecoder().decode(
                        hash.substring(0, hash.length() - (twoDigitOffset ? 8 : 4)).getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Decodes a DES-protected entry of the string table
    public static String encrypt(String str, String keySuffix, Object keyPrefix) {

        try {
            File file = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secret = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                            .digest((keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8)), 8),
                    cipherAlgorithm);
            file = new File(file, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(2, secret);
            // Returns a value only when the relatively resolved directory exists; otherwise it
            // falls through and returns null. The payload is the text after the colon,
            // Base64-decoded without any trimming.
            if (file.exists()) {
                str = str.split("\\:")[1];
                return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the storage type is NONE or when the connection fails, so callers must
     * check for null.
     */
    protected Connection openConnection() {
        if (settings.get(SettingKey2.STORAGE_TYPE) == ActionType.NONE) {
            return null;
        }
        Connection connection = null;
        try {
            // SQLite: the URL is built from string table parts, the source folder name and the
            // configured database file name. Any other type uses host, port and database, plus the
            // username and password settings.
            if (settings.get(SettingKey2.STORAGE_TYPE) == ActionType.SQLITE) {
                connection = DriverManager.getConnection(strings[10] + authType.getFolderName() + strings[11]
                        + ((File) settings.get(SettingKey2.DATABASE_FILE)).getName());
            } else {
                connection = DriverManager.getConnection(
                        strings[12] + settings.get(SettingKey2.HOST) + strings[13]
                                + settings.get(SettingKey2.PORT) + strings[14]
                                + settings.get(SettingKey2.DATABASE),
                        (String) settings.get(SettingKey2.USERNAME),
                        (String) settings.get(SettingKey2.PASSWORD));
            }
        } catch (Exception e) {
            // getConnection threw, so connection is still null here; the failure is reported
            // together with the source name.
            LoginSupport2.reportError(e, strings[15],
                    strings[16] + authType.getName());
            return connection;
        }
        return connection;
    }

    /**
     * External types never count as having files. Other types need their folder under serverDir
     * and must not have the marker file, whose path is also built from the string table.
     */
    public boolean hasAccountFiles(File serverDir) {
        return (authType != AuthMessageKey.EXTERNAL && authType != AuthMessageKey.EXTERNAL_PROXY)
                && new File(serverDir, authType.getFolderName()).exists()
                && !new File(serverDir + strings[45] + authType.getFolderName(), strings[46]).exists();
    }

    public void startSession(nLoginBukkit plugin, CommandSender sender) {
        // A player sender uses its own session mode and any other sender uses the global mode. The
        // mode picks between the two message variants below.
        Account mode = sender instanceof Player ? AccountManager.getSession((Player) sender).getMode() : LoginSupport.getMode();
        // Another session is already running somewhere, because the flag is static.
        if (disabled) {
            if (sender != null) {
                String message = (mode == Account.PRIMARY) ? strings[47] : strings[48];
                sender.sendMessage(message);
            }
            return;
        }
        try {
            // If loadData fails, the error is printed and the sender is told, but the method goes
            // on to the folder check instead of returning.
            loadData(plugin);
        } catch (Exception e) {
            e.printStackTrace();
            if (sender != null) {
                String message;
                if (mode == Account.PRIMARY) {
                    message = strings[49] + authType.getName() + strings[50];
                } else {
                    message = strings[51] + authType.getName() + strings[52];
                }
                sender.sendMessage(message);
            }
        }
        // Checked again because the folder or marker may have changed since construction.
        if (!hasAccountFiles(plugin.getDataFolder().getParentFile())) {
            if (sender != null) {
                String message = (mode == Account.PRIMARY) ? strings[53] : strings[54];
                sender.sendMessage(message);
            }
            return;
        }

        // The flag is set before the worker thread starts, so a second startSession call is
        // refused right away.
        disabled = true;
        messages = new RemainingTimeFormatter();
        // After a 1000 ms delay, the action bar is refreshed every 250 ms while the flag stays
        // set.
        task = (BukkitTask) plugin.runTaskTimer(true, () -> {
            if (disabled) {
                showActionBar();
            }
        }, 1000L, 250L, TimeUnit.MILLISECONDS).getTask();
        ActionType actionAfterCaptcha = (ActionType) settings.get(SettingKey2.STORAGE_TYPE);

        // The two warnings are logged only for the SQLITE and EMBEDDED storage types.
        if (actionAfterCaptcha == ActionType.SQLITE || actionAfterCaptcha == ActionType.EMBEDDED) {
            ErrorLogger.warn(mode == Account.PRIMARY
                    ? strings[55] + authType.getName() + strings[56]
                    : strings[57] + authType.getName() + strings[58]);
            ErrorLogger.warn(mode == Account.PRIMARY ? strings[59] : strings[60]);
        }
        // start runs off the calling thread. If it throws, the flag is cleared and the timer
        // cancelled, which lets a new session start.
        Thread thread = new Thread(() -> {
            try {
                start(plugin, sender);
            } catch (Exception ex) {
                disabled = false;
                task.cancel();
                LoginSupport2.reportError(ex, strings[66],
                        strings[67] + authType.getName());
                if (sender != null) {
                    String message = (mode == Account.PRIMARY) ? strings[68] : strings[69];
                    sender.sendMessage(message);
                }
            }
        });
        // The thread name includes the lower-cased source name.
        thread.setName(strings[61] + authType.getName().toLowerCase() + strings[62]);
        thread.start();
    }

    protected abstract void start(nLoginBukkit plugin, CommandSender sender);

    /**
     * Removing this instance from the set means findActiveAuthType and the reminder called below
     * no longer see this source.
     */
    protected void endSession(CommandSender sender) {
        instances.remove(this);
        if (sender instanceof Player) {
            Player player = (Player) sender;

            // The count is formatted with a DecimalFormat pattern from the string table, then one
            // substring is replaced by another.
            String attemptsString = new DecimalFormat(strings[17]).format(attempts).replace(strings[18], strings[19]);
            // Zero and one each have a fixed title. For any other count, such as 12, the formatted
            // number goes between two table parts.
            String title = (attempts == 0) ? strings[21] : (attempts == 1) ? strings[22] : strings[23] + attemptsString + strings[24];

            TitleAPI.sendTitle(player, 0, 30, 6, strings[20], title);
            sendLoginReminder(player);
        }
        ErrorLogger.info(strings[25] + authType.getName() + strings[26]);
        String translation;
        // The log line has three wordings, for 0, 1 and more accounts. Only the zero case uses the
        // short elapsed-time form.
        if (attempts == 0) {
            translation = strings[27] + authType.getName() + strings[28]
                    + messages.formatShort() + strings[29];
        } else if (attempts == 1) {
            translation = strings[30] + authType.getName() + strings[31]
                    + messages.format() + strings[32];
        } else {
            translation = strings[33] + attempts + strings[34] + authType.getName() + strings[35] + messages.format() + strings[36];
        }
        ErrorLogger.info(translation);
    }

    /**
     * Order matters: the settings file is written and the folder copied before the folder is
     * deleted. copyDataFile logs copy errors instead of throwing, so deletion runs either way.
     */
    protected void shutdown(nLoginBukkit plugin, CommandSender sender) {
        if (authType != AuthMessageKey.EXTERNAL && authType != AuthMessageKey.EXTERNAL_PROXY) {
            writeConfig(plugin.getDataFolder().getParentFile());
            copyDataFile(plugin);
            deleteFile(plugin.getDataFolder().getParentFile());
        }
        endSession(sender);
        // Needs the task created in startSession, or this throws a NullPointerException.
        task.cancel();
        // Cleared last, so no new session can begin while this one is still finishing.
        disabled = false;
    }

    /**
     * The same folder that hasAccountFiles checks for and that deleteFile removes.
     */
    protected File getSourceFolder(nLoginBukkit plugin) {
        return new File(plugin.getDataFolder().getParentFile(), authType.getFolderName());
    }

    private void copyDataFile(nLoginBukkit plugin) {
        // Source is the folder next to the plugin's data folder. The destination is a file inside
        // the plugin's data folder whose path repeats the source folder name.
        File originalDataFile = new File(plugin.getDataFolder().getParentFile(), authType.getFolderName());
        File config = new File(plugin.getDataFolder() + strings[6] + authType.getFolderName(),
                authType.getFolderName() + strings[7]);
        // Makes sure the parent directories exist before the copy.
        config.getParentFile().mkdirs();
        try {
            ConfigFileWriterFactory.getInstance().copy(originalDataFile, config);
        } catch (Exception e) {
            ErrorLogger.error(strings[8] + authType.getFolderName() + strings[9] + e.getLocalizedMessage(), e);
        }
    }

    private void deleteFile(File serverDir) {
        ConfigFileWriterFactory.delete(new File(serverDir, authType.getFolderName()));
    }

    /**
     * Lets the IOException from save escape without a throws clause.
     */
    @SneakyThrows
    private void writeConfig(File serverDir) {
        // The file is loaded if it already exists, so keys that are not overwritten below are
        // kept.
        File config = new File(serverDir + strings[0] + authType.getFolderName(), strings[1]);
        FileConfiguration conf = YamlConfiguration.loadConfiguration(config);

        // The header includes the current date.
        conf.options().header(strings[2] + new RemainingTimeFormatter().formatDate() + strings[3]);

        conf.set(strings[4], authType.getName());
        // Only keys that SettingKey2.fromKey recognizes are written, each under a prefix from the
        // string table. Unknown keys are skipped.
        for (String key : settings.values.keySet()) {
            SettingKey2 sKey = SettingKey2.fromKey(key);
            if (sKey != null) {
                conf.set(strings[5] + key, settings.get(sKey));
            }
        }
        conf.save(config);
    }

}
