package com.prisarel.login;

import com.prisarel.login.api.types.AccountData;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Iterator;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountDataIterator implements Iterator<AccountData> {

    private final AccountDatabase2 rowMapper;
    private final SqlExecutor session;
    private final int rowLimit;

    private int position;

    @Override
    public AccountData next() {
        position += advanceStep;

        try {
            String query = decoded(queryIndex, stringKeyPart ^ formatSeed);
            Object[] formatArgs = new Object[argsCount];
            formatArgs[emptyArgIndex] = DatabaseSettings.TABLE.get(new Object[emptyArgCount]);
            formatArgs[pluginArgIndex] = ColumnName.ID.getName();
            Object[] params = new Object[paramCount];
            params[cursorParamKey] = position;
            try (QueryResult handler = session.executeQuery(String.format(query, formatArgs), params)) {
                ResultSet rs = handler.getResultSet();
                if (rs.next()) {
                    AuthSession authSession = rowMapper.read(rs);
                    if (authSession == null) {
                        throw new RuntimeException(decoded(nullRowMessageIndex, nullRowSeed));
                    }
                    return AccountDataFactory.from(authSession);
                }
                return null;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(decoded(exceptionKeyIndex, exceptionSeed), e);
        }
    }

    @Override
    public void forEachRemaining(Consumer<? super AccountData> action) {
        try {
            String query = decoded(forEachQueryIndex & sqlFormatMask, sqlSeed);
            Object[] formatArgs = new Object[argsSize];
            formatArgs[formatArgIndex] = DatabaseSettings.TABLE.get(new Object[helperArgCount]);
            formatArgs[pluginNameIndex] = ColumnName.ID.getName();
            Object[] params = new Object[forEachParamCount];
            params[cursorParamIndex] = position;
            try (PreparedSelect preparedSelect = session.stream(String.format(query, formatArgs), params);
                 PreparedStatement statement = preparedSelect.getStatement()) {
                statement.setFetchSize(fetchSize);

                try (ResultSet rs = statement.executeQuery()) {
                    while (rs.next()) {
                        AuthSession authSession = rowMapper.read(rs);
                        if (authSession == null) {
                            throw new RuntimeException(decoded(nullRowMessageKey, sqlCallSeed));
                        }
                        action.accept(AccountDataFactory.from(authSession));
                    }
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(decoded(fetchErrorIndex & forEachErrorMask, forEachSeed), e);
        }
    }

    @Override
    public void remove() {
        position += removeStep;
    }

    @Override
    public boolean hasNext() {
        return position <= rowLimit ? ((trueFlag &  0x1) != 0) : ((falseFlag &  0x1) != 0);
    }
    private static int trueFlag = (1024 >>> 42 | 1024 << -42) & ~0;
    private static int falseFlag = Integer.reverse(0 & 0xFFFFFFFF) << 32 >> 32;
    private static long stringKeyPart = Long.reverse(-1441151880758558720L);
    private static long formatSeed = Long.reverse(-5411764743302990676L);
    private static int emptyArgIndex = Integer.reverse(0 & 0xFFFFFFFF) << 32 >> 32;
    private static int pluginArgIndex = (512 >>> 137 | 512 << -137) & ~0;
    private static int emptyArgCount = Integer.reverse(0 & 0xFFFFFFFF) << 32 >> 32;
    private static int sqlFormatMask = Integer.reverse(-1 & 0xFFFFFFFF) << 32 >> 32;
    private static int fetchSize = Integer.reverse(8388608 & 0xFFFFFFFF) << 32 >> 32;
    private static int formatArgIndex = 0 >>> 35 | 0 << (~(35) + 1);
    private static int cursorParamIndex = 0 >>> 208 | 0 << -208;
    private static int advanceStep = Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << ~191 + 1;
    private static int removeStep = Integer.reverse(Integer.MIN_VALUE & 0xFFFFFFFF) << 32 >> 32;
    private static int cursorParamKey = Integer.reverse(0 & 0xFFFFFFFF) << 32 >> 32;
    private static int nullRowMessageKey = (4 >>> 0 | 4 << -0) & ~0;
    private static int pluginNameIndex = 128 >>> 39 | 128 << -39;
    private static int paramCount = 512 >>> 9 | 512 << (~9 + 1);
    private static int nullRowMessageIndex = Integer.reverse(Integer.MIN_VALUE & 0xFFFFFFFF) << 32 >> 32;
    private static int queryIndex = Integer.reverse(0 & 0xFFFFFFFF) << 32 >> 32;
    private static int helperArgCount = Integer.reverse(0 & 0xFFFFFFFF) << 32 >> 32;
    private static int argsCount = (524288 >>> 50 | 524288 << ~50 + 1) & ~0;
    private static int fetchErrorIndex = Integer.reverse(-1610612736);
    private static int exceptionKeyIndex = 1048576 >>> 115 | 1048576 << ~115 + 1;
    private static int forEachQueryIndex = (786432 >>> 146 | 786432 << -146) & ~0;
    private static int forEachErrorMask = -1 >>> 142 | -1 << ~142 + 1;
    private static long sqlCallSeed = Long.reverse(6405680678917190828L);
    private static long exceptionSeed = Long.reverse(6405680678917190828L);
    private static long forEachSeed = Long.reverse(6405680678917190828L);
    private static long sqlSeed = Long.reverse(6405680678917190828L);
    private static long nullRowSeed = Long.reverse(6405680678917190828L);
    private static int forEachParamCount = Integer.reverse(Integer.MIN_VALUE & 0xFFFFFFFF) << 32 >> 32;
    private static int argsSize = Integer.reverse(1073741824 & 0xFFFFFFFF) << 32 >> 32;
    private static int decodedCacheSize = Integer.reverse(1610612736);
    private static int encodedCacheSize = Integer.reverse(1610612736);

    private static long cipherSeed;

    private static String[] decodedStrings = new String[decodedCacheSize];

    private static String[] encodedStrings = new String[encodedCacheSize];
    private static void initStringTables() {
        SecretKeyFactory factory = null;
        try{
        cipherSeed = 3831594345873647405L;
        long ii = cipherSeed ^ 0x51FACBD4AB2D610CL;
        Cipher cipher = Cipher.getInstance((new String(new byte[] {}, StandardCharsets.UTF_8)));
        factory = SecretKeyFactory.getInstance((new String(new byte[] {}, StandardCharsets.UTF_8)));
        byte[] key = new byte[8];
        key[0] = (byte) (ii >>> 56);
        for (int i = 1; i < 8; i++) {
            key[i] = (byte) ((ii << i * 8) >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
        for (int i = 0; i < 1; i++)
            switch (i) {
                case 0:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 71, 69);
                    encodedStrings[1] = StringDecoder7.B("", (byte) 71, 66);
                    encodedStrings[2] = StringDecoder7.E("", (byte) 71, 69);
                    encodedStrings[3] = StringDecoder7.B("", (byte) 71, 66);
                    encodedStrings[4] = StringDecoder7.B("", (byte) 71, 66);
                    encodedStrings[5] = StringDecoder7.E("", (byte) 71, 69);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.A("", (byte) 71, 65);
                    encodedStrings[1] = StringDecoder7.F("", (byte) 71, 70);
                    encodedStrings[2] = StringDecoder7.E("", (byte) 71, 69);
                    encodedStrings[3] = StringDecoder7.D("", (byte) 71, 68);
                    encodedStrings[4] = StringDecoder7.D("", (byte) 71, 68);
                    encodedStrings[5] = StringDecoder7.D("", (byte) 71, 68);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 71, 68);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.B("", (byte) 71, 66);
                    break;
            }
      }
        catch(Throwable th){
        throw rethrowUnchecked(th);
        }
    }

    static {
        initStringTables();
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T {
        throw (T) ex;
    }

    public AccountDataIterator(AccountDatabase2 rowMapper, SqlExecutor session, int rowLimit) {
        this.rowMapper = rowMapper;
        this.session = session;
        this.rowLimit = rowLimit;
    }

    // Resolves a string slot, passing decryption failures on unchecked
    private static String decoded(int slot, long mask) {
        try {
            return a(slot, mask);
        } catch (Exception e) {
            throw rethrowUnchecked(e);
        }
    }

    private static String a(int slot, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long ii = ((mask ^ 55) ^ 0x51FACBD4AB2D610CL);
        if (decodedStrings[slot] == null) {
            Cipher cipher = null;
            SecretKeyFactory factory = null;
            try {

                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 124, 68));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (ii >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((ii << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decodedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decodedStrings[slot];
    }

    // Links a call site to the string lookup a(int, long)
    private static Object bootstrap(MethodHandles.Lookup caller, String dynMethodname, MethodType dynMethodtype) {
        try {
            return new MutableCallSite(
                caller.findStatic(
                    AccountDataIterator.class,
                    (new String(new byte[] {97 }, StandardCharsets.UTF_8)),
                    MethodType.fromMethodDescriptorString((StringDecoder7.C("", (byte) 37, 67)), AccountDataIterator.class.getClassLoader())
                )
                .asType(dynMethodtype)
            );
        } catch (Exception e) {
            throw new RuntimeException((StringDecoder7.E("", (byte) 37, 69)) + dynMethodname + (StringDecoder7.F("", (byte) 37, 70)) + dynMethodtype.toString(), e);
        }
    }
}
