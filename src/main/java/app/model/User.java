/*
 * Holds a user's profile, sport levels, friends and twelve notification-preference ints, filled
 * from a JSONObject, copied from another User, or set field by field. The JSON constructor reads
 * profile keys only when present and unpacks the preferences from JSON text stored under
 * "opciones". getMunicipio hides a municipality that begins with a parseable number before a
 * comma, and the copy constructor reads through it, so a copy can hold "" where the source held
 * coordinates. getMark looks up a SportLevel in marks; when marks is null it uses the current
 * user's marks, and when nothing matches it returns a fresh level-1 entry. equals and hashCode use
 * the same field set and leave out active, premium, nickname, enabled, marks and friends.
 */
package app.model;

import com.bellarel.app.AppBellarel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.sports.util.SportsHelper;

/**
 * Modelo que aporta las propiedades de un usuario.
 */
public class User{
	
	/**
	 * active and premium are assigned only in the copy constructor, so they stay false for users
	 * built from JSON or with the no-argument constructor.
	 */
	private boolean active = false;
	private int userId;
	private String name;
	private boolean premium = false;
	private String email;
	/**
	 * Raw value from "municipio"; getMunicipio returns a filtered form of it, and the JSON
	 * constructor also copies the same text into town.
	 */
	private String municipality;
	private String avatar;
	private String birthDate;
	/**
	 * Raw ArrayList whose elements getMark casts to SportLevel, so an element of any other type
	 * fails there with ClassCastException.
	 */
	private ArrayList marks;
	private ArrayList friends;
	private String nickname;
	private String gender;
	private String nationality;
	private String postalCode;
	private String town;
	private int rating;
	private String location;
	
	/**
	 * The twelve preference fields from challengeMobile to matchCommentMobile are filled only from
	 * the nested "opciones" object and stay 0 otherwise; twitter has its own top-level key.
	 */
	private int challengeMobile;
	private int challengeMail;
	private int inviteMobile;
	private int inviteMail;
	private int contactMobile;
	private int contactMail;
	private int commentMobile;
	private int commentMail;
	private int newsMail;
	private int newsMobile;
	private int matchCommentMail;
	private int matchCommentMobile;
	private int twitter;
	/**
	 * Assigned only by the copy constructor.
	 */
	private boolean enabled;
	
	
	/**
	 * Getters & Setters.
	 */
	public String getGender() {
		return gender;
	}
	public boolean isActive() {
		return active;
	}
	public ArrayList getFriends() {
		return friends;
	}
	public int getTwitter() {
		return twitter;
	}
	public String getLocation() {
		return location;
	}
	public boolean isPremium() {
		return premium;
	}
	public void setFriends(ArrayList amigos) {
		this.friends = amigos;
	}
	public void setLocation(String ubicacion) {
		this.location = ubicacion;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setMarks(ArrayList marcas) {
		this.marks = marcas;
	}
	public int getMatchCommentMail() {
		return matchCommentMail;
	}
	public int getMatchCommentMobile() {
		return matchCommentMobile;
	}
	public int getInviteMail() {
		return inviteMail;
	}
	public int getInviteMobile() {
		return inviteMobile;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public String getNickname() {
		return nickname;
	}
	public String getEmail() {
		return email;
	}
	public int getUserId() {
		return userId;
	}
	public String getAvatar() {
		return avatar;
	}
	/**
	 * Si el municipio empieza por una coordenada («lat, lon»), devuelve una cadena vacía.
	 */
	public String getMunicipio() {
		// Starts as "" so that the catch for other exceptions returns an empty string, for example
		// for the NullPointerException that indexOf throws when municipality is null.
		String municipio = "";
		try{
			// A comma sends the text through a number parse of its first piece, split on ", ". For
			// "40.4, -3.7" the parse succeeds and "" is returned. "Madrid, Spain" throws
			// NumberFormatException, and that catch returns the text unchanged. Text without a
			// comma is returned as it is.
			if(municipality.indexOf(",") != -1){
				double latitude = Double.parseDouble(SportsHelper.splitString(municipality, ", ")[0]);
			}else{
				municipio = municipality;
			}
			return municipio;
		}catch(NumberFormatException e){
			return municipality;
		}catch(Exception e){
			return municipio;
		}
	}
	public String getTown() {
		return town;
	}
	public String getBirthDate() {
		return birthDate;
	}
	public ArrayList getMarks() {
		return this.marks;
	}
	/**
	 * Returns the first entry in marks whose getSportId equals sportId. When marks is null, it
	 * first stores whatever the current user from the application instance returns from getMarks.
	 * If nothing matches, it returns a new SportLevel with level 1 and percentage 0 that is not
	 * added to the list; for example, asking for sport 7 in an empty list gives sport 7, level 1,
	 * 0 percent.
	 */
	public SportLevel getMark(int sportId){
		SportLevel mark = null;
		
		if(marks==null){
			marks = AppBellarel.getInstance().getCurrentUser().getMarks();
		}
		if(marks!=null){
			for(int i = 0; i<marks.size(); i++){
				if(((SportLevel)marks.get(i)).getSportId() == sportId){
					mark = (SportLevel)marks.get(i);
					break;
				}
			}
		}
		
		if(mark == null){
			mark = new SportLevel();
			mark.setSportId(sportId);
			mark.setLevel(1);
			mark.setPercentage(0);
		}
		
		return mark;
	}
	public String getName() {
		return this.name;
	}
	public int getNewsMail() {
		return newsMail;
	}
	public int getNewsMobile() {
		return newsMobile;
	}
	public int getContactMail() {
		return contactMail;
	}
	public int getContactMobile() {
		return contactMobile;
	}
	public String getNationality() {
		return nationality;
	}
	public int getRating() {
		return rating;
	}
	public int getCommentMail() {
		return commentMail;
	}
	public int getCommentMobile() {
		return commentMobile;
	}
	public int getChallengeMail() {
		return challengeMail;
	}
	public int getChallengeMobile() {
		return challengeMobile;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setMunicipality(String municipality) {
		this.municipality = municipality;
	}
	public void setTown(String poblacion) {
		this.town = poblacion;
	}
	public void setBirthDate(String fechaNacimiento) {
		this.birthDate = fechaNacimiento;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNationality(String nationality) {
		this.nationality = nationality;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public User(){
		
	}
	/**
	 * Constructor de la clase. 
	 * @param usuario
	 * @throws JSONException
	 */
	public User(JSONObject usuario) throws JSONException{
		// Each key is read only when it is present, and a present key of the wrong type makes its
		// getter throw JSONException. email is also skipped when its value is JSON null.
		if(usuario.has("id"))
			this.userId = usuario.getInt("id");
		if(usuario.has("nombre"))
			this.name = usuario.getString("nombre");
		if(usuario.has("avatar"))
			this.avatar = usuario.getString("avatar");
		if(usuario.has("nacimiento"))
			this.birthDate = usuario.getString("nacimiento");
		if(usuario.has("email") && !usuario.isNull("email"))
			this.email = usuario.getString("email");
		if(usuario.has("sexo"))
			this.gender = usuario.getString("sexo");
		if(usuario.has("nacionalidad"))
			this.nationality = usuario.getString("nacionalidad");
		if(usuario.has("cp"))
			this.postalCode = usuario.getString("cp");
		// town receives the same raw text as municipality, so getTown returns coordinate text
		// unfiltered, while getMunicipio may return "".
		if(usuario.has("municipio")){
			this.municipality = usuario.getString("municipio");
			this.town = municipality;
		}
		if(usuario.has("puntuacion"))
			this.rating = usuario.getInt("puntuacion");
		if(usuario.has("twitter"))
			this.twitter = usuario.getInt("twitter");
		// This block runs only when "opciones" is present and "email" is present and not JSON
		// null. The options value is JSON text parsed into a new JSONObject, and it must hold all
		// twelve keys, since a missing one makes getInt throw JSONException and aborts the whole
		// constructor.
		if(usuario.has("opciones") && !usuario.isNull("email")){
			JSONObject opciones = new JSONObject(usuario.getString("opciones"));
			this.inviteMobile = opciones.getInt("convocar_movil");
			this.inviteMail = opciones.getInt("convocar_mail");
			this.challengeMail = opciones.getInt("retar_mail");
			this.challengeMobile = opciones.getInt("retar_movil");
			this.commentMail = opciones.getInt("comentario_mail");
			this.commentMobile = opciones.getInt("comentario_movil");
			this.contactMail = opciones.getInt("contacto_mail");
			this.contactMobile = opciones.getInt("contacto_movil");
			this.newsMobile = opciones.getInt("noticias_movil");
			this.newsMail = opciones.getInt("noticias_mail");
			this.matchCommentMobile = opciones.getInt("comentarios_partido_movil");
			this.matchCommentMail = opciones.getInt("comentarios_partido_mail");
		}
		if(usuario.has("ubicacion"))
			this.location = usuario.getString("ubicacion");
	}

	/**
	 * Copies the scalar fields one by one through getters. marks and friends are not assigned, so
	 * they stay null, and a later getMark on the copy falls back to the current user's marks.
	 * municipality is taken through getMunicipio, so coordinate text becomes "" in the copy while
	 * town keeps the raw value, and the copy can then differ from its source under equals.
	 */
	public User(User usuario){
		this.userId = usuario.getUserId();
		this.name = usuario.getName();
		this.active = usuario.isActive();
		this.premium = usuario.isPremium();
		this.email = usuario.getEmail();
		this.municipality = usuario.getMunicipio();
		this.avatar = usuario.getAvatar();
		this.birthDate = usuario.getBirthDate();
		this.nickname = usuario.getNickname();
		this.gender = usuario.getGender();
		this.nationality = usuario.getNationality();
		this.postalCode = usuario.getPostalCode();
		this.town = usuario.getTown();
		this.rating = usuario.getRating();
		this.location = usuario.getLocation();
		this.challengeMobile = usuario.getChallengeMobile();
		this.challengeMail = usuario.getChallengeMail();
		this.inviteMobile = usuario.getInviteMobile();
		this.inviteMail = usuario.getInviteMail();
		this.contactMobile = usuario.getContactMobile();
		this.contactMail = usuario.getContactMail();
		this.commentMobile = usuario.getCommentMobile();
		this.commentMail = usuario.getCommentMail();
		this.newsMail = usuario.getNewsMail();
		this.newsMobile = usuario.getNewsMobile();
		this.matchCommentMail = usuario.getMatchCommentMail();
		this.matchCommentMobile = usuario.getMatchCommentMobile();
		this.twitter = usuario.getTwitter();
		this.enabled = usuario.isEnabled();
	}
	
	/**
	 * Compares userId, rating, the twelve preference ints and twitter first, then the profile
	 * strings, where null equals only null. getClass() rather than instanceof makes a subclass
	 * instance unequal to a plain User.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		User user = (User) o;

		if (userId != user.userId) return false;
		if (rating != user.rating) return false;
		if (challengeMobile != user.challengeMobile) return false;
		if (challengeMail != user.challengeMail) return false;
		if (inviteMobile != user.inviteMobile) return false;
		if (inviteMail != user.inviteMail) return false;
		if (contactMobile != user.contactMobile) return false;
		if (contactMail != user.contactMail) return false;
		if (commentMobile != user.commentMobile) return false;
		if (commentMail != user.commentMail) return false;
		if (newsMail != user.newsMail) return false;
		if (newsMobile != user.newsMobile) return false;
		if (matchCommentMail != user.matchCommentMail) return false;
		if (matchCommentMobile != user.matchCommentMobile) return false;
		if (twitter != user.twitter) return false;
		if (name != null ? !name.equals(user.name) : user.name != null)
			return false;
		if (municipality != null ? !municipality.equals(user.municipality) : user.municipality != null)
			return false;
		if (avatar != null ? !avatar.equals(user.avatar) : user.avatar != null)
			return false;
		if (birthDate != null ? !birthDate.equals(user.birthDate) : user.birthDate != null)
			return false;
		if (email != null ? !email.equals(user.email) : user.email != null)
			return false;
		if (gender != null ? !gender.equals(user.gender) : user.gender != null)
			return false;
		if (nationality != null ? !nationality.equals(user.nationality) : user.nationality != null)
			return false;
		if (postalCode != null ? !postalCode.equals(user.postalCode) : user.postalCode != null)
			return false;
		if (town != null ? !town.equals(user.town) : user.town != null)
			return false;
		return !(location != null ? !location.equals(user.location) : user.location != null);

	}

	/**
	 * Mixes the same fields as equals with the multiply-by-31 step, so equal users always hash
	 * alike, and int overflow wraps silently. Setters such as setName or setEmail change the
	 * result, so an instance must not be changed while it is a HashSet element or a HashMap key.
	 */
	@Override
	public int hashCode() {
		int result = userId;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (municipality != null ? municipality.hashCode() : 0);
		result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
		result = 31 * result + (birthDate != null ? birthDate.hashCode() : 0);
		result = 31 * result + (email != null ? email.hashCode() : 0);
		result = 31 * result + (gender != null ? gender.hashCode() : 0);
		result = 31 * result + (nationality != null ? nationality.hashCode() : 0);
		result = 31 * result + (postalCode != null ? postalCode.hashCode() : 0);
		result = 31 * result + (town != null ? town.hashCode() : 0);
		result = 31 * result + rating;
		result = 31 * result + (location != null ? location.hashCode() : 0);
		result = 31 * result + challengeMobile;
		result = 31 * result + challengeMail;
		result = 31 * result + inviteMobile;
		result = 31 * result + inviteMail;
		result = 31 * result + contactMobile;
		result = 31 * result + contactMail;
		result = 31 * result + commentMobile;
		result = 31 * result + commentMail;
		result = 31 * result + newsMail;
		result = 31 * result + newsMobile;
		result = 31 * result + matchCommentMail;
		result = 31 * result + matchCommentMobile;
		result = 31 * result + twitter;
		return result;
	}
}
