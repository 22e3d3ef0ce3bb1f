/*
 * Gson type token for parsing the page's image-share JSON into H5WxShareImage.
 */
package com.belneno.mm.views

import com.google.gson.reflect.TypeToken
import com.belneno.mm.h5.data.H5WxShareImage

class WxShareImageTypeToken : TypeToken<H5WxShareImage>()
