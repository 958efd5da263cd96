/*
 * Lists MediaFile entries as rows titled "name (size)", and a tap on a row downloads that file
 * after a confirmation dialog. Accepting the dialog starts a DownloadTask. The task shows a
 * horizontal progress dialog, streams the URL into TEAMFILES inside the public Downloads folder,
 * reports percent progress and hands the saved file to the media scanner. The dialog closes with a
 * toast once progress reaches 100, or once the download ends when the length is unknown. Any
 * exception during the download is passed to Prefs.logMethodCall and closes the dialog with a
 * failure toast.
 */
package app.timeline;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.model.MediaFile;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;
import com.bellarel.app.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import java.net.HttpURLConnection;

public class ImageListAdapter extends ArrayAdapter {
	
	private final Activity activity;
	private ArrayList items;
	/**
	 * Reassigned on every getView call, so it only holds the holder of the row being bound.
	 */
	private ViewHolder holder;
	

	public ImageListAdapter(Activity context, ArrayList items) {
		
		super(context, R.layout.cell_image_list_item, items);
		this.activity = context;
		this.items = items;
			
	}
	
	private static class ViewHolder {
        TextView title;
        LinearLayout container;
    }	

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {

		// Only a null convertView inflates a new row; a recycled row is expected to carry a
		// ViewHolder tag.
		if(convertView == null){
			
			LayoutInflater inflater = LayoutInflater.from(this.activity);
			convertView = inflater.inflate(R.layout.cell_image_list_item, parent, false);
			
			holder = new ViewHolder();
			holder.container = (LinearLayout) convertView.findViewById(R.id.btn_container);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
        
        final MediaFile mediaFile = (MediaFile) this.items.get(position);
        
        if(mediaFile != null){
        	
        	// The title is set only when both name and size are present; for example, photo.jpg
        	// and 2 MB give "photo.jpg (2 MB)".
        	if(SportsHelper.isNotEmpty(mediaFile.getNombre())
                	&& SportsHelper.isNotEmpty(mediaFile.getTamano()))
            	holder.title.setText(mediaFile.getNombre() + " (" + mediaFile.getTamano() + ")");
        	
        	holder.container.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {  
			    	// Tapping a row without a URL does nothing.
			    	if(SportsHelper.isNotEmpty(mediaFile.getUrl())){
			    		
				    	final Dialog dialog = new Dialog(getContext());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_confirmation);
						dialog.setCancelable(true);
						
						TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
						dialog_title.setText(ImageListAdapter.this.activity.getString(R.string.dialog_download_file_title));
						
						TextView dialog_text = (TextView) dialog.findViewById(R.id.tv_text);
				        if(SportsHelper.isNotEmpty(mediaFile.getNombre())
				        	&& SportsHelper.isNotEmpty(mediaFile.getTamano()))
						    dialog_text.setText(ImageListAdapter.this.activity.getString(R.string.message_download_file, mediaFile.getNombre() + " (" + mediaFile.getTamano() + ")"));
						
						FrameLayout cancelar = (FrameLayout) dialog.findViewById(R.id.dialog_cancel_button);
						cancelar.setOnClickListener(new View.OnClickListener() {
				    		@Override
				    		public void onClick(View v) {
				    			dialog.dismiss();
				    		}
				    	});
						
						FrameLayout aceptar = (FrameLayout) dialog.findViewById(R.id.dialog_accept_button);
						aceptar.setOnClickListener(new View.OnClickListener() {
				    		@Override
				    		public void onClick(View v) {
				    			DownloadTask downloadImageTask = new DownloadTask();
				    			// The URL goes in as a one-element String array, which
				    			// doInBackground casts back and downloadImage reads at index 0.
				    			downloadImageTask.start(new String[]{mediaFile.getUrl()});
				    			dialog.dismiss();
				    		}
				    	});
	
						dialog.show();
			    	}
			    }
			});
        }
        		
		return convertView;
	}

	class DownloadTask extends BackgroundTask{

		/**
		 * Created when the task object is built on accepting the dialog, and bound to the
		 * adapter's activity.
		 */
		ProgressDialog progressDialog = new ProgressDialog(activity);
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		     
	    	progressDialog.setMessage(activity.getString(R.string.loanding));
	    	progressDialog.setIndeterminate(false);
	    	progressDialog.setMax(100);
	    	progressDialog.setCancelable(true);
	    	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    	progressDialog.show();
		 
		}
		 
		@Override
		protected void onProgressUpdate(Object[] values) {		  
			// The cast matches the Integer arrays that downloadImage passes to publishProgress.
			updateProgress((Integer[]) values);
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return downloadImage((String[])params);
		}
		
		protected Long downloadImage(String... sUrl) {
			    InputStream input = null;
			    OutputStream output = null;
			    try {
				     String path = sUrl[0];
				     URL url = new URL(path);				     
				     // HTTP and HTTPS URLs both give an HttpURLConnection.
				     HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				     connection.setInstanceFollowRedirects(true);
			     
				     // The file takes the last path segment, so a path ending in /media/photo.jpg
				     // is saved as photo.jpg.
				     String filename = path.substring(path.lastIndexOf('/')+1);
				     // The length comes from this connection, while the bytes below are read from
				     // a separate stream that url.openStream opens.
				     int fileLength = connection.getContentLength();
				     File directory;
				     
				     directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/TEAMFILES/");
				     if (!directory.exists()){
				    	    // mkdir creates only the TEAMFILES folder itself, not any missing
				    	    // parents.
				    	    directory.mkdir();
				     }
				     
				     input = new BufferedInputStream(url.openStream()); 
				     output = new FileOutputStream(directory.getAbsolutePath() + "/" + filename);
		
				     byte data[] = new byte[1024];
				     long total = 0;
				     int count;
				     while ((count = input.read(data)) != -1) {
				         total += count;
				         // The percent is total times 100 divided by the length, so 512 of 2048
				         // bytes gives 25. An unknown (-1) or zero length reports no percent.
				         if (fileLength > 0)
				             publishProgress(new Integer[]{(int) (total * 100 / fileLength)});
				         output.write(data, 0, count);
				     }
				     output.flush();
				     output.close();
				     input.close();

			         // Scanning the saved path lets the media store index the new file.
			         MediaScannerConnection.scanFile(activity,
				             new String[] { directory.getAbsolutePath() + "/" + filename }, null,
				             null);	
			         return total;
			    } catch (Exception e) {
			    	Prefs.logMethodCall("GuardarImagen", e.toString());
			    	try {
			    		if (input != null) input.close();
			    		if (output != null) output.close();
			    	} catch (Exception ignored) {
			    	}
			    }
		        return null;
		}
		
		/**
		 * A failed download (null) closes the dialog with the failure toast. A finished one whose
		 * length was unknown, so that no percent reached 100, closes it with the usual toast.
		 */
		@Override
		protected void onPostExecute(Object result) {
			if (result == null || progressDialog.isShowing()) {
				progressDialog.dismiss();
				Toast.makeText(activity, activity.getString(result != null ? R.string.content_downloading : R.string.download_failed), Toast.LENGTH_SHORT).show();
			}
		}

		protected void updateProgress(Integer... values) {			
			progressDialog.setProgress(values[0]);
			// Reaching the maximum of 100 closes the dialog and shows the downloading toast; lower
			// values only move the bar.
			if(progressDialog.getProgress() == progressDialog.getMax()){
				progressDialog.dismiss();

				Toast.makeText(activity, activity.getString(R.string.content_downloading), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
