/*
 * Shows a loading screen in which two clipped images fill step by step while a MediaLoadTask runs
 * over a MediaLoader built on the content resolver. onCreate first queries the device's music
 * entries, sorted by title, and logs each title and file path before it calls startLoading.
 * startLoading assigns the clip drawables and queues the first tick, and each tick the handler
 * receives raises both clip levels and queues the next one.
 */
package com.welleto.smp.library;

import android.database.Cursor;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import app.util.Logger;
import app.download.storage.StoragePaths;
import app.media.cache.MediaLoadTask;
import app.media.cache.MediaLoader;

import com.welleto.smp.AbstractActivity;
import com.sprint.android.musicplus2033.R;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class LoadMediaScreen extends AbstractActivity {

	public int progress = 0;

	public ClipDrawable leftClip;
	public ClipDrawable rightClip;
	public int tickCount;

	/**
	 * Runs on the main thread. Every message counts as a tick, but only message 1 moves the bars:
	 * each step adds 50 and re-queues itself 100 ms later until tickCount passes 200. The levels
	 * therefore climb 50, 100 and so on up to 10000, the full ClipDrawable range, over about 20
	 * seconds.
	 */
	public Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			tickCount++;

			if (msg.what == 1) {
				if (tickCount <= 200) {
					progress += 50;
					leftClip.setLevel(progress);
					rightClip.setLevel(progress);
					sendEmptyMessageDelayed(1, 100);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_loading_view);
	
		// Selects only rows whose IS_MUSIC flag is non-zero, in ascending title order; a null
		// cursor skips the logging.
		Cursor mMusicCursor = LoadMediaScreen.this.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.IS_MUSIC + "!= 0",
				 null,MediaStore.Audio.Media.TITLE + " ASC");
		File file = new File(StoragePaths.getRootFolder()+File.separator+"new.txt");
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(file));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		final String[] cursor_cols = { MediaStore.Video.VideoColumns._ID,
				MediaStore.Video.VideoColumns.ARTIST,
				MediaStore.Video.VideoColumns.TITLE,
				MediaStore.Video.VideoColumns.DATA,
				MediaStore.Audio.AudioColumns.DISPLAY_NAME,
				MediaStore.Audio.AudioColumns.DURATION
		};
		
		if(mMusicCursor != null){

			int count = mMusicCursor.getCount();
			Logger.log("loadAllMedia: Media Count is=", count);

			if (count > 0) {
				while (mMusicCursor.moveToNext()) {
					String songLocation = mMusicCursor.getString(mMusicCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					
					Log.e("LoadMediaScreen", "loadAllMedia: "+mMusicCursor.getString(mMusicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE))+"  "+songLocation);
					
				}
			}
		}
		if (out != null) {
			out.flush();
			out.close();
		}
		if (mMusicCursor != null) {
			mMusicCursor.close();
		}
		startLoading();
	}

	public void startLoading() {
		// The first tick is queued with a one-second delay, so the handler cannot run before the
		// two clip drawables below are assigned in this same main-thread call.
		progressHandler.sendEmptyMessageDelayed(1, 1000);
		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
		ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);

		leftClip = (ClipDrawable) imageView1.getDrawable();
		rightClip = (ClipDrawable) imageView2.getDrawable();

		leftClip.setLevel(0);
		rightClip.setLevel(0);

		MediaLoader loader = new MediaLoader(LoadMediaScreen.this.getContentResolver());

		MediaLoadTask task = new MediaLoadTask(loader,
				new MediaLoadTask.Listener() {
					@Override
					public void onComplete() {
					}
				});
		task.execute(0, 0, -1);
	}
}
