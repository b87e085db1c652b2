package app.text.support;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import app.input.ImeOptionsState;
import app.input.compat.InputContentHelper;
import app.input.compat.StylusHandwritingHelper;

public abstract class EditorInfoHelper {
   public static final void configureEditorInfo(EditorInfo info, CharSequence text, long selection, ImeOptionsState options) {
      int imeAction = options.imeAction;
      int keyboardType = options.keyboardType;
      boolean singleLine = options.singleLine;
      int action;
      // Maps the option's action code to EditorInfo IME_ACTION constants. Code 1 becomes
      // UNSPECIFIED for multi-line fields and DONE for single-line ones; an unknown code throws.
      if (imeAction == 1) {
         if (!singleLine) {
            action = 0;
         } else {
            action = 6;
         }
      } else if (imeAction == 0) {
         action = 1;
      } else if (imeAction == 2) {
         action = 2;
      } else if (imeAction == 6) {
         action = 5;
      } else if (imeAction == 5) {
         action = 7;
      } else if (imeAction == 3) {
         action = 3;
      } else if (imeAction == 4) {
         action = 4;
      } else {
         if (imeAction != 7) {
            throw new IllegalStateException("invalid ImeAction");
         }

         action = 6;
      }

      // This is a plain assignment made before InputContentHelper runs; all later imeOptions
      // changes are ORed, so they do not overwrite it.
      info.imeOptions = action;
      InputContentHelper.INSTANCE.apply(info, options.platformOptions);

      int inputType;
      // Keyboard types 1 and 2 give plain text; types 3 to 9 give number, phone, URI, email,
      // password, number password and decimal number.
      if (keyboardType != 1) {
         if (keyboardType != 2) {
            if (keyboardType == 3) {
               inputType = 2;
            } else if (keyboardType == 4) {
               inputType = 3;
            } else if (keyboardType == 5) {
               inputType = 17;
            } else if (keyboardType == 6) {
               inputType = 33;
            } else if (keyboardType == 7) {
               inputType = 129;
            } else if (keyboardType == 8) {
               inputType = 18;
            } else {
               if (keyboardType != 9) {
                  throw new IllegalStateException("Invalid Keyboard Type");
               }

               inputType = 8194;
            }
         } else {
            // Type 2 also sets IME_FLAG_FORCE_ASCII, the sign bit.
            info.imeOptions |= Integer.MIN_VALUE;
            inputType = 1;
         }
      } else {
         inputType = 1;
      }

      info.inputType = inputType;
      // Multi-line text input.
      if (!singleLine && (inputType & 1) == 1) {
         // 131072 is TYPE_TEXT_FLAG_MULTI_LINE; for example, plain text 1 becomes 131073.
         info.inputType = 131072 | inputType;
         if (options.imeAction == 1) {
            // IME_FLAG_NO_ENTER_ACTION lets Enter insert a new line instead of firing the action.
            info.imeOptions |= 1073741824;
         }
      }

      if ((info.inputType & 1) == 1) {
         int capitalization = options.capitalization;
         // Values 1, 2 and 3 add the characters, words and sentences capitalization flags; other
         // values add none.
         if (capitalization == 1) {
            info.inputType |= 4096;
         } else if (capitalization == 2) {
            info.inputType |= 8192;
         } else if (capitalization == 3) {
            info.inputType |= 16384;
         }

         if (options.autoCorrect) {
            info.inputType |= 32768;
         }
      }

      // The selection packs its start in the high and its end in the low 32 bits.
      info.initialSelStart = (int)(selection >> 32);
      info.initialSelEnd = (int)(selection & 4294967295L);
      info.setInitialSurroundingSubText(text, 0);
      // IME_FLAG_NO_FULLSCREEN is applied after every other imeOptions flag.
      info.imeOptions |= 33554432;

      // Password types 7 and 8 turn stylus handwriting off. The extras key records the same choice
      // for readers of the compat flag.
      if (keyboardType != 7 && keyboardType != 8) {
         info.setStylusHandwritingEnabled(true);
         if (info.extras == null) {
            info.extras = new Bundle();
         }

         info.extras.putBoolean("androidx.core.view.inputmethod.EditorInfoCompat.STYLUS_HANDWRITING_ENABLED", true);
         StylusHandwritingHelper.INSTANCE.apply(info);
      } else {
         info.setStylusHandwritingEnabled(false);
         if (info.extras == null) {
            info.extras = new Bundle();
         }

         info.extras.putBoolean("androidx.core.view.inputmethod.EditorInfoCompat.STYLUS_HANDWRITING_ENABLED", false);
      }
   }
}
