/*
 * Builds the tape schedule list and hands it to a callback as LiveData. run wraps the repository's
 * tape flow in PreviousTapeFlow. For each emitted list, PreviousTapeFlow keeps the tapes that end
 * after a cutoff time, sorted ascending by order_id, and puts up to N already-ended tapes in front
 * of them. N comes from shared prefs per content language and defaults to 2. Each tape then
 * becomes an ArchiveItem2 flagged offline when its local audio file exists, computed on IO and
 * observed on Main.
 */
package app.sermon.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import archive2.ArchiveItem2
import org.joda.time.DateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import org.torvitia.generic.audio.exists
import org.torvitia.lifeline.data.generated.RadioTape
import org.torvitia.lifeline.ui.voice.TapeScheduleViewModel

class TapeScheduleLiveFlow(
    private val viewModel: TapeScheduleViewModel,
    private val callback: (LiveData<List<ArchiveItem2>>) -> Unit
) {

    /**
     * The cutoff DateTime() is taken once, when run is called, so later emissions keep splitting
     * tapes at that same moment rather than the current time.
     */
    suspend fun run() = viewModel.radioTapeRepo
        .getRadioTapesForCurrentDisplayLength()
        .let { upcoming -> PreviousTapeFlow(upcoming, viewModel, DateTime()) }
        .map {
            // The file existence check runs for every tape on every emission; flowOn below keeps
            // it on the IO dispatcher.
            it.map { tape -> ArchiveItem2(tape, offlineModeOn = viewModel.localStore.getAudioFile(tape).exists()) }
        }
        .flowOn(Dispatchers.IO)
        .asLiveData(Dispatchers.Main)
        .let(callback)


    class PreviousTapeFlow(
        private val upcomingSource: Flow<List<RadioTape>>,
        private val tapeScheduleViewModel: TapeScheduleViewModel,
        private val scheduleDateTime: DateTime
    ) : Flow<List<RadioTape>> {

        override suspend fun collect(collector: FlowCollector<List<RadioTape>>) {
            // Each collection gets its own collector, so no state is shared between collectors.
            upcomingSource.collect(PreviousTapeCollector(collector, tapeScheduleViewModel, scheduleDateTime))
        }

        class PreviousTapeCollector(
            private val tapeDownstreamCollector: FlowCollector<List<RadioTape>>,
            private val viewModel: TapeScheduleViewModel,
            private val scheduleDateTime: DateTime) : FlowCollector<List<RadioTape>> {

            /**
             * The parameter holds the full repository list, both ended and upcoming tapes.
             */
            override suspend fun emit(upcomingSource: List<RadioTape>) {
                // This filter uses a strict greater-than while the previous filter uses
                // less-or-equal, so a tape ending exactly at the cutoff counts as previous. The
                // two sets never overlap.
                val upcomingTapes = upcomingSource
                    .asSequence()
                    .filter(EndAfterFilter(scheduleDateTime))
                    .sortedWith(OrderIdAscComparator)
                    .toMutableList()

                // The key is the content language, a space, then radioPreviousDisplayLength, so
                // each language keeps its own count.
                val previousListSize =
                    viewModel.radioTapeRepo.sharedPrefs.getInt(
                        viewModel.radioTapeRepo.languageManager.getContentLanguage() + " " + "radioPreviousDisplayLength",
                        2)

                // Desc so take() keeps the latest tapes, then reversed back to ascending order
                val previousTapes = upcomingSource
                    .filter { it.endTime.millis <= scheduleDateTime.millis }
                    .sortedWith(OrderIdDescComparator)
                    .take(previousListSize)
                    .asReversed()

                (if (previousTapes.isNotEmpty()) {
                    // Example: ended order_ids 1,2,3 with N=2 sort to 3,2,1, take 3,2, and reverse
                    // to 2,3; with upcoming 4,5 the result is 2,3,4,5.
                    upcomingTapes.apply {
                        addAll(0, previousTapes) // Prepend previous tapes
                    }
                } else {
                    // Reached when N is 0 or no tape has ended yet; only upcoming tapes are
                    // emitted.
                    upcomingTapes
                }).let { finalTapes ->
                    tapeDownstreamCollector.emit(finalTapes)
                }
            }
        }

        private object OrderIdAscComparator : Comparator<RadioTape> {
            override fun compare(o1: RadioTape, o2: RadioTape) = compareValues(o1.order_id, o2.order_id)
        }

        private object OrderIdDescComparator : Comparator<RadioTape> {
            override fun compare(o1: RadioTape, o2: RadioTape) = compareValues(o2.order_id, o1.order_id)
        }

        private class EndAfterFilter(private val previousScheduleDateTime: DateTime) : (RadioTape) -> Boolean {
            override fun invoke(p1: RadioTape): Boolean = (p1.endTime.millis > previousScheduleDateTime.millis)
        }

    }
}
