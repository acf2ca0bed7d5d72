package com.prisarel.login;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class CallSiteStrings {

  private static int segment2Mask;
  private static int segment57Index;
  private static int segment58Index;
  private static long segment37Key;
  private static int segment19Index;
  private static long segment29Key;
  private static long segment6KeyMask;
  private static long segment43Key;
  private static long segment15Key;
  private static int segment38Index;
  private static long segment47KeyMask;
  private static long segment55Key;
  private static int segment18Index;
  private static int segment61Index;
  private static int segment1Index;
  private static long segment47Key;
  private static long segment27KeyMask;
  private static int segment8Mask;
  private static int segment42Mask;
  private static int segment48Index;
  private static int segment49Index;
  private static int segment6Index;
  private static long segment48Key;
  /**
   * Shift distances on an int use only their low five bits, so 253 acts as 29 and -253 as 3. Both
   * shifts move a zero, so this field starts at 0.
   */
  private static int initialIndex = 0 >>> 253 | 0 << -253;
  private static long segment39KeyMask;
  private static int segment20Index;
  private static int segment28ArgCount;
  private static long segment57Key;
  private static int segment25Index;
  private static int segment32Index;
  private static int pendingIndex;
  private static int segment34Index;
  private static int segment14Index;
  private static int segment30Mask;
  private static int segment36Index;
  private static long segment1Key;
  private static long segment0KeyMask;
  private static long segment44Key;
  private static int segment61Default;
  private static long segment5Key;
  private static int segment23Index;
  private static int segment28Mask;
  private static int primaryCheckArgCount;
  private static long segment38Key;
  private static int secondaryCheckArgCount;
  private static int segment55Index;
  private static long segment60Key;
  private static long segment13Key;
  private static long segment59KeyMask;
  private static int reserveValue;
  private static int segment4Index;
  private static int segment26Index;
  private static int segment13Index;
  private static int segment29Index;
  private static long segment12KeyMask;
  private static long segment43KeyMask;
  private static int segment0Default;
  private static long segment4Key;
  private static int segment12Index;
  private static int segment21Index;
  private static long segment24KeyMask;
  private static int segment35Index;
  private static long segment35Key;
  private static long segment8Key;
  private static long segment11Key;
  private static long segment3Key;
  private static int segment16Mask;
  private static long segment18Key;
  private static long segment54Key;
  private static int segment53Index;
  private static int segment25ArgCount;
  private static long segment6Key;
  private static long segment50Key;
  private static int segment54Mask;
  private static int auxIndex;
  private static int segment22Index;
  private static int segment1Mask;
  private static long segment33Key;
  private static int segment37Index;
  private static long segment19Key;
  private static int segment20Mask;
  private static int segment44Index;
  private static int segment1ArgCount;
  private static int segment27Index;
  private static long segment41KeyMask;
  private static long segment38KeyMask;
  private static long segment15KeyMask;
  private static long segment9Key;
  private static int segment40Index;
  private static int segment26Mask;
  private static long segment36Key;
  private static int segment17ArgCount;
  private static long segment33KeyMask;
  private static long segment32KeyMask;
  private static long segment56Key;
  private static long segment22KeyMask;
  private static long segment53KeyMask;
  private static int segment45ArgCount;
  private static int segment39Index;
  private static int segment47Index;
  private static int segment51Index;
  private static int segment5Index;
  private static long segment61Key;
  private static long segment49KeyMask;
  private static int segment31Index;
  private static long segment40KeyMask;
  private static int segment23Mask;
  private static long segment14Key;
  private static long segment57KeyMask;
  private static int segment52ArgCount;
  private static int segment60Index;
  private static long segment4KeyMask;
  private static int segment28Index;
  private static long segment0Key;
  private static int segment55Mask;
  private static long segment25Key;
  private static int segment43Index;
  private static long segment20Key;
  private static long segment46Key;
  private static int segment62Index;
  private static int segment8Index;
  private static long segment60KeyMask;
  private static long segment51Key;
  private static long segment7Key;
  private static long segment27Key;
  private static long segment10Key;
  private static long segment32Key;
  private static int segment58Mask;
  private static int segment0Index;
  private static long segment7KeyMask;
  private static long segment28Key;
  private static long segment24Key;
  private static long segment30Key;
  private static long segment58Key;
  private static long segment52Key;
  private static long segment31Key;
  private static int segment15Index;
  private static long segment41Key;
  private static long segment40Key;
  private static int segment62Default;
  private final DataStore config;
  private static long segment21KeyMask;
  private static long segment45Key;
  private static long segment22Key;
  private static long segment2Key;
  private static int segment44Mask;
  private static long segment16Key;
  private static long segment10KeyMask;
  private static int segment52Index;
  private static long pendingKey;
  private static int segment33Index;
  private static int segment52Mask;
  private static int segment55ArgCount;
  private static long segment12Key;
  private static int segment42Index;
  private static long segment62Key;
  private static int segment3Index;
  private static int segment30ArgCount;
  private static long segment42Key;
  private static int segment24ArgCount;
  private static long initialKey;
  private static long segment45KeyMask;
  private static long segment25KeyMask;
  private static long segment23Key;
  private static int segment49ArgCount;
  private static int segment10Index;
  private static long segment59Key;
  private static int segment59Index;
  private static int segment54Index;
  private static int segment54ArgCount;
  private static int segment9Index;
  private static int segment27ArgCount;
  private static long segment26Key;
  private static int segment7Index;
  private final Database connection;
  private static long segment17Key;
  private static long segment21Key;
  private static int segment50Index;
  private static int segment11Index;
  private static int segment26ArgCount;
  private static long segment9KeyMask;
  private static int reserveIndex;
  private static int segment41Index;
  private static int segment17Index;
  private static int segment21ArgCount;
  private static int segment46Index;
  private static long segment34Key;
  private static long segment51KeyMask;
  private static int segment50Mask;
  private static long segment5KeyMask;
  private static int segment30Index;
  private static long segment53Key;
  private static long segment34KeyMask;
  private static long segment49Key;
  private static int segment45Index;
  private static int segment56Index;
  private static int segment16Index;
  private static int segment2Index;
  private static long segment39Key;
  private static int segment24Index;

  /**
   * The config default applies only when the key is absent. Any nonzero segment0Default gives
   * true, and only 0 gives false.
   */
  public boolean isEnabled() {
    return config.getBoolean(decodeSegment0(segment0Index, segment0Key ^ segment0KeyMask), segment0Default != 0);
  }

  // Creates the tables that do not exist yet, using the statements of the current source.
  public void createTables() {
    // The source is read outside the try so the catch block can put its name in the log message.
    // It must not be null, because a switch on a null enum throws NullPointerException, which the
    // SQLException handler does not catch.
    ConnectionSource source = connection.getHandler();
    // Try-with-resources closes the statement and then the connection, including when a statement
    // throws or the default branch throws.
    try (Connection sqlConnection = connection.getConnection();
         Statement statement = sqlConnection.createStatement()) {
      // Both existence checks run before any statement, for every source, including one that then
      // reaches the default branch. Each table is checked separately, so a table that already
      // exists is left untouched.
      boolean flagA = ConnectionFactory.tableExists(connection,
          FeatureFlags.PRIMARY_TABLE.format(new Object[primaryCheckArgCount]));
      boolean flagB = ConnectionFactory.tableExists(connection,
          FeatureFlags.SECONDARY_TABLE.format(new Object[secondaryCheckArgCount]));
      switch (source) {
        // SQLite and H2 fall through to the same statements.
        case SQLITE:
        case H2:
          // These three statements run in order on one Statement. If any of them throws
          // SQLException, the ones after it are skipped and the error is logged below.
          if (!flagA) {
            // Column names go in the order FIRST through TWELFTH, then FIRST again before the last
            // fragment. The MySQL branch does not repeat FIRST.
            statement.execute(
              decodeSegment1(segment1Index & segment1Mask, segment1Key)
                + FeatureFlags.PRIMARY_TABLE.format(new Object[segment1ArgCount])
                + decodeSegment2(segment2Index & segment2Mask, segment2Key) + PluginHolder.FIRST.getName()
                + decodeSegment3(segment3Index, segment3Key) + PluginHolder.SECOND.getName()
                + decodeSegment4(segment4Index, segment4Key ^ segment4KeyMask) + PluginHolder.THIRD.getName()
                + decodeSegment5(segment5Index, segment5Key ^ segment5KeyMask) + PluginHolder.FOURTH.getName()
                + decodeSegment6(segment6Index, segment6Key ^ segment6KeyMask) + PluginHolder.FIFTH.getName()
                + decodeSegment7(segment7Index, segment7Key ^ segment7KeyMask)
                + PluginHolder.SIXTH.getName() + decodeSegment8(segment8Index & segment8Mask, segment8Key)
                + PluginHolder.SEVENTH.getName() + decodeSegment9(segment9Index, segment9Key ^ segment9KeyMask)
                + PluginHolder.EIGHTH.getName() + decodeSegment10(segment10Index, segment10Key ^ segment10KeyMask)
                + PluginHolder.NINTH.getName() + decodeSegment11(segment11Index, segment11Key)
                + PluginHolder.TENTH.getName() + decodeSegment12(segment12Index, segment12Key ^ segment12KeyMask)
                + PluginHolder.ELEVENTH.getName() + decodeSegment13(segment13Index, segment13Key)
                + PluginHolder.TWELFTH.getName() + decodeSegment14(segment14Index, segment14Key)
                + PluginHolder.FIRST.getName()
                + decodeSegment15(segment15Index, segment15Key ^ segment15KeyMask));

            // Both this statement and the next embed the primary table name, with SECOND here and
            // SEVENTH next, each name appearing twice.
            statement.execute(
              decodeSegment16(segment16Index & segment16Mask, segment16Key) + PluginHolder.SECOND.getName()
                + decodeSegment17(segment17Index, segment17Key)
                + FeatureFlags.PRIMARY_TABLE.format(new Object[segment17ArgCount])
                + decodeSegment18(segment18Index, segment18Key)
                + PluginHolder.SECOND.getName() + decodeSegment19(segment19Index, segment19Key));

            statement.execute(
                decodeSegment20(segment20Index & segment20Mask, segment20Key) + PluginHolder.SEVENTH.getName()
                + decodeSegment21(segment21Index, segment21Key ^ segment21KeyMask)
                + FeatureFlags.PRIMARY_TABLE.format(new Object[segment21ArgCount])
                + decodeSegment22(segment22Index, segment22Key ^ segment22KeyMask)
                + PluginHolder.SEVENTH.getName()
                + decodeSegment23(segment23Index & segment23Mask, segment23Key));
          }
          // The secondary table is handled independently of the primary one, so it can be created
          // on a run where the primary already exists.
          if (!flagB) {
            // SECONDARY_KEY appears twice in this SQLite/H2 variant. The MySQL variant uses the
            // FIRST column name in its place and has no second key fragment.
            statement.execute(
                decodeSegment24(segment24Index, segment24Key ^ segment24KeyMask)
                    + FeatureFlags.SECONDARY_TABLE.format(new Object[segment24ArgCount])
                    + decodeSegment25(segment25Index, segment25Key ^ segment25KeyMask)
                    + FeatureFlags.SECONDARY_KEY.format(new Object[segment25ArgCount])
                    + decodeSegment26(segment26Index & segment26Mask, segment26Key)
                    + FeatureFlags.SECONDARY_FIRST.format(new Object[segment26ArgCount])
                    + decodeSegment27(segment27Index, segment27Key ^ segment27KeyMask)
                    + FeatureFlags.SECONDARY_SECOND.format(new Object[segment27ArgCount])
                    + decodeSegment28(segment28Index & segment28Mask, segment28Key)
                    + FeatureFlags.SECONDARY_KEY.format(new Object[segment28ArgCount])
                    + decodeSegment29(segment29Index, segment29Key));
          }
          break;
        case MYSQL:
          if (!flagA) {
            // The structure matches the SQLite/H2 primary statement, with different fragments and
            // no repeated FIRST name after TWELFTH.
            statement.execute(decodeSegment30(segment30Index & segment30Mask, segment30Key)
                + FeatureFlags.PRIMARY_TABLE.format(new Object[segment30ArgCount])
                + decodeSegment31(segment31Index, segment31Key) + PluginHolder.FIRST.getName()
                + decodeSegment32(segment32Index, segment32Key ^ segment32KeyMask) + PluginHolder.SECOND.getName()
                + decodeSegment33(segment33Index, segment33Key ^ segment33KeyMask) + PluginHolder.THIRD.getName()
                + decodeSegment34(segment34Index, segment34Key ^ segment34KeyMask) + PluginHolder.FOURTH.getName()
                + decodeSegment35(segment35Index, segment35Key) + PluginHolder.FIFTH.getName()
                + decodeSegment36(segment36Index, segment36Key) + PluginHolder.SIXTH.getName()
                + decodeSegment37(segment37Index, segment37Key) + PluginHolder.SEVENTH.getName()
                + decodeSegment38(segment38Index, segment38Key ^ segment38KeyMask)
                + PluginHolder.EIGHTH.getName() + decodeSegment39(segment39Index, segment39Key ^ segment39KeyMask)
                + PluginHolder.NINTH.getName() + decodeSegment40(segment40Index, segment40Key ^ segment40KeyMask)
                + PluginHolder.TENTH.getName() + decodeSegment41(segment41Index, segment41Key ^ segment41KeyMask)
                + PluginHolder.ELEVENTH.getName() + decodeSegment42(segment42Index & segment42Mask, segment42Key)
                + PluginHolder.TWELFTH.getName()
                + decodeSegment43(segment43Index, segment43Key ^ segment43KeyMask));

            statement.execute(
              decodeSegment44(segment44Index & segment44Mask, segment44Key) + PluginHolder.SECOND.getName()
                + decodeSegment45(segment45Index, segment45Key ^ segment45KeyMask)
                + FeatureFlags.PRIMARY_TABLE.format(new Object[segment45ArgCount])
                + decodeSegment46(segment46Index, segment46Key)
                + PluginHolder.SECOND.getName() + decodeSegment47(segment47Index, segment47Key ^ segment47KeyMask));

            statement.execute(
                decodeSegment48(segment48Index, segment48Key) + PluginHolder.SEVENTH.getName()
                    + decodeSegment49(segment49Index, segment49Key ^ segment49KeyMask)
                    + FeatureFlags.PRIMARY_TABLE.format(new Object[segment49ArgCount])
                    + decodeSegment50(segment50Index & segment50Mask, segment50Key)
                    + PluginHolder.SEVENTH.getName()
                    + decodeSegment51(segment51Index, segment51Key ^ segment51KeyMask));
          }
          if (!flagB) {
            // If the primary block throws, this statement never runs on this call, because the
            // catch is outside the switch.
            statement.execute(
                decodeSegment52(segment52Index & segment52Mask, segment52Key)
                    + FeatureFlags.SECONDARY_TABLE.format(new Object[segment52ArgCount])
                    + decodeSegment53(segment53Index, segment53Key ^ segment53KeyMask)
                    + PluginHolder.FIRST.getName()
                    + decodeSegment54(segment54Index & segment54Mask, segment54Key)
                    + FeatureFlags.SECONDARY_FIRST.format(new Object[segment54ArgCount])
                    + decodeSegment55(segment55Index & segment55Mask, segment55Key)
                    + FeatureFlags.SECONDARY_SECOND.format(new Object[segment55ArgCount])
                    + decodeSegment56(segment56Index, segment56Key));
          }
          break;
        // Any other source throws IllegalArgumentException. The handler below catches only
        // SQLException, so this reaches the caller, after the connection is closed.
        default:
          throw new IllegalArgumentException(
              decodeSegment57(segment57Index, segment57Key ^ segment57KeyMask) + source);
      }
    } catch (SQLException e) {
      // The error is only logged and not rethrown, so the caller cannot tell whether the tables
      // were created.
      ErrorLogger.error(
          decodeSegment58(segment58Index & segment58Mask, segment58Key) + source.name()
              + decodeSegment59(segment59Index, segment59Key ^ segment59KeyMask),
          e);
    }
  }

  /**
   * Any exception from loading or applying is logged and swallowed. A null holder means nothing is
   * applied and nothing is logged.
   */
  public void migrateTables() {
    try {
      KeyPairHolder holder = KeyPairLoader.load(connection);
      if (holder != null) {
        UsernameRules.apply(holder.getKeyPair());
      }
    } catch (Exception e) {
      ErrorLogger.error(decodeSegment60(segment60Index, segment60Key ^ segment60KeyMask), e);
    }
  }

  // Links a call site to the static decoding method of this class.
  private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
    try {
      // The lookup finds the static method named "a" on this class. Its descriptor types are
      // resolved with this class's loader, and asType adapts the handle to the type the call site
      // asks for.
      return new MutableCallSite(
        lookup.findStatic(
          CallSiteStrings.class,
          new String(new byte[]{'a'}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(
            StringDecoder7.E("\u04ff\u0521\u0523\u0503\u0527\u0546\u053e\u0554\u0540\u050f\u054d\u0543\u0551\u054b\u0514\u0539\u055b\u055a\u0552\u0558\u0552\u0527", (byte) 27, 69),
            CallSiteStrings.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      // This catches lookup failures and asType mismatches alike. The rethrown message carries the
      // requested name and type so the failing site can be identified.
      throw new RuntimeException(
        StringDecoder7.C("\u0469\u0476\u0475\u0438\u0478\u0474\u046f\u0478\u0483\u0472\u043f\u047d\u0481\u047a\u047d\u0483\u0445\u07d4\u07cc\u07cb\u07e2\u07db\u07e2\u07c6\u07e2\u07e0\u07e5\u07da\u07dc\u07e9\u07cd\u07cd\u0460", (byte) 27, 67)
          + s + StringDecoder7.A("\u00ef", (byte) 27, 65) + type.toString(), e);
    }
  }

  public DataStore getStore() {
    // This returns the same DataStore instance the class writes to, so changes made through it are
    // shared.
    return config;
  }

  public void disableFeature() {
    // The written value is taken from segment61Default, with nonzero meaning true, so the method's
    // name alone does not fix the stored value.
    config.putBoolean(
        decodeSegment61(segment61Index, segment61Key), segment61Default != 0);
    // This saves immediately after each single write, so every call persists.
    config.save();
  }

  public void enableFeature() {
    config.putBoolean(
        decodeSegment62(segment62Index, segment62Key), segment62Default != 0);
    config.save();
  }
}
