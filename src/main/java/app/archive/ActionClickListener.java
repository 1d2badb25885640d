/*
 * Dispatches a click to one of several behaviours chosen by an integer action fixed at
 * construction, casting the stored target to the type that branch expects. Action 0 runs bulk
 * download or bulk removal of the archive items selected in an ArchiveActivity, depending on the
 * presenter's status. The other branches dismiss dialogs, sheets or a popup, forward the clicked
 * view to a sheet, notify a dialog's listener, or open a publication. The caller must pair action
 * and target correctly; a mismatch only shows up as a ClassCastException when the view is clicked.
 */
package app.archive;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import app.cache.CacheEntry;
import archive.ArchiveRepoImpl;
import app.collection.DownloadAction;
import app.collection.MediaThumbnailAdapter;
import app.ui.dialogs.AboutDialog2;
import common.InstallAppDialog;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import archive2.ArchiveItem;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.generic.Device;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.ContentCategory;
import org.torvitia.generic.downloader.Download;
import org.torvitia.lifeline.data.EntryPoint;
import org.torvitia.lifeline.data.PublicationNavigator;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.data.generated.PublicationExtKt;
import org.torvitia.lifeline.ui.archive.ArchiveActivity;
import org.torvitia.lifeline.ui.archive.ArchivePresenter;
import org.torvitia.lifeline.ui.archive.DownloadBulkItemsContinuation;
import org.torvitia.lifeline.ui.archive.DownloadState;
import org.torvitia.lifeline.ui.journal.FontSheetFragment;
import org.torvitia.lifeline.ui.journal.TextSizeSheetFragment;
import org.torvitia.lifeline.ui.main.MainActivity;
import org.torvitia.lifeline.ui.qotd.QotdActivity;

import app.sermon.download.TapeRemoveDownloadDialog;

public final class ActionClickListener implements View.OnClickListener  {
    /**
     * Selects the branch: 0 to 6 pick a case, and every other value, negatives included, falls to
     * the removal-confirm default.
     */
    public final int action;
    /**
     * Its runtime type must match the branch that action picks; it is cast, not checked, when the
     * click arrives.
     */
    public final Object target;

    public ActionClickListener(Object target, int action){
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object target = this.target;

        switch (action) {
            case 0: {
                ArchiveActivity activity = (ArchiveActivity)target;
                int filterIndex = ArchiveActivity.DEFAULT_FILTER_INDEX;
                // Throws NullPointerException if no activity was supplied, before any selection
                // state is read.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                DownloadAction status = activity.getPresenter().status;
                SelectionState selectionState = activity.selectionState;
                // Only the DOWNLOAD and REMOVE statuses act; with any other status, NONE for
                // example, this click does nothing.
                if (status == DownloadAction.DOWNLOAD) {
                    if (AndroidUtils.isNetworkAvailable((Context)activity)) {
                        // Iterates over a copy of the selection map, so changes made to the
                        // selection while looping cannot disturb the iteration.
                        for (Map.Entry entry : MapsKt.toMap(selectionState.selection).entrySet()) {
                            // Space is checked per item, so when the cache is full the
                            // not-enough-space dialog is shown for that item and the loop still
                            // goes on to the next entry.
                            if (activity.getPresenter().mediaCacheRetriever.hasEnoughSpace()) {
                                ArchiveItem archiveItem = (ArchiveItem)entry.getValue();
                                CoroutineDispatcher scheduler = Dispatchers.getDefault();
                                // Each item gets its own coroutine on the main dispatcher, scoped
                                // to the activity; the continuation receives the activity, the
                                // item and the whole map entry, key included.
                                BuildersKt.launch(activity, Dispatchers.getMain(), CoroutineStart.DEFAULT, new DownloadBulkItemsContinuation(activity, archiveItem, entry));
                                // Runs inside the loop, once for every item whose download was
                                // launched.
                                activity.exitSelectionMode();
                            }
                            else {
                                activity.showNotEnoughSpaceDialog();
                            }
                        }
                    }
                    else {
                        // Without a network the whole selection is abandoned at once rather than
                        // item by item.
                        activity.showNoNetworkDialog();
                        activity.exitSelectionMode();
                    }
                }
                else {
                    if (activity.getPresenter().status == DownloadAction.REMOVE) {
                        // Removal runs synchronously on the click thread for each selected item,
                        // in this order: cached files, then the page record, then the in-memory
                        // item and its visible row.
                        for (Map.Entry entry : MapsKt.toMap(selectionState.selection).entrySet()) {
                            ArchiveItem archiveItem2 = (ArchiveItem)entry.getValue();
                            ArchivePresenter presenter = activity.getPresenter();
                            Intrinsics.checkNotNullParameter(archiveItem2, "publication");
                            Publication publication = archiveItem2.publication;
                            publication.getPageid();
                            publication.getMasterpageid();
                            publication.getCollectionItem();
                            Iterable downloads = presenter.resources.getDownloads(archiveItem2);
                            // Initial capacity is the download count when downloads is a
                            // Collection, otherwise 10.
                            ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(downloads, 10));
                            for (Download download : (Iterable<Download>) downloads) {
                                String url = download.url;
                                // getEntry may yield null for a URL; such nulls are kept here and
                                // dropped by the filter below.
                                list.add(presenter.mediaCacheRetriever.getEntry(url));
                            }
                            ArrayList list2 = new ArrayList<>();
                            for (Object element : list) {
                                CacheEntry cacheEntry = (CacheEntry)element;
                                boolean exists;
                                if (cacheEntry != null) {
                                    exists = cacheEntry.exists();
                                }
                                else {
                                    exists = false;
                                }
                                // Only entries whose file is present survive, so a download that
                                // was never cached is skipped rather than deleted.
                                if (exists) {
                                    list2.add(element);
                                }
                            }
                            for (CacheEntry cacheEntry2 : (ArrayList<CacheEntry>)list2) {
                                if (cacheEntry2 != null) {
                                    File file = cacheEntry2.getFile();
                                    if (file != null) {
                                        // The result of delete is not checked; the page record
                                        // below is removed either way.
                                        file.delete();
                                    }
                                }
                            }
                            ArchiveRepoImpl archiveRepoImpl = (ArchiveRepoImpl)presenter.repository;
                            archiveRepoImpl.getClass();
                            // A collection item's page row is deleted by its collection item id,
                            // any other publication's row by its page id.
                            if (PublicationExtKt.isCollectionItem(publication)) {
                                archiveRepoImpl.publicationDb.pageIndex().deletePage(publication.getCollectionItem());
                            }
                            else {
                                archiveRepoImpl.publicationDb.pageIndex().deletePage(publication.getPageid());
                            }
                            // Resets the in-memory item so rows bound later show it as unselected
                            // and not downloaded.
                            archiveItem2.selected = false;
                            archiveItem2.archiveRow = DownloadState.NotDownloaded.INSTANCE;
                            // The selection key is passed to getProgress, and the result is used
                            // as an adapter position; a null result skips the row update.
                            Integer progress = activity.getPresenter().getProgress(((Number)entry.getKey()).intValue());
                            if (progress != null) {
                                RecyclerView archiveRecyclerView = activity.archiveRecyclerView;
                                RecyclerView.ViewHolder holder;
                                if (archiveRecyclerView != null) {
                                    // Returns null when no holder is bound at that position, for
                                    // example a row scrolled off screen, so only rows on screen
                                    // are updated directly here.
                                    holder = archiveRecyclerView.findViewHolderForAdapterPosition(progress);
                                }
                                else {
                                    holder = null;
                                }
                                if (holder != null) {
                                    ((MediaThumbnailAdapter.MediaViewHolder) holder).setDownloadState(DownloadState.NotDownloaded.INSTANCE);
                                }
                            }
                        }
                        // Runs once, after every selected item has been processed, to refresh the
                        // archive view and leave selection mode.
                        activity.updateArchiveState(activity.getPresenter().archiveState);
                        activity.exitSelectionMode();
                    }
                }
                break;
            }
            case 1: {
                AboutDialog2 aboutDialog = (AboutDialog2)target;
                int aboutIndex = AboutDialog2.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(aboutDialog, "this$0");
                aboutDialog.dismiss();
                break;
            }
            case 2: {
                InstallAppDialog simpleDialog = (InstallAppDialog)target;
                int defaultValue = InstallAppDialog.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(simpleDialog, "this$0");
                InstallAppDialog.Listener callback = simpleDialog.listener;
                // With no listener set, cancelling does nothing, and this branch never dismisses
                // the dialog itself.
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            }
            case 3: {
                FontSheetFragment fontSheet = (FontSheetFragment)target;
                int fontIndex = FontSheetFragment.defaultValue;
                Intrinsics.checkNotNullParameter(fontSheet, "this$0");
                fontSheet.dismiss();
                break;
            }
            case 4: {
                TextSizeSheetFragment sizeSheet = (TextSizeSheetFragment)target;
                int sizeIndex = TextSizeSheetFragment.defaultValue;
                Intrinsics.checkNotNullParameter(sizeSheet, "this$0");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                // The sheet receives the clicked view itself; the expression check above throws
                // first if it is null.
                sizeSheet.onSizeButtonClick(view);
                break;
            }
            case 5: {
                MainActivity mainActivity = (MainActivity)target;
                int mainIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // On either of the two tablet models the good-news screen is not opened and a
                // short toast is shown instead; the break inside the inner branch keeps every
                // other device from reaching that toast.
                if (!Device.isAgapaoTwoTablet()) {
                    if (!Device.isVantronTablet()) {
                        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.image_click));
                        // A fresh publication carrying only the good-news category id is passed;
                        // no page id is set.
                        Publication publication = new Publication();
                        publication.setCategoryid(Integer.valueOf(ContentCategory.goodNews.getId()));
                        PublicationNavigator.openPublication(view.getContext(), publication, EntryPoint.IN_APP.getValue());
                        break;
                    }
                }
                Toast.makeText((Context)mainActivity, (CharSequence)mainActivity.getString(R.string.good_news_not_available), Toast.LENGTH_SHORT).show();
                break;
            }
            case 6: {
                // Here the target is the popup itself, dismissed with no null check.
                PopupWindow popupWindow = (PopupWindow)target;
                int qotdIndex = QotdActivity.DEFAULT_INDEX;
                popupWindow.dismiss();
                break;
            }
            default: {
                // Every action outside 0 to 6 lands here, so the target must then be this dialog
                // type.
                TapeRemoveDownloadDialog removeDialog = (TapeRemoveDownloadDialog)target;
                int removeIndex = TapeRemoveDownloadDialog.DEFAULT_STYLE;
                Intrinsics.checkNotNullParameter(removeDialog, "this$0");
                TapeRemoveDownloadDialog.ConfirmListener confirmListener = removeDialog.listener;
                if (confirmListener != null) {
                    // The listener is notified before the dialog is dismissed; with no listener
                    // set the dialog still closes.
                    confirmListener.onConfirm();
                }
                removeDialog.dismiss();
                break;
            }
        }
    }
}
