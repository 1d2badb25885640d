package app.database2

import app.database.ValueSink
import app.functions.Function1

/**
 * Binds 13 placeholders; idx12 binds at 12 and idx11 at 13, so the last two run out of numeric
 * order.
 */
class PageUpdateBinder(
    private val idx0: Long,
    private val idx1: Long,
    private val idx2: Long,
    private val idx3: Long,
    private val idx6: Long,
    private val idx7: Long,
    private val idx12: Long,
    private val idx4: String,
    private val idx5: String,
    private val idx8: String,
    private val idx10: String,
    private val idx11: String,
    private val idx9: Boolean,
) : Function1<ValueSink, Unit> {
    override fun invoke(valueSink: ValueSink) {
        valueSink.bindLong(1, idx0)
        valueSink.bindLong(2, idx1)
        valueSink.bindLong(3, idx2)
        valueSink.bindLong(4, idx3)
        valueSink.bindString(5, idx4)
        valueSink.bindString(6, idx5)
        valueSink.bindLong(7, idx6)
        valueSink.bindLong(8, idx7)
        valueSink.bindString(9, idx8)
        // The Boolean becomes 1 or 0 for the Long bind.
        valueSink.bindLong(10, if (idx9) 1L else 0L)
        valueSink.bindString(11, idx10)
        // Placeholder 12 takes the Long idx12 and 13 takes the String idx11; the SQL must expect
        // this order.
        valueSink.bindLong(12, idx12)
        valueSink.bindString(13, idx11)
    }
}
