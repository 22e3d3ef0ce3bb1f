package com.image.select.batchimport

/**
 * Posted when a picture is checked or unchecked outside the batch list.
 */
class BatchStatusEvent(val groupPosition: Int, val childPosition: Int, val isChecked: Boolean)
