package com.image.select.db

import android.arch.persistence.room.Room
import com.zenlenix.BaseApplication

/**
 * The upload records database, opened on first use with the application context.
 */
class LibDbManager private constructor() {

    @JvmField
    val dataBase: AppDataBase = Room.databaseBuilder(BaseApplication.instance, AppDataBase::class.java, "image_select.db").build()

    companion object {
        private var instance: LibDbManager? = null

        @Synchronized
        fun getInstance(): LibDbManager {
            return instance ?: LibDbManager().also { instance = it }
        }
    }
}
