/*
 * Carries the outcome of a server call: a status where only 0 means success, a message, an error
 * code and an optional JSON payload whose values are read through helpers that return a default on
 * JSONException.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResult
{
    /**
     * A fresh result defaults to status 1, so isSuccess() stays false until status is set to 0.
     */
    private int status = 1;
    private String message = "";
    private int errorCode = 0;
    private JSONObject data;

    public ApiResult() {}

    public int getStatus() {
        return status;
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * Needs data set first; a missing or non-numeric value yields 0, which cannot be told apart
     * from a real zero.
     */
    public int getIntValue(String param)
    {
        try {
            return data.getInt(param);
        } catch (JSONException e) {
            return 0;
        }
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * As getIntValue, but a missing key yields null.
     */
    public String getStringValue(String param)
    {
        try {
            return data.getString(param);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isSuccess() {
        return status == 0;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Copies status, message and error code only; data stays null.
     */
    public ApiResult(ApiResult loginResponse)
    {
        this.status = loginResponse.status;
        this.message = loginResponse.message;
        this.errorCode = loginResponse.errorCode;
    }
}
