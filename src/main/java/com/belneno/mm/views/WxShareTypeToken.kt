/*
 * Gson type token the wxShare handler uses to parse H5WxShare objects.
 */
package com.belneno.mm.views

import com.google.gson.reflect.TypeToken
import com.belneno.mm.h5.data.H5WxShare

class WxShareTypeToken : TypeToken<H5WxShare>()
