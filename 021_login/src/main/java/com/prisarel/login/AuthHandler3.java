package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Binds one player to a save step that runs only when needsSave reports true. handleRequest wraps
 * both calls and turns any failure into console output and a false return.
 */
public interface AuthHandler3 {

    String getPlayerName();

    /**
     * Blocks the calling thread for 60 seconds, then ends the JVM with status 1. An interrupt is
     * logged and only cuts the wait short; the exit still follows.
     */
    static void exitAfterDelay() {
        try {
            Thread.sleep(60_000);
        } catch (InterruptedException e) {
            Logger2.log(e);
        }
        System.exit(1);
    }

    void save(PluginHost2 host) throws SQLException;

    /**
     * AUTHENTICATED and SERVER_SWITCH share one message form and LOGIN uses another. Any other
     * action throws IllegalArgumentException naming that action, so each new action needs its own
     * case here.
     */
    default void sendResult(AuthResult result, String success, String fail) throws SQLException {
        switch (result.getAction()) {
            case AUTHENTICATED:
            case SERVER_SWITCH: {
                result.sendMessage(StringDecoder7.B("\u0157\u014b\u0155\u0149\u0156\u014f\u012b\u0160\u014e\u0150\u015b\u0155\u0131", (byte) 67, 66) + success
                        + StringDecoder7.C("\u049e\u04d3\u04cf\u04a1", (byte) 67, 67) + fail);
                break;
            }
            case LOGIN: {
                result.sendMessage(StringDecoder7.E("\u0540\u054c\u0555\u0547\u0555\u0524\u0559\u0547\u0549\u0554\u054e\u052a", (byte) 67, 69) + success
                        + StringDecoder7.B("\u0125\u0158\u014c\u0156\u014a\u0157\u0150\u012c\u0161\u015d\u012f", (byte) 67, 66) + fail);
                break;
            }
            default:
                throw new IllegalArgumentException(StringDecoder7.C("\u04c7\u04ed\u04f6\u04e2\u04ee\u04ec\u04e8\u04a5\u04ea\u04e8\u04fc\u04ea\u04ec\u04ec\u04ff\u04f2\u04ae\u0503\u0509\u0501\u04f7\u04b4\u04b4", (byte) 67, 67) + result.getAction());
        }
    }

    /**
     * Returns true when no save was needed or the save finished. Any Throwable from needsSave or
     * save is caught, logged and answered with false, so callers never see the exception.
     */
    default boolean handleRequest(PluginHost2 host) {
        try {
            if (needsSave(host)) {
                save(host);
            }
            return true;
        } catch (Throwable e) {
            Logger2.log(e);
            // The verbose and plain branches print different console blocks, and each adds one
            // more line in legacy mode. The empty info calls print blank separator lines.
            if (Messenger2.isVerbose()) {
                Logger2.info("");
                Logger2.info(StringDecoder7.A("\u00ad\u00dc\u0172\u00ff\u00b1\u00f8\u0102\u00fd\u00b5\u0106\u0106\u010b\u010c\u0187\u0111\u0101\u0109\u00be\u0102\u010f\u010f\u0118\u0108\u0116\u0119\u010b\u0119\u00c8\u0118\u00ca\u010d\u010d\u011b\u0111\u011e\u00d0\u0115\u0117\u00d3\u0118\u0116\u011a\u0126\u012b\u00f3\u00da", (byte) 7, 65) + getPlayerName() + StringDecoder7.F("\u04f1", (byte) 7, 70));
                Logger2.info(StringDecoder7.A("\u00ad\u00de\u00fe\u0102\u00b1\u00f8\u00f4\u010a\u0104\u0108\u00c3\u00b8\u00fc\u0109\u0109\u0110\u00fe\u0112\u0104\u00c0\u010f\u0111\u0116\u0117\u0106\u00c6\u010c\u0119\u011e\u0113\u011b\u0111\u00e7", (byte) 7, 65));
                Logger2.info("");
                Logger2.info(StringDecoder7.A("\u00ad\u00d2\u00f8\u0103\u00f4\u0101\u0105\u00f8\u00cf\u00b6\u013e\u00fa\u0110\u0111\u0112\u00ca\u010b\u0107\u0102\u010b\u0116\u0105\u00d1\u0107\u0114\u0113\u00d6\u010c\u0112\u011d\u010e\u011b\u011f\u0112", (byte) 7, 65));
                Logger2.info(StringDecoder7.B("\u00ad\u00d3\u00bc\u00fd\u00f2\u00fb\u00ff\u00ce\u00b5\u013d\u00fd\u010b\u010e\u010a\u010b\u010b\u010f\u0112\u00df\u010e\u010a\u0105\u010e\u0119\u0108\u00d4\u010a\u0117\u0116", (byte) 7, 66));
                if (Messenger2.isLegacyMode()) {
                    Logger2.info(StringDecoder7.B("\u00ad\u00e4\u00da\u00ca\u00b1\u0139\u00f9\u010b\u010c\u010d\u00c5\u0106\u0102\u00fd\u0106\u0111\u0100\u00cc\u0102\u010f\u010e\u00d1\u0119\u010f", (byte) 7, 66));
                }
                Logger2.info("");
                Logger2.info(StringDecoder7.B("\u00ad\u00e1\u00f4\u0102\u0107\u00fb\u00f7\u0103\u0107\u00b6\u00fb\u00fd\u010c\u0106\u0104\u0103\u00fe\u0110\u0180\u00c0\u0106\u010f\u00c3\u00da\u00d5\u00c6\u011a\u010d\u0110\u011f\u0119\u0110\u011c\u0121", (byte) 7, 66));
                Logger2.info("");
            } else {
                Logger2.info("");
                Logger2.info(StringDecoder7.B("\u00ad\u00e2\u00f7\u00f5\u00b1\u00f6\u00f4\u0108\u00f6\u00f8\u00f8\u010b\u00fe\u00ba\u00fe\u010b\u0112\u010a\u0103\u00c0\u010f\u0111\u0117\u00c4\u0107\u010b\u00c7\u010b\u0118\u0118\u0121\u0111\u011f\u0122\u0114\u0114\u00eb\u00d2", (byte) 7, 66) + getPlayerName() + StringDecoder7.D("\u03f8", (byte) 7, 68));
                Logger2.info(StringDecoder7.F("\u04e3\u0514\u0531\u052b\u0528\u053b\u052e\u04ea\u052e\u053b\u053b\u0542\u0530\u0533\u0545\u04f2\u0542\u0549\u0547\u04f6\u054b\u053d\u053a\u0547\u0515", (byte) 7, 70));
                Logger2.info("");
                Logger2.info(StringDecoder7.C("\u03ea\u040f\u0435\u0440\u0431\u043e\u0442\u0435\u040c\u03f3\u047b\u0437\u044d\u044e\u044f\u0407\u0448\u0444\u043f\u0448\u0453\u0442\u040e\u0444\u0451\u0450\u0413\u0449\u044f\u045a\u044b\u0458\u045c\u044f", (byte) 7, 67));
                Logger2.info(StringDecoder7.C("\u03ea\u0410\u0439\u042e\u0437\u043b\u040a\u03f1\u0479\u0439\u0447\u044a\u0446\u0447\u0447\u044b\u044e\u041b\u044a\u0446\u0441\u044a\u0455\u0444\u0410\u0446\u0453\u0452", (byte) 7, 67));
                if (Messenger2.isLegacyMode()) {
                    Logger2.info(StringDecoder7.E("\u04e3\u051a\u0510\u0500\u04e7\u056f\u052f\u0541\u0542\u0543\u04fb\u053c\u0538\u0533\u053c\u0547\u0536\u0502\u0538\u0545\u0544\u0507\u054f\u0545", (byte) 7, 69));
                }
                Logger2.info("");
                Logger2.info(StringDecoder7.D("\u03ea\u041e\u0431\u043f\u0444\u0434\u0442\u03f1\u0449\u043c\u0440\u0441\u03f6\u044a\u0440\u044e\u044e\u03fb\u0440\u044c\u0455\u044d\u0400\u044a\u0450\u0403\u041a\u0415\u0406\u045a\u044d\u044c\u0459\u0459\u0450\u0460", (byte) 7, 68));
                Logger2.info("");
            }
        }
        return false;
    }

    boolean needsSave(PluginHost2 host) throws IOException, SQLException;

    /**
     * The checks run in this order. A failing check waits a minute and then exits the JVM, so no
     * later check runs after the first failure.
     */
    static void verifyIntegrity(PluginHost2 host) {
        if (!IntegrityChecker.instance.check(host)) {
            exitAfterDelay();
        }
        if (!SessionChecker.instance.check(host)) {
            exitAfterDelay();
        }
        if (!TokenChecker.instance.check(host)) {
            exitAfterDelay();
        }
        if (!FloodgateLoginHandler.instance.check(host)) {
            exitAfterDelay();
        }
    }

}
