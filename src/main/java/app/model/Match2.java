/*
 * Maps one match record from JSON onto a flat object covering teams, captains, score, tournament,
 * location, likes and call-up counts. The JSON constructor copies each present key into its field
 * and turns the parciales and anuncios arrays into MatchResult and Advertisement lists. Afterwards
 * the setters let callers change single fields, such as counts, dates or player lists, on the same
 * instance. The no-argument constructor starts from bare defaults and relies on setters alone.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Match2 
{
	private int attendingCount;
	private String captain1Level;
	private int captain1Id;
	private String captain1Name;
	private int captain2Id;
	private String captain2Level;
	private String captain2Name;
	/**
	 * Kept as the text sent, not as a number.
	 */
	private String commentCount;
	private int competitionType;
	private ArrayList homePlayers;
	private int convocationStatus;
	private int creatorId;
	private String creatorName;
	private String hour;
	private String image1;
	private String image2;
	/**
	 * Filled from cantidad_megusta, while likes below comes from megusta; each has its own setter.
	 */
	private int likeCount;
	private int likes;
	private String matchDate;
	private int matchId;
	private int maybeAttendingCount;
	private int notAttendingCount;
	private int participated;
	private String place;
	private int playerCount;
	private String refereeAvatar;
	private String refereeName;
	private String latitude;
	private String longitude;
	private int readFlag;
	private int result1;
	private int result2;
	private int sportId;
	private String sportName;
	/**
	 * Filled from estado, separate from matchStatus, which comes from estado_partido; the two are
	 * read and set independently.
	 */
	private int status;
	private int matchStatus;
	private int tournamentId;
	private String tournamentName;
	private String tournamentRound;
	private String url;
	/**
	 * Both probabilities are kept as the raw strings of probabilidad_numero and
	 * probabilidad_equipo.
	 */
	private String winProbability;
	private String teamProbability;
	private ArrayList announcements;
	private ArrayList partials;
	/**
	 * Filled from cap_res, separately from result1 and result2.
	 */
	private int capResult;
	private ArrayList awayPlayers;
	private String teamName;
	private int locked;
	private String shareFooter;
	private String score;
	
	/**
	 * Each key is checked before reading, so an absent key leaves its field at the Java default of
	 * 0 or null; only matchDate and the two captain names get an empty-string default, so they are
	 * never null after this constructor. A key present with a wrong type, such as non-numeric text
	 * where getInt is used, throws JSONException and stops the whole parse.
	 */
	public Match2(JSONObject obj) throws JSONException
	{
    if(obj.has("id")){this.matchId = obj.getInt("id");}
    if(obj.has("deporte_id")){this.sportId = obj.getInt("deporte_id");}
    if(obj.has("deporte_nombre")){this.sportName = obj.getString("deporte_nombre");}
    // Set before the check so a missing or JSON-null fecha_partido leaves an empty string rather
    // than null.
    this.matchDate = "";
    if(obj.has("fecha_partido") && !obj.isNull("fecha_partido")){this.matchDate = obj.getString("fecha_partido");}
    if(obj.has("hora")){this.hour = obj.getString("hora");}
    if(obj.has("creador_id")){this.creatorId = obj.getInt("creador_id");}
    if(obj.has("latitud")){this.latitude = obj.getString("latitud");}
    if(obj.has("longitud")){this.longitude = obj.getString("longitud");}
    if(obj.has("lugar")){this.place = obj.getString("lugar");}
    if(obj.has("creador_nombre")){this.creatorName = obj.getString("creador_nombre");}
    if(obj.has("resultado_1")){this.result1 = obj.getInt("resultado_1");}
    if(obj.has("resultado_2")){this.result2 = obj.getInt("resultado_2");}
    if(obj.has("cap_res")){this.capResult = obj.getInt("cap_res");}
    if(obj.has("lectura")){this.readFlag = obj.getInt("lectura");}
    if(obj.has("capitan_1_id")){this.captain1Id = obj.getInt("capitan_1_id");}
    if(obj.has("capitan_2_id")){this.captain2Id = obj.getInt("capitan_2_id");}
    if(obj.has("estado")){this.status = obj.getInt("estado");}
    // Both has and isNull are tested, so an explicit JSON null also falls to the empty default.
    if(obj.has("capitan_nombre_1") && !obj.isNull("capitan_nombre_1")){this.captain1Name = obj.getString("capitan_nombre_1");}
    else this.captain1Name = "";
    if(obj.has("capitan_nombre_2") && !obj.isNull("capitan_nombre_2")){this.captain2Name = obj.getString("capitan_nombre_2");}
    else this.captain2Name = "";
    if(obj.has("estado_partido")){this.matchStatus = obj.getInt("estado_partido");}
    if(obj.has("torneo_id")){this.tournamentId = obj.getInt("torneo_id");}
    if(obj.has("torneo_nombre")){this.tournamentName = obj.getString("torneo_nombre");}
    if(obj.has("torneo_jornada")){this.tournamentRound = obj.getString("torneo_jornada");}
    if(obj.has("jugadores")){this.playerCount = obj.getInt("jugadores");}
    if(obj.has("capitan_1_nivel")){this.captain1Level = obj.getString("capitan_1_nivel");}
    if(obj.has("capitan_2_nivel")){this.captain2Level = obj.getString("capitan_2_nivel");}
    if(obj.has("probabilidad_numero")){this.winProbability = obj.getString("probabilidad_numero");}
    if(obj.has("probabilidad_equipo")){this.teamProbability = obj.getString("probabilidad_equipo");}
    if(obj.has("img_1")){this.image1 = obj.getString("img_1");}
    if(obj.has("img_2")){this.image2 = obj.getString("img_2");}
    if(obj.has("cantidad_comentarios")){this.commentCount = obj.getString("cantidad_comentarios");}
    if(obj.has("url")){this.url = obj.getString("url");}
    if(obj.has("arbitro_nombre")){this.refereeName = obj.getString("arbitro_nombre");}
    if(obj.has("arbitro_avatar")){this.refereeAvatar = obj.getString("arbitro_avatar");}
	// The competition type arrives as text and goes through Integer.parseInt, so "3" becomes 3
	// while non-numeric text throws NumberFormatException rather than JSONException.
	if(obj.has("tipo_competicion") && !obj.isNull("tipo_competicion")){this.competitionType = Integer.parseInt(obj.getString("tipo_competicion"));}
		
	// Partial scores are read as array text and re-parsed; each element must be an object and
	// becomes a MatchResult, kept in array order. An absent or null key leaves partials null.
	if(obj.has("parciales") && !obj.isNull("parciales"))
    {
     	   this.partials = new ArrayList();
           String strParciales = obj.getString("parciales");
           JSONArray jsonArrayParciales = new JSONArray(strParciales);
           
           for(int indParciales=0; indParciales<jsonArrayParciales.length(); indParciales++)
           {
               JSONObject objParcial = jsonArrayParciales.getJSONObject(indParciales);
               MatchResult parcial = new MatchResult(objParcial); 
               this.partials.add(parcial);
           }
	}
	
	// Same two-step parse for announcements, each element built into an Advertisement; the list
	// stays null without the key.
	if(obj.has("anuncios") && !obj.isNull("anuncios"))
    {
 	   this.announcements = new ArrayList();
       String strAnuncios = obj.getString("anuncios");
       JSONArray jsonArrayAnuncios = new JSONArray(strAnuncios);   
       
       for(int indAnuncios=0; indAnuncios<jsonArrayAnuncios.length(); indAnuncios++)
       {
           JSONObject objAnuncio = jsonArrayAnuncios.getJSONObject(indAnuncios);
           Advertisement anuncio = new Advertisement(objAnuncio); 
           this.announcements.add(anuncio);
       }
    }
    
	if(obj.has("megusta")){this.likes = obj.getInt("megusta");}
    if(obj.has("cantidad_megusta")){this.likeCount = obj.getInt("cantidad_megusta");}
    if(obj.has("convocatoria_estado")){this.convocationStatus = obj.getInt("convocatoria_estado");}
    // These three call-up counts use only isNull, which also covers an absent key, so each stays 0
    // unless a non-null value is sent.
    if(!obj.isNull("cantidad_convocatoria_asiste")){this.attendingCount = obj.getInt("cantidad_convocatoria_asiste");}
    if(!obj.isNull("cantidad_convocatoria_quiza_asiste")){this.maybeAttendingCount = obj.getInt("cantidad_convocatoria_quiza_asiste");}
    if(!obj.isNull("cantidad_convocatoria_no_asiste")){this.notAttendingCount = obj.getInt("cantidad_convocatoria_no_asiste");}
    if(obj.has("participo")){this.participated = obj.getInt("participo");}
    // teamName, shareFooter and score follow the same isNull rule and stay null when absent or
    // JSON null.
    if(!obj.isNull("equipo_nombre")){this.teamName = obj.getString("equipo_nombre");}
    if(obj.has("bloqueado")){this.locked = obj.getInt("bloqueado");}
    if(!obj.isNull("texto_compartir")){this.shareFooter = obj.getString("texto_compartir");}
    if(!obj.isNull("marcador")){this.score = obj.getString("marcador");}
}
	
	/**
	 * Value of lectura, 0 when the key is absent.
	 */
	public int getReadFlag()
	{
		return readFlag;
	}
	
	public String getCaptain1Level() {
		return captain1Level;
	}

	public String getCaptain2Level() {
		return captain2Level;
	}

	public String getRefereeName() {
		return refereeName;
	}

	/**
	 * Empty string, not null, when the JSON lacked capitan_nombre_1 or held null there.
	 */
	public String getCaptain1Name() {
		return captain1Name;
	}

	public String getCaptain2Name() {
		return captain2Name;
	}

	public String getSportName() {
		return sportName;
	}

	public String getTournamentName() {
		return tournamentName;
	}
	
	public int getPlayerCount() {
		return playerCount;
	}
	
	/**
	 * Null when parciales was absent or JSON null, otherwise MatchResult items in the order sent.
	 */
	public ArrayList getPartials() {
		return this.partials;
	}
	
	public int getParticipated() {
		return this.participated;
	}
	
	public String getTeamProbability() {
		return this.teamProbability;
	}
	
	public String getWinProbability() {
		return this.winProbability;
	}
	
	public int getResult1() {
		return this.result1;
	}
	
	public int getResult2() {
		return this.result2;
	}
	
	/**
	 * 0 when tipo_competicion was absent or null, since parsing is skipped.
	 */
	public int getCompetitionType() {
		return this.competitionType;
	}
	
	public int getTournamentId() {
		return this.tournamentId;
	}
	
	public String getTournamentRound() {
		return this.tournamentRound;
	}
	
	public String getUrl() {
		return this.url;
	}
	
	/**
	 * Overwrites the count parsed from cantidad_convocatoria_asiste; the three attendance counts
	 * and convocationStatus are set independently, with no check tying them together.
	 */
	public void setAttendingCount(int attendingCount) {
		this.attendingCount = attendingCount;
	}
	
	public void setNotAttendingCount(int notAttendingCount) {
		this.notAttendingCount = notAttendingCount;
	}
	
	public void setMaybeAttendingCount(int maybeAttendingCount) {
		this.maybeAttendingCount = maybeAttendingCount;
	}
	
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	
	public void setConvocationStatus(int convocationStatus) {
		this.convocationStatus = convocationStatus;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setMatchStatus(int matchStatus) {
		this.matchStatus = matchStatus;
	}
	
	/**
	 * Null when anuncios was absent or JSON null, otherwise Advertisement items.
	 */
	public ArrayList getAnnouncements() {
		return this.announcements;
	}
	
	/**
	 * Accepts null, unlike the JSON constructor, which never leaves matchDate null.
	 */
	public void setMatchDate(String matchDate) {
		this.matchDate = matchDate;
	}
	
	public String getRefereeAvatar() {
		return this.refereeAvatar;
	}
	
	public void setHour(String hour) {
		this.hour = hour;
	}
	
	public String getCommentCount() {
		return this.commentCount;
	}
	
	/**
	 * Replaces the id parsed from the JSON id key; no other field depends on it.
	 */
	public void setMatchId(int id) {
		this.matchId = id;
	}
	
	public int getAttendingCount() {
		return this.attendingCount;
	}
	
	public void setCaptain1Id(int id) {
		this.captain1Id = id;
	}
	
	public int getNotAttendingCount() {
		return this.notAttendingCount;
	}
	
	public void setCaptain2Id(int id) {
		this.captain2Id = id;
	}
	
	public int getMaybeAttendingCount() {
		return this.maybeAttendingCount;
	}
	
	public void setCreatorId(int id) {
		this.creatorId = id;
	}
	
	public int getLikeCount() {
		return this.likeCount;
	}
	
	public void setSportId(int id) {
		this.sportId = id;
	}
	
	public int getCapResult() {
		return this.capResult;
	}
	
	public void setImage1(String image) {
		this.image1 = image;
	}
	
	public int getConvocationStatus() {
		return this.convocationStatus;
	}
	
	public void setImage2(String image) {
		this.image2 = image;
	}
	
	public int getStatus() {
		return this.status;
	}
	
	/**
	 * Stores the caller's list reference as is, so later changes to that list show through
	 * getHomePlayers.
	 */
	public void setHomePlayers(ArrayList homePlayers) {
		this.homePlayers = homePlayers;
	}
	
	public int getMatchStatus() {
		return this.matchStatus;
	}
	
	/**
	 * Same reference rule as setHomePlayers.
	 */
	public void setAwayPlayers(ArrayList awayPlayers) {
		this.awayPlayers = awayPlayers;
	}
	
	/**
	 * An empty string, not null, when the JSON gave no date; null only on an instance from the
	 * no-argument constructor that was never given one.
	 */
	public String getMatchDate() {
		return this.matchDate;
	}
	
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	public String getHour() {
		return this.hour;
	}
	
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public int getMatchId() {
		return this.matchId;
	}
	
	public void setPlace(String place) {
		this.place = place;
	}
	
	public int getCaptain1Id() {
		return this.captain1Id;
	}
	
	public void setLikes(int likes) {
		this.likes = likes;
	}
	
	public int getCaptain2Id() {
		return this.captain2Id;
	}
	
	public void setCaptain1Name(String name) {
		this.captain1Name = name;
	}
	
	public int getCreatorId() {
		return this.creatorId;
	}
	
	public void setCaptain2Name(String name) {
		this.captain2Name = name;
	}
	
	public int getSportId() {
		return this.sportId;
	}
	
	public void setSportName(String name) {
		this.sportName = name;
	}
	
	public String getImage1() {
		return this.image1;
	}
	
	public void setTournamentName(String name) {
		this.tournamentName = name;
	}
	
	public String getImage2() {
		return this.image2;
	}
	
	public void setTeamProbability(String probability) {
		this.teamProbability = probability;
	}
	
	/**
	 * homePlayers and awayPlayers are never filled by the JSON constructor, only by their setters, so they
	 * are null until set.
	 */
	public ArrayList getHomePlayers() {
		return this.homePlayers;
	}
	
	public void setWinProbability(String probability) {
		this.winProbability = probability;
	}
	
	public String getTeamName() {
		return teamName;
	}

	/**
	 * Value of bloqueado, 0 when absent.
	 */
	public int getLocked() {
		return locked;
	}

	public String getShareFooter() {
		return shareFooter;
	}

	public String getScore() {
		return score;
	}

	public ArrayList getAwayPlayers() {
		return this.awayPlayers;
	}
	
	public void setCompetitionType(int type) {
		this.competitionType = type;
	}
	
	public String getLatitude() {
		return this.latitude;
	}
	
	public void setTournamentRound(String round) {
		this.tournamentRound = round;
	}
	
	public String getLongitude() {
		return this.longitude;
	}
	
	public String getPlace() {
		return this.place;
	}
	
	public int getLikes() {
		return this.likes;
	}

	/**
	 * Leaves every field at its Java default, including matchDate and the captain names that the
	 * JSON constructor sets to empty strings.
	 */
	public Match2() {}
}
