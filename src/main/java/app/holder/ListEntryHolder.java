/*
 * Looks up the six views of a game row once in create, then bind fills them from a RoundGame: both
 * names, a score or start time, a joined date-and-place line, and two images that are loaded or
 * hidden. create must run before bind, because bind writes through the cached views.
 */
package app.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarel.app.R;
import com.bumptech.glide.Glide;

import app.model.RoundGame;
import app.sports.util.SportsHelper;

/**
 * Views of one fila_resultado_timeline row (a game of a matchday): both sides with their images,
 * the result (or the time while it has none) and the date and place.
 */
public class ListEntryHolder {

	private TextView homeName, awayName, result, info;
	private ImageView homeImage, awayImage;

	public static ListEntryHolder create(View row) {
		ListEntryHolder h = new ListEntryHolder();
		h.homeName = (TextView) row.findViewById(R.id.entry_home_name);
		h.awayName = (TextView) row.findViewById(R.id.entry_away_name);
		h.result = (TextView) row.findViewById(R.id.entry_result);
		h.info = (TextView) row.findViewById(R.id.entry_info);
		h.homeImage = (ImageView) row.findViewById(R.id.entry_home_image);
		h.awayImage = (ImageView) row.findViewById(R.id.entry_away_image);
		return h;
	}

	public void bind(Context context, RoundGame item, int tipoGrupo, int tipoCompeticion) {
		homeName.setText(item.getCaptain1Name());
		awayName.setText(item.getCaptain2Name());
		// One non-empty score is enough to show both, so a null other side prints as text, e.g. "2
		// - null"; with no score the time shows, or "-" when that is empty too.
		if (SportsHelper.isNotEmpty(item.getResultado1()) || SportsHelper.isNotEmpty(item.getResultado2())) {
			result.setText(item.getResultado1() + " - " + item.getResultado2());
		} else {
			result.setText(SportsHelper.isNotEmpty(item.getHora()) ? item.getHora() : "-");
		}
		// Date and place join as "date | place"; either alone stands alone, and with neither the
		// text is "" and the line is hidden.
		String text = SportsHelper.isNotEmpty(item.getFechaPartido()) ? SportsHelper.formatDate(context, item.getFechaPartido()) : "";
		if (SportsHelper.isNotEmpty(item.getLugar())) text = text.length() > 0 ? text + " | " + item.getLugar() : item.getLugar();
		info.setText(text);
		info.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
		loadImage(homeImage, item.getImg1());
		loadImage(awayImage, item.getImg2());
	}

	/**
	 * Setting VISIBLE again matters for reused holders, since an earlier bind may have hidden this
	 * view.
	 */
	private static void loadImage(ImageView view, String url) {
		if (SportsHelper.isNotEmpty(url)) {
			view.setVisibility(View.VISIBLE);
			Glide.with(view).load(url).into(view);
		} else {
			view.setVisibility(View.GONE);
		}
	}
}
