/*
 * Runs one ItemActionCallback action on a background thread, then notifies a Listener on the UI
 * thread.
 */
package app.media.cache;

import android.os.AsyncTask;

public class MediaLoadTask extends AsyncTask<Integer, Integer, Void> {
	 	public ItemActionCallback listener;
	 	public Listener callback;
	 	public interface Listener{
	 		public void onComplete();
	 	}
	    public MediaLoadTask(ItemActionCallback listener,Listener callback) {
			this.listener = listener;
			this.callback = callback;
		}
		@Override
	    public Void doInBackground(Integer... params) {
			if(listener != null){
				listener.onAction(params[0],params[1],params[2]);
			}
	        return null;
	    }

	    @Override
	    public void onPostExecute(Void result) {
	    	callback.onComplete();
	    }
	}
