package com.rensavex.digitalclock.alwaysondisplay.custom

/** The seconds ring of ClockFragment2: the circular progress bar of com.mikhaellopez:circularprogressbar. */
typealias CircularProgressBar = com.mikhaellopez.circularprogressbar.CircularProgressBar
