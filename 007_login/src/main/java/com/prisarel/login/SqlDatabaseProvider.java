package com.prisarel.login;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlDatabaseProvider extends AbstractAccountLoader {

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        accountName = resultSet.getString(nameColumnText(nameColumnIndex, nameColumnKey ^ nameColumnKeyMask));
        boolean autoLogin = Boolean.parseBoolean(resultSet.getString(flagColumnText(flagColumnIndex & flagColumnIndexMask, flagColumnKey)));
        if (autoLogin) {
            loadAccount(accountName);
        }
    }

    @Override
    protected void apply(ConfigReader config) {
        String row = config.getString(rowPathText(rowPathIndex, rowPathKey ^ rowPathKeyMask), rowDefaultText(rowDefaultIndex & rowDefaultIndexMask, rowDefaultKey));
        if (row.isEmpty()) {
            throw new IllegalArgumentException(emptyRowText(emptyRowIndex, emptyRowKey ^ emptyRowKeyMask));
        }
        String rawType = config.getRaw(typePathText(typePathIndex & typePathIndexMask, typePathKey));
        String type = rawType.trim().toLowerCase(Locale.ENGLISH);
        int port = config.getInt(portPathText(portPathIndex, portPathKey ^ portPathKeyMask), portDefault);
        String host = config.getString(hostPathText(hostPathIndex, hostPathKey), hostDefaultText(hostDefaultIndex, hostDefaultKey ^ hostDefaultKeyMask));
        String user = config.getString(userPathText(userPathIndex, userPathKey ^ userPathKeyMask), userDefaultText(userDefaultIndex, userDefaultKey));
        String password = config.getString(passwordPathText(passwordPathIndex, passwordPathKey ^ passwordPathKeyMask), passwordDefaultText(passwordDefaultIndex & passwordDefaultIndexMask, passwordDefaultKey));
        boolean enabled = config.getBoolean(enabledPathText(enabledPathIndex, enabledPathKey), enabledDefault != 0);
        Properties properties = new Properties();
        properties.setProperty(enabledPropertyText(enabledPropertyIndex & enabledPropertyIndexMask, enabledPropertyKey), Boolean.toString(enabled));
        properties.setProperty(extraPropertyText(extraPropertyIndex, extraPropertyKey), extraValueText(extraValueIndex, extraValueKey ^ extraValueKeyMask));
        if (type.contains(firstTypeText(firstTypeIndex & firstTypeIndexMask, firstTypeKey))) {
            connectionProvider = DatabaseConnectionProvider.createDefault(this.sender, AccountRecordBuilder.create(host, port, row, user, password, properties));
            return;
        }
        if (type.contains(secondTypeText(secondTypeIndex, secondTypeKey ^ secondTypeKeyMask))) {
            connectionProvider = RecordWriter.create(this.sender, AccountRecordBuilder.create(host, port, row, user, password, properties));
            return;
        }
        throw new UnsupportedOperationException(unsupportedText(unsupportedIndex, unsupportedKey ^ unsupportedKeyMask) + type);
    }

    private void loadAccount(String key) {
        if (key == null) {
            throw new IllegalArgumentException(nullNameText(nullNameIndex, nullNameKey ^ nullNameKeyMask));
        }
        if (key.isEmpty()) {
            throw new IllegalArgumentException(emptyNameText(emptyNameIndex, emptyNameKey ^ emptyNameKeyMask));
        }
        AccountStore source = sender.getAccountStore();
        AccountRecord session = source.find(key, null, null, lookupFlag != 0);
        if (session == null) {
            throw new RuntimeException(missingPrefixText(missingPrefixIndex, missingPrefixKey ^ missingPrefixKeyMask) + key + missingSuffixText(missingSuffixIndex, missingSuffixKey ^ missingSuffixKeyMask));
        }
        if (session.isLoaded()) {
            return;
        }
        session.markLoaded();
        if (source.update(owner, session, new AccountColumn[columnCount])) {
            loadCount++;
        }
    }

    public SqlDatabaseProvider(PluginContext2 sender) {
        super(sender, ConfigHolder.N, firstLabelText(firstLabelIndex, firstLabelKey ^ firstLabelKeyMask), secondLabelText(secondLabelIndex, secondLabelKey ^ secondLabelKeyMask));
    }

    private static long secondTypeKey;

    private static long secondLabelKeyMask;

    private static int userDefaultIndex;

    private static long emptyRowKeyMask;

    private static long missingSuffixKey;

    private static long hostPathKey;

    private static int columnCount;

    private static long secondLabelKey;

    private static int enabledPropertyIndexMask;

    private static long extraPropertyKey;

    private static long missingPrefixKeyMask;

    private static int encodedSize;

    private static int portDefault;

    private static long nameColumnKeyMask;

    private static int enabledPathIndex;

    private static int extraPropertyIndex;

    private static long userDefaultKey;

    private static int typePathIndexMask;

    private static long nullNameKey;

    private static long portPathKeyMask;

    private static long emptyRowKey;

    private static String[] kernelScratchpad;

    private static long secondTypeKeyMask;

    private static long firstLabelKeyMask;

    private static int extraValueIndex;

    private static int passwordDefaultIndex;

    private static int firstTypeIndexMask;

    private static long extraValueKeyMask;

    private static long extraValueKey;

    private static long firstLabelKey;

    private static int emptyRowIndex;

    private static long firstTypeKey;

    private static long flagColumnKey;

    private static int rowDefaultIndexMask;

    private static long nameColumnKey;

    private static int flagColumnIndexMask;

    private static int hostDefaultIndex;

    private static long enabledPathKey;

    private static int missingSuffixIndex;

    private static int hostPathIndex;

    private static int enabledPropertyIndex;

    private static long unsupportedKey;

    private static long unsupportedKeyMask;

    private static int secondLabelIndex;

    private static int firstLabelIndex = 0 >>> 106 | 0 << -106;

    private static long passwordPathKey;

    private static long rowDefaultKey;

    private static String[] keyPlain;

    private static long emptyNameKey;

    private static int passwordDefaultIndexMask;

    private static int rowDefaultIndex;

    private static int unsupportedIndex;

    private static int nameColumnIndex;

    private static long userPathKeyMask;

    private static int portPathIndex;

    private static long passwordPathKeyMask;

    private static long rowPathKeyMask;

    private static long hostDefaultKeyMask;

    private static long missingSuffixKeyMask;

    private static int flagColumnIndex;

    private static int rowPathIndex;

    private static long userPathKey;

    private static int passwordPathIndex;

    private static int firstTypeIndex;

    private static int nullNameIndex;

    private static int missingPrefixIndex;

    private static long nullNameKeyMask;

    private static long rowPathKey;

    private static long typePathKey;

    private static long passwordDefaultKey;

    private static int enabledDefault;

    private static int typePathIndex;

    private static long missingPrefixKey;

    private static int userPathIndex;

    private static long initKey;

    private static long portPathKey;

    private static int emptyNameIndex;

    private static int secondTypeIndex;

    private static long emptyNameKeyMask;

    private static int lookupFlag;

    private static long hostDefaultKey;

    private static int cacheSize;

    private static long enabledPropertyKey;

    // Index and key pairs that select and decrypt the entries of the string table
    static {
        firstLabelKey = Long.reverse(9164090708228219750L);
        firstLabelKeyMask = Long.reverse(6341068275337658368L);
        secondLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        secondLabelKey = Long.reverse(9164090708228219750L);
        secondLabelKeyMask = Long.reverse(6341068275337658368L);
        rowPathIndex = Integer.reverse(1073741824);
        rowPathKey = Long.reverse(9164090708228219750L);
        rowPathKeyMask = Long.reverse(6341068275337658368L);
        rowDefaultIndex = Integer.reverse(-1073741824);
        rowDefaultIndexMask = (-1 >>> 110 | -1 << -110) & ~0;
        rowDefaultKey = Long.reverse(2823022432890561382L);
        emptyRowIndex = (Integer.MIN_VALUE >>> 221 | Integer.MIN_VALUE << ~221 + 1) & ~0;
        emptyRowKey = Long.reverse(9164090708228219750L);
        emptyRowKeyMask = Long.reverse(6341068275337658368L);
        typePathIndex = 81920 >>> 206 | 81920 << -206;
        typePathIndexMask = Integer.reverse(-1);
        typePathKey = Long.reverse(2823022432890561382L);
        portPathIndex = Integer.reverse(1610612736);
        portPathKey = Long.reverse(9164090708228219750L);
        portPathKeyMask = Long.reverse(6341068275337658368L);
        portDefault = Integer.reverse(1462763520);
        hostPathIndex = Integer.reverse(-536870912);
        hostPathKey = Long.reverse(2823022432890561382L);
        hostDefaultIndex = 512 >>> 102 | 512 << -102;
        hostDefaultKey = Long.reverse(9164090708228219750L);
        hostDefaultKeyMask = Long.reverse(6341068275337658368L);
        userPathIndex = Integer.reverse(-1879048192);
        userPathKey = Long.reverse(9164090708228219750L);
        userPathKeyMask = Long.reverse(6341068275337658368L);
        userDefaultIndex = Integer.reverse(1342177280);
        userDefaultKey = Long.reverse(2823022432890561382L);
        passwordPathIndex = Integer.reverse(-805306368);
        passwordPathKey = Long.reverse(9164090708228219750L);
        passwordPathKeyMask = Long.reverse(6341068275337658368L);
        passwordDefaultIndex = 49152 >>> 12 | 49152 << ~12 + 1;
        passwordDefaultIndexMask = Integer.reverse(-1);
        passwordDefaultKey = Long.reverse(2823022432890561382L);
        enabledPathIndex = Integer.reverse(-1342177280);
        enabledPathKey = Long.reverse(2823022432890561382L);
        enabledDefault = Integer.reverse(0);
        enabledPropertyIndex = Integer.reverse(1879048192);
        enabledPropertyIndexMask = (-1 >>> 224 | -1 << -224) & ~0;
        enabledPropertyKey = Long.reverse(2823022432890561382L);
        extraPropertyIndex = (7864320 >>> 83 | 7864320 << -83) & ~0;
        extraPropertyKey = Long.reverse(2823022432890561382L);
        extraValueIndex = 536870912 >>> 57 | 536870912 << -57;
        extraValueKey = Long.reverse(9164090708228219750L);
        extraValueKeyMask = Long.reverse(6341068275337658368L);
        firstTypeIndex = Integer.reverse(-2013265920);
        firstTypeIndexMask = Integer.reverse(-1);
        firstTypeKey = Long.reverse(2823022432890561382L);
        secondTypeIndex = 144 >>> 3 | 144 << ~3 + 1;
        secondTypeKey = Long.reverse(9164090708228219750L);
        secondTypeKeyMask = Long.reverse(6341068275337658368L);
        unsupportedIndex = Integer.reverse(-939524096);
        unsupportedKey = Long.reverse(9164090708228219750L);
        unsupportedKeyMask = Long.reverse(6341068275337658368L);
        nameColumnIndex = Integer.reverse(671088640);
        nameColumnKey = Long.reverse(9164090708228219750L);
        nameColumnKeyMask = Long.reverse(6341068275337658368L);
        flagColumnIndex = (1344 >>> 38 | 1344 << ~38 + 1) & ~0;
        flagColumnIndexMask = Integer.reverse(-1);
        flagColumnKey = Long.reverse(2823022432890561382L);
        nullNameIndex = Integer.reverse(1744830464);
        nullNameKey = Long.reverse(9164090708228219750L);
        nullNameKeyMask = Long.reverse(6341068275337658368L);
        emptyNameIndex = Integer.reverse(-402653184);
        emptyNameKey = Long.reverse(9164090708228219750L);
        emptyNameKeyMask = Long.reverse(6341068275337658368L);
        lookupFlag = 1 >>> 96 | 1 << ~96 + 1;
        missingPrefixIndex = 24576 >>> 42 | 24576 << -42;
        missingPrefixKey = Long.reverse(9164090708228219750L);
        missingPrefixKeyMask = Long.reverse(6341068275337658368L);
        missingSuffixIndex = 209715200 >>> 151 | 209715200 << ~151 + 1;
        missingSuffixKey = Long.reverse(9164090708228219750L);
        missingSuffixKeyMask = Long.reverse(6341068275337658368L);
        columnCount = (0 >>> 38 | 0 << ~38 + 1) & ~0;
        cacheSize = Integer.reverse(1476395008);
        encodedSize = Integer.reverse(1476395008);
        kernelScratchpad = new String[cacheSize];
        keyPlain = new String[encodedSize];
        initEncodedStrings();
    }

    // Each text method decrypts its string through a lazily bootstrapped call site.
    private static String nameColumnText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(0);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(0, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String flagColumnText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(2);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(2, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String rowPathText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(3);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(3, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String rowDefaultText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(4);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(4, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String emptyRowText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(5);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(5, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String typePathText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(6);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(6, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String portPathText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(7);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(7, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String hostPathText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(8);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(8, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String hostDefaultText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(9);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(9, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String userPathText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(10);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(10, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String userDefaultText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(11);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(11, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String passwordPathText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(12);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(12, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String passwordDefaultText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(13);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(13, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String enabledPathText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(14);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(14, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String enabledPropertyText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(15);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(15, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String extraPropertyText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(16);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(16, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String extraValueText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(17);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(17, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String firstTypeText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(18);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(18, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String secondTypeText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(19);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(19, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String unsupportedText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(20);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(20, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String nullNameText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(21);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(21, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String emptyNameText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(22);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(22, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String missingPrefixText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(23);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(23, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String missingSuffixText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(24);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(24, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String firstLabelText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(25);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(25, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static String secondLabelText(int index, long key) {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(26);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(26, RuntimeConstantAccess.buildCallSite(quoteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw RuntimeConstantAccess.rethrow(failure);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String suite, MethodType projected) {
        try {
            MethodHandle core = caller.findStatic(SqlDatabaseProvider.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 103, 67), SqlDatabaseProvider.class.getClassLoader()));
            return new MutableCallSite(core.asType(projected));
        } catch (Exception failure) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 103, 69) + suite + StringDecoder7.A("", (byte) 103, 65) + projected.toString(), failure);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable failure) throws T {
        throw (T) failure;
    }

    // Decrypts an entry of the string table once and caches it; bootstrapCallSite finds this method by its name.
    private static String a(int cellIndex, long maskValue) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyMask = maskValue ^ 0x1aL ^ 0x1e17ef9a72922a6bL;
        if (kernelScratchpad[cellIndex] == null) {
            Cipher decoder;
            SecretKeyFactory keyFactory;
            try {
                decoder = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception failure) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 84, 70));
            }
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (keyMask >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyMaterial[byteIndex] = (byte) (keyMask << byteIndex * 8 >>> 56);
            }
            decoder.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            kernelScratchpad[cellIndex] = new String(decoder.doFinal(Base64.getDecoder().decode(keyPlain[cellIndex])), StandardCharsets.UTF_8);
        }
        return kernelScratchpad[cellIndex];
    }

    // Fills the encrypted string table that a() decodes on demand.
    private static void initEncodedStrings() {
        try {
            initKey = 7405437966640133374L;
            long keyMask = initKey ^ 0x1e17ef9a72922a6bL;
            Cipher decoder = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (keyMask >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyMaterial[byteIndex] = (byte) (keyMask << byteIndex * 8 >>> 56);
            }
            decoder.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            int stageCount = 1;
            for (int stageCursor = 0; stageCursor < stageCount; stageCursor++) {
                switch(stageCursor) {
                    case 0:
                        keyPlain[0] = StringDecoder7.D("", (byte) 62, 68);
                        keyPlain[1] = StringDecoder7.A("", (byte) 62, 65);
                        keyPlain[2] = StringDecoder7.F("", (byte) 62, 70);
                        keyPlain[3] = StringDecoder7.D("", (byte) 62, 68);
                        keyPlain[4] = StringDecoder7.E("", (byte) 62, 69);
                        keyPlain[5] = StringDecoder7.A("", (byte) 62, 65);
                        keyPlain[6] = StringDecoder7.B("", (byte) 62, 66);
                        keyPlain[7] = StringDecoder7.F("", (byte) 62, 70);
                        keyPlain[8] = StringDecoder7.B("", (byte) 62, 66);
                        keyPlain[9] = StringDecoder7.E("", (byte) 62, 69);
                        keyPlain[10] = StringDecoder7.F("", (byte) 62, 70);
                        keyPlain[11] = StringDecoder7.D("", (byte) 62, 68);
                        keyPlain[12] = StringDecoder7.F("", (byte) 62, 70);
                        keyPlain[13] = StringDecoder7.F("", (byte) 62, 70);
                        keyPlain[14] = StringDecoder7.D("", (byte) 62, 68);
                        keyPlain[15] = StringDecoder7.C("", (byte) 62, 67);
                        keyPlain[16] = StringDecoder7.C("", (byte) 62, 67);
                        keyPlain[17] = StringDecoder7.A("", (byte) 62, 65);
                        keyPlain[18] = StringDecoder7.F("", (byte) 62, 70);
                        keyPlain[19] = StringDecoder7.F("", (byte) 62, 70);
                        keyPlain[20] = StringDecoder7.B("", (byte) 62, 66);
                        keyPlain[21] = StringDecoder7.E("", (byte) 62, 69);
                        keyPlain[22] = StringDecoder7.B("", (byte) 62, 66);
                        keyPlain[23] = StringDecoder7.E("", (byte) 62, 69);
                        keyPlain[24] = StringDecoder7.F("", (byte) 62, 70);
                        keyPlain[25] = StringDecoder7.F("", (byte) 62, 70);
                        break;
                    case 1:
                        keyPlain[0] = StringDecoder7.B("", (byte) 62, 66);
                        keyPlain[1] = StringDecoder7.B("", (byte) 62, 66);
                        keyPlain[2] = StringDecoder7.C("", (byte) 62, 67);
                        keyPlain[3] = StringDecoder7.D("", (byte) 62, 68);
                        keyPlain[4] = StringDecoder7.F("", (byte) 62, 70);
                        keyPlain[5] = StringDecoder7.D("", (byte) 62, 68);
                        keyPlain[6] = StringDecoder7.D("", (byte) 62, 68);
                        keyPlain[7] = StringDecoder7.C("", (byte) 62, 67);
                        keyPlain[8] = StringDecoder7.F("", (byte) 62, 70);
                        keyPlain[9] = StringDecoder7.C("", (byte) 62, 67);
                        keyPlain[10] = StringDecoder7.C("", (byte) 62, 67);
                        keyPlain[11] = StringDecoder7.C("", (byte) 62, 67);
                        keyPlain[12] = StringDecoder7.C("", (byte) 62, 67);
                        keyPlain[13] = StringDecoder7.C("", (byte) 62, 67);
                        keyPlain[14] = StringDecoder7.D("", (byte) 62, 68);
                        keyPlain[15] = StringDecoder7.B("", (byte) 62, 66);
                        keyPlain[16] = StringDecoder7.C("", (byte) 62, 67);
                        keyPlain[17] = StringDecoder7.D("", (byte) 62, 68);
                        keyPlain[18] = StringDecoder7.B("", (byte) 62, 66);
                        keyPlain[19] = StringDecoder7.A("", (byte) 62, 65);
                        keyPlain[20] = StringDecoder7.E("", (byte) 62, 69);
                        keyPlain[21] = StringDecoder7.B("", (byte) 62, 66);
                        keyPlain[22] = StringDecoder7.A("", (byte) 62, 65);
                        keyPlain[23] = StringDecoder7.B("", (byte) 62, 66);
                        keyPlain[24] = StringDecoder7.A("", (byte) 62, 65);
                        keyPlain[25] = StringDecoder7.A("", (byte) 62, 65);
                        break;
                    case 2:
                        keyPlain[0] = StringDecoder7.C("", (byte) 62, 67);
                        break;
                    case 4:
                        keyPlain[0] = StringDecoder7.D("", (byte) 62, 68);
                        break;
                    default:
                        break;
                    }
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType siteType() {
        Class<?>[] classes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, classes);
    }

    private static MethodHandle quoteHandle() {
        RuntimeConstantAccess access = RuntimeConstantAccess.cells.get(1);
        if (access == null) {
            try {
                access = RuntimeConstantAccess.store(1, MethodHandles.lookup().findStatic(SqlDatabaseProvider.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                access = RuntimeConstantAccess.store(1, null, RuntimeConstantAccess.failure(failure));
            } catch (LinkageError failure) {
                access = RuntimeConstantAccess.store(1, null, failure);
            }
        }
        return (MethodHandle) access.get();
    }

    private static final class RuntimeConstantAccess {

        final Object value;

        final LinkageError error;

        static final AtomicReferenceArray<RuntimeConstantAccess> cells = new AtomicReferenceArray<>(27);

        RuntimeConstantAccess(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static RuntimeConstantAccess store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new RuntimeConstantAccess(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object buildConstant(MethodHandle bootstrap, Object... metadata) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) metadata[2]).invoke(bootstrap.invokeWithArguments(metadata));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object buildCallSite(MethodHandle bootstrap, Object... metadata) {
            try {
                Object callSite = bootstrap.invokeWithArguments(metadata);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(metadata[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
