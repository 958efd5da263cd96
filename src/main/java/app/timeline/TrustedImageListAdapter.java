/*
 * Shows MediaFile entries with the name and the size on separate lines, and offers each one for
 * download when tapped. A confirmation dialog comes first. Accepting it runs a DownloadTask that
 * shows a horizontal progress bar, copies the remote file into TEAMFILES inside the public
 * Downloads folder and registers the result with the media scanner. The progress bar closes with a
 * toast at 100 percent, or when the download ends if the length is unknown. Exceptions are passed
 * to Prefs.logMethodCall and close the progress bar with a failure toast.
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

import javax.net.ssl.HttpsURLConnection;

public class TrustedImageListAdapter extends ArrayAdapter {
	
	private final Activity activity;
	private ArrayList items;
	/**
	 * Overwritten by each getView call, so it never refers to more than the row currently being
	 * bound.
	 */
	private ViewHolder holder;
	

	public TrustedImageListAdapter(Activity context, ArrayList items) {
		
		super(context, R.layout.cell_image_trusted_list_item, items);
		this.activity = context;
		this.items = items;
			
	}

	private static class ViewHolder {
		TextView title;
		TextView subtitle;
		LinearLayout container;
	}

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {

		// Recycled rows reuse the ViewHolder stored in their tag instead of repeating the
		// findViewById lookups.
		if(convertView == null){
			
			LayoutInflater inflater = LayoutInflater.from(this.activity);
			convertView = inflater.inflate(R.layout.cell_image_trusted_list_item, parent, false);
			
			holder = new ViewHolder();
			holder.container = (LinearLayout) convertView.findViewById(R.id.btn_container);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
        
        final MediaFile mediaFile = (MediaFile) this.items.get(position);
        
        if(mediaFile != null){
        	// Name and size are set independently, so a missing size still leaves the name shown.
        	if(SportsHelper.isNotEmpty(mediaFile.getNombre()))
        		holder.title.setText(mediaFile.getNombre());
        	
            if(SportsHelper.isNotEmpty(mediaFile.getTamano()))
            	holder.subtitle.setText(mediaFile.getTamano());
        	        	
        	holder.container.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {  
			    	// Tapping a file without a URL opens no dialog.
			    	if(SportsHelper.isNotEmpty(mediaFile.getUrl())){
			    		
				    	final Dialog dialog = new Dialog(getContext());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_confirmation);
						dialog.setCancelable(true);
						
						TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
						dialog_title.setText(TrustedImageListAdapter.this.activity.getString(R.string.dialog_download_file_title));
						
						TextView dialog_text = (TextView) dialog.findViewById(R.id.tv_text);
				        // The message names the file only when both name and size exist, formatted
				        // as "name (size)".
				        if(SportsHelper.isNotEmpty(mediaFile.getNombre())
				        	&& SportsHelper.isNotEmpty(mediaFile.getTamano()))
						    dialog_text.setText(TrustedImageListAdapter.this.activity.getString(R.string.message_download_file, mediaFile.getNombre() + " (" + mediaFile.getTamano() + ")"));
						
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
				    			// Each acceptance creates a new task, and the URL travels as the
				    			// single element of the params array.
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
		 * Built together with the task, so each download gets its own progress dialog on the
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
			// Casts back to the Integer arrays that downloadImage publishes.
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
				     // Only HTTPS URLs pass this cast; for any other URL the exception is caught
				     // below.
				     HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
				     connection.setInstanceFollowRedirects(true);
			     
				     // Everything after the last slash becomes the saved name; for example, a path
				     // ending in /docs/team.png yields team.png.
				     String filename = path.substring(path.lastIndexOf('/')+1);
				     // Only the reported length is taken from this connection; url.openStream
				     // below opens its own connection for the data.
				     int fileLength = connection.getContentLength();
				     File directory;
				     
				     directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/TEAMFILES/");
				     if (!directory.exists()){
				    	    // This is a single mkdir call, so the Downloads directory above it
				    	    // must already exist.
				    	    directory.mkdir();
				     }
				     
				     input = new BufferedInputStream(url.openStream()); 
				     output = new FileOutputStream(directory.getAbsolutePath() + "/" + filename);
		
				     byte data[] = new byte[1024];
				     long total = 0;
				     int count;
				     while ((count = input.read(data)) != -1) {
				         total += count;
				         // Each chunk of up to 1024 bytes updates the percent, so 1536 of 3072
				         // bytes reports 50. An unknown (-1) or zero length reports no percent.
				         if (fileLength > 0)
				             publishProgress(new Integer[]{(int) (total * 100 / fileLength)});
				         output.write(data, 0, count);
				     }
				     output.flush();
				     output.close();
				     input.close();

			         // Passing the path to the media scanner lets the media store index the new
			         // file.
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
			// Only a value of exactly 100 closes the dialog and shows the toast.
			if(progressDialog.getProgress() == progressDialog.getMax()){
				progressDialog.dismiss();

				Toast.makeText(activity, activity.getString(R.string.content_downloading), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
