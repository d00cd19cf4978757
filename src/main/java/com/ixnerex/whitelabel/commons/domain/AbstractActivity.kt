/*
 * Calls the platform onCreate first, then innerOnCreate, so subclasses build their views there
 * after setup; the default does nothing.
 */
package com.ixnerex.whitelabel.commons.domain

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base screen: its subclasses build themselves in innerOnCreate.
 */
abstract class AbstractActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        innerOnCreate(savedInstanceState)
    }

    open fun innerOnCreate(savedInstanceState: Bundle?) {}
}
