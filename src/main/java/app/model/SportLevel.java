/*
 * Holds a level and percentage for one sport, built from JSON or by setters on an empty instance,
 * with value equality over the numeric fields.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SportLevel
{
    private int sportId;
    private int level;
    private int percentage;
    private String sportName;
    private String sportImage;

    public SportLevel()
    {

    }

    public int getSportId() {
        return sportId;
    }

    public String getSportImage()
    {
        return sportImage;
    }

    public int getLevel() {
        return level;
    }

    public String getSportName() {
        return sportName;
    }

    public int getPercentage() {
        return percentage;
    }

    /**
     * Compares only sportId, level and percentage; name and image are ignored, and the getClass
     * check makes a subclass instance unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SportLevel that = (SportLevel) o;

        if (sportId != that.sportId) return false;
        if (level != that.level) return false;
        return percentage == that.percentage;

    }

    public void setSportId(int sportId) {
        this.sportId = sportId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    /**
     * Built from the same three fields as equals, so equal objects hash alike; for sportId 2,
     * level 3, percentage 50: 2, then 31*2+3 = 65, then 31*65+50 = 2065.
     */
    @Override
    public int hashCode() {
        int result = sportId;
        result = 31 * result + level;
        result = 31 * result + percentage;
        return result;
    }

    /**
     * Absent keys leave the numbers at 0 and the strings null.
     */
    public SportLevel(JSONObject obj) throws JSONException
    {
        if(obj.has("deporte_id")){this.sportId = obj.getInt("deporte_id");}
        if(obj.has("nivel")){this.level = obj.getInt("nivel");}
        if(obj.has("porcentaje")){this.percentage = obj.getInt("porcentaje");}
        if(obj.has("deporte_nombre")){this.sportName = obj.getString("deporte_nombre");}
        if(obj.has("deporte_imagen")){this.sportImage = obj.getString("deporte_imagen");}
    }
}
