/*
 * Shows one game (a Match) fetched from the "juegos" web service by the id passed in the fragment
 * arguments, and lets the user open its location, poster or tournament, share it, or like it.
 * onCreate reads the id, and onCreateView binds the views and starts CargarJuegoTask. That task's
 * onPreExecute shows the loading layout, and its showJuego fills the views and stores the Match in
 * the shared juego field. Each click handler that needs game data checks juego first. MeGustaTask
 * flips the like state locally before calling the API, then announces the new count through a
 * local broadcast.
 */
package app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.analytics.Analytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.model.ApiResult;
import app.model.Match;
import app.network.ApiRequest;
import app.parser.ServiceParser;
import app.sports.util.Prefs;
import app.sports.util.SportsHelper;
import app.tasks.BackgroundTask;
import app.timeline.JugadoresAdapter;
import app.timeline.ShareAdapter;
import com.bellarel.app.AppBellarel;
import com.bellarel.app.BuscarLocalizacion;
import com.bellarel.app.ImagenDetalle;
import com.bellarel.app.MeGustaDetalle;
import com.bellarel.app.R;
import com.bellarel.app.Torneos;

import java.util.List;

/**
 * Clicks from the tournament, location, poster, share, like and likes-list layouts all reach the
 * single onClick below, which tells them apart by comparing view references.
 */
public class JuegoFragment extends Fragment implements View.OnClickListener {
    /**
     * Read once from the arguments and sent as juego_id. It is not saved in the instance state, so
     * a recreated fragment reads it again from its arguments.
     */
    private int juegoId;
    private ScrollView scrollContenido;
    private LinearLayout layoutCargando;
    private TextView textAutor;
    private TextView textCategoria;
    private TextView textTorneo;
    private ImageView imagenIcono;
    private TextView textFecha;
    private TextView textDireccion;
    private LinearLayout layoutUbicacion;
    private TextView textCantidad;
    private TextView textLugar;
    private LinearLayout layoutCantidad;
    private LinearLayout layoutLugar;
    private LinearLayout layoutImagen;
    private LinearLayout layoutCompartir;
    private TextView textLikes;
    private LinearLayout layoutLikes;
    private LinearLayout layoutMeGusta;
    private LinearLayout layoutListaVacia;
    private ImageView imagenMeGusta;
    private LinearLayout layoutTorneo;

    /**
     * Taken from getActivity() in onCreateView and used as the Context for intents, dialogs,
     * strings and the broadcast manager.
     */
    private Activity actividad;
    private ListView listaJugadores;
    /**
     * Stays null until showJuego receives a non-null Match. MeGustaTask changes this same object,
     * so the like state shown and broadcast always comes from it.
     */
    private Match juego;
    private View rootView;

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle, because a null one would throw
        // here. A Bundle without "id_evento" yields 0, which is then sent as juego_id.
        juegoId = getArguments().getInt("id_evento");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Obtiene la referencia al fragment layout.
        rootView = inflater.inflate(R.layout.juego_fragment, container, false);
        // Obtiene la referencia al activity.
        actividad = getActivity();
        // Each id must exist in juego_fragment, or the later setVisibility, setText and
        // setOnClickListener calls throw a NullPointerException.
        scrollContenido = (ScrollView) rootView.findViewById(R.id.scroll_contenido);
        layoutCargando = (LinearLayout) rootView.findViewById(R.id.layout_cargando);
        imagenIcono = (ImageView) rootView.findViewById(R.id.imagen_icono);
        layoutTorneo = (LinearLayout) rootView.findViewById(R.id.layout_torneo);
        // Only the six layouts registered with this fragment as listener reach onClick; the plain
        // text and image views are not clickable through it.
        layoutTorneo.setOnClickListener(this);
        textTorneo = (TextView) rootView.findViewById(R.id.text_torneo);
        textCategoria = (TextView) rootView.findViewById(R.id.text_categoria);
        textFecha = (TextView) rootView.findViewById(R.id.text_fecha);
        layoutUbicacion = (LinearLayout) rootView.findViewById(R.id.layout_ubicacion);
        layoutUbicacion.setOnClickListener(this);
        textDireccion = (TextView) rootView.findViewById(R.id.text_direccion);
        textAutor = (TextView) rootView.findViewById(R.id.text_autor);
        layoutCantidad = (LinearLayout) rootView.findViewById(R.id.layout_cantidad);
        textCantidad = (TextView) rootView.findViewById(R.id.text_cantidad);
        layoutLugar = (LinearLayout) rootView.findViewById(R.id.layout_lugar);
        textLugar = (TextView) rootView.findViewById(R.id.text_lugar);
        layoutImagen = (LinearLayout) rootView.findViewById(R.id.layout_imagen);
        layoutImagen.setOnClickListener(this);
        layoutCompartir = (LinearLayout) rootView.findViewById(R.id.layout_compartir);
        layoutCompartir.setOnClickListener(this);
        layoutMeGusta = (LinearLayout) rootView.findViewById(R.id.layout_megusta);
        layoutMeGusta.setOnClickListener(this);
        imagenMeGusta = (ImageView) rootView.findViewById(R.id.imagen_megusta);
        layoutLikes = (LinearLayout) rootView.findViewById(R.id.layout_likes);
        layoutLikes.setOnClickListener(this);
        textLikes = (TextView) rootView.findViewById(R.id.text_likes);
        layoutListaVacia = (LinearLayout) rootView.findViewById(R.id.lista_vacia);
        listaJugadores = (ListView) rootView.findViewById(R.id.lista_jugadores);

        // The load starts only after all views are bound, because onPreExecute and showJuego touch
        // layoutCargando, scrollContenido and the detail views. fetchJuego ignores the empty
        // String array.
        new CargarJuegoTask().start(new String[0]);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Location opens only when both coordinates are non-empty. The map screen gets them
        // read-only (editable false), together with the address text currently displayed, which
        // keeps the layout's own text if the game had no address.
        if (view == layoutUbicacion) {
            if (juego != null && SportsHelper.isNotEmpty(juego.getLatitud()) && SportsHelper.isNotEmpty(juego.getLongitud())) {
                Intent intento = new Intent(getActivity(), BuscarLocalizacion.class);
                Bundle paquete = new Bundle();
                paquete.putString("latitud", juego.getLatitud());
                paquete.putString("longitud", juego.getLongitud());
                paquete.putBoolean("editable", false);
                paquete.putString("direccion", textDireccion.getText().toString());
                intento.putExtras(paquete);
                startActivity(intento);
            }
        }
        // The poster URL is passed as is. This row is only made visible by showJuego when a
        // non-empty cartel exists.
        if (view == layoutImagen && juego != null) {
            Intent intento = new Intent(actividad, ImagenDetalle.class);
            Bundle paquete = new Bundle();
            paquete.putString("url_imagen", juego.getCartel());
            intento.putExtras(paquete);
            startActivity(intento);
        }
        if (view == layoutTorneo && juego != null) {
            Intent intento = new Intent(actividad, Torneos.class);
            Bundle paquete = new Bundle();
            // The tournament id is turned into a String by concatenating it with "", since the
            // Torneos screen receives it under "idtorneo" as a string.
            paquete.putString("idtorneo", "" + juego.getTorneoId());
            paquete.putString("torneo_nombre", juego.getTorneoNombre());
            paquete.putBoolean("guarda_torneo", false);
            intento.putExtras(paquete);
            startActivity(intento);
        }
        if (view == layoutCompartir) {
            // Sharing needs a logged-in user and a loaded game. A guest, or a logged-in user
            // tapping before the game has loaded, gets the login dialog instead.
            if (!AppBellarel.getInstance().isGuest() && juego != null) {
                // Crea un intent con la acción compartir.
                final Intent intento = new Intent(Intent.ACTION_SEND);
                intento.setType("text/plain");
                intento.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Obtiene la lista de todas las aplicaciones que pueden responder al evento.
                final List<ResolveInfo> resolveInfos = actividad.getPackageManager().queryIntentActivities(intento, 0);
                // Crea un Dialog para mostrar la lista de aplicaciones.
                final Dialog dialogo = new Dialog(actividad);
                // A title-less, cancelable dialog lists every activity the package manager reports
                // for a text/plain ACTION_SEND, so the chosen target is known before it is
                // launched.
                dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogo.setContentView(R.layout.dialog_share);
                dialogo.setCancelable(true);
                // Obtiene el ListView dentro del diálogo.
                final ListView dialogListView = (ListView) dialogo.findViewById(R.id.lista_share);
                // Crea el adaptador.
                final ShareAdapter adapter = new ShareAdapter(actividad, R.layout.list_item_share, resolveInfos.toArray());
                // Establece el adaptador del diálogo.
                dialogListView.setAdapter(adapter);
                // Agrega el Listener al diálogo.
                dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id
                    ) {
                        // Analytics run only while Prefs.enabled is false. Any exception while
                        // reading the chosen app's label is swallowed, so a failing tracking call
                        // does not stop the share.
                        if (!Prefs.enabled) {
                            // Lanza un evento personalizado para obtener el objetivo de compartir aplicaciones.
                            try {
                                Analytics.trackShare(
                                        resolveInfos.get(position).activityInfo.applicationInfo.loadLabel(actividad.getPackageManager()).toString(),
                                        "Share",
                                        "evento-torneo"
                                );
                            }
                            catch (final Exception e) {
                            }
                        }
                        // Obtiene la información de la aplicación seleccionada.
                        final ResolveInfo info = (ResolveInfo) adapter.getItem(position);
                        // The item is read from the adapter, while the analytics label above is
                        // read from resolveInfos at the same position.
                        Prefs.logMethodCall("compartir", "otro");
                        // Obtiene el texto a Compartir.
                        String des = getString(R.string.text_jornada) + " " + juego.getTorneoJornada();
                        // For example, with jornada "5", tournament "Liga" and url U, the text is
                        // the text_jornada string, "5", the text_torneo string, "Liga" and U,
                        // joined by single spaces.
                        String txt = des + " " + getString(R.string.text_torneo) + " " + juego.getTorneoNombre() + " " + juego.getUrl();
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        // setClassName makes the intent explicit, so it goes straight to the
                        // activity picked in the dialog instead of opening a system chooser.
                        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                        intent.putExtra(Intent.EXTRA_TEXT, txt);
                        intent.setType("text/plain");
                        // The outer instance is named because inside the anonymous listener the
                        // call must reach the fragment's startActivity.
                        JuegoFragment.this.startActivity(intent);
                        dialogo.dismiss();
                    }
                });
                dialogo.show();
            }
            else {
                SportsHelper.showLoginDialog(actividad);
            }
        }
        if (view == layoutLikes && juego != null) {
            Bundle paquete = new Bundle();
            paquete.putInt("modelo_id", juego.getId());
            // These are the same modelo_tipo 2 and etiqueta_tipo 1 values that MeGustaTask sends,
            // so the likes screen is opened with the identifiers the like request uses.
            paquete.putInt("modelo_tipo", 2);
            paquete.putInt("etiqueta_tipo", 1);
            Intent intento = new Intent(actividad, MeGustaDetalle.class);
            intento.putExtras(paquete);
            actividad.startActivity(intento);
        }
        if (view == layoutMeGusta && juego != null) {
            if (!AppBellarel.getInstance().isGuest()) {
                // Guests cannot like. For logged-in users, a new MeGustaTask is started on each
                // tap, and its onPreExecute flips the state at once, so every tap toggles the
                // local state.
                new MeGustaTask().start(new String[0]);

                if (!Prefs.enabled) {
                    // Registra el evento de me gusta en analítica.
                    Analytics.trackEvent("UX", "megusta-partido", "");
                }
            }
            else {
                SportsHelper.showLoginDialog(actividad);
            }
        }
    }

    /**
     * Cargar el juego
     */
    private class CargarJuegoTask extends BackgroundTask {
        /**
         * Each task instance owns one request object, and a new task is created for every load, so
         * its parameters are set on a fresh request.
         */
        private final ApiRequest apiRequest;

        private CargarJuegoTask() {
            apiRequest = new ApiRequest("juegos");
        }

        /**
         * Obtiene el juego desde el servicio web.
         *
         * @param param no se usa.
         * @return Juego.
         */
        protected Match fetchJuego(String... param) {
            try {
                // juegoId is read on the task's background path. It is set once in onCreate and
                // not changed afterwards.
                apiRequest.putInt("juego_id", juegoId);
                // Obtiene la respuesta del servicio web.
                final String response = apiRequest.execute();
                return ServiceParser.parseEvent(response);
            }
            catch (final Exception ex) {
                // Imprime el error en el logcat.
                ex.printStackTrace();
            }
            // Any failure in the request or in parsing is printed and turned into null, which
            // showJuego treats as nothing to show.
            return null;
        }

        /**
         * Muestra el juego en la página.
         *
         * @param juego Juego.
         */
        protected void showJuego(Match juego) {
            // Oculta el indicador de carga y muestra el contenido.
            layoutCargando.setVisibility(View.GONE);
            // Loading is hidden and content shown even when juego is null, so a failed load leaves
            // the scroll view with the layout's default texts instead of the spinner.
            scrollContenido.setVisibility(View.VISIBLE);
            // Verifica que el objeto no sea nulo.
            if (juego != null) {
                // Only here is the fragment's juego field assigned, which enables the click
                // handlers guarded by juego != null. The action bar title needs the host to be an
                // AppCompatActivity with a support action bar.
                Prefs.logMethodCall("evento", "carga evento");
                // Establece el juego.
                JuegoFragment.this.juego = juego;
                // Establece el icono del deporte.
                imagenIcono.setImageResource(SportsHelper.getSportIconRes(juego.getDeporteId()));
                // Establece el nombre del juego.
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(SportsHelper.getLocalizedSportName(actividad, juego.getDeporteId()));
                // Each optional field is written only when non-empty, and layoutCantidad and
                // layoutLugar are made visible only then. Distance gets the text_metros suffix, so
                // "300" becomes "300 " followed by that string.
                if (SportsHelper.isNotEmpty(juego.getDistancia())) {
                    layoutCantidad.setVisibility(View.VISIBLE);
                    textCantidad.setText(juego.getDistancia() + " " + actividad.getString(R.string.text_metros));
                }
                if (SportsHelper.isNotEmpty(juego.getLugar())) {
                    layoutLugar.setVisibility(View.VISIBLE);
                    textLugar.setText(juego.getLugar());
                }
                if (SportsHelper.isNotEmpty(juego.getDireccion())) {
                    textDireccion.setText(juego.getDireccion());
                }
                // The round goes into textAutor and the time into textCategoria; those views hold
                // these values here.
                if (SportsHelper.isNotEmpty(juego.getTorneoJornada())) {
                    textAutor.setText(juego.getTorneoJornada());
                }
                if (SportsHelper.isNotEmpty(juego.getTorneoNombre())) {
                    textTorneo.setText(juego.getTorneoNombre());
                }
                if (SportsHelper.isNotEmpty(juego.getHora())) {
                    textCategoria.setText(juego.getHora());
                }
                if (SportsHelper.isNotEmpty(juego.getFechaPartido())) {
                    // Establece la fecha.
                    textFecha.setText(SportsHelper.formatDate(actividad, juego.getFechaPartido()));
                }

                if (SportsHelper.isNotEmpty(juego.getCartel())) {
                    layoutImagen.setVisibility(View.VISIBLE);
                }

                // Only the value 1 counts as liked. Any other value shows the unchecked button.
                if (juego.getMegusta() == 1) {
                    imagenMeGusta.setImageResource(R.drawable.button_megusta_check);
                }
                else {
                    imagenMeGusta.setImageResource(R.drawable.button_megusta);
                }
                // The counter row is hidden at zero or below, which also removes the click target
                // that opens the likes list.
                if (juego.getCantidadMegusta() > 0) {
                    layoutLikes.setVisibility(View.VISIBLE);
                    textLikes.setText(juego.getCantidadMegusta() + "");
                }
                else {
                    layoutLikes.setVisibility(View.GONE);
                }
                // Verifica si hay registros.
                if (juego.getAnuncios() != null && juego.getAnuncios().size() > 0) {
                    // Muestra el cuadro con la lista de jugadores.
                    layoutListaVacia.setVisibility(View.VISIBLE);
                    // Crea el adaptador de la lista.
                    JugadoresAdapter adaptador = new JugadoresAdapter(actividad, juego.getAnuncios(), juego.getTorneoId());
                    // The player list box is shown only when getAnuncios has at least one entry.
                    // The adapter also receives the tournament id.
                    listaJugadores.setAdapter(adaptador);
                    // Modifica el tamaño del ListView dependiendo de su contenido para
                    // colocarlo dentro de un ScrollView.
                    SportsHelper.fitListViewToContentWidth(listaJugadores);
                }
                else {
                    layoutListaVacia.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast requires params to be a String array, which matches the new String[0]
            // passed to start.
            return fetchJuego((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is cast to Match and may be null; showJuego handles both cases.
            showJuego((Match) result);
        }

        @Override
        protected void onPreExecute() {
            // Runs before the request, so the spinner replaces the content while loading.
            // showJuego reverses both settings.
            layoutCargando.setVisibility(View.VISIBLE);
            scrollContenido.setVisibility(View.GONE);
        }
    }


    /**
     * Hace el me gusta
     */
    private class MeGustaTask extends BackgroundTask {
        private final ApiRequest apiRequest;

        private MeGustaTask() {
            apiRequest = new ApiRequest("usersetiquetas/crear_useretiqueta");
        }

        /**
         * Registra el megusta.
         *
         * @param param no se usa.
         * @return Resultado de la API.
         */
        protected ApiResult toggleLike(String... param) {
            try {
                // juego is non-null here, because MeGustaTask is only started from onClick after
                // its juego != null check.
                apiRequest.putInt("modelo_id", juego.getId());
                apiRequest.putInt("modelo_tipo", 2);
                apiRequest.putInt("etiqueta_tipo", 1);
                // Obtiene la respuesta del servicio web.
                final String response = apiRequest.execute();
                // Returns null on failure. The like state toggled in onPreExecute stays as it is
                // either way.
                return ServiceParser.parseResponse(response);
            }
            catch (final Exception ex) {
                // Imprime el error en el logcat.
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Listeners for this action receive the game id and the like count as it stands after
         * onPreExecute's toggle, so they can update their own display of this game.
         */
        protected void broadcastLike(ApiResult result) {
            // Genera el campo de filtro para los mensajes de Broadcast y
            // define que actualizará la actividad que tenga el mismo id.
            Intent local = new Intent("com.clupik.reventados.update_activity_broadcast");
            // En el intent se incluye el id de la actividad que será actualizada.
            local.putExtra("com.clupik.reventados.update_activity_id_extra", juego.getId());
            // En el intent se incluyen la cantidad de me gustas en la actividad.
            local.putExtra("com.clupik.reventados.update_likes_quantity_extra", juego.getCantidadMegusta());
            // Envía el Intent local para que los receptores actualicen sus datos.
            LocalBroadcastManager.getInstance(actividad).sendBroadcast(local);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return toggleLike((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            broadcastLike((ApiResult) result);
        }

        @Override
        protected void onPreExecute() {
            // Optimistic toggle before the request. For example, liked 0 with count 3 becomes
            // liked 1 with count 4, and liked 1 with count 1 becomes liked 0 with count 0.
            if (juego.getMegusta() == 0) {
                juego.setCantidadMegusta(juego.getCantidadMegusta() + 1);
                juego.setMegusta(1);
            }
            else {
                juego.setCantidadMegusta(juego.getCantidadMegusta() - 1);
                juego.setMegusta(0);
            }
            // Icon and counter are refreshed with the same rules as showJuego. In the example
            // above, a count of 4 shows layoutLikes with the text "4", while a count of 0 hides
            // it.
            if (juego.getMegusta() == 1) {
                imagenMeGusta.setImageResource(R.drawable.button_megusta_check);
            }
            else {
                imagenMeGusta.setImageResource(R.drawable.button_megusta);
            }
            if (juego.getCantidadMegusta() > 0) {
                layoutLikes.setVisibility(View.VISIBLE);
                textLikes.setText(juego.getCantidadMegusta() + "");
            }
            else {
                layoutLikes.setVisibility(View.GONE);
            }
        }
    }
}
