package com.image.select

import android.support.v7.app.AppCompatActivity

/**
 * Base of the album screens.
 */
open class BaseActivity : AppCompatActivity()
