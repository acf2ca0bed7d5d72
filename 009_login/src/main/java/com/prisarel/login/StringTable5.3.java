package com.prisarel.login;
import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class StringTable5 {
    private static int indexLd;
    private static int handleArrayLength;
    private static long valueMe;
    private static int keyIntV;
    private static int indexKy;
    private static int indexKx;
    private static int indexKf;
    private static int indexJx;
    private static int indexLf;
    private static int indexMj;
    private static int indexKr;
    private static long valueMm;
    private static long valueKp;
    private static String[] keys;
    private static long desKeyBytes;
    private static int indexKq;
    private static long valueKd;
    private static int indexMr;
    private static int indexLn;
    private static int indexMh;
    private static int indexKn;
    private static long valueMb;
    private static long cipherKey;
    private static int indexMl;
    private static int indexMc;
    private static int maskCl;
    private static long valueMy;
    private static int lenientFlag;
    private static long valueMz;
    private static long valueLr;
    private static long valueLm;
    private static long valueMv;
    private static int indexKa;
    private static int indexLa;
    private static long valueLe;
    private static int indexLk;
    private static long valueLx;
    private static int indexLj;
    private static int indexLg;
    private final ConnectionProvider cipherHolder;
    private static String[] stringCache;
    private static int indexKz;
    private static int indexMw;
    private static long valueLy;
    private static long valueMt;
    private static long valueLv;
    private static int indexMd;
    private static int indexKu;
    private static int indexLc;
    private static long valueLl;
    private static int indexKi;
    private static int indexKg;
    private static int indexLq;
    private static long valueMp;
    private static int indexKs;
    private static int indexKe;
    private static long valueKt;
    private static int indexKw;
    private static int indexLh;
    private static long valueLp;
    private static long valueLo;
    private static int indexKb;
    private static long valueMk;
    private static int indexKl;
    private static int indexMn;
    private static int indexLz;
    private final PluginContext database;
    private static int indexKh;
    private static long valueMx;
    private static int indexKk;
    private static long keyLongP;
    private static long valueMq;
    private static int indexKv;
    private static int keyIntS;
    private static long attributes;
    private static int indexLb;
    private static long valueMi;
    private static int indexKo;
    private static long valueJy;
    private static int indexLw;
    private static long valueLs;
    private static int indexKj;
    private static long valueLi;
    private static long valueMg;
    private static long valueKc;
    private static int cipherKeyOffset;
    private static int indexLu;
    private static int indexKm;
    private static int arrayLength;
    private static long valueMu;
    private static int indexMf;
    private static int indexMo;
    private static int indexLt;
    private static int indexMs;
    private static long valueJz;
    private static long valueMa;

    // Decrypts the string at the given index once and caches it; bound by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        
        key = key ^ 0x39L ^ 0x2feb77cb472281c7L;

        if (stringCache[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(ErrorMessageBuilder.decode("", (byte) 3, 68));
            }

            byte[] keyBuffer = new byte[8];
            keyBuffer[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBuffer[i] = (byte) (key << (i * 8) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBuffer)), new IvParameterSpec(new byte[8]));
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(keys[index])), StandardCharsets.UTF_8);
        }

        return stringCache[index];
    }

    // Links an invokedynamic call site to the static method "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(StringTable5.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(CommandDecryptor.decode("", (byte) 71, 66),
                            StringTable5.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(ConfigStrings.decode("", (byte) 71, 65) + name + ErrorTextDecoder.decode("", (byte) 71, 70) + type.toString(), ex);
        }
    }

    public boolean isEnabled() {
        return database.getConfig().getStore().getBoolean(decryptValue0(cipherKeyOffset, keyLongP), handleArrayLength != 0);
    }

    public static ConnectionProvider createProvider(PluginContext pluginContext, AuthState authState, boolean differentDb) {
        switch (AuthStateSwitchMap.$SwitchMap$com$prisarel$login$AuthState[authState.ordinal()]) {
            case 1:
            case 2: {
                LoaderOptions loaderOptions = pluginContext.getOptions();
                ConfigFactory configFactory = PoolFactory.create(loaderOptions, authState);
                if (differentDb) {
                    configFactory.getMap().put(decryptValue1(indexLq, valueLr ^ valueLs), decryptValue2(indexLt & indexLu, valueLv));
                    configFactory.getMap().put(decryptValue3(indexLw, valueLx ^ valueLy), decryptValue4(indexLz, valueMa ^ valueMb));
                    configFactory.getMap().put(decryptValue5(indexMc & indexMd, valueMe), decryptValue6(indexMf, valueMg));
                }

                return PoolFactory.create(pluginContext, authState, configFactory, config -> {
                    config.setMaximumPoolSize(loaderOptions.getInt(decryptValue7(indexMl, valueMm), indexMn));
                    config.setMinimumIdle(loaderOptions.getInt(decryptValue8(indexMo, valueMp ^ valueMq), indexMr));
                    config.setMaxLifetime(loaderOptions.getInt(decryptValue9(indexMs, valueMt ^ valueMu), (int) TimeUnit.MINUTES.toMillis(valueMv)));
                    config.setConnectionTimeout(loaderOptions.getInt(decryptValue10(indexMw, valueMx ^ valueMy), (int) TimeUnit.SECONDS.toMillis(valueMz)));
                });
            }

            case 3:
                return ConfigLoader.load(pluginContext, new File(pluginContext.getDataFolder(), decryptValue11(indexMh, valueMi)), new Properties());
            default:
                throw new IllegalArgumentException(decryptValue12(indexMj, valueMk) + authState);
        }
    }

    public void migrateIfNeeded() {
        migrate(maskCl != 0);
    }

    public void loadKeys() {
        try {
            ConnectionHolder connectionHolder = HolderLookup.lookup(cipherHolder);
            if (connectionHolder != null) {
                AuthSettings.setKeyPair(connectionHolder.getKeyPair());
            }
        } catch (Exception ex) {
            Logger2.log(decryptValue13(indexJx, valueJy ^ valueJz), ex, new Object[indexKa]);
        }
    }

    // Reads the stored key bytes, or creates, saves and uses random ones when none are stored yet.
    public void store(KeyRecord value) {
        byte[] encoded;
        try {
            Object[] queryArgs = new Object[indexKe];
            queryArgs[indexKf] = PluginSettings.siteArrayLength.create(new Object[indexKg]);
            queryArgs[indexKh] = PluginSettings.handleArrayLength.create(new Object[indexKi]);
            queryArgs[indexKj] = PluginSettings.keyArray.create(new Object[indexKk]);
            String query = String.format(decryptValue14(indexKb, valueKc ^ valueKd), queryArgs);
            Object[] parameters = new Object[indexKl];
            parameters[indexKm] = decryptValue15(indexKn & indexKo, valueKp);
            try (QueryResult queryResult = this.cipherHolder.query(query, parameters)) {
                ResultSet resultSet = queryResult.getResultSet();
                if (!resultSet.next()) {
                    encoded = new byte[indexKq];
                    new SecureRandom().nextBytes(encoded);
                    Connection connection = this.cipherHolder.getConnection();
                    try {
                        Object[] insertArgs = new Object[indexKu];
                        insertArgs[indexKv] = PluginSettings.handleArrayLength.create(new Object[indexKw]);
                        insertArgs[indexKx] = PluginSettings.keyArray.create(new Object[indexKy]);
                        insertArgs[indexKz] = PluginSettings.siteArrayLength.create(new Object[indexLa]);
                        try (PreparedStatement preparedStatement = connection.prepareStatement(String.format(decryptValue16(indexKr & indexKs, valueKt), insertArgs))) {
                            preparedStatement.setString(indexLb, decryptValue17(indexLc & indexLd, valueLe));
                            preparedStatement.setBytes(indexLf, encoded);
                            preparedStatement.execute();
                        }
                    } catch (Exception ex) {
                        throw new IllegalArgumentException(decryptValue18(indexLg & indexLh, valueLi), ex);
                    } finally {
                        this.cipherHolder.releaseConnection(connection);
                    }
                } else {
                    encoded = resultSet.getBytes(indexLj);
                    if (encoded == null || encoded.length == 0) {
                        throw new IllegalArgumentException(decryptValue19(indexLk, valueLl ^ valueLm));
                    }
                }
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException(decryptValue20(indexLn, valueLo ^ valueLp), ex);
        }

        value.setPayload(encoded);
    }

    @Generated
    public ConnectionProvider getCipherHolder() {
        return this.cipherHolder;
    }
}
