/*
 * Handles a click by opening one of two clock views from MainActivity. A componentIndex of 0
 * starts Emojiview, and any other value starts the class imported under the alias AnimatedView.
 */
package app.clock.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.rensavex.digitalclock.alwaysondisplay.activities.MainActivity
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Animated.Animatedview as AnimatedView
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Emoji.Emojiview

class EmojiAnimatedClickListener(activity: MainActivity, val componentIndex: Int) : View.OnClickListener {

   val activity: MainActivity

    init {
        this.activity = activity
    }


    override fun onClick(v: View?) {
        // The activity serves as the Context, so no new-task flag is needed to start the screen.
        val context=activity as Context
        when(componentIndex){
            0->{
                Bundle().putString("emoji" ,"MainActivity")
                context.startActivity(Intent(context, Emojiview::class.java))
            }
            else->{
                Bundle().putString("animated" ,"MainActivity")
                context.startActivity(Intent(context, AnimatedView::class.java))
            }
        }
    }
}
