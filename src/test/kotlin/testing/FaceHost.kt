/*
 * Shared helpers for the Robolectric tests run the paused main looper, wait for background ticks,
 * host a face fragment, and match, measure or answer what the screens show. idle underlies all of
 * them: posted and delayed work runs only when it is called.
 */
package testing

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** Hosts a clock face in an AppCompatActivity, as the lock-screen clock does. */
fun host(fragment: Fragment): Fragment {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    // commitNow adds the fragment at once, so its view exists on return; idle then runs what it
    // posts. android.R.id.content is the activity's root frame.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    idle()
    return fragment
}

/** Runs what the main looper has queued, animations included. */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Lets the faces' timer threads post their ticks until the condition holds (at most 5 s). */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        // The condition is tested before any sleep, so one that already holds returns at once;
        // after 5 s check throws IllegalStateException.
        check(System.currentTimeMillis() < end) { "condition not met in 5 s" }
        Thread.sleep(20)
        idle()
    }
}

/** The given pattern now; with the minute turning over, either side of it matches. */
fun nowMatches(pattern: String, text: CharSequence?): Boolean {
    val format = SimpleDateFormat(pattern)
    // Text made at 10:59:59 and checked at 11:00:00 still matches, because the time 2 s back is
    // also accepted.
    val before = format.format(Date(System.currentTimeMillis() - 2000))
    val after = format.format(Date())
    return text != null && (text.startsWith(before) || text.startsWith(after))
}

fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

/** Where the view lies in its parent once rotated, as it is drawn. */
fun drawnBounds(view: View): android.graphics.RectF {
    val bounds = android.graphics.RectF(0f, 0f, view.width.toFloat(), view.height.toFloat())
    // mapRect gives the axis-aligned box of the transformed rectangle; a 100x20 view turned 90°
    // about its centre comes out 20x100. The offset then moves the box into parent coordinates.
    view.matrix.mapRect(bounds)
    bounds.offset(view.left.toFloat(), view.top.toFloat())
    return bounds
}

/** Answers the open question dialog with the given row, then confirms it. */
fun answerLatestDialog(row: Int) {
    val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
    // The cast requires an AppCompat AlertDialog; the row serves as both the position and the id
    // passed to the list's click listener.
    dialog.listView.performItemClick(null, row, row.toLong())
    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}

/** The activity that the app asked to start last, created from that request. */
fun <T : android.app.Activity> startedFrom(app: android.app.Application, type: Class<T>): T {
    val intent = shadowOf(app).nextStartedActivity
    check(intent.component?.className == type.name) { "started ${intent.component}" }
    // Building the activity from the recorded intent passes on its extras and action.
    return Robolectric.buildActivity(type, intent).setup().get()
}
