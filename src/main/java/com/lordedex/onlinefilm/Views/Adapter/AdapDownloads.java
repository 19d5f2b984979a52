/*
 * Shows the download list. Each row gets a caption, extra info, a cover and a set of controls
 * chosen from the item's download status, and each control calls into DownloadManager or opens
 * FilmPlayer. Binding resets every status-dependent view, because rows are recycled and a row can
 * carry state from an earlier item. The pause and resume buttons change the row's look directly
 * when tapped, without a rebind. Remove and cancel first ask for confirmation through a dialog and
 * only then call Remove. Appends go through a runnable posted to the calling thread's looper.
 */
package com.lordedex.onlinefilm.Views.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.DialogClick;
import com.lordedex.onlinefilm.Managers.Common.DownloadManager;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Models.DBModels.FileDownloads;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Activity.FilmPlayer;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.util.List;

public class AdapDownloads extends RecyclerView.Adapter<AdapDownloads.ViewHolder> {
    /**
     * Passed to Glide, startActivity, the storage permission check and the confirmation dialogs.
     */
    private Activity mContext;
    private List<FileDownloads> mFiles;

    public AdapDownloads(List<FileDownloads> mFiles, Activity activity) {
        mContext = Commons.checkNotNull(activity, "activity can not be null");
        this.mFiles = Commons.checkNotNull(mFiles, "request bill list is null");
    }

    public void updateListItems(List<FileDownloads> files) {
        // Requires a looper on the calling thread; the append and notify run together once the
        // post executes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Old size captured before addAll: 7 files plus 2 new gives
                // notifyItemRangeInserted(7, 2).
                int currentSize = mFiles.size();
                mFiles.addAll(files);
                notifyItemRangeInserted(currentSize, files.size());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloaditem, parent, false);
        return new ViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileDownloads item = mFiles.get(position);
        holder.mCaption.setText(item.getCaption());
        // A null or empty extra clears mInfo, so a recycled row shows no earlier item's text.
        if ((item.getExtra() != null) && (item.getExtra().length() > 0)) {
            holder.mInfo.setText(item.getExtra());
        } else {
            holder.mInfo.setText("");
        }
        // Shimmer starts on every bind; completed then hides it, error and paused stop it, and any
        // other status leaves it running.
        holder.mShimmerViewContainer.startShimmer();
        // Status completed is the only state that enables play and remove and hides the download panel.
        // Every other status disables both and shows the panel with cancel.
        if (item.Status == Enums.DownloadStatus.completed) {
            // hideShimmer hides the shimmer overlay rather than only stopping its animation.
            holder.mShimmerViewContainer.hideShimmer();
            holder.mPlaybut.setEnabled(true);
            holder.mRemovebut.setEnabled(true);
            holder.mDownloadPanel.setVisibility(View.GONE);
        } else {
            holder.mPlaybut.setEnabled(false);
            holder.mRemovebut.setEnabled(false);
            holder.mDownloadPanel.setVisibility(View.VISIBLE);
            holder.mCancelbut.setVisibility(View.VISIBLE);
        }
        // Statuses error and paused get the same treatment: shimmer stopped, resume shown, error
        // background. Any other status except completed shows pause instead. A recycled row starts from
        // the layout's state: both hidden, plain background.
        holder.mPausebut.setVisibility(View.GONE);
        holder.mResumeBut.setVisibility(View.GONE);
        holder.mDownload_container.setBackground(mContext.getResources().getDrawable(R.drawable.download_back));
        // Traced for paused: play and remove disabled, panel and cancel shown, shimmer stopped,
        // resume shown, error background. Traced for completed: panel gone, play and remove
        // enabled, neither pause nor resume shown.
        if (item.Status == Enums.DownloadStatus.error) {
            holder.mShimmerViewContainer.stopShimmer();
            holder.mResumeBut.setVisibility(View.VISIBLE);
            holder.mDownload_container.setBackground(mContext.getResources().getDrawable(R.drawable.download_error));
        } else if (item.Status == Enums.DownloadStatus.paused) {
            holder.mShimmerViewContainer.stopShimmer();
            holder.mResumeBut.setVisibility(View.VISIBLE);
            holder.mDownload_container.setBackground(mContext.getResources().getDrawable(R.drawable.download_error));
        } else if (item.Status != Enums.DownloadStatus.completed) {
            holder.mDownloadPanel.setVisibility(View.VISIBLE);
            holder.mPausebut.setVisibility(View.VISIBLE);
        }
        // A null cover address loads the noimage drawable.
        if (item.getCoverAddress() != null) {
            Glide.with(mContext)
                    .load(item.getCoverAddress())
                    .into(holder.mCover);
        } else {
            Glide.with(mContext)
                    .load(R.drawable.noimage)
                    .into(holder.mCover);
        }
        // Listeners capture the bound item itself, not its position, so a tap acts on the item
        // this row showed when bound.
        holder.mPlaybut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Plays the local file: film and subtitle addresses come from the download record,
                // and FilmOfflineMode is set true.
                bundle.putString(Consts.Key.FilmPlayUrl.toString(), item.getFilmAddress());
                bundle.putString(Consts.Key.FilmSubtitleUrl.toString(), item.getSubAddress());
                bundle.putString(Consts.Key.FilmCaption.toString(), item.getCaption());
                bundle.putBoolean(Consts.Key.FilmOfflineMode.toString(), true);
                Intent intent = new Intent(mContext, FilmPlayer.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        holder.mPausebut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses by download id, then updates this row in place: shimmer stopped, pause
                // swapped for resume, pause background. item.Status is not changed here.
                new DownloadManager().Pause(item.getDownloadId());
                holder.mShimmerViewContainer.stopShimmer();
                holder.mPausebut.setVisibility(View.GONE);
                holder.mResumeBut.setVisibility(View.VISIBLE);
                holder.mDownload_container.setBackground(mContext.getResources().getDrawable(R.drawable.download_pause));
            }
        });
        holder.mResumeBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when the storage permission check returns false, and the row is
                // left as it was.
                if (Commons.isStoragePermissionGranted(mContext)) {
                    // Resume is keyed by the item's Key and FileType, not by its download id as
                    // Pause is.
                    new DownloadManager().Resume(item.Key, item.FileType);
                    // Mirrors the pause handler: shimmer restarted, resume swapped for pause,
                    // normal background.
                    holder.mShimmerViewContainer.startShimmer();
                    holder.mPausebut.setVisibility(View.VISIBLE);
                    holder.mResumeBut.setVisibility(View.GONE);
                    holder.mDownload_container.setBackground(mContext.getResources().getDrawable(R.drawable.download_back));
                }
            }
        });
        holder.mRemovebut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks before deleting. Only the positive button calls Remove; the Back_click,
                // Natural_Click and Negetive_Click callbacks do nothing.
                new ShowDialog().MessageDialog(mContext, 0, mContext.getString(R.string.message_warning), mContext.getString(R.string.message_deleteFile, item.getCaption()), true, new DialogClick() {
                    @Override
                    public void Positive_Click(int id, View view, Object object) {
                        // Removes through DownloadManager only. mFiles and the adapter are not
                        // changed here, so the row stays until the list is updated.
                        new DownloadManager().Remove(item);
                    }

                    @Override
                    public void Back_click(int id, View view, Object object) {
                    }

                    @Override
                    public void Natural_Click(int id, View view, Object object) {
                    }

                    @Override
                    public void Negetive_Click(int id, View view, Object object) {
                    }
                });
            }
        });
        holder.mCancelbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel uses the same flow as remove with a cancel message, ending in the same
                // Remove call.
                new ShowDialog().MessageDialog(mContext, 0, mContext.getString(R.string.message_warning), mContext.getString(R.string.message_cancleFile, item.getCaption()), true, new DialogClick() {
                    @Override
                    public void Positive_Click(int id, View view, Object object) {
                        new DownloadManager().Remove(item);
                    }

                    @Override
                    public void Back_click(int id, View view, Object object) {
                    }

                    @Override
                    public void Natural_Click(int id, View view, Object object) {
                    }

                    @Override
                    public void Negetive_Click(int id, View view, Object object) {
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFiles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Fields are package-private and filled once in the constructor by id from the inflated
         * downloaditem layout.
         */
        LinearLayout mDownloadPanel;
        ImageView mCover;
        RelativeLayout mDownload_container;
        TypedTextView mCaption;
        TypedTextView mInfo;
        AppCompatImageButton mRemovebut;
        AppCompatImageButton mPausebut;
        AppCompatImageButton mPlaybut;
        AppCompatImageButton mCancelbut;
        AppCompatImageButton mResumeBut;
        ShimmerFrameLayout mShimmerViewContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            mCaption = itemView.findViewById(R.id.download_Caption);
            mInfo = itemView.findViewById(R.id.download_info);
            mCover = itemView.findViewById(R.id.download_cover);
            mPlaybut = itemView.findViewById(R.id.download_play);
            mPausebut = itemView.findViewById(R.id.download_pause);
            mRemovebut = itemView.findViewById(R.id.download_remove);
            mCancelbut = itemView.findViewById(R.id.download_cancel);
            mResumeBut = itemView.findViewById(R.id.download_resume);
            mShimmerViewContainer = itemView.findViewById(R.id.shimmer_view_container);
            mDownloadPanel = itemView.findViewById(R.id.downloadControl_Panel);
            mDownload_container = itemView.findViewById(R.id.download_container);
        }
    }
}
