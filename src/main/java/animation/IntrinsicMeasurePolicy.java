/*
 * Layout policy for a list of child measurables, holding an r_2 state holder. The four int methods
 * each return the largest value one child query gives for the passed size, or 0 for an empty list.
 * j measures children in two passes, flagged ones first. It then takes the width and height either
 * from the long built for the last flagged child or, when q0.d0() is false, from the largest child
 * width and height. In the second case it publishes that size into the state holder, then hands
 * the placeables to a k_2 placement block.
 */
package animation;

import java.util.List;
import java.util.NoSuchElementException;

import app.text.support.ld_2;
import app.text.support.te_2;

import animation.k_2;
import animation.o_2;
import animation.r_2;

public final class IntrinsicMeasurePolicy implements m3.o0_2 {

    /**
     * Receives the measured size in its c field on each pass where q0.d0() is false, and is also
     * passed to the k_2 placement block.
     */
    public final r_2 stateHolder;

    public IntrinsicMeasurePolicy(r_2 stateHolder) {
        this.stateHolder = stateHolder;
    }

    /**
     * Takes the largest r(i) over all children, starting from the first child and replacing it
     * whenever a later one compares greater; returns 0 for an empty list. E.g. children answering
     * 30, 75, 50 give 75.
     */
    @Override
    public int a(m3.o_2 o, List list, int i) {
        Integer it$iv;
        if (list.isEmpty()) {
            it$iv = null;
        } else {
            Object firstItem$iv = list.get(0);
            Integer maxOrNull$iv = ((m3.n0_2) firstItem$iv).r(i);
            // The scan bound comes from ld_2.d; when it returns 0, the first child's value is the
            // result and no other child is queried.
            int lastIndex$iv = ld_2.d(list);
            if (lastIndex$iv != 0) {
                int i$iv = 1;
                if (1 <= lastIndex$iv) {
                    while (true) {
                        Object e$iv = list.get(i$iv);
                        Integer compareValue$iv = ((m3.n0_2) e$iv).r(i);
                        if (compareValue$iv.compareTo(maxOrNull$iv) > 0) {
                            maxOrNull$iv = compareValue$iv;
                        }
                        if (i$iv == lastIndex$iv) {
                            break;
                        }
                        i$iv++;
                    }
                }
            }

            it$iv = maxOrNull$iv;
        }

        Integer it$iv_1 = it$iv;
        // Unboxes the maximum; the null left by an empty list becomes 0.
        return it$iv_1 != null ? it$iv_1 : 0;
    }

    /**
     * Runs the same maximum scan as a, over S(i); an empty list gives 0.
     */
    @Override
    public int e(m3.o_2 o, List list, int i) {
        Integer it$iv;
        if (list.isEmpty()) {
            it$iv = null;
        } else {
            Object firstItem$iv = list.get(0);
            Integer maxOrNull$iv = ((m3.n0_2) firstItem$iv).S(i);
            int lastIndex$iv = ld_2.d(list);
            if (lastIndex$iv != 0) {
                int i$iv = 1;
                if (1 <= lastIndex$iv) {
                    while (true) {
                        Object e$iv = list.get(i$iv);
                        Integer compareValue$iv = ((m3.n0_2) e$iv).S(i);
                        if (compareValue$iv.compareTo(maxOrNull$iv) > 0) {
                            maxOrNull$iv = compareValue$iv;
                        }
                        if (i$iv == lastIndex$iv) {
                            break;
                        }
                        i$iv++;
                    }
                }
            }

            it$iv = maxOrNull$iv;
        }

        Integer it$iv_1 = it$iv;
        return it$iv_1 != null ? it$iv_1 : 0;
    }

    /**
     * Runs the same maximum scan over p(i).
     */
    @Override
    public int g(m3.o_2 o, List list, int i) {
        Integer it$iv;
        if (list.isEmpty()) {
            it$iv = null;
        } else {
            Object firstItem$iv = list.get(0);
            Integer maxOrNull$iv = ((m3.n0_2) firstItem$iv).p(i);
            int lastIndex$iv = ld_2.d(list);
            if (lastIndex$iv != 0) {
                int i$iv = 1;
                if (1 <= lastIndex$iv) {
                    while (true) {
                        Object e$iv = list.get(i$iv);
                        Integer compareValue$iv = ((m3.n0_2) e$iv).p(i);
                        if (compareValue$iv.compareTo(maxOrNull$iv) > 0) {
                            maxOrNull$iv = compareValue$iv;
                        }
                        if (i$iv == lastIndex$iv) {
                            break;
                        }
                        i$iv++;
                    }
                }
            }

            it$iv = maxOrNull$iv;
        }

        Integer it$iv_1 = it$iv;
        return it$iv_1 != null ? it$iv_1 : 0;
    }

    /**
     * Runs the same maximum scan over a(i).
     */
    @Override
    public int i(m3.o_2 o, List list, int i) {
        Integer it$iv;
        if (list.isEmpty()) {
            it$iv = null;
        } else {
            Object firstItem$iv = list.get(0);
            Integer maxOrNull$iv = ((m3.n0_2) firstItem$iv).a(i);
            int lastIndex$iv = ld_2.d(list);
            if (lastIndex$iv != 0) {
                int i$iv = 1;
                if (1 <= lastIndex$iv) {
                    while (true) {
                        Object e$iv = list.get(i$iv);
                        Integer compareValue$iv = ((m3.n0_2) e$iv).a(i);
                        if (compareValue$iv.compareTo(maxOrNull$iv) > 0) {
                            maxOrNull$iv = compareValue$iv;
                        }
                        if (i$iv == lastIndex$iv) {
                            break;
                        }
                        i$iv++;
                    }
                }
            }

            it$iv = maxOrNull$iv;
        }

        Integer it$iv_1 = it$iv;
        return it$iv_1 != null ? it$iv_1 : 0;
    }

    /**
     * Measures every child with the same constraints, then sizes this layout. Flagged children are
     * measured first, so their size is known before the rest are measured.
     */
    @Override
    public m3.p0_2 j(m3.q0_2 q0, List list, long constraints) {
        int size = list.size();
        m3.d1_2[] placeables = new m3.d1_2[size];
        // Stays 0 when no child is flagged; with q0.d0() true, the layout then gets width 0 and
        // height 0.
        long cumulativeSize = 0L;
        int maxHeight = 0;
        int maxWidth = maxHeight;
        // Measure the children that are flagged in their parent data first
        for (int index = 0; index < list.size(); ++index) {
            m3.n0_2 measurable = (m3.n0_2) list.get(index);
            Object parentData = measurable.B();
            o_2 childData = parentData instanceof o_2 ? (o_2) parentData : null;
            // A child counts as flagged only when its parent data is an o_2 whose a value reads
            // true; other or absent parent data leaves it unflagged.
            if (childData != null ? (Boolean) childData.a.getValue() : false) {
                m3.d1_2 childConstraints = measurable.t(constraints);
                maxWidth = childConstraints.a;
                int currentMaxHeight = childConstraints.b;
                // With several flagged children each one overwrites the previous size, so the last
                // flagged child wins.
                cumulativeSize = te_2.a(maxWidth, currentMaxHeight);
                placeables[index] = childConstraints;
            }
        }

        // The second pass fills only the slots still null, so each child is measured once and
        // every slot ends up holding a placeable.
        for (int index = 0; index < list.size(); ++index) {
            m3.n0_2 measurable = (m3.n0_2) list.get(index);
            if (placeables[index] == null) {
                placeables[index] = measurable.t(constraints);
            }
        }

        // The high 32 bits of the stored long become the width here, and the low 32 bits become
        // the height below.
        if (q0.d0()) {
            maxWidth = (int) (cumulativeSize >> 32);
        } else {
            // Otherwise the width is the largest a over all placeables, starting from the first
            // and scanning indices 1 to size-1 with a step-1 range. E.g. widths 40, 90, 60 give
            // 90; a single child skips the scan; no children give 0.
            m3.d1_2 maxItem$iv = size == 0 ? null : placeables[0];
            int lastIndex$iv = size - 1;
            if (size != 0 && lastIndex$iv != 0) {
                int maxValue$iv = maxItem$iv != null ? maxItem$iv.a : 0;
                int it$iv = 1;
                ah.b_2 rng$iv = new ah.d_2(it$iv, lastIndex$iv, 1);
                int last$iv = rng$iv.b;
                int step$iv = rng$iv.c;
                boolean hasNext$iv = step$iv > 0 ? it$iv <= last$iv : it$iv >= last$iv;
                it$iv = hasNext$iv ? it$iv : last$iv;

                while (hasNext$iv) {
                    int index$iv$iv = it$iv;
                    // On the last index the loop flag is cleared, so that element is still
                    // processed but no further index follows.
                    if (it$iv == last$iv) {
                        if (!hasNext$iv) {
                            throw new NoSuchElementException();
                        }

                        hasNext$iv = false;
                    } else {
                        it$iv += step$iv;
                    }

                    m3.d1_2 it$iv$iv = placeables[index$iv$iv];
                    int value$iv$iv = it$iv$iv != null ? it$iv$iv.a : 0;
                    // The strict comparison keeps the earliest child among equal widths.
                    if (maxValue$iv < value$iv$iv) {
                        maxItem$iv = it$iv$iv;
                        maxValue$iv = value$iv$iv;
                    }
                }
            }

            m3.d1_2 it$iv = maxItem$iv;
            maxWidth = it$iv != null ? it$iv.a : 0;
        }

        if (q0.d0()) {
            // The mask 4294967295 keeps exactly the low 32 bits.
            maxHeight = (int) (cumulativeSize & 4294967295L);
        } else {
            // Runs the same scan as for the width, over b, giving the tallest child's height.
            m3.d1_2 maxItem$iv = size == 0 ? null : placeables[0];
            int lastIndex$iv = size - 1;
            if (size != 0 && lastIndex$iv != 0) {
                int maxValue$iv = maxItem$iv != null ? maxItem$iv.b : 0;
                int it$iv = 1;
                ah.b_2 rng$iv = new ah.d_2(it$iv, lastIndex$iv, 1);
                int last$iv = rng$iv.b;
                int step$iv = rng$iv.c;
                boolean hasNext$iv = step$iv > 0 ? it$iv <= last$iv : it$iv >= last$iv;
                it$iv = hasNext$iv ? it$iv : last$iv;

                while (hasNext$iv) {
                    int index$iv$iv = it$iv;
                    if (it$iv == last$iv) {
                        if (!hasNext$iv) {
                            throw new NoSuchElementException();
                        }

                        hasNext$iv = false;
                    } else {
                        it$iv += step$iv;
                    }

                    m3.d1_2 it$iv$iv = placeables[index$iv$iv];
                    int value$iv$iv = it$iv$iv != null ? it$iv$iv.b : 0;
                    if (maxValue$iv < value$iv$iv) {
                        maxItem$iv = it$iv$iv;
                        maxValue$iv = value$iv$iv;
                    }
                }
            }

            m3.d1_2 it$iv = maxItem$iv;
            maxHeight = it$iv != null ? it$iv.b : 0;
        }

        // Only the max-based path publishes its size; the long from a flagged child is not written
        // to the state holder.
        if (!q0.d0()) {
            cumulativeSize = te_2.a(maxWidth, maxHeight);
            // Stores a new l4.l_2 on each such pass, so the state holder sees the combined width
            // and height just computed.
            this.stateHolder.c.setValue(new l4.l_2(cumulativeSize));
        }

        m3.q0_2 $this$layout$iv = q0;
        // Placement is deferred into k_2, which receives all placeables, this policy and the final
        // size.
        k_2 layoutBlock = new k_2(placeables, this, maxWidth, maxHeight);
        return $this$layout$iv.e0(maxWidth, maxHeight, jg.z_2.a, layoutBlock);
    }

}
