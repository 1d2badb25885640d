/*
 * Adapts a two-argument Kotlin function into a java.util.Comparator, so the ProductIdComparator
 * passed in can be used wherever a Comparator is required.
 */
package app.onthisday;

import java.util.Comparator;

import org.torvitia.lifeline.ui.activities.MessagesOtdActivity;

public final class ComparatorAdapter implements Comparator {
    public final kotlin.jvm.functions.Function2 compareFunction;

    public ComparatorAdapter(ProductIdComparator productIdComparator) {
        this.compareFunction = productIdComparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int defaultIndex = MessagesOtdActivity.DEFAULT_INDEX;
        kotlin.jvm.functions.Function2 compareFunction = this.compareFunction;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(compareFunction, "$tmp0");
        // The function must return a Number; its int value is returned as the comparison result.
        return ((Number) compareFunction.invoke(obj, obj2)).intValue();
    }
}
