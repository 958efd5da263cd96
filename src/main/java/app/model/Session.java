package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Modelo que aporta el id de usuario y su token de sesión.
 */
public class Session extends ApiResult {

	private int userId;
	private String sessionToken;
	
	/**
	 * Constructor vacío.
	 */
	public Session(){
		
	}
	
	/**
	 * Getters & Setters.
	 */
	public int getUserId() {
		return userId;
	}
	public String getSessionToken() {
		return sessionToken;
	}
	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	/**
	 * Constructor que convierte un ApiResult en un objeto Session.
	 * @param result ApiResult que se convierte.
	 * @throws JSONException
	 */
	public Session(ApiResult result) throws JSONException{
		// The base ApiResult state is copied first. userId and sessionToken are read from the data
		// only when isSuccess() returns true; otherwise they stay 0 and null.
		super(result);
		if(result.isSuccess()){
			JSONObject data = result.getData();
			if(data.has("id"))
				userId = data.getInt("id");
			if(data.has("session"))
				sessionToken = data.getString("session");
		}
	}
}
