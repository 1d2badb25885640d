package app.database2

import app.database.ValueSink
import app.functions.Function1

/**
 * Binds 13 placeholders; field names give the zero-based index, so placeholder n takes field
 * idx(n-1) whatever the field order.
 */
class PageInsertBinder(
    private val idx0: Long,
    private val idx1: Long,
    private val idx2: Long,
    private val idx3: Long,
    private val idx4: Long,
    private val idx7: Long,
    private val idx8: Long,
    private val idx5: String,
    private val idx6: String,
    private val idx9: String,
    private val idx11: String,
    private val idx12: String,
    private val idx10: Boolean,
) : Function1<ValueSink, Unit> {
    override fun invoke(valueSink: ValueSink) {
        valueSink.bindLong(1, idx0)
        valueSink.bindLong(2, idx1)
        valueSink.bindLong(3, idx2)
        valueSink.bindLong(4, idx3)
        valueSink.bindLong(5, idx4)
        valueSink.bindString(6, idx5)
        valueSink.bindString(7, idx6)
        valueSink.bindLong(8, idx7)
        valueSink.bindLong(9, idx8)
        valueSink.bindString(10, idx9)
        // The Boolean is stored as 1 or 0, since only Long and String binds are used.
        valueSink.bindLong(11, if (idx10) 1L else 0L)
        valueSink.bindString(12, idx11)
        valueSink.bindString(13, idx12)
    }
}
