/*
 * Binds DownloadItem tasks from a shared list to row views for the download manager. getView
 * inflates a layout picked by the task's rowType only when no recycled view is given, and keeps
 * that layout's children in a DownloadViewHolder stored as the view's tag. It then fills the
 * fields on every call. In-progress rows get new pause, continue, cancel and retry listeners bound
 * to the row position, which reach back to the manager through this adapter. Finished rows get an
 * icon chosen by matching the task's address against groups of file extensions.
 */
package com.google.zxing.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * Feeds a list of DownloadItem rows, where rowType 1 uses the downsrn layout and rowType 2 uses the
 * finishsrn layout.
 */
public class DownloadListAdapter extends BaseAdapter{
	
	/**
	 * Held as given, not copied, so changes made through the caller's list show on the next
	 * redraw; each element must be a DownloadItem, since getTask casts it.
	 */
	private List tasks;
	/**
	 * Built once from the context and used only by getView to inflate row layouts.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Package-visible so the row listeners can reach the manager's dialogs and messages through
	 * the adapter; it is also handed to each new view holder.
	 */
	final DownloadMgr downloadMgr;
	
	public DownloadListAdapter(DownloadMgr downloadMgr, Context context, List vc){
		super();
		this.downloadMgr = downloadMgr;
		this.inflater = LayoutInflater.from(context);
		this.tasks = vc;
	}

	@Override
	public int getCount() {
		// Row count follows the shared list directly, so an empty list shows no rows.
		return tasks.size();
	}
	
	/**
	 * An index outside 0 to getCount()-1 throws from the list, and an element that is not a
	 * DownloadItem throws ClassCastException here.
	 */
	public DownloadItem getTask(int position) {
		return ((DownloadItem)tasks.get(position));
	}
	
	@Override
	public Object getItem(int position) {
		return  getTask(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes whenever the list is reordered or
		// an earlier row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder read back from a recycled view only has the views of the layout it was first
		// inflated with, so the binding below relies on that view matching this row's rowType.
		DownloadViewHolder holder = null;
		if (convertView == null) {
            holder = new DownloadViewHolder(downloadMgr);
            // Only rowType 1 and 2 inflate a layout and fill the holder.
            switch(getTask(position).rowType){//布局
            case 1:
                // Inflated against the parent for its layout params but not attached, since the
                // list adds the returned view itself.
                convertView = inflater.inflate(R.layout.downsrn, parent, false);
                holder.icon = (ImageView)convertView.findViewById(R.id.downicon);
                holder.volumeText = (TextView)convertView.findViewById(R.id.downvolum);
                holder.speedText = (TextView)convertView.findViewById(R.id.downspeed);
                holder.nameText = (TextView)convertView.findViewById(R.id.downname);
                holder.percentText = (TextView)convertView.findViewById(R.id.progresstext);
                holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progressbar);
                holder.pauseButton = (Button)convertView.findViewById(R.id.pausebutton);
                holder.continueButton = (Button)convertView.findViewById(R.id.continuebutton);
                holder.cancelButton = (Button)convertView.findViewById(R.id.cancelbutton);
                holder.retryButton = (Button)convertView.findViewById(R.id.retrybutton);
                break;
            case 2:
                // The finishaddress view is stored as typeLabel and later shows the task's address
                // string.
                convertView = inflater.inflate(R.layout.finishsrn, parent, false);
                holder.fileIcon = (ImageView)convertView.findViewById(R.id.finishicon);
                holder.volumeLabel = (TextView)convertView.findViewById(R.id.finishvolume);
                holder.nameLabel = (TextView)convertView.findViewById(R.id.finishname);
                holder.typeLabel = (TextView)convertView.findViewById(R.id.finishaddress);
                holder.dateLabel = (TextView)convertView.findViewById(R.id.finishmonth);
                holder.timeLabel = (TextView)convertView.findViewById(R.id.finishhour);
                break;
            }
            // Storing the holder in the tag means findViewById runs once per created view, and the
            // else branch reads it back on reuse.
            convertView.setTag(holder);
        } else {                                                     
            holder = (DownloadViewHolder)convertView.getTag();            
        }                 		
		
        // Binding runs on every call, for new and recycled views alike, so every field is
        // rewritten from the current task.
        switch(getTask(position).rowType){//赋值
        case 1:	 
            holder.icon.setImageResource(getTask(position).iconId);
            holder.volumeText.setText(getTask(position).volume);
            holder.nameText.setText(getTask(position).name);
            holder.progressBar.setMax(getTask(position).maxProgress);
            holder.progressBar.setProgress(getTask(position).progress);
            holder.percentText.setText(getTask(position).percent);
            // The unit is appended to the raw value, so a speed of 120 shows as 120K/S.
            holder.speedText.setText(getTask(position).speed + "K/S");
            
            // The row's buttons are handed to the listeners so a click can swap their visibility
            // at once, without waiting for a redraw.
            final Button continueButton= holder.continueButton;
            final Button pauseButton= holder.pauseButton;
            final Button retryButton= holder.retryButton; 
            
            // Listeners are replaced on every bind so that a recycled view's buttons act on this
            // position and not on the one the view was first made for.
            continueButton.setOnClickListener(new ContinueClickListener(this, position, pauseButton, continueButton));
            // queued 0 means running, so only pause is shown. queued 1 means paused, so
            // only continue is shown. Any other value leaves both buttons as they were.
            if(getTask(position).queued==0){
            	pauseButton.setVisibility(View.VISIBLE);
            	continueButton.setVisibility(View.GONE);
            	// The icon follows the state: the play image for a running row, the pause image
            	// for a paused one.
            	holder.icon.setImageResource(android.R.drawable.ic_media_play);
            }else if(getTask(position).queued==1){//暂停
            	pauseButton.setVisibility(View.GONE);
            	continueButton.setVisibility(View.VISIBLE);
            	holder.icon.setImageResource(android.R.drawable.ic_media_pause);
            }
            
            // The pause, cancel and retry listeners are rebound here for the same reason as the
            // continue listener, each capturing the current position.
            holder.pauseButton.setOnClickListener(new PauseClickListener(this, position, pauseButton, continueButton));    
            holder.cancelButton.setOnClickListener(new CancelClickListener(this, position));
            holder.retryButton.setOnClickListener(new RetryClickListener(this, pauseButton, continueButton, retryButton, position));
            // The failure flag is read at this row's slot, so the alert icon marks the failed row.
            if(DownloadMgr.slotFailed[getTask(position).slotId]){
            	// This runs after the queued branch, so a failed slot's alert icon replaces the
            	// play or pause icon set above.
            	holder.icon.setImageResource(android.R.drawable.ic_dialog_alert);
            }
            break; 
        case 2:
            // address is lowercased before each comparison, so JPG and jpg both match. Image rows
            // show the file itself, loaded from downloadDir joined with the task's name.
            if (getTask(position).address.toLowerCase().equals("png") || getTask(position).address.toLowerCase().equals("jpg") || getTask(position).address.toLowerCase().equals("jpeg") || getTask(position).address.toLowerCase().equals("bmp")){
            	holder.fileIcon.setBackgroundDrawable(downloadMgr.loadBitmapDrawable(DownloadMgr.downloadDir + getTask(position).name));
            } else if(getTask(position).address.toLowerCase().equals("3gp") || getTask(position).address.toLowerCase().equals("asf") || getTask(position).address.toLowerCase().equals("avi") || getTask(position).address.toLowerCase().equals("m4u") || getTask(position).address.toLowerCase().equals("m4v") || getTask(position).address.toLowerCase().equals("mov") || getTask(position).address.toLowerCase().equals("mp4") || getTask(position).address.toLowerCase().equals("mpe") || getTask(position).address.toLowerCase().equals("mpeg") || getTask(position).address.toLowerCase().equals("mpg") || getTask(position).address.toLowerCase().equals("mpg4") || getTask(position).address.toLowerCase().equals("rmvb")){
            	// The video extensions share one stock video drawable.
            	holder.fileIcon.setBackgroundDrawable(downloadMgr.loadResourceDrawable(R.drawable.video));
            }else if (getTask(position).address.toLowerCase().equals("m3u") || getTask(position).address.toLowerCase().equals("m4a") || getTask(position).address.toLowerCase().equals("m4b") || getTask(position).address.toLowerCase().equals("m4p") || getTask(position).address.toLowerCase().equals("mp2") || getTask(position).address.toLowerCase().equals("mp3") || getTask(position).address.toLowerCase().equals("mpga") || getTask(position).address.toLowerCase().equals("ogg") || getTask(position).address.toLowerCase().equals("wav") || getTask(position).address.toLowerCase().equals("wma") || getTask(position).address.toLowerCase().equals("wmv")){
            	// The audio extensions share the music drawable.
            	holder.fileIcon.setBackgroundDrawable(downloadMgr.loadResourceDrawable(R.drawable.music));
            }else if (getTask(position).address.toLowerCase().equals("z") || getTask(position).address.toLowerCase().equals("zip") || getTask(position).address.toLowerCase().equals("rar") || getTask(position).address.toLowerCase().equals("tgz")){
            	// The archive extensions share the zip drawable.
            	holder.fileIcon.setBackgroundDrawable(downloadMgr.loadResourceDrawable(R.drawable.zip));
            }else if (getTask(position).address.toLowerCase().equals("conf") || getTask(position).address.toLowerCase().equals("cpp") || getTask(position).address.toLowerCase().equals("htm") || getTask(position).address.toLowerCase().equals("html") || getTask(position).address.toLowerCase().equals("java") || getTask(position).address.toLowerCase().equals("log") || getTask(position).address.toLowerCase().equals("prop") || getTask(position).address.toLowerCase().equals("rc") || getTask(position).address.toLowerCase().equals("sh") || getTask(position).address.toLowerCase().equals("txt") || getTask(position).address.toLowerCase().equals("xml")){
            	// The text and source extensions share the txt drawable.
            	holder.fileIcon.setBackgroundDrawable(downloadMgr.loadResourceDrawable(R.drawable.txt));
            }else if(getTask(position).icon != null){
            	// An unmatched extension falls back to the task's own icon when it has one, and
            	// otherwise to the system default app icon.
            	holder.fileIcon.setBackgroundDrawable(getTask(position).icon);
            } else{
            	holder.fileIcon.setBackgroundResource(android.R.drawable.sym_def_app_icon);
            }
            holder.volumeLabel.setText(getTask(position).volume);
            holder.nameLabel.setText(getTask(position).showName);
            holder.typeLabel.setText(getTask(position).address);
            // Month and day are not zero-padded, so month 3 and day 7 make the date end in -3-7.
            holder.dateLabel.setText(getTask(position).year + "-" + getTask(position).month + "-" + getTask(position).day);
			// Each of hour and minute gets a leading zero when below 10: hour 9 and minute 5 give
			// 09:05, hour 14 and minute 5 give 14:05, and hour 9 and minute 30 give 09:30.
			if(getTask(position).hour < 10 && getTask(position).minute < 10){
				holder.timeLabel.setText("0" + getTask(position).hour + ":" + "0" + getTask(position).minute);
			}else if(getTask(position).hour < 10){
				holder.timeLabel.setText("0" + getTask(position).hour + ":" + getTask(position).minute);
			}else if(getTask(position).minute < 10){
				holder.timeLabel.setText(getTask(position).hour + ":" + "0" + getTask(position).minute);
			}else{
				holder.timeLabel.setText(getTask(position).hour + ":" + getTask(position).minute);
			}
            break;   
        }
		// Returns the new or recycled view after binding.
		return convertView;
	}
}
