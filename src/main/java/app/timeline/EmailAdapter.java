/*
 * Shows a list of email strings, one row each with an icon and the text, and marks any entry that
 * fails Android's email address pattern with an error icon and red text. Rows are reused through a
 * holder kept as the view's tag.
 */
package app.timeline;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarel.app.R;

import app.sports.util.SportsHelper;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Adaptador para una lista de emails
 */
public class EmailAdapter extends ArrayAdapter {
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it only carries
	 * state within one call.
	 */
	private EmailHolder holder;
	private ArrayList items;
	private Context context;
	final Pattern emailPattern;

	public EmailAdapter(Activity activity, ArrayList items) {
		super(activity, R.layout.item_email, items);
		context = activity;
		this.items = items;
		emailPattern = Patterns.EMAIL_ADDRESS;
	}

	private static class EmailHolder {
		TextView label;
		ImageView icon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its holder attached as the tag only when there is no view to
		// recycle; recycled rows get their views back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_email, parent, false);
			holder = new EmailHolder();
			holder.icon = convertView.findViewById(R.id.img_status);
			holder.label = convertView.findViewById(R.id.invitation_name);
			convertView.setTag(holder);
		} else {
			holder = (EmailHolder) convertView.getTag();
		}

		String email = (String) items.get(position);
		// Empty or null entries clear the text and icon, so a recycled row does not keep the
		// previous email.
		if (SportsHelper.isNotEmpty(email)) {
			holder.label.setText(email + "");
			holder.icon.setImageResource(R.drawable.img_email);
			holder.label.setTextColor(context.getResources().getColor(R.color.text_gray_color));
			// The normal icon and gray text are set first and then overridden, so a recycled error
			// row returns to normal when its new entry is valid; for example "abc" has no at sign
			// and fails the whole-string match.
			if (!emailPattern.matcher(email).matches()) {
				holder.icon.setImageResource(R.drawable.img_email_error);
				holder.label.setTextColor(context.getResources().getColor(R.color.color_40_red));
			}
		} else {
			holder.label.setText("");
			holder.icon.setImageResource(R.drawable.placeholder_image);
		}

		return convertView;
	}
}
