/*
 * Loads one game and then its minute-by-minute events in two sequential requests. The parsed game
 * goes to game, and the events are turned into a sectioned list on minutes, with a header inserted
 * whenever the result id changes.
 */
package app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.model.Match2
import app.network.ApiRequest
import app.parser.ServiceParser
import app.poko.Minute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList

class MinuteByMinuteViewModel : BaseViewModel() {

   private val _game = MutableLiveData<Match2>()
   val game: LiveData<Match2> = _game

   private val _minutes = MutableLiveData<List<MinuteListItem>>()
   val minutes: LiveData<List<MinuteListItem>> = _minutes

   private val _summary = MutableLiveData<Any?>()
   val summary: LiveData<Any?> = _summary

   fun loadMinuteByMinute(gameId: Int) {
      viewModelScope.launch(Dispatchers.Main) {
         loading.value = true
         try {
            // The game is published before the second request, so it still shows if the minute
            // request fails.
            val gameData = withContext(Dispatchers.IO) { ApiRequest("juegos").apply { putInt("juego_id", gameId) }.execute() }
            _game.value = ServiceParser.parseGameWithTeams(gameData)
            val minutesData = withContext(Dispatchers.IO) { ApiRequest("juegos/minuto_minuto").apply { putInt("juego_id", gameId) }.execute(5) }
            val minuteByMinute = ServiceParser.parseMinuteByMinute(minutesData)
            val results = ArrayList<MinuteListItem>()
            // Starting at 0 gives the first event a header unless its resultId is itself 0.
            var resultId = 0
            repeat(minuteByMinute.size) { index ->
               // Insert a header whenever the result section changes
               if (resultId != minuteByMinute[index].resultId) {
                  results += MinuteListItem.HeaderItem(minuteByMinute[index].nombreResultado)
                  resultId = minuteByMinute[index].resultId
               }
               results += MinuteListItem.MinuteEventItem(minuteByMinute[index])
            }
            // The two empty headers are appended only when there is at least one event, so an
            // empty response stays empty.
            if (results.isNotEmpty()) {
               results += MinuteListItem.HeaderItem("")
               results += MinuteListItem.HeaderItem("")
            }
            _minutes.value = results
         } catch (e: Exception) {
            print(e)
         }
         loading.value = false
      }
   }

   sealed class MinuteListItem {
      class HeaderItem(val name: String) : MinuteListItem()
      class MinuteEventItem(val event: Minute) : MinuteListItem() {
         /**
          * The time is not zero-padded: minutes 12 and seconds 5 give "12m5s".
          */
         val time = "${event.minutes}m${event.seconds}s"
         /**
          * A null or empty player leaves just the event text; otherwise the text reads "Player.
          * Event".
          */
         val homeText = if (event.homePlayer.isNullOrEmpty()) event.homeEvent
            else "${event.homePlayer}. ${event.homeEvent}"
         val awayText = if (event.awayPlayer.isNullOrEmpty()) event.awayEvent
            else "${event.awayPlayer}. ${event.awayEvent}"
      }
   }
}
