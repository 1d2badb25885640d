/*
 * Loads the radio tapes for the current display length as a Flow and keeps only tapes whose end
 * time is still ahead. It sorts them by order_id and hands the result to onResult as LiveData,
 * which delivers on the main thread.
 */
package app.sermon.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import org.joda.time.DateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import org.torvitia.lifeline.data.generated.RadioTape
import org.torvitia.lifeline.ui.voice.TapeScheduleViewModel

class TapePlaylistLiveLoader(
    private val viewModel: TapeScheduleViewModel,
    private val onResult: (LiveData<List<RadioTape>>) -> Unit
) {
    suspend fun load() {
        val result = viewModel.radioTapeRepo.getRadioTapesForCurrentDisplayLength()
        // now is captured once per load call, so every later emission is filtered against this
        // same instant. A tape ending exactly at now is dropped, because the test is strictly
        // greater.
        val now = DateTime()

        val filteredSorted: Flow<List<RadioTape>> = result.map { items ->
            items
                .asSequence()
                .filter { item ->
                    val end = item.endTime
                    (end.millis > now.millis)
                }
                .sortedBy { it.order_id }
                .toList()
        }

        // The map step runs on Dispatchers.Default.
        val liveData = filteredSorted.flowOn(Dispatchers.Default).asLiveData(Dispatchers.Main)
        onResult(liveData)
    }
}
