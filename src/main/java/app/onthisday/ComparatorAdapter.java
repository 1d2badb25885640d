package app.onthisday;

import java.util.Comparator;

import org.torvitia.lifeline.ui.activities.MessagesOtdActivity;

/**
 * Raw Comparator that delegates to a two-argument function. Its result must be a Number, and
 * intValue() truncates it, so 2.7 becomes 2.
 */
public final class ComparatorAdapter implements Comparator {
    public final sb.p_2 compareFunction;

    public ComparatorAdapter(ProductIdComparator productIdComparator) {
        this.compareFunction = productIdComparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int defaultIndex = MessagesOtdActivity.DEFAULT_INDEX;
        sb.p_2 compareFunction = this.compareFunction;
        tb.j_2.f(compareFunction, "$tmp0");
        return ((Number) compareFunction.invoke(obj, obj2)).intValue();
    }
}
