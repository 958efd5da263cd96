/*
 * Shows one tournament as a tabbed screen and handles its menu actions: sharing an invitation
 * code, joining or favouriting, and the email-verification and organizer-message dialogs. onCreate
 * starts two independent loads. TorneoLoader fetches the tournament record that the menu logic
 * needs. loadGroups fetches the tournament's groups, from the local database or from the server,
 * and the first group's competition type picks which tabs configurePager builds. The background
 * tasks share their results through activity fields (torneo, tipo, organizadorId, codigoTorneo,
 * the dialog inputs), so menu actions read whatever the latest completed load left there.
 */
package com.bellarel.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.database.BellarelDatabase;
import app.fragments.TournamentFragment;
import app.fragments.TournamentGroupsFragment;
import app.fragments.TournamentInfoFragment;
import fragments.TournamentPlayersFragment;
import app.fragments.TournamentStatsFragment;
import app.fragments.TournamentTeamsFragment;
import app.model.ApiResult;
import app.model.Group;
import app.model.Tournament;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.DialogUtils;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class Torneos extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tournament id as a string taken from the extras; several places run it through
     * Integer.parseInt, so it must hold a plain integer such as "42".
     */
    private String torneoId;
    private FrameLayout containerLayout;
    /**
     * Competition type read from the first loaded group. It stays 0 until a group load succeeds,
     * and 0 sends configurePager to its six-tab default branch.
     */
    private int tipo;
    private LinearLayout loadingLayout;
    private RelativeLayout contentLayout;
    /**
     * Organizer id taken from the loaded tournament and sent by OrganizerMessageSender; it is 0
     * until TorneoLoader has succeeded.
     */
    private int organizadorId;
    /**
     * Null until TorneoLoader succeeds; while it is null, the join menu item does nothing.
     */
    private Tournament torneo;
    private String torneoNombre;
    private Activity activity;
    /**
     * Invitation code (the tournament's URL value) put into the share text; sharing is refused
     * with a toast while it is empty.
     */
    private String codigoTorneo;
    /**
     * Kept from onCreateOptionsMenu so TorneoLoader can hide it or swap its icon. The loader
     * checks it for null before touching it.
     */
    private MenuItem joinItem;
    /**
     * Assigned each time the message or email dialog is built. The sender tasks read their text in
     * onPreExecute, so the dialog must be built before its task starts.
     */
    private EditText mensajeInput, emailInput;
    private TextView infoText;
    /**
     * Boxed flag from the extras that picks cache-first or network-first group loading in
     * loadGroups, and is also passed on to most fragments.
     */
    private Boolean guardaTorneo;
    private BellarelDatabase database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_torneos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        database = BellarelDatabase.getInstance(this);
        activity = this;
        // Without a logged-in user the screen sends the user to Splash instead of showing the
        // tournament.
        if (AppBellarel.getInstance().getCurrentUser() == null) {
            Intent nextScreen = new Intent(this, Splash.class);
            startActivity(nextScreen);
            finish();
            return;
        } else {
            Bundle extra = getIntent().getExtras();
            // Each extra is read only when present; torneoId is parsed as an int a few lines down,
            // so this key is effectively required.
            if (extra.containsKey("idtorneo")) torneoId = extra.getString("idtorneo");
            if (extra.containsKey("torneo_nombre")) torneoNombre = extra.getString("torneo_nombre");
            if (extra.containsKey("guarda_torneo")) guardaTorneo = extra.getBoolean("guarda_torneo");
            getSupportActionBar().setTitle(torneoNombre);
            viewPager = (ViewPager) findViewById(R.id.torneoviewpager);
            loadingLayout = findViewById(R.id.torneoloading);
            contentLayout = findViewById(R.id.torneocontent);
            containerLayout = findViewById(R.id.torneocontainer);
            // The content stays hidden behind the loading view until configurePager swaps the two
            // once groups are available.
            contentLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            // Group loading starts here; the tab layout it eventually configures is looked up
            // right after.
            loadGroups(Integer.parseInt(torneoId));
            tabLayout = (TabLayout) findViewById(R.id.torneotabs);
            // Tapping a tab moves the pager to the same index. configurePager later links the two
            // with setupWithViewPager as well.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {}

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            });
            }
        // Reached only with a user: the branch without one has returned after finishing, so the
        // loader never runs on views that were not looked up.
        TorneoLoader torneoLoader = new TorneoLoader();
        // Runs alongside the group load; its result only feeds the menu state and the fields that
        // the share, join and message actions use.
        torneoLoader.start();
    }

    /**
     * Builds the launch intent for this screen. guarda_torneo is always true, so screens opened
     * this way try the local group cache first. An id of "7" is stored unchanged as "7".
     */
    public static Intent createIntent(Context contexto,String id_torneo,String torneo_nombre) {
        Intent intent = new Intent(contexto, Torneos.class);
        Bundle bundle = new Bundle();
        bundle.putString("idtorneo", id_torneo + "");
        bundle.putString("torneo_nombre", torneo_nombre);
        bundle.putBoolean("guarda_torneo",true);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.torneo_menu, menu);
        // Cached so the tournament load can later hide the join item or change its icon.
        joinItem = menu.findItem(R.id.jointorneo);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow closes the screen instead of navigating to a parent.
        if (itemId == android.R.id.home) {
            Torneos.this.finish();
            return true;
        }
        if (itemId == R.id.compartirinvitacion) {
            // A non-empty code produces a chooser with a text/plain message built from the
            // tournament name and the code; otherwise the user only sees a toast.
            if (SportsHelper.isNotEmpty(codigoTorneo)) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_invitation_msg, torneoNombre, codigoTorneo));
                Intent shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_invitation));
                startActivity(shareIntent);
            } else {
                Toast.makeText(activity, getString(R.string.invalid_invitation), Toast.LENGTH_LONG).show();
            }
            return true;
        }
        // Starts the verification check; its status later decides which dialog opens. This branch
        // does not return, so it continues to the superclass call at the end.
        if (itemId == R.id.emailverifychecker) {
            EmailVerifyChecker emailverify = new EmailVerifyChecker();
            emailverify.start();
        }

        // Joining needs the loaded tournament and participa 0. With favorito 0 the tag request is
        // sent directly; otherwise a confirmation dialog asks first. After either path, TagCreator
        // reloads the tournament to refresh the icon.
        if (itemId == R.id.jointorneo) {
            if (torneo != null) {
                if (torneo.getParticipa() == 0) {
                    if (torneo.getFavoritoValue() == 0) {
                        TagCreator task = new TagCreator();
                        task.start(torneoId);
                    } else {
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.modal_confirmacion);
                        dialog.setCancelable(true);
                        TextView title = (TextView) dialog.findViewById(R.id.torneamodaltitulo);
                        title.setText(activity.getString(R.string.account_task_message));
                        TextView text = (TextView) dialog.findViewById(R.id.torneamodaltexto);
                        text.setText(R.string.account_tournament);
                        FrameLayout cancel = dialog.findViewById(R.id.torneamodalcanceca);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        FrameLayout okButton = (FrameLayout) dialog.findViewById(R.id.torneamodalok);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BellarelDatabase database = BellarelDatabase.getInstance(activity);
                                // The locally saved copy of the tournament is deleted before the
                                // tag request is sent.
                                database.deleteTournament(Integer.parseInt(torneoId));
                                TagCreator tagcreator = new TagCreator();
                                tagcreator.start(torneoId);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // Any participa value other than 0 refuses the join with a toast.
                    Toast.makeText(activity, activity.getString(R.string.cant_join), Toast.LENGTH_LONG).show();
                }
            }
        }
        // The join and verify branches end here rather than returning true themselves.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the message-to-organizer dialog. msg only toggles the info line: EmailVerifyChecker
     * passes false for status 0 and true for status 11, and EmailEditor passes true after a
     * successful edit. OK starts OrganizerMessageSender, which reads mensajeInput, so this field
     * must be assigned before OK can be pressed.
     */
    private void buildMessageDialog(boolean msg) {
        final Dialog dialog = new Dialog(Torneos.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.modal_mensaje);
        dialog.setCancelable(true);
        mensajeInput = (EditText) dialog.findViewById(R.id.torneamodaltexto);
        infoText = (TextView) dialog.findViewById(R.id.torneamodalinfo);
        if (msg){
            infoText.setVisibility(View.VISIBLE);
        } else {
            infoText.setVisibility(View.GONE);
        }
        FrameLayout okButton = (FrameLayout) dialog.findViewById(R.id.torneamodalmensagea);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrganizerMessageSender mensajetask = new OrganizerMessageSender();
                mensajetask.start();
                dialog.dismiss();
            }
        });
        FrameLayout cancelButton = (FrameLayout) dialog.findViewById(R.id.torneamodalcancelar);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the email-change dialog opened for verification status 13. OK starts EmailEditor,
     * which reads emailInput. If the server returns status 0, the flow continues into the message
     * dialog with the info line visible.
     */
    private void buildEmailEditDialog() {
        final Dialog dialog = new Dialog(Torneos.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.modal_email);
        dialog.setCancelable(true);
        emailInput = (EditText) dialog.findViewById(R.id.torneamodaltexto);
        FrameLayout okButton = (FrameLayout) dialog.findViewById(R.id.torneamodalemailok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailEditor emaileditor = new EmailEditor();
                emaileditor.start();
                dialog.dismiss();
            }
        });
        FrameLayout cancelButton = (FrameLayout) dialog.findViewById(R.id.torneamodalcancelar);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // The tournament type decides which tabs are shown
    private void configurePager(ViewPager viewPager) {
        // tipo 3 gives four tabs (tournament, participants, groups, info). tipo 1 adds statistics
        // for five. Any other value, 0 included, adds statistics and teams for six. Each branch
        // sets the offscreen limit to its tab count, and only the groups fragment receives the
        // tournament name.
        Fragment torneo = null,
                equipos = null,
                individuales = null,
                grupos = null,
                datos = null;
        // The pager is shown from here even when the group load failed, in which case tipo keeps
        // its earlier value.
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        if (tipo == 3) {
            viewPager.setOffscreenPageLimit(4);
            Bundle argsOne = new Bundle();
            argsOne.putString("id_torneo", torneoId);
            argsOne.putBoolean("guarda_torneo", guardaTorneo);
            torneo = new TournamentFragment();
            torneo.setArguments(argsOne);
            Bundle argsTwo = new Bundle();
            argsTwo.putString("id_torneo", torneoId);
            argsTwo.putBoolean("guarda_torneo", guardaTorneo);
            individuales = new TournamentPlayersFragment();
            individuales.setArguments(argsTwo);
            Bundle argsFive = new Bundle();
            argsFive.putString("id_torneo", torneoId);
            argsFive.putString("torneo_nombre", torneoNombre);
            argsFive.putBoolean("guarda_torneo", guardaTorneo);
            grupos = new TournamentGroupsFragment();
            grupos.setArguments(argsFive);
            Bundle argsSix = new Bundle();
            argsSix.putString("id_torneo", torneoId);
            // In this branch, and in the default one, the info fragment gets only the id, while
            // the tipo 1 branch also passes guarda_torneo.
            datos = new TournamentInfoFragment();
            datos.setArguments(argsSix);
            Torneos.TorneoPagerAdapter adapter = new Torneos.TorneoPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(torneo, getResources().getString(R.string.title_tabtorneo).toString());
            adapter.addFragment(individuales, getResources().getString(R.string.title_tabparticipantes).toString());
            adapter.addFragment(grupos, getResources().getString(R.string.title_tabgrupos).toString());
            adapter.addFragment(datos, getResources().getString(R.string.title_tabdatos).toString());
            viewPager.setAdapter(adapter);
        } else if (tipo == 1) {
            viewPager.setOffscreenPageLimit(5);
            Bundle argsOne = new Bundle();
            argsOne.putString("id_torneo", torneoId);
            argsOne.putBoolean("guarda_torneo", guardaTorneo);
            torneo = new TournamentFragment();
            torneo.setArguments(argsOne);
            Bundle argsTwo = new Bundle();
            argsTwo.putString("id_torneo", torneoId);
            argsTwo.putBoolean("guarda_torneo", guardaTorneo);
            individuales = new TournamentPlayersFragment();
            individuales.setArguments(argsTwo);
            Bundle argsFive = new Bundle();
            argsFive.putString("id_torneo", torneoId);
            argsFive.putString("torneo_nombre", torneoNombre);
            argsFive.putBoolean("guarda_torneo", guardaTorneo);
            grupos = new TournamentGroupsFragment();
            grupos.setArguments(argsFive);
            Bundle argsThree = new Bundle();
            argsThree.putString("id_torneo", torneoId);
            argsThree.putBoolean("guarda_torneo", guardaTorneo);
            Fragment estadisticas = new TournamentStatsFragment();
            estadisticas.setArguments(argsThree);
            Bundle argsSix = new Bundle();
            argsSix.putString("id_torneo", torneoId);
            argsSix.putBoolean("guarda_torneo", guardaTorneo);
            datos = new TournamentInfoFragment();
            datos.setArguments(argsSix);
            Torneos.TorneoPagerAdapter adapter = new Torneos.TorneoPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(torneo, getResources().getString(R.string.title_tabtorneo).toString());
            adapter.addFragment(individuales, getResources().getString(R.string.title_tabparticipantes).toString());
            adapter.addFragment(grupos, getResources().getString(R.string.title_tabgrupos).toString());
            adapter.addFragment(estadisticas, getResources().getString(R.string.title_tabestadisticas).toString());
            adapter.addFragment(datos, getResources().getString(R.string.title_tabdatos).toString());
            viewPager.setAdapter(adapter);
        } else {
            viewPager.setOffscreenPageLimit(6);
            Bundle argsOne = new Bundle();
            argsOne.putString("id_torneo", torneoId);
            argsOne.putBoolean("guarda_torneo", guardaTorneo);
            torneo = new TournamentFragment();
            torneo.setArguments(argsOne);
            Bundle argsTwo = new Bundle();
            argsTwo.putString("id_torneo", torneoId);
            argsTwo.putBoolean("guarda_torneo", guardaTorneo);
            individuales = new TournamentPlayersFragment();
            individuales.setArguments(argsTwo);
            Bundle argsThree = new Bundle();
            argsThree.putString("id_torneo", torneoId);
            argsThree.putString("torneo_nombre", torneoNombre);
            argsThree.putBoolean("guarda_torneo", guardaTorneo);
            grupos = new TournamentGroupsFragment();
            grupos.setArguments(argsThree);
            Bundle argsFour = new Bundle();
            argsFour.putString("id_torneo", torneoId);
            argsFour.putBoolean("guarda_torneo", guardaTorneo);
            Fragment estadisticas = new TournamentStatsFragment();
            estadisticas.setArguments(argsFour);
            Bundle argsFive = new Bundle();
            argsFive.putString("id_torneo", torneoId);
            argsFive.putBoolean("guarda_torneo", guardaTorneo);
            equipos = new TournamentTeamsFragment();
            equipos.setArguments(argsFive);
            Bundle argsSix = new Bundle();
            argsSix.putString("id_torneo", torneoId);
            datos = new TournamentInfoFragment();
            datos.setArguments(argsSix);
            Torneos.TorneoPagerAdapter adapter = new Torneos.TorneoPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(torneo, getResources().getString(R.string.title_tabtorneo).toString());
            adapter.addFragment(individuales, getResources().getString(R.string.title_tabparticipantes).toString());
            adapter.addFragment(grupos, getResources().getString(R.string.title_tabgrupos).toString());
            adapter.addFragment(estadisticas, getResources().getString(R.string.title_tabestadisticas).toString());
            adapter.addFragment(equipos, getResources().getString(R.string.title_tabequipos).toString());
            adapter.addFragment(datos, getResources().getString(R.string.title_tabdatos).toString());
            viewPager.setAdapter(adapter);
        }
        // Creates the tabs from the adapter's page titles, so the tab labels follow the order of
        // the addFragment calls.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Keeps fragments and titles in two parallel lists, where index i of one matches index i of
     * the other. All addFragment calls happen before setAdapter, so the page count is fixed when
     * the pager first asks for it.
     */
    static class TorneoPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TorneoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Works only because addFragment always appends to both lists together, which keeps
            // them the same length.
            return titles.get(position);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(androidx.fragment.app.Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

    }

    // Saved tournaments read their groups from the local database first
    public void loadGroups(int torneo_id) {
       // With a true flag, CachedGroupsLoader reads the database and falls back to GroupsFetcher
       // when that returns nothing; with false the server is asked directly. Both paths end in
       // configurePager.
       if (guardaTorneo){
           CachedGroupsLoader loader = new CachedGroupsLoader();
           loader.start(torneo_id + "");
       } else {
           GroupsFetcher loader = new GroupsFetcher();
           loader.start(torneo_id + "");
       }
    }

    /**
     * Loads the tournament record. Any exception is printed and turns into a null result, and then
     * only the loading view is hidden.
     */
    private class TorneoLoader extends BackgroundTask<String, Object, Tournament> {
        private final ApiRequest request = new ApiRequest("torneos/torneo");

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Tournament doInBackground(String... params) {
            Tournament torneo = null;
            try {
                request.putString("torneo_id", torneoId);
                torneo = ServiceParser.parseTournament(request.execute(5));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return torneo;
        }

        protected void onPostExecute(Tournament tournament) {
            // Hidden whether or not the load succeeded, so a failure leaves no spinner running.
            loadingLayout.setVisibility(View.GONE);
            if (tournament != null) {
                torneo = tournament;
                codigoTorneo = tournament.getUrlValue();
                organizadorId = tournament.getOrganizadorIdValue();
                if (joinItem != null) {
                    // participa 1 hides the join item. Otherwise favorito 1 shows the unfavourite
                    // icon and favorito 0 shows the favourite icon, so pressing it toggles the
                    // state.
                    if (tournament.getParticipa() == 1) {
                        joinItem.setVisible(false);
                    } else {
                        if (tournament.getFavoritoValue() == 1)
                            joinItem.setIcon(R.drawable.ic_unfavoritto);
                        else
                            joinItem.setIcon(R.drawable.ic_favoritto);
                    }
                }
            }
        }
    }

    /**
     * Sends the tournament id as modelo_id, with fixed modelo_tipo and etiqueta_tipo values, to
     * create a user tag for the tournament.
     */
    private class TagCreator extends BackgroundTask<String, Object, ApiResult> {
        private final ApiRequest request = new ApiRequest("usersetiquetas/crear_useretiqueta");

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ApiResult doInBackground(String... params) {
            ApiResult resultado = null;
            try {
                request.putString("modelo_id", params[0]);
                request.putInt("modelo_tipo", 3);
                request.putInt("etiqueta_tipo", 2);
                resultado = ServiceParser.parseResponse(request.execute());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultado;
        }

        protected void onPostExecute(ApiResult resultado) {
            // The result code is set and the tournament reloaded whatever the request returned,
            // even null; the reload is what updates the join icon.
            setResult(Activity.RESULT_FIRST_USER);
            TorneoLoader torneoLoader = new TorneoLoader();
            torneoLoader.start();
        }
    }

    /**
     * Shows a progress dialog and copies the typed email into the request before the network call.
     * Only status 0 leads on to the message dialog; any other status or a null result just closes
     * the progress dialog.
     */
    private class EmailEditor extends BackgroundTask<String, Object, ApiResult> {
        private final ApiRequest request = new ApiRequest("usuarios/editar_email");
        Dialog progressModal;

        @Override
        protected void onPreExecute() {
            progressModal = DialogUtils.createProgressDialog(activity);
            request.putString("email", emailInput.getText().toString());
        }

        @Override
        protected ApiResult doInBackground(String... params) {
            ApiResult resultado = null;
            try {
                resultado = ServiceParser.parseResponse(request.execute(5));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultado;
        }

        protected void onPostExecute(ApiResult resultado) {
            progressModal.cancel();
            if (resultado != null){
                if (resultado.getStatus() == 0) {
                    buildMessageDialog(true);
                }
            }
        }
    }

    /**
     * Sends the typed message together with the organizer id taken from the tournament load.
     */
    private class OrganizerMessageSender extends BackgroundTask<String, Object, ApiResult> {
        private final ApiRequest request = new ApiRequest("torneos/mensaje_organizador");

        @Override
        protected void onPreExecute() {
            request.putInt("organizador_id", organizadorId);
            request.putString("mensaje", mensajeInput.getText().toString());
        }

        @Override
        protected ApiResult doInBackground(String... params) {
            ApiResult resultado = null;
            try {
                resultado = ServiceParser.parseResponse(request.execute(5));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultado;
        }

        protected void onPostExecute(ApiResult resultado) {
            if (resultado != null) {
                // The toast appears for any non-null result; the status is not inspected.
                Toast.makeText(activity,getResources().getString(R.string.msg_sent), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the server whether the current user's email is verified. Statuses 0, 11 and 13 each
     * open a dialog, as described in onOptionsItemSelected and the dialog builders; any other
     * status or a null result only closes the progress dialog.
     */
    private class EmailVerifyChecker extends BackgroundTask<String, Object, ApiResult> {
        private final ApiRequest request = new ApiRequest("usuarios/comprobar_email_verificado");
        Dialog progressModal;

        @Override
        protected void onPreExecute() {
            progressModal = DialogUtils.createProgressDialog(activity);
        }

        @Override
        protected ApiResult doInBackground(String... params) {
            ApiResult resultado = null;
            try {
                resultado = ServiceParser.parseResponse(request.execute(5));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultado;
        }

        protected void onPostExecute(ApiResult resultado) {
            progressModal.cancel();
            if (resultado != null) {
                if (resultado.getStatus() == 0) {
                    buildMessageDialog(false);
                } else if (resultado.getStatus() == 11) {
                    buildMessageDialog(true);
                } else if (resultado.getStatus() == 13) {
                    buildEmailEditDialog();
                }
            }
        }
    }

    /**
     * Refreshes the database copy of the groups after the cached ones are already displayed. It
     * neither touches the app-wide groups nor rebuilds the pager, so changes show up on a later
     * visit.
     */
    private class GroupsRefresher extends BackgroundTask<String, Object, ArrayList> {
        private final ApiRequest request = new ApiRequest("torneo/grupos");
        private String torneo_id = "";
        ArrayList datos;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList doInBackground(String... params) {
            try {
                torneo_id = params[0];
                request.putString("torneo_id", torneo_id);
                // The cached list is read before the network call so the two can be compared
                // afterwards.
                datos = database.getGroups(Integer.parseInt(torneo_id));
                return ServiceParser.parseTournamentGroups(request.execute(5), Integer.parseInt(torneo_id));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(ArrayList tData) {
            if (tData != null) {
                if (tData.size() > 0) {
                    if (datos != null) {
                        if (datos.size() > 0) {
                            // Saves only when both lists are non-empty and differ, compared
                            // element by element through ArrayList.equals. For example, three
                            // cached groups against four from the server are saved, and an empty
                            // server reply never overwrites the cache.
                            if (!datos.equals(tData)) {
                                database.saveGroups(tData, Integer.parseInt(torneo_id));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the groups from the database only. A non-empty result fills the app-wide groups, sets
     * tipo and builds the pager right away. An empty or null result hands over to GroupsFetcher.
     */
    private class CachedGroupsLoader extends BackgroundTask<String, Object, ArrayList> {
        private String torneo_id = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList doInBackground(String... params) {
            torneo_id = params[0];
            return database.getGroups(Integer.parseInt(torneo_id));
        }

        protected void onPostExecute(ArrayList tData) {
            if (tData != null && tData.size() > 0) {
                // The app-wide groups are cleared before the new list is set.
                AppBellarel.getInstance().clearGroups();
                AppBellarel.getInstance().setGroups(tData, Integer.parseInt(torneo_id));
                Group g = (Group) tData.get(0);
                tipo = g.getTipoCompeticion();
                // When online, a background refresh starts, but the pager is built from the cached
                // data without waiting for it.
                if (AppBellarel.getInstance().isOnline()) {
                    GroupsRefresher refresher = new GroupsRefresher();
                    refresher.start(torneo_id);
                }
                configurePager(viewPager);
            } else {
                GroupsFetcher fetcher = new GroupsFetcher();
                fetcher.start(torneo_id);
            }
        }
    }

    /**
     * Fetches the groups from the server. On a non-empty reply it sets tipo, saves the groups to
     * the database and publishes them app-wide; doInBackground always returns null, so these side
     * effects are its only output.
     */
    private class GroupsFetcher extends BackgroundTask<String, Object, ArrayList> {
        private final ApiRequest request = new ApiRequest("torneo/grupos");
        private String torneo_id = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList doInBackground(String... params) {
            try {
                torneo_id = params[0];
                request.putString("torneo_id", torneo_id);
                ArrayList<Group> groups = ServiceParser.parseTournamentGroups(request.execute(5), Integer.parseInt(torneo_id));
                if (groups != null) {
                    if (groups.size() > 0) {
                        Group g = groups.get(0);
                        tipo = g.getTipoCompeticion();
                        database.saveGroups(groups, Integer.parseInt(torneo_id));
                        AppBellarel.getInstance().setGroups(groups, Integer.parseInt(torneo_id));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(ArrayList tData) {
            // Runs even when the fetch failed or came back empty. tipo then keeps its value, 0 on
            // first load, and the six-tab layout is built.
            configurePager(viewPager);
            loadingLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }
}
