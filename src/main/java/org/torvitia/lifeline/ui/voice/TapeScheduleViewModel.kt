/*
 * Backs the tape player screen by starting the playlist and schedule loaders in viewModelScope,
 * which hand their LiveData to caller callbacks. It also stores the version returned by radio
 * check-in and exposes tape downloads as a flow. Downloads bridge the SermonDownloader's callback
 * API through callbackFlow. Each DownloadState is written onto the ArchiveItem2 before it reaches
 * the collector.
 */
package org.torvitia.lifeline.ui.voice

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.journal.RadioTapeRepo
import app.sermon.download.LoggingExceptionHandler
import app.sermon.download.SermonDownloader
import app.sermon.download.TapePlaylistLiveLoader
import app.sermon.download.TapeScheduleLiveFlow
import app.sermon.download.VoiceSubscribeInteractor
import app.sermon.download.downloadTape
import archive2.ArchiveItem2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.torvitia.lifeline.data.generated.RadioTape
import org.torvitia.lifeline.ui.archive.DownloadState
import store.LocalStore

class TapeScheduleViewModel(
    val voiceSubscribeInteractor: VoiceSubscribeInteractor,
    val radioTapeRepo: RadioTapeRepo,
    val localStore: LocalStore,
    private val channel: SermonDownloader
) : ViewModel() {

    private val mutex = LoggingExceptionHandler()

    /**
     * The isClosed guard keeps a fetch channel that was already closed from being closed again.
     */
    override fun onCleared() {
        if (!channel.fetch.isClosed) {
            channel.fetch.close()
        }
    }


    /**
     * Hands onResult the player's playlist: the tapes not yet ended, in order.
     */
    fun prepareTapeList(onResult: (LiveData<List<RadioTape>>) -> Unit) {
        viewModelScope.launch { TapePlaylistLiveLoader(this@TapeScheduleViewModel, onResult).load() }
    }

    /**
     * Hands callback the schedule: the latest ended tapes, then the coming ones.
     */
    fun getTapeSchedule(callback: (LiveData<List<ArchiveItem2>>) -> Unit) {
        viewModelScope.launch { TapeScheduleLiveFlow(this@TapeScheduleViewModel, callback).run() }
    }

    /**
     * Checks the device in, optionally checking out first, then writes the returned version into
     * the repo's versionFlow so its observers see it.
     */
    suspend fun checkInDeviceToRadio(checkOutFirst: Boolean) {
        val version = voiceSubscribeInteractor.checkIn(checkOutFirst)

        val ldVersion = radioTapeRepo.versionFlow
        ldVersion.value = version
    }


    suspend fun downloadTape(tape: ArchiveItem2): Flow<DownloadState> {
        // The cold callbackFlow starts nothing until collected; the ProducerScope passed to
        // downloadTape is what that call sends states into.
        val tapeDownloadFlow = callbackFlow<DownloadState> { this@TapeScheduleViewModel.channel.downloadTape(tape, this) }
        // flowOn runs the download and the per-state writes to tape on Dispatchers.Default, while
        // the caller's collector stays in the caller's context.
        return TapeDownloadFlow(tapeDownloadFlow, tape).flowOn(Dispatchers.Default)
    }

    class TapeDownloadFlow(
        private val flow: Flow<DownloadState>,
        private val tape: ArchiveItem2
    ) : Flow<DownloadState> {
        override suspend fun collect(collector: FlowCollector<DownloadState>) {
            flow.collect(
                TapeDownloadMapper(
                    collector = collector,
                    tape = tape
                )
            )
        }

        // Stores each state on the tape before passing it on.
        class TapeDownloadMapper(
            private val collector: FlowCollector<DownloadState>,
            private val tape: ArchiveItem2,
        ) : FlowCollector<DownloadState> {
            override suspend fun emit(value: DownloadState) {
                tape.downloadStatus = value
                collector.emit(value)
            }
        }
    }
}
