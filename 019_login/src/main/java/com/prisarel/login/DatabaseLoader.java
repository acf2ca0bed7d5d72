package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseLoader extends BaseRepository {

    private static String[] decodedStrings;
    private static String[] encodedStrings;

    public DatabaseLoader(ConnectionSettings settings) {
        super(settings, Mode.PRIMARY, decodeSite0(firstArgIndex & firstArgIndexMask, firstArgKey), decodeSite1(secondArgIndex, secondArgKey ^ secondArgKeyMask));
    }

    @Override
    protected QueryResult queryAll(Database database) throws SQLException {
        return database.executeQuery(
                decodeSite2(queryStartIndex, queryStartKey ^ queryStartKeyMask) + table + decodeSite3(queryEndIndex & queryEndIndexMask, queryEndKey),
                new Object[queryArgCount]
        );
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            // the string decoder below is looked up by its name "a"
            return new MutableCallSite(lookup.findStatic(DatabaseLoader.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 82, 65), DatabaseLoader.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 82, 67) + str + StringDecoder7.F("", (byte) 82, 70) + methodType.toString(), exception);
        }
    }

    @Override
    protected void configure(SettingsSource source) {
        String dialect = source.getOption(decodeSite4(typeOptionIndex, typeOptionKey ^ typeOptionKeyMask), decodeSite5(typeDefaultIndex, typeDefaultKey)).toUpperCase(Locale.ENGLISH);
        String dialectKey = dialect;
        int kind = noKind;
        switch (dialectKey.hashCode()) {
            case -1841605620:
                if (dialectKey.equals(decodeSite6(fileTypeIndex, fileTypeKey))) {
                    kind = fileKind;
                }
                break;
            case -1620389036:
                if (dialectKey.equals(decodeSite7(broadcastTypeIndex & broadcastTypeIndexMask, broadcastTypeKey))) {
                    kind = broadcastKind;
                }
                break;
            case 73844866:
                if (dialectKey.equals(decodeSite8(messageTypeIndex, messageTypeKey ^ messageTypeKeyMask))) {
                    kind = messageKind;
                }
                break;
            case 997105585:
                if (dialectKey.equals(decodeSite9(unsupportedTypeIndex, unsupportedTypeKey ^ unsupportedTypeKeyMask))) {
                    kind = unsupportedKind;
                }
                break;
            case 1557169620:
                if (dialectKey.equals(decodeSite10(actionTypeIndex, actionTypeKey ^ actionTypeKeyMask))) {
                    kind = actionKind;
                }
                break;
        }
        switch (kind) {
            case 0:
                throw new UnsupportedOperationException(decodeSite11(unsupportedMessageIndex, unsupportedMessageKey));
            case 1:
                connector = PropertiesLoader.create(context, new File(source.getFile().getParentFile(), decodeSite12(fileNameIndex, fileNameKey ^ fileNameKeyMask)), new Properties());
                break;
            case 2:
            case 3:
            case 4:
                boolean flag = source.getBoolean(decodeSite13(flagOptionIndex, flagOptionKey ^ flagOptionKeyMask), flagDefault != 0);
                String host = source.getString(decodeSite14(hostOptionIndex, hostOptionKey));
                String database = source.getString(decodeSite15(databaseOptionIndex & databaseOptionIndexMask, databaseOptionKey));
                String user = source.getString(decodeSite16(userOptionIndex, userOptionKey ^ userOptionKeyMask));
                String password = source.getString(decodeSite17(passwordOptionIndex, passwordOptionKey ^ passwordOptionKeyMask));
                int limit = source.getInt(decodeSite18(limitOptionIndex, limitOptionKey));
                if (limit > 0 && limit < limitBound) {
                    host += decodeSite19(limitSeparatorIndex & limitSeparatorIndexMask, limitSeparatorKey) + limit;
                }
                Properties properties = new Properties();
                properties.setProperty(decodeSite20(flagPropertyIndex, flagPropertyKey), Boolean.toString(flag));
                String dialectName = dialect;
                int mode = noSender;
                switch (dialectName.hashCode()) {
                    case -1620389036:
                        if (dialectName.equals(decodeSite21(broadcastNameIndex, broadcastNameKey))) {
                            mode = broadcastSender;
                        }
                        break;
                    case 73844866:
                        if (dialectName.equals(decodeSite22(messageNameIndex, messageNameKey ^ messageNameKeyMask))) {
                            mode = messageSender;
                        }
                        break;
                    case 1557169620:
                        if (dialectName.equals(decodeSite23(actionNameIndex & actionNameIndexMask, actionNameKey))) {
                            mode = actionSender;
                        }
                        break;
                }
                switch (mode) {
                    case 0:
                        connector = HikariSettingsConfigurer.create(context, MessageFactory.build(host, password, database, user, properties, AuthMode.MESSAGE.getId()));
                        return;
                    case 1:
                        connector = ActionSender.create(context, MessageFactory.build(host, password, database, user, properties, AuthMode.ACTION.getId()));
                        return;
                    case 2:
                        connector = BroadcastSender.create(context, MessageFactory.build(host, password, database, user, properties, AuthMode.BROADCAST.getId()));
                        return;
                    default:
                        return;
                }
            default:
                throw new IllegalArgumentException(decodeSite24(invalidTypeIndex, invalidTypeKey ^ invalidTypeKeyMask) + dialect);
        }
    }

    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x25L ^ 0xc27846a684a8e2L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 13, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            stringKey = -1632433095891570453L;
            long key = stringKey ^ 0xc27846a684a8e2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 82, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 82, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 82, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 82, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 82, 65);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 82, 65);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 82, 69);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 82, 69);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 82, 66);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 82, 69);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[21] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 82, 69);
                        encodedStrings[23] = StringDecoder7.E("", (byte) 82, 69);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[25] = StringDecoder7.E("", (byte) 82, 69);
                        encodedStrings[26] = StringDecoder7.B("", (byte) 82, 66);
                        encodedStrings[27] = StringDecoder7.B("", (byte) 82, 66);
                        encodedStrings[28] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[29] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[30] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[31] = StringDecoder7.D("", (byte) 82, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 82, 66);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 82, 69);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 82, 65);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 82, 65);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 82, 66);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 82, 65);
                        encodedStrings[22] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 82, 65);
                        encodedStrings[25] = StringDecoder7.D("", (byte) 82, 68);
                        encodedStrings[26] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[27] = StringDecoder7.E("", (byte) 82, 69);
                        encodedStrings[28] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[29] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[30] = StringDecoder7.A("", (byte) 82, 65);
                        encodedStrings[31] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 82, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 82, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    protected void readRow(ResultSet rs) throws SQLException {
        recordId = rs.getString(decodeSite25(idColumnIndex, idColumnKey ^ idColumnKeyMask));
        String name = rs.getString(decodeSite26(nameColumnIndex, nameColumnKey));
        String type = rs.getString(decodeSite27(typeColumnIndex & typeColumnIndexMask, typeColumnKey));
        UUID uuid = UuidParser.parse(rs.getString(decodeSite28(uuidColumnIndex, uuidColumnKey)));
        UUID offlineUuid = UuidParser.parse(rs.getString(decodeSite29(offlineUuidColumnIndex, offlineUuidColumnKey ^ offlineUuidColumnKeyMask)));
        String key = type;
        int branch = noBranch;
        switch (key.hashCode()) {
            case 1938817085:
                if (key.equals(decodeSite30(secondTypeIndex & secondTypeIndexMask, secondTypeKey))) {
                    branch = secondTypeBranch;
                }
                break;
            case 1953930828:
                if (key.equals(decodeSite31(firstTypeIndex, firstTypeKey))) {
                    branch = firstTypeBranch;
                }
                break;
        }
        switch (branch) {
            case 0:
            case 1:
                if (offlineUuid != null) {
                    addLinkedRecord(recordId, name, null, uuid, offlineUuid);
                } else {
                    addRecord(recordId, name, null, uuid);
                }
                break;
            default:
                addTypedRecord(recordId, name, type);
                break;
        }
    }


    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }


    private static String decodeSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite17(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite18(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite19(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite20(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite21(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite22(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite23(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite24(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite25(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite26(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite27(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite28(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite29(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite30(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite31(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(33);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static long queryStartKey;

    private static long offlineUuidColumnKeyMask;

    private static long typeOptionKey;

    private static int queryStartIndex;

    private static int typeOptionIndex;

    private static long passwordOptionKey;

    private static int noSender;

    private static int queryArgCount;

    private static long uuidColumnKey;

    private static int userOptionIndex;

    private static long hostOptionKey;

    private static long flagOptionKey;

    private static long actionTypeKeyMask;

    private static int databaseOptionIndex;

    private static long broadcastTypeKey;

    private static long nameColumnKey;

    private static int fileNameIndex;

    private static int messageKind;

    private static int messageNameIndex;

    private static long queryEndKey;

    private static long typeDefaultKey;

    private static int noBranch;

    private static long messageTypeKeyMask;

    private static int typeDefaultIndex;

    private static long fileNameKey;

    private static long messageNameKey;

    private static long unsupportedTypeKeyMask;

    private static long passwordOptionKeyMask;

    private static long stringKey;

    private static int firstArgIndexMask;

    private static long secondArgKeyMask;

    private static int messageTypeIndex;

    private static long offlineUuidColumnKey;

    private static int flagDefault;

    private static int actionSender;

    private static int queryEndIndex;

    private static int broadcastTypeIndexMask;

    private static long invalidTypeKey;

    private static int queryEndIndexMask;

    private static int unsupportedTypeIndex;

    private static long firstTypeKey;

    private static int firstTypeBranch;

    private static long broadcastNameKey;

    private static long unsupportedMessageKey;

    private static int encodedCount;

    private static int broadcastTypeIndex;

    private static int actionTypeIndex;

    private static int firstArgIndex = (0 >>> 118 | 0 << -118) & ~0;

    private static int secondTypeIndex;

    private static int actionNameIndex;

    private static int uuidColumnIndex;

    private static long messageNameKeyMask;

    private static int broadcastSender;

    private static int decodedCount;

    private static int idColumnIndex;

    private static int flagOptionIndex;

    private static long invalidTypeKeyMask;

    private static int hostOptionIndex;

    private static int limitSeparatorIndexMask;

    private static long flagOptionKeyMask;

    private static int limitBound;

    private static long actionNameKey;

    private static int databaseOptionIndexMask;

    private static long firstArgKey;

    private static int broadcastKind;

    private static int flagPropertyIndex;

    private static long messageTypeKey;

    private static long actionTypeKey;

    private static int secondTypeIndexMask;

    private static int unsupportedMessageIndex;

    private static int offlineUuidColumnIndex;

    private static long fileNameKeyMask;

    private static int passwordOptionIndex;

    private static int typeColumnIndex;

    private static long queryStartKeyMask;

    private static long secondTypeKey;

    private static int actionKind;

    private static long limitOptionKey;

    private static long userOptionKeyMask;

    private static int fileTypeIndex;

    private static int limitOptionIndex;

    private static int secondTypeBranch;

    private static int typeColumnIndexMask;

    private static long limitSeparatorKey;

    private static int noKind;

    private static int messageSender;

    private static long idColumnKey;

    private static long userOptionKey;

    private static int firstTypeIndex;

    private static int nameColumnIndex;

    private static long unsupportedTypeKey;

    private static int broadcastNameIndex;

    private static long typeColumnKey;

    private static long databaseOptionKey;

    private static long secondArgKey;

    private static long flagPropertyKey;

    private static long typeOptionKeyMask;

    private static int limitSeparatorIndex;

    private static int secondArgIndex;

    private static int fileKind;

    private static long idColumnKeyMask;

    private static int unsupportedKind;

    private static int actionNameIndexMask;

    private static int invalidTypeIndex;

    private static long fileTypeKey;

    static {
        firstArgIndexMask = Integer.reverse(-1);
        firstArgKey = Long.reverse(8290374787863550615L);
        secondArgIndex = Integer.reverse(Integer.MIN_VALUE);
        secondArgKey = Long.reverse(-2950609882053207401L);
        secondArgKeyMask = Long.reverse(-6629298651489370112L);
        typeOptionIndex = (1024 >>> 137 | 1024 << -137) & ~0;
        typeOptionKey = Long.reverse(-2950609882053207401L);
        typeOptionKeyMask = Long.reverse(-6629298651489370112L);
        typeDefaultIndex = (-1073741824 >>> 126 | -1073741824 << ~126 + 1) & ~0;
        typeDefaultKey = Long.reverse(8290374787863550615L);
        noKind = -1 >>> 231 | -1 << -231;
        unsupportedTypeIndex = 268435456 >>> 250 | 268435456 << ~250 + 1;
        unsupportedTypeKey = Long.reverse(-2950609882053207401L);
        unsupportedTypeKeyMask = Long.reverse(-6629298651489370112L);
        unsupportedKind = Integer.reverse(0);
        fileTypeIndex = Integer.reverse(-1610612736);
        fileTypeKey = Long.reverse(8290374787863550615L);
        fileKind = Integer.reverse(Integer.MIN_VALUE);
        messageTypeIndex = (192 >>> 37 | 192 << -37) & ~0;
        messageTypeKey = Long.reverse(-2950609882053207401L);
        messageTypeKeyMask = Long.reverse(-6629298651489370112L);
        messageKind = Integer.reverse(1073741824);
        actionTypeIndex = 3670016 >>> 147 | 3670016 << -147;
        actionTypeKey = Long.reverse(-2950609882053207401L);
        actionTypeKeyMask = Long.reverse(-6629298651489370112L);
        actionKind = Integer.reverse(-1073741824);
        broadcastTypeIndex = 4096 >>> 105 | 4096 << ~105 + 1;
        broadcastTypeIndexMask = -1 >>> 18 | -1 << -18;
        broadcastTypeKey = Long.reverse(8290374787863550615L);
        broadcastKind = (262144 >>> 112 | 262144 << -112) & ~0;
        unsupportedMessageIndex = 144 >>> 196 | 144 << ~196 + 1;
        unsupportedMessageKey = Long.reverse(8290374787863550615L);
        fileNameIndex = Integer.reverse(1342177280);
        fileNameKey = Long.reverse(-2950609882053207401L);
        fileNameKeyMask = Long.reverse(-6629298651489370112L);
        flagOptionIndex = Integer.reverse(-805306368);
        flagOptionKey = Long.reverse(-2950609882053207401L);
        flagOptionKeyMask = Long.reverse(-6629298651489370112L);
        flagDefault = Integer.reverse(0);
        hostOptionIndex = Integer.reverse(805306368);
        hostOptionKey = Long.reverse(8290374787863550615L);
        databaseOptionIndex = 26 >>> 129 | 26 << ~129 + 1;
        databaseOptionIndexMask = -1 >>> 166 | -1 << ~166 + 1;
        databaseOptionKey = Long.reverse(8290374787863550615L);
        userOptionIndex = (57344 >>> 172 | 57344 << -172) & ~0;
        userOptionKey = Long.reverse(-2950609882053207401L);
        userOptionKeyMask = Long.reverse(-6629298651489370112L);
        passwordOptionIndex = (480 >>> 101 | 480 << -101) & ~0;
        passwordOptionKey = Long.reverse(-2950609882053207401L);
        passwordOptionKeyMask = Long.reverse(-6629298651489370112L);
        limitOptionIndex = (4194304 >>> 50 | 4194304 << ~50 + 1) & ~0;
        limitOptionKey = Long.reverse(8290374787863550615L);
        limitBound = Integer.reverse(-65536);
        limitSeparatorIndex = (285212672 >>> 184 | 285212672 << ~184 + 1) & ~0;
        limitSeparatorIndexMask = Integer.reverse(-1);
        limitSeparatorKey = Long.reverse(8290374787863550615L);
        flagPropertyIndex = 75497472 >>> 86 | 75497472 << -86;
        flagPropertyKey = Long.reverse(8290374787863550615L);
        noSender = (-1 >>> 162 | -1 << -162) & ~0;
        messageNameIndex = (159383552 >>> 247 | 159383552 << ~247 + 1) & ~0;
        messageNameKey = Long.reverse(-2950609882053207401L);
        messageNameKeyMask = Long.reverse(-6629298651489370112L);
        messageSender = (0 >>> 196 | 0 << ~196 + 1) & ~0;
        actionNameIndex = (-2147483646 >>> 189 | -2147483646 << -189) & ~0;
        actionNameIndexMask = -1 >>> 237 | -1 << ~237 + 1;
        actionNameKey = Long.reverse(8290374787863550615L);
        actionSender = 128 >>> 39 | 128 << -39;
        broadcastNameIndex = -1610612734 >>> 189 | -1610612734 << -189;
        broadcastNameKey = Long.reverse(8290374787863550615L);
        broadcastSender = Integer.reverse(1073741824);
        invalidTypeIndex = (1476395008 >>> 186 | 1476395008 << ~186 + 1) & ~0;
        invalidTypeKey = Long.reverse(-2950609882053207401L);
        invalidTypeKeyMask = Long.reverse(-6629298651489370112L);
        queryStartIndex = Integer.reverse(-402653184);
        queryStartKey = Long.reverse(-2950609882053207401L);
        queryStartKeyMask = Long.reverse(-6629298651489370112L);
        queryEndIndex = 48 >>> 65 | 48 << ~65 + 1;
        queryEndIndexMask = -1 >>> 145 | -1 << ~145 + 1;
        queryEndKey = Long.reverse(8290374787863550615L);
        queryArgCount = (0 >>> 70 | 0 << -70) & ~0;
        idColumnIndex = Integer.reverse(-1744830464);
        idColumnKey = Long.reverse(-2950609882053207401L);
        idColumnKeyMask = Long.reverse(-6629298651489370112L);
        nameColumnIndex = Integer.reverse(1476395008);
        nameColumnKey = Long.reverse(8290374787863550615L);
        typeColumnIndex = (3456 >>> 103 | 3456 << ~103 + 1) & ~0;
        typeColumnIndexMask = Integer.reverse(-1);
        typeColumnKey = Long.reverse(8290374787863550615L);
        uuidColumnIndex = (29360128 >>> 148 | 29360128 << -148) & ~0;
        uuidColumnKey = Long.reverse(8290374787863550615L);
        offlineUuidColumnIndex = Integer.reverse(-1207959552);
        offlineUuidColumnKey = Long.reverse(-2950609882053207401L);
        offlineUuidColumnKeyMask = Long.reverse(-6629298651489370112L);
        noBranch = Integer.reverse(-1);
        firstTypeIndex = 240 >>> 3 | 240 << ~3 + 1;
        firstTypeKey = Long.reverse(8290374787863550615L);
        firstTypeBranch = Integer.reverse(0);
        secondTypeIndex = (-536870909 >>> 61 | -536870909 << ~61 + 1) & ~0;
        secondTypeIndexMask = Integer.reverse(-1);
        secondTypeKey = Long.reverse(8290374787863550615L);
        secondTypeBranch = (8388608 >>> 55 | 8388608 << ~55 + 1) & ~0;
        decodedCount = (1024 >>> 133 | 1024 << ~133 + 1) & ~0;
        encodedCount = 2048 >>> 134 | 2048 << -134;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncryptedStrings();
    }
}
