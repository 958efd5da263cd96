/*
 * Static helpers shared by the sports screens: they turn sport ids into names, fixed int values
 * and strings, format dates, durations and elapsed times for display, size a ListView to its rows,
 * split strings, and write or remove a match's calendar event. The methods keep no state of their
 * own and read only their arguments, the passed Context and, for the calendar, the app instance's
 * calendar id. addMatchToCalendar and deleteCalendarEvent are linked through an event UID built
 * from the match id and the package name, so an event is removed by the same match id that added
 * it. The date and title-case formatters return their input unchanged when parsing fails instead
 * of throwing.
 */
package app.sports.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellarel.app.AppBellarel;
import com.bellarel.app.R;
import com.bellarel.app.login.PreLogin;

import app.model.Match2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Abstract and built only from static methods, so it works as a namespace and cannot be
 * instantiated itself.
 */
public abstract class SportsHelper {
	
	/**
	 * Shows a title-less, cancellable dialog saying the user is not logged in. The cancel button
	 * only dismisses it, while the login button opens PreLogin and then dismisses it.
	 */
	public static void showLoginDialog(final Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_login);
		dialog.setCancelable(true);

		TextView text = dialog.findViewById(R.id.textMessage);
		text.setText(context.getString(R.string.sports_not_login_info));
		
		TextView textTitle = dialog.findViewById(R.id.textTitle);
		textTitle.setText(R.string.sports_not_login_title);

		FrameLayout cancelButton = dialog.findViewById(R.id.loginCancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		FrameLayout loginButton = dialog.findViewById(R.id.loginDialogButton);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PreLogin.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Removes the calendar events that addMatchToCalendar wrote for the match matchId. Any
	 * failure, such as a missing row or permission, is swallowed silently, so callers get no
	 * signal either way.
	 */
	public static void deleteCalendarEvent(Activity context, long matchId) {
		try {
			// The selection matches the UID exactly as addMatchToCalendar builds it,
			// matchId@packageName, so every event carrying that UID is deleted, not just one. The
			// row count returned by delete is ignored.
			context.getContentResolver().delete(Events.CONTENT_URI, Events.UID_2445 + "=?", new String[]{ matchId + "@" + context.getPackageName() });
		} catch (Exception e) {
		}
	}
	
	/**
	 * Lower-cases the whole string, then upper-cases the first char of each space-separated word
	 * and rejoins the words with single spaces, so "hello WORLD" gives "Hello World". Two spaces
	 * in a row, or an empty input, produce an empty word whose [0] access throws, and the input is
	 * then returned unchanged.
	 */
	public static String toTitleCase(String givenString) {
		String lowerCase = givenString.toLowerCase();
		StringBuffer puffer = new StringBuffer();
		try {
			String[] arr = lowerCase.split(" ");
			for (String str:arr) {
				char[] stringArray = str.trim().toCharArray();
				stringArray[0] = Character.toUpperCase(stringArray[0]);
				str = new String(stringArray);
				puffer.append(str).append(" ");
			}
		} catch (Exception e) {
			return givenString;
		}
		// trim drops the space appended after the last word.
		return puffer.toString().trim();
	}
	
	/**
	 * Parses a yyyy-MM-dd string and rebuilds it as the unpadded day, the month name from
	 * getMonthName and the year. For example, day 5 of month index 2 reads "5 ", then the mar
	 * string, then the year. If parsing fails, the input comes back as is, and SimpleDateFormat
	 * ignores any text after a valid date prefix.
	 */
	public static String formatDate(Context context, String dateCad) {
		Calendar fechaCal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			fechaCal.setTime(sdf.parse(dateCad));
			int year = fechaCal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, which is the range getMonthName expects.
			int month = fechaCal.get(Calendar.MONTH);
			int dayOfMonth = fechaCal.get(Calendar.DAY_OF_MONTH);
			String monthString = getMonthName(context, month);
			dateCad = dayOfMonth + " " + monthString + " " + year;
		} catch (ParseException e) {
		}
		return dateCad;
	}
	
	/**
	 * Uses the same parse as formatDate but takes the weekday and month names from getDisplayName
	 * in the device's configured locale. Each name is run through toTitleCase, so lower-case
	 * locale names get a capital, and the year is dropped. Unparseable input is returned
	 * unchanged.
	 */
	public static String formatWeekdayDate(Context context, String dateCad) {
		Calendar fechaCal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			fechaCal.setTime(sdf.parse(dateCad));			
			String monthString = fechaCal.getDisplayName(Calendar.MONTH,Calendar.LONG_FORMAT,context.getResources().getConfiguration().locale);			
			int dayOfMonth = fechaCal.get(Calendar.DAY_OF_MONTH);			
			String weekdayName = fechaCal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG_FORMAT,context.getResources().getConfiguration().locale);				
			dateCad = toTitleCase(weekdayName) + " " + dayOfMonth + " " + toTitleCase(monthString);
		} catch (ParseException e) {
		}
		return dateCad;
	}
	
	/**
	 * Counts whole years from previous to current, as for an age: the raw year difference, minus
	 * one when current has not yet reached previous's month and day. For example, month 5 day 20
	 * of one year to month 5 day 19 ten years later gives 10 - 1 = 9. A current earlier than
	 * previous yields zero or a negative count, and time of day is never compared.
	 */
	public static int getYearsBetween(Date previous, Date current) {
		Calendar previousCal = toUsCalendar(previous);
		Calendar currentCal = toUsCalendar(current);

		int y1 = previousCal.get(Calendar.YEAR);
		int y2 = currentCal.get(Calendar.YEAR);
		int years = y2 - y1;
		int m1 = previousCal.get(Calendar.MONTH);
		int m2 = currentCal.get(Calendar.MONTH);

		/* subtract a year if the current date has not yet reached
		 * the month and day of the previous date */
		if (m1 > m2) years = years - 1;
		else if (m1 == m2) {
			int d1 = previousCal.get(Calendar.DATE);
			int d2 = currentCal.get(Calendar.DATE);
			if (d1 > d2) years = years - 1;
		}

		return years;
	}
	
	/**
	 * Builds a Calendar for the US locale in the default time zone, so both dates in
	 * getYearsBetween are split into fields the same way.
	 */
	public static Calendar toUsCalendar(Date date) {
		final Calendar calendar = Calendar.getInstance(Locale.US);
		calendar.setTime(date);
		return calendar;	
	}
	
	/**
	 * Takes a count of seconds as text, drops any fraction after the first dot and formats the
	 * rest as hh:mm:ss. For example, "3725.9" becomes 3725 s, which is 1 h, 2 min and 5 s, so
	 * "01:02:05". Hours are not wrapped at 24, and non-numeric text throws NumberFormatException.
	 */
	public static String formatDuration(String duration) {
		int time = 0;
		if (duration.contains("."))
			time=Integer.parseInt(duration.split("\\.")[0]);
		else
			time=Integer.parseInt(duration);
	  int seconds = time % 60;
	  int minutes = (time % 3600 ) / 60;
	  int hours   = time / 3600;
	  
	  return padWithZero(hours) + ":" + padWithZero(minutes) + ":" + padWithZero(seconds);
	}
	
	/**
	 * Gives two digits for 0 to 9 and the plain number for larger values, so 7 becomes "07" and
	 * 123 stays "123".
	 */
	private static String padWithZero(int quantity){
	 if(quantity == 0)
	   return "00";
	  if((quantity/10) == 0)
	   return "0" + quantity;
	  return String.valueOf(quantity);
	 }
	 
	
	/**
	 * Maps a sport id to a fixed int that is returned as is. 3 and 128 share one value, as do 50
	 * to 52, and pairs such as 7 and 22 or 4 and 25 also share one. Any id without a case,
	 * including 8, which getSportName does name, falls to the default value.
	 */
	public static int getSportIconRes(int sportId) {
		switch (sportId) {
		case 1:
			return 2131231277;
		case 2:
			return 2131231273;
		case 3:
		case 128:
			return 2131231271;
		case 4:
			return 2131231265;
		case 5:
			return 2131231293;
		case 6:
			return 2131231294;
		case 7:
			return 2131231292;
		case 9:
			return 2131231289;
		case 10:
			return 2131231285;
		case 11:
			return 2131231297;
		case 12:
			return 2131231295;
		case 13:
			return 2131231262;
		case 14:
			return 2131231298;
		case 15:
			return 2131231272;
		case 16:
			return 2131231274;
		case 17:
			return 2131231263;
		case 18:
			return 2131231291;
		case 19:
			return 2131231287;
		case 20:
			return 2131231267;
		case 21:
			return 2131231261;
		case 22:
			return 2131231292;
		case 25:
			return 2131231265;
		case 27:
			return 2131231268;
		case 28:
			return 2131231270;
		case 29:
			return 2131231286;
		case 31:
			return 2131231280;
		case 32:
			return 2131231288;
		case 33:
			return 2131231290;
		case 34:
			return 2131231296;
		case 36:
			return 2131231269;
		case 37:
			return 2131231264;
		case 41:
			return 2131231276;
		case 44:
			return 2131231279;
		case 45:
			return 2131231282;
		case 46:
			return 2131231281;
		case 47:
			return 2131231283;
		case 48:
			return 2131231284;
		case 49:
			return 2131231275;
		case 50:
		case 51:
		case 52:
			return 2131231266;
		default:
			return 2131231278;
		}
	}
	
	/**
	 * Uses the same id scheme as getSportIconRes but its own values. Here 35 has an entry, and 50,
	 * 51 and 52 each get a separate value. 3 and 128 share a value, as do 7 and 22, 4 and 25, and
	 * 11 and 35. Unlisted ids fall to the default.
	 */
	public static int getSportImageRes(int sportId) {
		switch (sportId) {
			case 1:
				return 2131230975;
			case 2:
				return 2131230965;
			case 3:
			case 128:
				return 2131230963;
			case 4:
				return 2131230853;
			case 5:
				return 2131231248;
			case 6:
				return 2131231250;
			case 7:
				return 2131231235;
			case 9:
				return 2131231225;
			case 10:
				return 2131231141;
			case 11:
				return 2131231260;
			case 12:
				return 2131231254;
			case 13:
				return 2131230851;
			case 14:
				return 2131231300;
			case 15:
				return 2131230964;
			case 16:
				return 2131230966;
			case 17:
				return 2131230855;
			case 18:
				return 2131231234;
			case 19:
				return 2131231159;
			case 20:
				return 2131230866;
			case 21:
				return 2131230844;
			case 22:
				return 2131231235;
			case 25:
				return 2131230853;
			case 27:
				return 2131230950;
			case 28:
				return 2131230959;
			case 29:
				return 2131231146;
			case 31:
				return 2131230980;
			case 32:
				return 2131231223;
			case 33:
				return 2131231226;
			case 34:
				return 2131231258;
			case 35:
				return 2131231260;
			case 36:
				return 2131230958;
			case 37:
				return 2131230858;
			case 41:
				return 2131230974;
			case 44:
				return 2131230977;
			case 45:
				return 2131230982;
			case 46:
				return 2131230981;
			case 47:
				return 2131230983;
			case 48:
				return 2131230984;
			case 49:
				return 2131230972;
			case 50:
				return 2131230861;
			case 51:
				return 2131230860;
			case 52:
				return 2131231238;
	    default:
				return 2131230951;
		}
	}
	
	/**
	 * Upper-cases the string and joins the first character of each space-separated word, so "red
	 * blue team" gives "RBT". An empty word, from a double space or an empty string, throws inside
	 * the loop, and the original input, not upper-cased, is returned.
	 */
	public static String getInitials(String givenString) {
	
		String upperCase = givenString.toUpperCase();
		StringBuffer puffer = new StringBuffer();
		try {
			String[] arr = upperCase.split(" ");
			for (String str:arr) {
				char[] stringArray = str.trim().toCharArray();
				str = Character.toString(stringArray[0]);
				puffer.append(str);
			}
		} catch (Exception e) {
			return givenString;
		}
		
		return puffer.toString().trim();
	}
	
	/**
	 * Returns fixed English names per sport id, whatever the device language. 3 and 128 give the
	 * same name, and any id without a case gives an empty string.
	 */
	public static String getSportName(int sportId) {
		switch (sportId) {
    case 128:
		case 3:
      return "Soccer 11";
		case 1:
			return "Soccer room";
		case 2:
			return "Soccer 7";
		case 4:
			return "Basketball";
		case 5:
			return "Tennis";
		case 6:
			return "Table tennis";
		case 7:
			return "Running";
		case 8:
			return "Cycling";
		case 9:
			return "Paddle tennis";
		case 10:
			return "Jugger";
		case 11:
			return "Volleyball";
		case 12:
			return "Skeet shooting";
		case 13:
			return "Badminton";
		case 14:
			return "Waterpolo";
		case 15:
			return "Soccer 5";
		case 16:
			return "Soccer 8";
		case 17:
			return "Handball";
		case 18:
			return "Rugby";
		case 19:
			return "Prisonball";
		case 20:
			return "Boxing";
		case 21:
			return "Chess";
		case 22:
			return "Athletics";
		case 23:
			return "Huertanos Bowling";
		case 24:
			return "Cartageneros Bowling";
		case 25:
			return "Basketball 3x3";
		case 26:
			return "Caliche";
		case 27:
			return "Cross Country";
		case 28:
			return "Duathlon";
		case 29:
			return "Wrestling";
		case 30:
			return "Multisport";
		case 31:
			return "Greco-Roman Wrestling";
		case 32:
			return "Orientation";
		case 33:
			return "Boules";
		case 34:
			return "Triathlon";
		case 35:
			return "Beach Volleyball";
		case 36:
			return "Dominoes";
		case 37:
			return "Baseball";
		case 41:
			return "Table football";
		case 44:
			return "Golf";
		case 45:
			return "Field hockey";
		case 46:
			return "Ice hockey";
		case 47:
			return "Roller hockey";
		case 48:
			return "Inline hockey";
		case 49:
			return "American Football";
		case 50:
			return "Pool 8";
		case 51:
			return "Pool 9";
		case 52:
			return "Snooker";
		default:
			return "";
		}
	}
	
  /**
   * Resolves the sport id to a string resource through the activity, so the name follows the app's
   * current language. Its ids overlap getSportName's, and it returns "" for any id it has no case
   * for.
   */
  public static String getLocalizedSportName(Activity activity, int sportId) {
   
        switch (sportId) {
    case 128:
    case 3:
      return activity.getString(R.string.soccer11_sport_title);
    case 1:
      return activity.getString(R.string.soccerroom_sport_title);
    case 2:
      return activity.getString(R.string.soccer_sport_title);
    case 4:
      return activity.getString(R.string.basketball_sport_title);
    case 5:
      return activity.getString(R.string.tennis_sport_title);
    case 6:
      return activity.getString(R.string.tabletennis_sport_title);
    case 7:
      return activity.getString(R.string.running_sport_title);
    case 9:
      return activity.getString(R.string.tennispaddle_sport_title);
    case 10:
      return activity.getString(R.string.jugger_sport_title);
    case 11:
      return activity.getString(R.string.volleyball_sport_title);
    case 12:
      return activity.getString(R.string.skeet_shooting_title);
    case 13:
      return activity.getString(R.string.badminton_title);
    case 14:
      return activity.getString(R.string.waterpolo_sport_title);
    case 15:
      return activity.getString(R.string.soccer5_sport_title);
    case 16:
      return activity.getString(R.string.soccer8_sport_title);
    case 17:
      return activity.getString(R.string.handball_sport_title);
    case 18:
      return activity.getString(R.string.rugby_sport_title);
    case 19:
      return activity.getString(R.string.prisonball_title);
    case 20:
      return activity.getString(R.string.boxing_sport_title);
    case 21:
      return activity.getString(R.string.chess_sport_title);
    case 22:
      return activity.getString(R.string.athletics_sport_title);
    case 23:
      return activity.getString(R.string.huertanos_bowling_title);
    case 24:
      return activity.getString(R.string.cartageneros_bowling_title);
    case 25:
      return activity.getString(R.string.basketball3_sport_title);
    case 26:
      return activity.getString(R.string.caliche_title);
    case 27:
      return activity.getString(R.string.cross_country_sport_title);
    case 28:
      return activity.getString(R.string.duathlon_sport_title);
    case 29:
      return activity.getString(R.string.wrestling_sport_title);
    case 30:
      return activity.getString(R.string.multisport_title);
    case 31:
      return activity.getString(R.string.greco_sport_title);
    case 32:
      return activity.getString(R.string.orientation_sport_title);
    case 33:
      return activity.getString(R.string.boules_sport_title);
    case 34:
      return activity.getString(R.string.triathlon_sport_title);
    case 35:
      return activity.getString(R.string.beachvoley_title);
    case 36:
      return activity.getString(R.string.dominoes_title);
    case 37:
      return activity.getString(R.string.baseball_sport_title);
    case 41:
      return activity.getString(R.string.tablefootball_sport_title);
    case 44:
      return activity.getString(R.string.golf_sport_title);
    case 45:
      return activity.getString(R.string.grasshockey_sport_title);
    case 46:
      return activity.getString(R.string.ztzhockey_sport_title);
    case 47:
      return activity.getString(R.string.hockeyonrollers_sport_title);
    case 48:
      return activity.getString(R.string.hockeyonininline_sport_title);
    case 49:
      return activity.getString(R.string.footbusa_sport_title);
    case 50:
      return activity.getString(R.string.pool8_sport_title);
    case 51:
      return activity.getString(R.string.pool9_sport_title);
    case 52:
      return activity.getString(R.string.snooker_sport_title);
    default:
      return "";
    }
   
  }

	
	/**
	 * Picks one of a few string resource ids per sport id and resolves it with getString, so many
	 * sport ids share the same text. Ids not listed get the same value as 4, 18 or 21, and only 7
	 * and 27 return an empty string without a lookup.
	 */
	public static String getSportSubtitle(Activity context, int sport) {
		switch (sport) {
    case 128:
    case 3:
      return context.getString(2131820889);
		case 1:
			return context.getString(2131820889);
		case 2:
			return context.getString(2131820889);		
		case 41:
			return context.getString(2131820889);
		case 11:
			return context.getString(2131821299);
		case 44:
			return context.getString(2131820891);
		case 37:
			return context.getString(2131820670);
		case 19:
			return context.getString(2131821247);
		case 45:
		case 46:
		case 47:
		case 48:
			return context.getString(2131820889);
		case 27:
			return "";
		case 18:
			return context.getString(2131821247);
		case 13:
			return context.getString(2131821299);
		case 35:
			return context.getString(2131821299);
		case 9:
			return context.getString(2131821299);
		case 15:
			return context.getString(2131820889);
		case 16:
			return context.getString(2131820889);
		case 17:
			return context.getString(2131820889);
		case 50:
		case 51:
			return context.getString(2131821201);
		case 10:
			return context.getString(2131821247);
		case 12:
			return context.getString(2131821247);
		case 36:
			return context.getString(2131821247);
		case 14:
			return context.getString(2131820889);
		case 6:
			return context.getString(2131821299);
		case 5:
			return context.getString(2131821299);
		case 7:
			return "";
		case 52:
			return context.getString(2131821247);
		case 4:
			return context.getString(2131821247);
		case 21:
			return context.getString(2131821247);
		case 49:
			return context.getString(2131821247);
		default:
			return context.getString(2131821247);
		}
	}
	
	/**
	 * Writes one event for the match, through the calendar content provider, into the calendar
	 * whose id the app instance holds. Any exception, such as a parse error, missing permission or
	 * provider error, is caught and the method just returns, so the caller cannot tell whether the
	 * insert happened.
	 */
	public static void addMatchToCalendar(Activity context, Match2 match) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.set(2014, 5, 20, 7, 30);
			ContentValues values = new ContentValues();
			values.put(Events.CALENDAR_ID, AppBellarel.getInstance().getCalendarId() );
			// The event's UID names the match, so deleteCalendarEvent can later remove it by the
			// match id; the row id is left to the calendar.
			values.put(Events.UID_2445, match.getMatchId() + "@" + context.getPackageName());
			// With no score, the title is the no-title string plus the localized sport name. With
			// a score, it reads captain 1 - captain 2 followed by the score.
			if (!isNotEmpty(match.getScore()))
				values.put(Events.TITLE, context.getString(R.string.calendar_no_title)  + " "+ getLocalizedSportName(context, match.getSportId()));
			else
				values.put(Events.TITLE, match.getCaptain1Name() + " - " + match.getCaptain2Name() + " " + match.getScore());
			values.put(Events.EVENT_LOCATION, match.getPlace());
			// A known hour gives a timed event at that minute. Start and end are the same instant,
			// so the event has no length.
			if (isNotEmpty(match.getHour())) {
				// getMatchDate must be yyyy-MM-dd and the hour HH:mm. A mismatch makes parse
				// throw, and the catch then skips the whole insert.
				String dateCadena = match.getMatchDate() + " " + match.getHour();  
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
				Date date = sdf.parse(dateCadena);  
				Prefs.logMethodCall("fechapartido", "" + date.getTime());
				values.put(Events.DTSTART, date.getTime() );
				values.put(Events.DTEND, date.getTime() );
				values.put(Events.ALL_DAY, 0);   // 0 for false, 1 for true
			} else {
				// The hour-less date still needs a time to fit the HH:mm pattern, so 12:00 is used
				// and the event is flagged all-day instead.
				String dateCadena = match.getMatchDate() + " " + "12:00";  
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
				Date date = sdf.parse(dateCadena);  
				Prefs.logMethodCall("fechapartido2", "" + date.getTime());
				values.put(Events.DTSTART, date.getTime() );
				values.put(Events.DTEND, date.getTime());
				values.put(Events.ALL_DAY, 1);   // 0 for false, 1 for true
			}
			
			// Records the device's default zone, which is the zone SimpleDateFormat used to turn
			// the local date and hour into epoch millis.
			TimeZone timeZone = TimeZone.getDefault();
			values.put(Events.EVENT_TIMEZONE, timeZone.getID() );
			values.put(Events.STATUS, Events.STATUS_CONFIRMED);
				
			context.getContentResolver().insert(Events.CONTENT_URI, values);
			
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * True only for a non-null string of length one or more, so a string of spaces counts as not
	 * empty.
	 */
	public static boolean isNotEmpty(String value) {
    return value != null && value.length() != 0;
	}

	/**
	 * Takes currentTime in milliseconds and start in seconds, and turns the gap into whole seconds
	 * before choosing a unit. For example, currentTime 250000 and start 100 give (250000 - 100000)
	 * / 1000 = 150 s, which lands in the minute branch as "2" plus the minutes string. A start in
	 * the future gives the startNot string.
	 */
	public static String getTimeAgo(Activity context, long currentTime, long start) {
		long diff = (currentTime - start * 1000) / 1000;
		if (diff < 0){
			return context.getString(R.string.startNot);
		}
		// Each branch divides down and truncates, and uses the singular string only when the count
		// is exactly 1.
		if (diff < 60){
			String secondsString = context.getString(R.string.seconds);
			return "" + diff + " " + (diff == 1 ? context.getString(R.string.second) : secondsString);
		}
		if (diff >= 60 && diff < 60 * 60) {
      int minutes = ((int)diff) / 60;
      String minuteString = context.getString(R.string.minutes);
      return "" + minutes + " " + (minutes == 1 ? context.getString(R.string.minute) : minuteString);
		}
		if (diff >= 60 * 60 && diff < 60 * 60 * 24) {
      int hours = ((int)diff) / (60 * 60);
      String hoursString = context.getString(R.string.hours);
      return "" + hours + " " + (hours == 1 ? context.getString(R.string.hour) : hoursString);
		}

    // Any gap of 86400 s or more is reported in whole days, so 2.9 days reads as 2.
    int days  = ((int)diff) / (60 * 60 * 24);
    String daysString = context.getString(R.string.days);
    return "" + days + " " + (days == 1 ? context.getString(R.string.day) : daysString);
	}
	
	/**
	 * Turns a zero-based Calendar month into its two-digit, one-based number, so 0 gives "01" and
	 * 11 gives "12". Any other value gives an empty string.
	 */
	public static String formatMonth(int month) {
		switch (month) {
		case 0:
			return "01";
		case 1:
			return "02";
		case 2:
			return "03";
		case 3:
			return "04";
		case 4:
			return "05";
		case 5:
			return "06";
		case 6:
			return "07";
		case 7:
			return "08";
		case 8:
			return "09";
		case 9:
			return "10";
		case 10:
			return "11";
		case 11:
			return "12";
		default:
			break;
		}
		return "";
	}

	/**
	 * Maps a zero-based Calendar month to a localized month string from resources. Out-of-range
	 * values give an empty string, which formatDate would then place between the day and the year.
	 */
	public static String getMonthName(Context context, int month) {
		switch (month) {
		case 0:
			return context.getString(R.string.jan);
		case 1:
			return context.getString(R.string.feb);
		case 2:
			return context.getString(R.string.mar);
		case 3:
			return context.getString(R.string.apr);
		case 4:
			return context.getString(R.string.may);
		case 5:
			return context.getString(R.string.jun);
		case 6:
			return context.getString(R.string.jul);
		case 7:
			return context.getString(R.string.aug);
		case 8:
			return context.getString(R.string.sep);
		case 9:
			return context.getString(R.string.oct);
		case 10:
			return context.getString(R.string.nov);
		case 11:
			return context.getString(R.string.dec);
		default:
			break;
		}
		return "";
	}

	/**
	 * Zero-pads 0 to 9 to two chars. Any other int, negatives included, comes back as its plain
	 * decimal text, so 12 gives "12".
	 */
	public static String padTwoDigits(int day) {
		switch (day) {
		case 0:
			return "00";
		case 1:
			return "01";
		case 2:
			return "02";
		case 3:
			return "03";
		case 4:
			return "04";
		case 5:
			return "05";
		case 6:
			return "06";
		case 7:
			return "07";
		case 8:
			return "08";
		case 9:
			return "09";
		default:
			break;
		}
		return ""+day;
	}

	/**
	 * Replaces each accented vowel, tilde n and cedilla c in the first string with the plain
	 * letter at the same index of the second, keeping case. The bound 34 is the length of both
	 * strings, which must stay equal and aligned. Each pass replaces one char everywhere in the
	 * text.
	 */
	public static String removeAccents(String parameter) {
		for (int i = 0; i < 34; i++) {
		  parameter=parameter.replace("\u00e1\u00e0\u00e4\u00e9\u00e8\u00eb\u00ed\u00ec\u00ef\u00f3\u00f2\u00f6\u00fa\u00f9\u00fc\u00f1\u00c1\u00c0\u00c4\u00c9\u00c8\u00cb\u00cd\u00cc\u00cf\u00d3\u00d2\u00d6\u00da\u00d9\u00dc\u00d1\u00e7\u00c7".charAt(i), "aaaeeeiiiooouuunAAAEEEIIIOOOUUUNcC".charAt(i));
		}
		return parameter;
	}
	
	/**
	 * Sets the list's height to the sum of its rows' heights. Each row is built fresh and measured
	 * with both specs 0, which is UNSPECIFIED, so text is measured without wrapping. For example,
	 * three 50 px rows with 2 px dividers give 150 + 20 + 2 * 2 = 174.
	 */
	public static void fitListViewToContent(final ListView myListView) {
		final Adapter adapter = myListView.getAdapter();
		if (adapter == null) {
			return;
		}
		int heightTotal = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			final View listItem = adapter.getView(i, null, myListView);
			listItem.measure(0, 0);
			heightTotal += listItem.getMeasuredHeight();
		}
		// The 20 px margin is added only when the rows have some height, so an empty list stays at
		// 0.
		if (heightTotal != 0) heightTotal += 20;
		final ViewGroup.LayoutParams params = myListView.getLayoutParams();
		// Dividers sit only between rows, hence count - 1, clamped at 0 for an empty adapter.
		params.height = heightTotal + (myListView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		myListView.setLayoutParams(params);
	}
	
	/**
	 * Like fitListViewToContent but measures rows against the list's current width, so wrapped
	 * text gets its true height. That width is 0 until the list has been laid out, and rows are
	 * then measured unbounded; no 20 px margin is added.
	 */
	public static void fitListViewToContentWidth(final ListView myListView) {
		final Adapter adapter = myListView.getAdapter();
		if (adapter == null) {
			return;
		}
		final int width = myListView.getWidth();
		final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int heightTotal = 0;
		View listItem = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			// The previous row view is passed back as convertView, so an adapter that recycles it
			// measures every row in one view instead of inflating each one.
			listItem = adapter.getView(i, listItem, myListView);
			if (i == 0) {
				// Layout params are set on the first row only, and a recycled view keeps them for
				// the later rows.
				listItem.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// A height spec of 0 is UNSPECIFIED, so each row reports its full wrapped height.
			listItem.measure(widthMeasureSpec, 0);
			heightTotal += listItem.getMeasuredHeight();
		}
		final ViewGroup.LayoutParams params = myListView.getLayoutParams();
		params.height = heightTotal + (myListView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		myListView.setLayoutParams(params);
		// requestLayout asks for a new layout pass so the new height takes effect.
		myListView.requestLayout();
	}
	
	
	/**
	 * Splits on a literal, non-regex delimiter and keeps the empty pieces between adjacent
	 * delimiters. One leading delimiter is dropped and a trailing one is ensured, so the delimiter
	 * count equals the piece count. For example, "a,,b" with "," becomes "a,,b,", which has 3
	 * delimiters and gives "a", "" and "b". An empty input becomes just the delimiter and yields
	 * one empty piece.
	 */
	public static String[] splitString(String eString, String delimiter) {
    if (eString == null) {
      throw new IllegalArgumentException("Input string cannot be null.");
    }

    if (delimiter.length() <= 0) {
      throw new IllegalArgumentException("Delimeter cannot be null or empty.");
    }
		
		// Only one leading delimiter is removed, so ",,a" still yields an empty first piece before
		// "a".
		if (eString.startsWith(delimiter)) {
			eString = eString.substring(delimiter.length());
		}

		if (!eString.endsWith(delimiter)) {
			eString += delimiter;
		}

		// The array is sized by countSubstrings, which scans the same way as the loop below, so
		// index never runs past the end.
		String[] substrings = new String[countSubstrings(eString, delimiter)];
		int beginIndex = 0;
		int index = 0;
		while (true) {
			int endIndex = eString.indexOf(delimiter, beginIndex);

			if (endIndex == -1) {
				break;
			}

			substrings[index++] = eString.substring(beginIndex, endIndex);		
			// Skipping the full delimiter length stops a multi-char delimiter from being matched
			// again inside itself.
			beginIndex = endIndex + delimiter.length();
		}

		return substrings;
	}
	
	/**
	 * Counts non-overlapping occurrences from left to right, jumping past each match, so "aaa"
	 * with "aa" counts 1. An empty subString would never move the index forward, which is why
	 * splitString rejects an empty delimiter first.
	 */
	private static int countSubstrings(String s, String subString) {
		int count = 0;
		int index = 0;
		while (true) {
			index = s.indexOf(subString, index);
			if (index != -1) {
				count++;
				index += subString.length();
			} else {
				break;
			}
		}
		return count;
	}

}
