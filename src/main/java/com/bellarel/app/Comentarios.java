/*
 * Shows the comments on one wall, identified by a wall id and a wall-type id from the launching
 * intent, and lets a signed-in user post a new one. onCreate wires the views and starts
 * LoadCommentsTask, whose result sets the shared canComment flag and the comments list. Tapping a
 * row opens the author's profile. Sending runs PostCommentTask: its pre-execute step takes the
 * typed text, shows a pending row and disables the button, and its post step re-enables the button
 * and either appends the confirmed comment and broadcasts the new count, or restores the text.
 */
package com.bellarel.app;

import app.timeline.CommentAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import app.model.ApiResult;
import app.model.Comment;

import app.sports.util.Prefs;
import app.sports.util.SportsHelper;

import app.parser.ServiceParser;

import app.tasks.BackgroundTask;

import app.network.ApiRequest;

public class Comentarios extends AppCompatActivity implements OnClickListener
{
    private int muroId;
    private int tipoMuroId;
    private ListView listView;
    /**
     * Confirmed comments backing the list. A successful load replaces it and each accepted post
     * appends to it. Pending rows never enter it.
     */
    private ArrayList comments;
    private LinearLayout sendButton;
    private LinearLayout loadingLayout;
    private RelativeLayout contentLayout;
    private LinearLayout emptyLayout;
    private TextView commentInput;
    /**
     * Kept so the inner tasks and listeners can pass this activity as a Context and reattach it as
     * the send button's click listener.
     */
    private Activity activity;
    private ImageView sendIcon;
    private RelativeLayout sendProgressLayout;
    /**
     * Comment flag from the last successful load. It stays 0 until a load returns one, and
     * PostCommentTask derives its status from it.
     */
    private int canComment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comentarios);

        AppBellarel.getInstance().setCurrentActivity(this);
        this.activity = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.noti_title_comment));

        Bundle extras = getIntent().getExtras();
        // A missing key leaves that id at 0, and both tasks then send 0 to the server.
        if (extras.containsKey("muro_id")) {
            this.muroId = extras.getInt("muro_id");
        }
        if (extras.containsKey("tipo_muro_id")) {
            this.tipoMuroId = extras.getInt("tipo_muro_id");
        }

        this.emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        this.loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        this.contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        this.sendIcon = (ImageView) findViewById(R.id.send_comment_icon);
        this.sendProgressLayout = (RelativeLayout) findViewById(R.id.send_comment_progress_layout);

        this.listView = (ListView) findViewById(R.id.comments_list);
        this.listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View mview, int position, long id) {
                Prefs.logMethodCall("comentarios", "click comentario");
                // Rows come from a CommentAdapter, so the item is a Comment. Its author id reaches
                // the profile screen as the "id" extra.
                Comment comment = (Comment) listView.getAdapter().getItem(position);
                if (comment != null) {
                    Intent intent = new Intent(mview.getContext(), PerfilAmigo.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", comment.getCreadorId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        new LoadCommentsTask().start(new String[0]);
        this.sendButton = (LinearLayout) findViewById(R.id.send_comment_button);
        this.sendButton.setOnClickListener(this);
        this.commentInput = (TextView) findViewById(R.id.comment_input);
        // Starts empty so that a post made before any load returns, or after a failed load, has a
        // list to copy and append to.
        this.comments = new ArrayList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Guests get the login dialog instead of a post. Each early return keeps signed-in users
        // from reaching that dialog, whether the text is accepted or rejected as empty.
        if (v == this.sendButton) {
            if (!AppBellarel.getInstance().isGuest()) {
                if (SportsHelper.isNotEmpty(this.commentInput.getText().toString())) {
                    new PostCommentTask().start(new String[0]);
                    return;
                } else {
                    Toast.makeText(this.activity, getString(R.string.comment_no_empty), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            SportsHelper.showLoginDialog(this);
        }
    }

    private class LoadCommentsTask extends BackgroundTask {
        /**
         * The request is built per task instance, so each load sends a fresh request carrying the
         * two wall ids.
         */
        private final ApiRequest request = new ApiRequest("perfil/comentarios");

        private LoadCommentsTask() {
        }

        protected ArrayList loadComments(String... params) {
            try {
                this.request.putInt("muro_id", muroId);
                this.request.putInt("tipo_muro_id", tipoMuroId);
                // Any exception from the request or the parser is printed and turned into null,
                // which showComments treats as nothing to show.
                return ServiceParser.parseComments(this.request.execute());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void showComments(ArrayList result) {
            // Loading is hidden on every outcome. With a null result the content stays visible
            // with whatever adapter the list already had.
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            if (result != null) {
                // The parsed result is positional. Index 0 holds the wall's comment flag
                // (puede_comentar) as an Integer and index 1 holds the comment list. A flag of
                // zero (commenting closed) shows the empty layout without reading index 1.
                canComment = ((Integer) result.get(0)).intValue();

                if (canComment == 0) {
                    contentLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                    comments = (ArrayList) result.get(1);
                    // A null list at index 1 leaves the current adapter in place.
                    if (comments != null) {
                        listView.setAdapter(new CommentAdapter(activity, comments));
                    }
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The arguments pass through to loadComments, which ignores them. The task is started
            // with an empty String array.
            return loadComments((String[]) params);
        }

        @Override
        protected void onPostExecute(Object params) {
            showComments((ArrayList) params);
        }

        @Override
        protected void onPreExecute() {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    private class PostCommentTask extends BackgroundTask {
        /**
         * Each send creates a new task, and so a new request carrying the ids and the message
         * captured in onPreExecute.
         */
        private final ApiRequest request = new ApiRequest("perfil/comentarios/crear");

        /**
         * Text captured before the request. It is used for the request body, for the confirmed row
         * and for refilling the input on failure.
         */
        String message;
        /**
         * Set in onPreExecute from canComment and stored on the confirmed comment.
         */
        private int status;
        private PostCommentTask() {
        }

        protected ApiResult sendComment(String... params) {
            try {
                this.request.putInt("muro_id", muroId);
                this.request.putInt("tipo_muro_id", tipoMuroId);
                this.request.putString("mensaje", this.message);
                return ServiceParser.parseResponse(this.request.execute());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void showSendResult(ApiResult result) {
            sendProgressLayout.setVisibility(View.GONE);
            sendIcon.setVisibility(View.VISIBLE);
            // Reattaches the activity, undoing the null listener set in onPreExecute, so the
            // button works again whatever the outcome.
            sendButton.setOnClickListener((OnClickListener) activity);

            // Only status 0 counts as accepted. A null result (request or parse exception) or any
            // other status leaves comments unchanged, drops the pending entry, gives the text back
            // to the input and says why.
            if (result != null && result.getStatus() == 0) {
                Comment comment = new Comment();
                comment.setCreador(AppBellarel.getInstance().getCurrentUser().getName());
                comment.setAvatar(AppBellarel.getInstance().getCurrentUser().getAvatar());
                comment.setCreadorId(AppBellarel.getInstance().getCurrentUser().getUserId());
                comment.setMensaje(this.message);
                // Timestamp in whole seconds. For example, 12345 ms becomes 12.
                comment.setFecha(Long.valueOf(System.currentTimeMillis() / 1000).longValue());
                comment.setEstado(this.status);

                comments.add(comment);
                // A new adapter over comments replaces the one over the temporary copy, so the
                // pending row gives way to this confirmed one.
                listView.setAdapter(new CommentAdapter(activity, comments));

                Intent intent = new Intent("com.clupik.reventados.update_activity_broadcast");
                intent.putExtra("com.clupik.reventados.update_activity_id_extra", muroId);
                // The count sent is the full list size after the append. For example, 4 loaded
                // comments give 5.
                intent.putExtra("com.clupik.reventados.update_comments_quantity_extra", comments.size());
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            } else {
                // Going back to an adapter over comments drops the pending row, which only existed
                // in the temporary copy.
                listView.setAdapter(new CommentAdapter(activity, comments));
                commentInput.setText(this.message);
                Toast.makeText(activity, result != null ? result.getMessage() : getString(R.string.match_error), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendComment((String[]) params);
        }

        @Override
        protected void onPostExecute(Object params) {
            showSendResult((ApiResult) params);
        }

        @Override
        protected void onPreExecute() {
            // Read before the input is cleared, because the request runs later and reads this
            // field rather than the view.
            this.message = commentInput.getText().toString();
            commentInput.setText("");
            sendIcon.setVisibility(View.GONE);
            sendProgressLayout.setVisibility(View.VISIBLE);
            // Removing the listener blocks a second send until showSendResult reattaches it.
            sendButton.setOnClickListener(null);

            // Pending comment shown while the request is running
            Comment comment = new Comment();
            comment.setCreador(AppBellarel.getInstance().getCurrentUser().getName());
            comment.setAvatar(AppBellarel.getInstance().getCurrentUser().getAvatar());
            comment.setCreadorId(AppBellarel.getInstance().getCurrentUser().getUserId());
            comment.setMensaje(this.message);
            comment.setFecha(Long.valueOf(System.currentTimeMillis() / 1000).longValue());
            comment.setEstado(99);

            // Working on a copy keeps the pending row out of comments, so a failure needs no
            // removal step.
            ArrayList tempArrayList = new ArrayList(comments);
            tempArrayList.add(comment);

            listView.setAdapter(new CommentAdapter(activity, tempArrayList));
            commentInput.setText("");

            // This depends on the flag returned by the last load, not on comments.size(). A flag
            // of exactly 1 gives status 2; any other flag, including 0, gives 1.
            if (canComment == 1) {
                this.status = 2;
            } else {
                this.status = 1;
            }
        }
    }
}
