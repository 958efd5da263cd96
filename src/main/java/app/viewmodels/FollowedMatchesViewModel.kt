/*
 * Fetches the user's followed matches for the range DateUtils derives from one day and flattens
 * them into a display list of tournament headers, match rows and single-team rows, which is
 * published on matches. The coroutine runs on the main thread, so LiveData is set directly, and
 * only the network call moves to the IO dispatcher. Row taps become FollowAction values pushed
 * onto actions for the screen to observe.
 */
package app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ApiRequest
import app.poko.FollowingMatch
import app.utils.DateUtils
import app.utils.LiveDataUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class FollowedMatchesViewModel : BaseViewModel() {

   /**
    * The pattern writes a literal Z suffix, so the formatter must be pinned to UTC or the suffix
    * would be false.
    */
   private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply {
      timeZone = TimeZone.getTimeZone("UTC")
   }

   private val _matches = MutableLiveData<List<MatchListItem>>()
   val matches: LiveData<List<MatchListItem>> = _matches

   fun loadFollowedMatches(date: Calendar) {
      viewModelScope.launch(Dispatchers.Main) {
         // Loading is cleared after the try/catch, so it is reset on both success and failure.
         loading.value = true
         try {
            val startDate = DateUtils.rangeStart(date)
            val endDate = DateUtils.rangeEnd(date)
            val data = withContext(Dispatchers.IO) { ApiRequest("juegos/seguidos").apply {
               putString("start_date", dateFormat.format(startDate.time))
               putString("end_date", dateFormat.format(endDate.time))
               putInt("page", 1)
            }.execute(5) }
            val matches = client.decodeFromString<List<FollowingMatch>>(data)
            val list = mutableListOf<MatchListItem>()
            // Starting at null means the first match always gets a header.
            var tournamentId: String? = null
            matches.forEach {
               // Insert a tournament header whenever the tournament changes
               if (it.tournament.id != tournamentId) {
                  list += MatchListItem.TournamentItem(it.tournament)
                  tournamentId = it.tournament.id
               }
               // A match missing one side is shown as a lone team row, and a match missing both
               // sides adds only its header.
               if (it.homeTeam != null && it.awayTeam != null)
                  list += MatchListItem.MatchItem(it)
               else {
                  it.homeTeam?.let { list += MatchListItem.TeamItem(it) }
                  it.awayTeam?.let { list += MatchListItem.TeamItem(it) }
               }
            }
            _matches.value = list
         } catch (e: Exception) {
            // On failure the previous list in matches stays as it was.
            print(e)
         }
         loading.value = false
      }
   }


   sealed class MatchListItem {
      class TournamentItem(val tournament: FollowingMatch.Tournament) : MatchListItem()
      class TeamItem(val team: FollowingMatch.Team) : MatchListItem()
      class MatchItem(val match: FollowingMatch) : MatchListItem()
   }

   sealed class FollowAction {
      class FollowTournamentAction(val tournament: FollowingMatch.Tournament) : FollowAction()
      class FollowMatchAction(val match: FollowingMatch) : FollowAction()
   }

   private val _actions = MutableLiveData<FollowAction>()
   val actions: LiveData<FollowAction> = _actions

   fun followMatch(item: MatchListItem.MatchItem) = LiveDataUtils.update(_actions, FollowAction.FollowMatchAction(item.match))

   fun followTournament(item: MatchListItem.TournamentItem) = LiveDataUtils.update(
      _actions, FollowAction.FollowTournamentAction(item.tournament))
}
