package app.text.support;

import androidx.recyclerview.widget.p_2;
import app.camera.capture.SelectionLayoutState;
import app.common.TextBoundaries;
import app.lazy.Lazy;
import app.lazy.LazyMode;
import app.text.layout.TextLayoutHolder;
import app.ui.DelegatingThunk;
import app.ui.OffsetMapper;
import app.ui.OffsetPosition;
import app.ui.PagerIndexCalculator;
import app.ui.SelectionPair;

public abstract class SelectionUtils {
   /**
    * Both ends are resolved from the same layout lock; crossed holds only when getCrossedState()
    * returns 1.
    */
   public static final SelectionPair createSelection(SelectionLayoutState layout, OffsetMapper mapper) {
      boolean crossed;
      if (layout.getCrossedState() == 1) {
         crossed = true;
      } else {
         crossed = false;
      }

      return new SelectionPair(resolveOffset((p_2)layout.lock, crossed, true, mapper), resolveOffset((p_2)layout.lock, crossed, false, mapper), crossed);
   }

   /**
    * Both lazies use LazyMode.NONE and are computed only on the branches that read them.
    */
   public static final OffsetPosition resolveAdjustedOffset(SelectionLayoutState layout, p_2 info, OffsetPosition position) {
      int endOffset = info.c;
      int startOffset = info.b;
      boolean isStartHandle = layout.enabled;
      int offset;
      if (isStartHandle) {
         offset = startOffset;
      } else {
         offset = endOffset;
      }

      TextLayoutHolder holder = (TextLayoutHolder)info.e;
      int anchor = info.d;
      Lazy currentValue = LazyProvider.create(LazyMode.NONE, new DelegatingThunk(offset, 0, info));
      int otherOffset = endOffset;
      if (!isStartHandle) {
         otherOffset = startOffset;
      }

      Lazy fallbackValue = LazyProvider.create(LazyMode.NONE, new PagerIndexCalculator(info, offset, otherOffset, layout, currentValue));
      // Any selectable other than id 1 takes the fallback position.
      if (1L != position.selectableId) {
         return (OffsetPosition)fallbackValue.getValue();
      } else if (offset == anchor) {
         // A handle already at the anchor keeps the given position.
         return position;
      } else {
         int anchorIndex = holder.indexAt(anchor);
         // The fallback is also used when the handle's index differs from the anchor's index in
         // the holder.
         if (((Number)currentValue.getValue()).intValue() != anchorIndex) {
            return (OffsetPosition)fallbackValue.getValue();
         } else {
            int positionOffset = position.offset;
            // range packs a start in the high 32 bits and an end in the low 32 bits.
            long range = holder.rangeAt(positionOffset);
            // Anchor -1 always qualifies. Otherwise, isStartHandle XOR (startOffset > endOffset)
            // selects the test: when it is true, offsets below the anchor qualify; when it is
            // false, offsets above the anchor qualify.
            if (anchor == -1 || offset != anchor && (isStartHandle ^ (startOffset >= endOffset && startOffset > endOffset) ? offset < anchor : offset > anchor)) {
               // Inside a range (not on its bounds) the plain offset is used.
               if (positionOffset != (int)(range >> 32) && positionOffset != (int)(range & 4294967295L)) {
                  return info.b(offset);
               } else {
                  return (OffsetPosition)fallbackValue.getValue();
               }
            } else {
               return info.b(offset);
            }
         }
      }
   }

   /**
    * crossed XOR isStart picks the high half of the mapped range, and otherwise the low half.
    * Example: range (5 << 32) | 9 gives start 5 and end 9 when uncrossed, and 9 and 5 when
    * crossed.
    */
   public static final OffsetPosition resolveOffset(p_2 info, boolean crossed, boolean isStart, OffsetMapper mapper) {
      int offset;
      if (isStart) {
         offset = info.b;
      } else {
         offset = info.c;
      }

      long range = mapper.map(offset, info);
      long edge;
      if (crossed ^ isStart) {
         edge = range >> 32;
      } else {
         edge = range & 4294967295L;
      }

      return info.b((int)edge);
   }

   public static final OffsetPosition withOffset(OffsetPosition position, p_2 info, int offset) {
      // Keeps the selectable id of position and looks up layout info for the new offset.
      return new OffsetPosition(((TextLayoutHolder)info.e).infoAt(offset), offset, position.selectableId);
   }

   /**
    * A selection that is not collapsed is returned unchanged. Across two selectables, it counts as
    * collapsed only when one side sits at 0 and the other at the text length.
    */
   public static final SelectionPair adjustSelectionForEdit(SelectionPair selection, SelectionLayoutState layout) {
      p_2 info = (p_2)layout.lock;
      if (selection != null) {
         OffsetPosition start = selection.start;
         OffsetPosition end = selection.end;
         if (start.selectableId == end.selectableId) {
            if (start.offset != end.offset) {
               return selection;
            }
         } else {
            boolean crossed = selection.handlesCrossed;
            if ((crossed ? start : end).offset != 0) {
               return selection;
            }

            OffsetPosition other = crossed ? end : start;
            if (((TextLayoutHolder)info.e).input.content.text.length() != other.offset) {
               return selection;
            }
         }
      }

      String text = ((TextLayoutHolder)info.e).input.content.text;
      SelectionPair previous = (SelectionPair)layout.imageReader;
      boolean isStartHandle = layout.enabled;
      // With no earlier selection or with empty text, the selection is returned as it is.
      if (previous != null && text.length() != 0) {
         String currentText = ((TextLayoutHolder)info.e).input.content.text;
         int startOffset = info.b;
         int length = currentText.length();
         boolean crossed = false;
         // At the text start the moved handle can only go forward, and at the end only backward.
         // In between, the direction follows isStartHandle XOR the earlier crossed flag.
         if (startOffset == 0) {
            int boundary = TextBoundaries.following(0, currentText);
            if (isStartHandle) {
               // The last copy argument is 2 when the start handle moves and 1 when the end handle
               // moves.
               return SelectionPair.copy(selection, withOffset(selection.start, info, boundary), null, true, 2);
            } else {
               return SelectionPair.copy(selection, null, withOffset(selection.end, info, boundary), false, 1);
            }
         } else if (startOffset == length) {
            int boundary = TextBoundaries.preceding(length, currentText);
            if (isStartHandle) {
               return SelectionPair.copy(selection, withOffset(selection.start, info, boundary), null, false, 2);
            } else {
               return SelectionPair.copy(selection, null, withOffset(selection.end, info, boundary), true, 1);
            }
         } else {
            if (previous.handlesCrossed) {
               crossed = true;
            }

            int boundary;
            if (isStartHandle ^ crossed) {
               boundary = TextBoundaries.preceding(startOffset, currentText);
            } else {
               boundary = TextBoundaries.following(startOffset, currentText);
            }

            if (isStartHandle) {
               return SelectionPair.copy(selection, withOffset(selection.start, info, boundary), null, crossed, 2);
            } else {
               selection = SelectionPair.copy(selection, null, withOffset(selection.end, info, boundary), crossed, 1);
            }
         }
      }

      return selection;
   }
}
