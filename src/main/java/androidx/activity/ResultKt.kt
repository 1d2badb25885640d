/*
 * Collects unrelated helpers in the companion of PublicationMapper, next to a class that answers
 * five library callback interfaces. The content mappers turn v4 post, on-this-day, quote and
 * collection models into Publication, Content and Asset models, and fromCollection links every
 * mapped child back to one shared Collection. The download helpers build per-download paths under
 * a temp directory (id.position.data and id.meta.data), rewrite the meta file, delete a download's
 * files by its id prefix and build ranged server requests, so k, l, A and i must agree on that
 * naming. The remaining helpers cover coroutine resumption and exception routing, channel
 * selection, compact hash table buckets, media format and transport stream parsing, TTML style
 * chaining and editor hints.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package androidx.activity

import com.google.firebase.analytics.connector.AnalyticsConnectorImpl
import android.content.Context
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.WithHint
import androidx.lifecycle.CloseableCoroutineScope
import androidx.lifecycle.ViewModel
import app.download.PublicationDateComparator
import com.google.android.exoplayer2.util.FlagSet
import com.google.android.exoplayer2.util.ListenerSet.IterationFinishedEvent
import com.google.android.gms.internal.measurement.zzoj
import com.google.common.base.Objects
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.database.DownloadInfo
import com.google.firebase.DataCollectionDefaultChange
import com.google.firebase.FirebaseApp
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.RestrictedComponentContainer
import com.google.firebase.events.Subscriber as EventSubscriber
import com.google.gson.internal.ObjectConstructor
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2core.FetchCoreUtils as SharedFunctions
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.UndispatchedCoroutine
import kotlinx.coroutines.channels.AbstractChannel
import kotlinx.coroutines.channels.ArrayChannel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedChannel
import kotlinx.coroutines.channels.LinkedListChannel
import kotlinx.coroutines.channels.RendezvousChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.handleCoroutineExceptionImpl
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.updateUndispatchedCompletion
import com.google.android.exoplayer2.util.ParsableByteArray
import com.google.android.gms.measurement.internal.zzeg as FlagRegistry
import com.google.common.base.Supplier as FlagSupplier
import org.torvitia.lifeline.data.LifeLineType
import org.torvitia.lifeline.data.generated.ChildrenItem
import org.torvitia.lifeline.data.generated.Collection
import org.torvitia.lifeline.data.generated.Content
import org.torvitia.lifeline.data.generated.MessagesOnthisday
import org.torvitia.lifeline.data.generated.Pn
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.data.generated.VideoMetadata
import org.torvitia.lifeline.data.generated.v4.content.Asset
import org.torvitia.lifeline.data.generated.v4.content.MessagesOnThisDay
import org.torvitia.lifeline.data.generated.v4.content.Notification
import org.torvitia.lifeline.data.generated.v4.content.PostContent
import org.torvitia.lifeline.data.generated.v4.content.otd.OTDContent
import org.torvitia.lifeline.data.generated.v4.content.other.CollectionWithChildren
import org.torvitia.lifeline.data.generated.v4.content.qotd.QOTDContent
import androidx.savedstate.SavedStateRegistryOwner
import com.bumptech.glide.Registry
import com.google.android.exoplayer2.text.ttml.TtmlStyle
import com.google.android.gms.common.internal.Preconditions
import javax.inject.Provider as ValueProvider
import java.io.Closeable
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.util.TreeMap
import java.util.concurrent.Executor
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.sequences.SequenceBuilderIterator
import kotlin.sequences.SequenceScope
import org.torvitia.generic.R as GenericR
import org.torvitia.lifeline.R as LifelineR

/**
 * Each override serves a different interface: create builds or reuses the analytics connector from
 * a component container, construct hands out a new empty TreeMap on each call, and get returns
 * zzoj.zzm() after reading FlagRegistry.zza.
 */
open class PublicationMapper : IterationFinishedEvent<Any>, FlagSupplier<Any?>, ValueProvider<Any?>, ObjectConstructor<Any?>, ComponentFactory<Any?> {

    override fun invoke(source: Any, data: FlagSet) {}

    /**
     * The container must be a RestrictedComponentContainer, or the cast throws ClassCastException.
     * The app, the context, the subscriber and the application context must all be non-null, or
     * Preconditions throws before anything is built.
     */
    override fun create(container: ComponentContainer): Any? {
        val restricted = container as RestrictedComponentContainer
        val app = restricted.get(FirebaseApp::class.java)
        val context = restricted.get(Context::class.java)
        val subscriber = restricted.get(EventSubscriber::class.java)
        Preconditions.checkNotNull(app)
        Preconditions.checkNotNull(context)
        Preconditions.checkNotNull(subscriber)
        Preconditions.checkNotNull(context.applicationContext)
        // Double-checked creation: the first read skips the lock once the shared connector exists,
        // and the second read inside the lock stops two threads that both saw null from building
        // two connectors.
        if (AnalyticsConnectorImpl.zzc == null) {
            synchronized(AnalyticsConnectorImpl::class.java) {
                if (AnalyticsConnectorImpl.zzc == null) {
                    val bundle = Bundle(1)
                    // Fails if the FirebaseApp was deleted, before any subscription is made or any
                    // connector is built.
                    app.checkNotDeleted()
                    // Only the app named "[DEFAULT]" subscribes to data collection default changes
                    // and puts its current setting in the bundle. Any other app builds the
                    // connector with an empty bundle.
                    if ("[DEFAULT]" == app.name) {
                        // The executor runs each handler on the thread that posts the event. The
                        // handler forwards the new enabled flag to the connector held in the
                        // shared static field at the time the event arrives.
                        subscriber.subscribe(DataCollectionDefaultChange::class.java, Executor { it.run() }, com.google.firebase.events.EventHandler<DataCollectionDefaultChange> { (AnalyticsConnectorImpl.zzc as AnalyticsConnectorImpl).zza.zza(it.payload.enabled) })
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled())
                    }
                    // Assigned while the class lock is still held, so callers waiting on the lock
                    // see a non-null value on their second check.
                    AnalyticsConnectorImpl.zzc = AnalyticsConnectorImpl(
                        com.google.android.gms.internal.measurement.zzef.zzg(context, null, null, null, bundle).zzd()
                    )
                }
            }
        }
        // Once built, the same shared connector is returned on every call, whichever container
        // asked.
        return AnalyticsConnectorImpl.zzc
    }

    /**
     * Each call yields a fresh empty TreeMap, so no two callers share one. Keys are kept in
     * natural order, so the keys put into it must be mutually Comparable.
     */
    override fun construct(): Any? {
        return TreeMap<Any, Any>()
    }

    override fun get(): Any? {
        FlagRegistry.zza
        return zzoj.zzm()
    }

    companion object {
        @JvmField
        var R: Registry? = null

        /**
         * Symbol markers are compared by identity. The string given here only shows up when the
         * symbol is printed.
         */
        @JvmField
        val c: Symbol = Symbol("REMOVED_TASK")

        @JvmField
        val k: Symbol = Symbol("CLOSED_EMPTY")

        /**
         * l and Q are two separate instances. The class has no instance fields, so either one
         * behaves the same.
         */
        @JvmField
        val l = PublicationMapper()

        /**
         * The attribute arrays hold resource attribute ids taken from android.R, GenericR and
         * LifelineR. They are public mutable fields, so any caller can change their contents.
         */
        @JvmField
        val m = intArrayOf(android.R.attr.background, android.R.attr.touchscreenBlocksFocus, android.R.attr.keyboardNavigationCluster, GenericR.attr.elevation, LifelineR.attr.expanded, LifelineR.attr.liftOnScroll, LifelineR.attr.liftOnScrollTargetViewId, LifelineR.attr.statusBarForeground)

        @JvmField
        val n = intArrayOf(LifelineR.attr.layout_scrollEffect, LifelineR.attr.layout_scrollFlags, LifelineR.attr.layout_scrollInterpolator)

        @JvmField
        val o = intArrayOf(android.R.attr.maxWidth, android.R.attr.maxHeight, android.R.attr.elevation, GenericR.attr.backgroundTint, LifelineR.attr.behavior_draggable, LifelineR.attr.behavior_expandedOffset, LifelineR.attr.behavior_fitToContents, LifelineR.attr.behavior_halfExpandedRatio, LifelineR.attr.behavior_hideable, LifelineR.attr.behavior_peekHeight, LifelineR.attr.behavior_saveFlags, LifelineR.attr.behavior_skipCollapsed, LifelineR.attr.gestureInsetBottomIgnored, LifelineR.attr.paddingBottomSystemWindowInsets, LifelineR.attr.paddingLeftSystemWindowInsets, LifelineR.attr.paddingRightSystemWindowInsets, LifelineR.attr.paddingTopSystemWindowInsets, LifelineR.attr.shapeAppearance, LifelineR.attr.shapeAppearanceOverlay)

        @JvmField
        val p = intArrayOf(android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.textColor, android.R.attr.ellipsize, android.R.attr.maxWidth, android.R.attr.text, android.R.attr.checkable, LifelineR.attr.checkedIcon, LifelineR.attr.checkedIconEnabled, LifelineR.attr.checkedIconTint, LifelineR.attr.checkedIconVisible, LifelineR.attr.chipBackgroundColor, LifelineR.attr.chipCornerRadius, LifelineR.attr.chipEndPadding, LifelineR.attr.chipIcon, LifelineR.attr.chipIconEnabled, LifelineR.attr.chipIconSize, LifelineR.attr.chipIconTint, LifelineR.attr.chipIconVisible, LifelineR.attr.chipMinHeight, LifelineR.attr.chipMinTouchTargetSize, LifelineR.attr.chipStartPadding, LifelineR.attr.chipStrokeColor, LifelineR.attr.chipStrokeWidth, LifelineR.attr.chipSurfaceColor, GenericR.attr.closeIcon, LifelineR.attr.closeIconEnabled, LifelineR.attr.closeIconEndPadding, LifelineR.attr.closeIconSize, LifelineR.attr.closeIconStartPadding, LifelineR.attr.closeIconTint, LifelineR.attr.closeIconVisible, LifelineR.attr.ensureMinTouchTargetSize, LifelineR.attr.hideMotionSpec, LifelineR.attr.iconEndPadding, LifelineR.attr.iconStartPadding, LifelineR.attr.rippleColor, LifelineR.attr.shapeAppearance, LifelineR.attr.shapeAppearanceOverlay, LifelineR.attr.showMotionSpec, LifelineR.attr.textEndPadding, LifelineR.attr.textStartPadding)

        @JvmField
        val q = intArrayOf(LifelineR.attr.checkedChip, LifelineR.attr.chipSpacing, LifelineR.attr.chipSpacingHorizontal, LifelineR.attr.chipSpacingVertical, LifelineR.attr.selectionRequired, LifelineR.attr.singleLine, LifelineR.attr.singleSelection)

        @JvmField
        val r = intArrayOf(LifelineR.attr.clockFaceBackgroundColor, LifelineR.attr.clockNumberTextColor)

        @JvmField
        val s = intArrayOf(LifelineR.attr.clockHandColor, LifelineR.attr.materialCircleRadius, LifelineR.attr.selectorSize)

        @JvmField
        val t = intArrayOf(LifelineR.attr.behavior_autoHide, LifelineR.attr.behavior_autoShrink)

        @JvmField
        val u = intArrayOf(LifelineR.attr.behavior_autoHide)

        @JvmField
        val v = intArrayOf(LifelineR.attr.itemSpacing, LifelineR.attr.lineSpacing)

        @JvmField
        val w = intArrayOf(android.R.attr.foreground, android.R.attr.foregroundGravity, LifelineR.attr.foregroundInsidePadding)

        @JvmField
        val x = intArrayOf(android.R.attr.inputType)

        @JvmField
        val y = intArrayOf(android.R.attr.background, android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop, android.R.attr.insetBottom, android.R.attr.checkable, GenericR.attr.backgroundTint, GenericR.attr.backgroundTintMode, LifelineR.attr.cornerRadius, GenericR.attr.elevation, GenericR.attr.icon, LifelineR.attr.iconGravity, LifelineR.attr.iconPadding, LifelineR.attr.iconSize, GenericR.attr.iconTint, GenericR.attr.iconTintMode, LifelineR.attr.rippleColor, LifelineR.attr.shapeAppearance, LifelineR.attr.shapeAppearanceOverlay, LifelineR.attr.strokeColor, LifelineR.attr.strokeWidth)

        @JvmField
        val z = intArrayOf(LifelineR.attr.checkedButton, LifelineR.attr.selectionRequired, LifelineR.attr.singleSelection)

        @JvmField
        val A = intArrayOf(android.R.attr.windowFullscreen, LifelineR.attr.dayInvalidStyle, LifelineR.attr.daySelectedStyle, LifelineR.attr.dayStyle, LifelineR.attr.dayTodayStyle, LifelineR.attr.nestedScrollable, LifelineR.attr.rangeFillColor, LifelineR.attr.yearSelectedStyle, LifelineR.attr.yearStyle, LifelineR.attr.yearTodayStyle)

        @JvmField
        val B = intArrayOf(android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop, android.R.attr.insetBottom, LifelineR.attr.itemFillColor, LifelineR.attr.itemShapeAppearance, LifelineR.attr.itemShapeAppearanceOverlay, LifelineR.attr.itemStrokeColor, LifelineR.attr.itemStrokeWidth, LifelineR.attr.itemTextColor)

        @JvmField
        val C = intArrayOf(GenericR.attr.buttonTint, LifelineR.attr.useMaterialThemeColors)

        /**
         * D holds the same two ids in the same order as C but is a distinct array, so writing into
         * one does not change the other.
         */
        @JvmField
        val D = intArrayOf(GenericR.attr.buttonTint, LifelineR.attr.useMaterialThemeColors)

        @JvmField
        val E = intArrayOf(LifelineR.attr.shapeAppearance, LifelineR.attr.shapeAppearanceOverlay)

        @JvmField
        val F = intArrayOf(android.R.attr.letterSpacing, android.R.attr.lineHeight, GenericR.attr.lineHeight)

        @JvmField
        val G = intArrayOf(android.R.attr.textAppearance, android.R.attr.lineHeight, GenericR.attr.lineHeight)

        @JvmField
        val H = intArrayOf(LifelineR.attr.navigationIconTint, LifelineR.attr.subtitleCentered, LifelineR.attr.titleCentered)

        @JvmField
        val I = intArrayOf(LifelineR.attr.materialCircleRadius)

        @JvmField
        val J = intArrayOf(LifelineR.attr.behavior_overlapTop)

        @JvmField
        val K = intArrayOf(LifelineR.attr.cornerFamily, LifelineR.attr.cornerFamilyBottomLeft, LifelineR.attr.cornerFamilyBottomRight, LifelineR.attr.cornerFamilyTopLeft, LifelineR.attr.cornerFamilyTopRight, LifelineR.attr.cornerSize, LifelineR.attr.cornerSizeBottomLeft, LifelineR.attr.cornerSizeBottomRight, LifelineR.attr.cornerSizeTopLeft, LifelineR.attr.cornerSizeTopRight)

        @JvmField
        val L = intArrayOf(android.R.attr.maxWidth, LifelineR.attr.actionTextColorAlpha, LifelineR.attr.animationMode, LifelineR.attr.backgroundOverlayColorAlpha, GenericR.attr.backgroundTint, GenericR.attr.backgroundTintMode, GenericR.attr.elevation, LifelineR.attr.maxActionInlineWidth)

        @JvmField
        val M = intArrayOf(android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink, android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius, android.R.attr.fontFamily, android.R.attr.textFontWeight, GenericR.attr.fontFamily, GenericR.attr.fontVariationSettings, GenericR.attr.textAllCaps, GenericR.attr.textLocale)

        @JvmField
        val N = intArrayOf(LifelineR.attr.textInputLayoutFocusedRectEnabled)

        @JvmField
        val O = intArrayOf(android.R.attr.enabled, android.R.attr.textColorHint, android.R.attr.maxWidth, android.R.attr.minWidth, android.R.attr.hint, LifelineR.attr.boxBackgroundColor, LifelineR.attr.boxBackgroundMode, LifelineR.attr.boxCollapsedPaddingTop, LifelineR.attr.boxCornerRadiusBottomEnd, LifelineR.attr.boxCornerRadiusBottomStart, LifelineR.attr.boxCornerRadiusTopEnd, LifelineR.attr.boxCornerRadiusTopStart, LifelineR.attr.boxStrokeColor, LifelineR.attr.boxStrokeErrorColor, LifelineR.attr.boxStrokeWidth, LifelineR.attr.boxStrokeWidthFocused, LifelineR.attr.counterEnabled, LifelineR.attr.counterMaxLength, LifelineR.attr.counterOverflowTextAppearance, LifelineR.attr.counterOverflowTextColor, LifelineR.attr.counterTextAppearance, LifelineR.attr.counterTextColor, LifelineR.attr.endIconCheckable, LifelineR.attr.endIconContentDescription, LifelineR.attr.endIconDrawable, LifelineR.attr.endIconMode, LifelineR.attr.endIconTint, LifelineR.attr.endIconTintMode, LifelineR.attr.errorContentDescription, LifelineR.attr.errorEnabled, LifelineR.attr.errorIconDrawable, LifelineR.attr.errorIconTint, LifelineR.attr.errorIconTintMode, LifelineR.attr.errorTextAppearance, LifelineR.attr.errorTextColor, LifelineR.attr.expandedHintEnabled, LifelineR.attr.helperText, LifelineR.attr.helperTextEnabled, LifelineR.attr.helperTextTextAppearance, LifelineR.attr.helperTextTextColor, LifelineR.attr.hintAnimationEnabled, LifelineR.attr.hintEnabled, LifelineR.attr.hintTextAppearance, LifelineR.attr.hintTextColor, LifelineR.attr.passwordToggleContentDescription, LifelineR.attr.passwordToggleDrawable, LifelineR.attr.passwordToggleEnabled, LifelineR.attr.passwordToggleTint, LifelineR.attr.passwordToggleTintMode, LifelineR.attr.placeholderText, LifelineR.attr.placeholderTextAppearance, LifelineR.attr.placeholderTextColor, LifelineR.attr.prefixText, LifelineR.attr.prefixTextAppearance, LifelineR.attr.prefixTextColor, LifelineR.attr.shapeAppearance, LifelineR.attr.shapeAppearanceOverlay, LifelineR.attr.startIconCheckable, LifelineR.attr.startIconContentDescription, LifelineR.attr.startIconDrawable, LifelineR.attr.startIconTint, LifelineR.attr.startIconTintMode, LifelineR.attr.suffixText, LifelineR.attr.suffixTextAppearance, LifelineR.attr.suffixTextColor)

        @JvmField
        val P = intArrayOf(android.R.attr.textAppearance, LifelineR.attr.enforceMaterialTheme, LifelineR.attr.enforceTextAppearance)

        @JvmField
        val Q = PublicationMapper()

        /** Overwrites the meta file of the given download with [value] stored as a long. */
        @JvmStatic
        fun A(id: Int, value: Int, fileTempDir: String) {
            // Every exception is swallowed, from building the path through writing, so the caller
            // gets no sign that the write failed.
            try {
                // The path comes from l. For example, id 7 with fileTempDir /tmp gives
                // /tmp/7.meta.data.
                val filePath = l(id, fileTempDir)
                val data = value.toLong()
                val file = SharedFunctions.getFile(filePath)
                // Only an existing meta file is rewritten. If the file is missing, nothing is
                // created.
                if (file.exists()) {
                    val randomAccessFile = RandomAccessFile(file, "rw")
                    try {
                        // Seeking to 0 and truncating first leaves exactly eight bytes in the
                        // file. writeLong stores the value big-endian, so value 5 becomes 00 00 00
                        // 00 00 00 00 05.
                        randomAccessFile.seek(0L)
                        randomAccessFile.setLength(0L)
                        randomAccessFile.writeLong(data)
                    } catch (e: Exception) {
                    } catch (e: Throwable) {
                        // On a Throwable that is not an Exception, the file is closed before the
                        // rethrow so the handle is not left open. Close errors are dropped so the
                        // original throwable is the one that propagates.
                        try {
                            randomAccessFile.close()
                        } catch (closeException: Exception) {
                        }
                        throw e
                    }
                    // Reached after a normal write and also after a swallowed Exception, so the
                    // handle is closed on both paths.
                    randomAccessFile.close()
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Stores owner as a view tag under view_tree_saved_state_registry_owner. Passing null
         * replaces any earlier owner with null.
         */
        @JvmStatic
        fun B(view: View, owner: SavedStateRegistryOwner?) {
            view.setTag(GenericR.id.view_tree_saved_state_registry_owner, owner)
        }

        /**
         * Adds each buffer under csd-0, csd-1 and so on in list order, so the list order decides
         * which key each buffer gets. An empty list adds nothing. ByteBuffer.wrap shares the array
         * instead of copying it.
         */
        @JvmStatic
        fun C(format: MediaFormat, data: List<ByteArray>) {
            for (i in data.indices) {
                format.setByteBuffer("csd-$i", ByteBuffer.wrap(data[i]))
            }
        }

        /**
         * Starts block on receiver without dispatch and, if it finishes at once, completes scope
         * with its result. Returns COROUTINE_SUSPENDED when the block suspended or scope is still
         * waiting for children; otherwise returns the unboxed final state.
         */
        @JvmStatic
        fun D(
            scope: ScopeCoroutine<Any?>,
            receiver: ScopeCoroutine<Any?>,
            block: suspend ScopeCoroutine<Any?>.() -> Any?
        ): Any? {
            val result: Any? = try {
                // scope is passed as the completion, so a block that suspends resumes scope itself
                // when it later finishes.
                block.startCoroutineUninterceptedOrReturn(receiver, scope)
            } catch (e: Throwable) {
                // A throw from the block becomes an exceptional state instead of escaping here, so
                // scope still runs its completion logic.
                CompletedExceptionally(e, false)
            }
            var outcome: Any? = COROUTINE_SUSPENDED
            if (result !== outcome) {
                // makeCompletingOnce hands the result to the job. COMPLETING_WAITING_CHILDREN
                // means children are still active, so the final value is delivered later.
                val state = scope.makeCompletingOnce(result)
                if (state !== COMPLETING_WAITING_CHILDREN) {
                    if (state is CompletedExceptionally) {
                        // A failed final state is rethrown to the caller instead of being
                        // returned.
                        throw state.cause
                    }
                    outcome = state.unboxState()
                }
            }
            return outcome
        }

        /** Reads an unsigned entry from a byte, short or int hash table. */
        @JvmStatic
        fun E(index: Int, table: Any): Int {
            // Masking with 0xff reads bytes as unsigned, so a stored byte of -1 reads back as 255.
            // Shorts are masked with 0xffff in the same way.
            if (table is ByteArray) {
                return table[index].toInt() and 0xff
            }
            if (table is ShortArray) {
                return table[index].toInt() and 0xffff
            }
            // A table that is neither a byte nor a short array must be an IntArray, or the cast
            // throws.
            return (table as IntArray)[index]
        }

        /**
         * Writes entry into the bucket at index. For byte and short tables only the low 8 or 16
         * bits are kept, and E reads them back as unsigned. The array type chosen by h sets the
         * width, so each entry must fit it.
         */
        @JvmStatic
        fun F(index: Int, table: Any, entry: Int) {
            if (table is ByteArray) {
                table[index] = entry.toByte()
            } else if (table is ShortArray) {
                table[index] = entry.toShort()
            } else {
                (table as IntArray)[index] = entry
            }
        }

        /**
         * Throws the wrapped exception when result is a Result.Failure. Any other value, null
         * included, returns normally.
         */
        @JvmStatic
        fun G(result: Any?) {
            if (result is Result.Failure) {
                throw result.exception
            }
        }

        /**
         * Copies each listed field from download onto downloadInfo, overwriting what the target
         * held. Headers pass through toMap, so downloadInfo gets its own map, while extras is
         * assigned as the same object.
         */
        @JvmStatic
        fun H(download: Download, downloadInfo: DownloadInfo) {
            downloadInfo.id = download.id
            downloadInfo.namespace = download.namespace
            downloadInfo.url = download.url
            downloadInfo.file = download.file
            downloadInfo.group = download.group
            downloadInfo.priority = download.priority
            downloadInfo.headers = download.headers.toMap()
            downloadInfo.downloaded = download.downloaded
            downloadInfo.total = download.total
            downloadInfo.status = download.status
            downloadInfo.error = download.error
            downloadInfo.networkType = download.networkType
            downloadInfo.created = download.created
            downloadInfo.tag = download.tag
            downloadInfo.enqueueAction = download.enqueueAction
            downloadInfo.identifier = download.identifier
            downloadInfo.downloadOnEnqueue = download.downloadOnEnqueue
            downloadInfo.extras = download.extras
            downloadInfo.autoRetryMaxAttempts = download.autoRetryMaxAttempts
            downloadInfo.autoRetryAttempts = download.autoRetryAttempts
        }

        /**
         * Builds one Collection from the parent content, maps each child post to a Publication and
         * returns those publications sorted. The Collection is reachable only through each
         * publication's collection field.
         */
        @JvmStatic
        fun fromCollection(children: CollectionWithChildren): List<Publication> {
            val content = children.collection
            val collection = Collection()
            // Each asset goes through fromAsset, so its video metadata is mapped the same way as
            // it is for posts.
            collection.assets = content.Assets.map { fromAsset(it) }
            collection.categoryid = content.CategoryId
            collection.pageid = content.PageId
            collection.masterPageid = content.MasterPageId
            collection.expiredate = content.ExpireDate
            collection.publishdate = content.PublishDate
            collection.lifelineType = LifeLineType.collection.id
            collection.title = content.Title
            // Booleans are stored as 1 or 0, the same as in the other mappers.
            collection.uselocaltime = if (content.UseLocalTime) 1 else 0
            // Each child item records only the child's page id and the parent's MasterPageId. The
            // items follow the order of content.Children, not the sorted publication order.
            collection.children = content.Children.map { listing ->
                val masterPageId = content.MasterPageId
                val item = ChildrenItem()
                item.childid = listing.PageId
                item.parentId = masterPageId
                item
            }

            // Every child post is mapped with fromPost, whatever its own lifeline type is.
            val publications = children.childPosts.map { fromPost(it) }
            // Every publication points at the same Collection instance, so a change made through
            // one is seen through all.
            for (publication in publications) {
                publication.collection = collection
            }
            // Sorts the mapped list in place. With no child posts, both the result and the
            // collection's ordered list are empty.
            java.util.Collections.sort(publications, PublicationDateComparator())

            // The ordered list is assigned after the list has been sorted by publish date.
            collection.orderedChildPublications = publications
            // The returned list is the same object as orderedChildPublications, so changing one
            // changes the other.
            return publications
        }

        /**
         * Copies the asset fields one to one into the generated Asset. videoMetadata stays null
         * when the source has none, and an empty source list gives an empty list.
         */
        @JvmStatic
        fun fromAsset(asset: Asset): org.torvitia.lifeline.data.generated.Asset {
            val model = org.torvitia.lifeline.data.generated.Asset()
            model.container = asset.Container
            model.maid = asset.Maid
            model.type = asset.Type
            model.filename = asset.FileName
            model.digitalasseturl = asset.DigitalAssetUrl
            model.sortOrder = asset.SortOrder
            model.multimediatags = asset.MultimediaTags
            model.videoMetadata = asset.VideoMetadata?.map { item ->
                val vmd = VideoMetadata()
                vmd.bitRate = item.BitRate
                // DateCreated is stored under createTimestamp, the only field in this copy whose
                // name changes.
                vmd.createTimestamp = item.DateCreated
                vmd.filename = item.FileName
                vmd.height = item.Height
                vmd.maid = item.Maid
                vmd.metadataid = item.MetaDataId
                vmd.size = item.Size
                vmd.targetBitRate = item.TargetBitRate
                vmd.width = item.Width
                vmd
            }
            return model
        }

        /**
         * Keeps only the product id, the product identity id and the title, and stores Title as
         * productTitle.
         */
        @JvmStatic
        fun fromMessagesOnThisDay(day: MessagesOnThisDay): MessagesOnthisday {
            val motd = MessagesOnthisday()
            motd.productID = day.ProductId
            motd.productIdentityID = day.ProductIdentityId
            motd.productTitle = day.Title
            return motd
        }

        /**
         * Carries only the sound, title and content over into Pn.
         */
        @JvmStatic
        fun fromNotification(notification: Notification): Pn {
            val model = Pn()
            model.androidSound = notification.AndroidSound
            model.notificationTitle = notification.Title
            model.notificationContent = notification.Content
            return model
        }

        /**
         * Maps a post into a Publication whose contents hold exactly one Content, with the post's
         * text and summary. A notification becomes a one-element pn list, and a missing one gives
         * an empty list.
         */
        @JvmStatic
        fun fromPost(content: PostContent): Publication {
            val post = Publication()
            post.pageid = content.PageId
            post.publishstatus = content.PublishStatus
            post.publishdate = content.PublishDate
            post.expiredate = content.ExpireDate
            post.assets = content.Assets.map { fromAsset(it) }
            post.categoryid = content.CategoryId
            post.lifelineTypeId = content.LifelineType
            post.collectionItem = content.CollectionItem
            val contentsModel = content.Contents
            val contents = Content()
            contents.textContents = contentsModel.Content
            contents.summary = contentsModel.Summary
            // Wrapped in a one-element list because Publication stores contents as a list, which
            // the on-this-day mapper fills with several items.
            post.contents = listOf(contents)
            post.masterpageid = content.MasterPageId
            post.title = content.Title
            post.pn = content.Notification?.let { listOf(fromNotification(it)) } ?: emptyList()
            post.contentCategoryId = content.ContentCategoryId.toString()
            post.uselocaltime = if (content.UseLocalTime) 1 else 0

            return post
        }

        /**
         * Works like fromPost, except that each source content item becomes its own Content, with
         * its own assets, messages, sort order and title.
         */
        @JvmStatic
        fun fromOnThisDay(content: OTDContent): Publication {
            val post = Publication()
            post.pageid = content.PageId
            post.publishstatus = content.PublishStatus
            post.publishdate = content.PublishDate
            post.expiredate = content.ExpireDate
            post.assets = content.Assets.map { fromAsset(it) }
            post.categoryid = content.CategoryId
            post.lifelineTypeId = content.LifelineType
            post.collectionItem = content.CollectionItem
            // Contents keep the source order. SortId is copied to sortOrder, but the list is not
            // sorted here.
            post.contents = content.Contents.map { c ->
                val cc = Content()
                cc.assets = c.Assets.map { fromAsset(it) }
                cc.contents = c.Contents
                cc.messagesOnThisDay = c.MessagesOnThisDay.map { item -> fromMessagesOnThisDay(item) }
                // OnThisDayPlus becomes 1 or 0.
                cc.onThisDayPlus = if (c.OnThisDayPlus) 1 else 0
                cc.pageid = c.PageId
                cc.publishdate = c.PublishDate
                cc.sortOrder = c.SortId
                cc.summary = c.Summary
                cc.title = c.Title
                cc
            }
            post.masterpageid = content.MasterPageId
            post.title = content.Title
            post.pn = content.Notification?.let { listOf(fromNotification(it)) } ?: emptyList()
            post.contentCategoryId = content.ContentCategoryId.toString()
            post.uselocaltime = if (content.UseLocalTime) 1 else 0

            return post
        }

        /**
         * Maps a quote of the day. All of the quote fields go into a single Content.
         */
        @JvmStatic
        fun fromQuote(content: QOTDContent): Publication {
            val post = Publication()
            post.pageid = content.PageId
            post.publishstatus = content.PublishStatus
            post.publishdate = content.PublishDate
            post.expiredate = content.ExpireDate
            // assets is set to null here, not to an empty list as the other mappers produce when
            // the source list is empty.
            post.assets = null
            post.categoryid = content.CategoryId
            post.lifelineTypeId = content.LifelineType
            post.collectionItem = content.CollectionItem
            val contentsModel = content.Contents
            val contents = Content()
            contents.scriptureText = contentsModel.ScriptureText
            contents.scripture = contentsModel.Scripture
            contents.quoteFile = contentsModel.QuoteFile
            contents.quoteText = contentsModel.QuoteText
            contents.tapeDate = contentsModel.TapeDate
            contents.title = contentsModel.Title
            contents.messagesOnThisDay = contentsModel.MessagesOnThisDay.map { fromMessagesOnThisDay(it) }
            post.contents = listOf(contents)
            post.masterpageid = content.MasterPageId
            post.title = content.Title
            // pn is always empty because this mapping reads no notification from the quote.
            post.pn = emptyList()
            post.contentCategoryId = content.ContentCategoryId.toString()
            post.uselocaltime = if (content.UseLocalTime) 1 else 0

            return post
        }

        /**
         * Chooses a channel type from capacity and overflow policy. Traced cases: -2 gives an
         * ArrayChannel of CHANNEL_DEFAULT_CAPACITY when suspending, or of size 1 otherwise. 0 with
         * SUSPEND gives a RendezvousChannel, and with a drop policy an ArrayChannel of 1.
         * Int.MAX_VALUE gives a LinkedListChannel whatever the policy. 1 with DROP_OLDEST gives a
         * ConflatedChannel, and 5 with SUSPEND gives ArrayChannel(5).
         */
        @JvmStatic
        fun <E> b(
            capacity: Int = 0,
            onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
        ): AbstractChannel<E> = when (capacity) {
            -2 -> ArrayChannel(
                if (onBufferOverflow == BufferOverflow.SUSPEND) Channel.CHANNEL_DEFAULT_CAPACITY else 1,
                onBufferOverflow,
                null
            )
            -1 -> {
                // Capacity -1 accepts only SUSPEND; any drop policy throws
                // IllegalArgumentException.
                if (onBufferOverflow != BufferOverflow.SUSPEND) {
                    throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                }
                ConflatedChannel(null)
            }
            0 -> if (onBufferOverflow == BufferOverflow.SUSPEND) RendezvousChannel(null)
            else ArrayChannel(1, onBufferOverflow, null)
            Int.MAX_VALUE -> LinkedListChannel(null)
            else -> if (capacity == 1 && onBufferOverflow == BufferOverflow.DROP_OLDEST) ConflatedChannel(null)
            else ArrayChannel(capacity, onBufferOverflow, null)
        }

        /** Runs [action] and attaches [cause] as suppressed to any exception it throws. */
        @JvmStatic
        suspend fun c(
            collector: FlowCollector<Any?>,
            action: suspend FlowCollector<Any?>.(Throwable?) -> Unit,
            cause: Throwable?
        ) {
            try {
                collector.action(cause)
            } catch (e: Throwable) {
                // cause is added only when it differs from e, because Throwable.addSuppressed
                // rejects an exception suppressing itself. A null cause adds nothing.
                if (cause != null && cause !== e) {
                    e.addSuppressed(cause)
                }
                throw e
            }
        }

        /**
         * Throws IllegalStateException with template formatted by String.format only when
         * expression is false, so the formatting cost is paid only on failure.
         */
        @JvmStatic
        fun d(expression: Boolean, template: String, vararg args: Any?) {
            if (!expression) {
                throw IllegalStateException(String.format(template, *args))
            }
        }

        /**
         * Closes closeable if it is present. With no cause, a close failure propagates. With a
         * cause, the close failure is attached to cause as suppressed and swallowed, so the
         * caller's original exception is the one that continues.
         */
        @JvmStatic
        fun e(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        cause.addSuppressed(closeException)
                    }
                }
            }
        }

        /**
         * Wraps exception as a Result failure value. w and z use it to pass failures on as results
         * instead of throwing them.
         */
        @JvmStatic
        fun g(exception: Throwable): Result.Failure {
            return Result.Failure(exception)
        }

        /** Creates a hash table sized for [buckets], which must be a power of two. */
        @JvmStatic
        fun h(buckets: Int): Any {
            // Accepts only powers of two from 2 to 2^30. highestOneBit equals the value only when
            // a single bit is set, so 96 (highest bit 64) is rejected while 128 passes.
            if (buckets < 2 || buckets > 1073741824 || Integer.highestOneBit(buckets) != buckets) {
                throw IllegalArgumentException("must be power of 2 between 2^1 and 2^30: $buckets")
            }
            // Picks the narrowest bucket array that fits: up to 256 buckets use bytes, 257 to
            // 65536 use shorts and larger sizes use ints. Buckets hold an entry index plus one,
            // with 0 meaning empty, as x reads them.
            if (buckets <= 256) {
                return ByteArray(buckets)
            }
            if (buckets <= 65536) {
                return ShortArray(buckets)
            }
            return IntArray(buckets)
        }

        /**
         * Deletes every file in fileTempDir whose name, without its last extension, starts with
         * the id and a dot. For id 7, 7.3.data and 7.meta.data are deleted while 70.1.data stays.
         * Matches are collected first and deleted in a second pass, and all errors and failed
         * deletes are ignored.
         */
        @JvmStatic
        fun i(id: Int, fileTempDir: String) {
            try {
                val dir = File(fileTempDir)
                if (dir.exists()) {
                    // listFiles returns null when the path cannot be listed as a directory, and
                    // that case is skipped.
                    val files = dir.listFiles()
                    if (files != null) {
                        val matching = ArrayList<File>()
                        for (file in files) {
                            if (file.nameWithoutExtension.startsWith("$id.", false)) {
                                matching.add(file)
                            }
                        }
                        for (file in matching) {
                            if (file.exists()) {
                                file.delete()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Unwraps holders until it reaches a GeneratedComponent, then casts it to type, which
         * throws ClassCastException on a mismatch. Each GeneratedComponentManager is asked for its
         * component and the result is checked again, so nested managers are followed. Any other
         * holder throws IllegalStateException, and a null holder fails on !! before the message is
         * built.
         */
        @JvmStatic
        fun <T> j(type: Class<T>, holder: Any?): T {
            if (holder is GeneratedComponent) {
                return type.cast(holder)
            }
            if (holder !is GeneratedComponentManager<*>) {
                throw IllegalStateException(
                    String.format(
                        "Given component holder %s does not implement %s or %s",
                        holder!!.javaClass, GeneratedComponent::class.java, GeneratedComponentManager::class.java
                    )
                )
            }
            return j(type, holder.generatedComponent())
        }

        /**
         * Data path for one part. For example, id 7, position 3 and /tmp give /tmp/7.3.data, which
         * i later deletes by the 7. prefix.
         */
        @JvmStatic
        fun k(id: Int, position: Int, fileTempDir: String): String {
            return "$fileTempDir/$id.$position.data"
        }

        /**
         * Meta path, such as /tmp/7.meta.data, which A rewrites and i deletes.
         */
        @JvmStatic
        fun l(id: Int, fileTempDir: String): String {
            return "$fileTempDir/$id.meta.data"
        }

        /**
         * Builds a server request for download with a Range header added to a copy of its headers,
         * so the download's own header map stays unchanged.
         */
        @JvmStatic
        fun m(
            download: Download,
            rangeStart: Long = -1L,
            rangeEnd: Long = -1L,
            requestMethod: String = "GET",
            segment: Int = 1
        ): Downloader.ServerRequest {
            // -1 means the bound is unset: the start falls back to 0 and the end is left empty.
            // The defaults give bytes=0-, while 100 and 199 give bytes=100-199.
            val start = if (rangeStart == -1L) 0L else rangeStart
            val end = if (rangeEnd == -1L) "" else rangeEnd.toString()
            val headers = download.headers.toMutableMap()
            // Replaces any Range header the download already had.
            headers["Range"] = "bytes=$start-$end"
            return Downloader.ServerRequest(
                download.id, download.url, headers, download.file,
                SharedFunctions.getFileUri(download.file), download.tag, download.identifier,
                requestMethod, download.extras, "", segment
            )
        }

        /**
         * Returns the scope cached on the ViewModel under the JOB_KEY tag, or creates one.
         * setTagIfAbsent keeps whichever scope was stored first, so two racing callers end up with
         * the same scope.
         */
        @JvmStatic
        fun n(viewModel: ViewModel): CoroutineScope {
            val tags = viewModel.mBagOfTags
            val cached: Any? = if (tags == null) {
                null
            } else {
                // Reads under the tag map's lock so that a scope stored by another thread is seen.
                synchronized(tags) {
                    viewModel.mBagOfTags.get("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY")
                }
            }
            val scope = cached as CoroutineScope?
            if (scope != null) {
                return scope
            }
            // SupervisorJob keeps one failing child from cancelling its siblings. Main.immediate
            // runs work at once when the caller is already on the main thread.
            val context = SupervisorJob() + Dispatchers.Main.immediate
            return viewModel.setTagIfAbsent(
                "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY",
                CloseableCoroutineScope(context)
            ) as CoroutineScope
        }

        /**
         * Gives the context's CoroutineExceptionHandler the first chance at the exception. Without
         * a handler, or when the handler throws, the exception falls back to
         * handleCoroutineExceptionImpl.
         */
        @JvmStatic
        fun o(context: CoroutineContext, exception: Throwable) {
            var cause = exception
            try {
                val handler = context[CoroutineExceptionHandler]
                if (handler != null) {
                    handler.handleException(context, cause)
                    return
                }
            } catch (handlerException: Throwable) {
                // A handler that rethrows the same exception passes it on unchanged. A different
                // failure is wrapped, with the original attached as suppressed, so both reach the
                // fallback.
                if (cause !== handlerException) {
                    val wrapped = RuntimeException("Exception while trying to handle coroutine exception", handlerException)
                    wrapped.addSuppressed(cause)
                    cause = wrapped
                }
                handleCoroutineExceptionImpl(context, cause)
                return
            }
            handleCoroutineExceptionImpl(context, cause)
        }

        /**
         * True only for non-null URIs whose scheme is content and whose authority is media. File
         * URIs and null give false.
         */
        @JvmStatic
        fun p(uri: Uri?): Boolean {
            return uri != null && "content" == uri.scheme && "media" == uri.authority
        }

        /**
         * Creates the sequence iterator with block as its next step but does not start it. block
         * first runs when the iterator is asked for a value, and the iterator serves as both the
         * receiver and the completion.
         */
        @JvmStatic
        fun q(block: suspend SequenceScope<Any?>.() -> Unit): SequenceBuilderIterator<Any?> {
            val iterator = SequenceBuilderIterator<Any?>()
            iterator.nextStep = block.createCoroutineUnintercepted(iterator, iterator)
            return iterator
        }

        /**
         * A value of -1 leaves key unset. Every other value, 0 included, is written.
         */
        @JvmStatic
        fun r(format: MediaFormat, key: String, value: Int) {
            if (value != -1) {
                format.setInteger(key, value)
            }
        }

        /** Interleaves the characters of two strings whose lengths differ by at most one. */
        @JvmStatic
        fun s(first: String, second: String): String {
            // first must have the same length as second or be one longer. For example, s("abc",
            // "xy") gives "axbyc", while s("ab", "xyz") throws.
            val difference = first.length - second.length
            if (difference < 0 || difference > 1) {
                throw IllegalArgumentException("Invalid input received")
            }
            val builder = StringBuilder(first.length + second.length)
            for (i in 0 until first.length) {
                builder.append(first[i])
                // This check covers the last step when first is one character longer.
                if (second.length > i) {
                    builder.append(second[i])
                }
            }
            return builder.toString()
        }

        /**
         * Keeps the order of first occurrence and drops duplicates: t(2, 1, 2) gives [2, 1].
         */
        @JvmStatic
        fun <T> t(vararg elements: T): Set<T> {
            return linkedSetOf(*elements)
        }

        /**
         * Fills an empty editor hint from the nearest ancestor that is a WithHint, walking up view
         * parents until a parent is not a View. Nothing changes when no connection was made or
         * when a hint is already set.
         */
        @JvmStatic
        fun u(view: View, info: EditorInfo, connection: InputConnection?) {
            if (connection != null && info.hintText == null) {
                var parent: ViewParent? = view.parent
                while (parent is View) {
                    if (parent is WithHint) {
                        info.hintText = (parent as WithHint).hint
                        return
                    }
                    parent = (parent as View).parent
                }
            }
        }

        /** Reads the program clock reference from a transport stream packet, or returns an unset time. */
        @JvmStatic
        fun v(packet: ParsableByteArray, startOfPacket: Int, pcrPid: Int): Long {
            // Returns the unset time when fewer than five bytes remain, which is not enough for
            // the header word and one more byte.
            packet.setPosition(startOfPacket)
            if (packet.limit - packet.position < 5) {
                return -9223372036854775807L
            }
            // The header word is read big-endian. For example, header 0x47010030 has bit 0x800000
            // clear, gives (0x1fff00 and header) shr 8 equal to 0x100 and has bit 0x20 set, so it
            // passes the three checks below when pcrPid is 256.
            val header = packet.readInt()
            if ((0x800000 and header) != 0) {
                return -9223372036854775807L
            }
            if (((0x1fff00 and header) shr 8) != pcrPid) {
                return -9223372036854775807L
            }
            if ((header and 0x20) == 0) {
                return -9223372036854775807L
            }
            // The next byte must be at least 7 and seven more bytes must remain. The flags byte
            // must then have 0x10 set before six bytes are read.
            if (packet.readUnsignedByte() >= 7 && packet.limit - packet.position >= 7 &&
                (packet.readUnsignedByte() and 0x10) == 16
            ) {
                val bytes = ByteArray(6)
                packet.readBytes(bytes, 0, 6)
                // Builds a 33-bit value: bytes 0 to 3 are shifted left by 25, 17, 9 and 1, and the
                // top bit of byte 4 fills the lowest bit.
                return ((bytes[0].toLong() and 0xffL) shl 25) or
                    ((bytes[1].toLong() and 0xffL) shl 17) or
                    ((bytes[2].toLong() and 0xffL) shl 9) or
                    ((bytes[3].toLong() and 0xffL) shl 1) or
                    ((bytes[4].toLong() and 0xffL) shr 7)
            }
            return -9223372036854775807L
        }

        /**
         * Turns a CompletedExceptionally state into a Result failure value and passes any other
         * state, null included, through unchanged.
         */
        @JvmStatic
        fun w(state: Any?): Any? {
            return if (state is CompletedExceptionally) g(state.cause) else state
        }

        /** Unlinks a matching entry from a compact hash table and returns its index, or -1. */
        @JvmStatic
        fun x(
            key: Any?,
            value: Any?,
            mask: Int,
            table: Any,
            entries: IntArray,
            keys: Array<Any?>,
            values: Array<Any?>?
        ): Int {
            // The bucket index comes from the low bits of the smeared hash. The higher bits form
            // hashPrefix, which is stored in each entry so most key comparisons can be skipped.
            // For example, mask 7 and hash 0x2B give bucket 3 and prefix 0x28.
            val hash = com.google.common.collect.Hashing.smearedHash(key)
            val tableIndex = hash and mask
            var next = E(tableIndex, table)
            // Buckets and links hold an entry index plus one, so 0 means an empty bucket or the
            // end of a chain.
            if (next == 0) {
                return -1
            }
            val inverseMask = mask.inv()
            val hashPrefix = hash and inverseMask
            var lastEntryIndex = -1
            while (true) {
                val entryIndex = next - 1
                val entry = entries[entryIndex]
                // When values is null, only the key is compared; otherwise both the key and the
                // value must match.
                if ((entry and inverseMask) == hashPrefix && Objects.equal(key, keys[entryIndex]) &&
                    (values == null || Objects.equal(value, values[entryIndex]))
                ) {
                    // Unlinks the entry: its next link replaces the bucket head when it was first
                    // in the chain. Otherwise the link replaces the low bits of the previous
                    // entry, whose hash prefix bits are kept.
                    val newNext = entry and mask
                    if (lastEntryIndex == -1) {
                        F(tableIndex, table, newNext)
                    } else {
                        entries[lastEntryIndex] = (newNext and mask) or (entries[lastEntryIndex] and inverseMask)
                    }
                    return entryIndex
                }
                next = entry and mask
                if (next == 0) {
                    return -1
                }
                lastEntryIndex = entryIndex
            }
        }

        /**
         * Resolves an inline style together with referenced global styles. With no inline style,
         * null ids give null, one id gives that global style itself, and several ids are chained
         * into a new TtmlStyle in array order. With an inline style, the referenced globals are
         * chained into it in place and it is returned. An empty ids array returns style unchanged,
         * even when it is null.
         */
        @JvmStatic
        fun y(style: TtmlStyle?, styleIds: Array<String>?, globalStyles: Map<String, TtmlStyle>): TtmlStyle? {
            if (style === null) {
                if (styleIds == null) {
                    return null
                }
                if (styleIds.size == 1) {
                    // Returns the shared global instance rather than a copy, or null when the id
                    // is not in globalStyles.
                    return globalStyles[styleIds[0]]
                }
                if (styleIds.size > 1) {
                    val chained = TtmlStyle()
                    for (i in styleIds.indices) {
                        chained.chain(globalStyles[styleIds[i]])
                    }
                    return chained
                }
            } else {
                if (styleIds != null && styleIds.size == 1) {
                    style.chain(globalStyles[styleIds[0]])
                    return style
                }
                if (styleIds != null && styleIds.size > 1) {
                    for (i in styleIds.indices) {
                        style.chain(globalStyles[styleIds[i]])
                    }
                }
            }
            return style
        }

        /**
         * Takes the task's state once and resumes delegate with a failure or success Result. When
         * undispatched, it resumes the inner continuation directly on this thread with the
         * context's thread elements installed, and restores them afterwards.
         */
        @JvmStatic
        fun z(task: DispatchedTask<Any?>, delegate: Continuation<Any?>, undispatched: Boolean) {
            val state = task.takeState()
            val exception = task.getExceptionalResult(state)
            val result: Any? = if (exception != null) {
                g(exception)
            } else {
                task.getSuccessfulResult<Any?>(state)
            }
            if (undispatched) {
                val dispatched = delegate as DispatchedContinuation<Any?>
                val continuation = dispatched.continuation
                val context = continuation.context
                // updateThreadContext returns the previous values. NO_THREAD_ELEMENTS means the
                // context has none, so no undispatched completion is tracked.
                val oldValue = updateThreadContext(context, dispatched.countOrElement)
                val undispatchedCompletion: UndispatchedCoroutine<*>? =
                    if (oldValue !== NO_THREAD_ELEMENTS) {
                        continuation.updateUndispatchedCompletion(context, oldValue)
                    } else {
                        null
                    }
                try {
                    dispatched.continuation.resumeWith(Result<Any?>(result))
                } finally {
                    // Runs even if resumeWith throws. The thread context is restored when there is
                    // no undispatched completion or when clearThreadContext returns true.
                    if (undispatchedCompletion === null || undispatchedCompletion.clearThreadContext()) {
                        restoreThreadContext(context, oldValue)
                    }
                }
            } else {
                delegate.resumeWith(Result<Any?>(result))
            }
        }
    }
}
