/*
 * Reads or creates a stored byte value and keeps a stored integer in line with a caller's value,
 * both through an SqlDatabase. loadData runs a lookup whose SQL is a format template filled with
 * three SqlNames strings. If no row comes back, it makes random bytes, inserts them over a
 * borrowed Connection and hands them to the sink; otherwise it hands over the bytes read from the
 * row. storeInt compares the caller's int with fetchVersion's result and inserts or updates
 * accordingly. Every SQL template, bound text and error message here comes from a decryptTextN
 * helper, each of which links and caches its own call site through LinkCell on first use.
 */
package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class DatabaseStorage {

  /**
   * The static int fields serve as array lengths, array slots and JDBC parameter or column
   * positions in loadData and storeInt, and the long fields feed the second argument of
   * decryptTextN; changing one changes which slot, column or text a call uses.
   */
  private static int selectIndexA;

  private static int setStringIndex;

  private static long secretMaskA;

  private static int dummyArgCount;

  private static int countArgSlot;

  private static int bytesIndexB;

  private static int stringIndexB;

  private static int formatArgCount;

  private static int formatSlotC;

  private static int formatSlotB;

  private static int nullMaskIndex;

  private static int featureKeyB;

  private static int argCountB;

  private static int argCountA;

  private static long cacheKey;

  private static int slotZero;

  private static int templateIndexA;

  private static int argCountC;

  private static int slotOne;

  private static int saltLength;

  private static int templateIndexC;

  private static int argCountD;

  private static int templateIndexB;

  private static int argCountE;

  private static int slotTwo;

  private static int slotThree;

  private static int argCountF;

  private static long keyMaskC;

  private static int slotFour;

  /**
   * Integer.reverse(0) yields 0, so this field starts at zero.
   */
  private static int initialFlags = Integer.reverse(0);

  private static int errorIndexA;

  private static int objectCountA;

  private static int formatArgCountD;

  private static long keyMaskB;

  private static int debugFlag;

  private static int bufferIndex;

  private static long errorMaskB;

  private static int bytesColumnIndex2;

  private static int paramIndexA;

  private static long templateMaskB;

  private static long errorMaskA;

  private static long stringMaskB;

  private static long templateMaskC;

  private static int objectCountB;

  private static long stringMaskC;

  /**
   * Both public methods run their SQL through this SqlDatabase, and loadData also borrows a raw
   * Connection from it and must hand it back.
   */
  private final SqlDatabase database;

  private static long errorMaskC;

  private static long paramMaskA;

  private static int formatArgCountB;

  private static int argArrayLengthA;

  private static int sharedMaskIndex;

  private static int debugFlagIndex;

  private static int formatArgCountC;

  private static int formatArgCountE;

  private static int statementIndexA;

  private static int slotFive;

  private static long templateMaskA;

  private static int setStringIndexB;

  private static int objectCountC;

  private static int argArrayLengthB;

  private static int templateIndexD;

  private static long stringMaskD;

  private static long templateMaskD;

  private static int slotSix;

  private static int slotSeven;

  private static int nullMaskIndexB;

  private static long stringMaskE;

  private static long errorMaskD;

  private static int setBytesIndex;

  private static int argCountG;

  private static int sharedIndexU;

  private static int errorIndexB;

  private static int errorIndexC;

  private static int argArrayLengthC;

  private static long errorMaskE;

  private static int slotEight;

  private static int slotNine;

  private static int setBytesIndexB;

  /**
   * Calls sink.setData only after the lookup or insert succeeded; any Exception on the way is
   * wrapped in an IllegalArgumentException, and the sink is then never called.
   */
  public void loadData(ByteSink sink) {
    byte[] data;
    try {
      SqlDatabase database = this.database;
      // The lookup text is a format template whose placeholders take the SqlNames strings at
      // slotOne, slotThree and slotFour; objectCountA must exceed each slot, or the resulting
      // ArrayIndexOutOfBoundsException is wrapped by the outer catch.
      String template = decryptText90(templateIndexA, templateMaskA ^ keyMaskB);
      Object[] formatArgs = new Object[objectCountA];
      formatArgs[slotOne] = SqlNames.third.decryptString(new Object[argArrayLengthB]);
      formatArgs[slotThree] = SqlNames.first.decryptString(new Object[formatArgCountB]);
      formatArgs[slotFour] = SqlNames.second.decryptString(new Object[countArgSlot]);
      String sqlText = String.format(template, formatArgs);
      // Only slotTwo of queryArgs is filled; any other entries stay null and go to database.query
      // as they are.
      Object[] queryArgs = new Object[argCountA];
      queryArgs[slotTwo] = decryptText91(paramIndexA, paramMaskA ^ secretMaskA);
      // The QueryStatement is closed on every exit from this block, including after the insert
      // path below.
      try (QueryStatement query = database.query(sqlText, queryArgs)) {
        ResultSet rows = query.getResultSet();
        // No matching row means nothing is stored yet, so saltLength fresh bytes are drawn from
        // SecureRandom and persisted before being handed on.
        if (!rows.next()) {
          data = new byte[saltLength];
          new SecureRandom().nextBytes(data);
          // The insert uses a Connection taken straight from the database; the finally block
          // returns it whether the insert succeeds or fails.
          Connection connection = this.database.getConnection();
          try {
            String insertTemplate = decryptText92(templateIndexD, templateMaskC ^ templateMaskD);
            Object[] insertArgs = new Object[objectCountB];
            insertArgs[slotZero] = SqlNames.first.decryptString(new Object[argCountC]);
            insertArgs[selectIndexA] = SqlNames.second.decryptString(new Object[formatArgCount]);
            insertArgs[slotEight] = SqlNames.third.decryptString(new Object[argCountE]);
            try (PreparedStatement statement
                    = connection.prepareStatement(String.format(insertTemplate, insertArgs))) {
              // The text bound at statementIndexA uses the bitwise AND of two fields as its index
              // argument; the random bytes go to setBytesIndexB.
              statement.setString(statementIndexA, decryptText93(nullMaskIndex & nullMaskIndexB, stringMaskB));
              statement.setBytes(setBytesIndexB, data);
              statement.execute();
            }
          } catch (Exception ex) {
            // An insert failure is wrapped here and wrapped again by the outer catch, so the
            // caller sees an IllegalArgumentException whose cause is this one.
            throw new IllegalArgumentException(decryptText94(errorIndexC, errorMaskA ^ errorMaskC), ex);
          } finally {
            this.database.releaseConnection(connection);
          }
        } else {
          // A row exists, so the byte column at bytesColumnIndex2 is read; a null or empty value
          // is rejected instead of reaching the sink, and that rejection also ends up as the cause
          // of the outer exception.
          data = rows.getBytes(bytesColumnIndex2);
          if (data == null || data.length == 0) {
            throw new IllegalArgumentException(decryptText95(errorIndexB, errorMaskB));
          }
        }
      }
    } catch (Exception ex) {
      throw new IllegalArgumentException(decryptText96(errorIndexA, errorMaskE ^ errorMaskD), ex);
    }
    sink.setData(data);
  }

  /**
   * Makes the stored integer equal to i. It inserts when fetchVersion returns null, updates when
   * the stored value differs, and does nothing when they match. Any throwable, checked or not,
   * leaves through rethrow unchanged rather than wrapped.
   */
  public void storeInt(final int i) {
    try {
      Integer integer = fetchVersion();
      if (integer == null) {
        SqlDatabase database = this.database;
        String template = decryptText97(templateIndexB, templateMaskB);
        Object[] formatArgs = new Object[objectCountC];
        formatArgs[slotSix] = SqlNames.first.decryptString(new Object[argCountD]);
        formatArgs[slotFive] = SqlNames.second.decryptString(new Object[formatArgCountD]);
        formatArgs[formatSlotC] = SqlNames.third.decryptString(new Object[argCountF]);
        // queryStatement receives an argument array of length argArrayLengthA whose entries are
        // all null; the real values are bound directly on the PreparedStatement below.
        try (SqlStatement sql = database.queryStatement(
          String.format(template, formatArgs),
          new Object[argArrayLengthA])) {
          // ByteEncoder2.encode receives a function that applies whatever it is given to i, and
          // returns the bytes to store.
          byte[] data = ByteEncoder2.encode((fn) -> fn.apply(i));
          PreparedStatement statement = sql.getStatement();
          // The insert binds text at setStringIndex and bytes at setBytesIndex, while the update
          // binds bytes first at bytesIndexB and text at stringIndexB, so each template must match
          // its own parameter positions.
          statement.setString(setStringIndex, decryptText98(setStringIndexB, stringMaskC ^ stringMaskE));
          statement.setBytes(setBytesIndex, data);
          statement.execute();
        }
      } else if (integer != i) {
        SqlDatabase database = this.database;
        // The update template's index argument is the bitwise AND of bufferIndex and
        // sharedMaskIndex.
        String template = decryptText99(bufferIndex & sharedMaskIndex, keyMaskC);
        Object[] formatArgs = new Object[argCountG];
        formatArgs[slotSeven] = SqlNames.first.decryptString(new Object[argCountB]);
        formatArgs[formatSlotB] = SqlNames.second.decryptString(new Object[formatArgCountC]);
        formatArgs[slotNine] = SqlNames.third.decryptString(new Object[formatArgCountE]);
        try (SqlStatement sql = database.queryStatement(
          String.format(template, formatArgs),
          new Object[argArrayLengthC])) {
          byte[] data = ByteEncoder2.encode((fn) -> fn.apply(i));
          PreparedStatement statement = sql.getStatement();
          statement.setBytes(bytesIndexB, data);
          statement.setString(stringIndexB, decryptText100(templateIndexC, stringMaskD));
          statement.execute();
        }
      }
    } catch (Throwable undeclared) {
      // rethrow throws undeclared itself, so its own type and stack trace reach the caller; this
      // throw statement only satisfies the compiler.
      throw rethrow(undeclared);
    }
  }

  // Rethrows any throwable without the compiler demanding a checked declaration.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so no ClassCastException arises and the throwable is
    // thrown exactly as caught.
    throw (T) thrown;
  }

  // Each decryptTextN lazily links its own call site through the bootstrap method and invokes it.
  private static String decryptText0(int p0, long p1) {
    // Cell 0 of LinkCell.cells holds this helper's linked site; cell 1 belongs to bootstrapHandle,
    // and decryptText1 through decryptText13 use cells 2 through 14.
    LinkCell linked = LinkCell.cells.get(0);
    if (linked == null) {
      try {
        // On first use the site is built from the bootstrap handle, this class's lookup, a
        // one-character name and the (int, long) to String type; a LinkageError is stored in the
        // cell with a null site instead of being thrown here.
        linked = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(0, null, error);
      }
    }
    try {
      // invokeExact demands the exact call type: the int and long arguments plus the String cast
      // give (int, long) to String, matching siteType; any throwable goes through LinkCell.pass.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw LinkCell.pass(thrown);
    }
  }

  /**
   * Finds the static method c of this class with bootstrapType and caches the handle in cell 1, so
   * every decryptTextN links through the same bootstrap.
   */
  private static MethodHandle bootstrapHandle() {
    LinkCell linked = LinkCell.cells.get(1);
    if (linked == null) {
      try {
        linked = LinkCell.keep(1,
            MethodHandles.lookup()
            .findStatic(DatabaseStorage.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        // A ReflectiveOperationException is first turned into a failure by LinkCell.failure before
        // being stored, whereas a LinkageError is stored as it is.
        linked = LinkCell.keep(1, null, LinkCell.failure(error));
      } catch (LinkageError error) {
        linked = LinkCell.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Gives (Lookup, String, MethodType) to Object, the type findStatic requires method c to have.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Gives (int, long) to String, shared by every decryptTextN site and by its invokeExact call.
   */
  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Follows decryptText0 with cell 2 and its own site name.
   */
  private static String decryptText1(int p0, long p1) {
    LinkCell linked = LinkCell.cells.get(2);
    if (linked == null) {
      try {
        linked = LinkCell.keep(2, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw LinkCell.pass(thrown);
    }
  }

  /**
   * Cell 3; the site name differs from every other helper's, so each links separately.
   */
  private static String decryptText2(int p0, long p1) {
    LinkCell linked = LinkCell.cells.get(3);
    if (linked == null) {
      try {
        linked = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw LinkCell.pass(thrown);
    }
  }

  /**
   * Cell 4, with the same link, cache and invoke steps.
   */
  private static String decryptText3(int p0, long p1) {
    LinkCell linked = LinkCell.cells.get(4);
    if (linked == null) {
      try {
        linked = LinkCell.keep(4, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw LinkCell.pass(thrown);
    }
  }

  /**
   * Cell 5, with the same link, cache and invoke steps.
   */
  private static String decryptText4(int p0, long p1) {
    LinkCell linked = LinkCell.cells.get(5);
    if (linked == null) {
      try {
        linked = LinkCell.keep(5, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw LinkCell.pass(thrown);
    }
  }

  /**
   * Cell 6, with the same link, cache and invoke steps.
   */
  private static String decryptText5(int p0, long p1) {
    LinkCell linked = LinkCell.cells.get(6);
    if (linked == null) {
      try {
        linked = LinkCell.keep(6, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw LinkCell.pass(thrown);
    }
  }

  /**
   * Cell 7, with the same link, cache and invoke steps.
   */
  private static String decryptText6(int p0, long p1) {
    LinkCell linked = LinkCell.cells.get(7);
    if (linked == null) {
      try {
        linked = LinkCell.keep(7, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw LinkCell.pass(thrown);
    }
  }

  /**
   * Cell 8, with the same link, cache and invoke steps.
   */
  private static String decryptText7(int p0, long p1) {
    LinkCell linked = LinkCell.cells.get(8);
    if (linked == null) {
      try {
        linked = LinkCell.keep(8, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw LinkCell.pass(thrown);
    }
  }

  /**
   * Cell 9, with the same link, cache and invoke steps.
   */
  private static String decryptText8(int p0, long p1) {
    LinkCell linked = LinkCell.cells.get(9);
    if (linked == null) {
      try {
        linked = LinkCell.keep(9, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw LinkCell.pass(thrown);
    }
  }

  /**
   * Cell 10, with the same link, cache and invoke steps.
   */
  private static String decryptText9(int p0, long p1) {
    LinkCell linked = LinkCell.cells.get(10);
    if (linked == null) {
      try {
        linked = LinkCell.keep(10, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw LinkCell.pass(thrown);
    }
  }

  /**
   * Cell 11, with the same link, cache and invoke steps.
   */
  private static String decryptText10(int p0, long p1) {
    LinkCell linked = LinkCell.cells.get(11);
    if (linked == null) {
      try {
        linked = LinkCell.keep(11, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw LinkCell.pass(thrown);
    }
  }

  /**
   * Cell 12, with the same link, cache and invoke steps.
   */
  private static String decryptText11(int p0, long p1) {
    LinkCell linked = LinkCell.cells.get(12);
    if (linked == null) {
      try {
        linked = LinkCell.keep(12, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw LinkCell.pass(thrown);
    }
  }

  /**
   * Cell 13, with the same link, cache and invoke steps.
   */
  private static String decryptText12(int p0, long p1) {
    LinkCell linked = LinkCell.cells.get(13);
    if (linked == null) {
      try {
        linked = LinkCell.keep(13, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw LinkCell.pass(thrown);
    }
  }

  /**
   * Cell 14, the highest index used by these helpers; a new helper would need an unused cell index
   * and its own site name.
   */
  private static String decryptText13(int p0, long p1) {
    LinkCell linked = LinkCell.cells.get(14);
    if (linked == null) {
      try {
        linked = LinkCell.keep(14, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw LinkCell.pass(thrown);
    }
  }

}
