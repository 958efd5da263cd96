/*
 * Caches server data for the app in a local SQLite database through one shared helper: the main
 * activity feed, favourite tournaments, the user profile, pending matches, and per-tournament
 * groups, matchdays, games, teams, players and incident data. Each save method first deletes the
 * rows in its scope and then inserts the new list, so a save replaces what was stored instead of
 * merging with it. The matching get methods query the same scope, rebuild model objects column by
 * column and close the cursor. Player and team saves also write their nested incidents, and the
 * player and team reads load them back through extra queries. clearAllTables closes the shared
 * handle and drops the singleton, so the next getInstance builds a fresh helper.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bellarel.app.AppBellarel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import app.model.Event;
import app.model.Group;
import app.model.Incident;
import app.model.Match2;
import app.model.RoundGame;
import app.model.NamedItem;
import app.model.Round;
import app.model.SquadMember;
import app.model.Team;
import app.model.Tournament;
import app.model.User;

import app.sports.util.SportsHelper;

/**
 * SQLiteOpenHelper subclass used as a process-wide singleton. Every method assumes the thirteen
 * tables created in onCreate exist.
 */
public class BellarelDatabase extends SQLiteOpenHelper 
{

	/**
	 * Writable handle opened once in the constructor. Every method except saveUserProfile goes
	 * through it; the save methods check it for null, but the read methods use it directly.
	 */
	private SQLiteDatabase database;
	/**
	 * The single shared helper. clearAllTables resets it to null so that the next getInstance
	 * opens a new one.
	 */
	private static BellarelDatabase instance;
	private static final String DATABASE_NAME = "bellarel.db";
	/**
	 * Raising this number makes onUpgrade drop and recreate every table on the next open, which
	 * discards all cached rows.
	 */
	private static final int DATABASE_VERSION = 25; 
	
	private BellarelDatabase(Context context)
	{
		// The null CursorFactory gives the default cursors for every query.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening here runs onCreate on a new file, or onUpgrade on a version change, before any
		// other method can touch the tables.
		this.database = getWritableDatabase();
		// Write-ahead logging lets readers on other connections keep reading while a write is in
		// progress.
		database.enableWriteAheadLogging();
	}
	
	/**
	 * synchronized, so two threads calling at once cannot each build a helper. The application
	 * context is kept because the singleton outlives any single Activity or Service.
	 */
	public static synchronized BellarelDatabase getInstance(Context context)
	{
		if(instance == null)
			instance = new BellarelDatabase(context.getApplicationContext());
		return instance;
	}
	
	/**
	 * Builds the schema on first open and again after each upgrade. Columns use INT or TEXT
	 * affinity, and the composite primary keys decide which duplicate rows the save methods can
	 * store.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// actividades is keyed on (_id, tipo). Two events with the same id but different types are
		// both kept, while a second row with the same pair is rejected by insert.
		db.execSQL("CREATE TABLE actividades(_id INT, tipo INT, fecha INT, id_usuario INT, nombre_usuario TEXT, nombre_usuario_2 TEXT, id_usuario_2 INT, imagen1 TEXT, imagen2 TEXT, subtitulo_1 TEXT, subtitulo_2 TEXT, id_deporte INT, titulo text, id_juego INT, medalla INT, nombre_torneo TEXT, texto_mensaje TEXT, resultado_1 TEXT, resultado_2 TEXT, jornada_torneo TEXT, nombre_amigo TEXT, cantidad_amigos TEXT, avatar_amigo TEXT, cantidad_comentarios TEXT, url TEXT, tipo_competicion INT, cantidad_imagenes INT, cantidad_megusta INT, megusta INT, fecha_modelo TEXT, hora_modelo TEXT, lugar_modelo TEXT, cantidad_partidos_pendientes INT, PRIMARY KEY(_id, tipo) )");
		// torneo_propio splits tournaments saved from the profile (1) from all others (0).
		// getFavoriteTournaments reads back only the 1 rows, and removeNonOwnFavoriteTournaments
		// and deleteTournament remove only the 0 rows.
		db.execSQL("CREATE TABLE torneos_favoritos(_id INT, nombre TEXT, torneo_propio INT, PRIMARY KEY(_id))");
		// Same event columns as actividades minus the friend and model fields, plus id_torneo in
		// the key, so each tournament keeps its own feed.
		db.execSQL("CREATE TABLE actividades_torneo(_id INT, id_torneo INT, tipo INT, fecha INT, id_usuario INT, nombre_usuario TEXT, nombre_usuario_2 TEXT, id_usuario_2 INT, imagen1 TEXT, imagen2 TEXT, subtitulo_1 TEXT, subtitulo_2 TEXT, id_deporte INT, titulo text, id_juego INT, medalla INT, nombre_torneo TEXT, texto_mensaje TEXT, resultado_1 TEXT, resultado_2 TEXT, jornada_torneo TEXT, cantidad_comentarios TEXT, url TEXT, id_mensaje INT, tipo_competicion INT, cantidad_imagenes INT, cantidad_megusta INT, megusta INT, PRIMARY KEY(_id, id_torneo, tipo) )");
		// notificado is written as 0 or 1 by this class, not from server data;
		// replacePendingMatches and getPendingMatchesToNotify maintain it.
		db.execSQL("CREATE TABLE partidos_pendientes(_id INT, nombre_deporte TEXT, fecha TEXT, hora TEXT, lugar TEXT, id_deporte INT, id_capitan_1 INT, id_capitan_2 INT, nombre_capitan_1 TEXT, nombre_capitan_2 TEXT, estado INT, estado_partido INT, prob_numero TEXT, prob_equipo TEXT, img_capitan_1 TEXT, img_capitan_2 TEXT, nombre_torneo TEXT, torneo_jornada TEXT, tipo_competicion INT, notificado INT, convocatoria_estado INT, PRIMARY KEY(_id) )");
		db.execSQL("CREATE TABLE grupos_torneo(_id INT, nombre TEXT, id_torneo INT, tipo_grupo INT, tipo_competicion INT, ascienden INT, descienden INT, PRIMARY KEY(_id))");
		// Keyed on (_id, id_grupo), so the same matchday id can appear once per group.
		db.execSQL("CREATE TABLE jornadas_torneo(_id INT, nombre TEXT, periodo1 TEXT, periodo2 TEXT, id_grupo INT, id_torneo INT, url TEXT, torneo_nombre TEXT, PRIMARY KEY(_id, id_grupo))");
		// Keyed on (_id, id_jornada, id_torneo), so a game id may repeat across matchdays or
		// tournaments.
		db.execSQL("CREATE TABLE juegos_jornada(_id INT, id_jornada INT, equipo1 TEXT, equipo2 TEXT, fecha TEXT, hora TEXT, lugar TEXT, equipo1_avatar TEXT, equipo2_avatar TEXT, resultado_equipo1 TEXT, resultado_equipo2 TEXT, estado INT, id_torneo INT, tipo_competicion INT, PRIMARY KEY(_id, id_jornada, id_torneo))");
		// Keyed on (_id, id_grupo), so the same team can be listed in several groups.
		db.execSQL("CREATE TABLE equipos_torneo(_id INT, nombre TEXT, imagen TEXT, posicion TEXT, tipo INT, id_deporte INT, id_grupo INT, id_torneo INT, capitan INT, nivel TEXT, url TEXT, PRIMARY KEY(_id, id_grupo))");
		// Holds a single profile row at most, because saveUserProfile clears the table before
		// inserting.
		db.execSQL("CREATE TABLE perfil_usuario(_id INT, texto TEXT, edad TEXT, localizacion TEXT, imagen TEXT, nacimiento TEXT, email TEXT, sexo TEXT, pais TEXT, municipio TEXT, PRIMARY KEY(_id))");
		
		db.execSQL("CREATE TABLE jugadores_torneo(_id INT, id_jugador INT, nombre TEXT, id_torneo INT, id_grupo INT, equipo_nombre TEXT, PRIMARY KEY(_id, id_jugador, id_torneo, id_grupo) )");
		// The key includes the player, incident type, tournament and group, so one incident id may
		// recur across those scopes.
		db.execSQL("CREATE TABLE incidencias_jugador(_id INT, id_jugador INT, id_torneo INT, nombre TEXT, valor TEXT, tipo_incidencia_id INT, id_grupo INT, PRIMARY KEY(_id, id_jugador, tipo_incidencia_id, id_torneo, id_grupo) )");
		db.execSQL("CREATE TABLE tiposincidencia_torneo(_id INT, id_torneo INT, nombre TEXT, PRIMARY KEY(_id, id_torneo) )");
		// Keyed on _id alone, and it has no tournament column, so team incidents are scoped by
		// team and group only.
		db.execSQL("CREATE TABLE incidencias_equipo(_id INT, id_equipo INT, id_grupo INT, nombre TEXT, valor TEXT, tipo_incidencia_id INT, PRIMARY KEY(_id) )");
		
	}

	/**
	 * Runs when DATABASE_VERSION differs from the stored version upward.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// No data is migrated: whatever oldVersion is, all thirteen tables are dropped and then
		// recreated empty.
		db.execSQL("DROP TABLE IF EXISTS actividades");
		db.execSQL("DROP TABLE IF EXISTS torneos_favoritos");
		db.execSQL("DROP TABLE IF EXISTS actividades_torneo");
		db.execSQL("DROP TABLE IF EXISTS partidos_pendientes");
		db.execSQL("DROP TABLE IF EXISTS grupos_torneo");
		db.execSQL("DROP TABLE IF EXISTS jornadas_torneo");
		db.execSQL("DROP TABLE IF EXISTS juegos_jornada");
		db.execSQL("DROP TABLE IF EXISTS equipos_torneo");
		db.execSQL("DROP TABLE IF EXISTS perfil_usuario");
		
		db.execSQL("DROP TABLE IF EXISTS jugadores_torneo");
		db.execSQL("DROP TABLE IF EXISTS incidencias_jugador");
		db.execSQL("DROP TABLE IF EXISTS tiposincidencia_torneo");
		db.execSQL("DROP TABLE IF EXISTS incidencias_equipo");
		// Recreates the schema after the drops. The table lists in onCreate, onUpgrade and
		// clearAllTables must be kept in step when a table is added.
		onCreate(db);		 
	}
	
	/**
	 * Replaces the whole main feed with the given array. Each event becomes one actividades row,
	 * and getActivities reads the rows back.
	 */
	public void saveActivities(Event[] activities)
	{
		if(database != null)
		{
			// The table is cleared even when activities is null, which leaves the feed empty.
			database.execSQL("DELETE FROM actividades");
			if(activities != null)
			{
				for(int i=0; i< activities.length; i++)
				{
					ContentValues cv = new ContentValues();
					// Columns are written by name, so their order here does not matter;
					// getActivities and getUserActivities read them back by position.
					cv.put("_id", activities[i].getId());
					cv.put("tipo", activities[i].getTipo());
					cv.put("fecha", activities[i].getFecha());
					cv.put("id_usuario", activities[i].getCapitan1Id());
					cv.put("nombre_usuario", activities[i].getUsuarioNombre1());
					cv.put("nombre_usuario_2", activities[i].getUsuarioNombre2());
					cv.put("id_usuario_2", activities[i].getCapitan2Id());
					cv.put("imagen1", activities[i].getImagen1());
					cv.put("imagen2", activities[i].getImagen2());
					cv.put("subtitulo_1", activities[i].getSubtitulo1());
					cv.put("subtitulo_2", activities[i].getSubtitulo2());
					cv.put("id_deporte", activities[i].getDeporteId());
					cv.put("titulo", activities[i].getTitulo());
					cv.put("id_juego", activities[i].getJuegoId());
					cv.put("medalla", activities[i].getMedallaId());
					// The tournament-name column carries the wall text; getActivities reads it
					// back into setStringMuro.
					cv.put("nombre_torneo", activities[i].getStringMuro());
					cv.put("texto_mensaje", activities[i].getMensaje());
					cv.put("resultado_1", activities[i].getPuntuacion1());
					cv.put("resultado_2", activities[i].getPuntuacion2());
					cv.put("jornada_torneo", activities[i].getJornada());
					cv.put("nombre_amigo", activities[i].getAmigoNombre());
					cv.put("cantidad_amigos", activities[i].getAmigoCantidad());
					cv.put("avatar_amigo", activities[i].getAmigoAvatar());
					cv.put("cantidad_comentarios", activities[i].getCantidadComentarios());
					cv.put("url", activities[i].getUrl());
					cv.put("tipo_competicion", activities[i].getTipoCompeticion());
					cv.put("cantidad_imagenes", activities[i].getCantidadImagenes());
					cv.put("cantidad_megusta", activities[i].getCantidadMegusta());
					cv.put("megusta", activities[i].getMegusta());
					
					// These four model and count columns exist only in actividades, not in
					// actividades_torneo.
					cv.put("fecha_modelo", activities[i].getFechaMovil());
					cv.put("hora_modelo", activities[i].getHoraModelo());
					cv.put("lugar_modelo", activities[i].getLugarModelo());
					cv.put("cantidad_partidos_pendientes", activities[i].getCantidadPartidosPendientes());
					// insert reports a failure by returning -1 instead of throwing. A row whose
					// (_id, tipo) repeats an earlier one in the array is therefore dropped without
					// notice.
					database.insert("actividades", null, cv);
				}
			}
		}
	}
	
	/**
	 * Stores the given profile as the only profile row and saves its friends list as own favourite
	 * tournaments. profile must not be null, since its getters are called at once.
	 */
	public void saveUserProfile(User profile)
	{
		// Asks the helper for the writable database instead of using the field. The favourite
		// writes below still go through the field.
		SQLiteDatabase db = getWritableDatabase();
		if(db != null)
		{
			// Clearing first keeps at most one profile row, which getUserProfile relies on by
			// reading only the first.
			db.execSQL("DELETE FROM perfil_usuario");
			ContentValues cv = new ContentValues();
			cv.put("_id", profile.getUserId());
			// texto holds the name and edad holds the nickname; getUserProfile reads them back
			// from the same positions.
			cv.put("texto", profile.getName());
			cv.put("edad", profile.getNickname());
			cv.put("localizacion", profile.getLocation());
			cv.put("imagen", profile.getAvatar());
			cv.put("nacimiento", profile.getBirthDate());
			cv.put("email", profile.getEmail());
			cv.put("sexo", profile.getGender());
			cv.put("pais", profile.getNationality());
			cv.put("municipio", profile.getMunicipio());
			
			// Each tournament in the friends list is stored as a favourite with torneo_propio 1,
			// replacing any earlier row with that id. getUserProfile rebuilds the list from those
			// rows.
			if(profile.getFriends() != null && profile.getFriends().size() > 0)
			{
				Iterator<Tournament> it = profile.getFriends().iterator();
				while(it.hasNext())
				{
					Tournament tournament = it.next(); 
					// Writes through the shared field, one delete and one insert per tournament.
					saveFavoriteTournament(tournament.getId(), tournament.getNombre(), 1);
				}
				
			}
			// The profile row is inserted only after the favourites are written.
			db.insert("perfil_usuario", null, cv);
		}
	}
	
	
	/**
	 * Rebuilds the stored profile from the first perfil_usuario row plus the own favourite
	 * tournaments. It returns a User even when nothing is stored.
	 */
	public User getUserProfile()
	{
		String[] cols = { "_id", "texto", "edad", "localizacion", "imagen", "nacimiento", "email", "sexo", "pais", "municipio" };
		Cursor cur = database.query("perfil_usuario", cols, null, null, null, null, null, null);
		// On an empty table moveToFirst returns false and the first getInt throws. The catch then
		// returns a User that holds only its default values.
		cur.moveToFirst();
		User profile = new User();
		try 
		{
			profile.setUserId(cur.getInt(0));
			profile.setName(cur.getString(1));
			profile.setNickname(cur.getString(2));
			// Column 3 (written from getLocation) is read back into location, and column 9
			// (written from getMunicipio) into municipality and town, as the JSON parse sets both.
			profile.setLocation(cur.getString(3));
			profile.setAvatar(cur.getString(4));
			profile.setBirthDate(cur.getString(5));
			profile.setEmail(cur.getString(6));
			profile.setGender(cur.getString(7));
			profile.setNationality(cur.getString(8));
			profile.setMunicipality(cur.getString(9));
			profile.setTown(cur.getString(9));
			// The friends list is rebuilt from favourites with torneo_propio 1, each carrying only
			// an id and a name.
			profile.setFriends(getFavoriteTournaments());
		} 
		catch (Exception e) 
		{
			cur.close();
			return profile;
		}	
		
		cur.close();
		return profile;
	}
	
	
	/**
	 * Replaces the matchdays stored for one tournament and group. jornadas must not be null,
	 * because size() is called on it directly.
	 */
	public void saveMatchdays(ArrayList<Round> jornadas, int torneoId, int grupoId)
	{
		if(database != null)
		{
			// Ids are bound as strings; the INT affinity of the columns converts them for
			// comparison, so "12" matches a stored 12.
			String[] whereArgs = { ""+torneoId, ""+grupoId };
			database.execSQL("DELETE FROM jornadas_torneo WHERE id_torneo=? and id_grupo=?", whereArgs);
			int size = jornadas.size();
			for(int i=0; i<size; i++)
			{ 
				ContentValues cv = new ContentValues();
				cv.put("_id", jornadas.get(i).getJornadaId());
				cv.put("nombre", jornadas.get(i).getJornadasDesc());
				cv.put("periodo1", jornadas.get(i).getDesde());
				cv.put("periodo2", jornadas.get(i).getHasta());
				cv.put("url", jornadas.get(i).getUrl());
				cv.put("torneo_nombre", jornadas.get(i).getTorneoNombre());
				// The stored group id comes from each round, not from grupoId. A round whose own
				// group differs is neither returned by getMatchdays nor cleared by the next save
				// for this pair.
				cv.put("id_grupo", jornadas.get(i).getGrupoId());
				// The tournament id comes from the argument, unlike the group id.
				cv.put("id_torneo", torneoId);
				database.insert("jornadas_torneo", null, cv);
			}
		}
	}
	
	/**
	 * Returns the matchdays cached for one tournament and group, or an empty list when none are
	 * stored.
	 */
	public ArrayList<Round> getMatchdays(int torneoId, int grupoId)
	{
		ArrayList<Round> jornadas = new ArrayList<Round>();
		String[] cols = { "_id", "nombre", "periodo1", "periodo2", "id_grupo", "id_torneo", "url", "torneo_nombre" };
		String whereClause = " id_torneo=? and id_grupo=?";
		String[] whereArgs = { ""+torneoId, ""+grupoId };
		Cursor cur = database.query("jornadas_torneo", cols, whereClause, whereArgs, null, null, null, null);
		cur.moveToFirst();
		while(!cur.isAfterLast())
		{
			// Repeats the query's filter on the row values; only matching rows become Round
			// objects.
			if(cur.getInt(5) == torneoId && cur.getInt(4) == grupoId)
			{
				Round round = new Round();
				round.setJornadaId(cur.getInt(0));
				round.setJornadasDesc(cur.getString(1));
				round.setDesde(cur.getString(2));
				round.setHasta(cur.getString(3));
				round.setUrl(cur.getString(6));
				round.setTorneoNombre(cur.getString(7));
				round.setGrupoId(cur.getInt(4));
				jornadas.add(round);
			}
			cur.moveToNext();
		}
		cur.close();
		return jornadas;
	}
	
	/**
	 * Replaces the games of one matchday. juegos must not be null.
	 */
	public void saveMatchdayGames(ArrayList<RoundGame> juegos, int idJornada, int torneoId)
	{
		if(database != null)
		{
			String[] whereArgs = { ""+idJornada };					
			// The delete matches on id_jornada alone, so games stored for this matchday under any
			// tournament id are replaced.
			database.execSQL("DELETE FROM juegos_jornada WHERE id_jornada=?", whereArgs);
			int size = juegos.size();
			for(int i=0; i<size; i++)
			{
				ContentValues cv = new ContentValues();
				cv.put("_id", juegos.get(i).getJuegoId());
				cv.put("id_jornada", idJornada);
				cv.put("equipo1", juegos.get(i).getCaptain1Name());
				cv.put("equipo2", juegos.get(i).getCaptain2Name());
				cv.put("fecha", juegos.get(i).getFechaPartido());
				cv.put("hora", juegos.get(i).getHora());
				cv.put("lugar", juegos.get(i).getLugar());
				cv.put("equipo1_avatar", juegos.get(i).getImg1());
				cv.put("equipo2_avatar", juegos.get(i).getImg2());
				cv.put("resultado_equipo1", juegos.get(i).getResultado1());
				cv.put("resultado_equipo2", juegos.get(i).getResultado2());
				cv.put("estado", juegos.get(i).getEstado());
				// The tournament id stored here is used only by deleteTournament; getMatchdayGames
				// ignores it.
				cv.put("id_torneo", torneoId);
				cv.put("tipo_competicion", juegos.get(i).getTipoCompeticion());
				database.insert("juegos_jornada", null, cv);
			}
		}
	}
	
	/**
	 * Returns the games cached for one matchday, whatever tournament they were saved under.
	 */
	public ArrayList<RoundGame> getMatchdayGames(int idJornada)
	{
		ArrayList<RoundGame> juegos = new ArrayList<RoundGame>();
		String[] cols = { "_id", "id_jornada", "equipo1", "equipo2", "fecha", "hora", "lugar", "equipo1_avatar", "equipo2_avatar", "resultado_equipo1", "resultado_equipo2", "estado", "tipo_competicion" };
		String whereClause = "id_jornada=?";
		String[] whereArgs = { ""+idJornada };
		Cursor cur = database.query("juegos_jornada", cols, whereClause, whereArgs, null, null, null, null);
		// Same row walk as the while loops elsewhere, written as a for loop over the cursor.
		for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext())
		{
			if(cur.getInt(1) == idJornada)
			{
				RoundGame juego = new RoundGame();
				juego.setJuegoId(cur.getInt(0));
				juego.setCaptain1Name(cur.getString(2));
				juego.setCaptain2Name(cur.getString(3));
				juego.setFechaPartido(cur.getString(4));
				juego.setHora(cur.getString(5));
				juego.setLugar(cur.getString(6));
				juego.setImg1(cur.getString(7));
				juego.setImg2(cur.getString(8));
				juego.setResultado1(cur.getString(9));
				juego.setResultado2(cur.getString(10));
				juego.setEstado(cur.getInt(11));
				juego.setTipoCompeticion(cur.getInt(12));
				juegos.add(juego);
			}
		}
		cur.close();
		return juegos;
	}
	
	
	/**
	 * Replaces the incident types of one tournament. incidentTypes must not be null.
	 */
	public void replaceIncidentTypes(ArrayList<NamedItem> incidentTypes, int tournamentId)
	{
		if(database != null)
		{
			// Only this tournament's types are cleared; other tournaments keep theirs.
			database.execSQL("DELETE FROM tiposincidencia_torneo WHERE id_torneo="+tournamentId);
			
			int size = incidentTypes.size();
			for(int i=0; i<size; i++)
			{
				ContentValues cv = new ContentValues();
				cv.put("_id", incidentTypes.get(i).getId());
				cv.put("nombre", incidentTypes.get(i).getNombre());
				cv.put("id_torneo", tournamentId);
				// The key is (_id, id_torneo), so a type id repeated in the list keeps only its
				// first row.
				database.insert("tiposincidencia_torneo", null, cv);
			}
		}
	}
	
	/**
	 * Returns the incident types cached for one tournament as id and name pairs.
	 */
	public ArrayList<NamedItem> getIncidentTypes(int tournamentId)
	{
		ArrayList<NamedItem> incidentTypes = new ArrayList<NamedItem>();
		String[] cols = { "_id", "nombre", "id_torneo" };
		String whereClause = "id_torneo=?";
		String[] whereArgs = { ""+tournamentId };
		Cursor cur = database.query("tiposincidencia_torneo", cols, whereClause, whereArgs, null, null, null, null);
		
		cur.moveToFirst();
		while(!cur.isAfterLast())
		{
			if(cur.getInt(2) == tournamentId)
			{
				NamedItem incident = new NamedItem();
				incident.setId(cur.getInt(0));
				incident.setNombre(cur.getString(1));
				incidentTypes.add(incident);
			}
			cur.moveToNext();
		}
		cur.close();
		return incidentTypes;
	}
	
	/**
	 * Replaces one player's incidents in a tournament and group. savePlayers calls it for each
	 * player that has a non-null incident list.
	 */
	public void savePlayerIncidents(ArrayList<Incident> incidentes, int userId, int torneoId, int grupoId)
	{
		if(database != null)
		{
			// Clears only this player's incidents in the given tournament and group.
			database.execSQL("DELETE FROM incidencias_jugador WHERE id_jugador="+userId+" and id_torneo="+torneoId+" and id_grupo="+grupoId);
			
			int size = incidentes.size();
			for(int i=0; i<size; i++)
			{
				ContentValues cv = new ContentValues();
				cv.put("_id", incidentes.get(i).getId());
				cv.put("id_jugador", userId);
				cv.put("nombre", incidentes.get(i).getNombre());
				cv.put("valor", incidentes.get(i).getValor());
				cv.put("tipo_incidencia_id", incidentes.get(i).getTipoIncidenciaId());
				cv.put("id_torneo", torneoId);
				cv.put("id_grupo", grupoId);
				database.insert("incidencias_jugador", null, cv);
			}
		}
	}
	
	/**
	 * Replaces one team's incidents in a group. saveTeams calls it for each team that has a
	 * non-null list.
	 */
	public void saveTeamIncidents(ArrayList<Incident> incidentes, int teamId, int grupoId)
	{
		if(database != null)
		{
			database.execSQL("DELETE FROM incidencias_equipo WHERE id_equipo="+teamId+" and id_grupo="+grupoId);
			
			int size = incidentes.size();
			for(int i=0; i<size; i++)
			{
				ContentValues cv = new ContentValues();
				// No _id is put, so each stored row gets a null _id and getTeamIncidents leaves
				// the incident id unset.
				cv.put("id_equipo", teamId);
				cv.put("nombre", incidentes.get(i).getNombre());
				cv.put("valor", incidentes.get(i).getValor());
				cv.put("tipo_incidencia_id", incidentes.get(i).getTipoIncidenciaId());
				cv.put("id_grupo", grupoId);
				database.insert("incidencias_equipo", null, cv);
			}
		}
	}
	
	/**
	 * Replaces the players of one tournament and group, together with the incidents of each listed
	 * player.
	 */
	public void savePlayers(ArrayList<SquadMember> jugadores, int torneoId, int grupoId)
	{
		if(database != null)
		{
			// Clears the player rows for this tournament and group even when jugadores is null.
			database.execSQL("DELETE FROM jugadores_torneo WHERE id_torneo="+torneoId+" and id_grupo="+grupoId);
			if(jugadores != null)
			{
				int size = jugadores.size();
				for(int i=0; i<size; i++)
				{
					ContentValues cv = new ContentValues();
					cv.put("_id", jugadores.get(i).getId());
					cv.put("id_jugador", jugadores.get(i).getJugadorId());
					cv.put("nombre", jugadores.get(i).getNombre());
					cv.put("equipo_nombre", jugadores.get(i).getEquipoNombre());
					cv.put("id_torneo", torneoId);
					cv.put("id_grupo", grupoId);
					
					// Each player's incidents are replaced before that player's row is inserted. A
					// player with a null list keeps whatever incident rows it already had.
					if(jugadores.get(i).getIncidencias() != null)
					{
						savePlayerIncidents(jugadores.get(i).getIncidencias(), jugadores.get(i).getJugadorId(), torneoId, grupoId);
					}
					
					database.insert("jugadores_torneo", null, cv);
				}
			}
		}
	}
	
	
	/**
	 * Returns the players cached for one tournament and group, each with its incidents loaded.
	 */
	public ArrayList<SquadMember> getPlayers(int torneoId, int grupoId)
	{
		ArrayList<SquadMember> jugadores = new ArrayList<SquadMember>();
		String[] cols = { "_id", "id_jugador", "nombre", "id_torneo", "id_grupo", "equipo_nombre" };
		String whereClause = "id_torneo=? and id_grupo=?";
		String[] whereArgs = { ""+torneoId, ""+grupoId };
		// Uses the query overload without a limit argument, which returns the same rows as passing
		// a null limit.
		Cursor cur = database.query("jugadores_torneo", cols, whereClause, whereArgs, null, null, null);
		
		cur.moveToFirst();
		while(!cur.isAfterLast())
		{
			if(cur.getInt(3) == torneoId && cur.getInt(4) == grupoId)
			{
				SquadMember jugador = new SquadMember();
				jugador.setId(cur.getInt(0));
				jugador.setJugadorId(cur.getInt(1));
				jugador.setNombre(cur.getString(2));
				jugador.setTorneoId(cur.getInt(3));
				jugador.setEquipoNombre(cur.getString(5));
				
				// Runs one extra query per player, so reading n players costs n + 1 queries.
				jugador.setIncidencias(getPlayerIncidents(cur.getInt(1), torneoId, grupoId));
				
				jugadores.add(jugador);
			}
			cur.moveToNext();
		}
		cur.close();
		return jugadores;
	}
	
	/**
	 * Returns the incidents stored for one player in a tournament and group.
	 */
	public ArrayList<Incident> getPlayerIncidents(int playerId, int torneoId, int grupoId)
	{
		ArrayList<Incident> incidentes = new ArrayList<Incident>();
		String[] cols2 = { "_id", "id_jugador", "nombre", "valor", "id_torneo", "tipo_incidencia_id", "id_grupo" };
		String whereClause2 = "id_torneo=? and id_grupo=?";
		String[] whereArgs2 = { ""+torneoId, ""+grupoId };
		// The SQL narrows the rows only to the tournament and group; the player filter is applied
		// in Java below.
		Cursor cur2 = database.query("incidencias_jugador", cols2, whereClause2, whereArgs2, null, null, null, null);
		
		cur2.moveToFirst();
		while(!cur2.isAfterLast())
		{
			// With many players in a group, each call still walks every incident row of that group
			// and keeps only this player's.
			if(cur2.getInt(1) == playerId && cur2.getInt(4) == torneoId && cur2.getInt(6) == grupoId)
			{
				Incident incidente = new Incident();
				incidente.setId(cur2.getInt(0));
				incidente.setNombre(cur2.getString(2));
				incidente.setValor(cur2.getString(3));
				incidente.setTipoIncidenciaId(cur2.getInt(5));
				incidentes.add(incidente);
			}
			cur2.moveToNext();
		}
		cur2.close();
		return incidentes;
	}
	
	
	/**
	 * Returns the incidents stored for one team in a group, without their ids, since
	 * saveTeamIncidents writes none.
	 */
	public ArrayList<Incident> getTeamIncidents(int teamId, int grupoId)
	{
		String[] cols2 = { "_id", "id_equipo", "nombre", "valor", "id_grupo", "tipo_incidencia_id" };
		String whereClause2 = "id_equipo=? and id_grupo=?";
		String[] whereArgs2 = { ""+teamId, ""+grupoId };
		Cursor cur2 = database.query("incidencias_equipo", cols2, whereClause2, whereArgs2, null, null, null, null);
		ArrayList<Incident> incidentes = new ArrayList<Incident>();
		
		cur2.moveToFirst();
		while(!cur2.isAfterLast())
		{
			if(cur2.getInt(1) == teamId && cur2.getInt(4) == grupoId)
			{
				Incident incidente = new Incident();
				incidente.setNombre(cur2.getString(2));
				incidente.setValor(cur2.getString(3));
				incidente.setTipoIncidenciaId(cur2.getInt(5));
				incidentes.add(incidente);
			}
			cur2.moveToNext();
		}
		cur2.close();
		return incidentes;
	}
	
	
	/**
	 * Replaces the teams of one tournament and group and their incidents. teams must not be null.
	 */
	public void saveTeams(ArrayList<Team> teams, int torneoId, int grupoId)
	{
		if(database != null)
		{
			String[] whereArgs = { ""+torneoId, ""+grupoId };
			database.execSQL("DELETE FROM equipos_torneo WHERE id_torneo=? and id_grupo=?", whereArgs);
			int size = teams.size();
			for(int i=0; i<size; i++)
			{
				ContentValues cv = new ContentValues();
				cv.put("_id", teams.get(i).getId());
				cv.put("nombre", teams.get(i).getNombre());
				cv.put("imagen", teams.get(i).getAvatar());
				cv.put("posicion", teams.get(i).getPosicion());
				// The team's number goes into the tipo column and is read back by getTeams through
				// setNumber.
				cv.put("tipo", teams.get(i).getNumber());
				cv.put("id_deporte", teams.get(i).getDeporteId());
				cv.put("id_grupo", grupoId);
				cv.put("id_torneo", torneoId);
				cv.put("capitan", teams.get(i).getCapitan());
				cv.put("nivel", teams.get(i).getNivel());
				cv.put("url", teams.get(i).getUrl());
				
				if(teams.get(i).getIncidencias() != null)
				{
					// Team incidents are keyed by team and group, not by tournament. The same team
					// id under the same group id in two tournaments therefore shares one set of
					// incident rows.
					saveTeamIncidents(teams.get(i).getIncidencias(), teams.get(i).getId(), grupoId);
				}
				// A team row whose (_id, id_grupo) repeats an earlier one in the list is rejected
				// by insert, but its incidents have already been written.
				database.insert("equipos_torneo", null, cv);
			}
		}
	}
	
	/**
	 * Returns the teams cached for one tournament and group, each with its group-scoped incidents.
	 */
	public ArrayList<Team> getTeams(int torneoId, int grupoId)
	{
		ArrayList<Team> teams = new ArrayList<Team>();
		String[] cols = { "_id", "nombre", "imagen", "posicion", "tipo", "id_deporte", "id_grupo", "id_torneo", "capitan", "nivel", "url" };
		String whereClause = "id_torneo=? and id_grupo=?";
		String[] whereArgs = { ""+torneoId, ""+grupoId };
		Cursor cur = database.query("equipos_torneo", cols, whereClause, whereArgs, null, null, null, null);
		
		cur.moveToFirst();
		while(!cur.isAfterLast())
		{
			if(cur.getInt(7) == torneoId && cur.getInt(6) == grupoId)
			{
				Team equipo = new Team();
				equipo.setId(cur.getInt(0));
				equipo.setNombre(cur.getString(1));
				equipo.setAvatar(cur.getString(2));
				equipo.setPosicion(cur.getString(3));
				equipo.setNumber(cur.getInt(4));
				equipo.setDeporteId(cur.getInt(5));
				equipo.setGrupoId(cur.getInt(6));
				equipo.setCapitan(cur.getInt(8));
				equipo.setNivel(cur.getString(9));
				equipo.setUrl(cur.getString(10));
				
				// One extra query per team, looked up by team id and group only.
				equipo.setIncidencias(getTeamIncidents(cur.getInt(0), grupoId));
				teams.add(equipo);
			}
			cur.moveToNext();
		}
		cur.close();
		return teams;
	}
	
	
	/**
	 * Replaces the groups of one tournament. grupos must not be null.
	 */
	public void saveGroups(ArrayList<Group> grupos, int torneoId)
	{
		if(database != null)
		{
			String[] whereArgs = {""+torneoId };
			database.execSQL("DELETE FROM grupos_torneo WHERE id_torneo=?", whereArgs);
					
			int size = grupos.size();
			for(int i=0; i<size; i++)
			{
				ContentValues cv = new ContentValues();
				cv.put("_id", grupos.get(i).getId());
				// The stored tournament id comes from each group, while the delete uses torneoId.
				// A group that carries another tournament id is neither cleared by a later call
				// with torneoId nor returned by getGroups(torneoId).
				cv.put("id_torneo", grupos.get(i).getTorneoId());
				cv.put("nombre", grupos.get(i).getNombre());
				cv.put("tipo_grupo", grupos.get(i).getTipoGrupo());
				cv.put("tipo_competicion", grupos.get(i).getTipoCompeticion());
				cv.put("ascienden", grupos.get(i).getAscienden());
				cv.put("descienden", grupos.get(i).getDescienden());
				database.insert("grupos_torneo", null, cv);
			}
		}
	}
	
	/**
	 * Returns the groups cached for one tournament, including their promotion and relegation
	 * counts.
	 */
	public ArrayList<Group> getGroups(int torneoId)
	{
		ArrayList<Group> grupos = new ArrayList<Group>();
		String[] cols = { "_id", "id_torneo", "nombre", "tipo_grupo", "tipo_competicion", "ascienden", "descienden" };
		String whereClause = "id_torneo=?";
		String[] whereArgs = { ""+torneoId };
		Cursor cur = database.query("grupos_torneo", cols, whereClause, whereArgs, null, null, null, null);
		
		cur.moveToFirst();
		while(!cur.isAfterLast())
		{
			if(cur.getInt(1) == torneoId)
			{
				Group grupo = new Group();
				grupo.setId(cur.getInt(0));
				grupo.setTorneoId(cur.getInt(1));
				grupo.setNombre(cur.getString(2));
				grupo.setTipoGrupo(cur.getInt(3));
				grupo.setTipoCompeticion(cur.getInt(4));
				grupo.setAscienden(cur.getInt(5));
				grupo.setDescienden(cur.getInt(6));
				grupos.add(grupo);
			}
			cur.moveToNext();
		}
		
		cur.close();
		return grupos;
	}
	
	
	/**
	 * Replaces the feed of one tournament. activities must not be null.
	 */
	public void saveTournamentActivities(ArrayList<Event> activities, int torneoId)
	{
		if(database != null)
		{
			String[] whereClause = { ""+torneoId };
			// Only this tournament's feed is cleared; the main actividades table is not touched.
			database.execSQL("DELETE FROM actividades_torneo WHERE id_torneo=?", whereClause);
			
			int size = activities.size();
			for(int i=0; i<size; i++)
			{
				ContentValues cv = new ContentValues();
				cv.put("_id", activities.get(i).getId());
				cv.put("id_torneo", torneoId);
				cv.put("tipo", activities.get(i).getTipo());
				cv.put("fecha", activities.get(i).getFecha());
				cv.put("id_usuario", activities.get(i).getCapitan1Id());
				cv.put("nombre_usuario", activities.get(i).getUsuarioNombre1());
				cv.put("nombre_usuario_2", activities.get(i).getUsuarioNombre2());
				cv.put("id_usuario_2", activities.get(i).getCapitan2Id());
				cv.put("imagen1", activities.get(i).getImagen1());
				cv.put("imagen2", activities.get(i).getImagen2());
				cv.put("subtitulo_1", activities.get(i).getSubtitulo1());
				cv.put("subtitulo_2", activities.get(i).getSubtitulo2());
				cv.put("id_deporte", activities.get(i).getDeporteId());
				cv.put("titulo", activities.get(i).getTitulo());
				cv.put("id_juego", activities.get(i).getJuegoId());
				cv.put("medalla", activities.get(i).getMedallaId());
				cv.put("nombre_torneo", activities.get(i).getStringMuro());
				cv.put("texto_mensaje", activities.get(i).getMensaje());
				cv.put("resultado_1", activities.get(i).getPuntuacion1());
				cv.put("resultado_2", activities.get(i).getPuntuacion2());
				cv.put("jornada_torneo", activities.get(i).getJornada());
				cv.put("cantidad_comentarios", activities.get(i).getCantidadComentarios());
				cv.put("url", activities.get(i).getUrl());
				cv.put("tipo_competicion", activities.get(i).getTipoCompeticion());
				cv.put("cantidad_imagenes", activities.get(i).getCantidadImagenes());
				cv.put("cantidad_megusta", activities.get(i).getCantidadMegusta());
				cv.put("megusta", activities.get(i).getMegusta());
				// The key is (_id, id_torneo, tipo), so a repeated event within one tournament
				// keeps only its first row.
				database.insert("actividades_torneo", null, cv);
			}
		}
	}
	
	/**
	 * Returns the feed cached for one tournament. It fills the same Event fields as
	 * saveTournamentActivities writes.
	 */
	public ArrayList<Event> getTournamentActivities(int torneoId)
	{
		ArrayList<Event> activities = new ArrayList<Event>();
		String[] cols = { "_id", "id_torneo","tipo", "fecha", "id_usuario", "nombre_usuario", "nombre_usuario_2", "id_usuario_2", "imagen1", "imagen2", "subtitulo_1", "subtitulo_2", "id_deporte", "titulo", "id_juego", "medalla", "nombre_torneo", "texto_mensaje", "resultado_1", "resultado_2", "jornada_torneo", "cantidad_comentarios", "url", "id_mensaje", "tipo_competicion", "cantidad_imagenes", "cantidad_megusta", "megusta" };
		String whereClause = "id_torneo=?";
		String[] whereArgs = { ""+torneoId };
		Cursor cur = database.query("actividades_torneo", cols, whereClause, whereArgs, null, null, null, null);
		
		cur.moveToFirst();
		while(!cur.isAfterLast())
		{
			if(cur.getInt(1) == torneoId)
			{
				Event actividad = new Event();
				actividad.setId(cur.getInt(0));
				actividad.setTipo(cur.getInt(2));
				actividad.setFecha(cur.getInt(3));
				actividad.setCapitan1Id(cur.getInt(4));
				actividad.setUsuarioNombre1(cur.getString(5));
				actividad.setUsuarioNombre2(cur.getString(6));
				actividad.setCapitan2Id(cur.getInt(7));
				actividad.setImagen1(cur.getString(8));
				actividad.setImagen2(cur.getString(9));
				actividad.setSubtitulo1(cur.getString(10));
				actividad.setSubtitulo2(cur.getString(11));
				actividad.setDeporteId(cur.getInt(12));
				actividad.setTitulo(cur.getString(13));
				actividad.setJuegoId(cur.getInt(14));
				actividad.setMedallaId(cur.getInt(15));
				actividad.setStringMuro(cur.getString(16));
				actividad.setMensaje(cur.getString(17));
				actividad.setPuntuacion1(cur.getString(18));
				actividad.setPuntuacion2(cur.getString(19));
				actividad.setJornada(cur.getString(20));
				actividad.setCantidadComentarios(cur.getString(21));
				actividad.setUrl(cur.getString(22));
				// The read positions follow cols, so a column added there shifts every later
				// index.
				actividad.setTipoCompeticion(cur.getInt(24));
				actividad.setCantidadImagenes(cur.getInt(25));
				actividad.setCantidadMegusta(cur.getInt(26));
				actividad.setMegusta(cur.getInt(27));
				activities.add(actividad);
			}
			cur.moveToNext();
		}
		cur.close();
		return activities;
	}
	
	/**
	 * Stores one favourite tournament, overwriting any row with the same id.
	 */
	public void saveFavoriteTournament(int torneoId, String nombre, int torneoPropio)
	{
		if(database != null)
		{
			String[] whereArgs = { ""+torneoId };
			// Deleting by id first makes this an insert-or-replace, so the new torneoPropio value
			// overwrites the old one.
			database.execSQL("DELETE FROM torneos_favoritos WHERE _id=?", whereArgs);
			ContentValues cv = new ContentValues();
			
			cv.put("_id", torneoId);
			cv.put("nombre", nombre);
			cv.put("torneo_propio", torneoPropio);
			
			database.insert("torneos_favoritos", null, cv);
		}
	}
	
	/**
	 * Returns only the own favourites (torneo_propio 1); rows with 0 are never read here.
	 */
	public ArrayList<Tournament> getFavoriteTournaments()
	{
		ArrayList<Tournament> torneos = new ArrayList<Tournament>();
		String[] cols = { "_id", "nombre", "torneo_propio" };
		String whereClause = "torneo_propio=?";
		String[] whereArgs = { "1" };
		Cursor cur = database.query("torneos_favoritos", cols, whereClause, whereArgs, null, null, null, null);
		
		cur.moveToFirst();
		while(!cur.isAfterLast())
		{
			if(cur.getInt(2) == 1)
			{
				Tournament torneo = new Tournament();
				torneo.setId(cur.getInt(0));
				torneo.setNombre(cur.getString(1));
				torneos.add(torneo);
			}
			cur.moveToNext();
		}
		cur.close();
		return torneos;
	}
	
	/**
	 * Replaces all pending matches while keeping the notified flag for matches still present.
	 * partidosPendientes must not be null, because its length is read directly.
	 */
	public void replacePendingMatches(Match2[] partidosPendientes) 
	{
		if(database != null)
		{
			// Keep the notified flag of matches that were already notified
			ArrayList<Integer> notificados = getNotifiedMatchIds();			
			// This delete runs after getNotifiedMatchIds has read the flags, which it would
			// otherwise erase.
			database.execSQL("DELETE FROM partidos_pendientes");
			
			int size = partidosPendientes.length;
			for(int i=0; i<size; i++)
			{
				ContentValues cv = new ContentValues();
				cv.put("_id", partidosPendientes[i].getMatchId());
				cv.put("nombre_deporte", partidosPendientes[i].getSportName());
				cv.put("fecha", partidosPendientes[i].getMatchDate());
				cv.put("hora", partidosPendientes[i].getHour());
				cv.put("lugar", partidosPendientes[i].getPlace());
				cv.put("id_deporte", partidosPendientes[i].getSportId());
				cv.put("id_capitan_1", partidosPendientes[i].getCaptain1Id());
				cv.put("id_capitan_2", partidosPendientes[i].getCaptain2Id());
				cv.put("nombre_capitan_1", partidosPendientes[i].getCaptain1Name());
				cv.put("nombre_capitan_2", partidosPendientes[i].getCaptain2Name());
				cv.put("estado", partidosPendientes[i].getStatus());
				cv.put("estado_partido", partidosPendientes[i].getMatchStatus());
				cv.put("prob_numero", partidosPendientes[i].getWinProbability());
				cv.put("prob_equipo", partidosPendientes[i].getTeamProbability());
				cv.put("img_capitan_1", partidosPendientes[i].getImage1());
				cv.put("img_capitan_2", partidosPendientes[i].getImage2());
				cv.put("nombre_torneo", partidosPendientes[i].getTournamentName());
				cv.put("torneo_jornada", partidosPendientes[i].getTournamentRound());
				cv.put("tipo_competicion", partidosPendientes[i].getCompetitionType());
				// For example, if matches 5 and 7 were notified and the new array holds 7 and 9,
				// then 7 is stored with notificado 1 and 9 with 0, while 5 is gone.
				cv.put("notificado", notificados.contains(partidosPendientes[i].getMatchId()) ? 1 : 0);
				cv.put("convocatoria_estado", partidosPendientes[i].getConvocationStatus());
				database.insert("partidos_pendientes", null, cv);
			}
		}
	}
	
	/**
	 * Returns the ids of pending matches already marked as notified, or an empty list.
	 */
	public ArrayList<Integer> getNotifiedMatchIds()
	{
		ArrayList<Integer> partidos = new ArrayList<Integer>();		
		String[] columns = { "_id", "notificado" };
		String whereClause = "notificado=?";
		String[] whereArgs = { "1" };
		Cursor cur = database.query("partidos_pendientes", columns, whereClause, whereArgs, null, null, null, null);
		
		cur.moveToFirst();
		while(!cur.isAfterLast())
		{
			partidos.add(cur.getInt(0));
			cur.moveToNext();
		}
		
		cur.close();
		return partidos;
	}
	
	/**
	 * Returns every cached pending match as an array, in the order SQLite returns the rows.
	 */
	public Match2[] getPendingMatches()
	{
		ArrayList<Match2> partidosPendientes = new ArrayList<Match2>();
		String[] columns = { "_id", "nombre_deporte", "fecha", "hora", "lugar", "id_deporte", "id_capitan_1", "id_capitan_2", "nombre_capitan_1", "nombre_capitan_2", "estado", "estado_partido", "prob_numero", "prob_equipo", "img_capitan_1", "img_capitan_2", "nombre_torneo", "torneo_jornada", "tipo_competicion" };
		Cursor cur = database.query("partidos_pendientes", columns, null, null, null, null, null, null);
		
		cur.moveToFirst();
		while(!cur.isAfterLast())
		{
			Match2 partido = new Match2();
			partido.setMatchId(cur.getInt(0));
			partido.setSportName(cur.getString(1));
			partido.setMatchDate(cur.getString(2));
			partido.setHour(cur.getString(3));
			partido.setPlace(cur.getString(4));
			partido.setSportId(cur.getInt(5));
			partido.setCaptain1Id(cur.getInt(6));
			partido.setCaptain2Id(cur.getInt(7));
			partido.setCaptain1Name(cur.getString(8));
			partido.setCaptain2Name(cur.getString(9));
			partido.setStatus(cur.getInt(10));
			partido.setMatchStatus(cur.getInt(11));
			partido.setWinProbability(cur.getString(12));
			partido.setTeamProbability(cur.getString(13));
			partido.setImage1(cur.getString(14));
			partido.setImage2(cur.getString(15));
			partido.setTournamentName(cur.getString(16));
			partido.setTournamentRound(cur.getString(17));
			partido.setCompetitionType(cur.getInt(18));
			partidosPendientes.add(partido);
			cur.moveToNext();
		}
		cur.close();
		// An empty table gives a zero-length array, never null.
		return partidosPendientes.toArray(new Match2[partidosPendientes.size()]);
	}
	
	/**
	 * Returns every event in the main feed with all stored fields filled.
	 */
	public ArrayList<Event> getActivities()
	{
		ArrayList<Event> activities = new ArrayList<Event>();
		String[] cols = { "_id", "tipo", "fecha", "id_usuario", "nombre_usuario", "nombre_usuario_2", "id_usuario_2", "imagen1", "imagen2", "subtitulo_1", "subtitulo_2", "id_deporte", "titulo", "id_juego", "medalla", "nombre_torneo", "texto_mensaje", "resultado_1", "resultado_2", "jornada_torneo", "nombre_amigo", "cantidad_amigos", "avatar_amigo", "cantidad_comentarios", "url", "tipo_competicion", "cantidad_imagenes", "cantidad_megusta", "megusta", "fecha_modelo", "hora_modelo", "lugar_modelo", "cantidad_partidos_pendientes" };
		// No selection and no ORDER BY, so every cached event comes back in whatever order SQLite
		// returns it.
		Cursor cur = database.query("actividades", cols, null, null, null, null, null, null);
		
		cur.moveToFirst();
		while(!cur.isAfterLast())
		{
			Event actividad = new Event();
			// The indices follow cols; adding a column means inserting it in cols and shifting
			// every later index.
			actividad.setId(cur.getInt(0));
			actividad.setTipo(cur.getInt(1));
			actividad.setFecha(cur.getInt(2));
			actividad.setCapitan1Id(cur.getInt(3));
			actividad.setUsuarioNombre1(cur.getString(4));
			actividad.setUsuarioNombre2(cur.getString(5));
			actividad.setCapitan2Id(cur.getInt(6));
			actividad.setImagen1(cur.getString(7));
			actividad.setImagen2(cur.getString(8));
			actividad.setSubtitulo1(cur.getString(9));
			actividad.setSubtitulo2(cur.getString(10));
			actividad.setDeporteId(cur.getInt(11));
			actividad.setTitulo(cur.getString(12));
			actividad.setJuegoId(cur.getInt(13));
			actividad.setMedallaId(cur.getInt(14));
			actividad.setStringMuro(cur.getString(15));
			actividad.setMensaje(cur.getString(16));
			actividad.setPuntuacion1(cur.getString(17));
			actividad.setPuntuacion2(cur.getString(18));
			actividad.setJornada(cur.getString(19));
			actividad.setAmigoNombre(cur.getString(20));
			actividad.setAmigoCantidad(cur.getString(21));
			actividad.setAmigoAvatar(cur.getString(22));
			actividad.setCantidadComentarios(cur.getString(23));
			actividad.setUrl(cur.getString(24));
			actividad.setTipoCompeticion(cur.getInt(25));
			actividad.setCantidadImagenes(cur.getInt(26));
			actividad.setCantidadMegusta(cur.getInt(27));
			actividad.setMegusta(cur.getInt(28));
			
			actividad.setFechaMovil(cur.getString(29));
			actividad.setHoraModelo(cur.getString(30));
			actividad.setLugarModelo(cur.getString(31));
			actividad.setCantidadPartidosPendientes(cur.getInt(32));
			
			activities.add(actividad);
			cur.moveToNext();
		}
		cur.close();
		return activities;
	}
	
	/**
	 * Returns the type 3 events of the main feed that involve the current user, matched either by
	 * user id or by name.
	 */
	public ArrayList<Event> getUserActivities()
	{
		ArrayList<Event> activities = new ArrayList<Event>();
		String cols[] = { "_id", "tipo", "fecha", "id_usuario", "nombre_usuario", "nombre_usuario_2", "id_usuario_2", "imagen1", "imagen2", "subtitulo_1", "subtitulo_2", "id_deporte", "titulo", "id_juego", "medalla", "nombre_torneo", "texto_mensaje", "resultado_1", "resultado_2", "jornada_torneo", "nombre_amigo", "cantidad_amigos", "avatar_amigo", "cantidad_comentarios", "url", "tipo_competicion", "cantidad_imagenes", "cantidad_megusta", "megusta", "fecha_modelo", "hora_modelo", "lugar_modelo" };
		String whereClause = "tipo=?";
		// Only type 3 rows are read; the Java check below repeats that filter.
		String[] whereArgs = { "3" }; 
		Cursor cur = database.query("actividades", cols, whereClause, whereArgs, null, null, null, null);
		
		cur.moveToFirst();
		while(!cur.isAfterLast())
		{
			if(cur.getInt(1) == 3)
			{
				// Only activities in which the current user takes part
				if(cur.getInt(3) == AppBellarel.getInstance().getCurrentUser().getUserId() || (cur.getInt(6) == AppBellarel.getInstance().getCurrentUser().getUserId())
						|| AppBellarel.getInstance().getCurrentUser().getName().equals(cur.getString(4)) || AppBellarel.getInstance().getCurrentUser().getName().equals(cur.getString(20)))
				{
					Event actividad = new Event();
					actividad.setId(cur.getInt(0));
					actividad.setTipo(cur.getInt(1));
					actividad.setFecha(cur.getInt(2));
					actividad.setCapitan1Id(cur.getInt(3));
					actividad.setUsuarioNombre1(cur.getString(4));
					actividad.setUsuarioNombre2(cur.getString(5));
					actividad.setCapitan2Id(cur.getInt(6));
					actividad.setImagen1(cur.getString(7));
					actividad.setImagen2(cur.getString(8));
					actividad.setSubtitulo1(cur.getString(9));
					actividad.setSubtitulo2(cur.getString(10));
					actividad.setDeporteId(cur.getInt(11));
					actividad.setTitulo(cur.getString(12));
					actividad.setJuegoId(cur.getInt(13));
					actividad.setMedallaId(cur.getInt(14));
					actividad.setStringMuro(cur.getString(15));
					actividad.setMensaje(cur.getString(16));
					actividad.setPuntuacion1(cur.getString(17));
					actividad.setPuntuacion2(cur.getString(18));
					actividad.setJornada(cur.getString(19));
					
					actividad.setAmigoNombre(cur.getString(20));
					// The friend count is always set to "0" here instead of the stored value.
					actividad.setAmigoCantidad("0");
					actividad.setAmigoAvatar(cur.getString(22));
					actividad.setCantidadComentarios(cur.getString(23));
					actividad.setUrl(cur.getString(24));
					actividad.setTipoCompeticion(cur.getInt(25));
					actividad.setCantidadImagenes(cur.getInt(26));
					actividad.setCantidadMegusta(cur.getInt(27));
					actividad.setMegusta(cur.getInt(28));
					actividad.setFechaMovil(cur.getString(29));
					actividad.setHoraModelo(cur.getString(30));
					actividad.setLugarModelo(cur.getString(31));
				
					activities.add(actividad);
				}
			}
			cur.moveToNext();
		}
		cur.close();
		return activities;
	}
	
	/**
	 * Deletes every favourite tournament that is not the user's own, and returns true if at least
	 * one row was removed.
	 */
	public boolean removeNonOwnFavoriteTournaments()
	{
		boolean clear = false;
		if(database != null)
		{
			clear = database.delete("torneos_favoritos", "torneo_propio=0", null) > 0;
		}
		return clear;
	}
	
	/**
	 * Drops one tournament's cached data, and its favourite row when that favourite is not one of
	 * the user's own.
	 */
	public boolean deleteTournament(int idTorneo) 
	{
		boolean removed = false;
		if(database != null)
		{
			String[] whereArgs = { ""+idTorneo };
			// Clears this tournament's feed, groups, matchdays, teams and games; player, incident
			// and incident-type rows are left in place.
			database.execSQL("DELETE FROM actividades_torneo WHERE id_torneo=?", whereArgs);
			database.execSQL("DELETE FROM grupos_torneo WHERE id_torneo=?", whereArgs);
			database.execSQL("DELETE FROM jornadas_torneo WHERE id_torneo=?", whereArgs);
			database.execSQL("DELETE FROM equipos_torneo WHERE id_torneo=?", whereArgs);
			database.execSQL("DELETE FROM juegos_jornada WHERE id_torneo=?", whereArgs);
			// The return value reflects only this delete, so the cached data can be cleared while
			// false is returned, for example for an own tournament with torneo_propio 1.
			int affected = database.delete("torneos_favoritos", "_id=" + idTorneo + " AND torneo_propio=0", null);
			if(affected > 0)
			{
				removed = true;
			}
		}
		return removed;
	}
	
	/**
	 * Empties the pending matches table, including the notified flags, so every match counts as
	 * unnotified afterwards.
	 */
	public void clearPendingMatches()
	{
		if(database != null)
		{
			database.execSQL("DELETE FROM partidos_pendientes");
		}
	}
	
	/**
	 * Empties all thirteen tables and then shuts the helper down. The field is used without a null
	 * check, so this must not be called twice on the same instance.
	 */
	public void clearAllTables()
	{
		database.execSQL("DELETE FROM actividades");
		database.execSQL("DELETE FROM torneos_favoritos");
		database.execSQL("DELETE FROM actividades_torneo");
		database.execSQL("DELETE FROM partidos_pendientes");
		database.execSQL("DELETE FROM grupos_torneo");
		database.execSQL("DELETE FROM jornadas_torneo");
		database.execSQL("DELETE FROM juegos_jornada");
		database.execSQL("DELETE FROM equipos_torneo");
		database.execSQL("DELETE FROM perfil_usuario");
		database.execSQL("DELETE FROM jugadores_torneo");
		database.execSQL("DELETE FROM incidencias_jugador");
		database.execSQL("DELETE FROM tiposincidencia_torneo");
		database.execSQL("DELETE FROM incidencias_equipo");
		// Closing the handle and dropping the singleton forces getInstance to build a new helper.
		// A reference to this instance kept elsewhere still points at the closed database.
		database.close();
		instance = null;
	}
	
	// Pending matches due within the next three days that were not notified yet; marks them as notified
	public ArrayList<Match2> getPendingMatchesToNotify()
	{
		// Walks the unnotified matches, keeps those whose date lies in the window described below,
		// and marks each kept match as notified in the same pass.
		ArrayList<Match2> matches = new ArrayList<Match2>();
		String cols[] = { "_id", "nombre_deporte", "fecha", "hora", "lugar", "id_deporte", "id_capitan_1", "id_capitan_2", "nombre_capitan_1", "nombre_capitan_2", "estado", "estado_partido", "prob_numero", "prob_equipo", "img_capitan_1", "img_capitan_2", "nombre_torneo", "torneo_jornada", "tipo_competicion", "notificado", "convocatoria_estado" };
		String whereClause = "notificado=? and convocatoria_estado=? and tipo_competicion=?";
		// Only rows not yet notified, with convocatoria_estado 0 and tipo_competicion 2, are read.
		String[] whereArgs = { "0", "0", "2" };
		Cursor cur = database.query("partidos_pendientes", cols, whereClause, whereArgs, null, null, null, null);
		
		cur.moveToFirst();
		while(!cur.isAfterLast())
		{
			// Rows whose date fails SportsHelper.isNotEmpty are skipped without parsing and stay
			// unmarked.
			if(SportsHelper.isNotEmpty(cur.getString(2)))
			{
				try 
				{
					// The date parses to local midnight, while today holds the current time of
					// day, so the gap is measured from now rather than from today's midnight.
					Date fecha = new SimpleDateFormat("yyyy-MM-dd").parse(cur.getString(2));
					Calendar today = Calendar.getInstance(); 
					long timeLeft = fecha.getTime() - today.getTimeInMillis();
					// Integer division truncates toward zero. Taking 18:00 as now: a match two
					// days ahead gives 30 h, so 1, and counts; today's date gives -18 h, so 0, and
					// still counts; yesterday's gives -42 h, so -1, and is skipped; three days
					// ahead gives 54 h, so 2, and counts; four days ahead gives 78 h, so 3, and is
					// skipped.
					long daysLeft = timeLeft / (24 * 60 * 60 * 1000);
					
					if(daysLeft < 3 && daysLeft >= 0)
					{
						Match2 match = new Match2();
						match.setMatchId(cur.getInt(0));
						match.setSportName(cur.getString(1));
						match.setMatchDate(cur.getString(2));
						match.setHour(cur.getString(3));
						match.setPlace(cur.getString(4));
						match.setSportId(cur.getInt(5));
						match.setCaptain1Id(cur.getInt(6));
						match.setCaptain2Id(cur.getInt(7));
						match.setCaptain1Name(cur.getString(8));
						match.setCaptain2Name(cur.getString(9));
						match.setStatus(cur.getInt(10));
						match.setMatchStatus(cur.getInt(11));
						match.setWinProbability(cur.getString(12));
						match.setTeamProbability(cur.getString(13));
						match.setImage1(cur.getString(14));
						match.setImage2(cur.getString(15));
						match.setTournamentName(cur.getString(16));
						match.setTournamentRound(cur.getString(17));
						match.setCompetitionType(cur.getInt(18));
						match.setConvocationStatus(cur.getInt(20));
						
						// The flag is set as soon as the match is chosen, so a later call will not
						// return it again, and replacePendingMatches carries the flag over.
						String updateNotif = "UPDATE partidos_pendientes SET notificado = 1 WHERE _id = " + cur.getInt(0);
						database.execSQL(updateNotif);
						matches.add(match);
					}
				} 
				catch (Exception e)
				{
					// A date that fails to parse is logged and its row is skipped without being
					// marked, so it is tried again on every call.
					e.printStackTrace();
				}
			}
			cur.moveToNext();
		}
		cur.close();
		return matches;
	}
}
