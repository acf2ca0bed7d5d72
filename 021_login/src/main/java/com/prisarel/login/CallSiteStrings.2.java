package com.prisarel.login;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import lombok.Generated;

/**
 * Creates the plugin's database tables and loads or creates the stored secret.
 */
public class CallSiteStrings {
    private static long part23KeyMask;
    private static long part40Key;
    private static int sqliteKeyTableStoreValue;
    private static long part18KeyMask;
    private static int part5Index;
    private static long part68Key;
    private static int part37Index;
    private static int part71IndexMask;
    private static long part8Key;
    private static long part69KeyMask;
    private static long part3Key;
    private static int part48Index;
    private static int part13Index;
    private static int part64Index;
    private static int part63Index;
    private static long part44Key;
    private static int part9Index;
    private static long part4Key;
    private static long part6Key;
    private static int part46Index;
    private static long part55KeyMask;
    private static long part7KeyMask;
    private static long part24Key;
    private static int part66Index;
    private static int part34Index;
    private static int part10IndexMask;
    private static long part23Key;
    private static int reservedIndex;
    private static int part26Index;
    private static long part59KeyMask;
    private static int part59Index;
    private static int insertFormatSecondIndex;
    private static long part30Key;
    private static long part31Key;
    private static long part16KeyMask;
    private static long part5Key;
    private static int part8Index;
    private static int part40Index;
    private static long part49KeyMask;
    private static int part28Index;
    private static long part38KeyMask;
    private static long part62KeyMask;
    private static int part4Index;
    private static int part30Index;
    private static long reservedKey;
    private static long part28Key;
    private static int part35Index;
    private static long part69Key;
    private static long part0Key;
    private static int part55ArgCount;
    private static long part28KeyMask;
    private static int flushFlag;
    private static int selectFormatThirdIndex;
    private static long part26Key;
    private static long part49Key;
    private static long part41Key;
    private static long part0KeyMask;
    private static int part31ArgCount;
    private static int part22Index;
    private static long part46Key;
    private static long part57Key;
    private static int part23Index;
    private static int selectFormatArgsLength;
    private static long part47Key;
    private static int selectFormatFirstIndex;
    private static long part63Key;
    private static long part29Key;
    private static int part7Index;
    private static long part36KeyMask;
    private static long part16Key;
    private static int part30ArgCount;
    private static int part15Index;
    private static long part45Key;
    private static long part68KeyMask;
    private static int part27Index;
    private static int part72IndexMask;
    private static int part39Index;
    private static long part43Key;
    private static int part8IndexMask;
    private static long part18Key;
    private static int part21IndexMask;
    private static int part31Index;
    private static long part65Key;
    private static long part27Key;
    private static int part0Index;
    private static long part11Key;
    private static int part56Index;
    private static long part48Key;
    private static int part38Index;
    private static long part61Key;
    private static long part42KeyMask;
    private static long part44KeyMask;
    private static int part51ArgCount;
    private static int part3IndexMask;
    private static long part32KeyMask;
    private static int part25Index;
    private static long part72Key;
    private static long part57KeyMask;
    private static long part22Key;
    private static long part15Key;
    private final PluginHost2 database;
    private static long part37Key;
    private static int part54Index;
    private static int part33Index;
    private static int part29Index;
    private static long part64KeyMask;
    private static long part48KeyMask;
    private static int part12Index;
    private static int part51Index;
    private static int part62Index;
    private static long part36Key;
    private static int selectThirdTableArgCount;
    private static int part35IndexMask;
    private static int part1Index;
    private static long part10Key;
    private static long part15KeyMask;
    private static long part41KeyMask;
    private static long part6KeyMask;
    private static int part53Index;
    private static int selectParamsLength;
    private static int insertFirstTableArgCount;
    private static int part55Index;
    private static int part24Index;
    private static int part24ArgCount;
    private static int selectSecondTableArgCount;
    private static long part56Key;
    private static long part33Key;
    private static int secretLength;
    private static int part58Index;
    private static long part58KeyMask;
    private static int insertFormatThirdIndex;
    private static long part62Key;
    private static long part38Key;
    private static int authTableArgCount;
    private static int part25IndexMask;
    private static int part6Index;
    private static int part73Index;
    private static long part67KeyMask;
    private static int part71Index;
    private final SqlExecutor connectionPool;
    private static int part52Index;
    private static int part28ArgCount;
    private static String[] decodedStrings;
    private static long part52KeyMask;
    private static int secretColumnIndex;
    private static int part11IndexMask;
    private static long part7Key;
    private static int part3Index;
    private static int part32Index;
    private static int part41Index;
    private static int sharedKeyTableStoreValue;
    private static long part14KeyMask;
    private static long part54KeyMask;
    private static long part32Key;
    private static long part12Key;
    private static long part66KeyMask;
    private static int part61IndexMask;
    private static long part17Key;
    private static int part39IndexMask;
    private static long part25Key;
    private static long part60KeyMask;
    private static int keyTableArgCount;
    private static long part55Key;
    private static long part66Key;
    private static long part2Key;
    private static int part27ArgCount;
    private static int part61ArgCount;
    private static int reservedCount;
    private static int part36Index;
    private static long part63KeyMask;
    private static long part46KeyMask;
    private static int part47Index;
    private static int part57Index;
    private static int part10Index;
    private static long part20Key;
    private static int part20ArgCount;
    private static int migrateLogArgCount;
    private static long part53Key;
    private static long part51Key;
    private static long part39Key;
    private static long part52Key;
    private static int part2Index;
    private static int part45IndexMask;
    private static int part58ArgCount;
    private static int part60ArgCount;
    private static int part45Index;
    private static long part64Key;
    private static int part16Index;
    private static int part12IndexMask;
    private static long part31KeyMask;
    private static long part14Key;
    private static long part40KeyMask;
    private static long part5KeyMask;
    private static int part51IndexMask;
    private static int part60Index;
    private static long part19Key;
    private static int part44Index;
    private static int part17Index;
    private static int part43Index;
    private static long part60Key;
    private static long part17KeyMask;
    private static int part50Index;
    private static long part50Key;
    private static int part19IndexMask;
    private static int part56IndexMask;
    private static int part61Index;
    private static int part65Index;
    private static long part34Key;
    private static int part19Index;
    private static long part50KeyMask;
    private static int part37IndexMask;
    private static long part58Key;
    private static long part47KeyMask;
    private static int part20Index;
    private static int part42Index;
    private static long part27KeyMask;
    private static long part1Key;
    private static int part18Index;
    private static long part35Key;
    private static long part21Key;
    private static long part13Key;
    private static long part43KeyMask;
    private static int part2IndexMask;
    private static long part42Key;
    private static long part24KeyMask;
    private static int reservedFlag;
    private static int part33ArgCount;
    private static int reloadLogArgCount;
    private static int part49Index;
    private static int part21Index;
    private static long part54Key;
    private static long part9Key;
    private static int part29ArgCount;
    private static int part11Index;
    private static int part14Index;
    private static long part34KeyMask;
    private static long part59Key;
    private static int part1ArgCount;

    public void flush() {
        database.getConfiguration().getRoot().set(linkedPart0(part0Index, part0Key ^ part0KeyMask), flushFlag != 0).save();
    }

    public void migrate(boolean log) {
        SecretProvider provider = connectionPool.getDatabase();
        SqlExecutor executor = this.connectionPool;

        try (Connection connection = executor.openConnection(); Statement statement = connection.createStatement()) {
            String type1 = PluginSettings.flagE.format(new Object[authTableArgCount]);
            boolean needsLogin = ConnectionPools.tableExists(executor, type1);
            String type2 = PluginSettings.limitR.format(new Object[keyTableArgCount]);
            boolean needsPremium = ConnectionPools.tableExists(executor, type2);

            switch (provider) {
                case MYSQL:
                case MARIADB: {
                    if (!needsLogin) {
                        statement.execute(linkedPart1(part1Index, part1Key) + PluginSettings.flagE.format(new Object[part1ArgCount]) + linkedPart2(part2Index & part2IndexMask, part2Key) + KeyPart.FIRST.getName() + linkedPart3(part3Index & part3IndexMask, part3Key) + KeyPart.SECOND.getName() + linkedPart4(part4Index, part4Key) + KeyPart.THIRD.getName() + linkedPart5(part5Index, part5Key ^ part5KeyMask) + (log ? linkedPart6(part6Index, part6Key ^ part6KeyMask) : linkedPart7(part7Index, part7Key ^ part7KeyMask)) + linkedPart8(part8Index & part8IndexMask, part8Key) + KeyPart.FOURTH.getName() + linkedPart9(part9Index, part9Key) + KeyPart.FIFTH.getName() + linkedPart10(part10Index & part10IndexMask, part10Key) + KeyPart.SIXTH.getName() + linkedPart11(part11Index & part11IndexMask, part11Key) + KeyPart.SEVENTH.getName() + linkedPart12(part12Index & part12IndexMask, part12Key) + KeyPart.EIGHTH.getName() + linkedPart13(part13Index, part13Key) + KeyPart.NINTH.getName() + linkedPart14(part14Index, part14Key ^ part14KeyMask) + KeyPart.TENTH.getName() + linkedPart15(part15Index, part15Key ^ part15KeyMask) + KeyPart.ELEVENTH.getName() + linkedPart16(part16Index, part16Key ^ part16KeyMask) + KeyPart.TWELFTH.getName() + linkedPart17(part17Index, part17Key ^ part17KeyMask) + KeyPart.FIRST.getName() + linkedPart18(part18Index, part18Key ^ part18KeyMask));
                        statement.execute(linkedPart19(part19Index & part19IndexMask, part19Key) + KeyPart.SECOND.getName() + linkedPart20(part20Index, part20Key) + PluginSettings.flagE.format(new Object[part20ArgCount]) + linkedPart21(part21Index & part21IndexMask, part21Key) + KeyPart.SECOND.getName() + linkedPart22(part22Index, part22Key));
                        statement.execute(linkedPart23(part23Index, part23Key ^ part23KeyMask) + KeyPart.SEVENTH.getName() + linkedPart24(part24Index, part24Key ^ part24KeyMask) + PluginSettings.flagE.format(new Object[part24ArgCount]) + linkedPart25(part25Index & part25IndexMask, part25Key) + KeyPart.SEVENTH.getName() + linkedPart26(part26Index, part26Key));
                    }
                    if (!needsPremium) {
                        statement.execute(linkedPart27(part27Index, part27Key ^ part27KeyMask) + PluginSettings.limitR.format(new Object[part27ArgCount]) + linkedPart28(part28Index, part28Key ^ part28KeyMask) + PluginSettings.indexS.format(new Object[part28ArgCount]) + linkedPart29(part29Index, part29Key) + PluginSettings.fieldT.format(new Object[part29ArgCount]) + linkedPart30(part30Index, part30Key) + PluginSettings.keyU.format(new Object[part30ArgCount]) + linkedPart31(part31Index, part31Key ^ part31KeyMask) + PluginSettings.indexS.format(new Object[part31ArgCount]) + linkedPart32(part32Index, part32Key ^ part32KeyMask));
                        this.storeValue(sharedKeyTableStoreValue);
                    }
                    break;
                }
                case SQLITE: {
                    if (!needsLogin) {
                        statement.execute(linkedPart33(part33Index, part33Key) + PluginSettings.flagE.format(new Object[part33ArgCount]) + linkedPart34(part34Index, part34Key ^ part34KeyMask) + KeyPart.FIRST.getName() + linkedPart35(part35Index & part35IndexMask, part35Key) + KeyPart.SECOND.getName() + linkedPart36(part36Index, part36Key ^ part36KeyMask) + KeyPart.THIRD.getName() + linkedPart37(part37Index & part37IndexMask, part37Key) + (log ? linkedPart38(part38Index, part38Key ^ part38KeyMask) : linkedPart39(part39Index & part39IndexMask, part39Key)) + linkedPart40(part40Index, part40Key ^ part40KeyMask) + KeyPart.FOURTH.getName() + linkedPart41(part41Index, part41Key ^ part41KeyMask) + KeyPart.FIFTH.getName() + linkedPart42(part42Index, part42Key ^ part42KeyMask) + KeyPart.SIXTH.getName() + linkedPart43(part43Index, part43Key ^ part43KeyMask) + KeyPart.SEVENTH.getName() + linkedPart44(part44Index, part44Key ^ part44KeyMask) + KeyPart.EIGHTH.getName() + linkedPart45(part45Index & part45IndexMask, part45Key) + KeyPart.NINTH.getName() + linkedPart46(part46Index, part46Key ^ part46KeyMask) + KeyPart.TENTH.getName() + linkedPart47(part47Index, part47Key ^ part47KeyMask) + KeyPart.ELEVENTH.getName() + linkedPart48(part48Index, part48Key ^ part48KeyMask) + KeyPart.TWELFTH.getName() + linkedPart49(part49Index, part49Key ^ part49KeyMask));
                        statement.execute(linkedPart50(part50Index, part50Key ^ part50KeyMask) + KeyPart.SECOND.getName() + linkedPart51(part51Index & part51IndexMask, part51Key) + PluginSettings.flagE.format(new Object[part51ArgCount]) + linkedPart52(part52Index, part52Key ^ part52KeyMask) + KeyPart.SECOND.getName() + linkedPart53(part53Index, part53Key));
                        statement.execute(linkedPart54(part54Index, part54Key ^ part54KeyMask) + KeyPart.SEVENTH.getName() + linkedPart55(part55Index, part55Key ^ part55KeyMask) + PluginSettings.flagE.format(new Object[part55ArgCount]) + linkedPart56(part56Index & part56IndexMask, part56Key) + KeyPart.SEVENTH.getName() + linkedPart57(part57Index, part57Key ^ part57KeyMask));
                    }
                    if (!needsPremium) {
                        statement.execute(linkedPart58(part58Index, part58Key ^ part58KeyMask) + PluginSettings.limitR.format(new Object[part58ArgCount]) + linkedPart59(part59Index, part59Key ^ part59KeyMask) + KeyPart.FIRST.getName() + linkedPart60(part60Index, part60Key ^ part60KeyMask) + PluginSettings.fieldT.format(new Object[part60ArgCount]) + linkedPart61(part61Index & part61IndexMask, part61Key) + PluginSettings.keyU.format(new Object[part61ArgCount]) + linkedPart62(part62Index, part62Key ^ part62KeyMask));
                        this.storeValue(sqliteKeyTableStoreValue);
                    }
                    break;
                }
                default: {
                    throw new IllegalArgumentException(linkedPart63(part63Index, part63Key ^ part63KeyMask) + provider);
                }
            }
        } catch (Exception e) {
            Logger2.error(linkedPart64(part64Index, part64Key ^ part64KeyMask) + provider.name() + linkedPart65(part65Index, part65Key), e, new Object[migrateLogArgCount]);
        }
    }

    public void reload() {
        try {
            KeyPairHolder keyPair = KeyPairStore.find(this.connectionPool);
            if (keyPair != null) {
                CallSiteStrings3.apply(keyPair.getKeyPair());
            }
        } catch (Exception e) {
            Logger2.error(linkedPart66(part66Index, part66Key ^ part66KeyMask), e, new Object[reloadLogArgCount]);
        }
    }

    public void loadOrCreateSecret(AuthMessenger authMessenger) {
        byte[] secretKey;
        try {
            SqlExecutor pool = this.connectionPool;
            String statementTemplate = linkedPart67(part67Index, part67Key ^ part67KeyMask);
            Object[] formatArgs = new Object[selectFormatArgsLength];
            formatArgs[selectFormatFirstIndex] = PluginSettings.keyU.format(new Object[selectFirstTableArgCount]);
            formatArgs[selectFormatSecondIndex] = PluginSettings.limitR.format(new Object[selectSecondTableArgCount]);
            formatArgs[selectFormatThirdIndex] = PluginSettings.fieldT.format(new Object[selectThirdTableArgCount]);
            String finalSql = String.format(statementTemplate, formatArgs);
            Object[] queryParams = new Object[selectParamsLength];
            queryParams[selectParamIndex] = linkedPart68(part68Index, part68Key ^ part68KeyMask);

            try (QueryResult queryResult = pool.query(finalSql, queryParams)) {
                ResultSet queryResultSet = queryResult.getResultSet();
                if (queryResultSet.next()) {
                    secretKey = queryResultSet.getBytes(secretColumnIndex);
                    if (secretKey == null || secretKey.length == 0) {
                        throw new IllegalArgumentException(linkedPart72(part72Index & part72IndexMask, part72Key));
                    }
                } else {
                    secretKey = new byte[secretLength];
                    new SecureRandom().nextBytes(secretKey);
                    Connection segment = this.connectionPool.openConnection();
                    try {
                        String insertTemplate = linkedPart69(part69Index, part69Key ^ part69KeyMask);
                        Object[] insertArgs = new Object[insertFormatArgsLength];
                        insertArgs[insertFormatFirstIndex] = PluginSettings.limitR.format(new Object[insertFirstTableArgCount]);
                        insertArgs[insertFormatSecondIndex] = PluginSettings.fieldT.format(new Object[insertSecondTableArgCount]);
                        insertArgs[insertFormatThirdIndex] = PluginSettings.keyU.format(new Object[insertThirdTableArgCount]);
                        String insertSql = String.format(insertTemplate, insertArgs);

                        try (PreparedStatement preparedStatement = segment.prepareStatement(insertSql)) {
                            preparedStatement.setString(insertKeyParamIndex, linkedPart70(part70Index, part70Key ^ part70KeyMask));
                            preparedStatement.setBytes(insertSecretParamIndex, secretKey);
                            preparedStatement.execute();
                        }

                    } catch (Exception e) {
                        throw new IllegalArgumentException(linkedPart71(part71Index & part71IndexMask, part71Key), e);
                    } finally {
                        this.connectionPool.releaseConnection(segment);
                    }
                }
            }

        } catch (Exception e) {
            throw new IllegalArgumentException(linkedPart73(part73Index & part73IndexMask, part73Key), e);
        }

        authMessenger.setSecretKey(secretKey);
    }

    /**
     * Links a call site to this class's static method {@code a}.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CallSiteStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoderC.decode("\u04e5\u0507\u0509\u04e9\u050d\u052c\u0524\u053a\u0526\u04f5\u0533\u0529\u0537\u0531\u04fa\u051f\u0541\u0540\u0538\u053e\u0538\u050d", (byte) 88, 67), CallSiteStrings.class.getClassLoader())).asType(type));
        } catch (Exception exc) {
            throw new RuntimeException(MessageDecoder.decodeMessage("\u0192\u019f\u019e\u0161\u01a1\u019d\u0198\u01a1\u01ac\u019b\u0168\u01a6\u01aa\u01a3\u01a6\u01ac\u016e\u04f4\u0504\u04f8\u04e9\u04fb\u04fe\u0503\u0504\u0505\u050f\u050c\u0185", (byte) 88, 65) + name + MessageDecoder.decodeSeparator("\u0169", (byte) 88, 66) + type.toString(), exc);
        }
    }

    public int findUserId() {
        String authTable = PluginSettings.flagE.format(new Object[queryTableArgCount]);

        try (QueryResult queryResult = this.connectionPool.query(linkedPart74(part74Index, part74Key ^ part74KeyMask) + authTable + linkedPart75(part75Index, part75Key ^ part75KeyMask), new Object[queryArgCount])) {
            ResultSet resultSet = queryResult.getResultSet();
            if (resultSet.next()) {
                return resultSet.getInt(resultColumnIndex);
            }
        } catch (Exception e) {
            Logger2.error(linkedPart76(part76Index & part76IndexMask, part76Key) + authTable, e, new Object[findLogArgCount]);
        }
        return defaultUserId;
    }

    @Generated
    public PluginHost2 getDatabase() {
        return database;
    }
}
