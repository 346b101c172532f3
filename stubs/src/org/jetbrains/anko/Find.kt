/*
 * Stand-in for Anko's `find` (org.jetbrains.anko), which no registry serves for this Kotlin: the view with the
 * id, typed as asked; a missing view throws.
 */
package org.jetbrains.anko

import android.app.Activity
import android.view.View

inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T
