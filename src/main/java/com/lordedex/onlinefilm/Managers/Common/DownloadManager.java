/*
 * Downloads a film or episode with the FileDownloader library. For each item it queues the main
 * file, its cover image and any subtitle whose language is "Fa", each into its own
 * external-storage folder, and records names and status in a database row through
 * FileDownloadsModel as each task finishes. Pause and Remove act on a task through the download id
 * saved in that row. Resume fetches film or episode details from the API again and hands them to
 * StartDownload. Main-file tasks report to one shared static NotificationListener, created by the
 * first instance together with a low-importance notification channel, which builds one
 * NotificationItem per task.
 */
package com.lordedex.onlinefilm.Managers.Common;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Models.DBModels.FileDownloads;
import com.lordedex.onlinefilm.Models.DBModels.FileDownloadsModel;
import com.lordedex.onlinefilm.Models.ViewModels.BaseSerialDetail;
import com.lordedex.onlinefilm.Models.ViewModels.FilmDetail;
import com.lordedex.onlinefilm.Models.ViewModels.StartDownloadViewModel;
import com.lordedex.onlinefilm.Models.ViewModels.SubtitleTag;
import com.lordedex.onlinefilm.Models.ViewModels.Subtitles;
import com.lordedex.onlinefilm.MyApplication;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Activity.ActDownloads;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadManager {
    /**
     * Static callback that tells the downloads page to reload. It is fired with null only while
     * LocalVars.CurrentPageTag equals Enums.PageTag.Downloads, so it must be assigned before that
     * page becomes current.
     */
    public static Event RefreshDownloadStatus;
    static List<BaseDownloadTask> tasks;
    static FileDownloadQueueSet queueSet;

    /**
     * Used for the writes made directly in StartDownload and Remove; each finish listener creates
     * its own FileDownloadsModel instead.
     */
    private FileDownloadsModel fileDownloadModel=new FileDownloadsModel();

    /**
     * Passed to the listener's superclass, which keeps its notification items in it. Because the
     * listener is static and built once, only the helper of the instance that created it is ever
     * used.
     */
    private final FileDownloadNotificationHelper<NotificationItem> notificationHelper = new FileDownloadNotificationHelper<>();

    /**
     * Shared by every DownloadManager instance, so all main-file tasks report their notifications
     * to the same listener and helper.
     */
    private static NotificationListener listener;
    private final String channelId = "JoyTvdownloader_channel";
    /**
     * Resume checks membership through this before restarting a film.
     */
    SessionManager msessionManager = new SessionManager();

    public DownloadManager() {
        // Only the first construction in the process creates the listener and the channel; later
        // instances, such as the one built in Resume for episodes, reuse them.
        if (listener == null) {
            listener = new NotificationListener(new WeakReference<>(this), channelId);
            createNotificationChannel(channelId, "Filedownloader",MyApplication.getAppContext());
        }
    }

    /**
     * Needs a non-null file URL, cover URL and subtitle list, because the loop below iterates
     * getSubList directly. The main file starts first, then the cover, then the subtitles, and
     * each updates the same row by id and type when it finishes.
     */
    public void StartDownload(final StartDownloadViewModel input) {
            // Passing true to setPath makes the path a directory, so the library chooses the file
            // name; task.getFilename() later returns that name for storage. The tag carries the
            // input so the listener can read its caption.
            final BaseDownloadTask task = FileDownloader.getImpl().create(input.getFileUrl())
                    .setTag(input)
                    .setListener(listener)
                    .setPath(LocalVars.ExtenalFilmAddress, true)
                    .addFinishListener(new BaseDownloadTask.FinishListener() {
                        @Override
                        public void over(BaseDownloadTask task) {
                            // The tag is the same input object set above, so _input and input
                            // refer to one object here.
                            final StartDownloadViewModel _input = (StartDownloadViewModel) task.getTag();
                            // Stores the file name chosen by the library together with the task's
                            // status at the moment it finished, so the row shows how the task
                            // ended.
                            new FileDownloadsModel().UpdateMainFile(_input.getId(), input.Type, task.getFilename(), task.getStatus());
                            if (LocalVars.CurrentPageTag == Enums.PageTag.Downloads)
                                RefreshDownloadStatus.onhappen(null);
                        }
                    });
            // The row keeps the task id as a string; Pause and Remove pass it back to
            // FileDownloader to reach this task.
            FileDownloads download = new FileDownloads(input.getId(),
                    input.getType(),
                    input.getCaption(),
                    Enums.DownloadStatus.started,
                    String.valueOf(task.getId()));

            // The row is saved before task.start() so it already exists when a finish listener
            // updates it.
            fileDownloadModel.SaveFileDownload(download);

            // Extra is written only when it is non-empty. Resume passes null, so a resumed item
            // leaves any stored extra info as it was.
            if (input.Extra != null && input.Extra.length() > 0) {
                fileDownloadModel.UpdateExtraInfo(input.getId(), input.getType(), input.getExtra());
            }
            task.start();

            // The cover task has no listener, so it gets no notification; only its file name is
            // recorded when it finishes.
            FileDownloader.getImpl().create(input.getCoverUrl())
                    .setTag(input)
                    .setPath(LocalVars.ExtenalCoverAddress, true)
                    .addFinishListener(new BaseDownloadTask.FinishListener() {
                        @Override
                        public void over(BaseDownloadTask task) {
                            final StartDownloadViewModel _input = (StartDownloadViewModel) task.getTag();
                            new FileDownloadsModel().UpdateCoverFile(_input.getId(), input.getType(), task.getFilename());
                        }
                    }).start();

            //region Subs
            for (final Subtitles subtitle:input.getSubList()   ) {

                // The comparison is case-sensitive, so only a language value of exactly Fa is
                // downloaded and every other subtitle is skipped.
                if(subtitle.Language.equals("Fa")) {
                    // The tag is a SubtitleTag rather than the input, so the finish listener reads
                    // the key and language from it.
                    FileDownloader.getImpl().create(subtitle.GetAddress())
                            .setTag(new SubtitleTag(input.getId(), input.getType(), subtitle.GetLanguage()))
                            .setPath(LocalVars.ExtenalSubAddress, true)
                            .addFinishListener(new BaseDownloadTask.FinishListener() {
                                @Override
                                public void over(BaseDownloadTask task) {
                                    final SubtitleTag _SubTag = (SubtitleTag) task.getTag();
                                    Subtitles downloaded = new Subtitles(task.getFilename(), _SubTag.Language);

                                    // Each finished subtitle writes its own one-element JSON list;
                                    // Remove later reads element 0 of the stored list to find the
                                    // file.
                                    List<Subtitles> downloadedList = new ArrayList<>();
                                    downloadedList.add(downloaded);
                                    new FileDownloadsModel().UpdateSubFile(_SubTag.getKey(), input.getType(), new Gson().toJson(downloadedList));
                                }
                            }).start();
                }
            }
            //endregion
    }
    /**
     * DownloadId is the FileDownloader task id that StartDownload saved as the row's download id.
     */
    public void Pause(int DownloadId){
        FileDownloader.getImpl().pause(DownloadId);
    }
    /**
     * id is a film id or an episode id, and type selects which API call fetches its details; any
     * other type does nothing. The fetched details go to StartDownload, which saves the row and
     * starts the file, cover and subtitle tasks again.
     */
    public void Resume(String id, final int type) {

        if (type == Enums.FilmType.Film) {
            ApiService.getApiClient().GetFilmDetail(id).enqueue(new Callback<FilmDetail>() {


                @Override
                public void onResponse(Call<FilmDetail> call, Response<FilmDetail> response) {
                    // An empty body is ignored, so nothing is shown to the user in that case.
                    if (response.body() != null) {
                        FilmDetail Data = response.body();
                        // A film restarts only if the user has a membership or the film is free;
                        // otherwise a toast asks the user to buy a subscription.
                        if (msessionManager.HaveMemberShip() || Data.IsFree()) {
                            StartDownloadViewModel DownloadItem = new StartDownloadViewModel(Data.getFilmId(),
                                    Enums.FilmType.Film,
                                    Data.getCaption(),
                                    Data.getFileAddress(),
                                    Data.getMainCover(),
                                    Data.getSubtitleList(),
                                    null);

                            // The film branch calls StartDownload on this instance, while the
                            // serial branch below builds a new DownloadManager; both end up using
                            // the same static listener.
                            StartDownload(DownloadItem);

                        } else {
                            new ShowDialog().Toast("اشتراک تهیه کنید!");
                        }
                    }
                }

                @Override
                public void onFailure(Call<FilmDetail> call, Throwable t) {
                    // Only IOException failures, such as a lost connection, show a toast; other
                    // failures pass silently.
                    if (t instanceof IOException) {
                        new ShowDialog().Toast(Commons.GetErrorResource(R.string.message_conncectionMessage, t.getMessage()));
                    }
                }
            });
        } else if (type == Enums.FilmType.Serial) {
            ApiService.getApiClient().GetEpisodeInfo(id).enqueue(new Callback<BaseSerialDetail>() {
                @Override
                public void onResponse(Call<BaseSerialDetail> call, Response<BaseSerialDetail> response) {
                    // No membership or free check is made in this branch; any non-null episode
                    // body is passed to StartDownload.
                    BaseSerialDetail Data = response.body();
                    if (Data != null) {
                        StartDownloadViewModel DownloadItem = new StartDownloadViewModel(Data.getSerialId(),
                                Enums.FilmType.Serial,
                                Data.getCaption(),
                                Data.getFileAddress(),
                                Data.getMainCover(),
                                Data.getSubtitleList(),
                                null);

                        new DownloadManager().StartDownload(DownloadItem);
                    }
                }

                @Override
                public void onFailure(Call<BaseSerialDetail> call, Throwable t) {
                    if (t instanceof IOException) {
                        new ShowDialog().Toast(Commons.GetErrorResource(R.string.message_conncectionMessage, t.getMessage()));
                    }
                }
            });
        }
    }
    /**
     * Pauses the task by its saved id, deletes the row, then deletes the main, subtitle and cover
     * files. Main and cover paths join each storage folder with the stored file name; the subtitle
     * path is the offline address read from the stored JSON list.
     */
    public void Remove(FileDownloads item) {
        FileDownloader.getImpl().pause(item.getDownloadId());
        fileDownloadModel.DeleteDownloadFile(item);
        File FilmFile = new File(LocalVars.ExtenalFilmAddress + File.separator + item.FilmAddress);
        // Each delete checks both exists and isFile, so a missing file or a directory at that path
        // is left alone.
        if (FilmFile.exists() && FilmFile.isFile())FilmFile.delete();
        // SubAddress holds the one-element JSON list that UpdateSubFile stored.
        File SubFile = new File(item.SubAddress == null ? "" : new Gson().fromJson(item.SubAddress, Subtitles[].class)[0].GetOfflineAddress());
        if (SubFile.exists() && SubFile.isFile())SubFile.delete();
        File CoverFile = new File(LocalVars.ExtenalCoverAddress + File.separator + item.CoverAddress);
        if (CoverFile.exists() && CoverFile.isFile())CoverFile.delete();
        // Lets an open downloads page drop the removed item.
        if (LocalVars.CurrentPageTag == Enums.PageTag.Downloads) RefreshDownloadStatus.onhappen(null);
    }
    //region Notification
    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannel(String id, String name, Context context) {
        // Creates a low-importance channel for the download notifications. It returns early when
        // there is no NotificationManager or when running below Android O, which has no channels.
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void deleteNotificationChannel(String id, Context context) {
        // Uses the same two early returns as createNotificationChannel before deleting the channel
        // by id.
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        notificationManager.deleteNotificationChannel(id);
    }

    /**
     * Can return null; both channel methods check for that before using the result.
     */
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Turns main-file task events into notifications through the base library listener and shows
     * warning dialogs for some errors. The other overrides pass straight through to the
     * superclass.
     */
    private static class NotificationListener extends FileDownloadNotificationListener {
        private ShowDialog mShowDialog = new ShowDialog();
        private final WeakReference<DownloadManager> wManager;
        private final String channelId;

        public NotificationListener(WeakReference<DownloadManager> weakReference, String channelId) {
            // The reference is read at once, so the manager must still exist here; the constructor
            // passes this, so it does.
            super(weakReference.get().notificationHelper);
            this.wManager = weakReference;
            this.channelId = channelId;
        }

        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            // Assumes the tag is a StartDownloadViewModel, which holds because only main-file
            // tasks set this listener. A null caption plus "" gives the title "null"; the empty
            // description is replaced on the first call to show.
            final StartDownloadViewModel model = (StartDownloadViewModel)task.getTag();
            return new NotificationItem(task.getId(), model.getCaption() + "", "", this.channelId);
        }
        @Override
        public void addNotificationItem(BaseDownloadTask task) {
            super.addNotificationItem(task);
            this.wManager.get();
        }
        @Override
        public void destroyNotification(BaseDownloadTask task) {
            super.destroyNotification(task);
            this.wManager.get();
        }
        @Override
        protected boolean disableNotification(BaseDownloadTask task) {
            this.wManager.get();
            return super.disableNotification(task);
        }
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
        }
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
        }
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            // The checks are independent, so one error can open more than one dialog. In admin
            // mode, for example, an out-of-space error shows both the no-space dialog and the raw
            // message.
            if(e instanceof FileDownloadOutOfSpaceException) {
                mShowDialog.WarningDialog(MyApplication.getAppContext(), 0,
                        MyApplication.getAppContext().getString(R.string.message_warning),
                        MyApplication.getAppContext().getString(R.string.message_NotSpace),
                        MyApplication.getAppContext().getString(R.string.positivebutton), true, null);
            }
            // Permission failures are recognised only by this text inside the exception message; a
            // null message skips the check.
            if(e.getMessage() != null && e.getMessage().contains("Permission denied")) {
                mShowDialog.WarningDialog(MyApplication.getAppContext(), 0,
                        MyApplication.getAppContext().getString(R.string.message_warning),
                        MyApplication.getAppContext().getString(R.string.message_AccessDenied),
                        MyApplication.getAppContext().getString(R.string.positivebutton), true, null);
            }
            // Appending "" shows the text "null" when the exception has no message.
            if (LocalVars.AdminMode)
                mShowDialog.WarningDialog(MyApplication.getAppContext(), 0,
                        MyApplication.getAppContext().getString(R.string.message_warning),
                        e.getMessage()+"",
                        MyApplication.getAppContext().getString(R.string.positivebutton), true, null);
        }
        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        }
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
        }
        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
        }
        @Override
        protected void warn(BaseDownloadTask task) {
            super.warn(task);
        }
        /**
         * Returning true tells the base listener not to cancel the task's notification when it is
         * destroyed, so the last state shown stays visible.
         */
        @Override
        protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) { return true;}
        }

    /**
     * One item per main-file task. Its builder is made once and reused by show for every status
     * change, so settings such as auto-cancel stay set on later updates.
     */
    public static class NotificationItem extends BaseNotificationItem {
        private final NotificationCompat.Builder builder;

        private NotificationItem(final int id, final String title, final String desc, final String channelId) {
            super(id, title, desc);

            Intent[] intents = new Intent[1];
            // Tapping the notification opens ActDownloads, and CLEAR_TOP brings an existing
            // instance to the front instead of stacking another. Every item uses request code 0
            // with FLAG_UPDATE_CURRENT, so all items share one PendingIntent.
            Intent downloadsIntent = new Intent(MyApplication.Localcontext, ActDownloads.class);
            downloadsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intents[0] = downloadsIntent;

            PendingIntent p_intent= PendingIntent.getActivities(MyApplication.getAppContext(), 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);

            // From Android O a channel id is required; older versions get minimum priority and
            // default lights instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), channelId);
            } else {
                builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext())
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setPriority(Notification.PRIORITY_MIN);

            }
            builder.setContentTitle(getTitle())
                    .setContentText(desc)
                    .setOngoing(false)
                    .setContentIntent(p_intent)
                    .setSmallIcon(R.mipmap.logo);
        }

        @Override
        public void show(boolean statusChanged, int status, boolean isShowProgress) {
            // The text is rebuilt from the status on every call, replacing the description given
            // to the constructor. An unlisted status leaves it empty and the progress bar
            // unchanged, but the notification is still posted.
            String desc = "";
            switch (status) {
                case FileDownloadStatus.pending:
                    desc += " در حال انتظار";
                    builder.setProgress(getTotal(), getSofar(), true);
                    break;
                case FileDownloadStatus.progress:
                    desc += " در حال دانلود";
                    // The bar is indeterminate only when the total is unknown; with a total of 0
                    // it spins, and with a known total it fills from the bytes so far.
                    builder.setProgress(getTotal(), getSofar(), getTotal() <= 0);
                    break;
                case FileDownloadStatus.completed:
                    desc += "دریافت فایل با موفقیت انجام شد";
                    builder.setProgress(getTotal(), getSofar(), false);
                    builder.setAutoCancel(true);
                    builder.setOngoing(false);
                    break;
                case FileDownloadStatus.paused:
                    desc += " توقف";
                    builder.setProgress(getTotal(), getSofar(), false);
                    builder.setAutoCancel(true);
                    builder.setOngoing(false);
                    break;
                case FileDownloadStatus.error:
                    desc += "دریافت فایل ناموفق";

                    builder.setProgress(getTotal(), getSofar(), false);
                    builder.setAutoCancel(true);
                    builder.setOngoing(false);
                    break;
                case FileDownloadStatus.warn:
                    desc += " هشدار";
                    // A warning resets the bar to an indeterminate one with no values.
                    builder.setProgress(0, 0, true);
                    break;
                case FileDownloadStatus.retry:
                    desc += " تلاش مجدد";
                    builder.setProgress(getTotal(), getSofar(), true);
                    break;
                case FileDownloadStatus.started:
                    desc += " شروع";
                    builder.setProgress(getTotal(), getSofar(), true);
                    break;
            }
            builder.setContentTitle(getTitle()).setContentText(desc);
            // Posting with the task id replaces this task's previous notification instead of
            // adding a new one.
            getManager().notify(getId(), builder.build());
        }
    }
    //endregion
}
