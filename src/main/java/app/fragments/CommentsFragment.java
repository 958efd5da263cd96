/*
 * Shows the comments of one wall, identified by muro_id and tipo_muro_id from the fragment
 * arguments, and lets the current user post a new one. onCreateView starts CommentsLoadTask, whose
 * result chooses between the list and the no-comments view and fills the shared comments list. The
 * send button starts CommentPostTask, which shows a pending entry at once, posts the text, and
 * then rebuilds the adapter from comments on success or failure. can_comment, set by the load,
 * also decides the estado given to a comment this user posts.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.PerfilAmigo;
import com.bellarel.app.R;

import app.model.ApiResult;
import app.model.Comment;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;
import app.timeline.CommentAdapter;

import java.util.ArrayList;

public class CommentsFragment extends Fragment implements View.OnClickListener {

	/**
	 * Wall identifiers read from the arguments; each stays 0 when its key is missing and is sent
	 * with both the load and the post request.
	 */
	private int muro_id;
	private int tipo_muro_id;
	private TextView txtComentario;
	
	/**
	 * First element of the load result. 0 switches to the no-comments view; after a post, 1 gives
	 * the new comment estado 2 and any other value gives estado 1. Stays 0 until a load returns a
	 * list.
	 */
	private int can_comment;
	
	private Activity activity;
	private ListView commentsList;
	
	private LinearLayout btnEnviar;
	
	private ImageView imgUser;
	private RelativeLayout contUsuario;
	
	private View rootView;
	private RelativeLayout container;
	private LinearLayout loadingView;
	private LinearLayout sinComentarios;
	/**
	 * Holds this fragment so CommentPostTask can put it back as the send button's click listener
	 * after detaching it.
	 */
	private Fragment frag;
	
	/**
	 * Comments shown after the last load or successful post; CommentPostTask copies it to show the
	 * pending entry and appends to it on success.
	 */
	private ArrayList comments;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getArguments() must not be null here, since args is used without a check.
		Bundle args = getArguments();
		
		if(args.containsKey("muro_id"))
			muro_id = args.getInt("muro_id");
		
		if(args.containsKey("tipo_muro_id"))
			tipo_muro_id = args.getInt("tipo_muro_id");
		
		this.activity = getActivity();
		this.frag = this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_comentarios, container,false);
		
		loadingView = (LinearLayout)rootView.findViewById(R.id.load);
		this.container = (RelativeLayout)rootView.findViewById(R.id.content);
		this.imgUser = (ImageView)rootView.findViewById(R.id.img_user);
		this.contUsuario = (RelativeLayout)rootView.findViewById(R.id.user_content);
		this.sinComentarios = (LinearLayout)rootView.findViewById(R.id.no_comment_content);
		
		commentsList = (ListView)rootView.findViewById(R.id.listcomentarios);
		commentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// A tapped row opens the creator's profile, passing getCreadorId() under the key
				// id.
				Comment n = (Comment)commentsList.getAdapter().getItem(position);
				if(n != null)
				{
					Intent intent = new Intent(view.getContext(), PerfilAmigo.class);
					Bundle b = new Bundle();
					b.putInt("id", n.getCreadorId());
					intent.putExtras(b);
					startActivity(intent);
				}
			}
			
		});
		
		new CommentsLoadTask().start(new String[0]);
		
		btnEnviar = (LinearLayout)rootView.findViewById(R.id.enviar);
		btnEnviar.setOnClickListener(this);

		txtComentario = (TextView)rootView.findViewById(R.id.editComent);
		// comments starts empty and keeps that value unless a load result with non-zero
		// can_comment replaces it.
		comments = new ArrayList();
		return rootView;
	}

	private class CommentsLoadTask extends BackgroundTask
	{
		private final ApiRequest request;

		private CommentsLoadTask() 
		{
			this.request = new ApiRequest("perfil/comentarios");
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			
			try
			{
				request.putInt("muro_id", muro_id);
				request.putInt("tipo_muro_id", tipo_muro_id);
				
				return ServiceParser.parseComments(request.execute());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			loadingView.setVisibility(View.VISIBLE);
			container.setVisibility(View.GONE);
		}
		
		@Override
		protected void onPostExecute(Object result)
		{
			loadingView.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);
			
			// The parsed result is read as a list: index 0 an Integer for can_comment, index 1 the
			// list of comments. A null result, from a failed request or parse, only leaves the
			// loading view hidden and the container visible.
			ArrayList list = (ArrayList)result;
			
			if(list != null)
			{
				can_comment = (Integer)list.get(0);
				
				if(can_comment != 0)
				{
					container.setVisibility(View.VISIBLE);
					sinComentarios.setVisibility(View.GONE);
	
					comments = (ArrayList)list.get(1);
					
					// Without a list in the second element no adapter is set and the list keeps
					// what it showed before.
					if(comments != null)
					{
						CommentAdapter adapter = new CommentAdapter(activity, comments);
						commentsList.setAdapter(adapter);
					}
				}
				else
				{
					container.setVisibility(View.GONE);
					sinComentarios.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		// Posting needs a logged-in user and non-blank text; a guest gets the login dialog and
		// blank text a toast.
		if(v == btnEnviar)
		{
			if(!AppBellarel.getInstance().isGuest())
			{
				if(SportsHelper.isNotEmpty(txtComentario.getText().toString()))
					new CommentPostTask().start(new String[0]);
				else
					Toast.makeText(activity, getString(R.string.txt_send_coment), Toast.LENGTH_LONG).show();
			}
			else
				SportsHelper.showLoginDialog(activity);
		}
	}
	
	private class CommentPostTask extends BackgroundTask
	{
		private final ApiRequest request;
		/**
		 * Text captured from the field in onPreExecute; sent as mensaje and put back into the
		 * field when the post fails.
		 */
		String mensaje;
		
		/**
		 * estado for the comment once it is accepted, chosen from can_comment in onPreExecute.
		 */
		private int tipo;

		private CommentPostTask() 
		{
			this.request = new ApiRequest("perfil/comentarios/crear");
		}

		@Override
		protected Object doInBackground(Object[] params) {
			
			try
			{
				request.putInt("muro_id", muro_id);
				request.putInt("tipo_muro_id", tipo_muro_id);
				request.putString("mensaje", mensaje);
				
				return ServiceParser.parseResponse(request.execute());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}


		@Override
		protected void onPreExecute() 
		{
			// The text is read before the field is cleared. Removing the click listener until
			// onPostExecute stops a second tap from starting another post meanwhile.
			mensaje = txtComentario.getText().toString();
			txtComentario.setText("");
			imgUser.setVisibility(View.GONE);
			contUsuario.setVisibility(View.VISIBLE);
			btnEnviar.setOnClickListener(null);
			
			// Temporary entry shown while the comment is being sent
			Comment n = new Comment();
			n.setCreador(AppBellarel.getInstance().getCurrentUser().getName());
			n.setAvatar(AppBellarel.getInstance().getCurrentUser().getAvatar());
			n.setCreadorId(AppBellarel.getInstance().getCurrentUser().getUserId());
			n.setMensaje(mensaje);
			n.setFecha(System.currentTimeMillis() / 1000);
			// The pending entry carries estado 99, unlike the 1 or 2 a sent comment gets.
			n.setEstado(99);
			
			// The pending entry goes into a copy, so comments itself stays free of it; the adapter
			// built on success or failure replaces this one and drops the placeholder.
			ArrayList list = new ArrayList(comments);
			list.add(n);
			CommentAdapter adapter = new CommentAdapter(activity, list);
			commentsList.setAdapter(adapter);
			
			txtComentario.setText("");

			// Example: can_comment 1 gives tipo 2; can_comment 5 gives tipo 1.
			if(can_comment == 1)
				tipo = 2;
			else
				tipo = 1;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			contUsuario.setVisibility(View.GONE);
			imgUser.setVisibility(View.VISIBLE);
			// frag restores this fragment as the listener, so the button works again whatever the
			// outcome.
			btnEnviar.setOnClickListener((View.OnClickListener) frag);
			
			ApiResult r = (ApiResult)result;
			
			if(r != null)
			{
				// Only status 0 counts as success; any other status or a null result is handled
				// below.
				if(r.getStatus() == 0)
				{
					// A new Comment is built from the current user rather than reusing the pending
					// one, with tipo as estado and the time of the response.
					Comment n = new Comment();
					n.setCreador(AppBellarel.getInstance().getCurrentUser().getName());
					n.setAvatar(AppBellarel.getInstance().getCurrentUser().getAvatar());
					n.setCreadorId(AppBellarel.getInstance().getCurrentUser().getUserId());
					n.setMensaje(mensaje);
					n.setFecha(System.currentTimeMillis() / 1000);
					n.setEstado(tipo);
					
					comments.add(n);
					CommentAdapter adapter = new CommentAdapter(activity, comments);
					commentsList.setAdapter(adapter);
					return;
				}
			}
			
			// The post failed: the list goes back to the sent comments, the typed text returns to
			// the field and the server's message, or a generic one, is shown.
			commentsList.setAdapter(new CommentAdapter(activity, comments));
			txtComentario.setText(mensaje);
			Toast.makeText(activity, r != null ? r.getMessage() : activity.getString(R.string.match_error), Toast.LENGTH_LONG).show();
		}
	}
}
