package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * file utils
 */
public class FileUtils {
  /**
   * write lines
   */
  public static boolean writeLines(
      File file, Charset charset, String... lines
  ) throws IOException {

    // An empty varargs array returns here, before prepareFile runs or the file is opened.
    if (lines.length == 0) {

      return (
          emptyInputResult != 0
      );
    }

    // When prepareFile returns false nothing is opened and missingFileResult alone decides the
    // return value.
    if (
        FileUtils3.prepareFile(
            file
        )
    ) {

      // write lines
      PrintWriter printWriter =
          new PrintWriter(
              new OutputStreamWriter(
                  new FileOutputStream(
                      file,
                      (
                          appendFlag != 0
                      )
                  ),
                  charset
              )
          );

      boolean result;

      try {

        // Entries before startIndex are not written; each written entry is followed by the
        // platform line separator.
        for (
            int index = startIndex;
            index < lines.length;
            index++
        ) {

          String line = lines[index];

          // A null element makes isEmpty throw NullPointerException; the catch below then closes
          // the writer and rethrows it.
          if (
              line.isEmpty()
          ) {

            printWriter.println();
          } else {

            printWriter.println(
                line
            );
          }
        }

        printWriter.flush();

        result = (
            successStatus != 0
        );

      } catch (Throwable e) {

        // Collections.singletonList(x).get(i) throws IndexOutOfBoundsException for any i other
        // than 0, so close runs only when catchWriterSlot is 0.
        if (
            Collections.singletonList(
                printWriter
            ).get(
                catchWriterSlot
            ) != null
        ) {

          printWriter.close();
        }

        // Rethrows the original throwable after closing, so the caller sees the write failure
        // unchanged.
        throw e;
      }

      // Same index guard as in the catch, here with closeWriterSlot.
      if (
          Collections.singletonList(
              printWriter
          ).get(
              closeWriterSlot
          ) != null
      ) {

        printWriter.close();
      }

      return (
          result
      );
    }

    return (
        missingFileResult != 0
    );
  }

  /**
   * write lines default utf8
   */
  public static boolean writeLines(
      File file, String... lines
  ) throws IOException {

    return (
        writeLines(
            file,
            StandardCharsets.UTF_8,
            lines
        )
    );
  }

  /**
   * write bytes
   */
  public static boolean writeBytes(
      File file, byte[] data
  ) throws IOException {

    if (
        FileUtils3.prepareFile(
            file
        )
    ) {

      boolean result;

      InputStream inputStream =
          new ByteArrayInputStream(
              data
          );

      try {

        // Opened without append, so existing content is replaced, unlike writeLines, which passes
        // appendFlag.
        FileOutputStream outputStream =
            new FileOutputStream(
                file
            );

        try {

          StreamUtils.copy(
              inputStream,
              outputStream
          );

          result = (
              successValue != 0
          );

        } catch (Throwable e) {

          // The output stream is closed here, before the outer catch closes the input stream.
          if (
              Collections.singletonList(
                  outputStream
              ).get(
                  closeStream1Slot
              ) != null
          ) {

            outputStream.close();
          }

          throw e;
        }

        if (
            Collections.singletonList(
                outputStream
            ).get(
                closeFileSlot
            ) != null
        ) {

          outputStream.close();
        }

      } catch (Throwable e) {

        if (
            Collections.singletonList(
                inputStream
            ).get(
                closeInputSlot
            ) != null
        ) {

          inputStream.close();
        }

        throw e;
      }

      if (
          Collections.singletonList(
              inputStream
          ).get(
              closeStreamSlot
          ) != null
      ) {

        inputStream.close();
      }

      return (
          result
      );
    }

    return (
        falseResult != 0
    );
  }

  static int closeWriterSlot;

  static int closeStream1Slot;

  static int closeStreamSlot;

  static int falseResult;

  static int[] constants;

  static int emptyInputResult;

  static int missingFileResult;

  static int closeFileSlot;

  static int closeInputSlot;

  static int catchWriterSlot;

  static int successValue;

  static int successStatus;

  static int startIndex;

  static int appendFlag;

  static {

    // initConstants must come first, because every assignment below reads constants, which is null
    // until then.
    initConstants();

    // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving 1, so a
    // completed copy returns true.
    successValue =
        Integer.reverse(
            Integer.MIN_VALUE
        );

    // Only a slot of 0 lets the singletonList(...).get guards reach close().
    closeFileSlot =
        Integer.reverse(
            constants[0]
        );

    closeStreamSlot =
        Integer.reverse(
            constants[0]
        );

    closeStream1Slot =
        Integer.reverse(
            constants[0]
        );

    closeInputSlot =
        Integer.reverse(
            constants[0]
        );

    falseResult =
        Integer.reverse(
            constants[0]
        );

    emptyInputResult =
        (
            (
                (
                    constants[0] >>> constants[1]
                ) | (
                    constants[0] << (
                        constants[1] ^ constants[2]
                    ) + constants[3]
                )
            )
        )
            &
            constants[2];

    missingFileResult =
        (
            (
                constants[0] >>> constants[4]
            ) | (
                constants[0] << -constants[4]
            )
        )
            &
            constants[2];

    // constants[5] is 0xfb ^ 0xc4 = 63. Shift counts use only the low five bits, so this is
    // MIN_VALUE >>> 31 | MIN_VALUE << 1 = 1 | 0 = 1, and writeLines opens the file in append mode.
    appendFlag =
        Integer.MIN_VALUE >>> constants[5]
            |
            Integer.MIN_VALUE << -constants[5];

    startIndex =
        (
            (
                constants[0] >>> constants[6]
            ) | (
                constants[0] << (
                    constants[6] ^ constants[2]
                ) + constants[3]
            )
        );

    // Also 1, so a completed writeLines returns true.
    successStatus =
        Integer.reverse(
            Integer.MIN_VALUE
        );

    closeWriterSlot =
        Integer.reverse(
            constants[0]
        );

    catchWriterSlot =
        (
            (
                constants[0] >>> constants[7]
            ) | (
                constants[0] << (
                    constants[7] ^ constants[2]
                ) + constants[3]
            )
        );
  }

  /**
   * Fills the eight entries the static initializer reads; entries 0, 2 and 3 come from decoded
   * string lengths, the rest from integer arithmetic only.
   */
  static void initConstants() {

    constants =
        new int[8];

    constants[0] =
        StringDecoder10.decode(
            "\u04e0",
            (byte) 89,
            68
        ).length()
            &
            ~StringDecoderG2.decode(
                "\u0535",
                (byte) 89,
                70
            ).length();

    // Addition binds tighter than ^, so this is 148 ^ 140 = 24.
    constants[1] =
        54 + 68 - 112 + 138
            ^
            102 + 89 - 169 + 118;

    constants[2] =
        -StringDecoder15.decode(
            "\u04e0",
            (byte) 89,
            67
        ).length();

    constants[3] =
        StringDecoderA.decode(
            "\u0151",
            (byte) 89,
            66
        ).length();

    constants[4] =
        (
            (
                0x73 ^ 0x28
            )
                ^
                (
                    0x70 ^ 0x1f
                )
        );

    constants[5] =
        0xfb ^ 0xc4;

    constants[6] =
        (
            0x50 ^ 0x64
        )
            +
            (
                0xb ^ 0x6
            )
            -
            (
                0x9a ^ 0xbc
            )
            +
            (
                0x10 ^ 0x69
            );

    constants[7] =
        238 + 65 - 205 + 143
            ^
            126 + 71 - 164 + 114;
  }
}
