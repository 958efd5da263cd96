/*
 * Parses response bodies into models in three ways. fill copies the envelope onto an ApiResult
 * subclass; data and array unwrap the data member only when status is 0; items turns an array into
 * a list through a constructor reference. Public methods combine these, some reading nested arrays
 * through member or giving elements the tournament id they lack. A body that is not a JSON object
 * throws JSONException from the first parse, and element constructors may throw too.
 */
package app.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ApiResult;
import app.model.Club;
import app.model.Event;
import app.model.EventDetail;
import app.model.Group;
import app.model.Incident;
import app.model.Match;
import app.model.Match2;
import app.model.RoundGame;
import app.model.NamedItem;
import app.model.News;
import app.model.NewsPost;
import app.model.Comment;
import app.model.Player;
import app.model.RankingEntry;
import app.model.Round;
import app.model.Score;
import app.model.SearchResult;
import app.model.Session;
import app.model.SportLevel;
import app.model.SquadMember;
import app.model.Team;
import app.model.Tournament;
import app.model.User;
import app.poko.Minute;

/**
 * Turns the server's response bodies into models. Every body is the envelope
 * {"status": 0 on success, "message", "error_code", "data": object or array}.
 * List methods return null when the status is not 0 and an empty list when data is missing;
 * object methods return null when the status is not 0 or data is not an object.
 */
public final class ServiceParser {

	/**
	 * Matches a model constructor taking one JSONObject, so references such as Club::new can be
	 * passed to items.
	 */
	private interface Maker<T> {
		T make(JSONObject object) throws JSONException;
	}

	private ServiceParser() {}

	/**
	 * A missing status counts as 1, so a body without one reads as a failure. data is never null
	 * after this, because a missing or non-object data becomes an empty object, letting callers
	 * read it without checks.
	 */
	private static <T extends ApiResult> T fill(T result, JSONObject body) {
		result.setStatus(body.optInt("status", 1));
		result.setMessage(body.optString("message", ""));
		result.setErrorCode(body.optInt("error_code"));
		JSONObject data = body.optJSONObject("data");
		result.setData(data != null ? data : new JSONObject());
		return result;
	}

	private static JSONObject data(String body) throws JSONException {
		JSONObject o = new JSONObject(body);
		// Returns null both for a failure status and for data that is absent or an array, so
		// callers cannot tell these cases apart.
		return o.optInt("status", 1) == 0 ? o.optJSONObject("data") : null;
	}

	private static JSONArray array(String body) throws JSONException {
		JSONObject o = new JSONObject(body);
		if (o.optInt("status", 1) != 0) return null;
		JSONArray a = o.optJSONArray("data");
		// Success with missing or non-array data gives an empty array and so an empty list; a
		// failure status gives null.
		return a != null ? a : new JSONArray();
	}

	private static <T> ArrayList<T> items(JSONArray a, Maker<T> maker) throws JSONException {
		if (a == null) return null;
		ArrayList<T> list = new ArrayList<T>();
		// getJSONObject throws when an element is not an object, so one bad element fails the
		// whole list.
		for (int i = 0; i < a.length(); i++) list.add(maker.make(a.getJSONObject(i)));
		return list;
	}

	/** An array member of data; empty when absent. */
	private static JSONArray member(JSONObject data, String key) {
		// optJSONArray also yields null when the key holds a non-array, which likewise becomes
		// empty here.
		JSONArray a = data.optJSONArray(key);
		return a != null ? a : new JSONArray();
	}

	// Envelope results

	public static ApiResult parseResponse(String body) throws JSONException {
		return fill(new ApiResult(), new JSONObject(body));
	}

	public static Session parseSession(String body) throws JSONException {
		// Passes the filled envelope to Session's constructor, so a failed login still produces a
		// Session object.
		return new Session(parseResponse(body));
	}

	/** data: probabilidad_1 (count), probabilidad_2 (total), texto_1 (label), texto_2 (note). */
	public static Score parseProbabilityCommand(String body) throws JSONException {
		// Unlike the data-based parsers this never returns null: a failure status still gives a
		// Score with 0 counts and empty text, so callers must check its status.
		Score score = fill(new Score(), new JSONObject(body));
		JSONObject d = score.getData();
		score.setCount(d.optInt("probabilidad_1"));
		score.setTotal(d.optInt("probabilidad_2"));
		score.setLabel(d.optString("texto_1"));
		score.setNote(d.optString("texto_2"));
		return score;
	}

	// Single objects

	/** The game with its two player lists (jugadores_1 home, jugadores_2 away). */
	public static Match2 parseGameWithTeams(String body) throws JSONException {
		JSONObject d = data(body);
		if (d == null) return null;
		Match2 match = new Match2(d);
		// Missing player arrays give empty lists, never null, so the match always has both sides
		// set.
		match.setHomePlayers(items(member(d, "jugadores_1"), Player::new));
		match.setAwayPlayers(items(member(d, "jugadores_2"), Player::new));
		return match;
	}

	public static Match parseEvent(String body) throws JSONException {
		JSONObject d = data(body);
		return d == null ? null : new Match(d);
	}

	public static Club parseOrganizer(String body) throws JSONException {
		JSONObject d = data(body);
		return d == null ? null : new Club(d);
	}

	public static NewsPost parseNews(String body) throws JSONException {
		JSONObject d = data(body);
		return d == null ? null : new NewsPost(d);
	}

	public static Tournament parseTournament(String body) throws JSONException {
		JSONObject d = data(body);
		return d == null ? null : new Tournament(d);
	}

	/** With levels, the user's sport levels (niveles) become its marks. */
	public static User parseUser(String body, boolean levels) throws JSONException {
		JSONObject d = data(body);
		if (d == null) return null;
		User user = new User(d);
		// Without levels, marks keep whatever User's constructor set.
		if (levels) user.setMarks(items(member(d, "niveles"), SportLevel::new));
		return user;
	}

	/** The poster image URL (cartel), or null when there is none. */
	public static String parsePosterUrl(String body) throws JSONException {
		JSONObject d = data(body);
		// A failure status and a missing or empty cartel both end as null, e.g.
		// {"status":0,"data":{"cartel":""}} yields null.
		String url = d == null ? "" : d.optString("cartel");
		return url.length() == 0 ? null : url;
	}

	/** [latitud, longitud, direccion] of the venue. */
	public static ArrayList<String> parseVenue(String body) throws JSONException {
		JSONObject d = data(body);
		if (d == null) return null;
		ArrayList<String> venue = new ArrayList<String>();
		// optString gives "" for a missing key, so on success the list always has exactly three
		// entries in this order.
		venue.add(d.optString("latitud"));
		venue.add(d.optString("longitud"));
		venue.add(d.optString("direccion"));
		return venue;
	}

	/** [Integer puede_comentar, ArrayList of Comment from comentarios]. */
	public static ArrayList<Object> parseComments(String body) throws JSONException {
		JSONObject d = data(body);
		if (d == null) return null;
		ArrayList<Object> result = new ArrayList<Object>();
		// optInt makes a missing puede_comentar 0; it is boxed into a mixed list, so callers must
		// cast each entry by position.
		result.add(d.optInt("puede_comentar"));
		result.add(items(member(d, "comentarios"), Comment::new));
		return result;
	}

	/** [home name equipo_1, away name equipo_2, home squad jugadores_1, away squad jugadores_2]. */
	public static ArrayList<Object> parseGameStats(String body) throws JSONException {
		JSONObject d = data(body);
		if (d == null) return null;
		ArrayList<Object> result = new ArrayList<Object>();
		result.add(d.optString("equipo_1"));
		result.add(d.optString("equipo_2"));
		result.add(items(member(d, "jugadores_1"), SquadMember::new));
		result.add(items(member(d, "jugadores_2"), SquadMember::new));
		return result;
	}

	/** [ArrayList of SquadMember from jugadores, ArrayList of NamedItem from tipos_incidencia]. */
	public static ArrayList<Object> parseTournamentStats(String body, int tournamentId) throws JSONException {
		JSONObject d = data(body);
		if (d == null) return null;
		ArrayList<SquadMember> players = items(member(d, "jugadores"), SquadMember::new);
		// Only players whose torneo id is 0 take the requested one, e.g. with tournamentId 12 a
		// player with id 0 becomes 12 and one with id 7 keeps 7.
		for (SquadMember player : players)
			if (player.getTorneoId() == 0) player.setTorneoId(tournamentId);
		ArrayList<Object> result = new ArrayList<Object>();
		result.add(players);
		result.add(items(member(d, "tipos_incidencia"), NamedItem::new));
		return result;
	}

	// Lists

	public static ArrayList<Event> parseActivities(String body) throws JSONException {
		return items(array(body), Event::new);
	}

	public static ArrayList<Event> parseTournamentActivities(String body, int tournamentId) throws JSONException {
		return parseActivities(body);
	}

	public static ArrayList<NamedItem> parseCategories(String body) throws JSONException {
		return items(array(body), NamedItem::new);
	}

	public static ArrayList<News> parseFeaturedArticles(String body) throws JSONException {
		return items(array(body), News::new);
	}

	public static ArrayList<Round> parseGroupRounds(String body) throws JSONException {
		return items(array(body), Round::new);
	}

	public static ArrayList<SportLevel> parseLevels(String body) throws JSONException {
		return items(array(body), SportLevel::new);
	}

	public static ArrayList<Minute> parseMinuteByMinute(String body) throws JSONException {
		return items(array(body), Minute::new);
	}

	public static ArrayList<RankingEntry> parseParticipants(String body) throws JSONException {
		return items(array(body), RankingEntry::new);
	}

	public static Match2[] parsePendingGames(String body) throws JSONException {
		ArrayList<Match2> games = parseTeamMatches(body);
		// A failure status gives null here too, not an empty array.
		return games == null ? null : games.toArray(new Match2[0]);
	}

	public static ArrayList<Match2> parseTeamMatches(String body) throws JSONException {
		return items(array(body), Match2::new);
	}

	public static ArrayList<RoundGame> parseRoundGames(String body) throws JSONException {
		return items(array(body), RoundGame::new);
	}

	public static ArrayList<SearchResult> parseSearchResults(String body) throws JSONException {
		return items(array(body), SearchResult::new);
	}

	public static ArrayList<Incident> parseTeamIncidents(String body) throws JSONException {
		return items(array(body), Incident::new);
	}

	public static ArrayList<Team> parseTeams(String body) throws JSONException {
		return items(array(body), Team::new);
	}

	/** The groups of a tournament, each with its tipo_competicion. */
	public static ArrayList<Group> parseTournamentGroups(String body, int tournamentId) throws JSONException {
		JSONArray a = array(body);
		ArrayList<Group> groups = items(a, Group::new);
		// groups is null on failure, which ends the loop at once; index i matches in both the list
		// and the array because items keeps the array's order, so each group can read
		// tipo_competicion from its own raw element.
		for (int i = 0; groups != null && i < groups.size(); i++) {
			groups.get(i).setTipoCompeticion(a.getJSONObject(i).optInt("tipo_competicion"));
			if (groups.get(i).getTorneoId() == 0) groups.get(i).setTorneoId(tournamentId);
		}
		return groups;
	}

	public static ArrayList<SquadMember> parseTournamentPlayers(String body) throws JSONException {
		return items(array(body), SquadMember::new);
	}

	public static ArrayList<Tournament> parseTournaments(String body) throws JSONException {
		return items(array(body), Tournament::new);
	}

	/** The files of a tournament (torneo/ficheros). */
	public static ArrayList<app.model.MediaFile> parseFiles(String body) throws JSONException {
		return items(array(body), app.model.MediaFile::new);
	}

	/** The users who put a tag (like) on a model (usersetiquetas/usuarios). */
	public static ArrayList<User> parseUsers(String body) throws JSONException {
		return items(array(body), User::new);
	}

	/** The detail sections of an advertisement (torneo/anuncio). */
	public static ArrayList<EventDetail> parseEventDetails(String body) throws JSONException {
		return items(array(body), EventDetail::new);
	}

	/** One tournament player with its incidencias (torneo/jugador). */
	public static SquadMember parsePlayer(String body) throws JSONException {
		// Same unwrap as parseEvent: null on failure status or when data is not an object.
		JSONObject d = data(body);
		return d == null ? null : new SquadMember(d);
	}
}
