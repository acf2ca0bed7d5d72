package com.prisarel.login;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class CallSiteStrings {

    private static int siteIdx64;
    private static long siteLong53a;
    private static long siteLong31;
    private static String[] cachedStrings;
    private static long siteLong62b;
    private static long siteLong90a;
    private static long siteLong87;
    private static int argCount60;
    private static long siteLong43a;
    private static long siteLong50b;
    private static long siteLong65;
    private static long siteLong83a;
    private static int siteIdx59;
    private static int extraSiteIndex;
    private static long siteLong44;
    private static int siteIdx73;
    private static long siteLong57;
    private static long siteLong38b;
    private static long siteLong60a;
    private static int dataTableArgCount;
    private static int siteIdx75;
    private static int argCount51;
    private static long extraSiteKey;
    private static int legacyMode;
    private static int siteIdx60;
    private static long siteLong74b;
    private static long siteLong81b;
    private static int siteIdx45b;
    private final Database database;
    private static long siteLong37a;
    private static int siteIdx83;
    private static int siteIdx93;
    private static int argCount88;
    private static long siteLong89;
    private static int siteIdx91a;
    private static int siteIdx85b;
    private static long siteLong28b;
    private static int siteIdx86a;
    private static int siteIdx81;
    private static long siteLong93b;
    private static long siteLong70;
    private static int siteIdx70a;
    private static int siteIdx54b;
    private static int siteIdx33;
    private static long siteLong46a;
    private static int argCount57;
    private static long siteLong42b;
    private static int siteIdx29;
    private static int siteIdx30;
    private static long siteLong52a;
    private static long siteLong64;
    private static String[] encryptedStrings;
    private static int siteIdx38;
    private static int zsqlVersion;
    private static long siteLong80b;
    private static long siteLong63a;
    private static long siteLong67a;
    private static long siteLong67b;
    private static long siteLong50a;
    private static int argCount78;
    private static long siteLong55a;
    private static int argCount87;
    private static int siteIdx36;
    private static int extraSiteMask;
    private static int siteIdx71;
    private static long siteLong71b;
    private static int siteIdx44a;
    private static long siteLong38a;
    private static int siteIdx54a;
    private static long siteLong83b;
    private static long siteLong32;
    private static int siteIdx66;
    private static int siteIdx34b;
    private static long siteLong73b;
    private static long siteLong48;
    private static long siteLong74a;
    private static long siteLong92a;
    private static long siteLong30b;
    private static long siteLong36a;
    private static int siteIdx42;
    private static long siteLong34;
    private static int siteIdx80;
    private static long siteLong88;
    private static long siteLong76;
    private static long siteLong71a;
    private static int siteIdx69;
    private static long siteLong52b;
    private static long siteLong54;
    private static int siteIdx28;
    private static int siteIdx79;
    private static long siteLong84b;
    private static long siteLong33;
    private static long siteLong77a;
    private static int siteIdx84;
    private static int siteIdx89b;
    private static long siteLong55b;
    private static long siteLong81a;
    private static int siteIdx31b;
    private static int siteIdx57a;
    private static int siteIdx70b;
    private static long siteLong29;
    private static int siteIdx37;
    private static int siteIdx45a;
    private static long siteLong35b;
    private static long siteLong61;
    private static long siteLong75b;
    private static int extraFlag;
    private static long siteLong69a;
    private static int siteIdx82;
    private static long siteLong90b;
    private static long siteLong56b;
    private static long siteLong66a;
    private static int mainTableArgCount;
    private static int siteIdx62;
    private static int siteIdx43;
    private static long siteLong85;
    private static int siteIdx61;
    private static long siteLong39b;
    private static int siteIdx41;
    private static long siteLong73a;
    private static long siteLong62a;
    private static int siteIdx58b;
    private static int siteIdx39;
    private static int argCount82;
    private static int argCount58;
    private static long siteLong86;
    private static long siteLong60b;
    private static int siteIdx58a;
    private static int siteIdx32;
    private static int argCount28;
    private static int siteIdx72b;
    private static long siteLong72;
    private static long siteLong75a;
    private static long siteLong28a;
    private static int argCount55;
    private static long siteLong82a;
    private static long siteLong82b;
    private static int siteIdx51;
    private static int argCount85;
    private static int siteIdx46;
    private static long siteLong40a;
    private static long siteLong93a;
    private static int cursor;
    private static long siteLong35a;
    private static long siteLong58;
    private static long siteLong40b;
    private static long siteLong63b;
    private static int siteIdx90;
    private static int siteIdx65;
    private static int siteIdx76;
    private static int siteIdx68;
    private static int siteIdx47;
    private static int siteIdx78;
    private static long siteLong80a;
    private static int siteIdx89a;
    private static long siteLong46b;
    private static long siteLong84a;
    private static long siteLong91;
    private static long siteLong37b;
    private static int siteIdx85a;
    private static long siteLong56a;
    private static int argCount56;
    private static int siteIdx50;
    private static long siteLong51;
    private static int siteIdx87;
    private static int siteIdx88;
    private static int siteIdx48;
    private static long siteLong43b;
    private static int siteIdx92;
    private static int siteIdx44b;
    private static long siteLong42a;
    private static long siteLong68;
    private static int siteIdx63;
    private static long siteLong47a;
    private static long siteLong49;
    private static int siteIdx91b;
    private static int argCount47;
    private static int siteIdx53;
    private static int siteIdx77;
    private static int siteIdx56;
    private static long siteLong77b;
    private static int siteIdx86b;
    private static int siteIdx34a;
    private static long siteLong78a;
    private static long siteLong45;
    private static int argCount54;
    private static int siteIdx74;
    private static int siteIdx52;
    private static long siteLong59;
    private static long siteLong69b;
    private static long siteLong79;
    private static int siteIdx67;
    private static long siteLong36b;
    private static long siteLong41;
    private static int siteIdx72a;
    private static long siteLong53b;
    private static long siteLong30a;
    private static int sqlVersion;
    private static int siteIdx49;
    private static long siteLong78b;
    private static long siteLong39a;
    private static long siteLong66b;
    private static int siteIdx55;
    private static long siteLong92b;
    private static int siteIdx35;
    private static int siteIdx57b;
    private static int siteIdx31a;
    private static long siteLong47b;
    private final SessionTracker session;
    private static int siteIdx40;

    public void createTables(final boolean isLegacy) {
        final ProviderType type = this.database.getSettings();
        try (final Connection conn = this.database.getConnection();
             final Statement statement = conn.createStatement()) {
            final boolean exists = DatabaseUtils.tableExists(this.database, Settings.MAIN_TABLE.format(new Object[CallSiteStrings.mainTableArgCount]));
            final boolean hasData = DatabaseUtils.tableExists(this.database, Settings.DATA_TABLE.format(new Object[CallSiteStrings.dataTableArgCount]));
            switch (type) {
                case MySQL:
                case SQLite:
                    if (!exists) {
                        statement.execute(
                                siteString28(CallSiteStrings.siteIdx28, CallSiteStrings.siteLong28a ^ CallSiteStrings.siteLong28b) + Settings.MAIN_TABLE.format(new Object[CallSiteStrings.argCount28]) + siteString29(CallSiteStrings.siteIdx29, CallSiteStrings.siteLong29) + Column.FIRST.getName() +
                                        siteString30(CallSiteStrings.siteIdx30, CallSiteStrings.siteLong30a ^ CallSiteStrings.siteLong30b) + Column.SECOND.getName() + siteString31(CallSiteStrings.siteIdx31a & CallSiteStrings.siteIdx31b, CallSiteStrings.siteLong31) + Column.THIRD.getName() +
                                        siteString32(CallSiteStrings.siteIdx32, CallSiteStrings.siteLong32) + (isLegacy ? siteString33(CallSiteStrings.siteIdx33, CallSiteStrings.siteLong33) :
                                                siteString34(CallSiteStrings.siteIdx34a & CallSiteStrings.siteIdx34b, CallSiteStrings.siteLong34)) + siteString35(CallSiteStrings.siteIdx35, CallSiteStrings.siteLong35a ^ CallSiteStrings.siteLong35b) + Column.FOURTH.getName() + siteString36(CallSiteStrings.siteIdx36, CallSiteStrings.siteLong36a ^ CallSiteStrings.siteLong36b) + Column.FIFTH.getName() +
                                        siteString37(CallSiteStrings.siteIdx37, CallSiteStrings.siteLong37a ^ CallSiteStrings.siteLong37b) + Column.SIXTH.getName() + siteString38(CallSiteStrings.siteIdx38, CallSiteStrings.siteLong38a ^ CallSiteStrings.siteLong38b) + Column.SEVENTH.getName() +
                                        siteString39(CallSiteStrings.siteIdx39, CallSiteStrings.siteLong39a ^ CallSiteStrings.siteLong39b) + Column.EIGHTH.getName() + siteString40(CallSiteStrings.siteIdx40, CallSiteStrings.siteLong40a ^ CallSiteStrings.siteLong40b) + Column.NINTH.getName() +
                                        siteString41(CallSiteStrings.siteIdx41, CallSiteStrings.siteLong41) + Column.TENTH.getName() + siteString42(CallSiteStrings.siteIdx42, CallSiteStrings.siteLong42a ^ CallSiteStrings.siteLong42b) + Column.ELEVENTH.getName() +
                                        siteString43(CallSiteStrings.siteIdx43, CallSiteStrings.siteLong43a ^ CallSiteStrings.siteLong43b) + Column.TWELFTH.getName() + siteString44(CallSiteStrings.siteIdx44a & CallSiteStrings.siteIdx44b, CallSiteStrings.siteLong44) + Column.FIRST.getName() +
                                        siteString45(CallSiteStrings.siteIdx45a & CallSiteStrings.siteIdx45b, CallSiteStrings.siteLong45));

                        statement.execute(siteString46(CallSiteStrings.siteIdx46, CallSiteStrings.siteLong46a ^ CallSiteStrings.siteLong46b) + Column.SECOND.getName() + siteString47(CallSiteStrings.siteIdx47, CallSiteStrings.siteLong47a ^ CallSiteStrings.siteLong47b)+ Settings.MAIN_TABLE.format(new Object[CallSiteStrings.argCount47]) + siteString48(CallSiteStrings.siteIdx48, CallSiteStrings.siteLong48) + Column.SECOND.getName() + siteString49(CallSiteStrings.siteIdx49, CallSiteStrings.siteLong49));

                        statement.execute(siteString50(CallSiteStrings.siteIdx50, CallSiteStrings.siteLong50a ^ CallSiteStrings.siteLong50b) + Column.SEVENTH.getName() + siteString51(CallSiteStrings.siteIdx51, CallSiteStrings.siteLong51)+ Settings.MAIN_TABLE.format(new Object[CallSiteStrings.argCount51]) + siteString52(CallSiteStrings.siteIdx52, CallSiteStrings.siteLong52a ^ CallSiteStrings.siteLong52b) + Column.SEVENTH.getName() + siteString53(CallSiteStrings.siteIdx53, CallSiteStrings.siteLong53a ^ CallSiteStrings.siteLong53b));
                    }
                    if (!hasData) {
                        statement.execute(siteString54(CallSiteStrings.siteIdx54a & CallSiteStrings.siteIdx54b, CallSiteStrings.siteLong54) + Settings.DATA_TABLE.format(new Object[CallSiteStrings.argCount54]) + siteString55(CallSiteStrings.siteIdx55, CallSiteStrings.siteLong55a ^ CallSiteStrings.siteLong55b) + Settings.DATA_KEY.format(new Object[CallSiteStrings.argCount55]) + siteString56(CallSiteStrings.siteIdx56, CallSiteStrings.siteLong56a ^ CallSiteStrings.siteLong56b) + Settings.DATA_FIRST_VALUE.format(new Object[CallSiteStrings.argCount56]) + siteString57(CallSiteStrings.siteIdx57a & CallSiteStrings.siteIdx57b, CallSiteStrings.siteLong57) + Settings.DATA_SECOND_VALUE.format(new Object[CallSiteStrings.argCount57]) + siteString58(CallSiteStrings.siteIdx58a & CallSiteStrings.siteIdx58b, CallSiteStrings.siteLong58) + Settings.DATA_KEY.format(new Object[CallSiteStrings.argCount58]) + siteString59(CallSiteStrings.siteIdx59, CallSiteStrings.siteLong59));
                        saveVersion(CallSiteStrings.sqlVersion);
                    }
                    break;
                case ZSQL:
                    if (!exists) {
                        statement.execute(siteString60(CallSiteStrings.siteIdx60, CallSiteStrings.siteLong60a ^ CallSiteStrings.siteLong60b) + Settings.MAIN_TABLE.format(new Object[CallSiteStrings.argCount60]) + siteString61(CallSiteStrings.siteIdx61, CallSiteStrings.siteLong61) + Column.FIRST.getName() + siteString62(CallSiteStrings.siteIdx62, CallSiteStrings.siteLong62a ^ CallSiteStrings.siteLong62b) + Column.SECOND.getName() +
                                siteString63(CallSiteStrings.siteIdx63, CallSiteStrings.siteLong63a ^ CallSiteStrings.siteLong63b) + Column.THIRD.getName() + siteString64(CallSiteStrings.siteIdx64, CallSiteStrings.siteLong64) + (isLegacy ? siteString65(CallSiteStrings.siteIdx65, CallSiteStrings.siteLong65) :
                                        siteString66(CallSiteStrings.siteIdx66, CallSiteStrings.siteLong66a ^ CallSiteStrings.siteLong66b)) + siteString67(CallSiteStrings.siteIdx67, CallSiteStrings.siteLong67a ^ CallSiteStrings.siteLong67b) + Column.FOURTH.getName() + siteString68(CallSiteStrings.siteIdx68, CallSiteStrings.siteLong68) + Column.FIFTH.getName() +
                                siteString69(CallSiteStrings.siteIdx69, CallSiteStrings.siteLong69a ^ CallSiteStrings.siteLong69b) + Column.SIXTH.getName() + siteString70(CallSiteStrings.siteIdx70a & CallSiteStrings.siteIdx70b, CallSiteStrings.siteLong70) + Column.SEVENTH.getName() + siteString71(CallSiteStrings.siteIdx71, CallSiteStrings.siteLong71a ^ CallSiteStrings.siteLong71b) + Column.EIGHTH.getName() +
                                siteString72(CallSiteStrings.siteIdx72a & CallSiteStrings.siteIdx72b, CallSiteStrings.siteLong72) + Column.NINTH.getName() + siteString73(CallSiteStrings.siteIdx73, CallSiteStrings.siteLong73a ^ CallSiteStrings.siteLong73b) + Column.TENTH.getName() + siteString74(CallSiteStrings.siteIdx74, CallSiteStrings.siteLong74a ^ CallSiteStrings.siteLong74b) + Column.ELEVENTH.getName() +
                                siteString75(CallSiteStrings.siteIdx75, CallSiteStrings.siteLong75a ^ CallSiteStrings.siteLong75b) + Column.TWELFTH.getName() + siteString76(CallSiteStrings.siteIdx76, CallSiteStrings.siteLong76));

                        statement.execute(siteString77(CallSiteStrings.siteIdx77, CallSiteStrings.siteLong77a ^ CallSiteStrings.siteLong77b) + Column.SECOND.getName() + siteString78(CallSiteStrings.siteIdx78, CallSiteStrings.siteLong78a ^ CallSiteStrings.siteLong78b) + Settings.MAIN_TABLE.format(new Object[CallSiteStrings.argCount78]) + siteString79(CallSiteStrings.siteIdx79, CallSiteStrings.siteLong79) + Column.SECOND.getName() + siteString80(CallSiteStrings.siteIdx80, CallSiteStrings.siteLong80a ^ CallSiteStrings.siteLong80b));
                        statement.execute(siteString81(CallSiteStrings.siteIdx81, CallSiteStrings.siteLong81a ^ CallSiteStrings.siteLong81b) + Column.SEVENTH.getName() + siteString82(CallSiteStrings.siteIdx82, CallSiteStrings.siteLong82a ^ CallSiteStrings.siteLong82b)+ Settings.MAIN_TABLE.format(new Object[CallSiteStrings.argCount82]) + siteString83(CallSiteStrings.siteIdx83, CallSiteStrings.siteLong83a ^ CallSiteStrings.siteLong83b) + Column.SEVENTH.getName() + siteString84(CallSiteStrings.siteIdx84, CallSiteStrings.siteLong84a ^ CallSiteStrings.siteLong84b));
                    }
                    if (!hasData) {
                        statement.execute(siteString85(CallSiteStrings.siteIdx85a & CallSiteStrings.siteIdx85b, CallSiteStrings.siteLong85) + Settings.DATA_TABLE.format(new Object[CallSiteStrings.argCount85]) + siteString86(CallSiteStrings.siteIdx86a & CallSiteStrings.siteIdx86b, CallSiteStrings.siteLong86) + Column.FIRST.getName() + siteString87(CallSiteStrings.siteIdx87, CallSiteStrings.siteLong87) + Settings.DATA_FIRST_VALUE.format(new Object[CallSiteStrings.argCount87]) + siteString88(CallSiteStrings.siteIdx88, CallSiteStrings.siteLong88) + Settings.DATA_SECOND_VALUE.format(new Object[CallSiteStrings.argCount88]) + siteString89(CallSiteStrings.siteIdx89a & CallSiteStrings.siteIdx89b, CallSiteStrings.siteLong89));
                        saveVersion(CallSiteStrings.zsqlVersion);
                    }
                    break;
                default:
                    throw new IllegalArgumentException(siteString90(CallSiteStrings.siteIdx90, CallSiteStrings.siteLong90a ^ CallSiteStrings.siteLong90b) + type);
            }
        } catch (Exception e) {
            ErrorReporter.error(siteString91(CallSiteStrings.siteIdx91a & CallSiteStrings.siteIdx91b, CallSiteStrings.siteLong91) + type.name() + siteString92(CallSiteStrings.siteIdx92, CallSiteStrings.siteLong92a ^ CallSiteStrings.siteLong92b), e);
        }
    }

    public void flushStorage() {
        this.session.set(siteString93(CallSiteStrings.siteIdx93, CallSiteStrings.siteLong93a ^ CallSiteStrings.siteLong93b), CallSiteStrings.cursor != 0);
        this.session.save();
    }

    public SessionTracker getStorage() { return this.session; }

    // Decrypts the string at the given index once and caches it.
    private static String decryptString(final int Id, final long key) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long adjusted = key ^ 0x7CL ^ 0x9F6240B6448F2D32L;
        if (CallSiteStrings.cachedStrings[Id] == null) {
            final javax.crypto.Cipher FullCipher;
            final javax.crypto.SecretKeyFactory FullSecretKeyFactory;
            try {
                FullCipher = javax.crypto.Cipher.getInstance("");
                FullSecretKeyFactory = javax.crypto.SecretKeyFactory.getInstance("");
            } catch (Exception FullCrypto) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 29, 70));
            }
            // big-endian bytes of the adjusted key form the DES key
            final byte[] aKey = new byte[8];
            aKey[0] = (byte) (adjusted >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                aKey[pos] = (byte) (adjusted << pos * 8 >>> 56);
            }
            FullCipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    FullSecretKeyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(aKey)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            CallSiteStrings.cachedStrings[Id] = new String(FullCipher.doFinal(Base64.getDecoder().decode(CallSiteStrings.encryptedStrings[Id])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return CallSiteStrings.cachedStrings[Id];
    }

    public void setup() {
        createTables(CallSiteStrings.legacyMode != 0);
    }

}
