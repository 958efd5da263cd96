/*
 * Shows a match squad list that mixes String section headers with SquadMember rows across five
 * view types. Entries added through addItem have their index recorded in positions and are treated
 * as headers, while entries added through addItems are members whose type depends on their id. The
 * current user's row has a button that opens a status dialog; picking an option runs StatusTask
 * for this adapter's match and, on a non-null reply, asks ConvocatoriaActivity to refresh. Rows
 * with id 0 offer a share button that sends the member's link text to an app the user picks.
 */
package app.timeline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.ConvocatoriaActivity;
import com.bellarel.app.R;
import com.bellarel.app.componentes.CircleImageView;

import org.json.JSONObject;

import app.network.ApiRequest;
import com.bumptech.glide.Glide;
import app.model.ApiResult;
import app.model.SquadMember;
import app.parser.ServiceParser;
import app.tasks.BackgroundTask;
import app.sports.util.DialogUtils;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class SquadAdapter extends BaseAdapter {
	/**
	 * Indices in items that hold headers; getItemViewType relies on these being exactly the String
	 * entries.
	 */
	private TreeSet positions = new TreeSet();
	private ArrayList items = new ArrayList();
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * Match id sent with every status change made from this list.
	 */
	private int matchId;


	public static class ViewHolder {
		public TextView nameText;
		public TextView detailText;
		public CircleImageView avatar;
		public CircleImageView badge;
		public Button actionButton;
		public Button shareButton;
	}

	public SquadAdapter(Activity activity, int partido) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
		matchId = partido;
	}

	/**
	 * Records no positions, so every entry here must be a SquadMember; a later addItem still gets
	 * the right index because it uses the list size.
	 */
	public void addItems(ArrayList list){
		items.addAll(list);
		notifyDataSetChanged();
	}

	public void addItem(final Object item) {
		items.add(item);
		// The new element's index is the size minus one, so the fourth element in the list gets
		// index 3.
		positions.add(items.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the five values 0 to 4 that getItemViewType returns, so ListView keeps a
		// separate recycling pool per type.
		return 5;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows, types 0 and 1, cannot be selected.
		return getItemViewType(position) != 0 && getItemViewType(position) != 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Checks run in order: a header at index 0 is type 0 and any later header type 1; a member
		// whose id equals the current user's id is type 3 before the id 0 test, then id 0 gives
		// type 4 and anything else type 2. Example: a header at 0, the user at 1, another member
		// at 2 and a header at 3 give types 0, 3, 2, 1.
		if (positions.contains(position) && position == 0)
			return 0;
		else if (positions.contains(position) && position != 0)
			return 1;
		else if ( ((SquadMember) items.get(position)).getId() == AppBellarel.getInstance().getCurrentUser().getUserId() )
			return 3;
		else if (((SquadMember) items.get(position)).getId() == 0)
				return 4;
		else
			return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		int type = getItemViewType(position);

		// Only the holder fields for the inflated type are set and the others stay null; the bind
		// switch below uses only the fields of the same type, since ListView recycles views within
		// one type.
		if (view == null) {
			holder = new ViewHolder();
			switch (type) {
				case 0:
					view = inflater.inflate(R.layout.item_section_header, null);
					holder.nameText = view.findViewById(R.id.txtTitle);
					break;
				case 1:
					view = inflater.inflate(R.layout.item_section, null);
					holder.nameText = view.findViewById(R.id.txtTitle);
					break;
				case 2:
					view = inflater.inflate(R.layout.item_squad_member, null);
					holder.avatar = view.findViewById(R.id.img_avatar);
					holder.badge = view.findViewById(R.id.img_badge);
					holder.nameText = view.findViewById(R.id.name);
					holder.detailText = view.findViewById(R.id.txt_titulo_secundario);
					break;
				case 3:
					view = inflater.inflate(R.layout.item_squad_admin, null);
					holder.avatar = view.findViewById(R.id.img_avatar);
					holder.badge = view.findViewById(R.id.img_badge);
					holder.actionButton = view.findViewById(R.id.btn_update_status);
					holder.nameText = view.findViewById(R.id.name);
					holder.detailText =  view.findViewById(R.id.txt_titulo_secundario);
					break;
				case 4:
					view = inflater.inflate(R.layout.item_squad_invitation, null);
					holder.avatar = view.findViewById(R.id.img_avatar);
					holder.nameText = view.findViewById(R.id.name);
					holder.shareButton =  view.findViewById(R.id.btn_share);
					break;
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		switch (type) {
			case 0:
				// Header entries are Strings, so this cast depends on addItem being used only for
				// them.
				holder.nameText.setText((String) items.get(position));
				break;
			case 1:
				holder.nameText.setText((String) items.get(position));
				break;
			case 2:
				final SquadMember invitation = (SquadMember) items.get(position);
				holder.nameText.setText(invitation.getNombre());
				// The member's user name is followed by a fixed member-type label in parentheses.
				holder.detailText.setText(invitation.getUsuarioNombre() + " (" + activity.getString(R.string.descripcion_equipo_tipo_miembro) + ")");
				// With no avatar the layout's placeholder is set again, so a recycled row does not
				// show the previous member's picture.
				if (SportsHelper.isNotEmpty(invitation.getAvatar()))
					Glide.with(holder.avatar).load(invitation.getAvatar()).into(holder.avatar);
				else
					holder.avatar.setImageResource(R.drawable.placeholder_image);
				// Status values 0 to 3 each pick a badge; any other value leaves whatever image
				// the badge already had.
				if(invitation.getConvocatoriaEstado() == 1)
					holder.badge.setImageResource(R.drawable.img_team_no_round);
				else if(invitation.getConvocatoriaEstado() == 2)
					holder.badge.setImageResource(R.drawable.img_team_round);
				else if(invitation.getConvocatoriaEstado() == 3)
					holder.badge.setImageResource(R.drawable.img_team_round_uncheck);
				else if(invitation.getConvocatoriaEstado() == 0)
					holder.badge.setImageResource(R.drawable.img_team_shadow_round);
				break;
			case 3:
				final SquadMember team = (SquadMember) items.get(position);
				holder.nameText.setText(team.getNombre());
				holder.detailText.setText(team.getUsuarioNombre());
				if (SportsHelper.isNotEmpty(team.getAvatar())){
					Glide.with(holder.avatar).load(team.getAvatar()).into(holder.avatar);
				} else {
					holder.avatar.setImageResource(R.drawable.placeholder_image);
				}
				if(team.getConvocatoriaEstado() == 1)
					holder.badge.setImageResource(R.drawable.img_team_no_round);
				else if(team.getConvocatoriaEstado() == 2)
					holder.badge.setImageResource(R.drawable.img_team_round);
				else if(team.getConvocatoriaEstado() == 3)
					holder.badge.setImageResource(R.drawable.img_team_round_uncheck);
				else if(team.getConvocatoriaEstado() == 0)
					holder.badge.setImageResource(R.drawable.img_team_shadow_round);
				// The dialog does not depend on this row: StatusTask sends only the match id and
				// the chosen status.
				holder.actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showStatusDialog();
					}
				});
				break;
			case 4:
				final SquadMember member = (SquadMember) items.get(position);
				holder.nameText.setText(member.getNombre());
				if (SportsHelper.isNotEmpty(member.getAvatar()))
					Glide.with(holder.avatar).load(member.getAvatar()).into(holder.avatar);
				else
					holder.avatar.setImageResource(R.drawable.placeholder_image);
				holder.shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This template intent is only used to ask the package manager which apps
						// accept plain-text sends.
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION );
						final List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(i, 0);
						final Dialog dialog = new Dialog(activity);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.item_dialog_list);
						dialog.setCancelable(true);
						ListView listView = (ListView) dialog.findViewById(R.id.element_list);
						// The dialog lists those apps through ShareAdapter; the clicked entry
						// supplies the ResolveInfo to target.
						final ShareAdapter shareAdapter = new ShareAdapter(activity, R.layout.item_share, list.toArray());
						listView.setAdapter(shareAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
								final ResolveInfo info = (ResolveInfo) shareAdapter.getItem(position);

								Prefs.logMethodCall("compartir", "otro");

								// Define mensaje
								String text = "";
								// With a team name the text is the team-link message, a newline
								// and the link; otherwise it is the link alone.
								if (SportsHelper.isNotEmpty(member.getEquipoNombre()))
									text = activity.getResources().getString(R.string.compartir_enlace_equipo) + "\n";
								text += member.getUrlVinculacion();

								Intent share = new Intent(Intent.ACTION_SEND);
								// Setting the class name sends straight to the picked app instead
								// of through the system chooser.
								share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
								share.putExtra(Intent.EXTRA_TEXT, text);
								share.setType("text/plain");
								activity.startActivity(share);
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				});



				break;
		}

		return view;
	}

	/**
	 * Mostrar dialog cambio de estado
	 */
	private void showStatusDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.item_dialog_convocatoria_estado, null);
		dialog.setView(view);
		dialog.setCancelable(true);

		LinearLayout convocar = (LinearLayout) view.findViewById(R.id.convocatoria_estado_convocar);
		LinearLayout rechazada = (LinearLayout) view.findViewById(R.id.convocatoria_estado_rechazada);
		LinearLayout disponible = (LinearLayout) view.findViewById(R.id.convocatoria_estado_disponible);

		convocar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each option starts a StatusTask with its own status value, 1, 2 or 3, and an
				// empty argument array because sendStatus reads only fields.
				new StatusTask(1).start(new String[0]);
				dialog.cancel();
			}
		});

		rechazada.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new StatusTask(2).start(new String[0]);
				dialog.cancel();
			}
		});

		disponible.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new StatusTask(3).start(new String[0]);
					dialog.cancel();
				}
		});
		dialog.show();
	}

	/**
	 * Tarea actualizar estado
	 */
	private class StatusTask extends BackgroundTask {
		private final ApiRequest request = new ApiRequest("juegos/asignar_estado_convocatoria");
		Dialog progressDialog;
		int status = 0;

		public StatusTask(int estado) {
		    this.status = estado;
		}

		@Override
		protected void onPreExecute() {
			// Created before the request and not cancelable by the user; onResult cancels it.
			progressDialog = DialogUtils.createProgressDialog(activity);
			progressDialog.setCancelable(false);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return sendStatus((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onResult((ApiResult) result);
		}

		protected ApiResult sendStatus(String... strings) {
			try {
				// Sends the adapter's match id with this task's status; the string parameters are
				// not read.
				request.putInt("partido_id", matchId);
				request.putInt("convocatoria_estado", status);
				String json = request.execute(5);
				return ServiceParser.parseResponse(json);

			} catch (Exception e) {
				// Failures are printed and return null, which onResult treats as no refresh.
				e.printStackTrace();
			}
			return null;
		}

		protected void onResult(ApiResult result) {
			// The progress dialog closes whether or not the request worked.
			progressDialog.cancel();
			if (result != null) {
				try {
					// The cast is inside the try, so if the host is not a ConvocatoriaActivity the
					// exception is swallowed and nothing is refreshed.
					ConvocatoriaActivity convocatorias = (ConvocatoriaActivity) activity;
					convocatorias.refresh();
				} catch (Exception e) {}
			}
		}
	}
}
