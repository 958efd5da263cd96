/*
 * Builds a row per Comment with avatar, author, HTML-formatted message and a status line under it.
 * The status line depends on the comment's estado: 99 replaces it with a deleted label; otherwise
 * it shows how long ago the comment was made and, for estado 2, appends a reported label. Both
 * marked states also switch the message to a second text color.
 */
package app.timeline;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import app.model.Comment;
import app.sports.util.SportsHelper;

import com.bellarel.app.R;

import java.util.ArrayList;

public class CommentAdapter extends ArrayAdapter {
	 
	private final Activity activity;
	private ArrayList items;

	public CommentAdapter(Activity context, ArrayList items){
		super(context, R.layout.comment_list_cell, items);
		this.activity = context;
        this.items = items;
	}

	/**
	 * Each call inflates a new row; items are cast to Comment, so the list must hold only Comment
	 * objects.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = activity.getLayoutInflater().inflate(R.layout.comment_list_cell, null, true);

		Comment item = (Comment)items.get(position);

		ImageView imgPerfil = (ImageView)rowView.findViewById(R.id.imgPerfilComentario);
		// A null or empty avatar falls back to the bundled default picture instead of a Glide
		// load.
		if (item.getAvatar() != null && !item.getAvatar().equals("")){
			Glide.with(imgPerfil).load(item.getAvatar()).into(imgPerfil);
		}else{
			imgPerfil.setImageResource(R.drawable.perfil_default);
		}

		TextView txtnombre = (TextView)rowView.findViewById(R.id.txtNombreComentario);
		txtnombre.setText(item.getCreador());

		TextView txtComment = (TextView)rowView.findViewById(R.id.txtComentario);
		// Html.fromHtml turns the message markup into styled text, and LinkMovementMethod makes
		// any links in it tappable.
		txtComment.setText(Html.fromHtml(item.getMensaje()));
		txtComment.setMovementMethod(LinkMovementMethod.getInstance());
		txtComment.setTextColor(Color.parseColor("#616161"));

		TextView txtFecha = (TextView)rowView.findViewById(R.id.txtFechaComentario);
		// Cleared first so the branches below start from an empty string.
		txtFecha.setText("");
		if (item.getEstado() == 99){
			txtFecha.setText(activity.getString(R.string.label_post_deleted));
			txtComment.setTextColor(Color.parseColor("#d2d2d2"));
		}
		else{
			// A fecha of 0 is taken as no date, leaving the line empty.
			if (item.getFecha() != 0l){
				txtFecha.setText(getContext().getString(R.string.label_timeago,SportsHelper.getTimeAgo(activity, System.currentTimeMillis(), item.getFecha())));
			}
			if (item.getEstado() == 2){
				// Appends to whatever is already there: with a time-ago text T it becomes "T
				// (label)", and with no date it is just " (label)" with a leading space.
				txtFecha.setText(txtFecha.getText() + " (" + activity.getString(R.string.label_post_reported) +")");
				txtComment.setTextColor(Color.parseColor("#d2d2d2"));
			}
		}
		return rowView;
	}
}
